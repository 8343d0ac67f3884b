/*
 * Shows one event as a full-screen dialog with its details and a map. newInstance packs the event
 * and a category-id-to-label map into the arguments, and onCreate unpacks them. onCreateDialog
 * hides the title and system bars and picks the layout direction from the eventAppLocale string.
 * onCreateView binds the views, wires the close and directions buttons, fills the text through
 * setData, and drops a marker once the map loads. Each fragment lifecycle callback is passed on to
 * the MapView, and the static context is shared by all instances.
 */
package ae.zennetec.dubaievents.fragments;

import ae.zennetec.dubaievents.DubaiEvents;
import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.models.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.transition.Scene;
import android.support.transition.Transition;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Lives as a DialogFragment, so it can be shown over the list it came from and removed with
 * dismiss() rather than by popping the back stack.
 */
public class EventDetailsExpandedFragment extends DialogFragment {

    public static final String TAG = "EventDetailsFragment";
    private static final String KEY_EVENT = "event";
    private static final String KEY_CAT_HASHMAP = "categoryHashMap";
    /**
     * Static, so every instance shares one application context; both newInstance and onCreate
     * overwrite it, and the later call wins.
     */
    private static Context context;
    private ViewGroup startView;
    private ViewGroup endView;
    private Scene sceneStart;
    private Scene sceneEnd;
    private FrameLayout baseLayout;
    private Transition transition;
    private ImageButton btnClose;
    private ImageButton btnNavigation;
    private TextView eventTitleTv;
    private TextView eventDateTv;
    private TextView eventAddressTv;
    private TextView eventTimeTv;
    private View eventTimeTvLine;
    private TextView eventContactTv;
    private View eventContactTvLine;
    private TextView ticketPriceTv;
    private LinearLayout ticketPriceTvLL;

    private CardView mapCardView;
    private MapboxMap mapbox;
    private boolean expanded = false;
    private Events eventObj;
    private MapView mapView;
    private LinearLayout eventTagsLL;
    private HashMap<String, String> categories;
    private Activity activity;
    private DubaiEvents dubaiEvents;

    public EventDetailsExpandedFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the event and categories as Serializable arguments rather than in fields, so they
     * survive the fragment being recreated, for example after rotation. The context is also saved
     * here because onCreateDialog and setData read it.
     */
    public static EventDetailsExpandedFragment newInstance(Context cxt, Events event, HashMap<String, String> categories) {
        context = cxt.getApplicationContext();
        EventDetailsExpandedFragment fragment = new EventDetailsExpandedFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_EVENT, event);
        args.putSerializable(KEY_CAT_HASHMAP, categories);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When arguments are missing, eventObj and categories stay null, and onCreateView then
        // reads eventObj directly.
        if (getArguments() != null) {
            categories = (HashMap<String, String>) getArguments().getSerializable(KEY_CAT_HASHMAP);
            eventObj = (Events) getArguments().getSerializable(KEY_EVENT);
        }

        activity = getActivity();
        // Taken from the host activity, so after recreation the static context again points at a
        // live application.
        context = activity.getApplicationContext();

        // Mapbox must be started before onCreateView inflates the layout containing the MapView,
        // which is why it runs in onCreate.
        MapboxAccountManager.start(activity, "YOUR_MAPBOX_ACCESS_TOKEN");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Sets the enter and exit animation for this dialog window from a style resource.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationMapFullView;  //style id


