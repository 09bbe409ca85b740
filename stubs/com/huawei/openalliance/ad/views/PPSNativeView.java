// Stand-in for the Huawei ads SDK's native ad view: register reports the impression, a tap marks
// the ad clicked (see AdData).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.AdData;
import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

/**
 * register keeps the ad, which must be an AdData, and posts one status change. A tap calls click
 * before the optional listener. The three-argument register ignores its extra views, and onClose
 * does nothing.
 */
public class PPSNativeView extends RelativeLayout {
    private INativeAd ad;
    private OnNativeAdClickListener clickListener;
    private OnNativeAdStatusChangedListener statusListener;

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        clickListener = listener;
    }

    public void setOnNativeAdStatusChangedListener(OnNativeAdStatusChangedListener listener) {
        statusListener = listener;
    }

    public void register(final INativeAd ad) {
        this.ad = ad;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdData) ad).click();
                if (clickListener != null) {
                    clickListener.onClick(PPSNativeView.this);
                }
            }
        });
        AdData.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onStatusChanged();
                }
            }
        }, 0);
    }

    public void register(INativeAd ad, List<View> clickToVisibleViews, NativeVideoView videoView) {
        register(ad);
    }

    /** True for an app-download ad, whose button then serves its app. */
    public boolean register(AppDownloadButton button) {
        return ad != null && ad.getAppInfo() != null;
    }

    public void onClose() {
    }

    public interface OnNativeAdClickListener {
        void onClick(View nativeView);
    }

    public interface OnNativeAdStatusChangedListener {
        void onStatusChanged();
    }
}
