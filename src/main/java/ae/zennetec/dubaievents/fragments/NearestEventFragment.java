/*
 * Shows the current month's events in a RecyclerView and opens any tapped event in a details
 * dialog. The host activity must implement OnEventInteractionListener and OnFragmentLoadListener.
 * onAttach stores both listeners, onResume hands the inflated root view to the load listener, and
 * the "see all" text sends a fixed id to the interaction listener. onCreateView must run before
 * onActivityCreated, which wires the touch listener, registers the category and event callbacks on
 * a DubaiEvents instance and then asks it to load this month's events. onDetach drops every
 * reference the fragment took.
 */
package ae.zennetec.dubaievents.fragments;

import ae.zennetec.dubaievents.DubaiEvents;
import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.adapters.NearestEventsRecyclerAdapter;
import ae.zennetec.dubaievents.models.Events;
import ae.zennetec.dubaievents.models.EventsContract;
import ae.cynerix.zennetec.contentfulpages.support.RecyclerTouchListener;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NearestEventFragment extends Fragment
{

    public static final String TAG = "NearestEventFragment";

    /**
     * Created in onActivityCreated and released in onDetach; it delivers categories and events
     * through the listeners registered there.
     */
    private DubaiEvents dubaiEvents;
    private RecyclerView recyclerView;
    private NearestEventsRecyclerAdapter eventsRecyclerAdapter;
    private ViewPager viewPager;
    private View rootView;
    private OnFragmentLoadListener fListener;
    private TextView seeMoreTV;
    private OnEventInteractionListener eListener;
    private Activity activity;
    /**
     * Kept so onDetach can release the click listener built by initClickListeners.
     */
    private RecyclerTouchListener.ClickListener clickListener;
    /**
     * Category map from the latest category callback; it stays null until that callback fires and
     * is passed to every details dialog opened.
     */
    private HashMap<String, String> categoriesMap;


    public NearestEventFragment()
    {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with an empty argument Bundle; no argument is read anywhere in this
     * class.
     */
    public static NearestEventFragment newInstance()
    {
        NearestEventFragment fragment = new NearestEventFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_nearest_event, container, false);

        // Both views are looked up here because onActivityCreated uses them without null checks.
        seeMoreTV = (TextView) rootView.findViewById(R.id.seeAllTV);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycler_eventslist);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        dubaiEvents = new DubaiEvents(activity);
        // initClickListeners also stores the listener in clickListener, so onDetach can release
        // it.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activity, recyclerView, initClickListeners()));


        dubaiEvents.getEventsFromServer(null);

        // Each category delivery replaces categoriesMap, keeping the map reference as given rather
        // than a copy.
        dubaiEvents.setCategoryLoadListener(new DubaiEvents.CategoryLoadListener()
        {
            @Override
            public void onLoad(HashMap<String, String> categories)
            {
                categoriesMap = categories;
            }
        }, EventsContract.URI_CATEGORIES);

        dubaiEvents.setEventsLoadListener(new DubaiEvents.EventsLoadListener()
        {
            @Override
            public void onLoad(List<Events> events)
            {
                RecyclerView.LayoutManager mLayoutManager;

                // A null list leaves the current layout manager and adapter untouched.
                if (events != null)
                {
                    // A non-empty list scrolls horizontally and an empty one vertically, so every
                    // non-null delivery replaces the layout manager.
                    if (events.size() > 0)
                    {
                        mLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(mLayoutManager);
                    }
                    else
                    {
                        mLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(mLayoutManager);
                    }

                    eventsRecyclerAdapter = new NearestEventsRecyclerAdapter(activity, events);
                    // A new adapter is built for each delivery; detaching the old one first and
                    // then calling notifyDataSetChanged forces a full rebind.
                    recyclerView.setAdapter(null);
                    recyclerView.setAdapter(eventsRecyclerAdapter);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });

        Date currentDate = new Date();
        SimpleDateFormat nwMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);

        // The month is formatted with Locale.ENGLISH whatever the device language, so
        // URI_EVENTSMONTH gets a segment such as Mar appended.
        Uri uri = Uri.withAppendedPath(EventsContract.URI_EVENTSMONTH, nwMonth.format(currentDate));
        // Runs after both listeners are set, so the events callback is in place before this load
        // request.
        dubaiEvents.loadEvents(uri, false);

        seeMoreTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // eListener is null after onDetach, and the click then does nothing.
                if (eListener != null)
                {
                    // Passes a fixed id string rather than an event id.
                    eListener.onEventInteraction("0000000000");
                }
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // rootView is null before onCreateView and after onDetach, and fListener is null after
        // onDetach; either case skips the callback.
        if(fListener != null && rootView != null)
            fListener.onFragmentLoad(rootView);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Both interfaces are required. A host that lacks either one makes attach fail with a
        // RuntimeException, and the first check runs first.
        if(context instanceof OnEventInteractionListener)
        {
            eListener = (OnEventInteractionListener)context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        if(context instanceof OnFragmentLoadListener)
        {
            fListener = (OnFragmentLoadListener)context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Releases the references taken in onAttach, onCreateView and onActivityCreated.
        eListener = null;
        fListener = null;

        if(dubaiEvents != null) dubaiEvents.clearListeners();
        dubaiEvents = null;

        if (recyclerView != null) recyclerView.setAdapter(null);
        recyclerView = null;

        eventsRecyclerAdapter = null;

        // clear empties the same map instance received in the category callback, because
        // categoriesMap holds that reference and not a copy.
        if(categoriesMap != null) categoriesMap.clear();
        categoriesMap = null;

        clickListener = null;

        activity = null;

        rootView = null;
    }

    /**
     * Builds the item click handler, stores it in clickListener for onDetach, and returns it to
     * the touch listener.
     */
    private RecyclerTouchListener.ClickListener initClickListeners()
    {
        clickListener = new RecyclerTouchListener.ClickListener()
        {
            @Override
            public void onClick(View view, int position)
            {
                // The event is read from the view tag under R.id.eventIdTag; a view without that
                // tag is ignored.
                Events event = (Events) view.getTag(R.id.eventIdTag);
                if (event != null)
                {
                    EventDetailsFragment eventDetailsFragment = EventDetailsFragment.newInstance(activity, event, categoriesMap);
                    // Style 0 is DialogFragment.STYLE_NORMAL, with the named AppCompat theme
                    // applied.
                    eventDetailsFragment.setStyle(0, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                    // Shown through the child fragment manager, so the dialog is tied to this
                    // fragment's lifecycle.
                    eventDetailsFragment.show(getChildFragmentManager(), "EventDetailsFragment");
                }
            }

            @Override
            public void onLongClick(View view, int position)
            {
            }
        };

        return clickListener;
    }

    /**
     * Implemented by the host; it receives the fixed id from the see-all text.
     */
    public interface OnEventInteractionListener
    {
        void onEventInteraction(String id);
    }

    /**
     * Implemented by the host; it receives the inflated root view each time the fragment resumes.
     */
    public interface OnFragmentLoadListener
    {
        void onFragmentLoad(View rootView);
    }

}
