package com.huawei.hms.ads.lang;

public final class R {

    public static final class color {
        public static final int emui_color_bg = 2130903040;
        public static final int hiad_activie_app_desc_color = 2130903057;
        public static final int hiad_open_btn_normal_bg = 2130903106;
        public static final int hiad_open_btn_pressed_bg = 2130903107;
        public static final int hiad_whythisad_root_bg = 2130903126;

        private color() {
        }
    }

    private R() {
    }
}
