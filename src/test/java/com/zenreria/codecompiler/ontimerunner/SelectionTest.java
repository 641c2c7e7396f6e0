/*
 * Drives the Selection screen under Robolectric: its two cards, what a stored login does on start,
 * the offline dialog's Refresh button and the double back press that exits. Login state is written
 * to shared preferences before the activity is built, and each started screen is read from the
 * application shadow's queue of started intents.
 */
package com.zenreria.codecompiler.ontimerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenreria.codecompiler.ontimerunner.Global_Methods.SharedPreferenceConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SelectionTest extends Phone {

    @Test
    public void loggedOutRiderChoosesLogInOrSignUp() {
        Selection selection = Robolectric.buildActivity(Selection.class).setup().get();
        assertEquals("Log in", ((TextView) selection.findViewById(R.id.tv_selection_customer)).getText().toString());
        assertEquals("Sign up", ((TextView) selection.findViewById(R.id.tv_selection_delivery)).getText().toString());

        // Both cards send "option" = "Delivery": the Log in card opens LogIn and the Sign up card
        // opens SignUp.
        selection.findViewById(R.id.cv_login_customer).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so the next call
        // sees the following one.
        Intent logIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogIn.class.getName(), logIn.getComponent().getClassName());
        assertEquals("Delivery", logIn.getStringExtra("option"));

        selection.findViewById(R.id.cv_login_delivery).performClick();
        Intent signUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignUp.class.getName(), signUp.getComponent().getClassName());
        assertEquals("Delivery", signUp.getStringExtra("option"));
    }

    /**
     * The login flag and the "Catagory" string are written before the activity is built, so its
     * start already sees them; commit writes at once, where apply would write later.
     */
    static Selection loggedInAs(String catagory) {
        Context app = RuntimeEnvironment.getApplication();
        new SharedPreferenceConfig(app).writeLoginStatus(true);
        app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("Catagory", catagory).commit();
        return Robolectric.buildActivity(Selection.class).setup().get();
    }

    @Test
    public void loggedInRiderGoesStraightToThePanel() {
        Selection selection = loggedInAs("Delivery");
        assertEquals(Welcome_Delivery.class.getName(), nextStarted());
        // A rider with a stored login never sees the choice: the panel starts and Selection
        // finishes itself.
        assertTrue(selection.isFinishing());
    }

    @Test
    public void loggedInCustomerStillGetsTheChoice() {
        loggedInAs("Customer").findViewById(R.id.cv_login_customer).performClick();
        assertEquals(LogIn.class.getName(), nextStarted());
    }

    @Test
    public void offlineDialogGoesAwayOnceRefreshFindsTheNetwork() {
        // A null active network is how the shadow reports no connection, so the dialog shows
        // during setup.
        SplashTest.network().setActiveNetworkInfo(null);
        Selection selection = Robolectric.buildActivity(Selection.class).setup().get();
        Dialog offline = dialog();
        assertTrue(offline.isShowing());
        offline.findViewById(R.id.btn_positive).performClick();
        // Refresh while still offline keeps the dialog up.
        assertTrue(offline.isShowing());

        SplashTest.network().setActiveNetworkInfo(SplashTest.wifi());
        offline.findViewById(R.id.btn_positive).performClick();
        assertFalse(offline.isShowing());
        assertEquals("Log in", ((TextView) selection.findViewById(R.id.tv_selection_customer)).getText().toString());
    }

    @Test
    public void backTwiceInTimeExits() {
        Selection selection = Robolectric.buildActivity(Selection.class).setup().get();
        selection.onBackPressed();
        // 2100 ms outlasts the exit window, so the next press counts as a first press again and
        // does not finish; the third, right after, does.
        idleFor(2100);
        selection.onBackPressed();
        assertFalse(selection.isFinishing());
        selection.onBackPressed();
        assertTrue(selection.isFinishing());
    }
}
