package ae.zennetec.weather.models;

import android.net.Uri;

/**
 * The Uri that names the kept weather data.
 */
public class WeatherContract {

    public static final Uri URI_WEATHER = Uri.parse("content://ae.dubaiweather.dataprovider/weather");
}
