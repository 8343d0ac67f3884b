/*
 * Every read starts a new thread: query routes the Uri through the UriMatcher, reads the
 * categories or builds a parameterised SELECT, and posts the result to the main looper. There the
 * result reaches the listener only if the Uri is still the latest one set for that listener.
 * getEventsFromServer downloads both feeds in turn, replaces each language's three tables in one
 * transaction, then repeats the latest queries. The database helper is static and shared by all
 * instances, while the table language is fixed per instance from eventAppLocale.
 */
package ae.zennetec.dubaievents;

import ae.zennetec.dubaievents.Services.FetchMenuItems;
import ae.zennetec.dubaievents.models.Events;
import ae.zennetec.dubaievents.models.EventsContract;
import ae.zennetec.dubaievents.models.EventsDBHelper;

import android.app.Activity;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static ae.zennetec.dubaievents.models.EventsContract.Events.*;

/**
 * Reads events and categories from the local copy of the feed (EventsDBHelper) for the Uris of
 * EventsContract, and refreshes that copy from the English and Arabic feeds. Results reach the
 * listeners on the UI thread, each time in a new collection.
 */
public class DubaiEvents {

    public interface EventsLoadListener {
        void onLoad(List<Events> events);
    }

    public interface CategoryLoadListener {
        void onLoad(HashMap<String, String> categories);
    }

