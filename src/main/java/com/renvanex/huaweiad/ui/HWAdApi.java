package com.renvanex.huaweiad.ui;

import android.app.Activity;

/**
 * Static facade over the ad views. Each ad kind keeps at most one view reference, a load replaces
 * that reference, and a close calls closeAd and then nulls it. After a close, show and close calls
 * for that kind do nothing until the next load.
 */
public class HWAdApi {
    private static HWAdApi vivoAdApi = new HWAdApi();
    private static HWAdCallback hwAdCallback;

    /**
     * Set this before any load. The views call getVivoAdCallBack() without a null check, so
     * loading with no callback set throws NullPointerException.
     */
    public static void setHuaweiAdCallBack(HWAdCallback hwAdCallBack) {
        hwAdCallback = hwAdCallBack;
    }

    public static HWAdCallback getVivoAdCallBack() {
        return hwAdCallback;
    }


    public static HWAdApi getInstance() {
        return vivoAdApi;
    }


    private static HWBannerView hwBannerView;
    private static HWBannerViewV2 hwBannerViewV2;
    private static HWBannerViewV3 hwBannerViewV3;
    private static HWVideoView hwVideoView;
    private static HWNativeView hwNativeView;
    private static HWNativeViewV2 hwNativeViewV2;

    /**
     * 横幅广告
     *
     * @param activity
     * @param posId
     * @param position
     * @param x
     * @param y
     * @param methodName
     */
    public static void loadBannerAd(Activity activity, String posId, String position, String x, String y, String methodName) {
        // A refresh value of -1 makes the banner read its refresh interval from the manifest
        // meta-data instead.
        hwBannerView = HWBannerView.getInstance(activity, posId, position, x, y, -1, methodName);
    }

    /**
     * 横幅广告
     *
     * @param activity
     * @param posId
     * @param position
     * @param x
     * @param y
     * @param freshen
     * @param methodName
     */
    public static void loadBannerAd(Activity activity, String posId, String position, String x, String y, String freshen, String methodName) {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric freshen. Passing
        // "-1" behaves like the overload without freshen.
        hwBannerView = HWBannerView.getInstance(activity, posId, position, x, y, Integer.valueOf(freshen), methodName);
    }

    /**
     * 横幅广告
     *
     * @param activity
     * @param posId
     * @param width
     * @param height
     * @param left
     * @param top
     * @param fresh
     * @param type
     */
    public static void loadBannerAdV2(Activity activity, String posId, String width, String height, String left, String top, String fresh, String type, String methodName) {
        // type must be "dp" or "px".
        hwBannerViewV2 = HWBannerViewV2.getInstance(activity, posId, width, height, left, top, Integer.valueOf(fresh), type, methodName);
    }

    /**
     * 横幅广告
     *
     * @param activity
     * @param posId
     * @param position
     * @param width
     * @param height
     * @param left
     * @param top
     * @param fresh
     * @param type
     */
    public static void loadBannerAdV3(Activity activity, String posId, String position, String width, String height, String left, String top, String fresh, String type, String methodName) {
        hwBannerViewV3 = HWBannerViewV3.getInstance(activity, posId, position, width, height, left, top, Integer.valueOf(fresh), type, methodName);
    }


    /**
     * 显示横幅广告
     */
    public static void showBannerAd() {
        // This only reaches the first banner kind. V2 and V3 have no show call here.
        if (hwBannerView != null)
            hwBannerView.showAd();
    }

    /**
     * 关闭横幅广告
     */
    public static void closeBannerAd() {
        if (hwBannerView != null) {
            hwBannerView.closeAd();
            hwBannerView = null;
        }
    }

    /**
     * 关闭横幅广告
     */
    public static void closeBannerAdV2() {
        if (hwBannerViewV2 != null) {
            hwBannerViewV2.closeAd();
            hwBannerViewV2 = null;
        }
    }

    /**
     * 关闭横幅广告
     */
    public static void closeBannerAdV3() {
        if (hwBannerViewV3 != null) {
            hwBannerViewV3.closeAd();
            hwBannerViewV3 = null;
        }
    }

    /**
     * 加载视频广告
     *
     * @param activity
     * @param mPosId
     * @param methodName
     */
    public static void loadVideoAd(Activity activity, String mPosId, String methodName) {
        hwVideoView = HWVideoView.getInstance(activity, mPosId, methodName);
    }

    /**
     * 显示视频广告
     *
     * @param methodName
     */
    public static void showVideoAd(String methodName) {
        // Does nothing if no video ad was loaded or it has already been closed.
        if (hwVideoView != null)
            hwVideoView.showAd(methodName);
    }

    /**
     * 关闭视频广告
     */
    public static void closeVideoAd() {
        if (hwVideoView != null) {
            hwVideoView.closeAd();
            hwVideoView = null;
        }
    }

    /**
     * 加载原生广告
     *
     * @param activity
     * @param posId
     * @param position
     * @param transverse
     * @param vertical
     */
    public static void loadNativeAd(Activity activity, String posId, String position, String transverse, String vertical, String methodName) {
        hwNativeView = HWNativeView.getInstance(activity, posId, position, transverse, vertical, methodName);
    }

    /**
     * 显示原生广告
     *
     * @param isAutoDownload
     * @param width
     * @param height
     * @param methodName
     */
    public static void showNativeAd(boolean isAutoDownload, int width, int height, String methodName) {
        // This overload always passes "false" as showColor.
        if (hwNativeView != null)
            hwNativeView.showAd(isAutoDownload, width, height, "false", methodName);
    }

    /**
     * @param isAutoDownload
     * @param width
     * @param height
     * @param showColor "true" colours the close area of a big-image ad
     * @param methodName
     */
    public static void showNativeAd(boolean isAutoDownload, int width, int height, String showColor, String methodName) {
        if (hwNativeView != null)
            hwNativeView.showAd(isAutoDownload, width, height, showColor, methodName);
    }

    /**
     * 关闭原生广告
     */
    public static void closeNativeAd() {
        if (hwNativeView != null) {
            hwNativeView.closeAd();
            hwNativeView = null;
        }
    }

    /**
     * 加载原生广告新方法
     *
     * @param context
     * @param posId
     * @param transverse
     * @param vertical
     * @param methodName
     */
    public static void loadNativeAdV2(Activity context, String posId, String transverse, String vertical, String methodName) {
        hwNativeViewV2 = HWNativeViewV2.getInstance(context, posId, transverse, vertical, methodName);
    }

    /**
     * 加载原生广告新方法展示
     *
     * @param isAutoDownload
     * @param width
     * @param height
     * @param methodName
     */
    public static void showNativeAdV2(boolean isAutoDownload, int width, int height, String methodName) {
        if (hwNativeViewV2 != null)
            hwNativeViewV2.showAd(isAutoDownload, width, height, "false", methodName);
    }

    /**
     * 关闭原生广告新方法
     */
    public static void closeNativeAdV2() {
        if (hwNativeViewV2 != null) {
            hwNativeViewV2.closeAd();
            hwNativeViewV2 = null;
        }
    }


    /**
     * Only the native views receive onResume. Banners and video are not forwarded.
     */
    public static void onResume() {
        if (hwNativeView != null) {
            hwNativeView.onResume();
        }
        if (hwNativeViewV2 != null) {
            hwNativeViewV2.onResume();
        }
    }
}
