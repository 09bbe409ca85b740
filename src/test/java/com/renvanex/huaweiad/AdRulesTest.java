/*
 * Exercises the plug-in's ad state rules through its game-facing calls and compares the result
 * log, which holds one "code kind" or "code kind|message" line per report, in call order. It
 * covers repeated loads, failed loads and the loads after them, closing from another thread, show
 * calls without a usable ad, the native creative types, clicks and close buttons, panel gravity
 * from a position word, and the channel report. Ad contents come from the stubs ads file or from
 * adsFile lines, chosen by the slot ids in meta-data.
 */
package com.renvanex.huaweiad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvanex.huaweiad.ui.HWAdApi;

import org.junit.Test;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The rules, branches and error paths that the ad jobs rest on.
 */
public class AdRulesTest extends PluginTestBase {

    @Test
    public void secondLoadAnswersLoadingOrLoadedAndStartsNothingNew() {
        plugin.loadBanner("center", "0", "0");
        plugin.loadBanner("center", "0", "0");
        plugin.loadNative("center", "0", "0");
        plugin.loadNative("center", "0", "0");
        plugin.loadVideo();
        plugin.loadVideo();
        idle();
        plugin.loadBanner("center", "0", "0");
        plugin.loadNative("center", "0", "0");
        plugin.loadVideo();
        assertEquals(asList("98009 BANNERAD", "98008 BANNERAD", "98009 NATIVAD", "98008 NATIVAD",
                "98009 VIDEO", "98008 VIDEO", "98004 BANNERAD", "98003 BANNERAD", "98004 NATIVAD",
                "98004 VIDEO", "98007 BANNERAD", "98007 NATIVAD", "98007 VIDEO"), results());
        // Despite the repeated loads, there is exactly one plug-in window.
        assertEquals(1, windows().size());
        // The banner's holder is the only child of its parent, so the repeated loads added no
        // second banner.
        assertEquals(1, ((android.view.ViewGroup) ((View) shown("banner_ad_container").getParent()).getParent()).getChildCount());
    }

    @Test
    public void failedLoadReportsTheErrorAndTheNextLoadStartsAfresh() {
        // A slot the stubs do not serve, an empty native id, and a banner slot used as the video
        // id each end in 98002 with message 204.
        meta("HUAWEI_AD_BANNER_ID", "no_such_slot");
        meta("HUAWEI_NATIVE_AD_ID", "");
        meta("HUAWEI_VIDEO_AD_ID", "banner_slot");
        plugin.loadBanner("center", "0", "0");
        plugin.loadNative("center", "0", "0");
        plugin.loadVideo();
        assertEquals(asList("98009 BANNERAD", "98009 NATIVAD", "98009 VIDEO", "98002 BANNERAD|204",
                "98002 NATIVAD|204", "98002 VIDEO|204"), results());
        // The failed banner leaves nothing shown, and there is no panel window.
        assertEquals(null, shown("banner_ad_container"));
        assertEquals(0, windows().size());

        plugin.loadBanner("center", "0", "0");
        plugin.loadNative("center", "0", "0");
        plugin.loadVideo();
        // Entries 6 to 8 show that, after a failure, each kind starts afresh with 98009 instead of
        // a repeat code.
        assertEquals(asList("98009 BANNERAD", "98009 NATIVAD", "98009 VIDEO"), results().subList(6, 9));

        // The five-argument banner form, with the banner slot still failing, shows nothing either.
        plugin.loadBanner("320", "50", "0", "0", "30");
        assertEquals(null, shown("banner_ad_container"));
        // With no meta-data at all, the banner id cannot be read, and the load still ends in 98002
        // with 204 instead of throwing.
        game.getApplicationInfo().metaData = null;
        plugin.loadBanner("center", "0", "0");
        List<String> results = results();
        assertEquals(asList("98009 BANNERAD", "98002 BANNERAD|204"), results.subList(results.size() - 2, results.size()));
    }

    @Test
    public void closingAFailedAdAgainFromTheGameThreadIsQuiet() throws Exception {
        meta("HUAWEI_NATIVE_AD_ID", "");
        plugin.loadNative("center", "0", "0");
        HWAdApi.loadBannerAdV3(game, "no_such_slot", "lefttop", "320", "50", "0", "0", "30", "px", "v3");
        idle();
        // Both ads have already failed when these closes run off the main thread, as a game thread
        // would call them; the test requires only that no window remains.
        Thread gameThread = new Thread(() -> {
            plugin.closeNative();
            HWAdApi.closeBannerAdV3();
        });
        gameThread.start();
        gameThread.join();
        assertEquals(0, windows().size());
    }

    @Test
    public void nativeResultForAFinishingGameCountsAsEmpty() {
        plugin.loadNative("center", "0", "0");
        // Finishing the game before the main looper runs turns the delivered native result into
        // 98002 with the empty-list message, and no panel is added.
        game.finish();
        assertEquals(asList("98009 NATIVAD", "98002 NATIVAD|广告列表返回为空"), results());
        assertEquals(0, windows().size());
    }

