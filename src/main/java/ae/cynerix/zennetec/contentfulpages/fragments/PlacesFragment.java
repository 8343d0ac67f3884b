/*
 * Shows a list of places in a RecyclerView, taking them from the shared PlacesInfoList singleton
 * when it already holds places for the current language. Otherwise it fetches entries of the
 * configured content type from Contentful when a network is active, or reads a cached copy through
 * Reservoir when there is no network or the fetch fails. A successful fetch is parsed into Place
 * objects, stored in the singleton with its language, shown, and then cached: any existing cache
 * key is deleted first, and the new list is put after that. The parent home fragment calls
 * filterRecords to narrow the list by category id, and item clicks are mapped back to indexes in
 * the full singleton list before a details dialog opens. recPlacesList and progressBar are set in
 * onCreateView and must exist before onActivityCreated and onResume use them.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.adapters.PlacesAdapter;
import ae.cynerix.zennetec.contentfulpages.models.CDAClientInstance;
import ae.cynerix.zennetec.contentfulpages.models.Place;
import ae.cynerix.zennetec.contentfulpages.models.PlacesInfoList;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirDeleteCallback;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;
import com.contentful.java.cda.CDAType;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.common.reflect.TypeToken;
import com.google.gson.internal.LinkedTreeMap;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlacesFragment extends Fragment implements PlacesAdapter.placeAdapterClickListener{
    /**
     * Cache key under which only the ArrayList<Place> is stored and read back, not the whole
     * PlacesInfoList.
     */
    public static final String RESERVOIR_KEY_PLACES = "placesInfoList";
    /**
     * Static, so it is shared by all instances; each onActivityCreated recomputes it from the mode
     * resource.
     */
    public static boolean isDay = true;

    private int place_currIndex = 0;

    RecyclerView recPlacesList;
    /**
     * ENTRY resources from the last parsed fetch result; each parsePlaceData call rebuilds it.
     */
    ArrayList<CDAEntry> arlPlaceEntries;
    PlacesAdapter placeInfoAdapter;
    PlacesInfoList placesInfoList;
    /**
     * Language code from resources; it is compared with the singleton's locale to decide whether
     * loaded places can be reused, and "ar" selects the ar-AE request locale.
     */
    String strLanguageCode;

    private Activity activity;
    /**
     * True only after filterRecords ran with filterOn true; adapter positions then index
     * filteredPlaces instead of the singleton list.
     */
    boolean isFilterOn = false;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Last result of filterRecords; with null category ids this is the singleton list itself, not
     * a copy.
     */
    ArrayList<Place> filteredPlaces;
    ProgressBar progressBar;
    PlacesHomeFragment.PlacesInfoItemClickListener mListener;
    /**
     * Contentful locale sent with the fetch; it is set just before each request.
     */
    String strRequestLocale = "";
    public static final String TAG = "PlacestistFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        layoutManager = new LinearLayoutManager(getActivity());
        recPlacesList.setHasFixedSize(true);
        recPlacesList.setLayoutManager(layoutManager);
        // Starts with no adapter; onResume attaches one from the singleton, the network callback
        // or the cache callback.
        recPlacesList.setAdapter(null);

        strLanguageCode = this.getResources().getString(R.string.language);
        // Any mode string other than "night" (compared ignoring case) counts as day.
        if(getResources().getString(R.string.mode).equalsIgnoreCase("night")){
            isDay = false;
        }else{
            isDay = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transport_list, container, false);
        recPlacesList = (RecyclerView)rootView.findViewById(R.id.recTransport);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        placesInfoList = PlacesInfoList.getPlacesInfoListInstance();
        // Every branch below shows the full list, so clicks must not map through a filtered list.
        isFilterOn = false;
        ArrayList<Place> arlPlaceInfo = placesInfoList.arlPlaces;
        // The singleton is reused only when it has a locale, a non-empty list, and that locale
        // matches strLanguageCode ignoring case; e.g. places loaded for "en" with the language now
        // "ar" trigger a reload.
        if((placesInfoList.locale == null) || (arlPlaceInfo == null || arlPlaceInfo.size() == 0) || (!placesInfoList.locale.equalsIgnoreCase(strLanguageCode))){
            if(checkNetwork()) { // if network found then load data online else load from reservoir
                getPlacesListData();
            }else{
                // Offline, the cached list is shown whatever language it was saved in, since the
                // cache holds no locale.
                loadDataFromReservoir();
            }
        }else{
            placeInfoAdapter = new PlacesAdapter(placesInfoList.arlPlaces, getActivity());
            placeInfoAdapter.setPlacesAdapterClickListener(this);
            recPlacesList.setAdapter(placeInfoAdapter);
        }

        //Track places list to crashlytics
        Answers.getInstance().logCustom(new CustomEvent("Places list"));
    }

    /**
     * Starts an asynchronous Contentful query with the spinner visible; the callback hides it, or
     * the catch hides it if building the request throws.
     */
    private void getPlacesListData(){
        try{
            CDAClientInstance mClient = CDAClientInstance.getmCDAClintInstance();
            progressBar.setVisibility(View.VISIBLE);
            // The client is kept in a shared singleton, so it is built once from the space id and
            // token resources and reused afterwards.
            if(mClient.appCDAClient == null) {
                mClient.appCDAClient = CDAClient.builder()
                        .setSpace(getResources().getString(R.string.space_id))
                        .setToken(getResources().getString(R.string.cms_token))
                        .build();
            }
            //Getting request locale based on language
            if (strLanguageCode.equalsIgnoreCase("ar")) {
                strRequestLocale = "ar-AE";
            } else {
                // Any other language code falls back to en-US.
                strRequestLocale = "en-US";
            }
            CDACallback<CDAArray> callback = new CDACallback<CDAArray>() {
                @Override
                protected void onSuccess(CDAArray result) {
                    progressBar.setVisibility(View.GONE);
                    // Parsing and display run from the success callback, so the list appears only
                    // after the response arrives.
                    initRecyclerView(result);
                }
                @Override
                protected void onFailure(Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    Log.v("PlacestistFragment", "Places fetch failed", error);
                    // A failed request falls back to the cache, so a list can still appear when
                    // the network check passed but the fetch did not.
                    loadDataFromReservoir();
                }
            };
            // Filters by the content type id from resources and by the chosen locale;
            // all(callback) returns at once and the result arrives through the callback above.
            mClient.appCDAClient.fetch(CDAEntry.class)
                    .where("content_type", getResources().getString(R.string.places_type))
                    .where("locale", strRequestLocale)
                    .all(callback);
        }catch(Exception e){
            if(progressBar.isShown()){ progressBar.setVisibility(View.GONE); }
            e.printStackTrace();
        }
    }

    /**
     * Replaces the singleton's list with an empty one and records its locale before parsing, so
     * parsePlaceData appends into a fresh list; the result is then shown and cached.
     */
    private void initRecyclerView(CDAArray result){
        //Collecting resources
        ArrayList<CDAResource> arlResources = (ArrayList<CDAResource>) result.items();
        placesInfoList.arlPlaces = new ArrayList<>();
        placesInfoList.locale = strLanguageCode;
        parsePlaceData(arlResources);

        placeInfoAdapter = new PlacesAdapter(placesInfoList.arlPlaces, getActivity());
        placeInfoAdapter.setPlacesAdapterClickListener(this);
        recPlacesList.setAdapter(placeInfoAdapter);
        placeInfoAdapter.notifyDataSetChanged();

        //Saving data to cache.
        saveDataToReservoir(placesInfoList);
    }

    /**
     * First pass keeps only ENTRY resources. Second pass maps their fields onto Place. An
     * exception while mapping one entry, such as a field of an unexpected type or a missing lat
     * or lon, skips only that entry.
     */
    private void parsePlaceData(ArrayList<CDAResource> arlResources){
        try{
            arlPlaceEntries = new ArrayList<>();
            for(int i=0;i<arlResources.size();i++) {
                CDAResource resource = arlResources.get(i);
                CDAType currType = resource.type();
                // Assets and other resource types in the result array are dropped here by type
                // name.
                if (currType.name().equalsIgnoreCase("ENTRY")) { arlPlaceEntries.add((CDAEntry) resource); }
            }
            for(int j=0; j<arlPlaceEntries.size(); j++){
                try{
                CDAEntry currEntry = arlPlaceEntries.get(j);
                Place newPlace = new Place();
                newPlace.strDescription = (String) currEntry.getField("description");
                newPlace.strAddress = (String) currEntry.getField("address");
                newPlace.strShortDesc = (String) currEntry.getField("shortDescription");
                newPlace.strPricingInfo = (String) currEntry.getField("pricingInfo");
                newPlace.strTitle = (String) currEntry.getField("title");
                newPlace.strWebUrl = (String) currEntry.getField("website");
                newPlace.strOpenHours = (String) currEntry.getField("hours");

                // Category is a linked entry; its id is what filterRecords matches against.
                CDAEntry cdaCategory = (CDAEntry) currEntry.getField("category");
                if(cdaCategory != null) {
                    newPlace.strCategory = (String) cdaCategory.getField("name");
                    newPlace.strCategoryId = cdaCategory.id();
                }

                ArrayList<String> arlTags = (ArrayList<String>) currEntry.getField("tags");
                // Only the first tag is kept; an empty or absent tag list leaves strTag unset.
                if(arlTags != null && arlTags.size() > 0) { newPlace.strTag = arlTags.get(0); }
                CDAAsset headerImageAsset = (CDAAsset) currEntry.getField("headerImage");
                if(headerImageAsset != null) { newPlace.strImageUrl = headerImageAsset.url(); }
                CDAAsset pinIconAsset = (CDAAsset) currEntry.getField("pinIcon");
                if(pinIconAsset != null) { newPlace.strPinIconUrl = pinIconAsset.url(); }
                // The location field arrives as a Gson map holding lat and lon as Double values.
                LinkedTreeMap<String, Object> mapLocation = (LinkedTreeMap<String, Object>) currEntry.getField("geolocation");
                if(mapLocation != null){
                    Double dblLat = (Double) mapLocation.get("lat");
                    Double dblLon = (Double) mapLocation.get("lon");
                    newPlace.geoLocation = new LatLng(dblLat.doubleValue(), dblLon.doubleValue());
                }

                CDAAsset arlCellImageUrls = (CDAAsset) currEntry.getField("cellImage");
                if(arlCellImageUrls != null) {
                    newPlace.strCellImageUrl = arlCellImageUrls.url();
                }
                ArrayList<String> arlGalleryImages = new ArrayList<>();
                ArrayList<CDAAsset> arlImages = (ArrayList<CDAAsset>) currEntry.getField("galleryImages");
                if(arlImages != null) {
                    for (int galleryCount = 0; galleryCount < arlImages.size(); galleryCount++) {
                        String strGalleryImageUrl = arlImages.get(galleryCount).url();
                        // Inserting at galleryCount, which equals the current size, appends in the
                        // original order.
                        arlGalleryImages.add(galleryCount, strGalleryImageUrl);
                    }
                }
                newPlace.arlGalleryImages = arlGalleryImages;

                // An entry is kept when it has a title or a short description, even if every other
                // field is null; with neither, it is dropped.
                if((newPlace.strTitle != null) || (newPlace.strShortDesc != null)){   placesInfoList.arlPlaces.add(newPlace); }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    //Saving place details to cache using reservoir
    private void saveDataToReservoir(PlacesInfoList placesInfoList){
        try{
            // An existing key goes through delete-then-put; a missing key is put directly.
            if(Reservoir.contains(RESERVOIR_KEY_PLACES)){
                updateReservoirData(placesInfoList);
            }else{
                addReservoirData(placesInfoList);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the cached key asynchronously and writes the new list only inside the delete success
     * callback, so the put cannot run before the delete finishes; if the delete fails, nothing is
     * written and a toast is shown.
     */
    private boolean updateReservoirData(final PlacesInfoList placesInfoList){
        final PlacesInfoList placesInfoListCopy = placesInfoList;
        try{
            Reservoir.deleteAsync(RESERVOIR_KEY_PLACES, new ReservoirDeleteCallback() {
                @Override
                public void onSuccess() {
                    PlacesInfoList placesInfoList1Copy = placesInfoListCopy;
                    addReservoirData(placesInfoList1Copy);
                }
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error removing existing records.", Toast.LENGTH_SHORT).show();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private void addReservoirData(PlacesInfoList placesInfoList){
        try{
            // Only arlPlaces is stored, so loadDataFromReservoir restores the list without its
            // locale.
            Reservoir.putAsync(RESERVOIR_KEY_PLACES, placesInfoList.arlPlaces, new ReservoirPutCallback() {
                @Override
                public void onSuccess() { }
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error saving records to cache", Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads the cached list asynchronously when the key exists, installs it as the singleton's
     * list and shows it; with no key nothing is shown.
     */
    private void loadDataFromReservoir() {
        try {
            if (Reservoir.contains(RESERVOIR_KEY_PLACES)) {

                // The anonymous TypeToken subclass keeps the generic type ArrayList<Place>, which
                // erasure would otherwise lose, so the cache read yields Place objects.
                Type resultType = new TypeToken<ArrayList<Place>>() {
                }.getType();
                Reservoir.getAsync(RESERVOIR_KEY_PLACES, resultType, new ReservoirGetCallback<List<Place>>() {
                    @Override
                    public void onSuccess(List<Place> places) {
                        // The singleton takes the cached list, so later clicks and map lookups
                        // index the same list the adapter shows.
                        PlacesInfoList.getPlacesInfoListInstance().arlPlaces = (ArrayList<Place>) places;
                        ArrayList<Place> arlofflineplaceInfo = PlacesInfoList.getPlacesInfoListInstance().arlPlaces;
                        placeInfoAdapter = new PlacesAdapter(arlofflineplaceInfo, getActivity());
                        placeInfoAdapter.setPlacesAdapterClickListener(PlacesFragment.this);
                        recPlacesList.setAdapter(placeInfoAdapter);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and is CONNECTED; any exception, such as
     * having no attached activity, yields false.
     */
    private boolean checkNetwork(){
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPlacesAdapterClick(View view) {
        try{
            int pos_selected = -1;
            if(isFilterOn){
                // This position indexes filteredPlaces, the list the filtered adapter shows.
                int temp_pos_selected = recPlacesList.getChildAdapterPosition(view);
                Place selectedPlace = filteredPlaces.get(temp_pos_selected);
                ArrayList<Place> arlPlaces = PlacesInfoList.getPlacesInfoListInstance().arlPlaces;
                for(int i=0;i<arlPlaces.size();i++){
                    Place currPlace = arlPlaces.get(i);
                    // Matches by Place reference, not by value. If nothing matches, -1 is passed
                    // on.
                    if(currPlace == selectedPlace){
                        pos_selected = i;
                        break;
                    }
                }
            }else{
                // Without a filter, the adapter shows the singleton list, so the position is
                // already its index.
                pos_selected = recPlacesList.getChildAdapterPosition(view);
            }

            Bundle extras = new Bundle();
            extras.putString("index", "" + pos_selected);
            // The details dialog receives an index into the singleton list and is shown full
            // screen through the child fragment manager.
            PlaceDetailsFragment placeDetailsFragment = PlaceDetailsFragment.newInstance(activity, pos_selected);
            placeDetailsFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
            placeDetailsFragment.show(getChildFragmentManager(), "PlaceDetailsFragment");
        }catch(Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the item-click interface; attaching to any other context fails
        // at once.
        if(!(context instanceof PlacesHomeFragment.PlacesInfoItemClickListener)){
            throw new RuntimeException(context.toString() + " must implement OnPlacesHomeFragmentLoaded");
        }

        mListener = (PlacesHomeFragment.PlacesInfoItemClickListener) context;
    }

    /**
     * Keeps each place whose category id equals any given id ignoring case, shows the result in a
     * new adapter and returns it; e.g. ids [a, b] with places in categories a, c, b yields the
     * first and third places in order. A place whose id matches two given ids is added twice, and
     * null categoryIds shows the whole singleton list.
     */
    public ArrayList<Place> filterRecords(ArrayList<String> categoryIds, boolean filterOn) {
        ArrayList<Place> arlAllPlaces = PlacesInfoList.getPlacesInfoListInstance().arlPlaces;
        filteredPlaces = new ArrayList<>();
        PlacesAdapter newAdapter;
        try{
            if(categoryIds != null){
                for(Place currPlace: arlAllPlaces){
                    for(int j=0;j<categoryIds.size();j++){
                        if((currPlace.strCategoryId != null) && (currPlace.strCategoryId.equalsIgnoreCase(categoryIds.get(j)))){
                          filteredPlaces.add(currPlace);
                        }
                    }
                }
            }else{
                filteredPlaces = arlAllPlaces;
            }

            newAdapter = new PlacesAdapter(filteredPlaces, getActivity());
            newAdapter.setPlacesAdapterClickListener(this);
            recPlacesList.setAdapter(newAdapter);
            newAdapter.notifyDataSetChanged();

            // Set only after the new adapter is installed, so an exception earlier leaves the
            // previous flag and returns a possibly partial list.
            isFilterOn = filterOn;

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return filteredPlaces;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the activity after detaching; onPlacesAdapterClick
        // passes this field to the details dialog.
        activity = null;
    }
}
