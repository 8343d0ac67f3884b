package ae.zennetec.dubaievents.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

/*
 * This Custom object is used to save the object in
 * Memory in a format that will be easy to use
 * with both English and Arabic
 */
public class EngArrClass implements Serializable, Parcelable
{

    // English String
    public String en;

    // Arabic String
    public String ar;

    public EngArrClass()
    {
    }

    public EngArrClass(String inEnglish, String inArabic)
    {
        this.en = inEnglish;
        this.ar = inArabic;
    }

    /**
     * Reads en, then ar. This order must match writeToParcel.
     */
    protected EngArrClass(Parcel in)
    {
        en = in.readString();
        ar = in.readString();
    }


    /**
     * Only the Arabic language gets ar. Every other locale, such as French, gets en. A null locale
     * throws NullPointerException.
     */
    public String get(Locale locale)
    {
        String returnStr = this.en;
        Locale arLocale = new Locale("ar");

        if (locale.getLanguage().equals(arLocale.getLanguage()))
        {
            returnStr = this.ar;
        }

        return returnStr;
    }


    public static final Creator<EngArrClass> CREATOR = new Creator<EngArrClass>()
    {
        @Override
        public EngArrClass createFromParcel(Parcel in)
        {
            return new EngArrClass(in);
        }

        @Override
        public EngArrClass[] newArray(int size)
        {
            return new EngArrClass[size];
        }
    };

    /**
     * No file descriptors are carried, so the value is 0.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(en);
        parcel.writeString(ar);
    }
}
