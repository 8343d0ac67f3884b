// Stand-in for the Mapbox class, no renderer: relays the platform LocationManager's fixes to listeners.
package com.mapbox.mapboxsdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationServices {

    private static LocationServices instance;
    private final Context context;
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private final android.location.LocationListener relay = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationListener listener : listeners) {
                listener.onLocationChanged(location);
            }
        }
    };

    private LocationServices(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationServices getLocationServices(Context context) {
        if (instance == null) {
            instance = new LocationServices(context);
        }
        return instance;
    }

    public boolean areLocationPermissionsGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The first listener starts updates from every enabled provider but the passive one. */
    public void addLocationListener(LocationListener listener) {
        // Mapbox adds listeners without starting updates, which only toggleGPS turns on; here the
        // first listener starts them.
        if (listeners.isEmpty()) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, 1000, 0, relay, Looper.getMainLooper());
                }
            }
        }
        // A listener already held is added again and hears each fix twice, where Mapbox skips it.
        listeners.add(listener);
    }

    /** The last listener stops the updates. */
    public void removeLocationListener(LocationListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(relay);
        }
    }
}
