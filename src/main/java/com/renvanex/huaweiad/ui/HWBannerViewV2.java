/*
 * Shows one Huawei banner ad at a time at an explicit size and top-left offset inside the
 * activity's content, given in dp or px, and passes the ad's lifecycle to the callback registered
 * on HWAdApi. getInstance builds the single instance. Its constructor adds the layout, sets the ad
 * id, size and refresh interval, and starts loading. While that instance exists, later calls only
 * report loaded or loading, based on the shared static flag. A load failure or closeAd empties the
 * container, detaches the layout, closes the window's panels and clears the static instance.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.huaweiad.common.ResourceManger;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;

public class HWBannerViewV2 implements BannerAdListener {

    private static HWBannerViewV2 showView;
    /**
     * True only between onAdLoaded and the next close or failure; getInstance reads it for repeat
     * calls.
     */
    private static boolean hwBanner_loadFlag = false;

    private String HUAWEI_BANNER_ID;
    private final String HUAWEIAD_BANNER_FRESHEN = "HUAWEIAD_BANNER_FRESHEN";

    private LinearLayout mFloatLayout;
    private Window mWindow;
    private Activity activity;
    private PPSBannerView container;
    private String methodName = "";
    private int fresh;
    /**
     * Raw numbers as passed; initview decides whether they count as dp or px.
     */
    private int width, height;
    private int left, top;
    private String type;

    private HWBannerViewV2(Activity activity, String posId, String width, String height, String left, String top, int fresh, String type, String methodName) {
        this.HUAWEI_BANNER_ID = posId;
        this.activity = activity;
        // Each of the four size and offset strings must parse as a whole number, or construction
        // fails here with NumberFormatException.
        this.width = Integer.valueOf(width);
        this.height = Integer.valueOf(height);
        this.left = Integer.valueOf(left);
        this.top = Integer.valueOf(top);
        this.fresh = fresh;
        this.type = type;
        this.methodName = methodName;
        // container, mWindow and mFloatLayout are still null, so this only resets the load flag
        // and showView before the new banner is built.
        closeAd();
        initview();
        displayAD();
    }


    /**
     * The arguments are used only when no banner exists; an existing banner is returned unchanged.
     */
    public static HWBannerViewV2 getInstance(Activity activity, String posId, String width, String height, String left, String top, int fresh, String type, String method) {
        if (showView == null) {
            synchronized (HWBannerView.class) {
                if (showView == null) {
                    showView = new HWBannerViewV2(activity, posId, width, height, left, top, fresh, type, method);
                }
            }
        } else {
            if (hwBanner_loadFlag) {
                HWAdApi.getVivoAdCallBack().onAdLoaded("BANNERAD", method);
            } else {
                HWAdApi.getVivoAdCallBack().onAdLoading("BANNERAD", method);
            }
        }

        return showView;
    }

    private void initview() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams layoutParams = null;
        Logger.i("测试：left=" + left + "---top=" + top + "---type=" + type);
        // Logs the offsets before and after density scaling, truncated to int.
        Logger.i("测试：left=" + (int) (left * dm.density) + "---top=" + (int) (top * dm.density) + "---type=" + type);
        // dp values are multiplied by display density and truncated: width 320 at density 2.75
        // gives 880 px, and left 10 gives 27 px. px values are used as given. Only the left and
        // top margins are set, so the position is always measured from the content's top-left
        // corner.
        if (type.equals("dp")) {
            layoutParams = new LinearLayout.LayoutParams((int) (width * dm.density), (int) (height * dm.density));
            layoutParams.setMargins((int) (left * dm.density), (int) (top * dm.density), 0, 0);
        } else if (type.equals("px")) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(left, top, 0, 0);
        }
        mWindow = activity.getWindow();
        mFloatLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceManger.getId(activity, "R.layout.activity_banner_ad"), null);
        container = mFloatLayout.findViewById(ResourceManger.getId(activity, "R.id.banner_ad_container"));
        mWindow.addContentView(mFloatLayout, layoutParams);
    }

    private void displayAD() {
        container.setAdId(HUAWEI_BANNER_ID);
        container.setBannerSize(BannerSize.BANNER);
        // Same rule as HWBannerView: -1 reads HUAWEIAD_BANNER_FRESHEN, strips every x and parses
        // the rest. A missing key leaves the refresh interval unset.
        if (fresh == -1) {
            if (getMetaData(HUAWEIAD_BANNER_FRESHEN) != null) {
                String stringFresh = getMetaData(HUAWEIAD_BANNER_FRESHEN).replace("x", "");
                container.setBannerRefresh(Integer.valueOf(stringFresh));
            }
        } else {
            container.setBannerRefresh(fresh);
        }
        container.setAdListener(this);
        // An exception from loadAd is printed and swallowed, so onAdLoadApi and showAd still run.
        try {
            container.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HWAdApi.getVivoAdCallBack().onAdLoadApi("BANNERAD", methodName);
        showAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        HWAdApi.getVivoAdCallBack().onNoAD("BANNERAD", "" + errorCode, methodName);
        hwBanner_loadFlag = false;
        // The ad views inside the container are removed before the layout itself is detached.
        if (container != null) {
            container.removeAllViews();
        }
        try {
            if (mWindow != null && mFloatLayout != null) {
                // The layout was added as a content view, so it is detached from its parent on
                // the calling thread, not posted to the UI thread as in HWBannerView. Exceptions
                // are swallowed, and the finally block still clears the singleton.
                ViewGroup parent = (ViewGroup) mFloatLayout.getParent();
                if (parent != null) {
                    parent.removeView(mFloatLayout);
                }
                mWindow.closeAllPanels();
            }
        } catch (Exception ex) {
        } finally {
            showView = null;
            container = null;
        }
    }


    @Override
    public void onAdLoaded() {
        // Set before the callbacks, so a getInstance call made from within them already reports
        // loaded.
        hwBanner_loadFlag = true;
        HWAdApi.getVivoAdCallBack().onAdReady("BANNERAD", methodName);
        HWAdApi.getVivoAdCallBack().onADPresent("BANNERAD", methodName);
    }

    @Override
    public void onAdClosed() {
        HWAdApi.getVivoAdCallBack().onADDismissed("BANNERAD", methodName);
        closeAd();
    }

    public void showAd() {
        if (container == null) {
            HWAdApi.getVivoAdCallBack().onAdShowCheckFail("BANNERAD", methodName);
        }
    }

    public void closeAd() {
        try {
            if (container != null) {
                // The refresh interval is set to 0 and the children are removed while container is
                // still non-null, because the finally block drops it.
                container.setBannerRefresh(0);
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hwBanner_loadFlag = false;
        try {
            // Unlike HWBannerView.closeAd, the removal runs right away on the calling thread
            // instead of being posted. The parent check makes a repeated close do nothing.
            if (mWindow != null && mFloatLayout != null) {
                ViewGroup parent = (ViewGroup) mFloatLayout.getParent();
                if (parent != null) {
                    parent.removeView(mFloatLayout);
                }
                mWindow.closeAllPanels();
            }
        } catch (Exception ex) {
        } finally {
            showView = null;
            container = null;
        }
    }


    /**
     * Returns null when the meta-data bundle or the key is missing. The cast expects the value to
     * be stored as a string.
     */
    private String getMetaData(String key) {
        String metaData = null;
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null || ai.metaData.get(key) == null) {
                return null;
            }
            metaData = (String) ai.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

}
