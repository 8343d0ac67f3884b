/*
 * A code-and-name element that also carries a list of cities, each a plain SimpleElement2, and
 * parcels all of it by extending the parent's layout.
 */
package ae.zalratro.smarttraveler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FormCities extends SimpleElement2 implements Parcelable {

    private List<SimpleElement2> cities;

    public FormCities() {
    }

    /**
     * Reads the base fields first, then the cities, in the order writeToParcel writes them.
     */
    protected FormCities(Parcel in) {
        super(in);
        // A null list written by writeTypedList reads back as null here, so an unset cities list
        // survives a round trip.
        cities = in.createTypedArrayList(SimpleElement2.CREATOR);
    }

    public List<SimpleElement2> getCities() {
        return cities;
    }
    public void setCities(List<SimpleElement2> cities) {
        this.cities = cities;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Each city is written by its own writeToParcel and read back with SimpleElement2.CREATOR.
        parcel.writeTypedList(cities);
    }

    public static final Creator<FormCities> CREATOR = new Creator<FormCities>() {
        @Override
        public FormCities createFromParcel(Parcel in) {
            return new FormCities(in);
        }

        @Override
        public FormCities[] newArray(int size) {
            return new FormCities[size];
        }
    };
}
