/*
 * Shows a compact current-temperature widget whose taps are forwarded to the host activity.
 * onActivityCreated reads the unit preference and app locale, wires one tap listener to the
 * temperature, unit and icon views, registers a load callback, then starts a load and also
 * requests a server fetch. The callback formats the first Weather row's temperature in the chosen
 * unit and picks an icon by weather code. onAttach requires the host to implement
 * OnWeatherInteractionListener, and onDetach clears that reference.
 */
package ae.zennetec.weather.fragments;

import ae.zennetec.weather.DubaiWeather;
import ae.zennetec.weather.R;
import ae.zennetec.weather.models.Weather;
import ae.zennetec.weather.models.WeatherContract;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class WeatherWidgetFragment extends Fragment {


    public static final String TAG = "WeatherWidgetFragment";
    /**
     * Prepended to a weather code to name the icon drawable.
     */
    public static final String prefix = "code_";

    private TextView tempTV;
    private TextView tempUnitTV;
    private ImageView tempIconIV;

    private String tempUnit;
    private View rootView;
    private Activity activity;
    private OnWeatherInteractionListener wListener;
    private DubaiWeather dubaiWeather;

    View weatherWidgetLL;

    public WeatherWidgetFragment() {
        // Required empty public constructor
    }


    public static WeatherWidgetFragment newInstance() {
        WeatherWidgetFragment fragment = new WeatherWidgetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weather_widget, container, false);
        weatherWidgetLL = rootView.findViewById(R.id.weatherWidgetLL);
        tempTV = (TextView)rootView.findViewById(R.id.tempTV);
        tempIconIV = (ImageView)rootView.findViewById(R.id.tempIconIV);
        tempUnitTV = (TextView)rootView.findViewById(R.id.tempUnitTV);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        dubaiWeather = new DubaiWeather(activity);
        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(activity);
        String prefKey = activity.getString(R.string.pref_temp);
        String locale = activity.getResources().getString(R.string.appLocale);

        // Defaults to "C" when the preference is unset.
        tempUnit = myPreference.getString(prefKey, "C");


        // All three views share one listener, so a tap anywhere on the reading triggers the same
        // host callback.
        tempTV.setOnClickListener(clickListener);
        tempIconIV.setOnClickListener(clickListener);
        tempUnitTV.setOnClickListener(clickListener);

        // An empty result list leaves the widget unchanged; otherwise only the first row is shown.
        dubaiWeather.setWeatherLoadListener(new DubaiWeather.WeatherLoadListener() {
            @Override
            public void onLoad(List<Weather> weather) {
                if(weather.size() > 0) {
                    Weather w = weather.get(0);
                    // Stays 0, and is shown as 0, if the unit matches neither the celsius nor the
                    // fahrenheit string.
                    int temp = 0;
                    if(tempUnit.equalsIgnoreCase(activity.getResources().getString(R.string.celsius))) {
                        temp = Integer.parseInt(w.getTemp());
                    } else if(tempUnit.equalsIgnoreCase(activity.getResources().getString(R.string.fahrenheit))){
                        // The cast truncates before 32 is added: a stored 31 gives 31*9/5 = 55.8,
                        // cast to 55, then 87.
                        temp = (int) (Float.parseFloat(w.getTemp())*9/5) + 32;
                    }

                    // Unlike the details fragment, the locale code is passed straight to Locale,
                    // so the digits follow whatever language the resource names.
                    String tempLocale = String.format(new Locale(locale),"%d", temp);
                    tempTV.setText(tempLocale);
                    // Shows only a degree sign, whichever unit is selected.
                    tempUnitTV.setText("\u00B0");

                    int id = activity.getResources().getIdentifier(prefix + w.getCode(), "drawable", activity.getPackageName());
                    tempIconIV.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), id, null));
                }
            }
        });
        // Delivers results through the callback above and, unlike the details fragment, also calls
        // fetchWeatherFromServer.
        dubaiWeather.loadEvents(WeatherContract.URI_WEATHER, false);
        dubaiWeather.fetchWeatherFromServer();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final View.OnClickListener clickListener
            = new View.OnClickListener()  {
        @Override
        public void onClick(View v) {
            // Sends an empty string, so the host learns only that the widget was tapped.
            wListener.onWidgetInteraction("");
        }

    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException unless the host implements OnWeatherInteractionListener.
        if (context instanceof OnWeatherInteractionListener) {
            wListener = (OnWeatherInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        wListener = null;
    }

    public interface OnWeatherInteractionListener {
        void onWidgetInteraction(String data);
    }
}
