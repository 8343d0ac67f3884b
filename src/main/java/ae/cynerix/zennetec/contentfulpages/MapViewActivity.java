/*
 * Shows transit lines and stations on a Mapbox map over a day or night window background. onCreate
 * starts the Mapbox account, sets the background through Picasso, binds the legend and station
 * details panel, reads the "type" extra and waits for the map asynchronously. When the map is
 * ready it picks a style from TransportListFragment.isDay and enables user location. It draws the
 * lines and markers only if the requested type equals TransportConfiguration's type. Each marker
 * stores its line colour in the title and its station index in the snippet, and the marker click
 * handler uses these to find the Station and fill the panel. currSelectedMarker is the single
 * highlighted marker, shared by the map, panel and marker click handlers.
 */
package ae.cynerix.zennetec.contentfulpages;

import ae.cynerix.zennetec.contentfulpages.fragments.TransportListFragment;
import ae.cynerix.zennetec.contentfulpages.models.Line;
import ae.cynerix.zennetec.contentfulpages.models.Station;
import ae.cynerix.zennetec.contentfulpages.models.TransportConfiguration;
import ae.cynerix.zennetec.contentfulpages.utils.MapUtils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class MapViewActivity extends AppCompatActivity
{
    /**
     * Zoom used when centring on the user's location; tram maps use 12 instead, but only in
     * getUserLocation.
     */
    private static final int ZOOM_LEVEL = 10;
    /**
     * Icon kind codes passed to MapUtils.getIcon.
     */
    private static final int REGULAR_ICON = 0;
    private static final int SELECTED_ICON = 1;
    RelativeLayout relDetails;
    LocationServices locationServices;
    MapView mapView;
    MapboxMap map;
    /**
     * The marker currently drawn with the selected icon, or null when none is.
     */
    Marker currSelectedMarker;
    LinearLayout llLegend;
    LinearLayout llRedLine,llGreenLine;
    TextView txtStation;
    /**
     * Map type from the "type" extra; it decides whether lines are drawn, whether the metro legend
     * shows, the zoom and the analytics event.
     */
    String strType="";
    /**
     * Set by drawPolyLine; the marker click handler searches it to turn a marker back into its
     * Station.
     */
    ArrayList<Line> arlLines;
    /**
     * Request code that onRequestPermissionsResult matches to the location permission request.
     */
    private static final int PERMISSIONS_LOCATION = 0;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the bitmap arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // The loaded bitmap becomes the window's decor view background, behind the whole
            // layout.
            getWindow().getDecorView().setBackground(drawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The Mapbox account has to be started with the token before setContentView inflates the
        // MapView.
        MapboxAccountManager.start(this, getResources().getString(R.string.mapbox_token));
        try {

            if (!isNightModeOn())
                setPrimaryBackground(R.drawable.bg_sidemenu);
            else
                setPrimaryBackground(R.drawable.bg_sidemenu_night);

            setContentView(R.layout.fragment_map);

            locationServices = LocationServices.getLocationServices(this);

            mapView = (MapView) findViewById(R.id.mapview);

            llLegend = (LinearLayout)findViewById(R.id.llLegend);
            llRedLine = (LinearLayout)llLegend.findViewById(R.id.llRedLine);
            llGreenLine = (LinearLayout)llLegend.findViewById(R.id.llGreenLine);

            relDetails = (RelativeLayout)findViewById(R.id.relDetails);

            txtStation = (TextView)relDetails.findViewById(R.id.txtMapStationName);
            final ImageView imgRelBanner = (ImageView) relDetails.findViewById(R.id.imgRelBanner);

            if(this.getResources().getString(R.string.language).equalsIgnoreCase("ar"))
            {
                relDetails.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // A horizontal scale of -1 mirrors the banner image for the right-to-left layout.
                imgRelBanner.setScaleX(-1);

                txtStation.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

            // Tapping the details panel hides it and restores the regular icon on the highlighted
            // marker.
            relDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    relDetails.setVisibility(View.GONE);
                    Icon regularIcon = MapUtils.getMapUtilsInstance().getIcon(REGULAR_ICON , MapViewActivity.this);
                    if(currSelectedMarker!=null)
                        currSelectedMarker.setIcon(regularIcon);
                }
            });

            Bundle extras = getIntent().getExtras();
            if (extras != null)
                strType = extras.getString("type");

            // The Bundle is forwarded to the MapView before getMapAsync, as its lifecycle
            // requires.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {

                    if(TransportListFragment.isDay)
                        mapboxMap.setStyleUrl("mapbox://styles/sampleaccount/ciuqsov2c00rb2jmlsb3msm0k");
                    else
                        mapboxMap.setStyleUrl("mapbox://styles/sampleaccount/ciuqsqs1600bp2jodp5wgyvd8");

                    // map must be set before getUserLocation and drawPolyLine, because
                    // plotCustomMarker and enableLocation read the field rather than the
                    // parameter.
                    map = mapboxMap;
                    getUserLocation();
                    String configType = TransportConfiguration.getTransportConfigInstance().strType;
                    // If the requested type differs from the loaded configuration's type, no lines
                    // or markers are drawn and arlLines stays unset.
                    if(strType.equalsIgnoreCase(configType))
                        drawPolyLine(mapboxMap);

                    // Red and green legend entries apply only to metro maps.
                    if(strType.equalsIgnoreCase("metro"))
                    {
                        llRedLine.setVisibility(View.VISIBLE);
                        llGreenLine.setVisibility(View.VISIBLE);
                    }else
                    {
                        llRedLine.setVisibility(View.GONE);
                        llGreenLine.setVisibility(View.GONE);
                    }

                    mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener()
                    {
                        @Override
                        public void onMapClick(@NonNull com.mapbox.mapboxsdk.geometry.LatLng point) {

                            // A tap on empty map acts only while the panel is open: it closes the
                            // panel and un-highlights the marker.
                            if(relDetails.getVisibility() == View.VISIBLE)
                            {
                                relDetails.setVisibility(View.GONE);
                                Icon regularIcon = MapUtils.getMapUtilsInstance().getIcon(REGULAR_ICON , MapViewActivity.this);
                                if(currSelectedMarker!=null)
                                    currSelectedMarker.setIcon(regularIcon);
                            }

                        }
                    });

                    mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(@NonNull Marker marker)
                        {
                            // The marker title holds the line colour and the snippet the station's index in that line
                            Station currStation=null;
                            // For example, a marker titled "red" with snippet "3" resolves to
                            // index 3 in the stations of the line whose strColor equals "red",
                            // ignoring case.
                            for(Line currLine : arlLines)
                            {
                                if(currLine.strColor.equalsIgnoreCase(marker.getTitle()))
                                {
                                    currStation = currLine.arlStations.get(Integer.parseInt(marker.getSnippet()));
                                    break;
                                }
                            }

                            String strStnId = currStation.strStationId;
                            Icon iconSelected;

                            // A per-station thumbnail is preferred as the selected icon; the
                            // generic selected icon is the fallback.
                            Bitmap bmpIcon = MapUtils.getMapUtilsInstance().getThumbnail(strStnId, MapViewActivity.this);
                            if(bmpIcon != null)
                            {
                                IconFactory iconFactory = IconFactory.getInstance(MapViewActivity.this);
                                iconSelected = iconFactory.fromBitmap(bmpIcon);
                            }
                            else {
                                iconSelected = MapUtils.getMapUtilsInstance().getIcon(SELECTED_ICON, MapViewActivity.this);
                            }
                            Icon iconUnselected = MapUtils.getMapUtilsInstance().getIcon(REGULAR_ICON, MapViewActivity.this);


                            // Three cases: nothing highlighted selects this marker, the same
                            // marker again deselects it and hides the panel, and another marker
                            // swaps the highlight.
                            if (currSelectedMarker == null)
                            {
                                Log.v("", "currMarker null");
                                currSelectedMarker = marker;
                                marker.setIcon(iconSelected);
                                relDetails.setVisibility(View.VISIBLE);
                            } else if (currSelectedMarker.getId() == marker.getId())
                            {
                                Log.v("", "same currMarker");
                                currSelectedMarker = null;
                                marker.setIcon(iconUnselected);
                                relDetails.setVisibility(View.GONE);
                            } else
                            {
                                currSelectedMarker.setIcon(iconUnselected);
                                marker.setIcon(iconSelected);

                                Log.v("", "new currMarker");

                                currSelectedMarker = marker;
                                relDetails.setVisibility(View.VISIBLE);
                            }
                            // The station title and banner are refreshed in all three cases,
                            // including deselection.
                            txtStation.setText(currStation.strTitle);
                            if(currStation.strImageUrl!=null)
                            {
                                // The stored image URL is prefixed with "https:" and the "?h=200"
                                // query is appended before Picasso loads it.
                                Picasso.with(MapViewActivity.this).load("https:" + currStation.strImageUrl+"?h=200").into(imgRelBanner);
                            }
                            else {
                                imgRelBanner.setImageDrawable(ContextCompat.getDrawable(MapViewActivity.this, R.drawable.map_station_details));
                            }
                            // Returning true marks the click as handled, so the map does not run
                            // its default marker behaviour.
                            return true;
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

            // A custom Answers event is logged for metro and tram maps; any other type logs
            // nothing.
            if(strType.equalsIgnoreCase("metro"))
                Answers.getInstance().logCustom(new CustomEvent("Metro map"));
            else if(strType.equalsIgnoreCase("tram"))
                Answers.getInstance().logCustom(new CustomEvent("Tram map"));

        }catch (Exception ex)
        {
            // Any failure during setup is only printed, leaving the activity with whatever was set
            // up before it.
            ex.printStackTrace();
        }
    }

    /**
     * Without permission this only requests it, and the location is enabled later in
     * onRequestPermissionsResult, which always uses ZOOM_LEVEL. With permission it enables
     * location now at zoom 12 for tram maps and ZOOM_LEVEL otherwise.
     */
    private void getUserLocation()
    {
        try
        {
            if (!locationServices.areLocationPermissionsGranted())
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_LOCATION);
            else
            {
                if(strType.equalsIgnoreCase("tram"))
                    MapUtils.getMapUtilsInstance().enableLocation(locationServices , map , 12);
                else
                    MapUtils.getMapUtilsInstance().enableLocation(locationServices , map , ZOOM_LEVEL);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The legend direction is set again on every resume for Arabic.
        if(getResources().getString(R.string.language).equalsIgnoreCase("ar"))
            llLegend.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every lifecycle callback below is forwarded to the MapView, which needs them to manage
        // its rendering and resources.
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
        // Clearing these fields lets the Picasso target and map be released with the activity.
        target = null;
        map = null;
    }
    /**
     * Builds one polyline per line from its stations in list order and plots a marker for each
     * station along the way. A line titled "red line" in any case is drawn in red, and every other
     * line in green. For example, a line with four stations gets four markers with snippets "0" to
     * "3" and one polyline through the four points.
     */
    private void drawPolyLine(MapboxMap mapboxMap)
    {
        float lineWidth = 5.0f;
        arlLines = TransportConfiguration.getTransportConfigInstance().arlLines;
        try
        {
            for ( Line currLine : arlLines)
            {
                ArrayList<LatLng> arlLocations = new ArrayList<>();
                ArrayList<Station> arlStations = currLine.arlStations;
                // The loop index is passed to plotCustomMarker because it is the position the
                // click handler later looks up in arlStations.
                for(int i=0;i<arlStations.size();i++)
                {
                    Station currStation = arlStations.get(i);
                    LatLng stationLatLng = currStation.location;
                    arlLocations.add(stationLatLng);
                    plotCustomMarker(currStation , i);
                }

                LatLng[] pointsArray = arlLocations.toArray(new LatLng[arlLocations.size()]);
                if(currLine.strTitle.equalsIgnoreCase("red line"))
                {
                    mapboxMap.addPolyline(new PolylineOptions()
                            .add(pointsArray)
                            .color(Color.parseColor("#ff1919"))
                            .width(lineWidth));
                }
                else
                {
                    mapboxMap.addPolyline(new PolylineOptions()
                            .add(pointsArray)
                            .color(Color.parseColor("#007f00"))
                            .width(lineWidth));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Adds a marker with the regular icon, using the station colour as its title and its position
     * as a string snippet, which is the encoding onMarkerClick depends on.
     */
    private void plotCustomMarker(Station station , int pos )
    {
        try {
            LatLng stationLatLng = station.location;
            Icon customIcon = MapUtils.getMapUtilsInstance().getIcon(REGULAR_ICON, MapViewActivity.this);

            map.addMarker(new MarkerOptions()
                    .icon(customIcon)
                    .position(stationLatLng)
                    .title(station.strColor)
                    .snippet("" + pos));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSIONS_LOCATION:
            {
                // Only the first result, the coarse location permission, is checked before
                // location is enabled.
                if (grantResults.length > 0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    MapUtils.getMapUtilsInstance().enableLocation(locationServices , map , ZOOM_LEVEL);
            }
        }
    }
    /**
     * Checks the night bits of uiMode the same way as the other activity; an undefined mode counts
     * as day.
     */
    public boolean isNightModeOn()
    {
        boolean nightModeOn=false;
        int currentNightMode = this.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode)
        {
            case Configuration.UI_MODE_NIGHT_NO:
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                nightModeOn = true;
                break;
        }

        return nightModeOn;
    }
    /**
     * The background is resized to a square whose side is the geometric mean of the display size.
     * For example, 1080x1920 gives sqrt(2073600) = 1440, so 1440x1440.
     */
    private void setPrimaryBackground(int id)
    {
        Point displySize = getDisplaySize();
        int size = (int) Math.ceil(Math.sqrt(displySize.x*displySize.y));
        Picasso.with(getApplicationContext()).load(id).resize(size,size).into(target);
    }

    /**
     * Returns the default display's width and height in pixels, as reported by DisplayMetrics.
     */
    public Point getDisplaySize()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        Point size = new Point(width, height);
        return size;
    }
}
