/*
 * Lists countries through a CountryListAdapter in the app locale and re-filters it on every edit
 * of the search box. A tap returns the row the filter currently shows and closes the screen with
 * RESULT_OK.
 */
package ae.zalratro.smarttraveler.utils.country_selector;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.utils.countryAutoComplete.CountryListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Searchable country list. Extra "countries" (SimpleElement2 codes) narrows the list; the picked
 * Country returns as "country_item" with "view_type" echoed, so one caller can tell its fields
 * apart.
 */
public class ChooseCountryActivity extends AppCompatActivity {
    /**
     * The same key is read from the incoming Intent and written to the result, so whatever the
     * caller sent, null included, goes back unchanged.
     */
    private static final String VIEW_TYPE = "view_type";
    CountryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        adapter = new CountryListAdapter(this, getString(R.string.appLocale));
        // Without the extra the list is never narrowed and every country shows.
        ArrayList<SimpleElement2> countries = getIntent().getParcelableArrayListExtra("countries");
        if (countries != null) {
            adapter.filterCountries(countries);
            // The adapter shows every country until a filter pass publishes the narrowed list.
            adapter.getFilter().filter("");
        }
        ListView lstCountries = (ListView) findViewById(R.id.lstCountries);
        lstCountries.setAdapter(adapter);
        lstCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes the filtered rows on screen, so the item is the one tapped; the
                // cast needs the adapter items to be Parcelable.
                data.putExtra(Country.COUNTRY_ITEM, (Parcelable) adapter.getItem(position));
                data.putExtra(VIEW_TYPE, getIntent().getStringExtra(VIEW_TYPE));
                // A result is set only here, so leaving by Back gives the caller RESULT_CANCELED
                // and no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ((EditText) findViewById(R.id.edtSearchCountry)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, deletions included, so emptying the box filters again
                // with empty text.
                adapter.getFilter().filter(s);
            }
        });
    }
}
