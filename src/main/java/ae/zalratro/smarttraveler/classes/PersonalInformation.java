/*
 * Holds the applicant's personal details: email, gender, country and place of birth in English and
 * Arabic, nationality, marital status, profession, religion and faith. The getters carry
 * @Bindable, but no setter calls notifyPropertyChanged. A bound view therefore shows a new value
 * only when its binding is evaluated again for some other reason. The object is passed as a
 * Parcel, with every field written and read in one fixed order.
 */
package ae.zalratro.smarttraveler.classes;

import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.FormReligion;
import ae.zalratro.smarttraveler.models.SimpleElement2;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

public class PersonalInformation extends BaseObservable implements Parcelable {

    private String email;
    private String gender;
    private Country countryOfBirth;
    private String placeOfBirth;
    private String placeOfBirthAr;
    private Country nationality;
    private SimpleElement2 maritialStatus;
    private SimpleElement2 profession;
    private FormReligion religion;
    private SimpleElement2 faith;

    public PersonalInformation(){}

    /**
     * Must read in the same order writeToParcel writes, so a change to one method needs the same
     * change to the other. Parcel writes a null marker for null strings and null parcelables, so
     * unset fields come back as null.
     */
    protected PersonalInformation(Parcel in) {
        email = in.readString();
        gender = in.readString();
        countryOfBirth = in.readParcelable(Country.class.getClassLoader());
        placeOfBirth = in.readString();
        placeOfBirthAr = in.readString();
        nationality = in.readParcelable(Country.class.getClassLoader());
        maritialStatus = in.readParcelable(SimpleElement2.class.getClassLoader());
        profession = in.readParcelable(SimpleElement2.class.getClassLoader());
        // religion is a FormReligion, unlike the SimpleElement2 fields around it, so it is read
        // with that class's loader.
        religion = in.readParcelable(FormReligion.class.getClassLoader());
        faith = in.readParcelable(SimpleElement2.class.getClassLoader());
    }

    public static final Creator<PersonalInformation> CREATOR = new Creator<PersonalInformation>() {
        @Override
        public PersonalInformation createFromParcel(Parcel in) {
            return new PersonalInformation(in);
        }

        @Override
        public PersonalInformation[] newArray(int size) {
            return new PersonalInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here defines the parcel layout the Parcel constructor reads back.
        parcel.writeString(email);
        parcel.writeString(gender);
        parcel.writeParcelable(countryOfBirth, i);
        parcel.writeString(placeOfBirth);
        parcel.writeString(placeOfBirthAr);
        parcel.writeParcelable(nationality, i);
        parcel.writeParcelable(maritialStatus, i);
        parcel.writeParcelable(profession, i);
        parcel.writeParcelable(religion, i);
        parcel.writeParcelable(faith, i);
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    /**
     * Only stores the value. Unlike the setters in ApplicationSponsor and PassportInformation, it
     * sends no change notification.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Bindable
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Bindable
    public Country getCountryOfBirth() {
        return countryOfBirth;
    }

    public void setCountryOfBirth(Country countryOfBirth) {
        this.countryOfBirth = countryOfBirth;
    }

    @Bindable
    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    @Bindable
    public String getPlaceOfBirthAr() {
        return placeOfBirthAr;
    }

    public void setPlaceOfBirthAr(String placeOfBirthAr) {
        this.placeOfBirthAr = placeOfBirthAr;
    }

    @Bindable
    public Country getNationality() {
        return nationality;
    }

    public void setNationality(Country nationality) {
        this.nationality = nationality;
    }

    @Bindable
    public SimpleElement2 getMaritialStatus() {
        return maritialStatus;
    }

    /**
     * Like every setter here, it only assigns; views bound to getMaritialStatus are not told of
     * the change.
     */
    public void setMaritialStatus(SimpleElement2 maritialStatus) {
        this.maritialStatus = maritialStatus;
    }

    @Bindable
    public SimpleElement2 getProfession() {
        return profession;
    }

    public void setProfession(SimpleElement2 profession) {
        this.profession = profession;
    }

    @Bindable
    public FormReligion getReligion() {
        return religion;
    }

    public void setReligion(FormReligion religion) {
        this.religion = religion;
    }

    @Bindable
    public SimpleElement2 getFaith() {
        return faith;
    }

    public void setFaith(SimpleElement2 faith) {
        this.faith = faith;
    }
}
