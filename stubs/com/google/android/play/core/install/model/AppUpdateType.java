/*
 * Part of the stand-in for the Play Store's update service (see AppUpdateManagerFactory), with Play
 * Core's value.
 */
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
