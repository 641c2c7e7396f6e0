/*
 * Part of the stand-in for Firebase phone sign-in (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

public interface AuthResult {
}
