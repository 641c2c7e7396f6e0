/*
 * Part of the stand-in for the Play Store's update service (see AppUpdateManagerFactory).
 */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    AppUpdateManager() {
    }

    /** Answered later on the main thread, as the Play Store answers; fails when it can't be asked. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        if (AppUpdateManagerFactory.storeMissing) {
            return new Task<>(null, new IllegalStateException("The Play Store can't be reached"));
        }
        return new Task<>(new AppUpdateInfo(AppUpdateManagerFactory.updateAvailable
                ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE), null);
    }
}
