/*
 * Runs each job that the game asks of the plug-in through HuaweiAdInterface and checks the result
 * log and what is on screen. Banners show as part of their load, while native and video ads need
 * an idle main looper between load and show. Native panels are windows of their own, but the V2
 * native ad lives in the game activity's view tree. The agreement jobs read or write
 * SharedInfoService and report either 98020 or 98021 with their messages.
 */
package com.renvanex.huaweiad;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanex.huaweiad.utils.SharedInfoService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job that the game calls through the host.
 */
public class PluginJobsTest extends PluginTestBase {

    @Test
    public void bannerIsShownAndClosed() {
        plugin.loadBanner("centertop", "0", "0");
        assertEquals(asList("98009 BANNERAD", "98004 BANNERAD", "98003 BANNERAD"), results());
        // The stubs banner's text is the container's first child.
        assertEquals("Banner ad", ((TextView) ((ViewGroup) shown("banner_ad_container")).getChildAt(0)).getText());

        plugin.closeBanner();
        assertNull(shown("banner_ad_container"));
    }

    @Test
    public void bannerV2IsPlacedBySizeAndMarginsAndClosed() {
        plugin.loadBanner("640", "100", "10", "20", "30", "px");
        assertEquals(asList("98009 BANNERAD", "98004 BANNERAD", "98003 BANNERAD"), results());
        ViewGroup banner = (ViewGroup) shown("banner_ad_container");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((View) banner.getParent()).getLayoutParams();
        // Width, height and the left and top margins come through in px; the fifth argument, 30,
        // is not among the checked values.
        assertEquals(asList(640, 100, 10, 20), asList(params.width, params.height, params.leftMargin, params.topMargin));

        plugin.closeBannerV2();
        // Closing empties the container as well as taking it off screen.
        assertEquals(0, banner.getChildCount());
        assertNull(shown("banner_ad_container"));
    }

    @Test
    public void rewardedVideoPlaysOnceAndCloses() {
        plugin.loadVideo();
        idle();
        plugin.showVideo();
        idle();
        plugin.showVideo();
        // The second showVideo, after the ad has played, answers 98010, so a played ad cannot be
        // shown again.
        assertEquals(asList("98009 VIDEO", "98004 VIDEO", "98011 VIDEO", "98003 VIDEO", "98006 VIDEO",
                "98005 VIDEO", "98001 VIDEO", "98010 VIDEO"), results());

        plugin.loadVideo();
        idle();
        // closeVideo drops the loaded, unshown ad, so the show after it adds no report and only
        // the two load codes remain.
        plugin.closeVideo();
        plugin.showVideo();
        List<String> results = results();
        assertEquals(asList("98009 VIDEO", "98004 VIDEO"), results.subList(8, results.size()));
    }

    @Test
    public void nativeAdIsShownInAPanelAndClosed() {
        plugin.loadNative("centertop", "0", "0");
        idle();
        plugin.showNative();
        assertEquals(asList("98009 NATIVAD", "98004 NATIVAD", "98011 NATIVAD"), results());
        assertEquals(1, windows().size());
        assertEquals("Small image ad", ((TextView) shown("ad_title_tv")).getText());

        plugin.closeNative();
        assertEquals(0, windows().size());
    }

    @Test
    public void nativeAdV2IsShownInTheActivityAndClosed() {
        meta("HUAWEI_NATIVE_AD_ID", "native_big_img");
        plugin.loadNativeV2("20", "40");
        idle();
        plugin.showNativeV2("false", "300", "60");
        assertEquals(asList("98009 NATIVAD", "98004 NATIVAD", "98011 NATIVAD", "98003 NATIVAD"), results());
        // No panel window appears, because the V2 ad is added into the game's own content.
        assertEquals(0, windows().size());
        assertNotNull(game.findViewById(id("ad_root_layout")));

        plugin.closeNativeV2();
        assertNull(game.findViewById(id("ad_root_layout")));
        // Closing removes both the ad root and its container from the game.
        assertNull(game.findViewById(id("native_ad_container")));
    }

    @Test
    public void storedAgreementIsReported() {
        plugin.setGetHuaweiAgreeProtocl();
        SharedInfoService.getInstance(game).setIsAgreeProtocl(true);
        // The same call first reports the refusal and, once agreement is stored, reports 98020.
        plugin.setGetHuaweiAgreeProtocl();
        assertEquals(asList("98021 不同意协议", "98020 同意协议"), results());
    }

    @Test
    public void protocolDialogReportsTheAnswer() {
        plugin.openDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id("hw_show_permission_ok")).performClick();
        // Agree closes the dialog.
        assertFalse(dialog.isShowing());

        plugin.openDialog();
        ShadowDialog.getLatestDialog().findViewById(id("hw_show_permission_cancel")).performClick();
        // Agree reports 98020 and Disagree reports 98021.
        assertEquals(asList("98020 同意协议", "98021 不同意协议"), results());
    }

    @Test
    public void userPermissionStoresTheAgreement() {
        // This one call both reports 98020 and stores the agreement.
        plugin.getUserPermission();
        assertEquals(asList("98020 同意协议"), results());
        assertTrue(SharedInfoService.getInstance(game).getIsAgreeProtocol());
    }

    @Test
    public void channelInfoIsReported() throws Exception {
        // The stubs ads file supplies channel=huawei_appgallery as the channel message.
        assertEquals(asList("98022 channel=huawei_appgallery"), channelInfo());
    }

    @Test
    public void clickedNativeAdIsClosedOnResume() {
        plugin.loadNative("centertop", "0", "0");
        idle();
        plugin.showNative();
        // An unclicked panel stays open across onResume.
        plugin.onResume();
        assertEquals(1, windows().size());

        shown("ad_root_layout").performClick();
        // After a click, the next onResume closes the panel.
        plugin.onResume();
        assertEquals(0, windows().size());
    }
}
