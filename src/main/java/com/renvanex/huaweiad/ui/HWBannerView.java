/*
 * Shows one Huawei banner ad at a time, floated over an activity's content at one of nine named
 * anchor positions with an x/y pixel offset, and passes the ad's lifecycle to the callback
 * registered on HWAdApi. getInstance creates the single instance. Its constructor builds the
 * layout, sets the ad id, size and refresh interval, and starts loading. While that instance
 * exists, later calls only report whether it has loaded. The SDK listener methods update a shared
 * static load flag. A load failure or closeAd detaches the layout and clears the static instance,
 * so the next getInstance starts over. Every event goes straight to the HWAdApi callback without a
 * null check, so a callback must be set before any call.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvanex.huaweiad.common.ResourceManger;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;

public class HWBannerView implements BannerAdListener {

    /**
     * The one live banner: null until getInstance builds one, and null again after closeAd or a
     * load failure.
     */
    private static HWBannerView showView;
    /**
     * Shared by all instances: true only between onAdLoaded and the next close or failure.
     * getInstance reads it to choose between reporting loaded and loading.
     */
    private static boolean hwBanner_loadFlag = false;

    private String HUAWEI_BANNER_ID;
    private final String HUAWEIAD_BANNER_FRESHEN = "HUAWEIAD_BANNER_FRESHEN";


    private LinearLayout mFloatLayout;
    private Window mWindow;

    private Activity activity;
    private PPSBannerView container;
    /**
     * Refresh interval handed to the SDK; -1 means read it from manifest meta-data instead.
     */
    private int fresh;
    private String position;
    private String methodName = "";
    private int x;
    private int y;

    private HWBannerView(Activity activity, String posId, String position, String x, String y, int fresh, String methodName) {
        this.HUAWEI_BANNER_ID = posId;
        this.activity = activity;
        this.position = position;
        // Integer.valueOf throws NumberFormatException if x or y is not a whole number, before any
        // view is built.
        this.x = Integer.valueOf(x);
        this.y = Integer.valueOf(y);
        this.fresh = fresh;
        this.methodName = methodName;
        // Instance fields are still null here, so this only clears the load flag and showView;
        // getInstance assigns showView after the constructor returns.
        closeAd();
        initview();
        displayAD();
    }


    /**
     * The arguments are used only when no banner exists. Otherwise they are ignored, and the
     * caller is told whether the existing banner has loaded.
     */
    public static HWBannerView getInstance(Activity activity, String posId, String position, String x, String y, int fresh, String method) {
        if (showView == null) {
            synchronized (HWBannerView.class) {
                if (showView == null) {
                    showView = new HWBannerView(activity, posId, position, x, y, fresh, method);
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
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindow = activity.getWindow();
        // Matching ignores case, and a null or unknown position falls through to the centred
        // default.
        if ("leftcenter".equalsIgnoreCase(position)) {//左中
            wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if ("leftbottom".equalsIgnoreCase(position)) {//左下
            wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if ("lefttop".equalsIgnoreCase(position)) {//左上
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else if ("centerbottom".equalsIgnoreCase(position)) {//底部中间
            wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if ("centertop".equalsIgnoreCase(position)) {//顶部中间
            wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if ("center".equalsIgnoreCase(position)) {//中
            wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        } else if ("righttop".equalsIgnoreCase(position)) {//右上
            wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if ("rightbottom".equalsIgnoreCase(position)) {//右下
            wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        } else if ("rightcenter".equalsIgnoreCase(position)) {//右中
            wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.y = y;
        wmParams.x = x;
        mFloatLayout = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceManger.getId(activity, "R.layout.activity_banner_ad"), null);
        // The content frame takes FrameLayout params: the gravity stays, and x and y become the
        // margins on the gravity's sides, as a window counts them from the gravity's edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wmParams.width, wmParams.height, wmParams.gravity);
        boolean right = (wmParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        boolean bottom = (wmParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        // For example, rightbottom with x=20 and y=40 gives margins left 0, top 0, right 20,
        // bottom 40, so the banner sits 20 px in from the right edge and 40 px above the bottom.
        // lefttop with the same values gives left 20, top 40.
        params.setMargins(right ? 0 : x, bottom ? 0 : y, right ? x : 0, bottom ? y : 0);
        mWindow.addContentView(mFloatLayout, params);
        container = mFloatLayout.findViewById(ResourceManger.getId(activity, "R.id.banner_ad_container"));
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private void displayAD() {
        container.setAdId(HUAWEI_BANNER_ID);
        container.setBannerSize(BannerSize.BANNER);
        // -1 comes from the HWAdApi overload that takes no refresh argument. In that case the
        // HUAWEIAD_BANNER_FRESHEN meta-data, if present, has every x stripped and is parsed, so
        // x30 becomes 30. If it is absent, no refresh interval is set.
        if (fresh == -1) {
            if (getMetaData(HUAWEIAD_BANNER_FRESHEN) != null) {
                String stringFresh = getMetaData(HUAWEIAD_BANNER_FRESHEN).replace("x", "");
                container.setBannerRefresh(Integer.valueOf(stringFresh));
            }
        } else {
            container.setBannerRefresh(fresh);
        }
        container.setAdListener(this);
        // The result arrives through onAdLoaded or onAdFailedToLoad, so onAdLoadApi only reports
        // that the request was made.
        container.loadAd();
        HWAdApi.getVivoAdCallBack().onAdLoadApi("BANNERAD", methodName);
        // This reports a failed check only when container is null; it never changes the view's
        // visibility.
        showAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        HWAdApi.getVivoAdCallBack().onNoAD("BANNERAD", "" + errorCode, methodName);
        hwBanner_loadFlag = false;
        try {
            if (mFloatLayout != null) {
                activity.runOnUiThread(new Runnable() {  //加载到主UI线程中去
                    @Override
                    public void run() {
                        // the layout was added as a content view, so it is detached from its parent
                        ViewGroup parent = (ViewGroup) mFloatLayout.getParent();
                        if (parent != null) {
                            parent.removeView(mFloatLayout);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        } finally {
            // The static instance is cleared even if posting the removal throws, so the next
            // getInstance creates a new banner.
            showView = null;
            container = null;
        }
    }


    @Override
    public void onAdLoaded() {
        // onAdReady and onADPresent fire together on load, because the layout is already attached
        // to the window.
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
                // The refresh interval is set to 0 while container is still non-null, since the
                // finally block below drops the reference.
                container.setBannerRefresh(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hwBanner_loadFlag = false;
        try {
            if (mFloatLayout != null) {
                // Removal is posted to the UI thread, so it may happen after this method returns.
                // mFloatLayout is kept, and the parent check makes a second close do nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) mFloatLayout.getParent();
                        if (parent != null) {
                            parent.removeView(mFloatLayout);
                        }
                    }
                });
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
