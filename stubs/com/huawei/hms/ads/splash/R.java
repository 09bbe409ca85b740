// Stand-in for the R class of the Huawei ads SDK's splash library: the stand-in has no resources,
// so its classes hold no fields.
package com.huawei.hms.ads.splash;

public final class R {
    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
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
    }
}
