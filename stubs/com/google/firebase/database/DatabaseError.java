/*
 * Part of the replacement for the Firebase Realtime Database (see FirebaseDatabase). The replacement
 * has no access rules and no network, so it never cancels a read and never makes one of these.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
