/*
 * Builds the dashboard screen and adds three widget fragments into its containers. Taps on its two
 * tiles pass the tapped view's id to the host activity. While it is resumed, it reports itself
 * visible by TAG and switches the hosting MainActivity's window flags, app bar padding and terms
 * link on. onPause undoes the last three. The host must implement both listener interfaces and
 * must be a MainActivity.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.cynerix.zennetec.contentfulpages.fragments.FactOfTheDayWidgetFragment;
import ae.zalratro.smarttraveler.MainActivity;
import ae.zalratro.smarttraveler.R;
import ae.zennetec.dubaievents.fragments.NearestEventFragment;
import ae.zennetec.weather.fragments.WeatherWidgetFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The dashboard: the places and transport tiles with the weather, events and fact of the day
 * widgets, over the background video.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Name passed to onFragmentVisible so the host can tell which screen is showing.
     */
    public static final String TAG = "HomeFragment";

    private OnFragmentInteractionListener mListener;
    private OnFragmentVisibleListener vListener;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootView.findViewById(R.id.placeToVisitIV).setOnClickListener(this);
        rootView.findViewById(R.id.transportationIV).setOnClickListener(this);
        // Widgets are added only on first creation. After a re-creation the child FragmentManager
        // restores them itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.homeWeatherContainer, WeatherWidgetFragment.newInstance())
                    .add(R.id.homeEventsContainer, NearestEventFragment.newInstance())
                    .add(R.id.homeFactContainer, FactOfTheDayWidgetFragment.newInstance())
                    .commit();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checks both interfaces at attach time, so a wrong host fails at once with a clear
        // message instead of later with a null listener.
        if (context instanceof OnFragmentInteractionListener && context instanceof OnFragmentVisibleListener) {
            mListener = (OnFragmentInteractionListener) context;
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener and OnFragmentVisibleListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        vListener.onFragmentVisible(TAG);
        // The video runs behind the status bar, and the terms link shows on the dashboard only.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.getSupportActionBar().setTitle(R.string.app_name);
        mainActivity.setWindowFlags();
        mainActivity.setAppbarPadding();
        mainActivity.toggleVisibilityTNC(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity mainActivity = (MainActivity) getActivity();
        // Reverses each MainActivity change made in onResume except the title, so other screens do
        // not inherit the dashboard's window setup.
        mainActivity.clearWindowFlags();
        mainActivity.clearAppbarPadding();
        mainActivity.toggleVisibilityTNC(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // References are dropped so the fragment does not keep the activity alive after detaching.
        mListener = null;
        vListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the view id is passed; the host decides by id which tile was tapped.
        mListener.onFragmentInteraction(v.getId());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int viewId);
    }

    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String tag);
    }
}
