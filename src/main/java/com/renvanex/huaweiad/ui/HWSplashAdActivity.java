/*
 * Shows a full-screen splash ad before handing off to the app's main activity. onCreate sets up a
 * fullscreen window with a locked orientation. It skips the ad by calling jump() in multi-window
 * mode or when the ad SDK reports no splash ad for the slot id read from manifest meta-data.
 * Otherwise it configures the PPSSplashView, loads the ad and arms a 10-second timeout message.
 * jump() uses the hasPaused flag so the handoff happens once, and the lifecycle methods set and
 * clear that flag. The target activity name comes from meta-data with a hard-coded fallback, and
 * the launching intent's data URI is forwarded.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvanex.huaweiad.ResourceHelper;
import com.renvanex.huaweiad.common.ResourceManger;
import com.renvanex.huaweiad.utils.HWAdToolUtils;
import com.renvanex.huaweiad.utils.UiHelper;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;

import java.util.ArrayList;
import java.util.List;

public class HWSplashAdActivity extends Activity {


    /**
     * Delay in milliseconds (10 × 1000 = 10,000) before the timeout message fires and forces the
     * handoff if the ad has not been dismissed.
     */
    private static final int AD_TIMEOUT = 10 * 1000;
    private static final int MSG_AD_TIMEOUT = 1001;
    private int deviceType = 4;

    private Handler timeoutHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // The timeout only hands off while this window has focus; a message arriving without
            // focus is dropped and is not re-posted. Returning false lets the Handler fall through
            // to its own handleMessage, which does nothing here.
            if (hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Guards jump(): once true, later jump() calls do nothing. onStop also sets it and onRestart
     * clears it.
     */
    private boolean hasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any ResourceManger.getId lookup below.
        ResourceHelper.initResourceR(HWSplashAdActivity.this);
        HiAd.getInstance(this).initLog(false, Log.INFO);
        // 锁定当前屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(ResourceManger.getId(this, "R.layout.activity_splash"));
        // In multi-window mode no ad is requested and no timeout is armed.
        if (isMultiWin()) {
            // 多任务窗口大小尺寸的限制，跳到主界面
            jump();
            return;
        }

        // 广告方向：0 横屏，1 竖屏
        orientation = UiHelper.isLandscape(HWSplashAdActivity.this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // 0、启用推荐广告信息
        HiAd.getInstance(this).enableUserInfo(true);

        // 1、构造用于拉取广告的AdSlotParam对象
        List<String> adslotIds = new ArrayList<>(1);
        adslotIds.add(getMetaData("HUAWEI_AD_SPLASH_ID")); // 代码位ID，从meta-data读取
        AdSlotParam.Builder builder = new AdSlotParam.Builder();
        // The same builder is built twice, once for the availability check and once for the view,
        // so both see identical slot settings.
        builder.setAdIds(adslotIds)
                .setTest(false)
                .setDeviceType(deviceType)
                .setOrientation(orientation);
        // 2、检查是否有开屏广告可供显示
        HiAdSplash.getInstance(this).setSloganDefTime(2000);
        // When no ad is available the handoff is immediate and the splash view is never
        // configured.
        boolean adAvailable = HiAdSplash.getInstance(this).isAvailable(builder.build());
        if (!adAvailable) {
            // 2.1、没有可显示的开屏广告，不再等待开屏结果，关闭开屏页面
            jump();
            return;
        }
        // 2.2、有可显示的开屏广告，设置布局参数，拉开全屏广告
        PPSSplashView splashView = findViewById(ResourceManger.getId(this, "R.id.splash_ad_view"));

        splashView.setAdSlotParam(builder.build());
        splashView.setSloganResId(ResourceManger.getId(this, "R.drawable.default_slogan"));
        ((TextView) findViewById(ResourceManger.getId(this, "R.id.splash_title"))).setText(HWAdToolUtils.getMetaData(this, "HUAWEIAD_SPLASH_TITLE"));
        ((TextView) findViewById(ResourceManger.getId(this, "R.id.splash_content"))).setText(HWAdToolUtils.getMetaData(this, "HUAWEIAD_SPLASH_CONTENT"));
        splashView.setLogo(findViewById(ResourceManger.getId(this, "R.id.logo")));
        // 3、设置开屏广告监听函数
        splashView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("HWSplashAdActivity", "加载成功");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("HWSplashAdActivity", "加载失败：" + errorCode);
            }

            // 开屏广告隐藏，跳转至主流程
            @Override
            public void onAdDismissed() {
                jump();
            }

        });
        // 4、拉取广告
        splashView.loadAd();

        // Clearing before sending keeps at most one timeout pending.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    /**
     * 调用方法立刻进入下一活动
     */
    private void jump() {
        // Example: the ad is dismissed at 4 s, so jump() sets the flag and starts the next
        // activity; a later callback then finds hasPaused true and returns.
        if (!hasPaused) {
            hasPaused = true;

            toNextActivity();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Entering multi-window mode after launch also abandons the ad.
        if (isMultiWin()) {
            // 多任务窗口大小尺寸的限制，跳到主界面
            jump();
        }
    }

    @Override
    protected void onStop() {
        // Removing the message stops the timeout from firing while stopped, and setting the flag
        // makes ad callbacks arriving now do nothing.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }


    @Override
    protected void onRestart() {
        // Coming back to this screen after leaving it, for example after an ad click opened
        // another screen, skips the ad and goes straight on.
        super.onRestart();
        hasPaused = false;
        jump();
    }

    private boolean isMultiWin() {
        // isInMultiWindowMode only exists from API 24, so the version check must run first.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }


    private void toNextActivity() {
        String newActivityName = getGameActivityName();
        Intent intent = new Intent();
        // Passing the launch data URI lets a link that opened the app still reach the main
        // activity.
        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        intent.setClassName(this, newActivityName);
        startActivity(intent);
        finish();
    }


    private String getGameActivityName() {
        // Falls back to a fixed class name when the meta-data entry is missing or empty.
        String activityName = HWAdToolUtils.getMetaData(this, "HUAWEIAD_MAIN_ACTIVITY");
        if (TextUtils.isEmpty(activityName)) {
            activityName = "org.cocos2dx.cpp.AppActivity";
        }
        return activityName;
    }

    /**
     * Returns null when the key is absent or the package lookup fails; a present value is cast to
     * String.
     */
    private String getMetaData(String key) {

        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != appInfo.metaData.get(key)) {
                return (String) appInfo.metaData.get(key);
            } else {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

}
