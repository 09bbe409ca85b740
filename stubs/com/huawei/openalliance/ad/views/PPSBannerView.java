// Stand-in for the Huawei ads SDK's banner view: it shows the title of the banner slot of
// stubs/ads.properties (see AdData); a tap on a shown banner stands for the user closing it.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.AdData;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

/**
 * Banner size and refresh interval are ignored. loadAd finds the slot and, through AdData.post
 * with no delay, either reports ERROR_NO_AD or adds the title, so a listener must be set first.
 */
public class PPSBannerView extends FrameLayout {
    private String adId;
    private BannerAdListener listener;

    public PPSBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setBannerRefresh(long seconds) {
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdData ad = AdData.find(adId, "banner");
        AdData.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onAdFailedToLoad(AdData.ERROR_NO_AD);
                    return;
                }
                TextView title = new TextView(getContext());
                title.setText(ad.getTitle());
                title.setTextColor(Color.BLACK);
                title.setBackgroundColor(Color.rgb(255, 224, 130));
                addView(title);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getChildCount() > 0) {
                            listener.onAdClosed();
                        }
                    }
                });
                listener.onAdLoaded();
            }
        }, 0);
    }
}
