/*
 * Base for the code-and-name elements that FormCities, FormSponsorRelation, FormReligion and
 * FormCountryDest extend. The name is parceled inline as two strings, so a subclass that parcels
 * more data appends it after code, en and ar.
 */
package ae.zalratro.smarttraveler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

public class SimpleElement2 implements Serializable, Parcelable, Cloneable {
    long code;
    EngArrClass name;

    public SimpleElement2() {
    }

    public SimpleElement2(long code, String inEnglish, String inArabic){
        this.code = code;
        this.name = new EngArrClass(inEnglish, inArabic);
    }

    protected SimpleElement2(Parcel in) {
        code = in.readLong();
        // Calls EngArrClass's Parcel constructor directly, which matches the inline write in
        // writeToParcel; readParcelable would not.
        this.name = new EngArrClass(in);
    }

    public long getCode() {
        return code;
    }

    public static final Creator<SimpleElement2> CREATOR = new Creator<SimpleElement2>() {
        @Override
        public SimpleElement2 createFromParcel(Parcel in) {
            return new SimpleElement2(in);
        }

        @Override
        public SimpleElement2[] newArray(int size) {
            return new SimpleElement2[size];
        }
    };

    public String getName(Locale locale){
        return  name.get(locale);
    }
    /**
     * Builds a locale from the code, so "ar" gives name.ar and any other code, such as "en", gives
     * name.en.
     */
    public String getName(String language){
        Locale locale= new Locale(language);
        return  name.get(locale);
    }

    public EngArrClass getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(code);
        // Throws if name is null, since nothing in the parcel marks an absent name;
        // getName(Locale) also needs name to be set.
        name.writeToParcel(parcel, i);
    }

    public void setName(EngArrClass name) {
        this.name = name;
    }
}
