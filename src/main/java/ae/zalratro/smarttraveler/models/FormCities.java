package ae.zalratro.smarttraveler.models;

import android.os.Parcelable;

import java.util.List;

/**
 * A lookup entry with its own code and name, plus the cities listed under it.
 */
public class FormCities extends SimpleElement2 implements Parcelable {

    private List<SimpleElement2> cities;
    public List<SimpleElement2> getCities() {
        return cities;
    }
    public void setCities(List<SimpleElement2> cities) {
        this.cities = cities;
    }
}
