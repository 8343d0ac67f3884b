package ae.zalratro.smarttraveler.utils.country_selector;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.Country;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the country picked in ChooseCountryActivity. The chosen Country is the view's tag; a null
 * tag means none is chosen.
 */
public class CountryTextView extends TextView {

    public CountryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountry(Country country) {
        setText(country.toString(getContext().getString(R.string.appLocale)));
        setTag(country);
    }

    /**
     * 0 means no code; it and unknown codes leave the view as it is.
     */
    public void setCountry(long countryCode) {
        Country country = countryCode != 0 ? Country.getCountry(countryCode) : null;
        if (country != null) {
            setCountry(country);
        }
    }

    public void clear() {
        setText("");
        setTag(null);
    }
}
