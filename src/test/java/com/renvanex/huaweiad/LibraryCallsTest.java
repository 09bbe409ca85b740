/*
 * Calls HWAdApi, ShowPermissionDialog and ResourceHelper directly, bypassing the plug-in's job
 * layer, and checks windows, stored choices and rewritten resource fields. The R tests put
 * library-style ids into the library's R class and expect ResourceHelper to replace each one with
 * the game's id of the same name. Fields with no game resource become 0, and array entries follow,
 * through a map from old to new values.
 */
package com.renvanex.huaweiad;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.huawei.hms.ads.splash.R;
import com.renvanex.huaweiad.ui.HWAdApi;
import com.renvanex.huaweiad.ui.ShowPermissionDialog;
import com.renvanex.huaweiad.utils.SharedInfoService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The library's public calls: HWAdApi, ShowPermissionDialog and ResourceHelper.
 */
public class LibraryCallsTest extends PluginTestBase {

    @Test
    public void adApiShowsBannersAndNativeAds() {
        HWAdApi.loadBannerAdV3(game, "banner_slot", "lefttop", "320", "50", "0", "0", "30", "px", "v3");
        WindowManager.LayoutParams panel = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
        // The V3 banner is its own window, placed by gravity from lefttop and sized 320 by 50 in
        // px.
        assertEquals(asList(Gravity.TOP | Gravity.LEFT, 320, 50), asList(panel.gravity, panel.width, panel.height));
        HWAdApi.closeBannerAdV3();
        assertEquals(0, windows().size());

        HWAdApi.loadBannerAd(game, "no_such_slot", "center", "0", "0", "banner");
        idle();
        // Showing after the failed banner load adds 98010 after the failure.
        HWAdApi.showBannerAd();

        HWAdApi.loadNativeAd(game, "native_big_img", "center", "0", "0", "native");
        idle();
        HWAdApi.showNativeAd(false, 300, 60, "true", "native");
        // This show call gives close_layout a background color of rgb(188, 210, 238).
        assertEquals(Color.rgb(188, 210, 238), ((ColorDrawable) shown("close_layout").getBackground()).getColor());
        List<String> results = results();
        // Entries 4 to 8 skip the V3 banner's reports and start with the failed banner's result.
        assertEquals(asList("98002 BANNERAD|204", "98010 BANNERAD", "98009 NATIVAD", "98004 NATIVAD", "98011 NATIVAD"),
                results.subList(4, 9));
    }

    @Test
    public void permissionDialogStoresTheAnswer() {
        ShowPermissionDialog.start(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(id("hw_show_permission_check_box"))).setChecked(true);
        // With the box checked, Agree stores both flags as true.
        dialog.findViewById(id("hw_show_permission_ok")).performClick();
        SharedInfoService shared = SharedInfoService.getInstance(game);
        assertEquals(asList(true, true), asList(shared.getIsAgreeProtocol(), shared.getNotprompt()));

        ShowPermissionDialog.start(game);
        ShadowDialog.getLatestDialog().findViewById(id("hw_show_permission_cancel")).performClick();
        // Disagree clears both flags, including the don't-ask-again flag set just before, and
        // closes the dialog.
        assertEquals(asList(false, false), asList(shared.getIsAgreeProtocol(), shared.getNotprompt()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resourceHelperRemapsIdsAndStyleablesOnTheFirstContextChange() {
        // A new plug-in instance, whose first onContextChanged is expected to remap even though
        // the base's instance already did.
        HuaweiAdInterface fresh = new HuaweiAdInterface();
        fresh.onInit(game);
        R.attr.hiad_splash_attr = 0x7f010001;
        R.id.splash_ad_view = 0x7f0f0001;
        R.styleable.PPSSplashView[0] = 0x7f010001;
        fresh.onContextChanged(game);
        assertEquals(id("splash_ad_view"), R.id.splash_ad_view);
        // The game has no attr of this name, so it becomes 0, and the styleable entry holding the
        // same old value is mapped to 0 too.
        assertEquals(0, R.attr.hiad_splash_attr);
        assertArrayEquals(new int[]{0}, R.styleable.PPSSplashView);

        R.id.splash_ad_view = 1;
        // A later context change leaves the fields untouched, so the remap happens once per
        // instance.
        fresh.onContextChanged(game);
        assertEquals(1, R.id.splash_ad_view);
    }

    @Test
    public void resourceHelperLooksUpAndReplacesIds() {
        assertEquals(id("banner_ad_container"), ResourceHelper.getId(game, "banner_ad_container", "id"));
        // getId answers 0 for a name the game does not have.
        assertEquals(0, ResourceHelper.getId(game, "no_such_view", "id"));

        Map<Object, Integer> map = new HashMap<>();
        R.id.splash_ad_view = 5;
        // setIds records old value 5 mapped to the game's splash_ad_view id, and setArrayFields
        // then turns 5 in the array into that same id.
        ResourceHelper.setIds(game, R.id.class, map);
        assertEquals(id("splash_ad_view"), R.id.splash_ad_view);
        R.styleable.PPSSplashView[0] = 5;
        ResourceHelper.setArrayFields(game, R.styleable.class, map);
        assertEquals(id("splash_ad_view"), R.styleable.PPSSplashView[0]);
        // A second pass leaves the already rewritten entry unchanged.
        ResourceHelper.setArrayFields(game, R.styleable.class, map);
        assertEquals(id("splash_ad_view"), R.styleable.PPSSplashView[0]);
    }
}
