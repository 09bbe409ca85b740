// Stand-in for the Huawei ads SDK: one image of an ad.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
