/*
 * Pairs a string value with a bilingual name and returns the name text for a locale; it can travel
 * in a Parcel or through Java serialization.
 */
package ae.zalratro.smarttraveler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

public class SimpleElementValueStr implements Serializable, Parcelable {
    String value;
    EngArrClass name;

    public SimpleElementValueStr() {
    }

    public SimpleElementValueStr(String value, String inEnglish, String inArabic){
        this.value=value;
        this.name = new EngArrClass(inEnglish, inArabic);
    }

    protected SimpleElementValueStr(Parcel in) {
        value = in.readString();
        // Pairs with writeParcelable in writeToParcel, so a null name is read back as null.
        this.name = in.readParcelable(EngArrClass.class.getClassLoader());
    }

    public String getValue() {
        return value;
    }

    public EngArrClass getName() {
        return name;
    }
    /**
     * name must be non-null here; an Arabic locale returns the ar text and any other locale
     * returns en.
     */
    public String getName(Locale mLocale) {
        return name.get(mLocale);
    }


    /**
     * The language code becomes a Locale, so "ar" selects ar and any other code selects en.
     */
    public String getName(String language){
        Locale locale= new Locale(language);
        return  name.get(locale);
    }

    public static final Creator<SimpleElementValueStr> CREATOR = new Creator<SimpleElementValueStr>() {
        @Override
        public SimpleElementValueStr createFromParcel(Parcel in) {
            return new SimpleElementValueStr(in);
        }

        @Override
        public SimpleElementValueStr[] newArray(int size) {
            return new SimpleElementValueStr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes value first and then the name with its class header; the constructor reads them
        // in this order.
        parcel.writeString(value);
        parcel.writeParcelable(name, i);
    }
}
