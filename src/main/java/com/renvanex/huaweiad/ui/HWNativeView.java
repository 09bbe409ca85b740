/*
 * Loads Huawei native ads for one slot and shows the first one in a floating panel window over the
 * activity, reporting each stage to the HWAdApi callback tagged "NATIVAD". getInstance keeps one
 * instance in the static showView. Building an instance adds an empty wrap-content panel at the
 * requested gravity and offset, then requests ads with this object as the listener. onAdsLoaded
 * stores the returned list and sets the static load flag, and a later showAd builds a view for the
 * first ad through NativeViewFactory and puts it in the container. Failures, expiry and a clicked
 * ad on resume all lead to closeAd, which removes the panel and clears showView.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

public class HWNativeView implements NativeAdListener {

    /**
     * The live instance; closeAd clears it so that the next getInstance builds a new one.
     */
    private static HWNativeView showView = null;
    /**
     * Static load state that repeated getInstance calls report. onAdsLoaded sets it and closeAd
     * clears it.
     */
    private static boolean hwNativeloadFlag;
    private LinearLayout container;
    /**
     * The ad that showAd last picked; onResume checks it for a click.
     */
    private INativeAd nativeAd = null;
    /**
     * Replaced by the map's list for the slot id. It is null when the map has no entry for that
     * id, which showAd treats as having no ad.
     */
    List<INativeAd> nativeAdList = new ArrayList<>();
    Map<String, List<INativeAd>> mMap = new HashMap<>();
    private String HUAWEI_NATIVE_ID;//华为信息流广告位ID

    private Activity activity;
    /**
     * x and y are raw pixels with no density conversion, measured from the edge that gravity
     * picks.
     */
    private int x; //广告相对于左侧的距离
    private int y; //广告相对于顶部的距离
    private String position;//位置
    private String methodName = "";
    private WindowManager mWindowManager;
    private LinearLayout mFloatLayout;
    private WindowManager.LayoutParams wmParams;
    private String mShowColor;


    private HWNativeView(Activity avt, String id, String position, String transverse, String vertical, String method) {
        this.HUAWEI_NATIVE_ID = id;
        this.activity = avt;
        this.position = position;
        // Integer.valueOf throws NumberFormatException for a non-numeric string before any view is
        // added.
        this.x = Integer.valueOf(transverse);
        this.y = Integer.valueOf(vertical);
        this.methodName = method;
        initview();
        displayAD();
    }

    /**
     * 获取实例
     */
    public static HWNativeView getInstance(Activity act, String id, String position, String transverse, String vertical, String method) {
        // A call made while an instance exists ignores its arguments, including id and offsets,
        // and only reports the load state.
        if (showView == null) {
            synchronized (HWBannerView.class) {
                if (showView == null) {
                    showView = new HWNativeView(act, id, position, transverse, vertical, method);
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
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        //确定Windows的显示坐标，他是以Gravity为基准的,并不是左上角为（0，0），而是以Gravity方向的顶点为坐标原点
        if ("leftcenter".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if ("leftbottom".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if ("lefttop".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else if ("centerbottom".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if ("centertop".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("center".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.CENTER;
        } else if ("righttop".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if ("rightbottom".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if ("rightcenter".equalsIgnoreCase(position)) {
            wmParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            // A null or unknown position, compared without case, falls back to CENTER.
            wmParams.gravity = Gravity.CENTER;
        }
        //图层宽高
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Wrap-content lets the panel take the size of the view that showAd inserts. The width and
        // height given to showAd reach only the big-image view.
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //不获取焦点，不影响其它事件分发
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //设置窗口类型及x、y初始值
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.y = y;
        wmParams.x = x;

        mFloatLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceManger.getId(activity, "R.layout.activity_native"), null);
        // The panel goes on screen empty right away and stays empty until showAd succeeds.
        mWindowManager.addView(mFloatLayout, wmParams);
        container = mFloatLayout.findViewById(ResourceManger.getId(activity, "R.id.native_ad_container"));
        //刷新布局（必须）
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }


    /**
     * 加载广告
     */
    private void displayAD() {
        try {
            // A failure here is only printed, so the ad request still goes ahead.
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
        // Asks for four ads for the slot; the results come back through onAdsLoaded or onAdFailed
        // on this object.
        nativeAdLoader.loadAds(4, false);
        // Reports that the request was issued, not that any ads arrived.
        HWAdApi.getVivoAdCallBack().onAdLoadApi("NATIVAD", methodName);
    }

    /**
     * Returns false when the activity is finishing or destroyed, so ads that arrive after the page
     * is gone count as empty and the panel is closed. Otherwise it returns false only for a null
     * or empty map.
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
        // The load flag is already true even if the map lacks this slot id, in which case
        // nativeAdList becomes null and showAd fails its check.
        mMap = map;
        nativeAdList = mMap.get(HUAWEI_NATIVE_ID);
    }

    @Override
    public void onAdFailed(int errorCode) {
        HWAdApi.getVivoAdCallBack().onNoAD("NATIVAD", errorCode + "", methodName);
        closeAd();
    }

    /**
     * Must follow onAdsLoaded; before that the list is still empty and a check failure is
     * reported. The methodName parameter shadows the field, so callbacks here use the caller's
     * name while createNativeView passes the one given at construction.
     */
    public void showAd(boolean isAutoDownload, int width, int height, String showColor, String methodName) {
        mShowColor = showColor;
        if (container != null) {
            if (nativeAdList == null || nativeAdList.isEmpty()) {
                HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
                return;
            } else {
                nativeAd = nativeAdList.get(0);//获取第一条广告信息
                // Ads without image info are rejected here for every creative type, video
                // included.
                if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
                    HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
                    return;
                }

                nativeAd.setAutoDownloadApp(isAutoDownload);
                // A creative type with no factory branch yields null, which is reported as a check
                // failure below.
                View adView = createNativeView(nativeAd, width, height);
                if (adView != null) {
                    // Expiry is checked after the view is built. An expired ad closes the whole
                    // panel, so another getInstance is needed to load again.
                    if (nativeAd.isExpired()) {
                        Logger.i("\u5e7f\u544a\u5df2\u8fc7\u671f");
                        HWAdApi.getVivoAdCallBack().onAdShowCheckFail("NATIVAD", methodName);
                        closeAd();
                    } else {
                        // Clearing first keeps a single ad in the container when showAd is called
                        // again.
                        container.removeAllViews();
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
     * Tolerates an already closed state: container and layout are null-checked, the posted removal
     * checks the parent, and exceptions are swallowed.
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
                // The removal runs later on the UI thread, possibly after the finally block has
                // cleared the fields. It relies only on mFloatLayout and mWindowManager, which are
                // never cleared.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFloatLayout.getParent() != null) {
                            mWindowManager.removeViewImmediate(mFloatLayout);
                        }
                    }
                });
            }
        } catch (Exception e) {

        } finally {
            showView = null;
            container = null;
            // Clearing nativeAd keeps onResume from closing a second time.
            nativeAd = null;
        }

    }

    // 按创意类型创建视图：视频、大图、小图、三图、图标
    private View createNativeView(INativeAd ad, int width, int height) {
        // Each branch accepts two codes for the same kind of creative. Only the big-image view
        // receives the requested size, the show colour and methodName.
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
        // Once the shown ad reports a click, returning to the page removes it. A non-null
        // container means the ad has not been closed yet.
        if (nativeAd != null && nativeAd.isClicked() && container != null) {
            closeAd();
        }
    }

}
