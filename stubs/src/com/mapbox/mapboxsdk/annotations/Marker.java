// Stand-in for the Mapbox class, no renderer: a marker placed on a map; a new icon redraws the map.
package com.mapbox.mapboxsdk.annotations;

import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    private final long id;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Icon icon;
    private final View mapView;

    public Marker(long id, MarkerOptions options, View mapView) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.mapView = mapView;
    }

    public long getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        // Requests a redraw unconditionally; Mapbox updates the marker through its map, and only
        // when one is set.
        mapView.invalidate();
    }
}
