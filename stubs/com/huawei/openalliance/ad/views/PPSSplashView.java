// Stand-in for the Huawei ads SDK's splash view: it shows the slogan for the splash slot of
// stubs/ads.properties and is dismissed once the slot's duration has passed (see AdData).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.data.AdData;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

/**
 * setLogo is ignored. loadAd needs the slot parameter and listener set first and reads only the
 * first ad id. It posts onAdLoaded at once and onAdDismissed after the slot's duration.
 */
public class PPSSplashView extends FrameLayout {
    private AdSlotParam param;
    private int sloganResId;
    private AdListener listener;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam param) {
        this.param = param;
    }

    public void setSloganResId(int sloganResId) {
        this.sloganResId = sloganResId;
    }

    public void setLogo(View logo) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdData ad = AdData.find(param.getAdIds().get(0), "splash");
        if (ad == null) {
            AdData.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdData.ERROR_NO_AD);
                }
            }, 0);
            return;
        }
        setBackgroundResource(sloganResId);
        AdData.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        }, 0);
        AdData.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, Long.parseLong(ad.get("duration")));
    }
}
