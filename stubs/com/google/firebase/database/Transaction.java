/*
 * Part of the replacement for the Firebase Realtime Database (see FirebaseDatabase): what a
 * transaction's handler returns, and the handler itself.
 */
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    /** Stores the data as the handler left it. */
    public static Result success(MutableData data) {
        return new Result(data);
    }

    /** Leaves the node as it is. */
    public static Result abort() {
        return new Result(null);
    }

    public static class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
