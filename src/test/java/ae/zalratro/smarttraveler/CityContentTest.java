package ae.zalratro.smarttraveler;

import android.Manifest;
import android.app.Instrumentation;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import ae.cynerix.zennetec.contentfulpages.ImageContainerActivity;
import ae.cynerix.zennetec.contentfulpages.MapViewActivity;
import ae.cynerix.zennetec.contentfulpages.PlacesMapViewActivity_orig;
import ae.cynerix.zennetec.contentfulpages.models.FiltercategoryList;
import ae.cynerix.zennetec.contentfulpages.models.PlacesInfoList;
import ae.cynerix.zennetec.contentfulpages.models.TransportConfiguration;
import ae.cynerix.zennetec.contentfulpages.models.TransportInfoList;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;
import ae.cynerix.zennetec.contentfulpages.utils.MapUtils;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city content pages against the Contentful stand-in, and offline from the cache. */
@Config(qualifiers = "h1600dp")
public class CityContentTest extends AppTest {

    /**
     * What a new app process starts with: empty content singletons, no location fix yet, and an
     * image queue whose pending deliveries did not die with an earlier test's main looper.
     */
    @Before
    public void newProcess() throws Exception {
        // These singletons live as long as the JVM does, not one test, so each field goes back to
        // null, as a cold start would have it.
        PlacesInfoList.getPlacesInfoListInstance().arlPlaces = null;
        FiltercategoryList.getFilterCategoryListInstance().arlCategories = null;
        TransportInfoList.getTransportInfoListInstance().arltransportInfo = null;
        TransportConfiguration.getTransportConfigInstance().strType = null;
        // Clears any fix left by an earlier test, so a directions URL can only come from the fix
        // that the current test simulates.
        MapUtils.getMapUtilsInstance().userCurrLocation = null;
        // The fields are looked up by their declared names; if a library renames one,
        // getDeclaredField throws and the setup fails with an error instead of letting the test
        // run on a stale instance.
        for (Field single : new Field[]{LocationServices.class.getDeclaredField("instance"),
                VolleyImageRequest.class.getDeclaredField("mInstance")}) {
            // setAccessible lifts Java's access check for a non-public field, and set(null, null)
            // writes the static field, which needs no instance.
            single.setAccessible(true);
            single.set(null, null);
        }
    }

