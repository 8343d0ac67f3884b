/*
 * Shows a Mapbox map whose style follows TransportListFragment.isDay: streets by day, dark
 * otherwise. Once the map is ready, and only if this fragment's "type" argument matches the type
 * held by the shared TransportConfiguration (ignoring case), it draws each configured line as a
 * polyline with a marker per station. It then draws each zone as a filled polygon. The lifecycle
 * overrides forward each callback to the MapView, which needs them to run.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.Line;
import ae.cynerix.zennetec.contentfulpages.models.Station;
import ae.cynerix.zennetec.contentfulpages.models.TransportConfiguration;
import ae.cynerix.zennetec.contentfulpages.models.Zone;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: This fragment is used to display a map view on page
 */
public class MapViewFragment extends Fragment {

    public static final String TAG = "MapViewFragment";


    MapView mapView;

    /**
     * Stays empty when the fragment has no arguments, so overlays are then drawn only if the
     * configuration type is also empty.
     */
    String strType = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs before the layout is inflated, so the account token is registered before the
        // MapView inside the layout is built.
        MapboxAccountManager.start(getActivity(), getResources().getString(R.string.mapbox_token));

        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        mapView = (MapView) rootView.findViewById(R.id.mapview);

        Bundle args = getArguments();
        if (args != null) {
            strType = args.getString("type");
        }

        // Must run before getMapAsync so the MapView can start with any saved state.
        mapView.onCreate(savedInstanceState);

        // The callback runs later, once the map is loaded, so strType has already been read from
        // the arguments by then.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {

                if (TransportListFragment.isDay) {
                    mapboxMap.setStyleUrl("mapbox://styles/mapbox/streets-v9");
                } else {
                    mapboxMap.setStyleUrl("mapbox://styles/mapbox/dark-v9");
                }

                String configType = TransportConfiguration.getTransportConfigInstance().strType;
                if (strType.equalsIgnoreCase(configType)) {
                    drawPolyLine(mapboxMap);
                    drawPolygon(mapboxMap);
                }
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed in onDestroyView rather than onDestroy because onCreateView builds a new
        // MapView each time the view is recreated.
        mapView.onDestroy();
    }


    /**
     * purpose - method is used to draw polygon on the map
     *
     * @param mapboxMap - the reference of the MapboxMap
     */
    private void drawPolygon(MapboxMap mapboxMap) {
        List<LatLng> polygon = new ArrayList<LatLng>();
        String strColor = "";
        try {
            ArrayList<Zone> arlZones = TransportConfiguration.getTransportConfigInstance().arlZones;
            for (Zone currZone : arlZones) {
                // A fresh list per zone, so each polygon holds only its own zone's points.
                polygon = new ArrayList<LatLng>();
                ArrayList<LatLng> arlLatlng = currZone.arlLatLng;
                for (LatLng currLatlng : arlLatlng) {
                    polygon.add(currLatlng);
                }

                strColor = currZone.strColor;

                // The colour string is "r,g,b,a". Alpha is cast to int, so it is read on Color.argb's
                // 0–255 scale: "255,0,0,128" gives half-opaque red. With no zones no polygon is
                // drawn; with a malformed string, parsing throws, the catch below logs it, and no
                // further polygon is drawn.
                String[] arrColors = strColor.split(",");
                int red = Integer.parseInt(arrColors[0]);
                int green = Integer.parseInt(arrColors[1]);
                int blue = Integer.parseInt(arrColors[2]);
                float alpha = Float.parseFloat(arrColors[3]);

                mapboxMap.addPolygon(new PolygonOptions()
                        .addAll(polygon)
                        .fillColor(Color.argb((int) alpha, red, green, blue)));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * purpose - method is used to draw the lines and their station markers on the map
     *
     * @param mapboxMap - the reference of the MapboxMap
     */
    private void drawPolyLine(MapboxMap mapboxMap) {

        ArrayList<Line> arlLines = TransportConfiguration.getTransportConfigInstance().arlLines;
        String strColor = "";
        Integer RED = 0, GREEN = 0, BLUE = 0;
        Float ALPHA = 0.0f;
        try {
            // The colour string is parsed as "r,g,b,a" here too, so a malformed one throws and the
            // catch ends drawing for this line and all later ones.
            for (Line currLine : arlLines) {
                strColor = currLine.strColor;
                String[] arrColor = strColor.split(",");
                RED = Integer.parseInt(arrColor[0]);
                GREEN = Integer.parseInt(arrColor[1]);
                BLUE = Integer.parseInt(arrColor[2]);
                ALPHA = Float.parseFloat(arrColor[3]);

                ArrayList<LatLng> arlLocations = new ArrayList<>();

                ArrayList<Station> arlStations = currLine.arlStations;

                // Each station becomes a marker titled with its title and description, and also a
                // polyline point in list order. A line with no stations adds no markers and an
                // empty point array.
                for (int i = 0; i < arlStations.size(); i++) {
                    Station currStation = arlStations.get(i);
                    LatLng stationLatLng = currStation.location;
                    arlLocations.add(stationLatLng);

                    mapboxMap.addMarker(new MarkerOptions()
                            .position(stationLatLng)
                            .title(currStation.strTitle)
                            .snippet(currStation.strDescription));
                }

                LatLng[] pointsArray = arlLocations.toArray(new LatLng[arlLocations.size()]);
                // The polyline colour comes from the title, not the parsed colour. "Red Line" in
                // any case gives Color.RED, and every other line gives Color.GREEN, both 5 wide.
                if (currLine.strTitle.equalsIgnoreCase("red line")) {
                    mapboxMap.addPolyline(new PolylineOptions()
                            .add(pointsArray)
                            .color(Color.RED)
                            .width(5));
                } else {
                    mapboxMap.addPolyline(new PolylineOptions()
                            .add(pointsArray)
                            .color(Color.GREEN)
                            .width(5));
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
