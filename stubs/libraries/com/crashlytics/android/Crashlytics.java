// Stand-in for Crashlytics, a plain stand-in: a reported exception goes to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "exception reported", throwable);
    }
}
