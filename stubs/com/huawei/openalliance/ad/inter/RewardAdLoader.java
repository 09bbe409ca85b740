// Stand-in for the Huawei ads SDK: loads the rewarded videos of stubs/ads.properties (see AdData).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdData;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private final String[] slotIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] slotIds) {
        this.slotIds = slotIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean isPreload) {
        final Map<String, List<IRewardAd>> ads = AdData.load(slotIds, "reward");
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
