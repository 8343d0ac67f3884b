/*
 * Collects the answers of a multi-step GCC visa form and keeps them on one Serializable object.
 * `save` stores the object through `FileManager` under the key "visa", and `getVisaApplication`
 * reads it back under the same key. `initForm` supplies the `FormLookup` that the list getters and
 * position helpers read, so it has to run before them. `setVisaTypes` sets four availability
 * flags, which `hasOptionForDuration` and `hasOptionForEntryType` read to pre-select a duration or
 * entry type. The `getStepNBundle` methods pack the stored answers and 1-based list positions into
 * Bundles so a screen can be refilled. `getRequestJSONObject` turns the answers into the request
 * body.
 */
package ae.zalratro.smarttraveler.classes;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.DeliveryAddress;
import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.FormCities;
import ae.zalratro.smarttraveler.models.FormCountryDest;
import ae.zalratro.smarttraveler.models.FormLookup;
import ae.zalratro.smarttraveler.models.FormPortEmirate;
import ae.zalratro.smarttraveler.models.FormReligion;
import ae.zalratro.smarttraveler.models.FormSponsorRelation;
import ae.zalratro.smarttraveler.models.Login;
import ae.zalratro.smarttraveler.models.Passport;
import ae.zalratro.smarttraveler.models.SimpleElement;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.models.SimpleElementValueStr;
import ae.zalratro.smarttraveler.models.visa.DocumentFeeResponse;
import ae.zalratro.smarttraveler.utils.FileManager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the data of a visa application and stores it locally between the form steps.
 */

public class VisaApplication implements Serializable {

    /**
     * Holds the runtime class name and serves as the tag for the Log calls below.
     */
    public final String TAG = this.getClass().getName();

    /**
     * Values for `type`. The default 0 matches neither, and `canCreate` returns true in that case.
     */
    public static final int VISIT_VISA = 1;
    public static final int RESIDENCE_VISA = 2;


    /**
     * Values for `entryType`. `hasOptionForEntryType` assigns one of them when only one choice is
     * left.
     */
    public static final int SINGLE_ENTRY = 1;
    public static final int MULTIPLE_ENTRY = 2;

    /**
     * Values for `duration`. The field starts at 0, and both option checks treat 0 as no duration
     * chosen.
     */
    public static final int LONG_TERM = 1;
    public static final int SHORT_TERM = 2;

    /**
     * Only `setVisaTypes` writes these flags, and it only sets them to true. A later call with a
     * shorter list therefore leaves earlier flags set.
     */
    boolean hasLongSingle = false;
    boolean hasLongMulti = false;
    boolean hasShortSingle = false;
    boolean hasShortMulti = false;

    /**
     * 0 means no type has been chosen yet. `canCreate` compares this value with `VISIT_VISA` and
     * `RESIDENCE_VISA`.
     */
    private int type = 0;
    private int entryType = 0;
    private int duration;
    private boolean isInsideCountry = false;
    private int salary;

    private String name;
    private Passport passport;
    private String email;
    private SimpleElement relationship;
    private DeliveryAddress deliveryAddress;
    private EngArrClass middleName;
    private EngArrClass lastName;
    private String Nationality;
    private String genderStr;

    /**
     * Seeds the list with id 49 at index 0 and id 48 at index 1, which is the order
     * `setVisaType(long)` indexes into. The `visaTypeList` field initializer runs before this
     * body, so the list already exists here.
     */
    public VisaApplication(){

        // visa types offered for GCC applications
        visaTypeList.add(new SimpleElement(49, "GCC Residents", "مقيمي دول مجلس التعاون"));
        visaTypeList.add(new SimpleElement(48, "GCC Accompany (Sponsored by GCC Citizen)", "مرافقي مواطني دول مجلس التعاون"));
    }

    /**
     * Maps an id onto a list index: 48 picks index 1, and 49 or any other value picks index 0. For
     * example, 48 selects the entry at index 1 while the list is still the seeded pair. If
     * `setVisaTypes` has replaced the list, these indexes point at whatever that list holds.
     */
    public void setVisaType(long id) {
        // get the correct object
        switch ((int) id){
            case 48:
                mVisaType = visaTypeList.get(1);
                break;

            case 49:
                mVisaType = visaTypeList.get(0);
                break;

            default:
                mVisaType = visaTypeList.get(0);
                break;
        }
    }

    public void setVisaType(SimpleElement visaTypeEle){
        mVisaType = visaTypeEle;
    }

    /**
     * Holds the GCC residence permit dates (`mDateOfIssue` and `mDateOfExpiry`), which are
     * separate from the passport dates kept in `mPassDateOfIssue` and `mPassDateOfExpiry`.
     */
    public void setResDateOfIssue(Calendar date){
        mDateOfIssue = date;
    }
    public void setResDateOfExpiry(Calendar date){
        mDateOfExpiry = date;
    }

    /**
     * Code and number are stored apart. The request later sends them as `countryCode` and
     * `phoneNumber` of `permanentPhoneNumber`.
     */
    public void setHomePhone(String code, String number){
        mHomePhoneCode  = code;
        mHomePhone      = number;
    }

    public void setHomeAddress(String address){
        mHomeAddress = address;
    }

    /**
     * Returns null until `initForm` has stored a lookup. The three getters that follow use the
     * same guard.
     */
    public List<SimpleElement2> getPassportTypes(){
        return ((formLookup == null) ? null : formLookup.passportTypeList);
    }

    public List<FormSponsorRelation> getSponsorTypeList(){
        return ((formLookup == null) ? null : formLookup.sponsorRelLists);
    }

    public List<SimpleElement2> getMaritialStatusList(){
        return ((formLookup == null) ? null : formLookup.maritalStatusList);
    }

    public List<FormReligion> getRegitions(){
        return ((formLookup == null) ? null : formLookup.religionList);
    }

    /**
     * Casts whatever `FileManager` holds under "visa" to this class. It is the counterpart of
     * `save`.
     */
    public static VisaApplication getVisaApplication(Context context){
        return ((VisaApplication) FileManager.getFile(context, "visa"));
    }

    public List<SimpleElement> getVisaTypes(){
        return visaTypeList;
    }

    /**
     * Replaced wholesale by `initForm` and `setVisaTypes`. `getSpnVisaTypePos` searches whichever
     * list is current.
     */
    List<SimpleElement> visaTypeList = new ArrayList<>();
    FormLookup formLookup;

    /**
     * There is no null guard here, so `initForm` must have run first. `getGCCResidenceCountryPos`
     * calls this before it checks the result for null.
     */
    public List<SimpleElement2> getGCCCountry(){
        return formLookup.gccCountryList;
    }

