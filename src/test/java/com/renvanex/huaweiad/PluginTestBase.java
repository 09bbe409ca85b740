package com.renvanex.huaweiad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.renvanex.huaweiad.ui.HWAdApi;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game activity with the ad slots of stubs/ads.properties in its meta-data, and the plug-in
 * started on it as the ymnsdk host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Activity game;
    protected HuaweiAdInterface plugin;

    @Before
    public void startPlugin() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getApplicationInfo().metaData = new Bundle();
        meta("HUAWEI_AD_BANNER_ID", "banner_slot");
        meta("HUAWEI_VIDEO_AD_ID", "reward_slot");
        meta("HUAWEI_NATIVE_AD_ID", "native_small_img");
        meta("HUAWEI_AD_SPLASH_ID", "splash_slot");
        meta("HUAWEIAD_MAIN_ACTIVITY", "com.example.GameActivity");
        plugin = new HuaweiAdInterface();
        plugin.onInit(game);
        plugin.onContextChanged(game);
    }

    /** The ad kinds keep one static instance each; this ends them between tests. */
    @After
    public void closeAds() {
        HWAdApi.closeBannerAd();
        HWAdApi.closeBannerAdV2();
        HWAdApi.closeBannerAdV3();
        HWAdApi.closeVideoAd();
        HWAdApi.closeNativeAd();
        HWAdApi.closeNativeAdV2();
        System.clearProperty("hiad.ads");
    }

    protected void meta(String key, String value) {
        game.getApplicationInfo().metaData.putString(key, value);
    }

    /** Serves the ads of these lines instead of stubs/ads.properties. */
    protected void adsFile(String... lines) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        System.setProperty("hiad.ads", file.getPath());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every result the plug-in handed to the game so far, as "code message". */
    protected static List<String> results() {
        idle();
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(YmnPluginWrapper.RESULT_TAG)) {
            results.add(item.msg);
        }
        return results;
    }

    /** The channel information comes back from a thread of its own. */
    protected List<String> channelInfo() throws Exception {
        plugin.getChannel_info();
        for (int i = 0; i < 200 && results().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return results();
    }

    protected int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /** The plug-in's own windows (panels), without the activities' and dialogs' windows. */
    protected static List<View> windows() {
        idle();
        List<View> windows = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (!root.getClass().getSimpleName().equals("DecorView")) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The shown view with that id name in the plug-in's windows or the game's content, or null. */
    protected View shown(String idName) {
        List<View> roots = windows();
        roots.add(game.getWindow().getDecorView());
        for (View root : roots) {
            View view = root.findViewById(id(idName));
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
