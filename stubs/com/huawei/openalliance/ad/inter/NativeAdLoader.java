// Stand-in for the Huawei ads SDK: loads the native ads of stubs/ads.properties (see AdLoader).
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

public class NativeAdLoader extends AdLoader<INativeAd> {
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] slotIds) {
        super(slotIds, "native");
    }

    /**
     * Empty in this stub, so the flag changes nothing, unlike in the SDK.
     */
    public void enableDirectReturnVideoAd(boolean enable) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onAdsLoaded(Map<String, List<INativeAd>> ads) {
        listener.onAdsLoaded(ads);
    }

    @Override
    void onAdFailed(int errorCode) {
        listener.onAdFailed(errorCode);
    }
}
