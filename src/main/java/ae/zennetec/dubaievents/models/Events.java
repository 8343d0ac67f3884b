/*
 * Serializable bean for one event listing. Its constants name the JSON nodes of a server response.
 * Every field is a String with a matching getter and setter, so default Java serialization can
 * write the whole object. Start and end are each stored as one combined value in
 * eventStartDateTime and eventEndDateTime. The four split date and time getters at the end return
 * an empty string without reading any field. month, year and yearMonth have no KEY_ constant.
 */
package ae.zennetec.dubaievents.models;

import java.io.Serializable;

public class Events implements Serializable {

    /*
    * Main Class to keep Event listing
    */

    //JSON nodes names
    public static final String KEY_SUCCESS = "success";

    /**
     * Response-level node names, separate from the per-event keys below.
     */
    public static final String KEY_RESULT = "result";
    public static final String KEY_EVENTS = "events";


    /**
     * Per-event node names. KEY_BODY and KEY_DESCRIPTION are separate keys, but only a description
     * field exists here.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_PERIOD_SHORT = "periodShort";
    public static final String KEY_PERIOD_LONG = "periodLong";
    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_END_DATE = "endDate";
    public static final String KEY_VENUE = "venue";
    public static final String KEY_TIME = "time";
    public static final String KEY_GEO_LOC = "geolocation";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_WEBSITE = "website";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final String KEY_ICON_PATH = "iconPath";
    public static final String KEY_ADMISSIONS = "admission";
    public static final String KEY_TICKETINGURL = "ticketingUrl";

    /**
     * Every field starts as null and stays null until its setter is called; each getter returns
     * the stored value unchanged.
     */
    private String eventID;
    private String eventName;
    private String description;
    private String periodShort;
    private String periodLong;
    private String eventStartDateTime;
    private String eventEndDateTime;
    private String eventVenue;
    private String eventTime;
    private String eventGeoLoc;
    private String eventPhone;
    private String eventWebsite;
    private String eventEmail;
    private String eventAddress;
    private String eventImagePath;
    private String eventIconPath;
    /**
     * An event's categories are held as one String, unlike the array in Categories.getCategories.
     */
    private String categories;
    private String admission;
    private String ticketingUrl;
    /**
     * month, year and yearMonth are set only through their setters; nothing here derives them from
     * the start value.
     */
    private String month;
    private String year;
    private String yearMonth;

    /**
     * The accessors that follow neither validate nor trim their values.
     */
    public String getAdmission() {
        return admission;
    }

    public void setAdmission(String admission) {
        this.admission = admission;
    }

    public String getTicketingUrl() {
        return ticketingUrl;
    }

    public void setTicketingUrl(String ticketingUrl) {
        this.ticketingUrl = ticketingUrl;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPeriodShort() {
        return periodShort;
    }

    public void setPeriodShort(String periodShort) {
        this.periodShort = periodShort;
    }

    public String getPeriodLong() {
        return periodLong;
    }

    public void setPeriodLong(String periodLong) {
        this.periodLong = periodLong;
    }

    /**
     * Returns the combined start value as stored; getEventStartDate and getEventStartTime do not
     * split it.
     */
    public String getEventStartDateTime() {
        return eventStartDateTime;
    }

    public void setEventStartDateTime(String eventStartDateTime) {
        this.eventStartDateTime = eventStartDateTime;
    }

    public String getEventEndDateTime() {
        return eventEndDateTime;
    }

    public void setEventEndDateTime(String eventEndDateTime) {
        this.eventEndDateTime = eventEndDateTime;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    public void setEventVenue(String eventVenue) {
        this.eventVenue = eventVenue;
    }

    public String getEventGeoLoc() {
        return eventGeoLoc;
    }

    public void setEventGeoLoc(String eventGeoLoc) {
        this.eventGeoLoc = eventGeoLoc;
    }

    public String getEventPhone() {
        return eventPhone;
    }

    public void setEventPhone(String eventPhone) {
        this.eventPhone = eventPhone;
    }

    public String getEventWebsite() {
        return eventWebsite;
    }

    public void setEventWebsite(String eventWebsite) {
        this.eventWebsite = eventWebsite;
    }

    public String getEventEmail() {
        return eventEmail;
    }

    public void setEventEmail(String eventEmail) {
        this.eventEmail = eventEmail;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public String getEventImagePath() {
        return eventImagePath;
    }

    public void setEventImagePath(String eventImagePath) {
        this.eventImagePath = eventImagePath;
    }

    public String getEventIconPath() {
        return eventIconPath;
    }

    public void setEventIconPath(String eventIconPath) {
        this.eventIconPath = eventIconPath;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }


    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Returns an empty string whatever eventStartDateTime holds.
     */
    public String getEventStartDate()
    {
        return "";
    }

    /**
     * Returns an empty string, like getEventStartDate.
     */
    public String getEventStartTime()
    {
        return "";
    }

    /**
     * Returns an empty string; the stored eventEndDateTime is not read.
     */
    public String getEventEndDate()
    {
        return "";
    }

    /**
     * Returns an empty string, like getEventEndDate.
     */
    public String getEventEndTime()
    {
        return "";
    }
}
