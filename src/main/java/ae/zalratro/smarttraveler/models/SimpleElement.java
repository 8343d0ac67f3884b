/*
 * Holds a numeric id with a bilingual name and returns the name text for a locale. Unlike
 * SimpleElement2, it parcels the name with writeParcelable, so a null name survives a round trip.
 */
package ae.zalratro.smarttraveler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

public class SimpleElement implements Serializable, Parcelable {
    long id;
    EngArrClass name;

    public SimpleElement() {
    }

    public SimpleElement(long id, String inEnglish, String inArabic){
        this.id=id;
        this.name = new EngArrClass(inEnglish, inArabic);
    }

    protected SimpleElement(Parcel in) {
        id = in.readLong();
        // readParcelable uses EngArrClass's class loader to find the CREATOR of the class whose
        // name writeParcelable recorded.
        this.name = in.readParcelable(EngArrClass.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        // Writes a class header or a null marker before the name, so it pairs only with
        // readParcelable in the constructor.
        parcel.writeParcelable(name, i);
    }

    public EngArrClass getName() {
        return name;
    }

    public void setName(EngArrClass name) {
        this.name = name;
    }

    /**
     * Same result as getName(Locale): empty text when name is null, otherwise the locale's string,
     * which may itself be null.
     */
    public String get(Locale locale){
        String nameStr = "";
        if(name != null){
            nameStr = this.name.get(locale);
        }
        return nameStr;
    }
    public String getName(Locale locale){
        String nameStr = "";
        if(name != null){
            nameStr = this.name.get(locale);
        }
        return nameStr;
    }

    public static final Creator<SimpleElement> CREATOR = new Creator<SimpleElement>() {
        @Override
        public SimpleElement createFromParcel(Parcel in) {
            return new SimpleElement(in);
        }

        @Override
        public SimpleElement[] newArray(int size) {
            return new SimpleElement[size];
        }
    };
}
