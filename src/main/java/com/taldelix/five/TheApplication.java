/*
 * Keeps the running Application in a static field, set in onCreate, for code without a Context
 * such as ThePreference.
 */
package com.taldelix.five;

import android.app.Application;

public class TheApplication extends Application {

    private static TheApplication instance;

    public static TheApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
