/*
 * Wraps one private preference file holding a single boolean, read with a default of false.
 * Because writeLoginStatus commits, a readLoginStatus from any instance made later sees the new
 * value straight away.
 */
package com.zenreria.codecompiler.ontimerunner.Global_Methods;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the rider's login status in the app's shared preferences; false until written.
 */
public class SharedPreferenceConfig {
    private static final String PREFERENCE = "LoginStatus";
    private static final String LOGIN_STATUS = "login_status";
    private SharedPreferences sharedPreferences;

    public SharedPreferenceConfig(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    public void writeLoginStatus(boolean status) {
        // commit blocks until the value is written, unlike apply.
        sharedPreferences.edit().putBoolean(LOGIN_STATUS, status).commit();
    }

    public boolean readLoginStatus() {
        return sharedPreferences.getBoolean(LOGIN_STATUS, false);
    }
}
