/*
 * Shows one place from the PlacesInfoList singleton on a Mapbox map and offers driving directions
 * to it. onCreate reads an "index" extra, fills the legend texts, wires the close and directions
 * buttons and logs an Answers event. When the map is ready, onMapReady applies a dark or light
 * style, stores the map and requests or enables user location. It then adds a marker whose pin is
 * a cached thumbnail or a default drawable. Marker clicks only track which marker is selected, and
 * the directions button builds a maps URL from the user location kept by MapUtils and the place
 * coordinates. getMarkerIconTask downloads a bitmap off the UI thread and then adds another marker
 * with it on the stored map.
 */
package ae.cynerix.zennetec.contentfulpages;

import ae.cynerix.zennetec.contentfulpages.models.Place;
import ae.cynerix.zennetec.contentfulpages.models.PlacesInfoList;
import ae.cynerix.zennetec.contentfulpages.utils.MapUtils;
import ae.cynerix.zennetec.contentfulpages.utils.Utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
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

public class PlacesMapViewActivity_orig extends AppCompatActivity {

    /**
     * Map view from the layout; every lifecycle override below forwards to it so the map loads,
     * pauses and releases with the activity.
     */
    MapView mapView;
    /**
     * Assigned in onMapReady. The permission callback and getMarkerIconTask read it, so they need
     * the map to have loaded first.
     */
    MapboxMap map;
    LocationServices locationServices;
    private static final int PERMISSIONS_LOCATION = 0;
    /**
     * The same zoom is used for the first camera on the place and for MapUtils.enableLocation.
     */
    private static final int ZOOM_LEVEL = 8;

    TextView txtPlaceTitle, txtPlaceLocation;
    /**
     * Position of the place in PlacesInfoList, also used as the thumbnail key; it stays -1 without
     * extras, and Bundle.getInt gives 0 when extras exist without the key.
     */
    int index = -1;
    Place currPlace;

