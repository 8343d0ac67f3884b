package ae.zennetec.weather;

import ae.zennetec.dubaievents.Services.FetchMenuItems;
import ae.zennetec.weather.models.Weather;
import ae.zennetec.weather.models.WeatherContract;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last weather feed in SharedPreferences, under the last path segment of its Uri, and
 * hands it to the listener on the UI thread.
 */
public class DubaiWeather {

    public interface WeatherLoadListener {
        void onLoad(List<Weather> weather);
    }

    private final Context context;
    private final SharedPreferences preferences;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherLoadListener wListener;

    public DubaiWeather(Activity activity) {
        context = activity.getApplicationContext();
        preferences = context.getSharedPreferences("dubai_weather", Context.MODE_PRIVATE);
    }

    public void setWeatherLoadListener(WeatherLoadListener listener) {
        wListener = listener;
    }

    /**
     * Reports what is kept for the Uri (an empty list when nothing is); with fromServer the feed
     * is fetched first.
     */
    public void loadEvents(Uri uri, boolean fromServer) {
        if (fromServer) {
            fetch(uri);
        } else if (wListener != null) {
            wListener.onLoad(read(preferences.getString(uri.getLastPathSegment(), null)));
        }
    }

    /**
     * Downloads the feed; a readable one replaces the kept copy and is reported.
     */
    public void fetchWeatherFromServer() {
        fetch(null);
    }

    // As fetchWeatherFromServer; when the download is unreadable, reports what is kept for fallback.
    private void fetch(final Uri fallback) {
        new Thread(new Runnable() {
            public void run() {
                String feed = null;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(context.getString(R.string.weather_feed_url)).openConnection();
                    try {
                        feed = new FetchMenuItems(context).parseData(con.getInputStream());
                    } finally {
                        con.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<Weather> fetched = read(feed);
                if (fetched.isEmpty() && fallback == null) return;
                if (fetched.isEmpty()) fetched = read(preferences.getString(fallback.getLastPathSegment(), null));
                else preferences.edit().putString(WeatherContract.URI_WEATHER.getLastPathSegment(), feed).apply();
                final List<Weather> weather = fetched;
                handler.post(new Runnable() {
                    public void run() {
                        if (wListener != null) wListener.onLoad(weather);
                    }
                });
            }
        }).start();
    }

    // {"temp": 31, "code": "32", "forecast": [...]}; temp is rounded to whole degrees.
    private List<Weather> read(String feed) {
        List<Weather> list = new ArrayList<>();
        if (feed == null) return list;
        try {
            JSONObject json = new JSONObject(feed);
            Weather w = new Weather();
            w.setTemp(String.valueOf(Math.round(json.getDouble("temp"))));
            w.setCode(json.getString("code"));
            w.setForecast(json.getJSONArray("forecast").toString());
            list.add(w);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