    /**
     * Rebuilds the visa type list as the two GCC entries, replacing any list set by
     * `setVisaTypes`; the availability flags are left as they are. The profile details must hold a
     * `Login` under "login", because its email is read without a check.
     */
    public void initForm(Context context, FormLookup formLookup) {
        this.formLookup = formLookup;

        // reset the visa types
        visaTypeList = new ArrayList<>();
        visaTypeList.add(new SimpleElement(49, "GCC Residents", "مقيمي دول مجلس التعاون"));
        visaTypeList.add(new SimpleElement(48, "GCC Accompany (Sponsored by GCC Citizen)", "مرافقي مواطني دول مجلس التعاون"));

        // read user email from preference and set it on the application
        PreferenceManager pref = new PreferenceManager(context);
        Login login = (Login)pref.getProfileDetails().get("login");
        setEmail(login.getEmail());
    }

    public FormLookup getFormLookup(){
        return formLookup;
    }

    /**
     * Needs at least four entries and returns exactly four: the first two swapped, then the third
     * and fourth. For example, [a, b, c, d, e] becomes [b, a, c, d], so anything past index 3 is
     * dropped.
     */
    public List<SimpleElement> getFilteredList(List<SimpleElement> orig){
        List<SimpleElement> filtered = new ArrayList<>();

        // first two options swap places, the next two keep theirs
        filtered.add(orig.get(1));
        filtered.add(orig.get(0));
        filtered.add(orig.get(2));
        filtered.add(orig.get(3));

        return filtered;
    }

    /**
     * Relationship ids 7, 15, 9, 13, 1 and 3 give 1. Ids 4, 6, 14, 8 and 2 give -1. Any other id,
     * or a null relationship, gives 0.
     */
    public int getGender(){
        // 1 or -1 depending on the relationship, 0 when it is not known
        int val = 0;
        if(relationship != null){
            if( relationship.getId() == 7 || relationship.getId() == 15 ||
                relationship.getId() == 9 || relationship.getId() == 13 ||
                relationship.getId() == 1 || relationship.getId() == 3 ){

                val = 1;

            } else if( relationship.getId() == 4 || relationship.getId() == 6 ||
                       relationship.getId() == 14 || relationship.getId() == 8
                    || relationship.getId() == 2 ){

                val = -1;
            }
        }

        return val;
    }

    /**
     * For a visit visa, returns true as soon as any listed id is 604, 608, 602 or 606. For a
     * residence visa, the ids checked are 600, 610 and 612.
     */
    public boolean canCreate() {

        if(type == VISIT_VISA) {
            for (SimpleElement ele : visaTypeList) {
                if( ele.getId() == 604 || ele.getId() == 608 || ele.getId() == 602 || ele.getId() == 606 ){
                    return true;
                }
            }
        } else if(type == RESIDENCE_VISA){

            for(SimpleElement ele : visaTypeList){
                if( ele.getId() == 600 || ele.getId() == 610 || ele.getId() == 612 ){
                    return  true;
                }
            }
        }

        // Reached only when no id matched or the type is neither constant. With `type` 1 and the
        // seeded list of ids 49 and 48 this gives false, while `type` 0 gives true.
        return !(type == VISIT_VISA || type == RESIDENCE_VISA);
    }

    public boolean hasOptionForEntryType(){
        // returns true when both single and multiple entry are available
        // for the selected duration; otherwise the only available entry type
        // is pre-selected and false is returned

        boolean hasOption = true;

        // A duration other than `LONG_TERM` or `SHORT_TERM`, such as the default 0, skips both
        // branches, changes nothing and returns true. For example, `LONG_TERM` with only
        // `hasLongSingle` set makes `entryType` `SINGLE_ENTRY` and returns false.
        if(duration == LONG_TERM){
            if( hasLongMulti && hasLongSingle){
                // user has options for entry type
                return hasOption;
            } else if(hasLongMulti && !hasLongSingle){
                setEntryType(MULTIPLE_ENTRY);

            } else {
                // only long-term single is available for selection
                // or neither long-term type is available
                setEntryType(SINGLE_ENTRY);
            }
            hasOption = false;
        } else if(duration == SHORT_TERM){

            if( hasShortMulti && hasShortSingle){
                // user has options for entry type
                return hasOption;
            } else if(hasShortMulti && !hasShortSingle){
                setEntryType(MULTIPLE_ENTRY);

            } else {
                // only short-term single is available for selection
                // or neither short-term type is available
                setEntryType(SINGLE_ENTRY);
            }
            hasOption = false;
        }

        return hasOption;
    }

    /**
     * Pre-selects when one duration has at least one entry type and the other duration has none.
     * When both durations have a type, or neither has, true is returned and duration stays unset.
     */
    public boolean hasOptionForDuration() {
        // if only long-term or only short-term types are available,
        // that duration is pre-selected and false is returned
        boolean hasOption = true;

        // For example, flags of long-single only make `duration` `LONG_TERM` and return false.
        // Long-multi together with short-single leaves `duration` untouched and returns true.
        if ((hasLongMulti || hasLongSingle) && !hasShortMulti && !hasShortSingle) {
            setDuration(LONG_TERM);
            hasOption = false;
        } else if ((!hasLongMulti && !hasLongSingle) && (hasShortMulti || hasShortSingle)) {
            setDuration(SHORT_TERM);
            hasOption = false;
        }

        return hasOption;
    }

    /**
     * Call this before the two `hasOption` methods, since they read only the flags set here.
     */
    public void setVisaTypes(List<SimpleElement> visaTypeList) {
        // flag which durations and entry types are available
        this.visaTypeList = visaTypeList;

        // The four checks are separate `if` statements rather than an else chain, so each element
        // is tested against every id. Duplicate ids only set the same flag again.
        for(SimpleElement ele : visaTypeList){
            if(ele.getId() == 604){
                hasLongMulti    = true;
            } if(ele.getId() == 608){
                hasLongSingle   = true;
            } if(ele.getId() == 602){
                hasShortMulti   = true;
            } if(ele.getId() == 606){
                hasShortSingle  = true;
            }
        }
    }

