// Stand-in for the Huawei ads SDK: loads the rewarded videos of stubs/ads.properties (see AdLoader).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardAdLoader extends AdLoader<IRewardAd> {
    private RewardAdListener listener;

    /**
     * The context is ignored in this stub, unlike the SDK's loader, which uses it.
     */
    public RewardAdLoader(Context context, String[] slotIds) {
        super(slotIds, "reward");
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onAdsLoaded(Map<String, List<IRewardAd>> ads) {
        listener.onAdsLoaded(ads);
    }

    @Override
    void onAdFailed(int errorCode) {
        listener.onAdFailed(errorCode);
    }
}
