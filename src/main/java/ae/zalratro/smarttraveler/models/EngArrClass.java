/*
 * Holds an English and an Arabic string and returns the one that matches a locale's language; it
 * can travel in a Parcel or through Java serialization.
 */
package ae.zalratro.smarttraveler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

public class EngArrClass implements Serializable, Parcelable, Cloneable {
    public String en;
    public String ar;

    public EngArrClass() {
    }

    public EngArrClass(String inEnglish, String inArabic){
        en = inEnglish;
        ar = inArabic;
    }

    /**
     * Reads en then ar, the order writeToParcel writes them. SimpleElement2 also calls this
     * constructor directly on a parcel that is positioned at these two strings.
     */
    protected EngArrClass(Parcel in) {
        en = in.readString();
        ar = in.readString();
    }

    public String get(Locale locale){
        String returnStr = en;
        // Any locale whose language is Arabic returns ar, which may be null; every other language
        // returns en.
        if(locale.getLanguage().equals(new Locale("ar").getLanguage())){
            returnStr = ar;
        }
        return returnStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(en);
        parcel.writeString(ar);
    }

    public static final Creator<EngArrClass> CREATOR = new Creator<EngArrClass>() {
        @Override
        public EngArrClass createFromParcel(Parcel in) {
            return new EngArrClass(in);
        }

        @Override
        public EngArrClass[] newArray(int size) {
            return new EngArrClass[size];
        }
    };
}
