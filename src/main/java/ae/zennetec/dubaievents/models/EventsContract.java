package ae.zennetec.dubaievents.models;

import android.net.Uri;
import android.provider.BaseColumns;

public class EventsContract {

    /*
    * This Class is the API for our Data Access Objects
    * a Contract class that holds our Tables name,Columns names,Providers names and URIs
    */


    /**
     * *******************************************
     * *********URL PATHS and Uris********
     * *******************************************/


    //Protocol used to access the content provider
    public static final String CONTENT_PROVIDER_PROTOCOL = "content://";

    //the name for the content provider
    public static final String CONTENT_PROVIDER_NAME = "ae.dubaievents.dataprovider";

    //BaseUrl
    public static final String BASE_URL = CONTENT_PROVIDER_PROTOCOL + CONTENT_PROVIDER_NAME;

    //Path to Load Events
    public static final String RESOURCE_EVENTS = "/events";

    //Path to Load Events by Months
    public static final String RESOURCE_EVENTSMONTH = "/eventsmonth";

    //Path to Load Categories
    public static final String RESOURCE_CATEGORIES = "/categories";

    //Path to Load Events by Categories
    public static final String RESOURCE_EVENTS_CAT = "/eventscat";

    //Path to Load Events by Categories and Months
    public static final String RESOURCE_EVENTS_CAT_MONTH = "/eventscatmonth";

    //URL to access Events data
    public static final Uri URI_EVENTS =
            Uri.parse(BASE_URL + RESOURCE_EVENTS);

    //URL to access Events data by month
    public static final Uri URI_EVENTSMONTH =
            Uri.parse(BASE_URL + RESOURCE_EVENTSMONTH);

    //URL to access Categories data
    public static final Uri URI_CATEGORIES =
            Uri.parse(BASE_URL + RESOURCE_CATEGORIES);

    //URL to access Events by Cat data
    public static final Uri URI_EVENTS_CAT =
            Uri.parse(BASE_URL + RESOURCE_EVENTS_CAT);

    //URL to access Events by Cat and Month data
    public static final Uri URI_EVENTS_CAT_MONTH =
            Uri.parse(BASE_URL + RESOURCE_EVENTS_CAT_MONTH);

    //Uri Codes
    public static final int EVENTS = 1;
    /**
     * Each code must differ from the others, including EVENTS = 1, so every path resolves to
     * exactly one code.
     */
    public static final int EVENTS_WITH_ID = 3;
    public static final int CATEGORIES = 5;
    public static final int CATEGORY_WITH_ID = 7;
    public static final int EVENTS_CAT = 9;
    public static final int EVENTS_BY_MONTH = 11;
    public static final int EVENTS_CAT_MONTH = 13;


    /**
     * *******************************************
     * *********DATABASE NAMES and COLUMNS********
     * *******************************************/


    //Inner class EventCatRelation Implements BaseColumns like (id to use with the Cursor Recycler)
    public static abstract class EventCatRelation implements BaseColumns {

        /**
         * English and Arabic rows are kept in separate tables. Each row links an event id (eid) to
         * a category id (cid).
         */
        public static final String TABLE_NAME_EN = "tbl_evncatrel_en";
        public static final String TABLE_NAME_AR = "tbl_evncatrel_ar";

        /**
         * These strings are the stored column names. Changing one changes which column is read and
         * written, not just the constant.
         */
        public static final String COLUMN_EID = "eid";
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_LANG = "lang";
    }


    //Inner class Events Implements BaseColumns like (id to use with the Cursor Recycler)
    public static abstract class Events implements BaseColumns {

        //Events Table Name & Columns Names for English
        public static final String TABLE_NAME_EN = "tbl_events_en";

        /**
         * The event id column. It holds the same eid value that the relation table stores.
         */
        public static final String COLUMN_EID = "eid";
        public static final String COLUMN_ENAME = "e_name";
        public static final String COLUMN_EDAY = "e_day";
        /**
         * The month, year and year-month-day values of an event are stored in their own columns
         * next to the start and end dates.
         */
        public static final String COLUMN_EMONTH = "e_month";
        public static final String COLUMN_EYEAR = "e_year";
        public static final String COLUMN_EYEARMONTHDAY = "e_yearmonthday";
        public static final String COLUMN_EDESCRIPTION = "e_description";
        /**
         * The stored column names are spelled "perior". Queries must use these exact strings.
         */
        public static final String COLUMN_EPERIODSHORT = "e_perior_short";
        public static final String COLUMN_EPERIODLONG = "e_perior_long";
        public static final String COLUMN_ESDATE = "e_sdate";
        public static final String COLUMN_EEDATE = "e_edate";
        public static final String COLUMN_EVENUE = "e_venue";
        public static final String COLUMN_EGEOLOC = "e_geoloc";
        public static final String COLUMN_EPHONE = "e_phone";
        public static final String COLUMN_EEMAIL = "e_email";
        public static final String COLUMN_EWEB = "e_eweb";
        public static final String COLUMN_EADDRESS = "e_address";
        public static final String COLUMN_ECAT = "e_cat";
        public static final String COLUMN_EIMAGE = "e_image";
        public static final String COLUMN_EICON = "e_icon";
        public static final String COLUMN_ETIME = "e_time";
        public static final String COLUMN_EADMISSION = "e_admission";
        public static final String COLUMN_ETICKETINGURL = "e_ticketing_url";
        /**
         * Both the English and Arabic tables use the same column names, including lang.
         */
        public static final String COLUMN_LANG = "lang";

        //Events Table Name for Arabic
        public static final String TABLE_NAME_AR = "tbl_events_ar";

    } //End of Events Inner class


    //Inner class Categories
    public static abstract class Categories implements BaseColumns {

        //Categories Table Name & Columns Names for English
        public static final String TABLE_NAME_EN = "tbl_categories_en";

        /**
         * The category id column. It holds the same cid value that the relation table stores.
         */
        public static final String COLUMN_CID = "cid";
        public static final String COLUMN_CNAME = "c_name";
        public static final String COLUMN_LANG = "lang";

        //Categories Table Name for Arabic
        public static final String TABLE_NAME_AR = "tbl_categories_ar";

    } //End of Categories Inner class

}
