/*
 * Binds a caller-supplied list of Forecast days to inflated daily_forecast_list rows. The list
 * reference is kept as given, and its size is read on each call. The temperature unit is read once
 * from the default preferences.
 */
package ae.zennetec.weather.adapters;

import ae.zennetec.weather.R;
import ae.zennetec.weather.models.Forecast;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One column per forecast day: day, date, condition icon (code_<code>) and the high and low in
 * the unit chosen in the preferences.
 */
public class DailyForecastRecyclerAdapter extends RecyclerView.Adapter<DailyForecastRecyclerAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dayTV, dateTV, highTV, lowTV;
        private ImageView iconIV;

        public MyViewHolder(View view) {
            super(view);
            dayTV = (TextView) view.findViewById(R.id.forecastDayTV);
            dateTV = (TextView) view.findViewById(R.id.forecastDateTV);
            iconIV = (ImageView) view.findViewById(R.id.forecastIconIV);
            highTV = (TextView) view.findViewById(R.id.forecastHighTV);
            lowTV = (TextView) view.findViewById(R.id.forecastLowTV);
        }
    }

    private List<Forecast> forecasts;
    private Context context;
    /**
     * Fixed at construction, so a unit change needs a new adapter.
     */
    private boolean fahrenheit;

    public DailyForecastRecyclerAdapter(Context context, List<Forecast> forecasts) {
        this.context = context;
        this.forecasts = forecasts;
        // With no stored value, the default "C" is compared, ignoring case, with the fahrenheit
        // string resource.
        fahrenheit = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_temp), "C").equalsIgnoreCase(context.getString(R.string.fahrenheit));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_forecast_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Forecast forecast = forecasts.get(position);
        holder.dayTV.setText(forecast.getDay());
        holder.dateTV.setText(forecast.getDate());
        // getIdentifier gives 0 when no drawable named code_<code> exists, for example for an
        // unknown code.
        int id = context.getResources().getIdentifier("code_" + forecast.getCode(), "drawable", context.getPackageName());
        // The icon is cleared when none is found, so a recycled row does not keep the previous
        // day's icon.
        if (id != 0) holder.iconIV.setImageResource(id);
        else holder.iconIV.setImageDrawable(null);
        holder.iconIV.setContentDescription(forecast.getText());
        holder.highTV.setText(degrees(forecast.getHigh()));
        holder.lowTV.setText(degrees(forecast.getLow()));
    }

    private String degrees(String celsius) {
        // Throws NumberFormatException for null or non-integer text such as "31.5".
        int temp = Integer.parseInt(celsius);
        // Integer arithmetic with the multiplication first: 33 gives 297 / 5 = 59, plus 32 = 91,
        // truncating 91.4. The degree sign follows either unit.
        return (fahrenheit ? temp * 9 / 5 + 32 : temp) + "\u00B0";
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }
}
