/*
 * Holds an application's sponsor details as an observable, parcelable model. Data binding reads
 * the fields through the @Bindable getters. Each setter stores its value, then calls
 * notifyPropertyChanged with its own integer property id so bound views refresh. The object moves
 * between components as a Parcel, written and read field by field in one fixed order.
 */
package ae.zalratro.smarttraveler.classes;

import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.FormSponsorRelation;
import ae.zalratro.smarttraveler.models.SimpleElement2;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationSponsor extends BaseObservable implements Parcelable {

    /**
     * Public string key for callers; nothing in this class reads it.
     */
    public static final String SPONSOR_TYPE = "sponsor_type";

    Country nationality;
    String name;
    String address;
    SimpleElement2 relationship;
    FormSponsorRelation type;

    public ApplicationSponsor(){}

    /**
     * Reads in exactly the order writeToParcel writes: nationality, name, address, relationship,
     * type. Adding or reordering a field needs the same change in both methods, or values land in
     * the wrong fields.
     */
    protected ApplicationSponsor(Parcel in) {
        nationality = in.readParcelable(Country.class.getClassLoader());
        name = in.readString();
        address = in.readString();
        relationship = in.readParcelable(SimpleElement2.class.getClassLoader());
        type = in.readParcelable(FormSponsorRelation.class.getClassLoader());
    }

    public static final Creator<ApplicationSponsor> CREATOR = new Creator<ApplicationSponsor>() {
        @Override
        public ApplicationSponsor createFromParcel(Parcel in) {
            return new ApplicationSponsor(in);
        }

        @Override
        public ApplicationSponsor[] newArray(int size) {
            return new ApplicationSponsor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(nationality, i);
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeParcelable(relationship, i);
        parcel.writeParcelable(type, i);
    }

    @Bindable
    public Country getNationality() {
        return nationality;
    }

    /**
     * The setter assigns before notifying, so a bound view that re-reads the getter sees the new
     * value. Each setter passes a different id, and that id is what tells the binding layer which
     * property changed.
     */
    public void setNationality(Country nationality) {
        this.nationality = nationality;
        notifyPropertyChanged(28);
    }

    @Bindable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(25);
    }

    @Bindable
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        notifyPropertyChanged(1);
    }

    @Bindable
    public SimpleElement2 getRelationship() {
        return relationship;
    }

    public void setRelationship(SimpleElement2 relationship) {
        this.relationship = relationship;
        notifyPropertyChanged(38);
    }

    @Bindable
    public FormSponsorRelation getType() {
        return type;
    }

    public void setType(FormSponsorRelation type) {
        this.type = type;
        notifyPropertyChanged(43);
    }
}
