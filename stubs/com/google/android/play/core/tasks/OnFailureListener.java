/*
 * Part of the stand-in for the Play Store's update service (see AppUpdateManagerFactory).
 */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
