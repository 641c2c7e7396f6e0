/*
 * Stand-in for the Play Store's update service (Play Core): the served client only talks to the
 * Play Store app, which no machine here has. It answers "no update available"; only a test's own
 * call to setUpdateAvailable makes it offer one, and to setStoreMissing makes it fail.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    static volatile boolean updateAvailable;
    static volatile boolean storeMissing;

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    /** For tests only: nothing in the app calls it. */
    public static void setUpdateAvailable(boolean available) {
        updateAvailable = available;
    }

    /** For tests only: the update request fails, as where the Play Store is missing. */
    public static void setStoreMissing(boolean missing) {
        storeMissing = missing;
    }
}
