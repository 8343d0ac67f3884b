/*
 * Robolectric tests drive MainActivity and a test host through the events strip, the month-tabbed
 * events calendar and its category filter, event details, the weather widget and forecast, and the
 * notification fetcher. Each test reads the screen by flattening view trees into space-joined text
 * rows with the current year removed, then compares them with the expected feed content. Loading
 * is asynchronous, so checks go through waitFor with a condition rather than asserting right after
 * an action. Tests that stop StandInServer restart it in a finally block, so the tests after them
 * can still reach the feeds.
 */
package ae.zalratro.smarttraveler;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ae.zennetec.dubaievents.Services.FetchMenuItems;
import ae.zennetec.dubaievents.activity.NearestEventTestActivity;
import ae.zennetec.dubaievents.fragments.EventListFragment;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsWeatherTest extends AppTest {

    /**
     * Read once when the class loads. rows() strips it so that expected rows need no year, and the
     * details test uses it to build the full date range it expects.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The single row the calendar list shows when a month has no event that passes the filter.
     */
    private static final String NO_EVENTS = "No events this month";

    // This month's events on Home
    @Test
    public void homeShowsThisMonthsEventsAndSeeAllOpensTheCalendar() throws Exception {
        MainActivity main = startMain();
        RecyclerView strip = main.findViewById(R.id.fragment_recycler_eventslist);
        waitFor(() -> rows(strip).size() == 2);
        // The leading space and Locale.ENGLISH give a suffix such as " Feb". Each strip row ends
        // with the month once rows() has removed the year.
        String month = new SimpleDateFormat(" MMM", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        for (String row : rows(strip)) {
            assertTrue(row, row.endsWith(month));
        }
        main.findViewById(R.id.seeAllTV).performClick();
        TabLayout tabs = calendar(main).getView().findViewById(R.id.tabLayout_months);
        assertEquals(12, tabs.getTabCount());
        // Calendar.MONTH is zero-based, as are tab positions, so January is tab 0 and the current
        // month's tab should be the one selected.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), tabs.getSelectedTabPosition());
    }

    // The same in Arabic: the test host shows the same strip from the Arabic feed and opens the calendar
    @Test
    @Config(qualifiers = "ar")
    public void nearestEventTestActivityHostsTheStrip() throws Exception {
        NearestEventTestActivity host = Robolectric.setupActivity(NearestEventTestActivity.class);
        RecyclerView strip = host.findViewById(R.id.fragment_recycler_eventslist);
        waitFor(() -> rows(strip).size() == 2);
        for (String row : rows(strip)) {
            // The pattern is Arabic letters and spaces, then a two-digit day, then three word
            // characters. Java's \w is ASCII-only by default, so the month abbreviation must be
            // Latin.
            assertTrue(row, row.matches("[\\u0600-\\u06FF ]+ \\d\\d \\w{3}"));
        }
        host.findViewById(R.id.seeAllTV).performClick();
        // In the test host, See all puts the calendar under the strip's own tag instead of a
        // separate calendar tag.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("NearestEventFragment") instanceof EventListFragment);
    }

    // The events calendar
    @Test
    public void calendarShowsAMonthsEventsWithTheirCategories() throws Exception {
        EventListFragment calendar = openCalendar();
        month(calendar, 1, "10 FEB Trade Forum Business", "18 FEB Kite Festival Family Entertainment");
        assertEquals("Feb", ((TabLayout) calendar.getView().findViewById(R.id.tabLayout_months)).getTabAt(1).getText().toString());
    }

    // Filter: after "select all", unticking one category leaves it out
    @Test
    public void filterKeepsOnlyTheTickedCategories() throws Exception {
        EventListFragment calendar = openCalendar();
        month(calendar, 0, "08 JAN Winter Art Fair Arts Family", "20 JAN Desert Run Sports");
        View filter = filter(calendar);
        // Select all ticks every category. Unticking Sports then leaves the Desert Run row out
        // after OK.
        filter.findViewById(R.id.filter_category_chkbox_all).performClick();
        category(filter, "Sports").performClick();
        filter.findViewById(R.id.eventFilterOk).performClick();
        waitFor(() -> rows(list(calendar)).equals(Collections.singletonList("08 JAN Winter Art Fair Arts Family")));
    }

    // Filter: nothing ticked shows no events; a month without the ticked category shows none
    @Test
    public void anEmptyFilterOrMonthShowsNoEvents() throws Exception {
        EventListFragment calendar = openCalendar();
        View filter = filter(calendar);
        // The first click ticks every category and the second unticks them all, so no category is
        // left and the list falls back to the single no-events row.
        filter.findViewById(R.id.filter_category_chkbox_all).performClick();
        filter.findViewById(R.id.filter_category_chkbox_all).performClick();
        filter.findViewById(R.id.eventFilterOk).performClick();
        waitFor(() -> rows(list(calendar)).equals(Collections.singletonList(NO_EVENTS)));
        filter = filter(calendar);
        category(filter, "Business").performClick();
        filter.findViewById(R.id.eventFilterOk).performClick();
        // With only Business ticked, February keeps Trade Forum and March (tab 2) shows none.
        month(calendar, 1, "10 FEB Trade Forum Business");
        month(calendar, 2, NO_EVENTS);
    }

    // Event details
    @Test
    public void eventDetailsAddToCalendarCallAndDirections() throws Exception {
        EventListFragment calendar = openCalendar();
        month(calendar, 0, "08 JAN Winter Art Fair Arts Family", "20 JAN Desert Run Sports");
        RecyclerView list = list(calendar);
        // The row is tapped through touch events because opening details is driven by the list's
        // touch handling.
        tap(list, list.getChildAt(0));
        Fragment details = shown(calendar, "EventDetailsFragment");
        View view = details.getView();
        assertEquals("Winter Art Fair", text(view, R.id.event_title_tv));
        assertEquals("08 January " + YEAR + " - 12 January " + YEAR, text(view, R.id.event_date_tv));
        assertEquals("Creek Park, Dubai 19:00 - 23:00 AED 50 Paintings and crafts by local artists.",
                text(view, R.id.event_address_tv) + " " + text(view, R.id.event_time_tv) + " "
                        + text(view, R.id.ticket_price_tv) + " " + text(view, R.id.event_description_tv));
        assertEquals("Arts Family", texts(view.findViewById(R.id.eventTagsLL)));

        view.findViewById(R.id.btnAddToCalendar).performClick();
        Intent add = started();
        assertEquals(CalendarContract.Events.CONTENT_URI, add.getData());
        assertEquals("Winter Art Fair", add.getStringExtra(CalendarContract.Events.TITLE));
        // The expected begin time is built in a fixed UTC+4 zone. clear() zeroes the seconds and
        // milliseconds, so the millisecond value must match the intent extra exactly.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT+04:00"));
        start.clear();
        start.set(YEAR, Calendar.JANUARY, 8, 19, 0);
        assertEquals(start.getTimeInMillis(), add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        view.findViewById(R.id.event_contact_tv).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+97140000001", dial.getDataString());

        // Expanding shows a second EventDetailsFragment as a child of the first. Its navigation
        // button should start a maps intent whose daddr is the event's latitude and longitude.
        view.findViewById(R.id.expandedView).performClick();
        shown(details, "EventDetailsFragment").getView().findViewById(R.id.eventNavigation).performClick();
        assertEquals("http://maps.google.com/maps?daddr=25.24,55.33", started().getDataString());
    }

    // Weather widget
    @Test
    public void weatherWidgetShowsTheChosenUnit() throws Exception {
        MainActivity main = startMain();
        // tempTV holds only the number; the unit sits in tempUnitTV, as the details check further
        // down shows.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tempTV).equals("31"));
        assertNotNull(((ImageView) main.findViewById(R.id.tempIconIV)).getDrawable());
        // commit() writes synchronously, so the fresh activity set up next reads "F" when it
        // builds the widget. 31 °C is 87.8 °F, and the test expects the whole-degree 87.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(main.getString(R.string.pref_temp), "F").commit();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tempTV).equals("87"));
    }

    // Weather details
    @Test
    public void weatherDetailsShowTheForecastWithPrevAndNext() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tempTV).equals("31"));
        main.findViewById(R.id.tempTV).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("WeatherDetailsFragment") != null);
        View view = main.getSupportFragmentManager().findFragmentByTag("WeatherDetailsFragment").getView();
        assertEquals("Sunny 31 °C", text(view, R.id.conditionTextTV) + " " + text(view, R.id.tempTV) + " " + text(view, R.id.tempUnitTV));
        RecyclerView forecast = view.findViewById(R.id.fragment_recycler_weatherForecast);
        waitFor(() -> forecast.getChildCount() > 0);
        // Seven forecast days. The first row joins today's date with the high and low
        // temperatures.
        assertEquals(7, forecast.getAdapter().getItemCount());
        String today = new SimpleDateFormat("EEE dd MMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        assertEquals(today + " 34° 27°", texts(forecast.getChildAt(0)));
        LinearLayoutManager days = (LinearLayoutManager) forecast.getLayoutManager();
        // Next should scroll the forecast forward, and Prev back to the first day. scrolled()
        // idles the looper so the scroll can advance before the position is read.
        view.findViewById(R.id.nextTV).performClick();
        waitFor(() -> scrolled(days) > 0);
        view.findViewById(R.id.prevTV).performClick();
        waitFor(() -> scrolled(days) == 0);
    }

    /**
     * There is no assertion here. The test passes if tapping Next on a forecast that never loaded
     * throws nothing.
     */
    @Test
    public void nextBeforeAnyWeatherCameDoesNothing() throws Exception {
        StandInServer.stop();
        try {
            MainActivity main = startMain();
            main.findViewById(R.id.tempTV).performClick();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("WeatherDetailsFragment") != null);
            main.getSupportFragmentManager().findFragmentByTag("WeatherDetailsFragment").getView().findViewById(R.id.nextTV).performClick();
        } finally {
            StandInServer.start();
        }
    }

    // Recent notifications
    @Test
    public void notificationsComeFromTheirAddressElseFromAnAsset() throws Exception {
        FetchMenuItems fetch = new FetchMenuItems(RuntimeEnvironment.getApplication());
        // getDataFromURL returns an Object that is cast to String here. With StandInServer stopped
        // it is expected to return null rather than throw.
        assertTrue(((String) fetch.getDataFromURL()).contains("Visa applications are processed within 48 hours."));
        StandInServer.stop();
        try {
            assertNull(fetch.getDataFromURL());
        } finally {
            StandInServer.start();
        }
        // The asset is compared with the same file read from disk as UTF-8. The path is relative
        // to the working directory the tests run in. A missing asset gives null.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/myFile.css")), StandardCharsets.UTF_8),
                fetch.getDataFromAssets("myFile.css"));
        assertNull(fetch.getDataFromAssets("none.json"));
    }

    // Feeds unreachable: the stored events and weather stay and show
    @Test
    public void anUnreachableFeedKeepsTheStoredCopy() throws Exception {
        // The first launch must fetch and show both feeds so a copy exists. The second launch,
        // with StandInServer stopped, must still show the same two rows and 31.
        MainActivity main = startMain();
        waitFor(() -> rows(main.findViewById(R.id.fragment_recycler_eventslist)).size() == 2
                && text(main.getWindow().getDecorView(), R.id.tempTV).equals("31"));
        StandInServer.stop();
        try {
            MainActivity again = Robolectric.setupActivity(MainActivity.class);
            // Gives the failing fetches time to finish, so the checks see the screen after they
            // gave up rather than before.
            settle(1500);
            assertEquals(2, rows(again.findViewById(R.id.fragment_recycler_eventslist)).size());
            assertEquals("31", text(again.getWindow().getDecorView(), R.id.tempTV));
        } finally {
            StandInServer.start();
        }
    }

    /** Home, once this month's events show, then the calendar from the side menu. */
    private static EventListFragment openCalendar() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> rows(main.findViewById(R.id.fragment_recycler_eventslist)).size() == 2);
        // The strip must be loaded before the side menu is used, so the calendar opens on an app
        // that has already fetched the events.
        menu(main, R.id.nav_menu_dubai_calendar);
        return calendar(main);
    }

    private static EventListFragment calendar(MainActivity main) throws Exception {
        // Waits until the fragment exists and its list has at least one row, so callers never read
        // an empty or missing view.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("EventListFragment") != null
                && list((EventListFragment) main.getSupportFragmentManager().findFragmentByTag("EventListFragment")).getChildCount() > 0);
        return (EventListFragment) main.getSupportFragmentManager().findFragmentByTag("EventListFragment");
    }

    private static RecyclerView list(EventListFragment calendar) {
        return calendar.getView().findViewById(R.id.fragment_recycler_eventslist);
    }

    /** Selects the month's tab and waits for the rows. */
    private static void month(EventListFragment calendar, int tab, String... rows) throws Exception {
        ((TabLayout) calendar.getView().findViewById(R.id.tabLayout_months)).getTabAt(tab).select();
        // Compares the visible rows in order with the given ones. A month whose list never matches
        // makes waitFor end the test.
        waitFor(() -> rows(list(calendar)).equals(Arrays.asList(rows)));
    }

    /** Opens the category filter from the options menu and gives its view. */
    private static View filter(EventListFragment calendar) throws Exception {
        shadowOf(calendar.getActivity()).clickMenuItem(R.id.events_menu_filter);
        DialogFragment dialog = (DialogFragment) shown(calendar, "FilterDialogFragment");
        // The root view of the dialog's window, so the select-all box and the OK button can be
        // found from it as well as the grid.
        return dialog.getDialog().findViewById(R.id.event_filter_RV).getRootView();
    }

    private static View category(View filter, String name) throws Exception {
        RecyclerView grid = filter.findViewById(R.id.event_filter_RV);
        waitFor(() -> rows(grid).contains(name));
        // Finds the child whose flattened text equals the name, so each grid row must show only
        // its category name and be on screen.
        return grid.getChildAt(rows(grid).indexOf(name)).findViewById(R.id.filter_category_chkbox);
    }

    private static Fragment shown(Fragment parent, String tag) throws Exception {
        // Waits for the child fragment to be both added and resumed, so its view exists when
        // callers read it.
        waitFor(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).isResumed());
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** A finger's tap on a row, as the list's touch listener sees it. */
    private static void tap(RecyclerView list, View row) throws Exception {
        // getX and getY are relative to the list, which is the coordinate space dispatchTouchEvent
        // expects. The tap lands on the row's centre, with DOWN and UP 50 ms apart.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
    }

    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static int scrolled(LinearLayoutManager days) {
        // Advances the main looper by 100 ms so a smooth scroll can progress. The first visible
        // position is 0 only while the forecast is at its first day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return days.findFirstVisibleItemPosition();
    }

    /** Each row's texts, joined by spaces, without this year. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Removing " " plus the year turns, for example, "08 January <year>" into "08 January"
            // in every row.
            rows.add(texts(list.getChildAt(i)).replace(" " + YEAR, ""));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are skipped so that blank views add no extra spaces to the joined
                // string.
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        // Depth-first over the children, so texts come in layout order. A view that is neither a
        // TextView nor a group gives an empty string.
        return String.join(" ", texts);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
