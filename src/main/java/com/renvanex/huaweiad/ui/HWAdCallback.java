package com.renvanex.huaweiad.ui;

/**
 * Receives every ad event of HWAdApi's views. pos names the ad kind ("BANNERAD", "NATIVAD",
 * "VIDEO") and name the function that started the call.
 */
public interface HWAdCallback {
    void onADClicked(String pos, String name);

    void onADDismissed(String pos, String name);

    void onNoAD(String pos, String errMessage, String name);

    void onADPresent(String pos, String name);

    void onAdReady(String pos, String name);

    void onAdCompletion(String pos, String name);

    void onRewardVerifyAd(String pos, String name);

    void onAdLoaded(String pos, String name);

    void onAdLoading(String pos, String name);

    void onAdLoadApi(String pos, String name);

    void onAdShowCheckFail(String pos, String name);

    void onAdShowApi(String pos, String name);

    void onAdShowFail(String pos, String err, String name);
}
