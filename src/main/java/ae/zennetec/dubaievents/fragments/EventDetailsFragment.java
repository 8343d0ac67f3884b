/*
 * Shows one event's details in a full-screen, immersive dialog. The event and a map from category
 * key to display name travel in the argument bundle, and onCreate reads them back. onCreateDialog
 * sets the window flags and the layout direction from the app's locale string, and onCreateView
 * binds the views, fills them through setData and places a map marker. The locale field filled in
 * onCreateDialog steers the camera offset and the overlay drawable chosen in onCreateView. The
 * static application context serves setData and addEvent for resources, date formats and tag
 * views, and the image listener passes the loaded bitmap to setScrimColor to tint the collapsing
 * toolbar.
 */
package ae.zennetec.dubaievents.fragments;

import ae.zennetec.dubaievents.DubaiEvents;
import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.models.Events;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.transition.Scene;
import android.support.transition.Transition;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EventDetailsFragment extends DialogFragment {

    /**
     * Used as the back-stack tag for this dialog and also for the expanded dialog opened from it.
     */
    public static final String TAG = "EventDetailsFragment";
    /**
     * Argument keys; newInstance and onCreate must use the same pair for the values to round-trip.
     */
    private static final String KEY_CAT_HASHMAP = "categoryHashMap";
    private static final String KEY_EVENT = "event";
    /**
     * Static, so every instance shares it and it outlives any one fragment. It holds only an
     * application context, set in newInstance or, when the framework recreates the fragment
     * without calling newInstance, in onCreate.
     */
    private static Context context;
    private ImageButton btnClose;
    private Button btnAddToCalendar;
    private Scene sceneStart;
    private Scene sceneEnd;
    private ViewGroup startView;
    private ViewGroup endView;
    private Transition transition;
    private NetworkImageView eventImage;
    private ImageLoader imageLoader;
    private Activity activity;
    private LinearLayout eventTagsLL;
    private ProgressBar imageLoadProgress;
    private TextView eventTitleTv;
    private TextView eventAddressTv;
    private TextView eventContactTv;
    private View eventContactTvLine;
    private TextView eventTimeTv;
    private View eventTimeTvLine;
    private TextView eventDateTv;
    private TextView eventDescriptionTv;
    private TextView ticketPriceTv;
    private LinearLayout ticketPriceTvLL;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private FrameLayout baseLayout;
    private LinearLayout toolBarControlsLL;
    private CardView mapCardView;
    private MapView mapView;
    private View mapOverlayView;
    private LinearLayout expandedView;
    private DubaiEvents dubaiEvents;
    private MapboxMap mapbox;
    private HashMap<String, String> categories;
    private Events eventObj;

    private Handler mHandler = new Handler();

    private boolean expanded = false;
    private Toolbar toolbarDialog;

    /**
     * Stays empty until onCreateDialog reads the locale string, and stays empty below API 17. In
     * that case neither the "en" nor the "ar" branch in onCreateView applies, so the camera is not
     * shifted and the overlay keeps its layout background.
     */
    private String locale = "";

    public EventDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the event and the category map in the arguments lets them come back with the
     * fragment after recreation, so both must be Serializable. Only the application context of cxt
     * is kept.
     */
    public static EventDetailsFragment newInstance(Context cxt, Events event, HashMap<String, String> categories) {
        context = cxt.getApplicationContext();
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_EVENT, event);
        args.putSerializable(KEY_CAT_HASHMAP, categories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are missing only if the fragment was built with the bare constructor and no
        // setArguments call; then eventObj and categories stay null.
        if (getArguments() != null) {
            categories = (HashMap<String, String>) getArguments().getSerializable(KEY_CAT_HASHMAP);
            eventObj = (Events) getArguments().getSerializable(KEY_EVENT);
        }
        activity = getActivity();
        // newInstance does not run when the system recreates the fragment, so in a fresh process
        // the static context can still be null here; the activity's application context fills it.
        if (context == null) {
            context = activity.getApplicationContext();
        }
        // The Mapbox account manager is started here, before onCreateView inflates the layout that
        // holds the MapView.
        MapboxAccountManager.start(activity, "YOUR_MAPBOX_ACCESS_TOKEN");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setLayoutDirection exists only from API 17. A locale string other than "en" or "ar"
        // leaves the direction unchanged but is still stored in the field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            locale = context.getResources().getString(R.string.eventAppLocale);
            if(locale.equalsIgnoreCase("en")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }else if (locale.equalsIgnoreCase("ar")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        // Flags are applied once at creation; the listener below and onResume apply them again
        // later.
        setUiFlags(dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When the user swipes the system bars into view, SYSTEM_UI_FLAG_FULLSCREEN is cleared;
        // the listener sees that bit at zero and reapplies every flag so the bars hide again.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    setUiFlags(dialog);
            };
        });
        return dialog;
    }

    /**
     * From KitKat on, IMMERSIVE_STICKY is added so bars swiped into view hide again on their own.
     * Older versions get the same layout and hide flags without it and rely on the visibility
     * listener to restore them.
     */
    private void setUiFlags(Dialog d) {
        final Dialog dia = d;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            //for new api versions.
            dia.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        else
            dia.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_event_details, container, false);
        eventTagsLL = (LinearLayout) rootView.findViewById(R.id.eventTagsLL);
        eventImage = ((NetworkImageView) rootView.findViewById(R.id.evenImage));
        btnClose = (ImageButton) rootView.findViewById(R.id.eventDetailClose);
        btnAddToCalendar = (Button) rootView.findViewById(R.id.btnAddToCalendar);
        eventTitleTv = (TextView) rootView.findViewById(R.id.event_title_tv);
        eventDateTv = (TextView) rootView.findViewById(R.id.event_date_tv);
        eventAddressTv = (TextView) rootView.findViewById(R.id.event_address_tv);
        eventTimeTv = (TextView) rootView.findViewById(R.id.event_time_tv);
        eventTimeTvLine = rootView.findViewById(R.id.event_time_tv_line);
        eventContactTv = (TextView) rootView.findViewById(R.id.event_contact_tv);
        eventContactTvLine = rootView.findViewById(R.id.event_contact_tv_line);
        ticketPriceTv = (TextView) rootView.findViewById(R.id.ticket_price_tv);
        ticketPriceTvLL = (LinearLayout) rootView.findViewById(R.id.ticket_price_tv_ll);
        eventDescriptionTv = (TextView) rootView.findViewById(R.id.event_description_tv);
        imageLoadProgress = (ProgressBar)rootView.findViewById(R.id.imageLoadProgress);
        mapCardView = (CardView)rootView.findViewById(R.id.mapCardView);
        expandedView = (LinearLayout) rootView.findViewById(R.id.expandedView);
        collapsingToolbarLayout = (CollapsingToolbarLayout)rootView.findViewById(R.id.collapsing_toolbar);
        toolBarControlsLL = (LinearLayout)rootView.findViewById(R.id.toolBarControlsLL);
        toolbarDialog = (Toolbar) rootView.findViewById(R.id.toolbarDialog);
        mapOverlayView = (View) rootView.findViewById(R.id.mapOverlayView);

        // Opens a second full-screen dialog with the same event and categories. It goes through
        // this fragment's child manager, so it is tied to this dialog's lifecycle.
        expandedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDetailsExpandedFragment expandedFragment = EventDetailsExpandedFragment.newInstance(activity.getApplication(), eventObj, categories);
                expandedFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                expandedFragment.show(getChildFragmentManager(), EventDetailsFragment.TAG);

            }
        });

        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView needs its own onCreate with the saved state before use; the overrides below
        // forward the rest of the lifecycle callbacks to it.
        mapView.onCreate(savedInstanceState);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });


        btnAddToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEvent();
            }
        });
        // Runs only after every view above is bound, because it writes into them and reads the
        // static context.
        setData(eventObj);

        new Thread(new Runnable() {
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(MapboxMap mapboxMap) {
                        mapbox = mapboxMap;
                        // The geo string is expected as "lat,lng". Example: "25.2,55.3" passes
                        // both checks. "25.2, 55.3" fails, because " 55.3" has a leading space
                        // that isNumeric rejects, so no marker is added and the camera does not
                        // move.
                        String[] latitudeLongitude = eventObj.getEventGeoLoc().split(",");
                        if(latitudeLongitude.length >= 2 && !latitudeLongitude[0].isEmpty() && !latitudeLongitude[1].isEmpty()) {
                            if (isNumeric(latitudeLongitude[0]) && isNumeric(latitudeLongitude[1])) {
                                mapboxMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitudeLongitude[0]), Double.parseDouble(latitudeLongitude[1]))));
                                LatLng location = new LatLng(Double.parseDouble(latitudeLongitude[0]), Double.parseDouble(latitudeLongitude[1]));
                                // Shift the camera so the marker is not hidden behind the overlay
                                if(locale.equalsIgnoreCase("en")) {
                                    // Example for "en" with "25.2,55.3": the marker stays at
                                    // 25.2,55.3 but the camera targets 25.22,55.15, so the marker
                                    // appears right of centre and a little below it. For "ar" the
                                    // longitude shift is reversed (55.45), so the marker appears
                                    // left of centre.
                                    location = new LatLng(Double.parseDouble(latitudeLongitude[0])+0.02, Double.parseDouble(latitudeLongitude[1]) - 0.15);
                                }else if (locale.equalsIgnoreCase("ar")) {
                                    location = new LatLng(Double.parseDouble(latitudeLongitude[0])+0.02, Double.parseDouble(latitudeLongitude[1]) + 0.15);
                                }
                                // The zoom of 9 applies to the shifted target, so the fixed 0.02
                                // and 0.15 degree offsets are sized for this zoom level.
                                mapboxMap.setCameraPosition(new CameraPosition.Builder().target(location).zoom(9).build());
                            }
                        }
                    }
                });
            }
        }).start();

        // The overlay drawable is picked by night mode and layout direction. With an empty or
        // unknown locale, no branch matches and the overlay keeps the background from the layout.
        if(!isNightModeOn()) {
            if (locale.equalsIgnoreCase("ar")) {
                mapOverlayView.setBackgroundResource(R.drawable.event_map_ol_rtlr);
            } else if (locale.equalsIgnoreCase("en")) {
                mapOverlayView.setBackgroundResource(R.drawable.event_map_ol_ltr);
            }
        }else if(isNightModeOn()) {
            if (locale.equalsIgnoreCase("ar")) {
                mapOverlayView.setBackgroundResource(R.drawable.event_map_ol_rtlr_night);
            } else if (locale.equalsIgnoreCase("en")) {
                mapOverlayView.setBackgroundResource(R.drawable.event_map_ol_ltr_night);
            }
        }

        // Logs one custom analytics event each time the view is created, including after
        // recreation.
        Answers.getInstance().logCustom(new CustomEvent("Event detail"));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Accepts an optional leading minus, digits, and an optional fraction with at least one digit.
     * For example "-25.2" and "55" pass, while ".5", "25.", "+1", "1e3" and anything with spaces
     * fail.
     */
    public boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags are reapplied on every resume, for instance after coming back from the calendar or
        // dialer activities this fragment starts.
        setUiFlags(getDialog());
        mapView.onResume();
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public void close() {
        dismiss();
    }

    //////
    //Add event in local calendar based on user selection
    //////
    void addEvent() {
        // Both dates default to the current time. If parsing throws, the stack trace is printed
        // and every bound not yet parsed keeps that default; if only the end fails, the start is
        // still the parsed value.
        Date dateStart = new Date();
        Date dateEnd = new Date();
        SimpleDateFormat format = null;
        // Re-reads the locale from resources instead of the field, so the result does not depend
        // on the API check in onCreateDialog.
        String locale = context.getResources().getString(R.string.eventAppLocale);
        if(locale.equalsIgnoreCase("en")) {
            // The pattern expects a date, a literal T, a time and zone text at the end. "en" pins
            // English so parsing does not depend on the device language; "ar" uses the device's
            // default locale.
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);

        }else if (locale.equalsIgnoreCase("ar")) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());

        }

        try {
            dateStart = format.parse(eventObj.getEventStartDateTime());
            dateEnd = format.parse(eventObj.getEventEndDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent;
        // From API 14 the intent inserts into the calendar provider's events URI; older versions
        // open an edit screen by the event MIME type.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI);
        }else{
            intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
        }

        // The description joins the event description, phone, address and admission, separated by
        // blank lines. The last three lose their tags through the non-greedy "<.*?>" pattern,
        // which removes each tag separately: "<b>Free</b> entry" becomes "Free entry". The
        // description itself is passed as is.
        intent.putExtra(CalendarContract.Events.DESCRIPTION, eventObj.getDescription()+"\n\n"+eventObj.getEventPhone().replaceAll("\\<.*?>","")+"\n\n"+eventObj.getEventAddress().replaceAll("\\<.*?>","")+"\n\n"+eventObj.getAdmission().replaceAll("\\<.*?>",""))
                .putExtra(CalendarContract.Events.TITLE, eventObj.getEventName())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, eventObj.getEventGeoLoc())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(CalendarContract.Events.ORGANIZER, eventObj.getEventEmail())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dateStart.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateEnd.getTime());
        startActivity(intent);
    }

    //////
    //Set event data for event details
    //////
    private void setData(Events eve) {
        String eventName = eve.getEventName();
        String eventTime = eve.getEventTime();
        String eventStartDate = eve.getEventStartDateTime();
        String eventEndDate = eve.getEventEndDateTime();
        // Tags are stripped first. Html.fromHtml then turns entities such as "&amp;" into "&".
        // Name, time and the date strings skip the tag stripping and only go through fromHtml.
        String eventAddress = eve.getEventAddress().replaceAll("\\<.*?>","");
        String eventCats = eve.getCategories();
        String eventContact = eve.getEventPhone().replaceAll("\\<.*?>","");
        String ticketPrice = eve.getAdmission().replaceAll("\\<.*?>","");
        String description = eve.getDescription().replaceAll("\\<.*?>","");
        // The same phone as eventContact but with entities decoded only, not tags stripped. It is
        // written into eventContactTv first, then replaced below by the stripped value whenever
        // that value is non-blank.
        String eveContact = eve.getEventPhone();
        // On API 24+ FROM_HTML_MODE_LEGACY gives the same result as the single-argument form,
        // which is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            eventName = Html.fromHtml(eventName, Html.FROM_HTML_MODE_LEGACY).toString();
            eventTime = Html.fromHtml(eventTime, Html.FROM_HTML_MODE_LEGACY).toString();
            eventStartDate = Html.fromHtml(eventStartDate, Html.FROM_HTML_MODE_LEGACY).toString();
            eventEndDate = Html.fromHtml(eventEndDate, Html.FROM_HTML_MODE_LEGACY).toString();
            eventAddress = Html.fromHtml(eventAddress, Html.FROM_HTML_MODE_LEGACY).toString();
            eventContact = Html.fromHtml(eventContact, Html.FROM_HTML_MODE_LEGACY).toString();
            ticketPrice = Html.fromHtml(ticketPrice, Html.FROM_HTML_MODE_LEGACY).toString();
            description = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY).toString();
            eveContact = Html.fromHtml(eveContact, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            eventName = Html.fromHtml(eventName).toString();
            eventTime = Html.fromHtml(eventTime).toString();
            eventStartDate = Html.fromHtml(eventStartDate).toString();
            eventEndDate = Html.fromHtml(eventEndDate).toString();
            eventAddress = Html.fromHtml(eventAddress).toString();
            eventContact = Html.fromHtml(eventContact).toString();
            ticketPrice = Html.fromHtml(ticketPrice).toString();
            description = Html.fromHtml(description).toString();
            eveContact = Html.fromHtml(eveContact).toString();
        }
        // Categories arrive as array-like text; brackets and quotes are removed, then the rest is
        // split on commas. "[\"12\",\"15\"]" becomes "12,15" and then the keys "12" and "15".
        // Parts are not trimmed, so "12, 15" yields the key " 15", and an empty string yields a
        // single empty key.
        eventCats = eventCats.replace("[","");
        eventCats = eventCats.replace("]","");
        eventCats = eventCats.replace("\"","");
        String[] catArray = eventCats.split(",");

        Date dateStart = new Date();
        Date dateEnd = new Date();
        SimpleDateFormat format = null;
        SimpleDateFormat parseformat = null;
        // Same input pattern as addEvent. parseformat is the display pattern: a two-digit day, the
        // full month name and the year, in English or the device language.
        String locale = context.getResources().getString(R.string.eventAppLocale);
        if(locale.equalsIgnoreCase("en")) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
            parseformat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        }else if (locale.equalsIgnoreCase("ar")) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
            parseformat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        }

        // On a parse failure, the affected bound in the displayed range shows today's date.
        try {
            dateStart = format.parse(eventStartDate);
            dateEnd = format.parse(eventEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both bounds are always shown, joined by " - ".
        String eventCal = parseformat.format(dateStart) + " - " + parseformat.format(dateEnd);
        eventDateTv.setText(eventCal);
        // Blank address, contact or description leaves that view with whatever text the layout
        // gave it.
        if(!eventAddress.trim().equals(""))eventAddressTv.setText(eventAddress);
        if(!eveContact.trim().equals(""))eventContactTv.setText(eveContact);
        if(!description.trim().equals(""))eventDescriptionTv.setText(description);
        if(!eventAddress.trim().equals(""))eventAddressTv.setText(eventAddress);
        // The whole ticket row is hidden when the admission text is blank.
        if(!ticketPrice.trim().equals("")) {
            ticketPriceTvLL.setVisibility(View.VISIBLE);
            ticketPriceTv.setText(ticketPrice);
        }else{
            ticketPriceTvLL.setVisibility(View.GONE);
        }
        // The contact text and its divider line are shown or hidden together.
        if(!eventContact.trim().equals("")) {
            eventContactTvLine.setVisibility(View.VISIBLE);
            eventContactTv.setVisibility(View.VISIBLE);
            eventContactTv.setText(eventContact);
            eventContactTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Builds a tel: URI from the displayed text. ACTION_DIAL only opens the dialer
                    // with the number filled in; it places no call and needs no call permission.
                    intent.setData(Uri.parse("tel:" + ((TextView)view).getText()));
                    startActivity(intent);
                }
            });
        }else{
            eventContactTvLine.setVisibility(View.GONE);
            eventContactTv.setVisibility(View.GONE);
        }


        // The time row and its divider line follow the same rule as the contact row.
        if(!eventTime.trim().equals("")) {
            eventTimeTvLine.setVisibility(View.VISIBLE);
            eventTimeTv.setVisibility(View.VISIBLE);
            eventTimeTv.setText(eventTime);
        }else{
            eventTimeTvLine.setVisibility(View.GONE);
            eventTimeTv.setVisibility(View.GONE);
        }


        // Clearing first keeps tags from piling up if setData runs again on the same views.
        eventTagsLL.removeAllViews();

        // Each key is looked up in the category map. Unknown keys, empty keys and blank names
        // still build a TextView but never add it. Padding and margins are raw pixels, and the
        // text size of 12 is in sp.
        for(String key : catArray) {

            TextView tv = new TextView(context);
            String catValue = categories.get(key);
            tv.setText(catValue);
            tv.setPadding(15, 2, 15, 2);
            tv.setTextSize(12);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.setMargins(10, 10, 10, 10);
            tv.setLayoutParams(llp);
            tv.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.eventTagText, null));

            tv.setBackgroundResource(R.drawable.tag_rounded_corner);
            if((catValue != null) && (!catValue.trim().isEmpty()))eventTagsLL.addView(tv);

        }

        String eventImagePath = eve.getEventImagePath();
        eventTitleTv.setText(eventName);


        // A shared ImageLoader from the app's Volley request helper; the reference is dropped in
        // onDetach.
        imageLoader = VolleyImageRequest.getInstance(context).getImageLoader();


        // This listener only extracts the bitmap for the toolbar tint. Errors are ignored, which
        // leaves the default scrim colours.
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                setScrimColor(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        // Volley scales the decoded image to fit within 300 by 190, which is enough for a palette.
        // It may call onResponse at once with a null bitmap while loading, and setScrimColor
        // ignores that. The NetworkImageView below makes its own request for display.
        imageLoader.get(eventImagePath, imageListener, 300, 190);

        eventImage.setImageUrl(eventImagePath, imageLoader);

    }



    /**
     * Palette generates its colours in the background and calls back on the main thread. The
     * vibrant swatch tints the collapsed toolbar and the muted swatch tints the status bar, each
     * falling back to colorAccent when no such swatch exists. With a null activity field, the
     * callback changes nothing. Any exception thrown while starting the generation is caught and
     * printed.
     */
    public void setScrimColor(Bitmap bitmap){
        try {
            if ((bitmap != null)&&(bitmap.getWidth()>0)&&(bitmap.getHeight()>0)) {

                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        if (activity!=null){
                            collapsingToolbarLayout.setContentScrimColor(palette.getVibrantColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null)));
                            collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null)));

                        }

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the loader reference when the fragment leaves its activity; setData fetches it
        // again if called later.
        if (this.imageLoader!=null){
           this.imageLoader=null;
        }
    }

    public boolean isNightModeOn() {
        boolean isNightMode = false;
        // Masking uiMode keeps only the night bits. UI_MODE_NIGHT_UNDEFINED, or any value other
        // than YES, falls through to false.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                isNightMode = false;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                isNightMode = true;
                break;
        }

        return isNightMode;
    }




}