        // requestFeature only works before the window's content is set, so it has to run here,
        // before onCreateView supplies the content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window starts unfocusable while the immersive flags are applied; setUiFlags clears
        // this flag again afterwards, so the dialog can take touches and focus.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // setLayoutDirection needs API 17. Only "en" (LTR) and "ar" (RTL) are handled; any other
        // value keeps the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String locale = context.getResources().getString(R.string.eventAppLocale);
            if (locale.equalsIgnoreCase("en")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else if (locale.equalsIgnoreCase("ar")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        setUiFlags(dialog);
        // Forces the dialog to fill the screen instead of wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //listen to the system bars visibility to go back to full screen mode after the user swipes to show them
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_FULLSCREEN is cleared once the user swipes the bars into view;
                // the mask test catches that case and reapplies the flags.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // The system bars are visible again, hide them.
                    setUiFlags(dialog);
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the dialog attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.fragment_event_details_expanded, container, false);

        eventTagsLL = (LinearLayout) rootView.findViewById(R.id.eventTagsLL);
        btnClose = (ImageButton) rootView.findViewById(R.id.eventDetailClose);
        btnNavigation = (ImageButton) rootView.findViewById(R.id.eventNavigation);
        eventTitleTv = (TextView) rootView.findViewById(R.id.event_title_tv);
        eventDateTv = (TextView) rootView.findViewById(R.id.event_date_tv);
        eventAddressTv = (TextView) rootView.findViewById(R.id.event_address_tv);
        eventTimeTv = (TextView) rootView.findViewById(R.id.event_time_tv);
        eventTimeTvLine = rootView.findViewById(R.id.event_time_tv_line);
        eventContactTv = (TextView) rootView.findViewById(R.id.event_contact_tv);
        eventContactTvLine = rootView.findViewById(R.id.event_contact_tv_line);
        ticketPriceTv = (TextView) rootView.findViewById(R.id.ticket_price_tv);
        ticketPriceTvLL = (LinearLayout) rootView.findViewById(R.id.ticket_price_tv_ll);

        mapCardView = (CardView) rootView.findViewById(R.id.mapCardView);
        mapView = (MapView) rootView.findViewById(R.id.mapView);

        // The MapView needs its own onCreate before getMapAsync and the later forwarded lifecycle
        // calls.
        mapView.onCreate(savedInstanceState);

        // The geo string is expected as "latitude,longitude"; a value like "25.2,55.3" splits into
        // ["25.2", "55.3"]. A string with no comma gives a one-element array, which both the
        // directions button and the marker code check for.
        final String[] latitudeLongitude = eventObj.getEventGeoLoc().split(",");

        btnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fewer than two parts there is no destination to send, so the tap is
                // ignored.
                if (latitudeLongitude.length < 2) {
                    return;
                }
                // Builds a maps directions URL with the split latitude and longitude as the
                // destination, and hands it to whatever app handles ACTION_VIEW.
                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=" + latitudeLongitude[0] + "," + latitudeLongitude[1]);
                Intent it = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                try {
                    activity.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "Sorry, no app can show directions.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });


        // Runs before the map loads, so the text fields are filled even if the map never becomes
        // ready.
        setData(eventObj);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Kept so other code can reach the map after the asynchronous callback fires.
                mapbox = mapboxMap;

                // The marker and camera are set only when both parts are non-empty and pass
                // isNumeric. For example, "25.2, 55.3" splits into a second part with a leading
                // space, which fails the check, so no marker is added.
                if (latitudeLongitude.length > 1 && !latitudeLongitude[0].isEmpty() && !latitudeLongitude[1].isEmpty()) {
                    if (isNumeric(latitudeLongitude[0]) && isNumeric(latitudeLongitude[1])) {
                        mapboxMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitudeLongitude[0]), Double.parseDouble(latitudeLongitude[1]))));
                        // Zoom 11 frames the area around the point rather than a single street.
                        mapboxMap.setCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(latitudeLongitude[0]), Double.parseDouble(latitudeLongitude[1]))).zoom(11).build());
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Accepts an optional minus sign, digits, and an optional fractional part. "25.2048" and "-3"
     * match; "1e3", ".5" and "+4" do not, so a string that matches can always be parsed with
     * Double.parseDouble.
     */
    public boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Applies immersive mode. IMMERSIVE_STICKY exists only from API 19, so older versions get the
     * same flags without it.
     */
    private void setUiFlags(Dialog d) {
        final Dialog dia = d;
        // This snippet hides the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dia.getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            dia.getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // Clearing this flag after the visibility flags are set lets the window become focusable
        // again once the system bars are hidden.
        dia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming can bring the system bars back, so the immersive flags are reapplied each time
        // the fragment returns.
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

    /**
     * Public entry point used by the close button; it simply dismisses the dialog.
     */
    public void close() {
        dismiss();
    }

    /**
     * Fills every text field from the event. Most fields first lose their tags through the regex,
     * then go through Html.fromHtml to decode entities. Blank fields are hidden, and category ids
     * are mapped to labels from the categories map.
     */
    private void setData(Events eve) {
        String eventName = eve.getEventName();
        String eventTime = eve.getEventTime();
        String eventStartDate = eve.getEventStartDateTime();
        String eventEndDate = eve.getEventEndDateTime();
        // The non-greedy pattern removes each "<...>" run, so "<b>Mall</b>" becomes "Mall".
        // fromHtml below then turns entities such as "&amp;" into "&".
        String eventAddress = eve.getEventAddress().replaceAll("\\<.*?>", "");
        String eventCats = eve.getCategories();
        String eventContact = eve.getEventPhone().replaceAll("\\<.*?>", "");
        String ticketPrice = eve.getAdmission().replaceAll("\\<.*?>", "");
        String description = eve.getDescription().replaceAll("\\<.*?>", "");
        // Kept separate from eventContact: it skips the tag-stripping regex and relies on fromHtml
        // alone. It is written to the contact view only before eventContact overwrites it.
        String eveContact = eve.getEventPhone();

        // The two-argument fromHtml exists from API 24; older versions use the deprecated
        // one-argument form, with the same legacy parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            eventName = Html.fromHtml(eventName, Html.FROM_HTML_MODE_LEGACY).toString();
            eventStartDate = Html.fromHtml(eventStartDate, Html.FROM_HTML_MODE_LEGACY).toString();
            eventEndDate = Html.fromHtml(eventEndDate, Html.FROM_HTML_MODE_LEGACY).toString();
            eventAddress = Html.fromHtml(eventAddress, Html.FROM_HTML_MODE_LEGACY).toString();
            eventContact = Html.fromHtml(eventContact, Html.FROM_HTML_MODE_LEGACY).toString();
            ticketPrice = Html.fromHtml(ticketPrice, Html.FROM_HTML_MODE_LEGACY).toString();
            eveContact = Html.fromHtml(eveContact, Html.FROM_HTML_MODE_LEGACY).toString();
            eventTime = Html.fromHtml(eventTime, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            eventName = Html.fromHtml(eventName).toString();
            eventStartDate = Html.fromHtml(eventStartDate).toString();
            eventEndDate = Html.fromHtml(eventEndDate).toString();
            eventAddress = Html.fromHtml(eventAddress).toString();
            eventContact = Html.fromHtml(eventContact).toString();
            ticketPrice = Html.fromHtml(ticketPrice).toString();
            eveContact = Html.fromHtml(eveContact).toString();
            eventTime = Html.fromHtml(eventTime).toString();
        }

        // Removes JSON-array punctuation before splitting, so a value like ["1","2"] becomes 1,2
        // and then the keys "1" and "2".
        eventCats = eventCats.replace("[", "");
        eventCats = eventCats.replace("]", "");
        eventCats = eventCats.replace("\"", "");
        String[] catArray = eventCats.split(",");

        // Default to now, so if parsing fails below, both ends of the range show the current day.
        Date dateStart = new Date();
        Date dateEnd = new Date();

        SimpleDateFormat format = null;
        SimpleDateFormat parseformat = null;

        // Both branches use the same patterns and differ only in locale: "en" forces English month
        // names, while "ar" uses the device locale.
        String locale = context.getResources().getString(R.string.eventAppLocale);
        if (locale.equalsIgnoreCase("en")) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
            parseformat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        } else if (locale.equalsIgnoreCase("ar")) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
            parseformat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        }

        try {
            dateStart = format.parse(eventStartDate);
            dateEnd = format.parse(eventEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Outputs day, full month name and year for each end, joined by " - ".
        String eventCal = parseformat.format(dateStart) + " - " + parseformat.format(dateEnd);
        eventDateTv.setText(eventCal);

        if (!eventAddress.trim().equals("")) {
            eventAddressTv.setText(eventAddress);
        }
        // Blank values leave the view with whatever text the layout gave it.
        if (!eveContact.trim().equals("")) {
            eventContactTv.setText(eveContact);
        }
        if (!ticketPrice.trim().equals("")) {
            ticketPriceTv.setText(ticketPrice);
        }
        // Tapping opens the dialer with the shown number prefilled; ACTION_DIAL needs no call
        // permission because it does not place the call.
        if (!eventContact.trim().equals("")) {
            eventContactTv.setText(eventContact);
            eventContactTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + ((TextView) v).getText()));
                    startActivity(phoneIntent);
                }
            });
        }
        // The ticket row is hidden entirely when there is no price, so no empty label stays on
        // screen.
        if (!ticketPrice.trim().equals("")) {
            ticketPriceTvLL.setVisibility(View.VISIBLE);
            ticketPriceTv.setText(ticketPrice);
        } else {
            ticketPriceTvLL.setVisibility(View.GONE);
        }

        // This block is the last to write the contact view, so eventContact is what ends up
        // displayed, and blank contacts hide both the text and its divider line.
        if (!eventContact.trim().equals("")) {
            eventContactTvLine.setVisibility(View.VISIBLE);
            eventContactTv.setVisibility(View.VISIBLE);
            eventContactTv.setText(eventContact);
        } else {
            eventContactTvLine.setVisibility(View.GONE);
            eventContactTv.setVisibility(View.GONE);
        }

        if (!eventTime.trim().equals("")) {
            eventTimeTvLine.setVisibility(View.VISIBLE);
            eventTimeTv.setVisibility(View.VISIBLE);
            eventTimeTv.setText(eventTime);
        } else {
            eventTimeTvLine.setVisibility(View.GONE);
            eventTimeTv.setVisibility(View.GONE);
        }

        // Clears tags left over from any earlier call before adding new ones.
        eventTagsLL.removeAllViews();

        for (String key : catArray) {
            TextView tv = new TextView(context);
            // Each key is looked up in the map passed to newInstance. Unknown keys return null,
            // and null or blank labels are not added, so they never show as empty tags.
            String catValue = categories.get(key);
            tv.setText(catValue);
            // Padding and margins are raw pixel values, and the text size is in scaled pixels.
            tv.setPadding(15, 2, 15, 2);
            tv.setTextSize(12);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 10, 0, 10);
            tv.setLayoutParams(llp);
            tv.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.eventTagText, null));
            tv.setBackgroundResource(R.drawable.tag_rounded_corner);

            if (catValue != null) {
                if (!catValue.trim().isEmpty()) {
                    eventTagsLL.addView(tv);
                }
            }
        }

        eventTitleTv.setText(eventName);
    }

}