    /**
     * A * matches one path segment of any text, so "eventscatmonth/M/C" gives the month, then the
     * category list; any other Uri matches NO_MATCH and reads no events.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(EventsContract.CONTENT_PROVIDER_NAME, "events", EventsContract.EVENTS);
        uriMatcher.addURI(EventsContract.CONTENT_PROVIDER_NAME, "events/*", EventsContract.EVENTS_WITH_ID);
        uriMatcher.addURI(EventsContract.CONTENT_PROVIDER_NAME, "categories", EventsContract.CATEGORIES);
        uriMatcher.addURI(EventsContract.CONTENT_PROVIDER_NAME, "eventscat/*", EventsContract.EVENTS_CAT);
        uriMatcher.addURI(EventsContract.CONTENT_PROVIDER_NAME, "eventsmonth/*", EventsContract.EVENTS_BY_MONTH);
        uriMatcher.addURI(EventsContract.CONTENT_PROVIDER_NAME, "eventscatmonth/*/*", EventsContract.EVENTS_CAT_MONTH);
    }

    // One helper for the application, so every reader and writer shares one connection.
    private static EventsDBHelper dbHelper;
    /**
     * The context the shared helper was built with; compared by reference to decide whether the
     * helper must be replaced.
     */
    private static Context dbContext;

    private final Context context;
    /**
     * Bound to the main looper, so listeners always run on the UI thread whichever thread read the
     * data.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean arabic;
    private EventsLoadListener eListener;
    private CategoryLoadListener cListener;
    /**
     * Volatile because these are written on the caller's thread and read on worker threads and in
     * the posted callbacks.
     */
    private volatile Uri eventsUri, categoryUri;

    public DubaiEvents(Activity activity) {
        // Only the application context is kept, so every activity of the app passes the same
        // object and reuses the shared helper.
        context = activity.getApplicationContext();
        arabic = context.getString(R.string.eventAppLocale).equalsIgnoreCase("ar");
        // The lock guards the static pair, so two constructors cannot both close and replace the
        // helper at once.
        synchronized (DubaiEvents.class) {
            if (dbContext != context) {
                if (dbHelper != null) dbHelper.close();
                dbHelper = new EventsDBHelper(context);
                dbContext = context;
            }
        }
    }

    public void setEventsLoadListener(EventsLoadListener listener) {
        eListener = listener;
    }

    public void setCategoryLoadListener(CategoryLoadListener listener, Uri uri) {
        cListener = listener;
        // Set before the query starts; otherwise its result would fail the Uri check and be
        // dropped.
        categoryUri = uri;
        query(uri);
    }

    /**
     * Reads the events the Uri selects; with fromServer the feed is downloaded first.
     */
    public void loadEvents(Uri uri, boolean fromServer) {
        eventsUri = uri;
        // Both paths deliver through eventsUri, so a later call supersedes this call's result.
        if (fromServer) getEventsFromServer(uri); else query(uri);
    }

    /**
     * Replaces the stored events with both feeds, then reads the given Uri (null: the last events
     * and category Uris) again.
     */
    public void getEventsFromServer(final Uri uri) {
        // A null Uri keeps the previous one, so the re-query after the download repeats the last
        // events read.
        if (uri != null) eventsUri = uri;
        new Thread(new Runnable() {
            public void run() {
                JSONObject en = download(R.string.events_feed_url_en);
                JSONObject ar = download(R.string.events_feed_url_ar);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Delete and insert share one transaction. If a bootstrap throws,
                // setTransactionSuccessful is skipped, endTransaction rolls the deletes back and
                // the old rows stay; the exception then ends the thread without a re-query.
                db.beginTransaction();
                try {
                    // A feed that failed leaves its language's tables untouched; with both feeds
                    // null, an empty transaction commits and the queries still repeat.
                    if (en != null) {
                        clear(db, TABLE_NAME_EN, EventsContract.Categories.TABLE_NAME_EN, EventsContract.EventCatRelation.TABLE_NAME_EN);
                        dbHelper.DbBootstrapEN(en, db);
                    }
                    if (ar != null) {
                        clear(db, TABLE_NAME_AR, EventsContract.Categories.TABLE_NAME_AR, EventsContract.EventCatRelation.TABLE_NAME_AR);
                        dbHelper.DbBootstrapAR(ar, db);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The fields are read at this point, so a Uri set during the download is the one
                // re-queried.
                if (eventsUri != null) query(eventsUri);
                if (categoryUri != null) query(categoryUri);
            }
        }).start();
    }

    /**
     * Results already posted are dropped too, because the callbacks read the listener fields only
     * when they run.
     */
    public void clearListeners() {
        eListener = null;
        cListener = null;
    }

    // A feed that is unreachable or not successful gives null and leaves the stored copy alone.
    private JSONObject download(int urlId) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(context.getString(urlId)).openConnection();
            try {
                JSONObject json = new JSONObject(new FetchMenuItems(context).parseData(con.getInputStream()));
                // optBoolean gives false for a missing or non-boolean success key, and network or
                // parse failures land in the catch; all three give null.
                return json.optBoolean("success") ? json : null;
            } finally {
                // Runs even when reading or parsing throws.
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void clear(SQLiteDatabase db, String... tables) {
        // A null where clause deletes every row of the table.
        for (String table : tables) db.delete(table, null, null);
    }

    private void query(final Uri uri) {
        new Thread(new Runnable() {
            public void run() {
                // Categories ignore the rest of the Uri and always read the whole table of the
                // instance's language.
                if (uriMatcher.match(uri) == EventsContract.CATEGORIES) {
                    final HashMap<String, String> categories = readCategories();
                    handler.post(new Runnable() {
                        public void run() {
                            if (cListener != null && uri.equals(categoryUri)) cListener.onLoad(categories);
                        }
                    });
                } else {
                    final List<Events> events = readEvents(uri);
                    handler.post(new Runnable() {
                        public void run() {
                            // A slower, older query does not overwrite the newest one.
                            if (eListener != null && uri.equals(eventsUri)) eListener.onLoad(events);
                        }
                    });
                }
            }
        }).start();
    }

    private HashMap<String, String> readCategories() {
        HashMap<String, String> categories = new HashMap<>();
        Cursor c = dbHelper.getReadableDatabase().query(arabic ? EventsContract.Categories.TABLE_NAME_AR : EventsContract.Categories.TABLE_NAME_EN,
                new String[]{EventsContract.Categories.COLUMN_CID, EventsContract.Categories.COLUMN_CNAME}, null, null, null, null, null);
        while (c.moveToNext()) categories.put(c.getString(0), c.getString(1));
        c.close();
        return categories;
    }

    private List<Events> readEvents(Uri uri) {
        List<Events> events = new ArrayList<>();
        // For "eventscatmonth/M/'a','b'" the segments are eventscatmonth, M and 'a','b', so index
        // 1 is the month and index 2 the category list.
        List<String> segments = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        String where;
        switch (uriMatcher.match(uri)) {
            case EventsContract.EVENTS:
                where = null;
                break;
            case EventsContract.EVENTS_WITH_ID:
                where = COLUMN_EID + " = ?";
                args.add(segments.get(1));
                break;
            case EventsContract.EVENTS_BY_MONTH:
                where = COLUMN_EMONTH + " = ?";
                args.add(segments.get(1));
                break;
            case EventsContract.EVENTS_CAT:
                where = inCategories(segments.get(1), args);
                break;
            case EventsContract.EVENTS_CAT_MONTH:
                // The month goes in before inCategories appends the ids, matching the order of the
                // placeholders in the WHERE text.
                args.add(segments.get(1));
                where = COLUMN_EMONTH + " = ? AND " + inCategories(segments.get(2), args);
                break;
            default:
                // An unmatched Uri gives an empty list, which query still delivers to the
                // listener.
                return events;
        }
        // A null where returns every row; rows are ordered by the year-month-day column, then by
        // start date.
        Cursor c = dbHelper.getReadableDatabase().query(arabic ? TABLE_NAME_AR : TABLE_NAME_EN, null, where,
                args.toArray(new String[0]), null, null, COLUMN_EYEARMONTHDAY + ", " + COLUMN_ESDATE);
        while (c.moveToNext()) {
            Events e = new Events();
            // Each column is looked up by name; a column missing from the table throws
            // IllegalArgumentException.
            e.setEventID(get(c, COLUMN_EID));
            e.setEventName(get(c, COLUMN_ENAME));
            e.setDescription(get(c, COLUMN_EDESCRIPTION));
            e.setPeriodShort(get(c, COLUMN_EPERIODSHORT));
            e.setPeriodLong(get(c, COLUMN_EPERIODLONG));
            e.setEventStartDateTime(get(c, COLUMN_ESDATE));
            e.setEventEndDateTime(get(c, COLUMN_EEDATE));
            e.setEventVenue(get(c, COLUMN_EVENUE));
            e.setEventTime(get(c, COLUMN_ETIME));
            e.setEventGeoLoc(get(c, COLUMN_EGEOLOC));
            e.setEventPhone(get(c, COLUMN_EPHONE));
            e.setEventWebsite(get(c, COLUMN_EWEB));
            e.setEventEmail(get(c, COLUMN_EEMAIL));
            e.setEventAddress(get(c, COLUMN_EADDRESS));
            e.setEventImagePath(get(c, COLUMN_EIMAGE));
            e.setEventIconPath(get(c, COLUMN_EICON));
            e.setCategories(get(c, COLUMN_ECAT));
            e.setAdmission(get(c, COLUMN_EADMISSION));
            e.setTicketingUrl(get(c, COLUMN_ETICKETINGURL));
            e.setMonth(get(c, COLUMN_EMONTH));
            e.setYear(get(c, COLUMN_EYEAR));
            e.setYearMonth(get(c, COLUMN_EYEARMONTHDAY));
            events.add(e);
        }
        c.close();
        return events;
    }

    /**
     * cids is a comma-separated list of ids, each may be in single quotes ('a','b'); "NA" matches
     * no category.
     */
    private String inCategories(String cids, List<String> args) {
        // Example: "'a', 'b'" splits into "'a'" and " 'b'", giving the arguments a and b and the
        // placeholders "?,?". An empty string still yields one empty argument, and split drops
        // trailing empty parts, so "a," gives one id.
        String[] ids = cids.split(",");
        for (String id : ids) args.add(id.replace("'", "").trim());
        // Only column names, table names and placeholders enter the SQL text; the ids travel as
        // arguments.
        return COLUMN_EID + " IN (SELECT " + EventsContract.EventCatRelation.COLUMN_EID + " FROM "
                + (arabic ? EventsContract.EventCatRelation.TABLE_NAME_AR : EventsContract.EventCatRelation.TABLE_NAME_EN)
                + " WHERE " + EventsContract.EventCatRelation.COLUMN_CID + " IN ("
                + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + "))";
    }

    private static String get(Cursor c, String column) {
        // getString gives null for a SQL NULL value.
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
