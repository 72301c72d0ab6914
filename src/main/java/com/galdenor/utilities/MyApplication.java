package com.galdenor.utilities;

import android.app.Application;
import android.util.Log;

/**
 * The application. Its tracking calls stand in for an analytics service, which can't be had
 * here: they log what they are given.
 */
public class MyApplication extends Application {

    private static final String TAG = "Tracker";
    private static MyApplication sInstance;

    public static synchronized MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public void trackException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
