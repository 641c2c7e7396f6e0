/*
 * Walks the SignUp screen through number entry, code request, code check, the four detail fields
 * and the terms dialog, then reads the stored records back from the in-memory database. The code
 * request and the sign-in both answer later on the main thread, so each step idles the looper
 * before checking which layout shows; the pin gets whatever code PhoneAuthProvider last logged.
 * The failures covered are a taken number, a number with a space, and empty or mismatched fields.
 */
package com.zenreria.codecompiler.ontimerunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.goodiebag.pinview.Pinview;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.zenreria.codecompiler.ontimerunner.Constructor.USER;
import com.zenreria.codecompiler.ontimerunner.Global_Methods.SharedPreferenceConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends Phone {

    /**
     * The "option" extra picks the kind of account, and with it the database branch the record
     * lands under, Delivery or Customer.
     */
    static SignUp open(String option) {
        return Robolectric.buildActivity(SignUp.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUp.class).putExtra("option", option)).setup().get();
    }

    /** Number, code and the four fields, then Sign up; returns the terms dialog. */
    static Dialog fillIn(SignUp signUp, String refer) {
        type(signUp, R.id.et_Number, "01822222222");
        signUp.findViewById(R.id.btn_code).performClick();
        // Idling lets the posted onCodeSent run; only then is the verify layout shown.
        idle();
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.layout_verify).getVisibility());
        ((Pinview) signUp.findViewById(R.id.pin_otp)).setText(PhoneAuthProvider.lastCodeSent());
        // The sixth digit fires the pin listener; idling runs the sign-in's answer, after which
        // the detail fields show.
        idle();
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.layout_info).getVisibility());
        type(signUp, R.id.et_SignUp_Name, "New Rider");
        type(signUp, R.id.et_signUp_password, "pass1");
        type(signUp, R.id.et_signUp_retypePassword, "pass1");
        type(signUp, R.id.et_signUp_Address, "Uttara");
        type(signUp, R.id.et_signUp_reffer, refer);
        signUp.findViewById(R.id.btn_signUp).performClick();
        return dialog();
    }

    @Test
    public void riderSignsUpAndLandsOnThePanel() {
        SignUp signUp = open("Delivery");
        Dialog terms = fillIn(signUp, "");
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.btn_positive).performClick();

        // The typed 01822222222 is stored as +8801822222222, and the name "New Rider" comes back
        // upper-cased.
        USER rider = stored("Delivery/+8801822222222").getValue(USER.class);
        assertEquals("NEW RIDER", rider.getName());
        assertEquals("pass1", rider.getPassword());
        assertEquals("+8801822222222", rider.getMobile());
        assertEquals("Uttara", rider.getAddress());
        assertEquals("Delivery", rider.getCatagory());
        // A rider is stored with permission "N", whereas the customer in the last test gets "Y".
        assertEquals("N", rider.getPermission());

        // Nothing has started by 4.9 s and the panel has by 5.1 s, so the delay is about five
        // seconds; the login flag is saved too.
        idleFor(4900);
        assertNull(nextStarted());
        idleFor(200);
        assertEquals(Welcome_Delivery.class.getName(), nextStarted());
        assertTrue(new SharedPreferenceConfig(signUp).readLoginStatus());
    }

    @Test
    public void takenNumberIsRefused() {
        // The record is written before the screen opens, so the existence check on the code button
        // finds it and the verify layout stays hidden.
        FirebaseDatabase.getInstance().getReference().child("Delivery/+8801822222222")
                .setValue(new USER("OLD", "x", "+8801822222222", "a", "", "Delivery", "Y", 0));
        SignUp signUp = open("Delivery");
        type(signUp, R.id.et_Number, "01822222222");
        signUp.findViewById(R.id.btn_code).performClick();
        idle();
        assertEquals("User already exists", ((EditText) signUp.findViewById(R.id.et_Number)).getError());
        assertEquals(View.GONE, signUp.findViewById(R.id.layout_verify).getVisibility());
    }

    @Test
    public void numberThatGetsNoTextIsRefused() {
        SignUp signUp = open("Delivery");
        // The space makes the number fail PhoneAuthProvider's "+ then digits" check, so
        // onVerificationFailed is posted and shows as a toast starting "Exception".
        type(signUp, R.id.et_Number, "01822 222222");
        signUp.findViewById(R.id.btn_code).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void emptyFieldsAndMismatchAreRefused() {
        SignUp signUp = open("Delivery");
        View button = signUp.findViewById(R.id.btn_signUp);
        // The checks run in order and each stops the click: empty name, then empty retype, then
        // "one" against "two" by toast, then empty address; no terms dialog opens.
        button.performClick();
        assertEquals("Enter your full name", ((EditText) signUp.findViewById(R.id.et_SignUp_Name)).getError());
        type(signUp, R.id.et_SignUp_Name, "A");
        type(signUp, R.id.et_signUp_password, "one");
        button.performClick();
        assertEquals("Retype your password", ((EditText) signUp.findViewById(R.id.et_signUp_retypePassword)).getError());
        type(signUp, R.id.et_signUp_retypePassword, "two");
        button.performClick();
        assertEquals("Both password didn't match", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.et_signUp_retypePassword, "one");
        button.performClick();
        assertEquals("Address is required", ((EditText) signUp.findViewById(R.id.et_signUp_Address)).getError());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void customerWithReferNumberStoresTheReferRecord() {
        SignUp signUp = open("Customer");
        fillIn(signUp, "01933333333").findViewById(R.id.btn_positive).performClick();

        USER customer = stored("Customer/+8801822222222").getValue(USER.class);
        assertEquals("Customer", customer.getCatagory());
        assertEquals("Y", customer.getPermission());
        // The referrer's number gets a REFER node with one pushed child, whose "key" field repeats
        // its own push key.
        DataSnapshot refer = stored("REFER/+8801933333333").getChildren().iterator().next();
        assertTrue(stored("REFER/+8801933333333/" + refer.child("key").getValue(String.class)).exists());
        assertEquals("NEW RIDER", refer.child("name").getValue(String.class));
        assertEquals("+8801822222222", refer.child("mobile").getValue(String.class));
        // A customer goes back to Selection, and SignUp finishes.
        assertEquals(Selection.class.getName(), nextStarted());
        assertTrue(signUp.isFinishing());
    }
}
