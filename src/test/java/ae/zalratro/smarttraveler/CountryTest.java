package ae.zalratro.smarttraveler;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ae.zalratro.smarttraveler.models.Country;

import static org.junit.Assert.assertEquals;

/** The country list that the visa form's and the inquiry's country pickers show: filtered by code, in the asked order. */
public class CountryTest {

    @Test
    public void filterKeepsTheAskedOrder() {
        List<Country> shown = Country.getFilteredCountries(Arrays.asList(Country.getCountry(401), Country.getCountry(101)));
        assertEquals(2, shown.size());
        assertEquals(401, shown.get(0).getCode());
        assertEquals(101, shown.get(1).getCode());
    }

    @Test
    public void noFilterShowsTheWholeTable() {
        assertEquals(Country.getCountriesList().size(), Country.getFilteredCountries(Collections.<Country>emptyList()).size());
    }
}