    /**
     * Writes the whole object under "visa", so every field kept here must serialize for the save
     * to succeed.
     */
    public void save(Context context){
        FileManager.saveFile(context, "visa", this);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SimpleElement getRelationship() {
        return relationship;
    }

    public void setRelationship(SimpleElement relationship) {
        this.relationship = relationship;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public boolean isInsideCountry() {
        return isInsideCountry;
    }

    public void setInsideCountry(boolean insideCountry) {
        isInsideCountry = insideCountry;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    /**
     * Email lives in `mEmail`, which the request and the step 5 bundle read. The `email` field
     * declared above is not touched by these accessors.
     */
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    /**
     * The `m` prefix is kept in the accessor names as written. Callers use `getmUserId` and
     * `setmUserId`.
     */
    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public Passport getPassport() { return passport; }
    public void setPassport(Passport passport) { this.passport = passport; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public EngArrClass getMiddleName() { return middleName; }
    public void setMiddleName(EngArrClass middleName) { this.middleName = middleName; }
    /**
     * Mother name, country of birth and nationality are stored in the `m`-prefixed fields that the
     * request and the bundles read.
     */
    public EngArrClass getMotherName() { return mMotherName; }
    public void setMotherName(EngArrClass motherName) { mMotherName = motherName; }
    public Country getCountryOfBirth() { return mCountryOfBirth; }
    public void setCountryOfBirth(Country countryOfBirth) { mCountryOfBirth = countryOfBirth; }
    public Country getNationality() { return mNationality; }
    public void setNationality(Country nationality) { mNationality = nationality; }

    Country mCountryOfBirth;
    private String countryOfBirth;
    private String addressInHomeCountry;
    /**
     * Shares `mHomeAddress` with `setHomeAddress`, so either setter overwrites the other's value.
     */
    public String getAddressInHomeCountry() {return mHomeAddress;}
    public void setAddressInHomeCountry(String address) {this.mHomeAddress = address;}
    private int idEducation;
    public int getIdEducation() {return idEducation;}
    public void setIdEducation(int id) {this.idEducation = id;}
    private int idProfession;
    public int getIdProfession() {return idProfession;}
    public void setIdProfession(int id) {this.idProfession = id;}
    /**
     * Sent as `applicantDetails.religion`. The selected `FormReligion` in `mReligion` is sent
     * separately as the top-level `religion`.
     */
    private int idReligion;
    public int getIdReligion() {return idReligion;}
    public void setIdReligion(int id) {this.idReligion = id;}
    private SimpleElement2 gccResidenceCountry;

    /**
     * Finds the destination list of the entry whose code equals the GCC residence country code. It
     * returns null when the residence country, the lookup or its destinations are missing. When
     * destinations exist but no code matches, it returns an empty list instead.
     */
    public List<SimpleElementValueStr> getTravelingFromList(){

        if(gccResidenceCountry == null) {
            Log.v(TAG, "gccResidenceCountry is null");

        } else if(formLookup == null) {
            Log.v(TAG, "formLookup is null");

        } else if(formLookup.countryDestinations != null){

            for(FormCountryDest ele : formLookup.countryDestinations){
                if(ele.getCode() == gccResidenceCountry.getCode()){
                    return ele.getDestinations();
                }
            }

            return new ArrayList<>();

        } else {
            Log.v(TAG, "CountryDestinations is null");
        }

        return null;
    }

    public SimpleElement2 getGCCResidenceCountry() {return gccResidenceCountry;}
    public void setGCCResidenceCountry(SimpleElement2 country) {this.gccResidenceCountry = country;}

    /**
     * Arrival and stay choices from the travel step. `getRequestJSONObject` reads
     * `mStayInEmirate`, `mStayInCity`, `mTravelingFrom` and `mArrivingToPort` without null checks.
     */
    FormCities mStayInEmirate;
    FormPortEmirate mEnteringToEmirate;

    SimpleElementValueStr mTravelingFrom;
    SimpleElement2 mArrivingToPort;
    String mUserId;
    private Calendar mDateOfArrival;
    SimpleElement2 mStayInCity;
    String mEmail;

    public void setTravelingFrom(SimpleElementValueStr element){
        mTravelingFrom = element;
    }
    public SimpleElementValueStr getTravelingFrom() { return mTravelingFrom; }

    public void setDateOfArrival(Calendar source){
        mDateOfArrival = source;
    }

    /**
     * Stored in `mEnteringToEmirate`, which `getArrivingToEmirate` returns. `getArrivingToPortPos`
     * also uses it to choose which port list to search.
     */
    public void setEnteringToEmirate(FormPortEmirate formPortEmirate) {
        mEnteringToEmirate = formPortEmirate;
    }

    public void setArrivingToPort(SimpleElement2 port) {
        mArrivingToPort = port;
    }

    public void setStayInEmirate(FormCities formCities) {
        mStayInEmirate = formCities;
    }


    public void setStayInCity(SimpleElement2 simpleElemet2) {
        mStayInCity = simpleElemet2;
    }

    public FormPortEmirate getArrivingToEmirate(){
        return mEnteringToEmirate;
    }


    /**
     * Returns the lookup's own list, not a copy, or null when the lookup or its `portLists` is
     * missing.
     */
    public List<FormPortEmirate> getArrivingToEmirateList() {

        List<FormPortEmirate> list = null;
        if(formLookup == null)
        {
            Log.v(TAG, "formLookup is null");
            return list;
        }

        if(formLookup.portLists == null)
        {
            Log.v(TAG, "portLists is null");
            return list;
        }

        list = formLookup.portLists;

        return list;
    }

    public FormCities getStayInEmirate() {
        return mStayInEmirate;
    }


    /**
     * Same pattern as the port list, over `cityLookup`. `getStayInEmiratePos` relies on the null
     * result to return position 0.
     */
    public List<FormCities> getStayInEmirateList() {

        List<FormCities> list = null;
        if(formLookup == null)
        {
            Log.v(TAG, "formLookup is null");
            return list;
        }

        if(formLookup.cityLookup == null)
        {
            Log.v(TAG, "portLists is null");
            return list;
        }

        list = formLookup.cityLookup;

        return list;
    }


    private FormSponsorRelation mSponsorType;
    SimpleElement2 mSponsorRelation;
    private Country mSponsorNationality;
    private String mSponsorFullName;
    private String mSponsorAddress;

    SimpleElement2 mFaith;
    FormReligion mReligion;
    SimpleElement2 mProfession;
    SimpleElement2 mMaritialStatus;
    Country mNationality;
    Country mPassCountryOfIssue;
    EngArrClass mPassPlaceOfIssue;
    String mHomePhone;
    private String mHomePhoneCode;
    String mHomeAddress;
    String mPassportNumber;
    SimpleElement2 mPassportType;
    EngArrClass mPlaceOfBirth;
    EngArrClass mFullName;
    EngArrClass mMotherName;
    private EngArrClass mFirstName;
    private EngArrClass mLastName;
    private Calendar mPassDateOfIssue;
    private Calendar mPassDateOfExpiry;
    String mGender;
    private Calendar mDateOfIssue;
    private Calendar mDateOfExpiry;
    private Calendar mDateOfBirth;
    private String localeStr;

    /**
     * Set through either `setVisaType` overload. Its id decides the request's `accompany` flag and
     * `visaType` value.
     */
    private SimpleElement  mVisaType;
    private SimpleElement  mVisaStatus;

    public void setFullName(EngArrClass fullName){ mFullName = fullName; }
    public void setDateOfBirth(Calendar date){ mDateOfBirth = date; }
    public void setPassportType(SimpleElement2 passportType){ mPassportType = passportType; }
    public void setPassportNumber(String passportNumber){ mPassportNumber = passportNumber; }
    public void setPassDateOfIssue(Calendar date){ this.mPassDateOfIssue = date; }
    public void setPassDateOfExpiry(Calendar date){ this.mPassDateOfExpiry = date; }
    public void setPassPlaceOfIssue(EngArrClass placeOfIssue){ mPassPlaceOfIssue = placeOfIssue; }
    public void setPassCountryOfIssue(Country country){ mPassCountryOfIssue = country; }

    /**
     * Stores the raw string. The request and `getGenderStr` treat "1" as one gender and any other
     * value as the other.
     */
    public void setGender(String gender){
        Log.e("VisaApp", "gender: " + gender);
        mGender = gender;
    }

    public void setPlaceOfBirth(EngArrClass placeOfBirth){ mPlaceOfBirth = placeOfBirth; }
    public void setMaritialStatus(SimpleElement2 maritialStatus){ mMaritialStatus = maritialStatus; }
    public void setProfession(SimpleElement2 profession){ mProfession = profession; }
    public void setReligion(FormReligion religion){ mReligion = religion; }
    public void setFaith(SimpleElement2 faith){ mFaith = faith; }

    public void setSponsorType(FormSponsorRelation formSponsorRelation) {
        mSponsorType = formSponsorRelation;
    }

    /**
     * Picks the first lookup entry whose code matches. When nothing matches, the previously chosen
     * sponsor type stays in place.
     */
    public void setSponsorType(long sponsorTypeCode) {
        if(formLookup == null) {
            Log.w(TAG, "form lookup is null");
            return;
        }

        if(formLookup.sponsorRelLists == null){
            Log.w(TAG, "form lookup sponsor rel list is null");
            return;
        }

        for(FormSponsorRelation formSponsorRel : formLookup.sponsorRelLists){
            if(sponsorTypeCode == formSponsorRel.getCode()){
                setSponsorType(formSponsorRel);
                break;
            }
        }
    }

    /**
     * Searches the relationship list of the sponsor type already chosen, so a sponsor type must be
     * set first. Otherwise this only logs and returns. When no code matches, the old relation is
     * kept.
     */
    public void setSponsorRelation(long sponsorRelationshipCode) {

        FormSponsorRelation formSponsorRelation = getSponsorType();
        if(getSponsorType() == null){
            Log.w(TAG, "formSponsorRelation  is null");
            return;
        }

        if(formSponsorRelation.getRelationshipList() == null){
            Log.w(TAG, "formSponsorRelation  RelationshipList is null");
            return;
        }

        for(SimpleElement2 ele : formSponsorRelation.getRelationshipList()){
            if(sponsorRelationshipCode == ele.getCode()){
                setSponsorRelation(ele);
                break;
            }
        }
    }

    public void setSponsorRelation(SimpleElement2 ele){
        mSponsorRelation = ele;
    }


    public void setSponsorNationality(Country ele) {
        mSponsorNationality = ele;
    }

    public void setSponsorFullName(String sponsorFullName) {
        this.mSponsorFullName = sponsorFullName;
    }

    public void setSponsorAddress(String sponsorAddress) {
        this.mSponsorAddress = sponsorAddress;
    }

    /**
     * Any `JSONException` or `NullPointerException` stops the build at the failing key and returns
     * the partial object. For example, a null `mPlaceOfBirth` leaves only the top-level keys up to
     * "accepted", because `applicantDetails` is attached later. A null `localeStr` fails at the
     * first put and gives an empty object.
     */
    public JSONObject getRequestJSONObject() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("locale", localeStr.toUpperCase());

            jObj.put("spnId", 30388);

            jObj.put("sponsorName", mSponsorFullName);

            jObj.put("applicationNo", 0);

            jObj.put("moduleId", 0);

            jObj.put("reasonCode", 0);

            jObj.put("moiApplication", false);

            // 48 is for gcc accompany visa
            jObj.put("accompany" , (mVisaType.getId() == 48));

            jObj.put("accepted", false);

            JSONObject appDetails = new JSONObject();

            // `getDate` returns "" for a null Calendar rather than throwing, so missing dates do
            // not stop the build.
            appDetails.put("dob", getDate(mDateOfBirth));

            appDetails.put("birthPlaceEn", mPlaceOfBirth.en);
            appDetails.put("birthPlaceAr", mPlaceOfBirth.ar);

            appDetails.put("motherNameE", mMotherName.en);
            appDetails.put("motherNameA", mMotherName.ar);

            appDetails.put("maritalStatus", mMaritialStatus.getCode());

            // Sends the profession name in English alongside its code.
            appDetails.put("profession", mProfession.getName(Locale.ENGLISH));

            appDetails.put("professionId", mProfession.getCode());
            appDetails.put("religion", idReligion);

            appDetails.put("prevNationality", 0);
            appDetails.put("currentNationality", mNationality.getCode());

            appDetails.put("birthCountry", mCountryOfBirth.getCode());

            // The string "1" is sent as 1, and any other string as 2. A null `mGender` throws here
            // and ends the build.
            appDetails.put("gender", (mGender.equals("1") ? 1 : 2));

            JSONObject name = new JSONObject();
            name.put("firstNameEn", mFirstName.en);
            name.put("firstNameAr", mFirstName.ar);

            // middle name is sent empty
            name.put("middleNameEn", "");
            name.put("middleNameAr", "");

            name.put("lastNameEn", mLastName.en);
            name.put("lastNameAr", mLastName.ar);

            name.put("fullNameEn", mFullName.en);
            name.put("fullNameAr", mFullName.ar);

            appDetails.put("name", name);

            jObj.put("applicantDetails", appDetails);

            JSONObject passDetails = new JSONObject();
            passDetails.put("passportNumber", mPassportNumber);

            passDetails.put("passportType", mPassportType.getCode());

            passDetails.put("passportIssueDt", getDate(mPassDateOfIssue));
            passDetails.put("passportExpDt", getDate(mPassDateOfExpiry));

            passDetails.put("passportIssuePlaceEn", mPassPlaceOfIssue.en);
            passDetails.put("passportIssuePlaceAr", mPassPlaceOfIssue.ar);

            passDetails.put("passportIssuedCountry", mPassCountryOfIssue.getCode());

            jObj.put("passportDetails", passDetails);

            JSONObject mvisa = new JSONObject();
            mvisa.put("skipSpnInfo", false);

            jObj.put("mvisa", mvisa);

            // hard codings
            jObj.put("cameFromPending", false);

            jObj.put("txnStatus", 0);

            jObj.put("omanCitizen", false);

            jObj.put("dataReuseOpted", false);

            // Sponsor type and relation are required here, since a null one throws. Sponsor
            // nationality is added only when it is set.
            jObj.put("etaSponsorType", mSponsorType.getCode());
            if(mSponsorNationality != null){
                jObj.put("etaSponsorNationality", mSponsorNationality.getCode());
            }
            jObj.put("etaSponsorRelation", mSponsorRelation.getCode());

            jObj.put("visaType", mVisaType.getId());

            jObj.put("bc", "");
            jObj.put("prof", "");
            jObj.put("prevNat", "");
            jObj.put("currNat", "");
            jObj.put("mStatus", "");
            jObj.put("rel", "");
            jObj.put("pType", "");
            jObj.put("pIssueCountry", "");
            jObj.put("gccResIssCountry", "");

            jObj.put("insFeeRequired", false);

            JSONObject gccDeails = new JSONObject();

            // traveling info
            JSONObject travelingFrom = new JSONObject();
            // The `arrivingFrom` code is the string value of the chosen destination, not a numeric
            // code.
            travelingFrom.put("code", mTravelingFrom.getValue());
            travelingFrom.put("description", new JSONObject());
            gccDeails.put("arrivingFrom", travelingFrom);
            gccDeails.put("arrivingDate", getDate(mDateOfArrival));

            // residence info
            gccDeails.put("gccResIssueCountry", gccResidenceCountry.getCode());
            gccDeails.put("gccResIssDt", getDate(mDateOfIssue));
            gccDeails.put("gccResExpDt", getDate(mDateOfExpiry));

            // sponsor info
            gccDeails.put("gccResSponsor", mSponsorFullName);
            gccDeails.put("gccSponsorAddress1", mSponsorAddress);
            gccDeails.put("gccSponsorAddress2", mSponsorAddress);

            // This port object carries only an empty description. The chosen port code goes to the
            // top-level `arrivalPort` below.
            JSONObject arrivingFromPort = new JSONObject();
            arrivingFromPort.put("description", new JSONObject());
            gccDeails.put("arrivingPort", arrivingFromPort);

            JSONObject residenceAddress = new JSONObject();
            JSONObject city = new JSONObject();

            city.put("code", mStayInCity.getCode());
            city.put("description", new JSONObject());

            residenceAddress.put("city", city);
            residenceAddress.put("poBoxNo", "");

            JSONObject emirate = new JSONObject();
            emirate.put("code", mStayInEmirate.getCode());
            emirate.put("description", new JSONObject());
            residenceAddress.put("emirate", emirate);

            JSONObject area = new JSONObject();
            area.put("description", new JSONObject());
            residenceAddress.put("area", area);

            residenceAddress.put("telePhoneNumber", new JSONObject());
            residenceAddress.put("mobilePhoneNumber", new JSONObject());

            JSONObject permPhoneNumber = new JSONObject();
            permPhoneNumber.put("countryCode", mHomePhoneCode);
            permPhoneNumber.put("phoneNumber", mHomePhone);

            residenceAddress.put("permanentPhoneNumber", permPhoneNumber);

            residenceAddress.put("email",mEmail);

            // The permanent country is taken from the applicant's nationality code.
            residenceAddress.put("permanentCountry", mNationality.getCode());

            residenceAddress.put("permanentAddress", mHomeAddress);

            jObj.put("address", residenceAddress);


            // travel info
            jObj.put("gccAppDetails", gccDeails);

            jObj.put("processingDepartment", 201);

            // arrival info
            jObj.put("arrivalPort", mArrivingToPort.getCode());


            // Both religion and faith must be set. A null one throws, but since these are the last
            // keys, everything before them is still returned.
            jObj.put("religion", mReligion.getCode());
            jObj.put("faith", mFaith.getCode());


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        catch (NullPointerException ex){
            ex.printStackTrace();
        }

        return jObj;
    }

    /**
     * Formats as day-month-year with an English locale, so day 5 of month 3 becomes "05-03"
     * followed by the four-digit year. A null Calendar throws inside the try and the method
     * returns "".
     */
    String getDate(Calendar ele){

        String str = "";
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            str = sdf.format(ele.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return str;
    }

    // step 4
    public EngArrClass getLastName() { return mLastName; }
    public void setLastName(EngArrClass mLastName) { this.mLastName = mLastName; }

    public EngArrClass getFirstName() { return mFirstName; }
    public void setFirstName(EngArrClass mFirstName) { this.mFirstName = mFirstName; }

    // Locale
    public String getLocaleStr() { return localeStr; }
    public void setLocaleStr(String localeStr) {this.localeStr = localeStr;}

    private String paymentUrl;
    private DocumentFeeResponse documentFeeResponse;
    public DocumentFeeResponse getDocumentFeeResponse() { return documentFeeResponse;}
    public void setDocumentFeeResponse(DocumentFeeResponse documentFeeResponse) { this.documentFeeResponse = documentFeeResponse;}

    private long applicationId;
    public long getApplicationId() {return applicationId;}
    public void setApplicationId(long id) {this.applicationId = id;}


    private long mReferenceNo;

    public long getmReferenceNo() {
        return mReferenceNo;
    }

    public void setmReferenceNo(long mReferenceNo) {
        this.mReferenceNo = mReferenceNo;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public SimpleElement getVisaType(){
        return mVisaType;
    }

    public FormSponsorRelation getSponsorType() {
        return mSponsorType;
    }

    public Country getSponsorNationality() {
        return mSponsorNationality;
    }

    public SimpleElement2 getSponsorRelation(){
        return mSponsorRelation;
    }

    public String getSponsorFullName() {
        return mSponsorFullName;
    }

    public void setmSponsorFullName(String mSponsorFullName) {
        this.mSponsorFullName = mSponsorFullName;
    }

    public String getSponsorAddress() {
        return mSponsorAddress;
    }

    public void setmSponsorAddress(String mSponsorAddress) {
        this.mSponsorAddress = mSponsorAddress;
    }

    public  Calendar getDateOfArrival(){
        return mDateOfArrival;
    }

    public Calendar getDateOfBirth(){return mDateOfBirth;}


    public Calendar getPassDateOfIssue(){ return  mPassDateOfIssue; }

    public void setmPassDateOfIssue(Calendar mPassDateOfIssue) {
        this.mPassDateOfIssue = mPassDateOfIssue;
    }

    public Calendar getPassDateOfExpiry(){ return mPassDateOfExpiry; }

    public void setmPassDateOfExpiry(Calendar mPassDateOfExpiry) {
        this.mPassDateOfExpiry = mPassDateOfExpiry;
    }

    /**
     * Starts from the lookup entry with code 2, working on the result of
     * `FormSponsorRelation.clone`, then cuts its relationship list down to the first entry with
     * code 5. When no code 5 exists, the list becomes empty. `initForm` must have run, because the
     * lookup is read without a check.
     */
    public FormSponsorRelation getAccompanySponsorRelation(){

        FormSponsorRelation result = new FormSponsorRelation();

        for(FormSponsorRelation fsr : formLookup.sponsorRelLists) {
            if(fsr.getCode() == 2){
                result = FormSponsorRelation.clone(fsr);
                break;
            }
        }

        List<SimpleElement2> codeVals = new ArrayList<>();
        for(SimpleElement2 se : result.getRelationshipList()){
            if(se.getCode() == 5){
                codeVals.add(se);
                break;
            }
        }

        // rework list
        result.setRelationshipList(codeVals);

        return  result;
    }

    /**
     * Writes straight into the shared lookup, so `initForm` must have run first.
     */
    public void setProfessions(List<SimpleElement2> list) {
        formLookup.professions = list;
    }

    public List<SimpleElement2> getProfessions() {
        return  formLookup.professions;
    }

    public Calendar getDateOfIssue() { return mDateOfIssue; }
    public Calendar getDateOfExpiry() { return mDateOfExpiry; }
    public String getHomMobileNumber(){ return mHomePhone; }
    public SimpleElement2 getArrivingTo(){ return mArrivingToPort; }
    public SimpleElement2 getStayInCity(){ return mStayInCity; }
    public EngArrClass getFullName(){ return mFullName; }
    public SimpleElement2 getPassportType() { return mPassportType; }
    public String getPassportNumber(){ return mPassportNumber; }
    public EngArrClass getPlaceOfIssue(){ return mPassPlaceOfIssue; }
    public Country getCountryOfIssue(){ return mPassCountryOfIssue; }
    /**
     * "1" selects the male string resource and any other value the female one. A null `mGender`
     * throws.
     */
    public  String getGenderStr(Context ctx){
        return ((mGender.equals("1")) ?
                ctx.getString(R.string.create_gcc_visa_personal_male) :
                ctx.getString(R.string.create_gcc_visa_personal_female));

    }


    public EngArrClass getPlaceOfBirth(){ return mPlaceOfBirth; }
    public SimpleElement2 getMaritialStatus(){ return  mMaritialStatus; }
    public SimpleElement2 getProfession(){ return mProfession; }
    public FormReligion getReligion(){ return mReligion; }
    public SimpleElement2 getFaith(){ return  mFaith; }
    public String getHomePhoneCode(){ return mHomePhoneCode; }

    public SimpleElement getmVisaStatus(){ return mVisaStatus; }
    public void setmVisaStatus(SimpleElement mVisaStatus) { this.mVisaStatus = mVisaStatus; }

    // positions used to restore the form screens, not sent in the request
    public int getSpnVisaTypePos(){
        // Returns a 0-based index, or -1 when the chosen type is not in the current list.
        // `getStep1Bundle` adds 1, so a miss there becomes 0.
        for(int x = 0; x < visaTypeList.size(); x++){
            if(mVisaType.getId() == visaTypeList.get(x).getId()){
                return x;
            }
        }

        return -1;
    }
    /**
     * Also 0-based with -1 on a miss. It needs the lookup and a chosen sponsor type, both read
     * without checks.
     */
    public int getSpnSponsorTypePos(){
        for(int x = 0 ; x < formLookup.sponsorRelLists.size(); x++){
            if(mSponsorType.getCode() == formLookup.sponsorRelLists.get(x).getCode()){
                return x;
            }
        }

        return -1;
    }

    /**
     * Copies only values that are set; null or empty strings are skipped, so the sponsor keeps its
     * own value for those.
     */
    public void setSponsorInformation(ApplicationSponsor sponsor) {

        if(getSponsorType() != null){
            sponsor.setType(getSponsorType());
        }

        if(getSponsorRelation() != null){
            sponsor.setRelationship(getSponsorRelation());
        }

        if(getSponsorNationality() != null){
            sponsor.setNationality(getSponsorNationality());
        }

        if((getSponsorFullName() != null) && !getSponsorFullName().isEmpty()){
            sponsor.setName(getSponsorFullName());
        }

        if((getSponsorAddress() != null) && !getSponsorAddress().isEmpty()){
            sponsor.setAddress(getSponsorAddress());
        }

    }

    /**
     * Positions are 1-based, with 0 for not found, matching the other position helpers. The
     * relation position searches the chosen sponsor type's relationship list, so a stored relation
     * needs a stored sponsor type too.
     */
    public Bundle getStep1Bundle(){

        Bundle args = new Bundle();

        if(getVisaType() != null) {
            args.putParcelable("visaType", getVisaType());
            args.putInt("visaTypePos", (getSpnVisaTypePos()+1));
        }

        if(getSponsorType() != null){
            args.putParcelable("sponsorType", getSponsorType());
            args.putInt("sponsorTypePos", (getSpnSponsorTypePos()+1));
        }

        if(getSponsorRelation() != null) {
            int pos = 0;
            for(int x = 0; x < getSponsorType().getRelationshipList().size(); x++){
                if(getSponsorRelation().getCode() == getSponsorType().getRelationshipList().get(x).getCode()){
                    pos = (x+1);
                    break;
                }
            }

            args.putParcelable("sponsorRelation", getSponsorRelation());
            args.putInt("sponsorRelationPos", pos);
        }

        if(getSponsorNationality() != null){
            args.putLong("sponsorNationalityCode", getSponsorNationality().getCode());
        }

        return args;
    }

    /**
     * Dates travel as epoch milliseconds and the issuing country as a 1-based position.
     */
    public Bundle getStep2Bundle(){
        Bundle args = new Bundle();

        if(getDateOfExpiry() != null){
            args.putLong("dateOfExpiry", getDateOfExpiry().getTime().getTime());
        }

        if(getDateOfIssue() != null){
            args.putLong("dateOfIssue", getDateOfIssue().getTime().getTime());
        }

        if(getGCCResidenceCountry() != null){
            // required for preselection
            Log.v("VisaApp", "getGCCResidenceCountryPos(): " + getGCCResidenceCountryPos());
            args.putInt("issueCountryPos", getGCCResidenceCountryPos());
        }

        if(getHomePhoneCode() != null){
            args.putString("mobileCode", getHomePhoneCode());
        }

        if(mHomePhone != null){
            args.putString("mobileNumber", mHomePhone);
        }

        if(mHomeAddress != null){
            args.putString("address", mHomeAddress);
        }

        return args;
    }

    /**
     * Returns 1 plus the index of the matching GCC country, or 0 when either value is missing or
     * no code matches. For example, a match at index 2 gives 3.
     */
    private int getGCCResidenceCountryPos() {

        int pos = 0;

        if((getGCCCountry() == null) || (getGCCResidenceCountry() == null)){
            return pos;
        }

        for(int x = 0; x < getGCCCountry().size(); x++){
            SimpleElement2 ctx = getGCCCountry().get(x);
            if(ctx.getCode() == getGCCResidenceCountry().getCode()){
                pos = (x+1);
                break;
            }
        }

        return pos;
    }


    /**
     * The country of issue is passed even when null. The dates and the non-empty phone and address
     * values are copied only when present.
     */
    public void setResidenceInformation(Residence residence) {
        residence.setCountryOfIssue(getGCCResidenceCountry());

        if(getDateOfIssue() != null){
            residence.setDateOfIssue(getDateOfIssue().getTime().getTime());
        }

        if(getDateOfExpiry() != null){
            residence.setDateOfExpiry(getDateOfExpiry().getTime().getTime());
        }

        if((mHomePhoneCode != null) && !mHomePhoneCode.isEmpty()){
            residence.setHomePhoneCode(mHomePhoneCode);
        }

        if((mHomePhone != null) && !mHomePhone.isEmpty()){
            residence.setHomePhone(mHomePhone);
        }

        if((mHomeAddress != null) && !mHomeAddress.isEmpty()){
            residence.setHomeAddress(mHomeAddress);
        }

    }

    /**
     * Each position is added only when its selection is stored, and each is 1-based with 0 for a
     * miss.
     */
    public Bundle getStep3Bundle() {
        Bundle args = new Bundle();

        if(mTravelingFrom != null){
            args.putInt("travelingFromPos", getTravelingFromPos());
            args.putParcelable("travelingFrom", mTravelingFrom);
        }

        if(mArrivingToPort != null){
            args.putInt("arrivingToPortPos", getArrivingToPortPos());
            args.putParcelable("arrivingToPort", mArrivingToPort);
        }

        if(mStayInEmirate != null){
            args.putInt("stayInEmiratePos", getStayInEmiratePos());
            args.putParcelable("stayInEmirate", mStayInEmirate);
        }

        if(mStayInCity != null){
            args.putInt("stayInCityPos", getStayInCityPos());
            args.putParcelable("stayInCity", mStayInCity);
        }

        return args;
    }

    /**
     * Searches the cities of the chosen emirate, so `mStayInEmirate` must be set whenever
     * `mStayInCity` is. It returns 0 for a missing or empty city list.
     */
    private int getStayInCityPos() {
        int val = 0;
        List<SimpleElement2> lstEmirateCities = mStayInEmirate.getCities();
        if((lstEmirateCities == null) || (lstEmirateCities.size() == 0)){
            return val;
        }

        for(int x = 0; x < lstEmirateCities.size(); x++){
            SimpleElement2 ctx = lstEmirateCities.get(x);
            if(ctx.getCode() == mStayInCity.getCode()){
                val = (x+1);
                break;
            }
        }

        return val;
    }

    /**
     * Matches the emirate code within the lookup's city list and returns 0 when that list is
     * unavailable.
     */
    private int getStayInEmiratePos() {

        int val = 0;

        List<FormCities> lstFormCities = getStayInEmirateList();
        if((lstFormCities == null) || (lstFormCities.size() == 0)){
            return val;
        }

        for(int x = 0; x < lstFormCities.size(); x++){
            FormCities formCities = lstFormCities.get(x);
            if(formCities.getCode() == mStayInEmirate.getCode()){
                val = (x+1);
                break;
            }
        }

        return val;
    }

    /**
     * Looks in the port list of the chosen emirate, or of the first entry returned by
     * getArrivingToEmirateList when none is chosen. Returns 0 when the list is missing or empty,
     * or no port matches.
     */
    private int getArrivingToPortPos() {

        int val = 0;

        if((getArrivingToEmirateList() == null) || (getArrivingToEmirateList().size() == 0)){
            Log.e("VisaApplicaiton", "arriving to emirate list either empty or null");
            return val;
        }

        // get ports list
        List<SimpleElement2> arrivingToPort = ((mEnteringToEmirate != null) ? mEnteringToEmirate : getArrivingToEmirateList().get(0)).getPortList();

        // `mArrivingToPort` is non-null here because `getStep3Bundle` calls this only when a port
        // is stored.
        for(int x = 0; x < arrivingToPort.size(); x++){
            SimpleElement2 arrivingPort = arrivingToPort.get(x);
            if(arrivingPort.getCode() == mArrivingToPort.getCode()){
                val = (x+1);
                break;
            }
        }

        return val;
    }

    /**
     * Compares the string values with `equals`. It returns 0 when the destination list or the
     * stored choice is missing.
     */
    private int getTravelingFromPos() {

        int pos = 0;

        if((getTravelingFromList() != null) && (getTravelingFrom() != null)){
            for(int x = 0; x < getTravelingFromList().size(); x++){
                SimpleElementValueStr travelingFromItem = getTravelingFromList().get(x);
                if(travelingFromItem.getValue().equals(getTravelingFrom().getValue())){
                    pos = (x+1);
                    break;
                }
            }
        }

        return pos;
    }

    /**
     * Reuses the keys "dateOfIssue" and "dateOfExpiry" from step 2, but here they carry the
     * passport dates in a separate Bundle.
     */
    public Bundle getStep4Bundle() {
        Bundle args = new Bundle();
        if(mFullName != null){
            args.putParcelable("fullName", mFullName);
        }

        if(mFirstName != null){
            args.putParcelable("firstName", mFirstName);
        }

        if(mLastName != null){
            args.putParcelable("lastName", mLastName);
        }

        if(mMotherName != null){
            args.putParcelable("motherName", mMotherName);
        }

        if(mDateOfBirth != null){
            args.putLong("dateOfBirth", mDateOfBirth.getTime().getTime());
        }

        if(mPassportType != null){
            args.putParcelable("passportType", mPassportType);
            args.putInt("passportTypePos", getPassportTypePos());
        }

        if(mPassportNumber != null){
            args.putString("passportNumber", mPassportNumber);
        }

        if(mPassDateOfIssue != null){
            args.putLong("dateOfIssue", mPassDateOfIssue.getTime().getTime());
        }

        if(mPassDateOfExpiry != null){
            args.putLong("dateOfExpiry", mPassDateOfExpiry.getTime().getTime());
        }

        if(mPassPlaceOfIssue != null){
            args.putParcelable("passPlaceOfIssue", mPassPlaceOfIssue);
        }

        if(mPassCountryOfIssue != null){
            args.putParcelable("passCountryOfIssue", mPassCountryOfIssue);
        }

        return args;
    }

    /**
     * Reads the lookup's passport types without a null check, so `initForm` must have run before a
     * passport type is restored.
     */
    private int getPassportTypePos() {
        int pos = 0;
        for(int x = 0; x < getPassportTypes().size(); x++){
            SimpleElement2 passportType = getPassportTypes().get(x);
            if(passportType.getCode() == mPassportType.getCode()){
                pos = (x+1);
                break;
            }
        }

        return pos;
    }

    /**
     * Splits each bilingual value into its English and Arabic setters. The passport number is
     * copied only when it is non-empty.
     */
    public void setPassportInformation(PassportInformation passportInformation) {

        if(mFullName != null){
            passportInformation.setFullName(mFullName.en);
            passportInformation.setFullNameAr(mFullName.ar);
        }

        if(mFirstName != null){
            passportInformation.setFirstName(mFirstName.en);
            passportInformation.setFirstNameAr(mFirstName.ar);
        }

        if(mLastName != null){
            passportInformation.setLastName(mLastName.en);
            passportInformation.setLastNameAr(mLastName.ar);
        }

        if(mMotherName != null){
            passportInformation.setMotherName(mMotherName.en);
            passportInformation.setMotherNameAr(mMotherName.ar);
        }

        if(mDateOfBirth != null){
            passportInformation.setDateOfBirth(mDateOfBirth.getTime().getTime());
        }

        if(mPassportType != null){
            passportInformation.setPassportType(mPassportType);
        }

        if((mPassportNumber != null) && !mPassportNumber.isEmpty()){
            passportInformation.setPassportNumber(mPassportNumber);
        }

        if(mPassDateOfIssue != null){
            passportInformation.setDateOfIssue(mPassDateOfIssue.getTime().getTime());
        }

        if(mPassDateOfExpiry != null){
            passportInformation.setDateOfExpiry(mPassDateOfExpiry.getTime().getTime());
        }

        if(mPassPlaceOfIssue != null){
            passportInformation.setPlaceOfIssue(mPassPlaceOfIssue.en);
            passportInformation.setPlaceOfIssueAr(mPassPlaceOfIssue.ar);
        }

        if(mPassCountryOfIssue != null){
            passportInformation.setCountryOfIssue(mPassCountryOfIssue);
        }
    }

    /**
     * Only the marital status, religion and faith carry a position. The profession and the
     * countries are passed as objects alone.
     */
    public Bundle getStep5Bundle() {
        Bundle args = new Bundle();

        if(mEmail != null){
            args.putString("email", mEmail);
        }

        if(mGender != null){
            args.putString("gender", mGender);
        }

        if(mCountryOfBirth != null){
            args.putParcelable("countryOfBirth", mCountryOfBirth);
        }

        if(mPlaceOfBirth != null){
            args.putParcelable("placeOfBirth", mPlaceOfBirth);
        }

        if(mNationality != null){
            args.putParcelable("nationality", mNationality);
        }

        if(mMaritialStatus != null){
            args.putParcelable("maritialStatus", mMaritialStatus);
            args.putInt("maritialStatusPos", getMaritialStatusPos());
        }

        if(mProfession != null){
            args.putParcelable("profession", mProfession);
        }

        if(mReligion != null){
            args.putParcelable("religion", mReligion);
            args.putInt("religionPos", getReligionPos());
        }

        if(mFaith != null){
            args.putParcelable("faith", mFaith);
            args.putInt("faithPos", getFaithPos());
        }

        return args;
    }

    /**
     * Searches the faith list of the chosen religion, so a stored faith needs a stored religion.
     */
    private int getFaithPos() {
        int pos = 0;
        for(int x = 0; x < mReligion.getFaithList().size(); x++){
            if(mReligion.getFaithList().get(x).getCode() == mFaith.getCode()){
                pos = (x+1);
                break;
            }
        }
        return pos;
    }

    /**
     * Reads the lookup's religion list, which is null before `initForm`.
     */
    private int getReligionPos() {
        int pos = 0;
        for(int x = 0; x < getRegitions().size(); x++){
            if(getRegitions().get(x).getCode() == mReligion.getCode()){
                pos = (x+1);
                break;
            }
        }

        return pos;
    }

    private int getMaritialStatusPos() {
        int pos = 0;
        for(int x = 0; x < getMaritialStatusList().size(); x++){
            SimpleElement2 ele = getMaritialStatusList().get(x);
            if(ele.getCode() == mMaritialStatus.getCode()){
                pos = (x+1);
                break;
            }
        }
        return pos;
    }

    /**
     * Mirrors `getStep5Bundle` but writes into the view object. Empty email and gender strings are
     * skipped.
     */
    public void setPersonalInformation(PersonalInformation personalInformation) {

        if((mEmail != null) && !mEmail.isEmpty()){
            personalInformation.setEmail(mEmail);
        }

        if((mGender != null) && !mGender.isEmpty()){
            personalInformation.setGender(mGender);
        }


        if(mCountryOfBirth != null){
            personalInformation.setCountryOfBirth(mCountryOfBirth);
        }

        if(mPlaceOfBirth != null){
            personalInformation.setPlaceOfBirth(mPlaceOfBirth.en);
            personalInformation.setPlaceOfBirthAr(mPlaceOfBirth.ar);
        }

        if(mNationality != null){
            personalInformation.setNationality(mNationality);
        }

        if(mMaritialStatus != null){
            personalInformation.setMaritialStatus(mMaritialStatus);
        }

        if(mProfession != null){
            personalInformation.setProfession(mProfession);
        }

        if(mReligion != null){
            personalInformation.setReligion(mReligion);
        }

        if(mFaith != null){
            personalInformation.setFaith(mFaith);
        }

    }
}
