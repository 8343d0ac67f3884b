/*
 * Shows the current weather and a horizontally scrolling daily forecast, filling its views from
 * the first Weather row that DubaiWeather delivers. onCreateView inflates the layout and caches
 * the views. onActivityCreated then reads the temperature unit preference and the app locale, sets
 * up the forecast list, registers the load callback and starts loading. The callback converts and
 * formats the temperature, looks up an icon and condition text by weather code, and parses the
 * forecast JSON into an adapter. The arrow buttons page the list two items at a time, and onAttach
 * requires the host activity to receive load and visibility notifications.
 */
package ae.zennetec.weather.fragments;

import ae.zennetec.weather.DubaiWeather;
import ae.zennetec.weather.R;
import ae.zennetec.weather.adapters.DailyForecastRecyclerAdapter;
import ae.zennetec.weather.models.Forecast;
import ae.zennetec.weather.models.Weather;
import ae.zennetec.weather.models.WeatherContract;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDetailsFragment extends Fragment {


    public static final String TAG = "WeatherDetailsFragment";
    /**
     * Prepended to a weather code to form a drawable name, so a code of 32 resolves to code_32.
     */
    public static final String prefix = "code_";
    /**
     * Prepended to a weather code to form the name of the string resource holding the condition
     * text.
     */
    public static final String prefixText = "code_text_";

    private TextView conditionTextTV;
    private TextView tempTV;
    private TextView tempUnitTV;
    private ImageView tempIconIV;
    private ImageView prevTV;
    private ImageView nextTV;

    /**
     * Read from preferences in onActivityCreated and compared against the celsius and fahrenheit
     * strings each time data loads.
     */
    private String tempUnit;
    private View rootView;
    private Activity activity;
    private RecyclerView recyclerView;
    private OnFragmentLoadListener fListener;
    private OnFragmentVisibleListener vListener;
    private DubaiWeather dubaiWeather;

    private WeatherDetailsFragment THIS;


    public WeatherDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments bundle is left empty because the fragment takes no input.
     */
    public static WeatherDetailsFragment newInstance() {
        WeatherDetailsFragment fragment = new WeatherDetailsFragment();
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
        // Views are cached in fields because the load callback and click listeners registered
        // later in onActivityCreated write to them.
        rootView = inflater.inflate(R.layout.fragment_weather_details, container, false);
        conditionTextTV = (TextView)rootView.findViewById(R.id.conditionTextTV);
        tempTV = (TextView) rootView.findViewById(R.id.tempTV);
        prevTV = (ImageView) rootView.findViewById(R.id.prevTV);
        nextTV = (ImageView) rootView.findViewById(R.id.nextTV);
        tempIconIV = (ImageView)rootView.findViewById(R.id.tempIconIV);
        tempUnitTV = (TextView)rootView.findViewById(R.id.tempUnitTV);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.fragment_recycler_weatherForecast);

        // Logs a custom analytics event each time the view is created.
        Answers.getInstance().logCustom(new CustomEvent("Weather Details"));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        // A new loader with its own callback is created each time this method runs.
        dubaiWeather = new DubaiWeather(activity);
        THIS = this;
        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(activity);
        String prefKey = getString(R.string.pref_temp);
        // Falls back to "C" when the preference has never been set.
        tempUnit = myPreference.getString(prefKey, "C");

        // The locale comes from a string resource, so it follows the resource configuration rather
        // than any user preference.
        String locale = activity.getResources().getString(R.string.appLocale);


        // Arabic layouts scroll the forecast right-to-left
        RecyclerView.LayoutManager mLayoutManager;
        if(locale.equalsIgnoreCase("ar")){
            mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
        }else {
            mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(mLayoutManager);


        // Registered before loadEvents so the callback is in place when results arrive; an empty
        // list leaves every view unchanged, and only the first row is used.
        dubaiWeather.setWeatherLoadListener(new DubaiWeather.WeatherLoadListener() {
            @Override
            public void onLoad(List<Weather> weather) {

                if(weather.size() > 0){
                    Weather w = weather.get(0);
                    // A unit matching neither string leaves the temperature and unit views
                    // untouched.
                    if(tempUnit.equalsIgnoreCase(getString(R.string.celsius))) {
                        int cTemp = Integer.parseInt(w.getTemp());
                        String tempLocale;
                        if(locale.equalsIgnoreCase("ar")){
                            Locale arLocale = new Locale("ar", "AE");
                            // Formatting %d with the Arabic locale renders the digits with that
                            // locale's number symbols.
                            tempLocale = String.format(arLocale,"%d", cTemp);
                        }else {
                            tempLocale = String.format(Locale.ENGLISH,"%d", cTemp);
                        }
                        tempTV.setText(tempLocale);
                        tempUnitTV.setText(R.string.celsius_unit);
                    } else if(tempUnit.equalsIgnoreCase(getString(R.string.fahrenheit))){
                        // Integer arithmetic truncates: a stored 31 gives 31*9 = 279, 279/5 = 55,
                        // then 55+32 = 87.
                        int fTemp = Integer.parseInt(w.getTemp()) * 9 / 5 + 32;
                        String tempLocale;
                        if(locale.equalsIgnoreCase("ar")){
                            Locale arLocale = new Locale("ar", "AE");
                            tempLocale = String.format(arLocale,"%d", fTemp);
                        }else {
                            tempLocale = String.format(Locale.ENGLISH,"%d", fTemp);
                        }
                        tempTV.setText(tempLocale);
                        tempUnitTV.setText(R.string.fahrenheit_unit);
                    }

                    // getIdentifier looks the resource up by name at runtime, so each weather code
                    // needs a matching drawable in the package.
                    int id = activity.getResources().getIdentifier(prefix + w.getCode(), "drawable", activity.getPackageName());
                    Resources res = activity.getResources();
                    tempIconIV.setImageDrawable(ResourcesCompat.getDrawable(res, id, null));

                    int sid = activity.getResources().getIdentifier(prefixText + w.getCode(), "string", activity.getPackageName());
                    // getString throws Resources.NotFoundException if no string resource is named
                    // for this code.
                    String conditionText = activity.getResources().getString(sid);
                    conditionTextTV.setText(conditionText);

                    try {
                        // The forecast is stored as a JSON array string, and each element must
                        // carry date, code, day, text, high and low or getString throws.
                        JSONArray forecastArr = new JSONArray(w.getForecast());
                        List<Forecast> list = new ArrayList<>();
                        if (forecastArr != null) {
                            if(forecastArr.length() > 0) {
                                for (int i = 0; i < forecastArr.length(); i++) {
                                    JSONObject jsonObject = forecastArr.getJSONObject(i);
                                    Forecast forecast = new Forecast();
                                    forecast.setDate(jsonObject.getString("date"));
                                    forecast.setCode(jsonObject.getString("code"));
                                    forecast.setDay(jsonObject.getString("day"));
                                    forecast.setText(jsonObject.getString("text"));
                                    forecast.setHigh(jsonObject.getString("high"));
                                    forecast.setLow(jsonObject.getString("low"));

                                    list.add(forecast);
                                }
                            }
                            // A new adapter replaces any earlier one on each load, and an empty
                            // array yields an empty list.
                            DailyForecastRecyclerAdapter dailyForecastRecyclerAdapter = new DailyForecastRecyclerAdapter(activity.getApplicationContext(), list);
                            recyclerView.setAdapter(dailyForecastRecyclerAdapter);
                        }
                    } catch (JSONException e) {
                        // On a parse error the adapter is not replaced, so the list keeps whatever
                        // it showed before.
                        e.printStackTrace();
                    }
                }

            }
        });
        dubaiWeather.loadEvents(WeatherContract.URI_WEATHER, false);


        // Steps back two items from the first fully visible one: from position 5 it scrolls to 3,
        // while positions 0 and 1, or -1 when nothing is fully visible, do nothing.
        prevTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = lm.findFirstCompletelyVisibleItemPosition();
                if(pos-2 >= 0){
                    recyclerView.smoothScrollToPosition(pos-2);
                }
            }
        });

        // Steps forward two from the last fully visible item only while the target stays inside
        // the adapter: with 7 items, position 4 scrolls to 6 but position 5 does nothing.
        nextTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = lm.findLastCompletelyVisibleItemPosition();
                if(recyclerView.getAdapter() != null && pos+2 < recyclerView.getAdapter().getItemCount()){
                    recyclerView.smoothScrollToPosition(pos+2);
                }
            }
        });




    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        // Casts the host to AppCompatActivity and sets its action bar title each time the fragment
        // resumes.
        appCompatActivity.getSupportActionBar().setTitle(R.string.dubaiweather_name);
        // Hands the forecast list to the host and reports this fragment's TAG as the visible one.
        if (fListener != null)
            fListener.onFragmentLoad(recyclerView);
        if (vListener != null)
            vListener.onFragmentVisible(TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException unless the host implements both listener interfaces.
        if (context instanceof OnFragmentLoadListener) {
            fListener = (OnFragmentLoadListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentLoadListener");
        }
        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host references so the fragment keeps none after detaching.
        fListener = null;
        vListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnFragmentLoadListener {
        void onFragmentLoad(View view);
    }

    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String fragmentName);
    }
}
