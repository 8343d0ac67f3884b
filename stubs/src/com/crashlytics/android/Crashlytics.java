// Stand-in for the Crashlytics crash kit: logs uncaught exceptions through android.util.Log.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

    /** Called once by Fabric.with: logs every crash, then hands it to the previous handler. */
    public void start(Context context) {
        final String app = context.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("Crashlytics", "Crash in " + app + " on thread " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
