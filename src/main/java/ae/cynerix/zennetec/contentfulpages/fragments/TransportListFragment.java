/*
 * Shows a list of transport entries in a RecyclerView, taking them from one of three sources. If
 * the shared TransportInfoList singleton already holds a non-empty list for the current language,
 * that list is used as is. Otherwise, with a connected network, entries of the configured content
 * type are fetched from Contentful, turned into TransportInfo objects, sorted by sortIndex, stored
 * in the singleton and written to the Reservoir disk cache under one key. With no network, that
 * cached list is read back instead. Row clicks become adapter positions passed to the host
 * activity, which must implement both listener interfaces declared at the end.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.adapters.TransportInfoAdapter;
import ae.cynerix.zennetec.contentfulpages.models.CDAClientInstance;
import ae.cynerix.zennetec.contentfulpages.models.TransportInfo;
import ae.cynerix.zennetec.contentfulpages.models.TransportInfoList;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the adapter's click callback so the adapter can hand the clicked row view back to
 * this fragment.
 */
public class TransportListFragment extends Fragment implements TransportInfoAdapter.transportAdapterClickListener {

    /**
     * Used both as the log tag and as the name passed to onFragmentVisible in onResume.
     */
    public static final String TAG = "TransportistFragment";

    String strLanguageCode;
    TransportInfoItemClickListener mListener;
    private OnFragmentVisibleListener vListener;
    TransportInfoAdapter transportInfoAdapter;
    /**
     * The single Reservoir key under which the whole TransportInfo list is cached; saving replaces
     * whatever is stored there.
     */
    private final String RESERVOIR_KEY = "transportInfoList";

    RecyclerView recTransportList;
    /**
     * Static, so it is shared by all instances; onCreateView sets it to false only when the mode
     * resource equals "night" ignoring case, and to true for any other value.
     */
    public static boolean isDay = true;

    /**
     * Raw resources from the last fetch; cleared and released in onDetach.
     */
    ArrayList<CDAResource> arlTransportInfoItems;
    /**
     * Assets picked out of a fetch result; each fetch appends to this list, and only onCreateView
     * starts it afresh.
     */
    ArrayList<CDAAsset> arlAssets;
    ProgressBar progressBar;

    public TransportListFragment() {
    }

    @Override
    public void onTransportAdapterClick(View view) {
        try {
            // The adapter position of the clicked row matches its index in the sorted list the
            // adapter was built from.
            int pos_selected = recTransportList.getChildAdapterPosition(view);
            Bundle extras = new Bundle();
            extras.putString("index", pos_selected + "");
            // The position goes to the host as a decimal string, so position 3 is sent as "3";
            // mListener is set in onAttach, and any exception here is only printed.
            mListener.TransportInfoItemClicked(pos_selected + "" );
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Sets up the cache with a size of 5000 * 1000 = 5,000,000 bytes; this runs after
            // onCreateView, so loadDataFromReservoir repeats the call itself.
            Reservoir.init(getActivity(), 5000 * 1000);
        } catch (Exception ex) { ex.printStackTrace();    }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragment_transport_list, container, false);
        recTransportList = (RecyclerView)rootView.findViewById(R.id.recTransport);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        arlTransportInfoItems = new ArrayList<>();
        arlAssets = new ArrayList<>();

        // The language code decides both whether the in-memory list can be reused and which
        // Contentful locale is requested.
        strLanguageCode = getResources().getString(R.string.language);
        isDay = ((getResources().getString(R.string.mode).
                equalsIgnoreCase("night")) ? false : true);

        TransportInfoList lstTransportInfo = TransportInfoList.getTransportInfoListInstance();
        ArrayList<TransportInfo> arltransportInfo = lstTransportInfo.arltransportInfo;

