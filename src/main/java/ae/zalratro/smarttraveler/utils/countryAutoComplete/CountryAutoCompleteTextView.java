/*
 * Country picker built on AutoCompleteTextView. Suggestions come from CountryListAdapter, and the
 * chosen Country is kept as the view's tag with its flag shown as a compound drawable. The
 * countryChoosed flag and the text watcher work together: once a country is set, any later edit
 * wipes the text, flag and tag. When focus is lost with no tag, text that is not an exact country
 * name is erased. Saved state is a Bundle holding the parent state plus the tagged Country, which
 * is reapplied on restore.
 */
package ae.zalratro.smarttraveler.utils.countryAutoComplete;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.SimpleElement2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.util.List;
import java.util.Locale;

public class CountryAutoCompleteTextView extends AutoCompleteTextView {

    CountryListAdapter adapter;
    String localeStr;
    boolean countryChoosed = false;
    Drawable[] compoundDrawables = new Drawable[4];
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The item comes from the adapter's filtered list. countryChoosed is raised last, so
            // only edits after this pick trip the text watcher.
            Country country = (Country) adapterView.getItemAtPosition(position);
            setBitmapFlag(country);
            setTag(country);
            countryChoosed = true;
        }
    };

    // Any edit after a country was chosen clears the whole selection
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The setText("") below re-enters this method, but countryChoosed is already false by
            // then, so the second call does nothing.
            if (countryChoosed) {
                countryChoosed = false;
                setText("");
                removeBitmap();
                setTag(null);
            }
        }
    };

    public CountryAutoCompleteTextView(Context context) {
        super(context);
        initView(context);
    }

    public CountryAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public CountryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @TargetApi(24)
    public CountryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, popupTheme);
        initView(context);
    }

    public void setCountry(@NonNull Country country) {
        // The flag is lowered before setText so the watcher lets this programmatic text through,
        // then raised again once the tag is set.
        countryChoosed = false;
        setText(country.toString(localeStr));
        setBitmapFlag(country);
        setTag(country);
        countryChoosed = true;
    }

    /**
     * Resolves the code through Country.getCountry and does nothing for an unknown code. A plain
     * int argument picks this overload, not the long one.
     */
    public void setCountry(@NonNull int countryCode) {
        Country country = findCountry(countryCode);
        if (country != null) {
            setCountry(country);
        }
    }

    public String getCountryText(@NonNull int countryCode) {
        Country country = findCountry(countryCode);
        // Returns null when the code is unknown.
        return country != null ? country.toString(localeStr) : null;
    }

    public void clear() {
        setText("");
        removeBitmap();
        setTag(null);
    }

    private Country findCountry(int countryCode) {
        return Country.getCountry(countryCode);
    }

    void initView(Context context) {
        Locale locale = new Locale(context.getString(R.string.appLocale));
        // Only Arabic maps to "ar". Every other language falls back to "en", and this string
        // decides both the name language and the flag side.
        if (locale.getLanguage().equals(new Locale("ar").getLanguage())) {
            localeStr = "ar";
        } else {
            localeStr = "en";
        }
        Log.v("CountryAutCompl", "localeStr: " + localeStr);
        adapter = new CountryListAdapter(context, localeStr);
        setAdapter(adapter);
        setOnItemClickListener(listener);
        addTextChangedListener(textWatcher);
        // Records the relative compound drawables present at creation, so removeBitmap can restore
        // them after a flag was shown.
        compoundDrawables = getCompoundDrawablesRelative();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // On losing focus without a chosen country, the text is kept only if adapter.find gets an
        // exact English or Arabic name match among the current items.
        if (getTag() == null && !focused) {
            String val = getText().toString();
            Country country = adapter.find(val);
            if (country == null) {
                setText("");
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        // begin boilerplate code that allows parent classes to save state
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        // end

        if (getTag() != null) {
            Country country = (Country) getTag();
            // Country is stored as a Parcelable under "country". A null tag simply leaves the key
            // out.
            bundle.putParcelable("country", (Country) country);
        }

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // begin boilerplate code so parent classes can restore state
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            Parcelable superState = bundle.getParcelable("super");
            Country country = bundle.getParcelable("country");

            // The parent state is restored first, and setCountry runs afterwards so the country's
            // name and flag replace whatever text the parent restored.
            super.onRestoreInstanceState(superState);
            if (country != null) {
                setCountry(country);
            }
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    void setBitmapFlag(Country country) {
        Bitmap bitmap;
        Drawable d;
        Resources r;
        int px;

        if (country != null) {
            bitmap = Country.getFlagBitmap(country, getContext());
            if (bitmap != null) {
                d = new BitmapDrawable(getContext().getResources(), bitmap);
                r = getResources();
                // The flag is a 24dp square. At a density of 2.0 this gives 48px, and when no
                // padding is set the 4dp default becomes 8px.
                px = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24,
                        r.getDisplayMetrics());
                int compoundPadding = getCompoundDrawablePadding();
                if (compoundPadding != 0) {
                    setCompoundDrawablePadding(compoundPadding);
                } else {
                    int pxPad = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            4,
                            r.getDisplayMetrics());
                    setCompoundDrawablePadding(pxPad);
                }

                // Bounds must be set by hand because setCompoundDrawables does not apply intrinsic
                // sizes.
                d.setBounds(0, 0, px, px);

                // Flag goes on the right for Arabic, on the left otherwise
                if (localeStr.equals("ar")) {
                    // Absolute left and right slots are used here, not relative ones, and any
                    // other compound drawables are replaced. When no bitmap is found the view is
                    // left unchanged.
                    setCompoundDrawables(null, null, d, null);
                } else {
                    setCompoundDrawables(d, null, null, null);
                }
            }
        }
    }

    void removeBitmap() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1],
                compoundDrawables[2], compoundDrawables[3]);
    }

    public void setCountries(List<SimpleElement2> countryListShow) {
        // Narrows the pool the filter searches. notifyDataSetChanged then refreshes observers of
        // the list.
        adapter.filterCountries(countryListShow);
        adapter.notifyDataSetChanged();
    }

    public void resetCountries() {
        adapter.allCountries();
        adapter.notifyDataSetChanged();
    }

    public void setCountry(long sponsorNationalityCode) {
        if (sponsorNationalityCode != 0) {
            // Searches the full country list, whatever filter is active. A code of 0 is skipped as
            // "no nationality".
            Country country = adapter.getCountry(sponsorNationalityCode);
            if (country != null) {
                setCountry((Country) country);
            } else {
                Log.v("CountryAutoCopmleteEDT", "country is null");
            }
        }
    }
}
