// Stand-in for the Huawei ads SDK: a native ad (see AdData).
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    int getCreativeType();

    String getTitle();

    String getLabel();

    String getCta();

    AppInfo getAppInfo();

    List<ImageInfo> getImageInfos();

    void setAutoDownloadApp(boolean autoDownload);

    boolean isExpired();

    boolean isClicked();
}
