/*
 * Suggestion adapter for the country field. items is the pool that the filter and find search, and
 * itemsAll is the full list that getCountry reads and allCountries restores. Filter results
 * replace the adapter's own displayed list, which getView renders as a flag and a localized name
 * per row. filterCountries and allCountries only change the pool, so new suggestions appear on the
 * next filter pass.
 */
package ae.zalratro.smarttraveler.utils.countryAutoComplete;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.SimpleElement2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends ArrayAdapter<Country> {


    String localeStr;
    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // This string is what the field shows after a suggestion is picked.
            String str = ((Country) resultValue).toString(localeStr);
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            if (constraint != null) {
                // A fresh suggestions list is built on each call, then returned as the result
                // values.
                ArrayList<Country> suggestions = new ArrayList<>();

                // Names starting with the input come first, then names containing it
                for (Country country : items) {
                    // Matching is case-insensitive by lower-casing both sides. For input "al", a
                    // name starting "Al…" lands before a name that only contains "al" later on.
                    if (country.toString(localeStr).toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(country);
                    }
                }

                for (Country country : items) {
                    if (country.toString(localeStr).toLowerCase().contains(constraint.toString().toLowerCase())
                            && !suggestions.contains(country)) {
                        suggestions.add(country);
                    }
                }

                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                // A null constraint gives results with count 0, which publishResults ignores.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Country> filteredList = (ArrayList<Country>) results.values;
            // The displayed list is replaced only when something matched. When nothing matches,
            // the previous suggestions stay as they were.
            if (results != null && results.count > 0) {
                clear();
                for (Country c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };
    private ArrayList<Country> items;
    private ArrayList<Country> itemsAll;

    public CountryListAdapter(Context context, String localeStr) {
        // The displayed list, items and itemsAll are three separate copies, so clearing the
        // displayed list in publishResults leaves the search pools intact.
        super(context, R.layout.list_item_country, new ArrayList<>(Country.getCountriesList()));
        this.localeStr = localeStr;
        this.items = new ArrayList<>(Country.getCountriesList());
        this.itemsAll = new ArrayList<>(Country.getCountriesList());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_country, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imv);
            holder.textView = (TextView) convertView.findViewById(R.id.txvTitle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Country country = getItem(position);
        Bitmap bitmapFlag = Country.getFlagBitmap(country, parent.getContext());
        // The image is cleared when there is no flag, so a recycled row does not show the previous
        // country's flag.
        if (bitmapFlag != null) holder.imageView.setImageBitmap(bitmapFlag);
        else holder.imageView.setImageDrawable(null);
        holder.textView.setText(country.toString(localeStr));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    public void filterCountries(List<SimpleElement2> countryListShow) {
        // A new list is built rather than the old one edited, so itemsAll is never touched.
        // Results follow the order of countryListShow, codes with no match are skipped, and
        // duplicate codes repeat.
        items = new ArrayList<>();
        for (SimpleElement2 countryShow : countryListShow) {
            for (Country country : itemsAll) {
                if (country.getCode() == (countryShow.getCode())) {
                    items.add(country);
                    break;
                }
            }
        }
    }

    public void allCountries() {
        // items now points at the same list as itemsAll. The filter only reads it and
        // filterCountries swaps in a fresh list, so the full list stays intact.
        items = itemsAll;
    }

    public Country getCountry(long sponsorNationalityCode) {
        Country country = null;
        for (Country country1 : itemsAll) {
            if (country1.getCode() == sponsorNationalityCode) {
                country = country1;
                break;
            }
        }
        return country;
    }

    public Country find(String val) {
        List<Country> countries = new ArrayList<>();
        for (Country county : items) {
            // Exact, case-sensitive comparison against the English and Arabic names, only among
            // the current items. The first match wins, and null is returned when nothing matches.
            if (val.equals(county.getName(new Locale("en"))) || val.equals(county.getName(new Locale("ar")))) {
                countries.add(county);
            }
        }
        return countries.size() > 0 ? countries.get(0) : null;
    }

    class Holder {
        ImageView imageView;
        TextView textView;
    }
}
