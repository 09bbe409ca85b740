/*
 * Shows one Huawei banner ad in a floating panel window over the given activity and reports each
 * stage to the HWAdApi callback, tagged "BANNERAD" with the caller's method name. getInstance
 * keeps at most one instance in the static showView. Building an instance places the panel first,
 * then configures and loads the PPSBannerView inside it. The listener callbacks set a static load
 * flag that later getInstance calls report back. Both closeAd and a load failure remove the panel
 * and clear showView, so the next getInstance builds a new banner.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvanex.huaweiad.common.ResourceManger;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;

public class HWBannerViewV3 implements BannerAdListener {

    /**
     * The live banner. closeAd and onAdFailedToLoad set it to null so that getInstance can create
     * a fresh one.
     */
    private static HWBannerViewV3 showView = null;

    /**
     * Meta-data key that is read only when fresh is -1.
     */
    private final String HUAWEIAD_BANNER_FRESHEN = "HUAWEIAD_BANNER_FRESHEN";

    private Activity activity;//上下文环境
    private String position;//位置
    private String methodName = "";//回调的标识
    private String HUAWEI_BANNER_ID = "";//华为广告位ID
    private int fresh; // banner 刷新间隔
    /**
     * "dp" scales the four dimensions by screen density and "px" uses them as given; any other
     * value leaves size and offsets at the LayoutParams defaults.
     */
    private String type;
    private PPSBannerView container;
    /**
     * Static, so it outlives an instance: it is set on load, cleared on failure and on close, and
     * read by getInstance when a banner already exists.
     */
    private static boolean hwBanner_loadFlag = false;
    private int width; //广告宽度
    private int height; //广告高度
    private int top; //广告离他页面顶部的位置
    private int left;//广告离左侧页面的位置
    private LinearLayout mFloatLayout;
    private WindowManager mWindowManager;


    private HWBannerViewV3(Activity avt, String id, String position, String width, String height, String left, String top, int fresh, String type, String methodName) {
        this.HUAWEI_BANNER_ID = id;
        this.activity = avt;
        this.position = position;
        // Integer.valueOf throws NumberFormatException for a non-numeric string, which escapes the
        // constructor and getInstance before any view is added.
        this.width = Integer.valueOf(width);
        this.height = Integer.valueOf(height);
        this.left = Integer.valueOf(left);
        this.top = Integer.valueOf(top);
        this.fresh = fresh;
        this.type = type;
        this.methodName = methodName;
        // At this point container and mFloatLayout are still null and showView is not yet
        // assigned, so the call only resets the static load flag.
        closeAd();
        // The panel has to exist before displayAD, because displayAD configures the container that
        // initview looks up.
        initview();
        displayAD();
    }

    /**
     * 获取实例
     */
    public static HWBannerViewV3 getInstance(Activity act, String id, String position, String width, String height, String left, String top, int fresh, String type, String method) {
        // Double-checked, so two callers racing on the first call still build only one banner.
        if (showView == null) {
            synchronized (HWBannerView.class) {
                if (showView == null) {
                    showView = new HWBannerViewV3(act, id, position, width, height, left, top, fresh, type, method);
                }
            }
        } else {
            // When a banner already exists, the new arguments are ignored and the caller only
            // learns whether the earlier load finished or is still pending.
            if (hwBanner_loadFlag) {
                HWAdApi.getVivoAdCallBack().onAdLoaded("BANNERAD", method);
            } else {
                HWAdApi.getVivoAdCallBack().onAdLoading("BANNERAD", method);
            }
        }
        return showView;
    }

    private void initview() {
        WindowManager.LayoutParams wmPar = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Matching ignores case, and a null or unknown position falls through to CENTER. x and y
        // are offsets from the edge that gravity picks, so with rightbottom a left of 10 moves the
        // banner 10 away from the right edge.
        if ("leftcenter".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if ("leftbottom".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if ("lefttop".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.TOP | Gravity.LEFT;
        } else if ("centerbottom".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if ("centertop".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("center".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.CENTER;
        } else if ("righttop".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if ("rightbottom".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if ("rightcenter".equalsIgnoreCase(position)) {
            wmPar.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            wmPar.gravity = Gravity.CENTER;
        }
        // The panel takes no key focus, and input keeps going to the activity.
        wmPar.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // Example: a width of 320 at density 2.75 gives 880 px, and the int cast truncates, so 50
        // at 2.75 gives 137.
        if (type.equals("dp")) {
            wmPar.width = (int) (width * metrics.density);
            wmPar.height = (int) (height * metrics.density);
            wmPar.y = (int) (top * metrics.density);
            wmPar.x = (int) (left * metrics.density);
        } else if (type.equals("px")) {
            wmPar.width = width;
            wmPar.height = height;
            wmPar.y = top;
            wmPar.x = left;
        }
        wmPar.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        //加载xml 文件
        mFloatLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceManger.getId(activity, "R.layout.activity_banner_ad"), null);
        // The panel is on screen from here on, empty until loadAd fills the container.
        mWindowManager.addView(mFloatLayout, wmPar);
        container = mFloatLayout.findViewById(ResourceManger.getId(activity, "R.id.banner_ad_container"));
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private void displayAD() {
        /*设置广告位ID与Banner尺寸*/
        container.setAdId(HUAWEI_BANNER_ID);
        container.setBannerSize(BannerSize.BANNER);

        /*fresh 为 -1 时从 meta-data 读取刷新间隔，否则使用传入的值*/
        if (fresh == -1) {
            if (getMetaData(HUAWEIAD_BANNER_FRESHEN) != null) {
                // Every 'x' is stripped before parsing, so a meta-data value "x30" becomes 30. If
                // the key is absent, no refresh interval is set.
                String freshString = getMetaData(HUAWEIAD_BANNER_FRESHEN).replace("x", "");
                container.setBannerRefresh(Integer.valueOf(freshString));
            }

        } else {
            container.setBannerRefresh(fresh);
        }

        // The listener is set before loadAd, so no callback from this load is missed.
        container.setAdListener(this);
        // An exception from loadAd is only printed, and onAdLoadApi and showAd still run
        // afterwards.
        try {
            container.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HWAdApi.getVivoAdCallBack().onAdLoadApi("BANNERAD", methodName);
        // The banner view already sits in the window, so showAd only has to check that the
        // container is still there.
        showAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Same teardown as closeAd except that the refresh is not turned off first; the error code
        // is sent as a string.
        HWAdApi.getVivoAdCallBack().onNoAD("BANNERAD", errorCode + "", methodName);
        hwBanner_loadFlag = false;

        if (container != null) {
            container.removeAllViews();
        }
        try {
            if (mFloatLayout != null) {
                // The removal is posted to the UI thread and may run after the finally block has
                // cleared showView and container. It uses only mFloatLayout and mWindowManager,
                // which stay set.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The parent check skips removal when the panel was already taken off, for
                        // example by an earlier queued close.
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
        }

    }

    @Override
    public void onAdLoaded() {
        // Reports both ready and presented, because a loaded banner is already visible in the
        // panel.
        hwBanner_loadFlag = true;
        HWAdApi.getVivoAdCallBack().onAdReady("BANNERAD", methodName);
        HWAdApi.getVivoAdCallBack().onADPresent("BANNERAD", methodName);
    }

    @Override
    public void onAdClosed() {
        HWAdApi.getVivoAdCallBack().onADDismissed("BANNERAD", methodName);
        // Closing after a dismiss frees the panel and clears showView, so the next getInstance
        // loads anew.
        closeAd();
    }

    /**
     * Reports a check failure only when the banner was closed or failed to load; otherwise it does
     * nothing, since loading already displays the banner.
     */
    public void showAd() {
        if (container == null) {
            HWAdApi.getVivoAdCallBack().onAdShowCheckFail("BANNERAD", methodName);
            return;
        }

    }

    /**
     * Can run more than once: each step checks for null or attachment, and exceptions from the
     * removal are swallowed.
     */
    public void closeAd() {
        try {
            if (container != null) {
                // 关闭banner刷新
                container.setBannerRefresh(0);
                // 清除所有view
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hwBanner_loadFlag = false;

        try {
            if (mFloatLayout != null) {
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
            // Because this is in finally, showView is cleared even if posting to the UI thread
            // throws.
            showView = null;
            container = null;
        }
    }

    /**
     * Returns null when the package lookup fails, when there is no meta-data bundle, or when the
     * key is absent. The value is cast to String, so it must be stored as a string.
     */
    private String getMetaData(String key) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData == null || ai.metaData.get(key) == null) {
                return null;
            }
            return (String) ai.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
