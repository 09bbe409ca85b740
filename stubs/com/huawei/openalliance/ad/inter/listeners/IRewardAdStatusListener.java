// Stand-in for the Huawei ads SDK: what a playing rewarded video reports.
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onAdError(int statusCode, int extra);

    void onRewarded();
}
