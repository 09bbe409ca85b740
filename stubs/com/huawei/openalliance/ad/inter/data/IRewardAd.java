// Stand-in for the Huawei ads SDK: a rewarded video ad (see AdData).
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public interface IRewardAd {
    boolean isExpired();

    boolean isValid();

    void setMute(boolean mute);

    void show(Activity activity, IRewardAdStatusListener listener);
}
