// Stand-in for the Huawei ads SDK: a banner's size.
package com.huawei.openalliance.ad.inter.data;

public class BannerSize {
    public static final BannerSize BANNER = new BannerSize();
}
