/*
 * Stand-in for Firebase Crashlytics, a crash-reporting service. The served SDK needs a Firebase
 * project configuration (google-services) that this app doesn't ship, so this keeps the calls the
 * app makes and writes its log lines to logcat.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }
}
