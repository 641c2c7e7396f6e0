/*
 * Drives the login screen for the delivery category against a database holding the one rider that
 * storeRider writes. Each test types into the fields with Phone.type and then clicks or
 * long-presses. It then idles the main looper so the database read and the auth callbacks run
 * before it reads errors, started activities, toasts, dialogs and saved preferences. The
 * password-reset tests take the sent code from PhoneAuthProvider.lastCodeSent and type it into the
 * dialog's pin view.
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
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.goodiebag.pinview.Pinview;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.zenreria.codecompiler.ontimerunner.Constructor.USER;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.SharedPreferenceConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogInTest extends Phone {

    static void storeRider(String permission) {
        // Stores the rider under Delivery/<number in country-code form>. The permission flag
        // decides whether login goes through: Y in most tests, N for the refused rider.
        FirebaseDatabase.getInstance().getReference().child("Delivery").child("+8801711111111")
                .setValue(new USER("RIDER ONE", "secret", "+8801711111111", "Mirpur", "token", "Delivery", permission, 0));
    }

    static LogIn open() {
        // The option extra selects the Delivery category, the same node that storeRider writes to.
        return Robolectric.buildActivity(LogIn.class,
                new Intent(RuntimeEnvironment.getApplication(), LogIn.class).putExtra("option", "Delivery")).setup().get();
    }

    static void logIn(LogIn logIn, String number, String password) {
        type(logIn, R.id.et_userId, number);
        type(logIn, R.id.et_password, password);
        logIn.findViewById(R.id.btn_login).performClick();
        // Lets the database lookup started by the click finish before the caller reads the
        // results.
        idle();
    }

    static CharSequence error(LogIn logIn, int id) {
        return ((EditText) logIn.findViewById(id)).getError();
    }

    @Test
    public void allowedRiderLogsIntoThePanel() {
        storeRider("Y");
        LogIn logIn = open();
        // The number is typed with a leading 0, yet the record is keyed by, and UserID is saved
        // in, the country-code form, so the login must convert it.
        logIn(logIn, "01711111111", "secret");
        assertEquals(Welcome_Delivery.class.getName(), nextStarted());
        assertTrue(logIn.isFinishing());
        // The login status is set, and the Login preferences are filled from the stored record:
        // number, name, home and category.
        assertTrue(new SharedPreferenceConfig(logIn).readLoginStatus());
        SharedPreferences login = logIn.getSharedPreferences("Login", Context.MODE_PRIVATE);
        assertEquals("+8801711111111", login.getString("UserID", null));
        assertEquals("RIDER ONE", login.getString("Name", null));
        assertEquals("Mirpur", login.getString("Home", null));
        assertEquals("Delivery", login.getString("Catagory", null));
    }

    @Test
    public void eachWrongFieldGetsItsError() {
        storeRider("Y");
        LogIn logIn = open();
        // The checks run in this order: a too-short number, an empty password, a number with no
        // record, then a wrong password. All four attempts reuse the same screen.
        logIn(logIn, "0171111", "secret");
        assertEquals("Mobile number is invalid", error(logIn, R.id.et_userId));
        logIn(logIn, "01711111111", "");
        assertEquals("Password is required", error(logIn, R.id.et_password));
        logIn(logIn, "01799999999", "secret");
        assertEquals("User doesn't exists", error(logIn, R.id.et_userId));
        logIn(logIn, "01711111111", "wrong");
        assertEquals("Password didn't match", error(logIn, R.id.et_password));
        // None of the failed attempts may start an activity.
        assertNull(nextStarted());
    }

    @Test
    public void riderNotYetAllowedIsSentToSupport() {
        storeRider("N");
        LogIn logIn = open();
        // With permission N, the correct password opens a dialog instead of the panel.
        logIn(logIn, "01711111111", "secret");
        Dialog notAllowed = dialog();
        assertTrue(text(notAllowed, R.id.tv_message_detail).contains("not allow"));
        notAllowed.findViewById(R.id.btn_positive).performClick();
        // The positive button dials support, the negative one closes the screen, and the login
        // status is never set.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        notAllowed.findViewById(R.id.btn_negative).performClick();
        assertTrue(logIn.isFinishing());
        assertFalse(new SharedPreferenceConfig(logIn).readLoginStatus());
    }

    /** A long press on "forget password" with the rider's number; returns the code dialog. */
    static Dialog askForCode() {
        storeRider("Y");
        LogIn logIn = open();
        type(logIn, R.id.et_userId, "01711111111");
        // The reset flow starts on a long press, not on a plain click.
        logIn.findViewById(R.id.tv_forget_password).performLongClick();
        // Lets the rider lookup and the code sending finish, so the code dialog is up when it is
        // returned.
        idle();
        return dialog();
    }

    @Test
    public void forgottenPasswordShowsAfterTheRightCode() {
        Dialog otp = askForCode();
        assertTrue(text(otp, R.id.tv_pass_forget_message).contains("+8801711111111"));

        ((Pinview) otp.findViewById(R.id.forget_otp)).setText(PhoneAuthProvider.lastCodeSent());
        // Typing the last sent code verifies it and reveals the stored password.
        idle();
        assertEquals(View.VISIBLE, otp.findViewById(R.id.ly_showPass).getVisibility());
        assertEquals("secret", text(otp, R.id.tv_forget_password_show));
    }

    /**
     * Unlike askForCode, this stores no rider and does not idle, so each caller decides whether
     * pending work runs before it types a code.
     */
    static LogIn forget(String number) {
        LogIn logIn = open();
        type(logIn, R.id.et_userId, number);
        logIn.findViewById(R.id.tv_forget_password).performLongClick();
        return logIn;
    }

    static void noDialogUp() {
        // Every dialog shown during the test must have been dismissed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void forgottenPasswordFailuresLeaveNoDialogUp() {
        // A number containing a space makes the flow fail early, with a toast that begins with
        // Exception.
        forget("01711 111111");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception"));
        noDialogUp();

        // A number with no record still gets a code. Only after the code is confirmed does the
        // flow report the wrong category and close the dialog.
        forget("01799999999");
        idle();
        ((Pinview) dialog().findViewById(R.id.forget_otp)).setText(PhoneAuthProvider.lastCodeSent());
        idle();
        assertEquals("Wrong catagory selected", ShadowToast.getTextOfLatestToast());
        noDialogUp();

        // Here the code is typed without idling first, so none has been sent yet: the flow asks
        // the user to wait and closes the dialog.
        forget("01799999999");
        ((Pinview) dialog().findViewById(R.id.forget_otp)).setText("123456");
        assertEquals("Wait for the OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void wrongCodeIsRefused() {
        Dialog otp = askForCode();
        // Picks whichever of two fixed codes differs from the sent one, so the typed code can
        // never match by chance.
        String wrong = PhoneAuthProvider.lastCodeSent().equals("000000") ? "111111" : "000000";
        ((Pinview) otp.findViewById(R.id.forget_otp)).setText(wrong);
        idle();
        assertEquals("The code is invalid", ShadowToast.getTextOfLatestToast());
    }
}
