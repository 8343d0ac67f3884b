/*
 * Shows a list of Place objects as pins on a Mapbox map, with a tap-to-open details panel.
 * onAttach keeps the host activity and listener, onCreateView inflates the panel and asks the
 * MapView for its map asynchronously, and onActivityCreated fetches the shared Volley image
 * loader. loadPlaces stores the list and either draws it at once or sets a flag that onMapReady
 * replays. drawPlaces posts a 500 ms delayed job that clears the map and adds one marker per
 * place, guarded by a generation counter against stale icon callbacks. A marker tap fills the
 * panel from arlPlaces, and a panel tap opens PlaceDetailsFragment for that index.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.Place;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;

public class PlacesHomeMapFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so asynchronous callbacks must check it for null
     * before use.
     */
    private Activity activity;
    MapView mapView;
    MapboxMap currMapboxMap;
    Marker currSelectedMarker;
    /**
     * Together with hasToshowPlaces, this lets loadPlaces be called before the map exists; the
     * list is then drawn from onMapReady.
     */
    boolean isMapReady=false;
    private int place_currIndex=0;
    Place currPlace;
    /**
     * Holds the last list passed to loadPlaces; filterPlaces does not replace it, so marker taps
     * always search this full list and indexes refer to it.
     */
    ArrayList<Place> arlPlaces;
    boolean hasToshowPlaces=false;
    //Views
    LinearLayout relDetails;
    TextView txtTitle,txtDesc;
    PlacesHomeFragment.PlacesInfoItemClickListener mListener;
    NetworkImageView imgRelBanner;
    /**
     * Index into arlPlaces of the last tapped marker, handed to PlaceDetailsFragment; it stays 0
     * until a marker is tapped.
     */
    int currDisplayedIndex=0;
    /**
     * Incremented by each delayed draw; icon callbacks compare their captured value against it to
     * discard results from an earlier draw.
     */
    int drawGeneration=0;
    //Volley
    private ImageLoader imageLoader;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run at this point, so activity is set when the account manager
        // starts with the token from resources.
        MapboxAccountManager.start(activity,getResources().getString(R.string.mapbox_token));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_placeshome_map, container , false);
        relDetails=(LinearLayout) rootView.findViewById(R.id.relDetails);
        txtTitle=(TextView)relDetails.findViewById(R.id.txtPlaceTitle);
        txtDesc=(TextView)relDetails.findViewById(R.id.txtPlaceDesc);
        imgRelBanner=(NetworkImageView)relDetails.findViewById(R.id.imgRelBanner);

        // For the Arabic resource set the panel is laid out right-to-left, and the banner is
        // mirrored horizontally by a negative X scale.
        if (getResources().getString(R.string.language).equalsIgnoreCase("ar")) {
            relDetails.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            imgRelBanner.setScaleX(-1);
            txtTitle.setTextDirection(TextView.TEXT_DIRECTION_RTL);
            txtDesc.setTextDirection(TextView.TEXT_DIRECTION_RTL);
        }
        relDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int pos_selected=currDisplayedIndex;
                    PlaceDetailsFragment placeDetailsFragment = PlaceDetailsFragment.newInstance(activity, pos_selected);
                    placeDetailsFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                    placeDetailsFragment.show(getChildFragmentManager(), "PlaceDetailsFragment");
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                // The panel is hidden after the tap even when creating or showing the dialog
                // threw.
                relDetails.setVisibility(View.GONE);
            }
        });
        mapView = (MapView) rootView.findViewById(R.id.mapview);
        // The MapView must receive onCreate with the saved state before getMapAsync and the later
        // lifecycle calls forwarded below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final MapboxMap mapboxMap) {

                //Style Dark mode
                if (getResources().getString(R.string.mode).equalsIgnoreCase("night")){
                    mapboxMap.setStyleUrl("mapbox://styles/mapbox/dark-v9");
                }
                else {
                    mapboxMap.setStyleUrl("mapbox://styles/mapbox/light-v9");
                }

                // The flag and map reference are set before replaying a deferred load, because
                // loadPlaces checks isMapReady and drawPlaces uses currMapboxMap.
                isMapReady = true;
                currMapboxMap = mapboxMap;
                if (hasToshowPlaces == true) {
                    loadPlaces(arlPlaces);
                    hasToshowPlaces = false;
                }
                //Set Marker Click Listener
                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        // Both branches record the tapped marker and show the panel.
                        if (currSelectedMarker == null) {
                            Log.v("", "currMarker null");
                            currSelectedMarker = marker;
                            relDetails.setVisibility(View.VISIBLE);
                        }
                        else {
                            currSelectedMarker = marker;
                            relDetails.setVisibility(View.VISIBLE);
                        }
                        //Cycle through each of the places and find the match for current Latlng
                        for (int i = 0; i < arlPlaces.size(); i++) {
                            Place currPlace = arlPlaces.get(i);
                            LatLng currLatLng = currPlace.geoLocation;
                            if (currLatLng.equals(marker.getPosition())) {
                                currDisplayedIndex=i;
                                txtTitle.setText(currPlace.strTitle);
                                txtDesc.setText(currPlace.strShortDesc);
                                //Image should be loaded
                                imageLoader.get("https:" + currPlace.strCellImageUrl + "?h=200",
                                        ImageLoader.getImageListener(imgRelBanner, 0, R.drawable.image_not_available), 300, 190);
                                imgRelBanner.setImageUrl("https:" + currPlace.strCellImageUrl, imageLoader);

                            }
                        }
                        // Returning true marks the tap as handled, so the map's default marker
                        // behaviour is skipped.
                        return true;
                    }
                });
                mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(@NonNull LatLng point) {
                        // Tapping empty map hides the details panel.
                        relDetails.setVisibility(View.GONE);
                    }
                });
            }
        });

        Answers.getInstance().logCustom(new CustomEvent("Places list on map view"));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the MapView, which needs them to manage its
        // rendering resources.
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
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * The list is stored even before the map is ready, because onMapReady replays loadPlaces with
     * arlPlaces.
     */
    public void loadPlaces(ArrayList<Place> lstPlaces){
        arlPlaces=lstPlaces;
        if (isMapReady==true){
            drawPlaces(lstPlaces);
        }
        else{
            hasToshowPlaces=true;
        }
    }

    /**
     * Draws a subset without changing arlPlaces; if the map is not ready yet, currMapboxMap is
     * null and the delayed job fails inside its try block.
     */
    public void filterPlaces(ArrayList<Place> lstFilterPlaces){
        drawPlaces(lstFilterPlaces);
    }

    private void drawPlaces(final ArrayList<Place> lstPlaces){
        //Draw the pins after a short delay
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: two draws posted close together run as generations 1 and 2; any
                    // icon arriving for generation 1 then fails the drawId check and adds no pin
                    // on top of the new set.
                    final int drawId = ++drawGeneration;
                    // Existing markers are removed first so each call replaces the pins rather
                    // than adding to them.
                    currMapboxMap.removeAnnotations();
                    currMapboxMap.clear();
                    // A null or empty list leaves the map with no pins.
                    if (lstPlaces != null && lstPlaces.size() > 0) {
                        for (int i = 0; i < lstPlaces.size(); i++) {
                            final Place currPlace = lstPlaces.get(i);

                            if (currPlace.strPinIconUrl != null) {
                                ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        // The activity check covers a response arriving after
                                        // onDetach, and a null bitmap skips the marker.
                                        if (drawId == drawGeneration && activity != null && response.getBitmap() != null) {
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), response.getBitmap());
                                            Icon newPlaceIcon = IconFactory.getInstance(activity).fromDrawable(bitmapDrawable);
                                            LatLng currLocation = currPlace.geoLocation;
                                            String strTitle = currPlace.strTitle;
                                            String strDesc = currPlace.strShortDesc;
                                            currMapboxMap.addMarker(new MarkerOptions().position(currLocation).title(strTitle).snippet(strDesc).icon(newPlaceIcon));
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                };
                                // Remote pins are requested at most 100x150, the same size the
                                // default pin is scaled to; on error the listener does nothing and
                                // that place gets no marker.
                                imageLoader.get("https:" + currPlace.strPinIconUrl, imageListener, 100, 150);
                            }
                            else {
                                // Places without a pin URL get the bundled default pin, decoded
                                // and scaled to 100x150 synchronously.
                                Bitmap iconBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pin_default);
                                Bitmap bmpScaled= Bitmap.createScaledBitmap(iconBmp, 100, 150, false);
                                BitmapDrawable mmpDrawable=new BitmapDrawable(activity.getResources(),bmpScaled);
                                Icon newDefIcon = IconFactory.getInstance(getActivity()).fromDrawable(mmpDrawable);
                                LatLng currLocation = currPlace.geoLocation;
                                String strTitle = currPlace.strTitle;
                                String strDesc = currPlace.strShortDesc;
                                currMapboxMap.addMarker(new MarkerOptions().position(currLocation).title(strTitle).snippet(strDesc).icon(newDefIcon));
                                // Both bitmaps are recycled only after the icon was built and the
                                // marker added.
                                bmpScaled.recycle();
                                iconBmp.recycle();
                            }
                        }
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        },500);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Create image loader
        imageLoader = VolleyImageRequest.getInstance(activity).getImageLoader();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        imageLoader=null;
        activity=null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity without a check, so a host that is not an Activity
        // throws ClassCastException here.
        activity=(Activity)context;
        // A host that does not implement the listener is rejected with a RuntimeException during
        // attach.
        if (context instanceof PlacesHomeFragment.PlacesInfoItemClickListener) {
            mListener = (PlacesHomeFragment.PlacesInfoItemClickListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnPlacesHomeFragmentLoaded");
        }
    }
}
