/*
 * Holds only string constants and no state; Login inherits them. The values are keys for
 * registration details such as username, passport, mobile numbers and Emirates ID.
 */
package ae.zalratro.smarttraveler.models;

public class Registration {
    public static final String KEY_USERNAME = "uname";
    public static final String KEY_PASSWORD = "pword";
    public static final String KEY_PLACE_OF_ISSUE = "passportIssuePlace";
    public static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE_NUMBER = "mobileNumber";
    public static final String KEY_PASSPORT_NUMBER = "passportNo";
    public static final String KEY_EMIRATES_ID = "emirateID";
    public static final String KEY_REG_MOBILE_NUMBER_LIST = "MOBILE_NUMBER_LIST";

    /**
     * The key strings differ from the constant names, for example KEY_AUTH is "auth_code", so
     * callers must use the constants and not rebuild keys from the names.
     */
    public static final String KEY_AUTH = "auth_code";
    public static final String KEY_CONTENT="content";
    public static final String KEY_REFERENCE_NUMBER="referenceNumber";
    public static final String KEY_OTP="otp";
    public static final String KEY_ERROR ="error";
    public static final String KEY_MOBILE_NUMBERS = "mobileNumbers";
    public static final String KEY_MOBILE_NUMBER_INDEX ="index";
}