    @Test
    public void showWithoutAUsableAdReportsCheckFail() throws Exception {
        plugin.loadNative("center", "0", "0");
        plugin.showNative();
        plugin.loadVideo();
        plugin.showVideo();
        // A show right after a load, before idling, answers 98010 for both native and video.
        assertEquals(asList("98009 NATIVAD", "98010 NATIVAD", "98009 VIDEO", "98010 VIDEO"), results().subList(0, 4));
        plugin.closeNative();
        plugin.closeVideo();

        // Expired ads, and a native ad without images, load but then fail when shown.
        adsFile("old.kind=native", "old.type=107", "old.images=file:stubs/ad.png", "old.expired=true",
                "bare.kind=native", "bare.type=107", "old_video.kind=reward", "old_video.expired=true");
        meta("HUAWEI_NATIVE_AD_ID", "old");
        meta("HUAWEI_VIDEO_AD_ID", "old_video");
        plugin.loadNative("center", "0", "0");
        plugin.loadVideo();
        idle();
        plugin.showNative();
        plugin.showVideo();
        // A show that fails its check leaves no plug-in window.
        assertEquals(0, windows().size());
        meta("HUAWEI_NATIVE_AD_ID", "bare");
        plugin.loadNative("center", "0", "0");
        idle();
        plugin.showNative();
        List<String> results = results();
        // The bare native ad loads (98004), but its show still answers 98010.
        assertEquals(asList("98010 NATIVAD", "98010 VIDEO", "98009 NATIVAD", "98004 NATIVAD", "98010 NATIVAD"),
                results.subList(results.size() - 5, results.size()));
    }

    @Test
    public void eachCreativeTypeBuildsItsOwnView() throws Exception {
        // Each pair is a native slot of the stubs and a view id that only that creative's layout
        // shows; the loop closes each ad before the next load.
        String[][] types = {{"native_video", "ad_video"}, {"native_big_img", "close_layout"},
                {"native_small_img", "unlike_iv"}, {"native_three_img", "ad_img3_iv"}, {"native_icon", "ad_app_name_tv"}};
        for (String[] type : types) {
            meta("HUAWEI_NATIVE_AD_ID", type[0]);
            plugin.loadNative("center", "0", "0");
            idle();
            plugin.showNative();
            assertNotNull(type[0], shown(type[1]));
            plugin.closeNative();
        }
        // The icon creative shows the download button, while the small-image creative hides it.
        assertEquals(View.VISIBLE, visibilityOfDownloadButton("native_icon"));
        assertEquals(View.GONE, visibilityOfDownloadButton("native_small_img"));

        // A creative type the plug-in has no layout for loads, but its show answers 98010.
        adsFile("odd.kind=native", "odd.type=99", "odd.images=file:stubs/ad.png");
        meta("HUAWEI_NATIVE_AD_ID", "odd");
        plugin.loadNative("center", "0", "0");
        idle();
        plugin.showNative();
        List<String> results = results();
        assertEquals("98010 NATIVAD", results.get(results.size() - 1));
    }

    @Test
    public void bigImageClickAndCloseEndTheAd() {
        meta("HUAWEI_NATIVE_AD_ID", "native_big_img");
        plugin.loadNative("center", "0", "0");
        idle();
        plugin.showNative("true", "300", "60", "big");
        shown("ad_root_layout").performClick();
        // After 98009, 98004, 98011 and 98003, the click adds 98000 and then 98001, and the panel
        // window is gone.
        assertEquals(asList("98009 NATIVAD", "98004 NATIVAD", "98011 NATIVAD", "98003 NATIVAD",
                "98000 NATIVAD", "98001 NATIVAD"), results());
        assertEquals(0, windows().size());

        plugin.loadNative("center", "0", "0");
        idle();
        plugin.showNative("true", "300", "60", "big");
        // The close button ends the ad with 98001 as the last report and also removes the panel.
        shown("close_layout").performClick();
        List<String> results = results();
        assertEquals("98001 NATIVAD", results.get(results.size() - 1));
        assertEquals(0, windows().size());
    }

    @Test
    public void bannerAndNativePanelHaveTheGravityOfTheirPosition() {
        plugin.loadBanner("rightbottom", "10", "20");
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) ((View) shown("banner_ad_container").getParent()).getLayoutParams();
        // rightbottom with 10 and 20 puts the banner's holder at bottom-right, with 10 and 20 as
        // its right and bottom margins and 0 for left and top.
        assertEquals(asList(Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 10, 20),
                asList(banner.gravity, banner.leftMargin, banner.topMargin, banner.rightMargin, banner.bottomMargin));
        plugin.loadNative("centertop", "0", "0");
        // The native panel is a window whose gravity follows the position word: centertop gives
        // top and horizontal centre, and center gives CENTER.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravityOfNativePanel());
        // Without this close, the second load would answer with the repeat code and keep the old
        // top panel.
        plugin.closeNative();
        plugin.loadNative("center", "0", "0");
        assertEquals(Gravity.CENTER, gravityOfNativePanel());
    }

    @Test
    public void channelInfoWithoutAnInstallReferrerIsEmpty() throws Exception {
        adsFile("banner_slot.kind=banner");
        // An ads file without an install referrer gives 98022 with an empty message.
        assertEquals(asList("98022 "), channelInfo());
    }

    private int visibilityOfDownloadButton(String slot) {
        meta("HUAWEI_NATIVE_AD_ID", slot);
        plugin.loadNative("center", "0", "0");
        idle();
        plugin.showNative();
        // The button is reached from the title's root view because shown() returns null for a GONE
        // view, and that would hide the very case being measured.
        int visibility = shown("ad_title_tv").getRootView().findViewById(id("ad_download_btn")).getVisibility();
        plugin.closeNative();
        return visibility;
    }

    private int gravityOfNativePanel() {
        // Panels are WindowManager windows, so their gravity sits in WindowManager.LayoutParams;
        // the first plug-in window is taken as the native panel.
        return ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).gravity;
    }
}
