// Stand-in for the Fabric kit loader: starts each kit once per process.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.HashSet;
import java.util.Set;

public class Fabric {
    private static final Set<Class<?>> started = new HashSet<>();

    public static synchronized void with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            if (started.add(kit.getClass())) {
                kit.start(context);
            }
        }
    }
}
