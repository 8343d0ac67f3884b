/*
 * Gathers shared constants: visa type codes, sponsor type and relation codes, a permission request
 * code, fragment tags and a set of activity codes.
 */
package ae.zalratro.smarttraveler.classes;

public class Constants {

    /**
     * Visa type ids, each distinct: two in the forties and the rest even numbers from 600 to 612.
     */
    public static final int VISA_TYPE_GCC_ACCOMPANY = 48;
    public static final int VISA_TYPE_GCC_RESIDENCE = 49;
    public static final int VISA_TYPE_LONG_TERM_MULTI_ENTRY = 604;
    public static final int VISA_TYPE_SHORT_TERM_MULTI_ENTRY = 602;
    public static final int VISA_TYPE_LONG_TERM_SINGLE_ENTRY = 608;
    public static final int VISA_TYPE_SHORT_TERM_SINGLE_ENTRY = 606;
    public static final int VISA_TYPE_RES_VISA_KIDS = 610;
    public static final int VISA_TYPE_RES_VISA_SPOUSE = 612;
    public static final int VISA_TYPE_PERMIT_WORK_SERVANT = 600;

    public static final int SPONSOR_TYPE_ESTABLISHMENT = 1;
    public static final int SPONSOR_TYPE_CITIZEN = 2;

    public static final int RELATION_NOT_RELATED = 5;

    public static final int FINGERPRINT_PERMISSION_REQUEST_CODE = 1;

    public static final String FRAGMENT_TAG_MAIN = "fragment_main";
    public static final String FRAGMENT_TAG_BRANCHES = "fragment_branches";
    public static final String FRAGMENT_TAG_SETTINGS = "fragment_settings";

    /**
     * Codes 2 to 7 all differ from one another. FINGERPRINT_PERMISSION_REQUEST_CODE and
     * SPONSOR_TYPE_ESTABLISHMENT both use 1.
     */
    public static final int SECURITY_SETTINGS = 2;
    public static final int ACTIVITY_LOGIN = 3;
    public static final int ACTIVITY_CREATE_NEW_VISA = 4;
    public static final int ACTIVITY_DOCUMENT_REUPLOAD = 5;
    public static final int ACTIVITY_CHOOSE_COUNTRY = 6;
    public static final int ACTIVITY_APPLICATION_DETAILS = 7;
}