        // The in-memory list is reused only when it is non-empty and was built for the same
        // language; a list stored with locale "en" is rejected when the resource says "ar", which
        // forces a fetch or a cache read.
        if (lstTransportInfo.locale != null &&
                arltransportInfo != null &&
                arltransportInfo.size() != 0 &&
                lstTransportInfo.locale.equalsIgnoreCase(strLanguageCode)){

            transportInfoAdapter = new TransportInfoAdapter(lstTransportInfo.arltransportInfo,getActivity());
            transportInfoAdapter.setTransportAdapterClickListener(this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recTransportList.setLayoutManager(layoutManager);
            recTransportList.setAdapter(transportInfoAdapter);

        } else if (checkNetwork()) { getTransportListData(); }
        else { loadDataFromReservoir(); }

        // Logged each time the view is created, whichever source supplies the data.
        Answers.getInstance().logCustom(new CustomEvent("Transportation list"));

        return rootView;
    }

    /**
     * Shows the progress bar and starts an asynchronous request; both callbacks hide the bar
     * again, and so does the catch block if setup throws.
     */
    private void getTransportListData() {
        try {
            CDAClientInstance mClient = CDAClientInstance.getmCDAClintInstance();
            progressBar.setVisibility(View.VISIBLE);

            // The Contentful client lives in a shared singleton and is built only once from the
            // space and token resources; later calls reuse it.
            if (mClient.appCDAClient == null) {

                mClient.appCDAClient = CDAClient.builder()
                        .setSpace(getResources().getString(R.string.space_id))
                        .setToken(getResources().getString(R.string.cms_token))
                        .build();
            }

            String strLang = "";
            // Maps the app language to a Contentful locale: "ar" becomes "ar-AE", and any other
            // code becomes "en-US".
            if (strLanguageCode.equalsIgnoreCase("ar")) {    strLang = "ar-AE";}
            else {    strLang = "en-US"; }

            mClient.appCDAClient.fetch(CDAEntry.class)
                    .where("content_type", getResources().getString(R.string.info_type))
                    .where("locale", strLang)
                    .all(new CDACallback<CDAArray>() {
                        @Override
                        protected void onSuccess(CDAArray cdaArray) {
                            progressBar.setVisibility(View.GONE);
                            // The whole result goes to initRecyclerViewAdapter, which builds,
                            // displays and caches the list.
                            initRecyclerViewAdapter(cdaArray);
                        }

                        @Override
                        protected void onFailure(Throwable error) {
                            progressBar.setVisibility(View.GONE);
                            // The fragment may be detached by the time the callback runs, so the
                            // toast is skipped when there is no activity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            Log.v(TAG, String.valueOf(error.getLocalizedMessage()));
                        }
                    });
        } catch (Exception e) { if (progressBar.isShown()) { progressBar.setVisibility(View.GONE); } e.printStackTrace(); }
    }

