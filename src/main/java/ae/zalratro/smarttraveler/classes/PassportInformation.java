/*
 * Keeps the passport details an applicant enters: names in English and Arabic, passport number and
 * type, place and country of issue, and three dates. Each date is stored as a long millisecond
 * timestamp and offered three ways: the raw long, a fresh Calendar, and a string formatted by
 * UIHelper for a given language. Most setters notify data binding with their own integer property
 * id. Passport type and country of issue have neither @Bindable nor a notification. The object
 * travels as a Parcel in one fixed field order.
 */
package ae.zalratro.smarttraveler.classes;

import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.utils.UIHelper;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PassportInformation extends BaseObservable implements Parcelable {

    String fullName;
    private String fullNameAr;
    private String firstName;
    private String firstNameAr;
    private String lastName;
    private String lastNameAr;
    private String motherName;
    private String motherNameAr;
    /**
     * Milliseconds since the epoch. It is 0 when never set, which the Cal and Str methods treat as
     * the epoch instant.
     */
    private long dateOfBirth;
    private SimpleElement2 passportType;
    private String passportNumber;
    private long dateOfIssue;
    private long dateOfExpiry;
    private Country countryOfIssue;
    private String placeOfIssue;
    private String placeOfIssueAr;

    public PassportInformation(){}

    /**
     * Reads in the exact order of writeToParcel, which puts placeOfIssue and placeOfIssueAr before
     * countryOfIssue, unlike the field declarations. Both methods must change together, or values
     * shift into the wrong fields.
     */
    protected PassportInformation(Parcel in) {
        fullName = in.readString();
        fullNameAr = in.readString();
        firstName = in.readString();
        firstNameAr = in.readString();
        lastName = in.readString();
        lastNameAr = in.readString();
        motherName = in.readString();
        motherNameAr = in.readString();
        // Dates go through the parcel as plain longs, so an unset date arrives as 0, never null.
        dateOfBirth = in.readLong();
        passportType = in.readParcelable(SimpleElement2.class.getClassLoader());
        passportNumber = in.readString();
        dateOfIssue = in.readLong();
        dateOfExpiry = in.readLong();
        placeOfIssue = in.readString();
        placeOfIssueAr = in.readString();
        countryOfIssue = in.readParcelable(Country.class.getClassLoader());
    }

    public static final Creator<PassportInformation> CREATOR = new Creator<PassportInformation>() {
        @Override
        public PassportInformation createFromParcel(Parcel in) {
            return new PassportInformation(in);
        }

        @Override
        public PassportInformation[] newArray(int size) {
            return new PassportInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fullName);
        parcel.writeString(fullNameAr);
        parcel.writeString(firstName);
        parcel.writeString(firstNameAr);
        parcel.writeString(lastName);
        parcel.writeString(lastNameAr);
        parcel.writeString(motherName);
        parcel.writeString(motherNameAr);
        parcel.writeLong(dateOfBirth);
        parcel.writeParcelable(passportType, i);
        parcel.writeString(passportNumber);
        parcel.writeLong(dateOfIssue);
        parcel.writeLong(dateOfExpiry);
        parcel.writeString(placeOfIssue);
        parcel.writeString(placeOfIssueAr);
        parcel.writeParcelable(countryOfIssue, i);
    }

    @Bindable
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        // Assigns first and then notifies with this property's id, so a bound view re-reading the
        // getter gets the new name.
        this.fullName = fullName;
        notifyPropertyChanged(13);
    }

    @Bindable
    public String getFullNameAr() {
        return fullNameAr;
    }

    public void setFullNameAr(String fullNameAr) {
        this.fullNameAr = fullNameAr;
        notifyPropertyChanged(14);
    }

    @Bindable
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        notifyPropertyChanged(11);
    }

    @Bindable
    public String getFirstNameAr() {
        return firstNameAr;
    }

    public void setFirstNameAr(String firstNameAr) {
        this.firstNameAr = firstNameAr;
        notifyPropertyChanged(12);
    }

    @Bindable
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        notifyPropertyChanged(19);
    }

    @Bindable
    public String getLastNameAr() {
        return lastNameAr;
    }

    public void setLastNameAr(String lastNameAr) {
        this.lastNameAr = lastNameAr;
        notifyPropertyChanged(20);
    }

    @Bindable
    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
        notifyPropertyChanged(23);
    }

    @Bindable
    public String getMotherNameAr() {
        return motherNameAr;
    }

    public void setMotherNameAr(String motherNameAr) {
        this.motherNameAr = motherNameAr;
        notifyPropertyChanged(24);
    }

    @Bindable
    public long getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Builds a new Calendar on each call, in the default time zone. Editing it does not change
     * dateOfBirth; store the result back with setDateOfBirth(cal.getTimeInMillis()).
     */
    public Calendar getDateOfBirthCal(){
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date(dateOfBirth));
        return cal;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        notifyPropertyChanged(5);
    }

    public SimpleElement2 getPassportType() {
        return passportType;
    }

    public void setPassportType(SimpleElement2 passportType) {
        this.passportType = passportType;
    }


    @Bindable
    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
        notifyPropertyChanged(30);
    }


    @Bindable
    public long getDateOfIssue() {
        return dateOfIssue;
    }

    /**
     * Same conversion as getDateOfBirthCal, applied to the issue date.
     */
    public Calendar getDateOfIssueCal(){
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date(dateOfIssue));
        return cal;
    }

    public void setDateOfIssue(long dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
        notifyPropertyChanged(7);
    }

    @Bindable
    public long getDateOfExpiry() {
        return dateOfExpiry;
    }

    /**
     * Same conversion as getDateOfBirthCal, applied to the expiry date.
     */
    public Calendar getDateOfExpiryCal(){
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date(dateOfExpiry));
        return cal;
    }

    public void setDateOfExpiry(long dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
        notifyPropertyChanged(6);
    }

    @Bindable
    public String getPlaceOfIssue() {
        return placeOfIssue;
    }

    public void setPlaceOfIssue(String placeOfIssue) {
        this.placeOfIssue = placeOfIssue;
        notifyPropertyChanged(34);
    }

    @Bindable
    public String getPlaceOfIssueAr() {
        return placeOfIssueAr;
    }

    public void setPlaceOfIssueAr(String placeOfIssueAr) {
        this.placeOfIssueAr = placeOfIssueAr;
        notifyPropertyChanged(35);
    }

    /**
     * Like passport type, neither bindable nor notified on change.
     */
    public Country getCountryOfIssue() {
        return countryOfIssue;
    }

    public void setCountryOfIssue(Country countryOfIssue) {
        this.countryOfIssue = countryOfIssue;
    }


    /**
     * The string is used as a language code such as "en" or "ar" to build a Locale. The formatting
     * itself is left to UIHelper.getDateStr.
     */
    public String dateOfBirthStr(String locale){
        return UIHelper.getDateStr(dateOfBirth, new Locale(locale));
    }

    /**
     * Same as dateOfBirthStr, but for dateOfIssue.
     */
    public String dateOfIssueStr(String locale){
        return UIHelper.getDateStr(dateOfIssue, new Locale(locale));
    }

    /**
     * Same as dateOfBirthStr, but for dateOfExpiry.
     */
    public String dateOfExpiryStr(String locale){
        return UIHelper.getDateStr(dateOfExpiry, new Locale(locale));
    }
}
