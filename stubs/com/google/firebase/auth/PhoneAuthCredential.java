/*
 * Part of the stand-in for Firebase phone sign-in (see PhoneAuthProvider): a verification id and
 * the code that the user typed.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
