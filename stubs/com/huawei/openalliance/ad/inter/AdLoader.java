// Stand-in for the Huawei ads SDK: what NativeAdLoader and RewardAdLoader share. Loads the ads of
// one kind from stubs/ads.properties (see AdData) and posts them, or the failure code when there
// are none.
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.inter.data.AdData;

import java.util.List;
import java.util.Map;

abstract class AdLoader<T> {
    private final String[] slotIds;
    private final String kind;

    AdLoader(String[] slotIds, String kind) {
        this.slotIds = slotIds;
        this.kind = kind;
    }

    public void loadAds(int deviceType, boolean isPreload) {
        final Map<String, List<T>> ads = AdData.load(slotIds, kind);
        AdData.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    onAdFailed(AdData.ERROR_NO_AD);
                } else {
                    onAdsLoaded(ads);
                }
            }
        }, 0);
    }

    abstract void onAdsLoaded(Map<String, List<T>> ads);

    abstract void onAdFailed(int errorCode);
}