    /**
     * Marker the user last selected, or null when none is selected; clicks update it but no icon
     * depends on it.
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
            // The address text sits in its own row inside the legend, so it is looked up through
            // llLocation.
            LinearLayout llLocation = (LinearLayout) llLegend.findViewById(R.id.llLocation);
            txtPlaceTitle = (TextView) llLegend.findViewById(R.id.txtPlaceTitle);
            txtPlaceLocation = (TextView) llLocation.findViewById(R.id.txtPlaceLocation);



            // For "ar", ignoring case, both texts read right to left and the location row also
            // lays out its children from the right.
            if (getResources().getString(R.string.language).equalsIgnoreCase("ar")) {
                txtPlaceTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
                txtPlaceLocation.setTextDirection(View.TEXT_DIRECTION_RTL);
                llLocation.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            Bundle extras = getIntent().getExtras();
            if (extras != null)
                index = extras.getInt("index");


            // The place is resolved before the map callback and button listeners are set, so they
            // can all read currPlace.
            currPlace = PlacesInfoList.getPlacesInfoListInstance().arlPlaces.get(index);


            txtPlaceTitle.setText(currPlace.strTitle);
            txtPlaceLocation.setText(currPlace.strAddress);

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    if(getResources().getString(R.string.mode).equalsIgnoreCase("night"))
                        mapboxMap.setStyleUrl("mapbox://styles/mapbox/dark-v9");
                    else
                        mapboxMap.setStyleUrl("mapbox://styles/mapbox/light-v9");
                    // The map is stored before getUserLocation runs, because that method and the
                    // permission result pass this field to enableLocation.
                    map = mapboxMap;
                    // Enable native location
                    PlacesMapViewActivity_orig.this.getUserLocation();
                    plotCustomMarker(mapboxMap);
                    mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(@NonNull Marker marker) {
                            // Selection toggles without changing icons. The first click selects a
                            // marker, clicking the same marker clears it, and clicking another
                            // marker replaces it. Returning false lets the map still run its
                            // default marker handling.
                            if(PlacesMapViewActivity_orig.this.currSelectedMarker == null)
                            {
                                Log.v("","currMarker null");
                                PlacesMapViewActivity_orig.this.currSelectedMarker = marker;
                            }
                            else if(PlacesMapViewActivity_orig.this.currSelectedMarker.getId() == marker.getId())
                            {
                                PlacesMapViewActivity_orig.this.currSelectedMarker = null;
                            }
                            else
                            {
                                PlacesMapViewActivity_orig.this.currSelectedMarker = marker;
                            }
                            return false;
                        }
                    });


                }
            });

            ImageView imgClose = (ImageView)findViewById(R.id.imgClose);

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            Button btnDirections = (Button)findViewById(R.id.btnDirections);
            btnDirections.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user location is read from the MapUtils singleton at click time; while
                    // it is null, only a toast is shown.
                    Location currUserLocation = MapUtils.getMapUtilsInstance().userCurrLocation;
                    LatLng targetLocation = currPlace.geoLocation;

                    if(currUserLocation!=null) {
                        // Puts start and destination into the URL as latitude,longitude pairs with
                        // driving mode, e.g. saddr=1.5,2.5&daddr=3.5,4.5&mode=driving.
                        String url = "http://maps.google.com/maps?saddr=" + currUserLocation.getLatitude() + "," + currUserLocation.getLongitude() +
                                "&daddr=" + targetLocation.getLatitude() + "," + targetLocation.getLongitude() +"&mode=driving";
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        // resolveActivity returns null when no activity matches. The else branch
                        // then starts an identical ACTION_VIEW intent, and an
                        // ActivityNotFoundException ends in a toast.
                        ComponentName component = intent.resolveActivity(getPackageManager()); // returns null if cannot handle
                        if (component != null) {
                            // start activity
                            startActivity(intent);
                        }
                        else
                        {
                            // open google map in the browser
                            Intent inBrowser = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                startActivity(inBrowser);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(PlacesMapViewActivity_orig.this, "Sorry, no app can show directions.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                        Toast.makeText(PlacesMapViewActivity_orig.this,"Sorry, your current location is unknown. Please try later.",Toast.LENGTH_SHORT).show();
                }
            });


            // log Answers event
            Answers.getInstance().logCustom(new CustomEvent("Place map"));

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
            // onRequestPermissionsResult. Otherwise location is enabled at once on the stored map.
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
            LatLng currLocation = currPlace.geoLocation;

            String strtitle = currPlace.strTitle;

            String strDesc = currPlace.strShortDesc;

            // The camera jumps to the place at ZOOM_LEVEL before the marker is added; any
            // exception in this method is only printed, and then no marker appears.
            CameraPosition position = new CameraPosition.Builder()
                    .target(currLocation) // Sets the new camera position
                    .zoom(ZOOM_LEVEL) // Sets the zoom level
                    .build(); // Creates a CameraPosition from the builder

            mapboxMap.setCameraPosition(position);


            Bitmap bmpIcon = null;
            // A thumbnail is looked up only when the place has a pin URL, keyed by the index as a
            // string, so index 3 gives the key "3".
            if (currPlace.strPinIconUrl != null)
                bmpIcon = MapUtils.getMapUtilsInstance().getThumbnail(""+index,this);

            // Falls back to the default pin when there is no URL or no cached thumbnail; the cast
            // needs a bitmap-backed drawable, or the method throws before adding a marker.
            if(bmpIcon==null || currPlace.strPinIconUrl==null) {
                Drawable iconDrawable = ContextCompat.getDrawable(this, R.drawable.pin_default);
                bmpIcon = ((BitmapDrawable) iconDrawable).getBitmap();
            }
            // Either source is stretched to 300 by 450 pixels without filtering, whatever its
            // aspect ratio.
            Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpIcon, 300, 450, false);

            BitmapDrawable scaledIcon = new BitmapDrawable(bmpScaled);

            Icon newIcon = IconFactory.getInstance(this).fromDrawable(scaledIcon);

            mapboxMap.addMarker(new MarkerOptions()
                    .position(currLocation)
                    .title(strtitle)
                    .snippet(strDesc)
                    .icon(newIcon));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the location request code is handled; any other code does nothing.
            case PERMISSIONS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result, coarse location, is checked, because it is listed
                    // first in the request. The map field was set before the request was made.
                    MapUtils.getMapUtilsInstance().enableLocation(locationServices, map, ZOOM_LEVEL);

                }
                break;
            }
        }
    }


    /**
     * Downloads a pin bitmap from the URL given to execute and, on success, adds a marker at the
     * current place with it; every successful run adds one more marker.
     */
    private class getMarkerIconTask extends AsyncTask<String, Void, Bitmap> {
        // Do the task in background/non UI thread
        @Override
        protected Bitmap doInBackground(String... strURL) {
            // Runs off the UI thread and reads only the first argument, so execute needs at least
            // one URL.
            return Utils.getUtilsInstance().getBitmapFromURL(strURL[0]);
        }

        // After the completion of background task
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap from a failed download adds nothing; this method runs back on the UI
            // thread, where the map is changed.
            if (bitmap != null) {
                try {
                    IconFactory iconFactory = IconFactory.getInstance(PlacesMapViewActivity_orig.this);
                    // Same fixed 300 by 450 pixel size as the pin in plotCustomMarker, scaled
                    // without filtering.
                    int scaleFactorX = 300, scaleFactorY = 450;

                    Bitmap bmpIcon = bitmap;

                    Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpIcon, scaleFactorX, scaleFactorY, false);

                    BitmapDrawable scaledIcon = new BitmapDrawable(bmpScaled);

                    Icon resultIcon = iconFactory.fromDrawable(scaledIcon);

                    LatLng location = PlacesMapViewActivity_orig.this.currPlace.geoLocation;
                    String strtitle = PlacesMapViewActivity_orig.this.currPlace.strTitle;
                    String strDesc = PlacesMapViewActivity_orig.this.currPlace.strShortDesc;


                    // The map field is read when the task completes. If the map has not loaded
                    // yet, the call throws and the exception is only printed.
                    PlacesMapViewActivity_orig.this.map.addMarker(new MarkerOptions()
                            .position(location)
                            .title(strtitle)
                            .snippet(strDesc)
                            .icon(resultIcon));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }
}
