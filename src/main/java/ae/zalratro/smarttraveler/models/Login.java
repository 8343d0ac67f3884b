/*
 * Holds a user profile. Package-level raw fields (login, nameEN, nameAR, passportNo) are copied by
 * setValues into email, name and passNo, which the getters read. The KEY_ constants are the string
 * keys for these values.
 */
package ae.zalratro.smarttraveler.models;

import java.util.Locale;

public class Login extends Registration {
    String login;
    String nameEN;
    String nameAR;
    private String regionCode;
    String passportNo;
    String secondaryEmail;



    public static final String KEY_LOGIN = "login";
    public static final String KEY_NAME_EN = "name_en";
    public static final String KEY_NAME_AR = "name_ar";
    public static final String KEY_REGION_CODE = "region_code";
    public static final String KEY_PASSPORT = "passport";
    public static final String KEY_NATIONALITY_ID = "nationality_id";
    public static final String KEY_CONTACT_NUMBER = "contact_number";
    public static final String KEY_PROFILEPIC_URI = "profilePicUri";

    private String password;
    private EngArrClass name;
    /**
     * Defaults to 0 when never set; contactNo likewise starts as ten zeros instead of null.
     */
    int nationality=0;
    private String email;
    private String passNo;
    private String contactNo="0000000000";



    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public EngArrClass getName() {
        return name;
    }
    public void setName(EngArrClass name) {
        this.name = name;
    }
    /**
     * name is null until setValues or setName runs, so calling this first throws.
     */
    public String getFullName(Locale locale){
        return  name.get(locale);
    }
    public int getNationality() {
        return nationality;
    }
    public void setNationality(int nationality) {
        this.nationality = nationality;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    /**
     * Username and email are one field: setUsername overwrites the email and getUsername returns
     * it.
     */
    public String getUsername() {
        return email;
    }
    public void setUsername(String username) {
        this.email = username;
    }
    public String getPassNo() {
        return passNo;
    }
    public void setPassNo(String passNo) {
        this.passNo = passNo;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
    public String getContactNo() {
        return contactNo;
    }
    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
    /**
     * Must run before the getters can see the raw values. It overwrites email and passNo even when
     * the raw fields are null and always builds a new name, so getFullName with an Arabic locale
     * then returns nameAR.
     */
    public void setValues(){
        email = login;
        name= new EngArrClass (nameEN, nameAR);
        passNo = passportNo;
    }

}