    private void initRecyclerViewAdapter(CDAArray cdaArray) {
        try {
            arlTransportInfoItems = (ArrayList<CDAResource>)cdaArray.items();
            ArrayList<CDAEntry> arlEntries = new ArrayList<>();

            // Sorts resources by type name: entries become list items, while assets are only
            // collected into arlAssets.
            for (CDAResource cdaResource : arlTransportInfoItems) {
                CDAType cdaType = cdaResource.type();

                if (cdaType.name().equalsIgnoreCase("ENTRY")) {
                    CDAEntry cdaEntry = (CDAEntry) cdaResource;
                    arlEntries.add(cdaEntry);
                }
                else if (cdaType.name().equalsIgnoreCase("ASSET")) {
                    CDAAsset cdaAsset = (CDAAsset) cdaResource;
                    arlAssets.add(cdaAsset);
                }
            }

            Object[] myArray = arlEntries.toArray();
            TransportInfoList transportInfoList = TransportInfoList.getTransportInfoListInstance();
            // The locale is recorded together with the new list, so a later onCreateView in the
            // same language reuses it without fetching.
            transportInfoList.locale = strLanguageCode;
            // A new list replaces the singleton's old one, so items from earlier fetches are
            // dropped.
            transportInfoList.arltransportInfo = new ArrayList<>();

            for (int i=0;i<myArray.length;i++) {

                Object currObject = myArray[i];
                CDAEntry currEntry =  (CDAEntry)currObject;
                TransportInfo currTransportInfo = parseTransportInfo(currEntry);
                // Because i equals the list's current size on each pass, add(i, ...) appends, and
                // items keep the order of the fetch until sorted.
                transportInfoList.arltransportInfo.add(i,currTransportInfo);
            }

            // Sorts ascending by sortIndex, so indices 3, 1, 2 become 1, 2, 3; row positions, and
            // the indices sent on click, follow this order.
            Collections.sort(transportInfoList.arltransportInfo, new SortIndexComparator());

            transportInfoAdapter = new TransportInfoAdapter(transportInfoList.arltransportInfo,getActivity());
            transportInfoAdapter.setTransportAdapterClickListener(this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recTransportList.setLayoutManager(layoutManager);
            recTransportList.setAdapter(transportInfoAdapter);

            // The sorted list is written to disk after it is shown, so it can be displayed later
            // without a network.
            saveDataToReservoir(transportInfoList);

        } catch (Exception ex) {    ex.printStackTrace(); }
    }

    /**
     * If a value is already cached, it is deleted first and the new list is added in the delete
     * callback; otherwise the list is added directly.
     */
    private void saveDataToReservoir(TransportInfoList transportInfoList) {
        try {
            if (Reservoir.contains(RESERVOIR_KEY)) { updateReservoirData(transportInfoList); }
            else {    addReservoirData(transportInfoList); }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    private void loadDataFromReservoir() {
        try {
            // Needed here because onCreateView can reach this method before onActivityCreated has
            // set up the cache.
            Reservoir.init(getActivity(), 5000 * 1000);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            // When nothing is cached, no adapter is set and no message is shown, so the list stays
            // empty.
            if (Reservoir.contains(RESERVOIR_KEY)) {
                // The TypeToken keeps the generic type ArrayList<TransportInfo>, so Reservoir can
                // rebuild each stored element as a TransportInfo.
                Type resultType = new TypeToken<ArrayList<TransportInfo>>() {
                }.getType();
                Reservoir.getAsync(RESERVOIR_KEY, resultType, new ReservoirGetCallback<List<TransportInfo>>() {
                    @Override
                    public void onSuccess(List<TransportInfo> results) {
                        // The cached list becomes the shared list; the singleton's locale is not
                        // changed here.
                        TransportInfoList.getTransportInfoListInstance().arltransportInfo = (ArrayList<TransportInfo>) results;
                        ArrayList<TransportInfo> arlofflinetransportInfo = TransportInfoList.getTransportInfoListInstance().arltransportInfo;

                        transportInfoAdapter = new TransportInfoAdapter(arlofflinetransportInfo, getActivity());
                        transportInfoAdapter.setTransportAdapterClickListener(TransportListFragment.this);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recTransportList.setLayoutManager(layoutManager);
                        recTransportList.setAdapter(transportInfoAdapter);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Deletes the old entry and writes the new list only after the delete succeeds; if the delete
     * fails, a toast is shown and nothing new is stored. The work finishes asynchronously, and the
     * method returns false in every case.
     */
    private boolean updateReservoirData(TransportInfoList transportInfoList) {
        // A final copy lets the anonymous callback capture the list.
        final TransportInfoList transportInfoList1 = transportInfoList;

        try {
            Reservoir.deleteAsync(RESERVOIR_KEY, new ReservoirDeleteCallback() {
                @Override
                public void onSuccess() {
                    // Data was deleted successfully
                    addReservoirData(transportInfoList1);

                }
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"Error removing existing records.",Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){e.printStackTrace();}

        return false;
    }

    private void addReservoirData(TransportInfoList transportInfoList) {
        try {
            // Only the list is stored, not its locale, so the cache cannot tell which language it
            // was fetched in.
            Reservoir.putAsync(RESERVOIR_KEY, transportInfoList.arltransportInfo, new ReservoirPutCallback() {
                @Override
                public void onSuccess() {
                    //success
                }
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"Error saving records to cache",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Reads fields by their Contentful field IDs, and numeric fields arrive as Double. If any read
     * or cast throws, parsing stops there, the remaining fields stay unset, and the partly filled
     * object is still returned.
     */
    private TransportInfo parseTransportInfo(CDAEntry currEntry) {

        TransportInfo currInfo = new TransportInfo();
        try {
            currInfo.title = (String)currEntry.getField("title");
            currInfo.listSubTitle = (String)currEntry.getField("listSubtitle");
            currInfo.sortIndex = (Double)currEntry.getField("sortIndex");
            currInfo.description = (String)currEntry.getField("description");
            currInfo.type = (String) currEntry.getField("type");
            currInfo.dblZones = (Double) currEntry.getField("numberOfZones");
            currInfo.dblStations = (Double) currEntry.getField("numberOfStations");
            currInfo.dblTotalKm = (Double) currEntry.getField("totalKilometers");
            currInfo.webSite = (String) currEntry.getField("webSite");
            currInfo.phoneNumber = (String) currEntry.getField("phoneNumber");

            CDAAsset dayListImageAsset = (CDAAsset) currEntry.getField("dayListImage");
            currInfo.dayListImage = dayListImageAsset.url();

            CDAAsset nightListImageAsset = (CDAAsset) currEntry.getField("nightListImage");
            currInfo.nightListImage = nightListImageAsset.url();

            // Set before the optional gallery is read, so the list is empty rather than null when
            // an entry has no gallery.
            currInfo.arlGalleryUrls = new ArrayList<>();

            ArrayList<CDAAsset> arlGallery = (ArrayList<CDAAsset>)currEntry.getField("gallery");
            // Gallery URLs keep the order of the assets in the entry.
            if (arlGallery != null) {
                for (int i=0;i<arlGallery.size();i++) {

                    CDAAsset currAsset = arlGallery.get(i);
                    String strGallery = currAsset.url();
                    currInfo.arlGalleryUrls.add(i,strGallery);
                }
            }
            CDAAsset mapImageAsset = (CDAAsset) currEntry.getField("mapImage");
            // The map image is optional; without it, mapImage stays unset.
            if (mapImageAsset != null) {
                String mapImage_url = mapImageAsset.url();
                currInfo.mapImage = mapImage_url;
            }
        }catch (Exception e){e.printStackTrace();}
        return currInfo;
    }

    @Override
    public void onResume() {
        // On each resume the action bar title is reset and the host is told this fragment is
        // visible; this requires the host to be an AppCompatActivity with a support action bar.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.transport_list_header);
        if (vListener != null) {
            vListener.onFragmentVisible(TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces; if it lacks either, attaching fails with a
        // RuntimeException.
        if (context instanceof TransportInfoItemClickListener) {
            mListener = (TransportInfoItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentVisibleListener");
        }
    }

    /**
     * Returns true only when there is an active network in the CONNECTED state; a null network or
     * any exception gives false, and the caller then reads the cache.
     */
    private boolean checkNetwork() {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return false;
    }

    /**
     * Orders by sortIndex ascending, and equal indices compare as 0, so the stable
     * Collections.sort keeps such items in fetch order.
     */
    public class SortIndexComparator implements Comparator<TransportInfo> {

        @Override
        public int compare(TransportInfo left, TransportInfo right) {
            // The Double fields are unboxed for the comparison, so 1.0 against 2.0 gives -1, and
            // 2.0 against 2.0 gives 0.
            return left.sortIndex < right.sortIndex ? -1 : left.sortIndex > right.sortIndex ? 1 : 0;
        }
    }

    @Override
    public void onDetach() {
        // Drops the visibility listener and releases both resource lists; onCreateView makes new
        // lists when the view is rebuilt.
        super.onDetach();
        vListener = null;
        if(arlTransportInfoItems != null) {    arlTransportInfoItems.clear(); }
        arlTransportInfoItems = null;
        if (arlAssets != null) {  arlAssets.clear();    }
        arlAssets = null;
    }

    /**
     * Receives the clicked row's adapter position as a decimal string.
     */
    public interface TransportInfoItemClickListener {
        void TransportInfoItemClicked(String index);
    }

    /**
     * Called from onResume with this fragment's TAG each time it becomes visible.
     */
    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String fragmentTag);
    }
}
