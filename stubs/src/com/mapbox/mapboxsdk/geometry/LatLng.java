// Stand-in for the Mapbox class, no renderer: a latitude/longitude pair in degrees.
package com.mapbox.mapboxsdk.geometry;

import android.location.Location;

public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && Double.compare(((LatLng) o).latitude, latitude) == 0
                && Double.compare(((LatLng) o).longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }
}
