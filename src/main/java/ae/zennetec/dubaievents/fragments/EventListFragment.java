/*
 * Shows events for one month at a time, filtered by category, in a list under month tabs, with one
 * tab per entry of the months array. Once the host activity exists, it builds the tabs, creates
 * the DubaiEvents loader and registers two callbacks. The category load builds the filter dialog
 * and starts the first event query. Each event load replaces the list adapter. Tab selections and
 * filter choices both end in getDataFromDatabase, which puts the selected month and category keys
 * into a content URI. The selected tab index and category keys survive recreation in a nested
 * bundle, and the host must implement both listener interfaces declared at the end.
 */
package ae.zennetec.dubaievents.fragments;

import ae.zennetec.dubaievents.DubaiEvents;
import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.adapters.EventsRecyclerAdapter;
import ae.zennetec.dubaievents.models.Events;
import ae.zennetec.dubaievents.models.EventsContract;
import ae.cynerix.zennetec.contentfulpages.support.RecyclerTouchListener;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EventListFragment extends Fragment {

    public static final String TAG = "EventListFragment";

    /**
     * Category key to value map from the category load; it feeds the filter dialog, the adapter's
     * subset and the details dialog.
     */
    private HashMap<String, String> categoriesMap;
    /**
     * Category keys currently selected; they are sent in every event query and saved with the
     * instance state.
     */
    private ArrayList<String> keyList = new ArrayList<>();
    /**
     * Keys restored from saved state; they are applied to keyList only once the categories have
     * loaded.
     */
    private ArrayList<String> savedKeyList = new ArrayList<>();
    private FragmentLoadedListener fListener;
    private OnFragmentVisibleListener vListener;
    private DubaiEvents dubaiEvents;
    private RecyclerView recyclerView;
    private EventsRecyclerAdapter eventsRecyclerAdapter;
    private View rootView;
    private RecyclerTouchListener.ClickListener clickListener;
    private Activity activity;
    /**
     * Zero-based month index, used both as the tab position and as the index into monthList.
     */
    private int currentTab = 0;
    private FilterDialogFragment filterDialogFragment;
    /**
     * Subset of categoriesMap holding only the selected keys, handed to each new list adapter.
     */
    private HashMap<String, String> newCatMap = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Menu optionsMenu;
    private MenuItem menuItem;
    private TabLayout tabLayout;
    public static final String SELECTED_CATS = "selected_categories";
    public static final String SELECTED_TAB = "selected_tab";
    public static final String SELECTED_TAB_BUNDLE = "selected_tab_bundle";
    /**
     * Static, so it is shared by all instances; it is filled in setTabSelectListeners and must be
     * set before getDataFromDatabase runs.
     */
    private static String[] monthList;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EventListFragment.
     */
    public static EventListFragment newInstance() {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public EventListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_event_list, container, false);
        setHasOptionsMenu(true);
        // With no saved state, the tab defaults to the current month: in March, "MM" gives "03",
        // which parses to 3 and gives tab 2.
        if (savedInstanceState != null) {
            Bundle saveState = savedInstanceState.getBundle("selected_tab_bundle");
            currentTab = saveState.getInt("selected_tab");
            savedKeyList = saveState.getStringArrayList("selected_categories");
        } else {
            Date currentDate = new Date();
            SimpleDateFormat nwMonth = new SimpleDateFormat("MM", Locale.ENGLISH);
            int monthInt = Integer.parseInt(nwMonth.format(currentDate).toString());
            currentTab = monthInt - 1;
            savedKeyList = new ArrayList<>();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_swipe_refresh_events);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycler_eventslist);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout_months);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Copies the outgoing state into a new bundle, adds the tab index and keyList, and nests
        // it under the same key that both restore paths read.
        Bundle tabBundle = new Bundle(outState);
        tabBundle.putInt("selected_tab", currentTab);
        tabBundle.putStringArrayList("selected_categories", keyList);
        outState.putBundle("selected_tab_bundle", tabBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inform Main activity about the loading completeion
        ((AppCompatActivity)activity).getSupportActionBar().setTitle(R.string.dubaievent_name);
        if(fListener!=null) {
            fListener.onEventListFragmentLoad(rootView);
        }
        if(vListener!=null)vListener.onFragmentVisible(TAG);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements only one of the two interfaces still throws, because each check
        // fails on its own.
        if (context instanceof FragmentLoadedListener) {
            fListener = (FragmentLoadedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onDetach() {
        // Drops the listeners, adapter, maps and views, and makes DubaiEvents drop its callbacks,
        // so that late loads find nothing to update.
        super.onDetach();
        vListener = null;
        fListener = null;
        if (dubaiEvents != null) dubaiEvents.clearListeners();
        if (recyclerView != null){
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        eventsRecyclerAdapter = null;
        if (newCatMap !=null){
            newCatMap.clear();
        }
        newCatMap = null;
        if (categoriesMap !=null){
            categoriesMap.clear();
        }
        categoriesMap = null;
        if (keyList != null){
            keyList.clear();
        }
        keyList = null;
        if(savedKeyList!=null){
            savedKeyList.clear();
        }
        savedKeyList = null;
        clickListener = null;
        activity = null;
        rootView = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filtermenu, menu);
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The dialog exists only after categories have loaded through setFilterFragment, so until
        // then the filter item does nothing.
        if (item.getItemId() == R.id.events_menu_filter) {
            if(filterDialogFragment != null){
                filterDialogFragment.show(getChildFragmentManager(), FilterDialogFragment.TAG);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the dialog's OK button: it keeps the keys in the dialog so that a reopened
     * dialog shows them, copies them into keyList and reloads the current month.
     */
    private FilterDialogFragment.FilterSelectListener filterSelectListener = new FilterDialogFragment.FilterSelectListener() {
        @Override
        public void onSelect(ArrayList<String> keys) {
            filterDialogFragment.setSelectedKeyList(keys);
            keyList.clear();
            keyList.addAll(keys);
            getDataFromDatabase();
        }

    };

    private TabLayout getTabLayout(){
        return tabLayout;
    }

    private TabLayout.Tab getTabs (String  name, String pos){
        // Looks up a string resource named after the lowercased months entry; getIdentifier
        // returns 0 when none exists, and getString then throws.
        int id = activity.getResources().getIdentifier(name.toLowerCase(), "string", activity.getPackageName());
        String monthName = activity.getResources().getString(id);
        return tabLayout.newTab().setText(monthName).setTag(pos);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The same restore, or current-month default, as in onCreateView; these are the values the
        // category callback acts on.
        if (savedInstanceState != null) {
            Bundle saveState = savedInstanceState.getBundle("selected_tab_bundle");
            currentTab = saveState.getInt("selected_tab");
            savedKeyList = saveState.getStringArrayList("selected_categories");
        } else {
            Date currentDate = new Date();
            SimpleDateFormat nwMonth = new SimpleDateFormat("MM", Locale.ENGLISH);
            int monthInt = Integer.parseInt(nwMonth.format(currentDate).toString());
            currentTab = monthInt - 1;
            savedKeyList = new ArrayList<>();
        }

        // Must run before the category callback, which selects a tab and reads monthList.
        setTabSelectListeners();

        Picasso.Builder builder = new Picasso.Builder(activity);
        builder.downloader(new OkHttpDownloader(activity, Long.MAX_VALUE));

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        // Add items Click Listeners
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activity, recyclerView, initClickListeners()));

        recyclerView.setLayoutManager(mLayoutManager);

        dubaiEvents = new DubaiEvents(activity);
        // Pull-to-refresh stays disabled, and its listener only shows a toast.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Toast.makeText(activity, "Refreshing", Toast.LENGTH_SHORT).show();
            }
        });
        // On each event load, newCatMap is rebuilt from the categories whose key, with double
        // quotes removed, is in keyList, and a fresh adapter is created over the events.
        dubaiEvents.setEventsLoadListener(new DubaiEvents.EventsLoadListener() {
            @Override
            public void onLoad(List<Events> events) {
                newCatMap = new HashMap<>();
                if (categoriesMap != null) {
                    for (String s : categoriesMap.keySet()) {
                        String k = s.replace("\"", "");
                        if(keyList.contains(k)){
                            newCatMap.put(k, categoriesMap.get(k));
                        }
                    }
                }
                eventsRecyclerAdapter = new EventsRecyclerAdapter(activity, newCatMap, events);
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(eventsRecyclerAdapter);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        // The category load drives the first query, so no events are requested before the
        // categories and the filter dialog exist.
        dubaiEvents.setCategoryLoadListener(new DubaiEvents.CategoryLoadListener() {
            @Override
            public void onLoad(HashMap<String, String> categories) {
                categoriesMap = categories;
                setFilterFragment();
                // Saved keys from a recreated fragment replace keyList; if there are none, keyList
                // keeps what setFilterFragment filled in.
                if(savedKeyList.size()>0){
                    filterDialogFragment.setSelectedKeyList(savedKeyList);
                    keyList.clear();
                    keyList.addAll(savedKeyList);
                }
                // Tab 0 is already selected once the tabs are added, so select() would only report
                // a reselection, which does nothing; so it loads directly here. Any other tab
                // fires onTabSelected, which loads.
                if(currentTab == 0) {
                    getDataFromDatabase();
                } else {
                    tabLayout.getTabAt(currentTab).select();
                }
            }
        }, EventsContract.URI_CATEGORIES);

    }

    public void getDataFromDatabase(){
        // currentTab must lie within monthList; the month entry becomes a path segment of the URI.
        String month = monthList[currentTab];
        String catKeyList ="";
        // Joins the keys as quoted, comma-separated values: [music, sports] gives
        // 'music','sports', with no comma after the last one.
        for(int i= 0; i<keyList.size(); i++){
            if(i==(keyList.size()-1)){
                catKeyList += "'"+keyList.get(i)+"'";
            }else{
                catKeyList += "'"+keyList.get(i)+"',";
            }
        }
        Uri uriA = Uri.withAppendedPath(EventsContract.URI_EVENTS_CAT_MONTH, month);
        catKeyList = catKeyList.trim()!= ""?catKeyList:"NA";
        // Gives URI_EVENTS_CAT_MONTH/<month>/<quoted key list>, for example .../'music','sports'.
        Uri uriB = Uri.withAppendedPath(uriA, catKeyList);

        dubaiEvents.loadEvents(uriB, false);
    }

    public void setFilterFragment(){
        // A new dialog is built on each category load, carrying categoriesMap in its arguments.
        filterDialogFragment = FilterDialogFragment.newInstance(categoriesMap);
        // Fills keyList with all category keys only when it is empty, so a surviving selection is
        // kept. The dialog receives keyList itself, so both share one list until a selection
        // replaces it.
        if (keyList.isEmpty()) {
            for (String k: categoriesMap.keySet()) {
                keyList.add(k);
            }
        }
        filterDialogFragment.setSelectedKeyList(keyList);
        filterDialogFragment.setFilterSelectListener(filterSelectListener);
    }

    private RecyclerTouchListener.ClickListener initClickListeners() {
        clickListener = new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, int clickedItemPos) {
                // The tapped row's tag under eventIdTag supplies the event, and the details dialog
                // opens full screen in this fragment's child manager together with the category
                // map.
                Events event = (Events)view.getTag(R.id.eventIdTag);
                EventDetailsFragment eventDetailsFragment = EventDetailsFragment.newInstance(activity.getApplication(), event, categoriesMap);
                eventDetailsFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);

                eventDetailsFragment.show(getChildFragmentManager(), "EventDetailsFragment");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        };
        return clickListener;
    }

    private void setTabSelectListeners() {
        // Each tab gets a two-digit month tag: index 8 gives "09" and index 9 gives "10".
        monthList = activity.getResources().getStringArray(R.array.months);
        tabLayout.removeAllTabs();
        if (tabLayout.getChildCount() < monthList.length) {
            for (int i = 0; i < monthList.length; i++) {
                // Tag is the two-digit month number
                tabLayout.addTab(getTabs(monthList[i],  ""+ (i<9? ("0"+(i+1)):(i+1))));
            }
        }

        // Each selection stores the new position and reloads that month with the current keyList.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tabLayout.getSelectedTabPosition();
                getDataFromDatabase();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Called from onResume with this fragment's root view.
     */
    public interface FragmentLoadedListener {
        void onEventListFragmentLoad(View view);
    }

    /**
     * Called from onResume with TAG, so the host can tell which fragment is showing.
     */
    public interface OnFragmentVisibleListener {
        public void onFragmentVisible(String fragmentName);
    }
}
