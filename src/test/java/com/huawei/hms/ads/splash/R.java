package com.huawei.hms.ads.splash;

/**
 * Test data: the splash library's R as a library build makes it, with non-final ids, an attr and a
 * styleable, in place of the stand-in's empty one (test classes come first on the class path).
 */
public final class R {
    public static final class attr {
        public static int hiad_splash_attr = 0x7f010001;
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
        public static int splash_ad_view = 0x7f0f0001;
    }

    public static final class layout {
    }

    public static final class plurals {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static int[] PPSSplashView = {0x7f010001};
    }
}
