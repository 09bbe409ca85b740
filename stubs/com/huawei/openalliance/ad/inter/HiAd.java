// Stand-in for the Huawei ads SDK's global settings.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd INSTANCE = new HiAd();

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public void initLog(boolean enable, int level) {
    }

    public void enableUserInfo(boolean enable) {
    }
}
