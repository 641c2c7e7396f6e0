/*
 * Runs the Splash screen with the network and the update check set per test. Online with no
 * update, it opens Selection after about two seconds; offline, it shows a Refresh/exit dialog;
 * with an update offered, it shows an Update/later dialog. The update answers come from
 * AppUpdateManagerFactory's static flags, which noUpdate resets after each test.
 */
package com.zenreria.codecompiler.ontimerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashTest extends Phone {

    /**
     * The shadow of the app's ConnectivityManager, shared with SelectionTest to switch the network
     * off and on.
     */
    static ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }

    /**
     * The flags are static fields, which Robolectric's per-test reset does not touch; without
     * this, an offered update or a missing store would leak into later tests.
     */
    @After
    public void noUpdate() {
        AppUpdateManagerFactory.setUpdateAvailable(false);
        AppUpdateManagerFactory.setStoreMissing(false);
    }

    @Test
    public void onlineWithoutUpdateOpensSelectionAfterTwoSeconds() {
        Robolectric.buildActivity(Splash.class).setup();
        idleFor(1900);
        // Nothing has started by 1.9 s and Selection has by 2.1 s, so the delay is about two
        // seconds.
        assertNull(nextStarted());
        idleFor(200);
        assertEquals(Selection.class.getName(), nextStarted());
    }

    @Test
    public void withoutTheStoreTheAppGoesOn() {
        // getAppUpdateInfo then returns a failed Task, and the splash still moves on to Selection.
        AppUpdateManagerFactory.setStoreMissing(true);
        Robolectric.buildActivity(Splash.class).setup();
        idleFor(2100);
        assertEquals(Selection.class.getName(), nextStarted());
    }

    @Test
    public void offlineDialogRefreshesAndExits() {
        network().setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog offline = dialog();
        assertTrue(text(offline, R.id.tv_message_detail).startsWith("No internet"));
        assertEquals("Refresh", text(offline, R.id.btn_positive));

        network().setActiveNetworkInfo(wifi());
        // Refresh with the network back closes the dialog, and the usual start continues.
        offline.findViewById(R.id.btn_positive).performClick();
        assertFalse(offline.isShowing());
        idleFor(2600);
        assertEquals(Selection.class.getName(), nextStarted());

        // The exit button on the same dialog finishes the splash.
        offline.findViewById(R.id.btn_negative).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offeredUpdateOpensStorePageOrGoesOnLater() {
        AppUpdateManagerFactory.setUpdateAvailable(true);
        Robolectric.buildActivity(Splash.class).setup();
        // The update answer is posted to the main looper, so the looper must idle before the
        // dialog exists.
        idle();
        Dialog update = dialog();
        assertTrue(update.isShowing());
        assertEquals("Update", text(update, R.id.btn_positive));

        update.findViewById(R.id.btn_positive).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update opens the Play Store page for the app's own package by market URI, and the start
        // still reaches Selection afterwards.
        assertEquals("market://details?id=com.zenreria.codecompiler.ontimerunner", store.getDataString());
        idleFor(2100);
        assertEquals(Selection.class.getName(), nextStarted());

        // The later button also goes on to Selection.
        update.findViewById(R.id.btn_negative).performClick();
        idleFor(2100);
        assertEquals(Selection.class.getName(), nextStarted());
    }
}
