/*
 * Wraps a rewarded-video ad loader as a single shared instance and relays its load and playback
 * events to HWAdApi.getVivoAdCallBack(), tagged "VIDEO" with a method name. The first getInstance
 * call builds the instance, which starts loading at once. Later calls only report whether loading
 * has finished, using the static hwVideo_loadFlag. onAdsLoaded stores the ad map and sets the
 * flag. showAd plays the first ad for positionid after several checks, with this object as the
 * status listener. closeAd runs on load failure, completion, early close and playback error, and
 * resets the shared state so the next getInstance loads a fresh ad.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;

import com.renvanex.ymnsdk.util.Logger;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HWVideoView implements RewardAdListener, IRewardAdStatusListener {

    /**
     * Null until the first getInstance call, and null again after each closeAd.
     */
    private static HWVideoView adView = null;
    /**
     * True from a non-empty onAdsLoaded until the next closeAd.
     */
    private static boolean hwVideo_loadFlag = false;

    private RewardAdLoader adLoader; // 广告对象
    Map<String, List<IRewardAd>> mMap = new HashMap<>(); // 广告对象


    private Activity activity;
    String positionid = ""; // 广告位ID


    // 广告是否已播放完成，如果是，则关闭时不再回调onADDismissed方法
    private boolean isComplete = false;

    private String methodName = "";

    /**
     * Construction starts loading immediately, so getInstance is what triggers each network load.
     */
    private HWVideoView(Activity mContext, String id, String methods) {
        activity = mContext;
        positionid = id;
        isComplete = false;
        methodName = methods;
        loadAd();
    }

    /**
     * While an instance exists, spaceId is ignored and no new load starts. Example: a second call
     * with another id returns the existing object and only reports its state under the new methods
     * name.
     */
    public static HWVideoView getInstance(Activity mContext, String spaceId, String methods) {
        if (adView == null) {
            adView = new HWVideoView(mContext, spaceId, methods);
        } else {
            if (hwVideo_loadFlag) {
                HWAdApi.getVivoAdCallBack().onAdLoaded("VIDEO", methods);
            } else {
                HWAdApi.getVivoAdCallBack().onAdLoading("VIDEO", methods);
            }
        }
        return adView;
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        try {
            //开启个性化广告
            HiAd.getInstance(activity).enableUserInfo(true);
            // Each loader requests ads for a single slot id.
            adLoader = new RewardAdLoader(activity, new String[]{positionid});
            adLoader.setListener(HWVideoView.this);

            adLoader.loadAds(4, false);

            // Reported once the load is requested; an exception during setup is only printed, so
            // no failure callback follows it.
            HWAdApi.getVivoAdCallBack().onAdLoadApi("VIDEO", methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 回调:广告加载成功
     * */
    @Override
    public void onAdsLoaded(Map<String, List<IRewardAd>> map) {
        // 确认map是否为空
        if (!checkAdMap(map)) {
            // A null or empty map counts as no fill, and closeAd lets the next getInstance retry.
            HWAdApi.getVivoAdCallBack().onNoAD("VIDEO", "广告列表返回为空", methodName);
            closeAd();
            return;
        }
        HWAdApi.getVivoAdCallBack().onAdReady("VIDEO", methodName);
        hwVideo_loadFlag = true;
        // The map is keyed by slot id, and showAd looks up positionid in it.
        mMap = map;
    }

    /*
     * 回调:广告加载失败，返回错误码
     * */
    @Override
    public void onAdFailed(int errorCode) {
        HWAdApi.getVivoAdCallBack().onNoAD("VIDEO", errorCode + "", methodName);
        closeAd();
    }

    /*
     * 回调:给予奖励
     * */
    @Override
    public void onRewarded() {
        HWAdApi.getVivoAdCallBack().onRewardVerifyAd("VIDEO", methodName);
    }

    //-------------------   IRewardAdStatusListener 广告的展示、点击，出错的回调  ----------------------------//

    /*
     * 回调:广告展现
     * */
    @Override
    public void onAdShown() {
        HWAdApi.getVivoAdCallBack().onADPresent("VIDEO", methodName);
    }

    /*
     * 回调:广告被点击
     * */
    @Override
    public void onAdClicked() {
        HWAdApi.getVivoAdCallBack().onADClicked("VIDEO", methodName);
    }

    /*
     * 回调:广告播放完成
     * */
    @Override
    public void onAdCompleted() {
        HWAdApi.getVivoAdCallBack().onAdCompletion("VIDEO", methodName);
        // Setting isComplete keeps the onAdClosed that follows completion from reporting the
        // dismissal a second time.
        isComplete = true;
        HWAdApi.getVivoAdCallBack().onADDismissed("VIDEO", methodName);
        closeAd();
    }

    /*
     * 回调:广告被关闭
     * */
    @Override
    public void onAdClosed() {
        // A close before completion reports the dismissal here. After completion the flag is only
        // reset.
        if (!isComplete) {
            HWAdApi.getVivoAdCallBack().onADDismissed("VIDEO", methodName);
            closeAd();
        } else {
            isComplete = false;
        }
    }

    /*
     * 回调:广告播放过程出错的回调（出错码；额外码）
     * */
    @Override
    public void onAdError(int statusCode, int extra) {
        // Both codes are joined into one string, for example status 3 and extra 5 give "3|5".
        HWAdApi.getVivoAdCallBack().onAdShowFail("VIDEO", statusCode + "|" + extra, methodName);
        closeAd();
    }

    /**
     * 展示广告
     */
    public void showAd(String methodName) {
        // 根据posId从map集合中拿取相应的广告数据
        List<IRewardAd> list = mMap.get(positionid);
        // The methodName parameter shadows the field, so check failures and onAdShowApi use the
        // caller's name, while playback callbacks still use the name from construction. No stored
        // list, for example after closeAd, fails the check.
        if (list == null || list.isEmpty()) {
            HWAdApi.getVivoAdCallBack().onAdShowCheckFail("VIDEO", methodName);
            return;
        }
        // 拿出第一个广告项
        IRewardAd ad = list.get(0);
        if (ad == null) {
            HWAdApi.getVivoAdCallBack().onAdShowCheckFail("VIDEO", methodName);
            return;
        }
        // 广告过期还未展示时
        if (ad.isExpired()) {
            // Expiry is tested before validity. Each failed check reports onAdShowCheckFail and
            // shows nothing.
            Logger.i("广告已过期");
            HWAdApi.getVivoAdCallBack().onAdShowCheckFail("VIDEO", methodName);
            return;
        }
        // 是否有效
        if (!ad.isValid()) {
            HWAdApi.getVivoAdCallBack().onAdShowCheckFail("VIDEO", methodName);
            return;
        }

        // 设置静音
        ad.setMute(true);
        // 展示广告
        ad.show(activity, this);
        // This reports that show was requested; the actual display arrives later through
        // onAdShown.
        HWAdApi.getVivoAdCallBack().onAdShowApi("VIDEO", methodName);
    }

    // 防止map被内部修改为空 然后拿map值的时候程序崩溃
    private boolean checkAdMap(Map map) {
        return map != null && !map.isEmpty();
    }

    /**
     * 彻底关闭广告
     */
    public void closeAd() {
        // Clears the shared flag and instance. This object may still receive callbacks from an ad
        // already showing, because it was passed as that ad's listener.
        hwVideo_loadFlag = false;
        adView = null;
        // Emptied, not nulled: a show after a failed load or a finished video finds no ad.
        mMap = new HashMap<>();

    }


}
