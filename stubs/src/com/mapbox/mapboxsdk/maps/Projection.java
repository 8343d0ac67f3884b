// Stand-in for the Mapbox class, no renderer: Web Mercator between LatLng and MapView pixels (512 dp world at zoom 0).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private final MapView mapView;
    private final MapboxMap map;

    Projection(MapView mapView, MapboxMap map) {
        this.mapView = mapView;
        this.map = map;
    }

    /**
     * Ignores the camera's bearing and tilt, which the Mapbox projection takes into account.
     */
    public PointF toScreenLocation(LatLng location) {
        double size = worldSize();
        LatLng target = map.getCameraPosition().target;
        return new PointF((float) ((x(location) - x(target)) * size + mapView.getWidth() / 2.0),
                (float) ((y(location) - y(target)) * size + mapView.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        double size = worldSize();
        LatLng target = map.getCameraPosition().target;
        double x = x(target) + (point.x - mapView.getWidth() / 2.0) / size;
        double y = y(target) + (point.y - mapView.getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    private double worldSize() {
        CameraPosition camera = map.getCameraPosition();
        return 512 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private static double x(LatLng location) {
        return (location.getLongitude() + 180) / 360;
    }

    private static double y(LatLng location) {
        double sin = Math.sin(Math.toRadians(location.getLatitude()));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
