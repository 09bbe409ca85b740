/*
 * Loads Huawei native ads for one slot and shows the first one in a layout added to the activity's
 * own content through Window.addContentView, rather than in a separate window. Stages are reported
 * to the HWAdApi callback tagged "NATIVAD". There is no gravity: left and top become margins on
 * one LinearLayout.LayoutParams that showAd also applies to the container. getInstance keeps at
 * most one instance in the static showView. onAdsLoaded stores the list for the slot, showAd
 * displays its first ad, and closeAd detaches the layout and clears showView so a later
 * getInstance reloads.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.renvanex.huaweiad.common.ResourceManger;
import com.renvanex.huaweiad.utils.NativeViewFactory;
import com.renvanex.ymnsdk.util.Logger;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HWNativeViewV2 implements NativeAdListener {
    /**
     * The live instance; closeAd clears it so that the next getInstance starts over.
     */
    private static HWNativeViewV2 showView = null;
    /**
     * Static load state that repeated getInstance calls report back.
     */
    private static boolean hwNativeloadFlag;
    private LinearLayout container;

    /**
     * The ad that showAd last picked, checked by onResume for a click.
     */
    private INativeAd nativeAd = null;
    List<INativeAd> nativeAdList = new ArrayList<>();
    Map<String, List<INativeAd>> mMap = new HashMap<>();
    private String HUAWEI_NATIVE_ID;//华为信息流广告位ID

    private Activity activity;
    /**
     * Used as left and top margins in raw pixels.
     */
    private int x; //广告相对于左侧的距离
    private int y; //广告相对于顶部的距离

    private String methodName = "";
    private Window mWindow;
    private LinearLayout mFloatLayout;
    private String mShowColor;
    /**
     * One object is shared by addContentView and by showAd, so its margins reach both the inflated
     * layout and the container.
     */
    LinearLayout.LayoutParams layoutParams = null;

    private HWNativeViewV2(Activity avt, String id, String transverse, String vertical, String method) {
        this.HUAWEI_NATIVE_ID = id;
        this.activity = avt;
        // A non-numeric string throws NumberFormatException before the layout is added.
        this.x = Integer.valueOf(transverse);
        this.y = Integer.valueOf(vertical);
        this.methodName = method;
        initview();
        displayAD();
    }

    /**
     * 获取实例
     */
    public static HWNativeViewV2 getInstance(Activity act, String id, String transverse, String vertical, String method) {
        // A call made while an instance exists ignores its new arguments and only reports the load
        // state.
        if (showView == null) {
            synchronized (HWBannerView.class) {
                if (showView == null) {
                    showView = new HWNativeViewV2(act, id, transverse, vertical, method);
                }
            }
        } else {
            if (hwNativeloadFlag) {
                HWAdApi.getVivoAdCallBack().onAdLoaded("NATIVAD", method);
            } else {
                HWAdApi.getVivoAdCallBack().onAdLoading("NATIVAD", method);
            }
        }
        return showView;
    }

    private void initview() {
        Logger.i("\u6d4b\u8bd5\uff1aleft=" + x + "---top=" + y);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mFloatLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceManger.getId(activity, "R.layout.activity_native"), null);
        mWindow = activity.getWindow();
        // The layout sits on top of the existing content and is visible but empty until showAd
        // fills it.
        mWindow.addContentView(mFloatLayout, layoutParams);
        container = mFloatLayout.findViewById(ResourceManger.getId(activity, "R.id.native_ad_container"));
        // Margins are set on layoutParams after it was passed to addContentView. showAd later hands
        // the same object to the container as well.
        layoutParams.setMargins(x, y, 0, 0);
    }


    /**
     * 加载广告
     */
    private void displayAD() {
        try {
            // A failure is only printed, so loading continues.
            HiAd.getInstance(activity).enableUserInfo(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*创建NativeAdLoader对象，参数为上下文与广告位ID。*/
        NativeAdLoader nativeAdLoader = new NativeAdLoader(activity, new String[]{HUAWEI_NATIVE_ID});
        /*允许返回视频广告*/
        nativeAdLoader.enableDirectReturnVideoAd(true);
        /*设置监听并加载多条广告*/
        nativeAdLoader.setListener(this);
        // Four ads are requested for the slot; the results arrive at onAdsLoaded or onAdFailed.
        nativeAdLoader.loadAds(4, false);
        // Reports that the request was sent, before any result arrives.
        HWAdApi.getVivoAdCallBack().onAdLoadApi("NATIVAD", methodName);
    }

    /**
     * Returns false when the page is finishing or destroyed, or when the map is null or empty.
     * Either case closes the ad in onAdsLoaded.
     */
    private boolean checkAdMap(Map<String, List<INativeAd>> adMap) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        } else {
            return !(adMap == null || adMap.isEmpty());
        }
    }


    @Override
    public void onAdsLoaded(Map<String, List<INativeAd>> map) {
        if (!checkAdMap(map)) {
            HWAdApi.getVivoAdCallBack().onNoAD("NATIVAD", "\u5e7f\u544a\u5217\u8868\u8fd4\u56de\u4e3a\u7a7a", methodName);
            closeAd();
            return;
        }
        HWAdApi.getVivoAdCallBack().onAdReady("NATIVAD", methodName);
        hwNativeloadFlag = true;
        mMap = map;
        // Becomes null if the map has no list under this slot id, even though the load flag is
        // already true.
        nativeAdList = mMap.get(HUAWEI_NATIVE_ID);
    }

    @Override
    public void onAdFailed(int errorCode) {
        HWAdApi.getVivoAdCallBack().onNoAD("NATIVAD", errorCode + "", methodName);
        closeAd();
    }

    /**
     * The methodName parameter shadows the field: callbacks here report the caller's name, while
     * createNativeView uses the one given at construction.
     */
    public void showAd(boolean isAutoDownload, int width, int height, String showColor, String methodName) {
        mShowColor = showColor;
        if (container != null) {
            if (nativeAdList == null || nativeAdList.isEmpty()) {
                HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
                return;
            } else {
                nativeAd = nativeAdList.get(0);//获取第一条广告信息
                // An ad without image info is rejected for any creative type.
                if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
                    HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
                    return;
                }

                nativeAd.setAutoDownloadApp(isAutoDownload);
                View adView = createNativeView(nativeAd, width, height);
                if (adView != null) {
                    // An expired ad closes the layout, so a new getInstance is needed before
                    // another show.
                    if (nativeAd.isExpired()) {
                        Logger.i("\u5e7f\u544a\u5df2\u8fc7\u671f");
                        HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
                        closeAd();
                    } else {
                        container.removeAllViews();
                        // Giving the container layoutParams applies the left and top margins before
                        // the ad view goes in.
                        container.setLayoutParams(layoutParams);
                        container.addView(adView);
                        HWAdApi.getVivoAdCallBack().onAdShowApi("NATIVAD", methodName);
                    }
                } else {
                    HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
                }
            }
        } else {
            HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
        }
    }

    /**
     * Each step tolerates an earlier close, through null checks, the parent check and swallowed
     * exceptions.
     */
    public void closeAd() {
        try {
            if (container != null) {
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hwNativeloadFlag = false;
        try {
            if (mFloatLayout != null) {
                // Detaching is posted to the UI thread, so it can run after the finally block has
                // cleared the fields. It uses mFloatLayout and mWindow, which stay set.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) mFloatLayout.getParent();
                        if (parent != null) {
                            parent.removeView(mFloatLayout);
                        }
                        // This also closes any panels open on the activity's window, not only this
                        // layout.
                        mWindow.closeAllPanels();
                    }
                });
            }
        } catch (Exception e) {

        } finally {
            showView = null;
            container = null;
            nativeAd = null;
        }

    }

    // 按创意类型创建视图：视频、大图、小图、三图、图标
    private View createNativeView(INativeAd ad, int width, int height) {
        // Two codes per creative kind; an unmatched type returns null, and showAd reports that as
        // a check failure.
        if (ad.getCreativeType() == 106 || ad.getCreativeType() == 6) {
            return NativeViewFactory.createVideoAdView(activity, ad, container);
        } else if (ad.getCreativeType() == 103 || ad.getCreativeType() == 3) {
            return NativeViewFactory.createBigImgAdView(activity, ad, container, width, height, mShowColor, methodName);
        } else if (ad.getCreativeType() == 107 || ad.getCreativeType() == 7) {
            return NativeViewFactory.createSmallImgAdView(activity, ad, container);
        } else if (ad.getCreativeType() == 108 || ad.getCreativeType() == 8) {
            return NativeViewFactory.createThreeImgAdView(activity, ad, container);
        } else if (ad.getCreativeType() == 110 || ad.getCreativeType() == 10) {
            return NativeViewFactory.createIconAdView(activity, ad, container);
        } else {
            return null;
        }
    }

    /**
     * 页面恢复时，若广告已被点击则关闭广告
     */
    public void onResume() {
        // Once the shown ad has been clicked, resuming the page removes it. A null nativeAd or
        // container means it is already closed.
        if (nativeAd != null && nativeAd.isClicked() && container != null) {
            closeAd();
        }
    }

}
