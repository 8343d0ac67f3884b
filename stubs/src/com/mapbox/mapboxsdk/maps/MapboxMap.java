// Stand-in for the Mapbox class, no renderer: keeps the camera, style, annotations and listeners its MapView draws and taps.
package com.mapbox.mapboxsdk.maps;

import android.location.Location;
import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationListener;
import com.mapbox.mapboxsdk.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {

    private final MapView mapView;
    private final Projection projection;
    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    final List<PolygonOptions> polygons = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    String styleUrl;
    OnMarkerClickListener onMarkerClickListener;
    OnMapClickListener onMapClickListener;
    boolean myLocationEnabled;
    Location myLocation;
    private long nextMarkerId;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(mapView, this);
    }

    /**
     * Only stores the URL and redraws; unlike the Mapbox SDK, which fetches and loads the style,
     * nothing is downloaded here.
     */
    public void setStyleUrl(String url) {
        styleUrl = url;
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(@NonNull CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        mapView.invalidate();
    }

    public Projection getProjection() {
        return projection;
    }

    public Marker addMarker(@NonNull MarkerOptions markerOptions) {
        Marker marker = new Marker(nextMarkerId++, markerOptions, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Returns nothing, whereas the Mapbox SDK's addPolyline returns the Polyline it adds; here the
     * options object itself is kept.
     */
    public void addPolyline(@NonNull PolylineOptions polylineOptions) {
        polylines.add(polylineOptions);
        mapView.invalidate();
    }

    /**
     * Likewise returns no Polygon, unlike the Mapbox SDK.
     */
    public void addPolygon(@NonNull PolygonOptions polygonOptions) {
        polygons.add(polygonOptions);
        mapView.invalidate();
    }

    public void removeAnnotations() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        mapView.invalidate();
    }

    public void clear() {
        removeAnnotations();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Shows the device's location as a dot once a fix arrives. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !myLocationEnabled) {
            LocationServices.getLocationServices(mapView.getContext()).addLocationListener(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    mapView.invalidate();
                }
            });
        }
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }
}
