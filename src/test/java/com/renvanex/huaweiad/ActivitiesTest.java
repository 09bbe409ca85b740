/*
 * Drives ProtocolActivity and HWSplashAdActivity through Robolectric and checks which activity
 * each one starts next. ProtocolActivity either shows the agreement dialog or, when the
 * don't-ask-again choice is stored, goes on at once: to the splash when the user agreed and a
 * splash slot is set, otherwise to the game. The splash shows its meta-data texts and leaves for
 * the game when its ad ends, after its own time limit, or when the user comes back to it. The
 * started helper skips the permission request so that each assertion sees a real activity class.
 */
package com.renvanex.huaweiad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvanex.huaweiad.ui.HWSplashAdActivity;
import com.renvanex.huaweiad.ui.ProtocolActivity;
import com.renvanex.huaweiad.utils.PermissionUtil;
import com.renvanex.huaweiad.utils.SharedInfoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two activities that Android starts and their branches.
 */
public class ActivitiesTest extends PluginTestBase {

    private static final String SPLASH = HWSplashAdActivity.class.getName();
    /**
     * The class named by HUAWEIAD_MAIN_ACTIVITY in the base's meta-data; no such class has to
     * exist, because only the started intent is checked.
     */
    private static final String GAME = "com.example.GameActivity";

    @Test
    public void protocolActivityAsksForTheAgreementThenShowsTheSplash() {
        // With both permissions already granted, Agree goes straight to the splash instead of
        // asking for permissions first.
        shadowOf(game.getApplication()).grantPermissions(PermissionUtil.PERMISSIONS);
        meta("HUAWEIAD_PERMISSION_TITLE", "Game privacy");
        Activity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Game privacy", ((TextView) dialog.findViewById(id("hw_show_permission_title"))).getText());
        assertFalse(((TextView) dialog.findViewById(id("hw_center_content"))).getText().toString().isEmpty());
        assertEquals("Don't ask again", ((CheckBox) dialog.findViewById(id("hw_show_permission_check_box"))).getText());
        assertEquals("Agree", ((Button) dialog.findViewById(id("hw_show_permission_ok"))).getText());
        assertEquals("Disagree", ((Button) dialog.findViewById(id("hw_show_permission_cancel"))).getText());

        dialog.findViewById(id("hw_show_permission_ok")).performClick();
        assertEquals(SPLASH, started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void protocolActivityFollowsTheRememberedChoice() {
        SharedInfoService shared = SharedInfoService.getInstance(game);
        shared.setNotprompt(true);
        shared.setIsAgreeProtocl(true);
        // A remembered agreement, with a splash slot set, goes to the splash.
        assertEquals(SPLASH, started(protocol()));

        // Without a splash slot, the same remembered agreement leads to the game.
        game.getApplicationInfo().metaData.remove("HUAWEI_AD_SPLASH_ID");
        assertEquals(GAME, started(protocol()));

        // A remembered refusal leads to the game even when a slot is set, and none of these three
        // runs shows a dialog.
        shared.setIsAgreeProtocl(false);
        meta("HUAWEI_AD_SPLASH_ID", "splash_slot");
        assertEquals(GAME, started(protocol()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void protocolActivityAsksForPermissionsOrGoesToTheGameOnCancel() {
        Activity activity = protocol();
        // Disagree goes to the game without asking for any permission.
        ShadowDialog.getLatestDialog().findViewById(id("hw_show_permission_cancel")).performClick();
        assertEquals(GAME, started(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity = protocol();
        // Agree without granted permissions keeps the activity open and requests exactly
        // PERMISSIONS.
        ShadowDialog.getLatestDialog().findViewById(id("hw_show_permission_ok")).performClick();
        assertFalse(activity.isFinishing());
        assertArrayEquals(PermissionUtil.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Both permissions are denied (-1 is PERMISSION_DENIED), yet the activity still continues
        // to the splash, so a denial does not block the way on.
        activity.onRequestPermissionsResult(0, PermissionUtil.PERMISSIONS, new int[]{-1, -1});
        assertEquals(SPLASH, started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashShowsTheAdThenTheGame() {
        meta("HUAWEIAD_SPLASH_TITLE", "Demo Game");
        meta("HUAWEIAD_SPLASH_CONTENT", "Have fun");
        Activity splash = splash().get();
        assertEquals("Demo Game", ((TextView) splash.findViewById(id("splash_title"))).getText());
        assertEquals("Have fun", ((TextView) splash.findViewById(id("splash_content"))).getText());
        assertFalse(splash.isFinishing());

        // 3000 ms of main-looper time is enough for the default splash slot's ad to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(GAME, started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeavesForTheGameWithoutAnAdAfterTheTimeoutOrOnComingBack() throws Exception {
        // An unknown slot gives no ad, and with HUAWEIAD_MAIN_ACTIVITY removed the splash falls
        // back to the Cocos2d-x activity class.
        meta("HUAWEI_AD_SPLASH_ID", "no_such_slot");
        game.getApplicationInfo().metaData.remove("HUAWEIAD_MAIN_ACTIVITY");
        assertEquals("org.cocos2dx.cpp.AppActivity", started(splash().get()));

        adsFile("long_splash.kind=splash", "long_splash.duration=60000");
        meta("HUAWEI_AD_SPLASH_ID", "long_splash");
        Activity splash = splash().get();
        // The ad would last 60000 ms, but nothing has started at 9000 ms and the game has started
        // by 10000 ms. The splash therefore gives up on its own limit, somewhere after 9 s and by
        // 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("org.cocos2dx.cpp.AppActivity", started(splash));

        ActivityController<HWSplashAdActivity> controller = splash();
        // While stopped, the splash does not leave even after 10 s; restart is what sends it on to
        // the game.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.restart();
        assertEquals("org.cocos2dx.cpp.AppActivity", started(controller.get()));
    }

    private Activity protocol() {
        return Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    }

    private ActivityController<HWSplashAdActivity> splash() {
        // Window focus is given after setup, so the splash runs as a focused, visible activity.
        return Robolectric.buildActivity(HWSplashAdActivity.class).setup().windowFocusChanged(true);
    }

    /** The class of the next activity started, past the system's permission request. */
    private static String started(Activity activity) {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The permission request is recorded as an intent without a component, so such intents are
        // skipped until an activity intent comes. If no start was recorded at all, the intent is
        // null and this line throws.
        while (intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent.getComponent().getClassName();
    }
}
