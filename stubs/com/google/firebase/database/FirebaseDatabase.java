/*
 * Replacement for the Firebase Realtime Database and its server (firebase-database is not served
 * here). One JSON-like tree per process, held in memory, stands for the server's state: a node is a
 * TreeMap of children or a leaf (String, Long, Double, Boolean). Only the members that the app
 * calls are here.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root of the tree; every access goes through this lock. */
    final Map<String, Object> root = new TreeMap<>();
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** A key made of the time in fixed-width hex, so that later keys sort after earlier ones. */
    synchronized String nextPushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format("-%016x", lastPushTime);
    }
}
