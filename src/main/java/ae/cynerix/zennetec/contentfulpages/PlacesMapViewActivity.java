/*
 * Shows one place from the PlacesInfoList singleton on a Mapbox map. onCreate reads an "index"
 * extra, looks the place up, fills the title and address texts and asks the MapView for its map
 * asynchronously. When the map is ready, onMapReady picks a dark or light style from the mode
 * string and stores the map. It then requests or enables user location, centres the camera on the
 * place and adds one marker. Marker clicks swap icons between a regular and a larger selected
 * bitmap built by getIcon, and the selected marker is kept in a field. The resume, pause, save,
 * low-memory and destroy callbacks are each passed on to the MapView.
 */
package ae.cynerix.zennetec.contentfulpages;

import ae.cynerix.zennetec.contentfulpages.models.Place;
import ae.cynerix.zennetec.contentfulpages.models.PlacesInfoList;
import ae.cynerix.zennetec.contentfulpages.utils.MapUtils;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public class PlacesMapViewActivity extends AppCompatActivity {

    /**
     * Map view from the layout; the activity forwards its lifecycle calls to it, which the view
     * needs in order to load, pause and release the map.
     */
    MapView mapView;
    /**
     * Set only inside onMapReady, so it is null until the map has loaded; getUserLocation and the
     * permission callback both pass it to MapUtils.enableLocation.
     */
    MapboxMap map;
    LocationServices locationServices;
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_LOCATION = 0;
    /**
     * The same zoom is used for the first camera on the place and for MapUtils.enableLocation.
     */
    private static final int ZOOM_LEVEL = 8;
    /**
     * Icon kinds accepted by getIcon; any other value makes getIcon return null.
     */
    private static final int REGULAR_ICON = 0;
    private static final int SELECTED_ICON = 1;

    TextView txtPlaceTitle, txtPlaceLocation, txtPrice;
    /**
     * Position of the place in PlacesInfoList; it stays -1 if the intent carries no extras, and
     * Bundle.getInt gives 0 when extras exist without the key.
     */
    int index = -1;
    Place currPlace;

    /**
     * Marker now drawn with the selected icon, or null when no marker is selected.
     */
    Marker currSelectedMarker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox is started with the access token before setContentView inflates the MapView.
        MapboxAccountManager.start(this, getResources().getString(R.string.mapbox_token));
        // Any exception below is printed, setup stops at the failing step and the activity
        // closes; the map view has had its onCreate by then.
        try {
            setContentView(R.layout.fragment_places_map);

            // Initialize location and map services
            locationServices = LocationServices.getLocationServices(this);

            // Initialize the map view
            mapView = (MapView) findViewById(R.id.mapview);
            mapView.onCreate(savedInstanceState);

            LinearLayout llLegend = (LinearLayout) findViewById(R.id.llLegend);
            txtPlaceTitle = (TextView) llLegend.findViewById(R.id.txtPlaceTitle);
            txtPlaceLocation = (TextView) llLegend.findViewById(R.id.txtPlaceLocation);


            // Only when the language resource equals "ar", ignoring case, are the legend texts
            // laid out right to left.
            if (getResources().getString(R.string.language).equalsIgnoreCase("ar")) {
                txtPlaceTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
                txtPlaceLocation.setTextDirection(View.TEXT_DIRECTION_RTL);
                if (txtPrice != null)
                    txtPrice.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

            Bundle extras = getIntent().getExtras();
            if (extras != null)
                index = extras.getInt("index");


            // The place is looked up before the map callback is registered, so currPlace is
            // already set whenever plotCustomMarker runs.
            currPlace = PlacesInfoList.getPlacesInfoListInstance().arlPlaces.get(index);


            txtPlaceTitle.setText(currPlace.strTitle);
            txtPlaceLocation.setText(currPlace.strAddress);

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    if (getResources().getString(R.string.mode).equalsIgnoreCase("night"))
                        mapboxMap.setStyleUrl("mapbox://styles/mapbox/dark-v9");
                    else
                        mapboxMap.setStyleUrl("mapbox://styles/mapbox/light-v9");
                    // The map is stored before getUserLocation runs, because that method and the
                    // later permission result pass this field to enableLocation.
                    map = mapboxMap;
                    // Enable native location
                    PlacesMapViewActivity.this.getUserLocation();
                    plotCustomMarker(mapboxMap);
                    mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(@NonNull Marker marker) {
                            // Toggles a single selection. With none selected, the clicked marker
                            // turns selected. Clicking the selected one sets it selected, then
                            // back to regular, and clears the field. Clicking another marker
                            // selects it and returns the previous one to regular. For example,
                            // clicks on A, B, B leave both regular and nothing selected.
                            Icon selectedIcon = getIcon(SELECTED_ICON);
                            marker.setIcon(selectedIcon);
                            if (currSelectedMarker == null) {
                                Log.v("", "currMarker null");
                                currSelectedMarker = marker;
                            } else if (currSelectedMarker.getId() == marker.getId()) {
                                Icon regularIcon = getIcon(REGULAR_ICON);
                                Log.v("", "same currMarker");
                                marker.setIcon(regularIcon);
                                currSelectedMarker = null;
                            } else {
                                Log.v("", "new currMarker");
                                Icon regularIcon = getIcon(REGULAR_ICON);
                                currSelectedMarker.setIcon(regularIcon);
                                currSelectedMarker = marker;
                            }
                            // Returning false leaves the click unconsumed, so the map still runs
                            // its default marker handling, such as showing the info window.
                            return false;
                        }
                    });


                }
            });

            ImageView imgClose = (ImageView) findViewById(R.id.imgClose);

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            Button btnDirections = (Button) findViewById(R.id.btnDirections);
            btnDirections.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No action is taken
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }

    }

    /**
     * Enable the location of the user in the map
     */
    private void getUserLocation() {
        try {
            // Asks for both location permissions when they are missing; the answer arrives in
            // onRequestPermissionsResult, which enables location then. Otherwise location is
            // enabled at once on the stored map.
            if (!locationServices.areLocationPermissionsGranted())
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_LOCATION);
            else
                MapUtils.getMapUtilsInstance().enableLocation(locationServices, map, ZOOM_LEVEL);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        String lang = getResources().getString(R.string.language);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Plots the custom marker on the map
     *
     * @param mapboxMap the map to plot the marker on
     */
    private void plotCustomMarker(MapboxMap mapboxMap) {
        try {
            // Any exception while building the camera or marker is only printed, leaving the map
            // without a marker.
            LatLng currLocation = currPlace.geoLocation;

            String strtitle = currPlace.strTitle;

            String strDesc = currPlace.strShortDesc;

            CameraPosition position = new CameraPosition.Builder()
                    .target(currLocation) // Sets the new camera position
                    .zoom(ZOOM_LEVEL) // Sets the zoom level
                    .build(); // Creates a CameraPosition from the builder

            // The camera jumps to the place at ZOOM_LEVEL before the marker is added.
            mapboxMap.setCameraPosition(position);


            // The marker starts with the regular icon, the deselected state that marker clicks
            // toggle from.
            Icon customIcon = getIcon(REGULAR_ICON);

            mapboxMap.addMarker(new MarkerOptions()
                    .position(currLocation)
                    .title(strtitle)
                    .snippet(strDesc)
                    .icon(customIcon));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the icon image to be shown in the map
     *
     * @param type 0 for the regular icon and 1 for the selected type
     * @return the scaled icon, or null if it could not be created
     */
    private Icon getIcon(int type) {
        // Stays null if loading or scaling the drawable fails; the exception is only printed.
        Icon resultIcon = null;
        try {
            IconFactory iconFactory = IconFactory.getInstance(this);
            int scaleFactorX = 0, scaleFactorY=0;
            Drawable iconDrawable=null;


            // Picks the drawable and pixel size: 140 by 180 for regular and 200 by 250 for
            // selected, so a selected pin draws larger.
            switch (type) {
                case REGULAR_ICON:
                    iconDrawable = ContextCompat.getDrawable(this, R.drawable.custom_marker);
                    scaleFactorX = 140;
                    scaleFactorY = 180;
                    break;
                case SELECTED_ICON:
                    iconDrawable = ContextCompat.getDrawable(this, R.drawable.custom_marker_selected);
                    scaleFactorX = 200;
                    scaleFactorY = 250;
                    break;
            }


            // The cast needs a bitmap-backed drawable. A null drawable from an unknown type, or
            // any other drawable class, throws, and the method returns null.
            Bitmap bmpIcon = ((BitmapDrawable) iconDrawable).getBitmap();

            // Scales to fixed pixel sizes without filtering, regardless of the source aspect ratio
            // or screen density.
            Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpIcon, scaleFactorX, scaleFactorY, false);

            BitmapDrawable scaledIcon = new BitmapDrawable(bmpScaled);

            resultIcon = iconFactory.fromDrawable(scaledIcon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultIcon;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled; any other code does nothing.
        switch (requestCode) {
            case PERMISSIONS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result, coarse location, is checked, because it is listed
                    // first in the request. The map field was set in onMapReady before the request
                    // was made.
                    MapUtils.getMapUtilsInstance().enableLocation(locationServices, map, ZOOM_LEVEL);

                }
                break;
            }
        }
    }

}
