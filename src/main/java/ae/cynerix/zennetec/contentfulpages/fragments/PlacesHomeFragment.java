/*
 * Hosts a two-tab pager, with the place list on tab 0 and the map on tab 1, and routes category
 * filtering between them. The filter dialog built in onActivityCreated reports chosen category ids
 * to filterData, or a clear to onClearFilterClicked. Both ask the list fragment to filter and hand
 * the resulting list to the map fragment. The pager adapter keeps arlFragments in step with the
 * fragment instances the FragmentManager actually attaches, so the casts on positions 0 and 1
 * reach the live fragments. The hosting context must implement the item-click and visibility
 * interfaces, and onCreateView calls the loaded callback picked up in onAttach.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.Place;
import ae.cynerix.zennetec.contentfulpages.models.PlacesInfoList;
import ae.cynerix.zennetec.contentfulpages.support.PlacesViewPager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.anupcowkur.reservoir.Reservoir;

import java.util.ArrayList;

public class PlacesHomeFragment extends Fragment implements CategoryDialogFilterFragment.ClearFilterClickedInterface {

    public static final String TAG = "PlacesHomeFragment";
    PlacesViewPager placesPager;
    PlacesPagerAdapter placesPagerAdapter;
    TabLayout containerTab;
    ArrayList<Fragment> arlFragments;
    /**
     * Set in onAttach from the host context.
     */
    PlacesInfoItemClickListener mListener;

    Menu menu_2;
    private Activity activity;
    private OnFragmentVisibleListener vListener;
    private CategoryDialogFilterFragment categoryDialogFilterFragment;

    OnPlacesHomeFragmentLoaded onPlacesHomeFragmentLoaded;

    @Override
    public void onClearFilterClicked() {
        try {
            // getItem reads arlFragments, which instantiateItem updates, so positions 0 and 1 give
            // the list and map fragments currently in the pager.
            PlacesFragment placesFragment = (PlacesFragment) placesPagerAdapter.getItem(0);
            PlacesHomeMapFragment placesHomeMapFragment = (PlacesHomeMapFragment) placesPagerAdapter.getItem(1);
            // Null ids make filterRecords show and return the full list, and false stops the
            // list's click handler from remapping positions.
            ArrayList<Place> filteredPlaces = placesFragment.filterRecords(null, false);
            placesHomeMapFragment.filterPlaces(filteredPlaces);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public interface OnFragmentVisibleListener{
        void onFragmentVisible(String fragmentName);
    }

    public interface OnPlacesHomeFragmentLoaded {
        void placesHomeFragmentLoaded(View pager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_placeshome, container, false);
        containerTab = (TabLayout) rootView.findViewById(R.id.tabContainer);
        placesPager = (PlacesViewPager) rootView.findViewById(R.id.places_pager);

        arlFragments = new ArrayList<>();

        //Check if bundle contains information about which fragment to display
        Bundle extras = getArguments();
        // Defaults to the list tab; a "display" argument of 1 opens the map tab.
        int displayPos = 0;
        if(extras != null){
            displayPos = extras.getInt("display");
        }

        // Fresh instances; instantiateItem replaces them with any fragments the FragmentManager
        // already holds for these positions.
        PlacesFragment placesFragment = new PlacesFragment();
        PlacesHomeMapFragment placesHomeMapFragment = new PlacesHomeMapFragment();

        arlFragments.add(placesFragment);
        arlFragments.add(placesHomeMapFragment);

        // The child fragment manager makes the pages belong to this fragment.
        placesPagerAdapter = new PlacesPagerAdapter(getChildFragmentManager());
        placesPager.setAdapter(placesPagerAdapter);
        placesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                // Each time the map page is selected, it gets the full singleton list for marker
                // lookup, and with a filter on the list tab it draws the filtered places only.
                if(position == 1) {
                    ArrayList<Place> arlPlaces = PlacesInfoList.getPlacesInfoListInstance().arlPlaces;
                    ((PlacesHomeMapFragment) arlFragments.get(position)).loadPlaces(arlPlaces);
                    PlacesFragment placesFragment = (PlacesFragment) arlFragments.get(0);
                    if(placesFragment.isFilterOn) ((PlacesHomeMapFragment) arlFragments.get(position)).filterPlaces(placesFragment.filteredPlaces);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {  }
        });
        // Runs after the adapter is set, so the requested page exists.
        placesPager.setCurrentItem(displayPos);

        // Tab labels come from getPageTitle.
        containerTab.setupWithViewPager(placesPager);
        onPlacesHomeFragmentLoaded.placesHomeFragmentLoaded(placesPager);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        //Reservoir initialization for cache data
        try{
            // The size limit is given in bytes; a failed init is only logged.
            Reservoir.init(getActivity(), 5000000);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Built once per activity creation and reused each time the filter menu item is picked.
        categoryDialogFilterFragment = CategoryDialogFilterFragment.newInstance(activity);
        categoryDialogFilterFragment.setFilterSelectListener(new CategoryDialogFilterFragment.FilterSelectListener() {
            @Override
            public void onSelect(ArrayList<String> filter_ids) {
                filterData(filter_ids);
            }
        });
        categoryDialogFilterFragment.setFilterClearListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Changing Activity Title for places
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.places_list_header);

        // Null after detach; otherwise it tells the host this fragment is visible by its TAG.
        if(vListener != null){
            vListener.onFragmentVisible(TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This callback is optional here, unlike the two interfaces checked below.
        if(context instanceof OnPlacesHomeFragmentLoaded){
            onPlacesHomeFragmentLoaded = (PlacesHomeFragment.OnPlacesHomeFragmentLoaded)context;
        }
        if(!(context instanceof PlacesInfoItemClickListener)){
            throw new RuntimeException(context.toString() + " must implement OnPlacesHomeFragmentLoaded");
        }

        mListener = (PlacesInfoItemClickListener) context;
        if(!(context instanceof OnFragmentVisibleListener)){
            throw new RuntimeException(context.toString() + " must implement OnFragmentVisibleListener");
        }
        vListener = (OnFragmentVisibleListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        vListener = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.location_map_menu , menu);
        menu_2 = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog opens only after onActivityCreated has built it; the return value still comes
        // from the superclass.
        if(item.getItemId() == R.id.menu_filter && categoryDialogFilterFragment != null){
            categoryDialogFilterFragment.show(getChildFragmentManager(),"FilterDialogFragment");
        }
        return super.onOptionsItemSelected(item);
    }

    //Filter the place type data
    private void filterData(ArrayList<String> arlFilterIds){
        PlacesFragment placesFragment = (PlacesFragment) placesPagerAdapter.getItem(0);
        PlacesHomeMapFragment placesHomeMapFragment = (PlacesHomeMapFragment) placesPagerAdapter.getItem(1);
        ArrayList<Place> filteredPlaces = placesFragment.filterRecords(arlFilterIds, true);
        placesHomeMapFragment.filterPlaces(filteredPlaces);
        // An empty result still replaces the list and map contents; the toast only explains the
        // empty view.
        if(filteredPlaces.size() == 0) { Toast.makeText(getActivity(), getResources().getString(R.string.category_filters_no_results), Toast.LENGTH_SHORT).show(); }
    }

    private class PlacesPagerAdapter extends FragmentStatePagerAdapter {

        public PlacesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return arlFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a restored fragment rather than the one in arlFragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Storing the returned fragment keeps getItem consistent with what the pager shows.
            arlFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return arlFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch(position){
                case 0:
                    title = getResources().getString(R.string.places_tab_list);
                    break;
                case 1:
                    title = getResources().getString(R.string.places_tab_map);
                    break;
                default:
                    // Positions beyond the two tabs are titled by their number.
                    title = "" + position;
                    break;
            }
            return title;
        }

    }


    public interface PlacesInfoItemClickListener{
        void PlacesInfoItemClicked(String type, int index);
    }

}