    /**
     * Menu items and home tiles replace the fragment in this container, so callers look it up
     * again after each navigation and never keep an old reference.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainactivity_fl_fragmentcontainer);
    }

    /** As waitFor, with the clock running: the pins draw 500 ms late, Volley hands out images 100 ms late. */
    private static void waitLoaded(Callable<Boolean> condition) throws Exception {
        // Each poll also moves the paused looper clock 100 ms forward, because plain waitFor only
        // runs tasks that are already due; a pin scheduled 500 ms late therefore draws after about
        // five polls.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String markdown(View root, int id) {
        // Reads the HTML that was last handed to the WebView; it is null until the page loads,
        // which is why termsOpenFromHomeAndFromVisas waits for it before calling this.
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call sees the next started activity; placeDetailsAndItsMapGiveDirections uses
        // peekNextStartedActivity where the intent must stay for next().
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the list to show this many rows and returns the text of each row's view id. */
    private static String[] rows(View root, int listId, int count, int textId) throws Exception {
        // The adapter can report its items before the RecyclerView has laid them out, so both
        // counts must match; the tall h1600dp screen lets every row become a child. With count 0
        // this waits for an adapter that holds nothing.
        waitFor(() -> {
            RecyclerView list = root.findViewById(listId);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        RecyclerView list = root.findViewById(listId);
        String[] texts = new String[count];
        // Child i equals adapter position i only while the list is unscrolled and every row fits
        // on screen, as it does here.
        for (int i = 0; i < count; i++) {
            texts[i] = text(list.getChildAt(i), textId);
        }
        return texts;
    }

    private static MapboxMap map(MapView view) {
        // getMapAsync may answer on a later main-looper turn; idling runs that callback, and if
        // the map is still not ready this returns null.
        MapboxMap[] map = new MapboxMap[1];
        view.getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Taps the map view where the marker stands. */
    private static void tap(MapView view, MapboxMap map, Marker marker) {
        // The projection depends on the current camera, so a caller that moves the camera must do
        // it before tapping.
        PointF point = map.getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 2, 0));
    }

    /** The device's location provider reports a fix. */
    private static void locate(Context context, double latitude, double longitude) throws Exception {
        // simulateLocation hands the fix to listeners registered with the shadow LocationManager,
        // and settle runs the main-thread work it triggers.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        settle(50);
    }

    private static Marker marker(MapboxMap map, String title) {
        // Returns the first marker whose title matches exactly; with no match the AssertionError
        // fails the test and names the missing title.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * The places list reuses the recTransport id. Waiting for its three rows makes sure the
     * content has loaded before any caller filters it or opens its tabs.
     */
    private static MainActivity openPlaces() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.placeToVisitIV).performClick();
        rows(main.getWindow().getDecorView(), R.id.recTransport, 3, R.id.txtTitle);
        return main;
    }

    /** Selects the places map tab and waits for its three pins, each drawn once its icon loads. */
    private static Fragment mapTab(MainActivity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabContainer)).getTabAt(1).select();
        // The child manager holds the list tab at index 0 and the map tab at index 1, and every
        // test here relies on that order.
        Fragment mapTab = shown(main).getChildFragmentManager().getFragments().get(1);
        MapboxMap map = map(mapTab.getView().findViewById(R.id.mapview));
        waitLoaded(() -> map.getMarkers().size() == 3);
        return mapTab;
    }

    /** Opens the category filter, ticks these categories and taps Done. */
    private static void filter(MainActivity main, String... names) throws Exception {
        // clickMenuItem fires the activity's options item. The settle lets the dialog fragment
        // commit before it is looked up by tag.
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        settle(100);
        DialogFragment dialog = (DialogFragment) shown(main).getChildFragmentManager().findFragmentByTag("FilterDialogFragment");
        waitFor(() -> dialog.getDialog() != null && ((RecyclerView) dialog.getDialog().findViewById(R.id.event_filter_RV)).getChildCount() == 4);
        RecyclerView grid = dialog.getDialog().findViewById(R.id.event_filter_RV);
        // Rows are matched by label text, so the Arabic test passes Arabic names. Each row is
        // clicked once per matching name, so a name given twice ticks its box and then unticks it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (String name : names) {
                if (text(grid.getChildAt(i), R.id.filter_category_text).equals(name)) {
                    grid.getChildAt(i).findViewById(R.id.filter_category_chkbox).performClick();
                }
            }
        }
        dialog.getDialog().findViewById(R.id.btnDone).performClick();
        settle(100);
    }

    /**
     * About Dubai shows the population, area, markdown body and two gallery images served, and the
     * fire row dials its number after the user confirms.
     */
    @Test
    public void aboutDubaiShowsThePageAndDialsAPhoneRow() throws Exception {
        MainActivity main = startMain();
        menu(main, R.id.nav_menu_aboutdubai);
        View page = main.getWindow().getDecorView();
        // Population is the last field to fill, so a non-empty value marks the page as loaded.
        waitFor(() -> text(page, R.id.txtPopulation).length() > 0);
        assertEquals("About Dubai", ((CollapsingToolbarLayout) page.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("3331420", text(page, R.id.txtPopulation));
        assertEquals("4114 km2", text(page, R.id.txtArea));
        assertTrue(markdown(page, R.id.txtMessage).contains("<strong>United Arab Emirates</strong>"));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.vwPager)).getAdapter().getCount());

        // The fire row first opens a confirmation dialog; only its positive button starts the dial
        // intent checked below.
        page.findViewById(R.id.llFireLayout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:997", dial.getDataString());
    }

    /**
     * Places show in the order served; a filter on two categories keeps the places of either
     * category, and returning to the app clears it.
     */
    @Test
    public void placesListFiltersByCategory() throws Exception {
        MainActivity main = openPlaces();
        View page = main.getWindow().getDecorView();
        assertEquals("[Burj Khalifa, The Dubai Mall, Al Fahidi Fort]",
                Arrays.toString(rows(page, R.id.recTransport, 3, R.id.txtTitle)));

        // Ticking Shopping and Heritage leaves two rows, so the selected categories are combined
        // as a union and not an intersection.
        filter(main, "Shopping", "Heritage");
        assertEquals("[The Dubai Mall, Al Fahidi Fort]", Arrays.toString(rows(page, R.id.recTransport, 2, R.id.txtTitle)));
        // The map tab, opened now, shows the same two places.
        ((TabLayout) main.findViewById(R.id.tabContainer)).getTabAt(1).select();
        MapboxMap map = map(shown(main).getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.mapview));
        waitLoaded(() -> map.getMarkers().size() >= 2);
        // Extra time past the pins' 500 ms delay makes sure that a late third pin would also have
        // appeared before the count is checked.
        settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, map.getMarkers().size());
        ((TabLayout) main.findViewById(R.id.tabContainer)).getTabAt(0).select();

        // Back in the app the whole list shows again, and its first row opens its own place.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // A pause followed by a resume must bring back all three rows, and the first row must then
        // open Burj Khalifa, not the first place of the old filtered list.
        system.callActivityOnPause(main);
        system.callActivityOnResume(main);
        rows(page, R.id.recTransport, 3, R.id.txtTitle);
        ((RecyclerView) main.findViewById(R.id.recTransport)).getChildAt(0).performClick();
        settle(100);
        // The details dialog is a child of the list tab fragment (index 0), not of the activity.
        Fragment places = shown(main).getChildFragmentManager().getFragments().get(0);
        View details = ((DialogFragment) places.getChildFragmentManager().findFragmentByTag("PlaceDetailsFragment")).getView();
        assertEquals("Burj Khalifa", ((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle());
    }

    @Test
    @Config(qualifiers = "+ar")
    public void aCategoryWithNoPlacesEmptiesTheListAndSaysSo() throws Exception {
        MainActivity main = openPlaces();
        filter(main, "شواطئ");
        rows(main.getWindow().getDecorView(), R.id.recTransport, 0, R.id.txtTitle);
        // The expected text comes from the same string resource under the same locale, so the
        // check does not depend on its wording.
        assertEquals(main.getString(R.string.category_filters_no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placesMapTabShowsPinsAndThePanelOpensDetails() throws Exception {
        // Pins sit at the served coordinates; tapping one opens its summary panel, and tapping the
        // panel opens the full details.
        Fragment mapTab = mapTab(openPlaces());
        MapView view = mapTab.getView().findViewById(R.id.mapview);
        MapboxMap map = map(view);
        Marker fort = marker(map, "Al Fahidi Fort");
        assertEquals(new LatLng(25.2635, 55.2972), fort.getPosition());
        // The user zooms in on the city, where the pins stand apart.
        map.setCameraPosition(new CameraPosition.Builder().target(fort.getPosition()).zoom(12).build());

        tap(view, map, fort);
        View panel = mapTab.getView().findViewById(R.id.relDetails);
        assertTrue(panel.isShown());
        assertEquals("Home of the Dubai Museum", text(panel, R.id.txtPlaceDesc));
        panel.performClick();
        settle(100);
        DialogFragment details = (DialogFragment) mapTab.getChildFragmentManager().findFragmentByTag("PlaceDetailsFragment");
        assertEquals("Al Fahidi Fort", ((CollapsingToolbarLayout) details.getView().findViewById(R.id.collapsing_toolbar)).getTitle());
    }

    @Test
    public void placeDetailsAndItsMapGiveDirections() throws Exception {
        MainActivity main = openPlaces();
        RecyclerView list = main.findViewById(R.id.recTransport);
        list.getChildAt(0).performClick();
        settle(100);
        Fragment places = shown(main).getChildFragmentManager().getFragments().get(0);
        View details = ((DialogFragment) places.getChildFragmentManager().findFragmentByTag("PlaceDetailsFragment")).getView();
        assertEquals("Burj Khalifa", ((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("The world's tallest building", text(details, R.id.txtTopicTitle));
        assertEquals("1 Sheikh Mohammed bin Rashid Blvd", text(details, R.id.txtTopicLocation));
        assertEquals("8:30 - 23:00", text(details, R.id.txtTopicTiming));
        assertEquals("From AED 149", text(details, R.id.txtPrice));
        assertTrue(markdown(details, R.id.txtMessage).contains("<strong>At the Top</strong>"));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.vwPager)).getAdapter().getCount());

        // Location permissions are granted before the map screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        details.findViewById(R.id.floatingButton).performClick();
        // The intent is only peeked, so next() can still consume it, while toMap is kept to start
        // the screen again at the end.
        Intent toMap = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PlacesMapViewActivity_orig mapScreen = next(PlacesMapViewActivity_orig.class);
        assertEquals("Burj Khalifa", text(mapScreen.getWindow().getDecorView(), R.id.txtPlaceTitle));
        MapboxMap map = map(mapScreen.findViewById(R.id.mapview));
        assertEquals(new LatLng(25.1972, 55.2744), map.getMarkers().get(0).getPosition());

        locate(mapScreen, 25.25, 55.3);
        mapScreen.findViewById(R.id.btnDirections).performClick();
        // With the fix at 25.25, 55.3 and Burj Khalifa at 25.1972, 55.2744, saddr carries the fix,
        // daddr carries the place, and the mode is driving.
        assertEquals("http://maps.google.com/maps?saddr=25.25,55.3&daddr=25.1972,55.2744&mode=driving", started().getDataString());

        // Brought back in a new process, before any place is loaded, the map screen closes.
        PlacesInfoList.getPlacesInfoListInstance().arlPlaces = null;
        // Started from the same intent while the places list is null, the screen finishes during
        // setup instead of showing a map with no place.
        assertTrue(Robolectric.buildActivity(PlacesMapViewActivity_orig.class, toMap).setup().get().isFinishing());
    }

    @Test
    public void transportListIsSortedAndDetailsZoomTheSchemaAndCallOrBrowse() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.transportationIV).performClick();
        View page = main.getWindow().getDecorView();
        assertEquals("[Dubai Metro, Dubai Tram, Buses, Taxi]",
                Arrays.toString(rows(page, R.id.recTransport, 4, R.id.txtTitle)));

        ((RecyclerView) page.findViewById(R.id.recTransport)).getChildAt(0).performClick();
        settle(100);
        assertEquals("7", text(page, R.id.txtNoOfZones));
        assertEquals("49", text(page, R.id.txtNoOfStns));
        assertEquals("89 km", text(page, R.id.txtTotalLength));
        assertTrue(markdown(page, R.id.txtMessage).contains("<strong>driverless</strong>"));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.vwPager)).getAdapter().getCount());
        page.findViewById(R.id.imgSchema).performClick();
        ImageContainerActivity zoom = next(ImageContainerActivity.class);
        // The zoom screen gets the schema URL with an h=700 size query; the asset path part is
        // matched by a wildcard.
        assertTrue(zoom.getIntent().getStringExtra("url").matches("https://images.ctfassets.net/.*/metroMap.png\\?h=700"));
        // Volley hands out images 100 ms late, so the looper clock must run before the drawable
        // appears.
        waitLoaded(() -> ((ImageView) zoom.findViewById(R.id.imgSchemaFull)).getDrawable() != null);

        String[] actions = {"tel:042080808", "https://www.rta.ae/"};
        // The row index counts down from 3 to 2, so actions[3 - row] maps row 3 (Taxi) to the
        // phone number and row 2 (Buses) to the website. Back returns from each details page to
        // the list.
        for (int row = 3; row >= 2; row--) {
            main.onBackPressed();
            rows(page, R.id.recTransport, 4, R.id.txtTitle);
            ((RecyclerView) page.findViewById(R.id.recTransport)).getChildAt(row).performClick();
            settle(100);
            assertFalse(page.findViewById(R.id.imgSchema).isShown());
            page.findViewById(R.id.btnAction).performClick();
            assertEquals(actions[3 - row], started().getDataString());
        }
    }

    @Test
    @Config(qualifiers = "+ar")
    public void lineMapShowsStationsAndTheirPanel() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.transportationIV).performClick();
        View page = main.getWindow().getDecorView();
        rows(page, R.id.recTransport, 4, R.id.txtTitle);
        ((RecyclerView) page.findViewById(R.id.recTransport)).getChildAt(0).performClick();
        // The floating button becomes enabled once the metro details have loaded; clicking it
        // earlier would start nothing.
        waitFor(() -> page.findViewById(R.id.floatingButton).isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        page.findViewById(R.id.floatingButton).performClick();

        MapViewActivity lineMap = next(MapViewActivity.class);
        MapView view = lineMap.findViewById(R.id.mapview);
        MapboxMap map = map(view);
        assertEquals(6, map.getMarkers().size());
        assertTrue(lineMap.findViewById(R.id.llRedLine).isShown());
        locate(lineMap, 25.25, 55.3);
        // The zoom must be exactly 10 once the simulated fix arrives, so the delta is zero.
        assertEquals(10, map.getCameraPosition().zoom, 0);
        tap(view, map, map.getMarkers().get(1));
        assertTrue(lineMap.findViewById(R.id.relDetails).isShown());
        assertEquals("برجمان", text(lineMap.getWindow().getDecorView(), R.id.txtMapStationName));
    }

    @Test
    public void faqsListInTheOrderTheyWereWritten() throws Exception {
        MainActivity main = startMain();
        menu(main, R.id.nav_menu_faqs);
        ListView list = main.findViewById(R.id.lstResponse);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("Do I need a visa?", text(list.getChildAt(0), R.id.txtQuestion));
        assertEquals("Saturday and Sunday.", text(list.getChildAt(1), R.id.txtAnswer));
        assertEquals("Which currency is used?", text(list.getChildAt(2), R.id.txtQuestion));
    }

    @Test
    public void factOfTheDayCardOpensItsDetailedView() throws Exception {
        MainActivity main = startMain();
        TextView card = main.findViewById(R.id.factShortDescTV);
        waitFor(() -> card.length() > 0);
        String description = null;
        // Only entries with a day field are fact entries. If none matches the card, description
        // stays null and the final comparison fails.
        for (JsonElement entry : JsonParser.parseString(StandInServer.data("contentful.json")).getAsJsonObject().getAsJsonArray("entries")) {
            JsonObject fields = entry.getAsJsonObject().getAsJsonObject("fields");
            if (fields.has("day") && fields.getAsJsonObject("shortDescription").get("en-US").getAsString().equals(card.getText().toString())) {
                description = fields.getAsJsonObject("description").get("en-US").getAsString();
            }
        }

        main.findViewById(R.id.llCard).performClick();
        settle(100);
        assertEquals("FactDetailedViewFragment", shown(main).getTag());
        ViewPager gallery = main.findViewById(R.id.galleryVP);
        waitFor(() -> gallery.getAdapter() != null);
        assertEquals(description, text(main.getWindow().getDecorView(), R.id.descriptionTV));
        // getItem builds a new page fragment; its url argument shows which image the gallery would
        // load first.
        String image = ((FragmentStatePagerAdapter) gallery.getAdapter()).getItem(0).getArguments().getString("url");
        assertTrue(image.startsWith("https://images.ctfassets.net/"));
    }

    @Test
    public void termsOpenFromHomeAndFromVisas() throws Exception {
        MainActivity main = startMain();
        String[] expected = {"<h2>Terms of use</h2>", "<h2>Visa terms</h2>"};
        int[] links = {R.id.dashboardTnCTV, R.id.visaDisclaimerText};
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                menu(main, R.id.nav_menu_visas);
            }
            TextView link = main.findViewById(links[i]);
            ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
            settle(100);
            // The home terms dialog belongs to the activity's fragment manager, while the visas
            // one belongs to the visas fragment's child manager.
            Fragment host = i == 0 ? null : shown(main);
            DialogFragment terms = (DialogFragment) (host == null ? main.getSupportFragmentManager()
                    : host.getChildFragmentManager()).findFragmentByTag("TermsConditionsViewFragment");
            View page = terms.getView();
            waitFor(() -> shadowOf((WebView) page.findViewById(R.id.tncDescriptionMTV)).getLastLoadDataWithBaseURL() != null);
            assertTrue(markdown(page, R.id.tncDescriptionMTV).contains(expected[i]));
            // Closes the dialog before the second pass navigates away from the home screen.
            terms.dismiss();
        }
    }

    @Test
    public void offlineEachScreenShowsItsCachedCopy() throws Exception {
        MainActivity main = startMain();
        int[] items = {R.id.nav_menu_aboutdubai, R.id.nav_menu_placetovisit, R.id.nav_menu_transportation, R.id.nav_menu_faqs};
        // A second per screen gives each one time to fetch and keep its content while the server
        // is still up.
        for (int item : items) {
            menu(main, item);
            settle(1000);
        }
        menu(main, R.id.nav_menu_placetovisit);
        // The map tab is opened too, so the pin icons are fetched while online, which the offline
        // mapTab call later needs.
        mapTab(main);
        // Clears the in-memory singletons, so the offline screens cannot show what this process
        // already holds.
        newProcess();
        StandInServer.stop();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            View page = offline.getWindow().getDecorView();
            waitFor(() -> text(page, R.id.factShortDescTV).length() > 0);
            menu(offline, R.id.nav_menu_aboutdubai);
            assertEquals("997", text(page, R.id.txtFire));
            menu(offline, R.id.nav_menu_placetovisit);
            rows(page, R.id.recTransport, 3, R.id.txtTitle);
            mapTab(offline);
            menu(offline, R.id.nav_menu_transportation);
            assertEquals("Dubai Metro", rows(page, R.id.recTransport, 4, R.id.txtTitle)[0]);
            menu(offline, R.id.nav_menu_faqs);
            waitFor(() -> ((ListView) offline.findViewById(R.id.lstResponse)).getChildCount() == 3);
        } finally {
            // The server restarts even after a failure, because startServers runs only once per
            // class and the later tests in this class still need it.
            StandInServer.start();
        }
    }
}
