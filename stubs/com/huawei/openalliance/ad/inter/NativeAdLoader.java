// Stand-in for the Huawei ads SDK: loads the native ads of stubs/ads.properties (see AdData).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdData;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    private final String[] slotIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] slotIds) {
        this.slotIds = slotIds;
    }

    public void enableDirectReturnVideoAd(boolean enable) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean isPreload) {
        final Map<String, List<INativeAd>> ads = AdData.load(slotIds, "native");
        AdData.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onAdFailed(AdData.ERROR_NO_AD);
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        }, 0);
    }
}
