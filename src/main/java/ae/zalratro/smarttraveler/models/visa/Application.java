/*
 * Translates the numeric visa statuses the backend reports into a smaller set of statuses shown to
 * the user, and holds one application's id, reference number, date, name and status.
 * getFilteredStatus is static and needs no instance. The getters and setters only carry values in
 * and out without checks, so any field stays zero or null until it is set.
 */
package ae.zalratro.smarttraveler.models.visa;

/**
 * Contain visa application details
 */
public class Application {
    /**
     * Backend status codes as received; getFilteredStatus folds several of them into one
     * user-facing value.
     */
    public static final int STATUS_BACKEND_NOT_POSTED = 1;
    public static final int STATUS_BACKEND_POSTED = 3;
    public static final int STATUS_BACKEND_APPROVED = 5;
    public static final int STATUS_BACKEND_REJECTED = 6;
    public static final int STATUS_BACKEND_IN_PROGRESS = 68;
    public static final int STATUS_BACKEND_LEFT_COUNTRY = 149;
    public static final int STATUS_BACKEND_SDND_BLACK_LIST_CHECK = 152;
    public static final int STATUS_BACKEND_SEND_FOR_SECUR = 141;
    public static final int STATUS_BACKEND_APPROVED_BY_SECUR = 159;
    public static final int STATUS_BACKEND_SEND_TO_VISA_SECTION = 193;
    public static final int STATUS_BACKEND_SEND_TO_VISA_SECTION1 = 194;
    public static final int STATUS_BACKEND_CANCELED = 151;
    public static final int STATUS_BACKEND_FILE_CLOSE = 169;
    public static final int STATUS_BACKEND_DOCUMENT_REQUIRED = 192;
    public static final int STATUS_BACKEND_REFUNDED = 210;
    /**
     * User-facing codes, all within 1000 to 1007 and so apart from every backend code listed
     * above; getFilteredStatus only ever returns one of these.
     */
    public static final int STATUS_USED = 1001;
    public static final int STATUS_REFUNDED = 1002;
    public static final int STATUS_IN_PROGRESS = 1003;
    public static final int STATUS_DOCUMENT_REQUIRED = 1004;
    public static final int STATUS_APPROVED = 1005;
    public static final int STATUS_REJECTED = 1006;
    public static final int STATUS_NOT_POSTED = 1007;
    public static final int STATUS_CANCELED = 1000;

    private long appId;
    private long appRefNo;
    /**
     * The date is kept as the raw string and is never parsed here.
     */
    private String appDt;
    private ApplicationName name;
    private ApplicationStatus status;

    /**
     * Every branch assigns status, so the STATUS_USED start value is never what is returned.
     * Example: 193 (sent to visa section) gives STATUS_IN_PROGRESS, 1003; 169 (file closed) gives
     * STATUS_CANCELED, 1000; an unlisted code such as 999 falls to the default and also gives
     * 1003, as does a user-facing code such as 1005.
     */
    public static int getFilteredStatus(int statusCode) {
        // group backend statuses into the statuses shown to the user
        int status = STATUS_USED;
        switch (statusCode) {
            case STATUS_BACKEND_REFUNDED: status = STATUS_REFUNDED;
                break;
            case STATUS_BACKEND_NOT_POSTED: status = STATUS_NOT_POSTED;
                break;
            case STATUS_BACKEND_POSTED: status = STATUS_IN_PROGRESS;
                break;
            case STATUS_BACKEND_IN_PROGRESS: status = STATUS_IN_PROGRESS;
                break;
            case STATUS_BACKEND_APPROVED: status = STATUS_APPROVED;
                break;
            case STATUS_BACKEND_REJECTED: status = STATUS_REJECTED;
                break;
            case STATUS_BACKEND_CANCELED: status = STATUS_CANCELED;
                break;
            // Left country is the only backend code that maps to STATUS_USED.
            case STATUS_BACKEND_LEFT_COUNTRY: status = STATUS_USED;
                break;
            case STATUS_BACKEND_SEND_FOR_SECUR: status = STATUS_IN_PROGRESS;
                break;
            case STATUS_BACKEND_APPROVED_BY_SECUR: status = STATUS_IN_PROGRESS;
                break;
            case STATUS_BACKEND_SEND_TO_VISA_SECTION: status = STATUS_IN_PROGRESS;
                break;
            case STATUS_BACKEND_SEND_TO_VISA_SECTION1: status = STATUS_IN_PROGRESS;
                break;
            case STATUS_BACKEND_DOCUMENT_REQUIRED: status = STATUS_DOCUMENT_REQUIRED;
                break;
            case STATUS_BACKEND_SDND_BLACK_LIST_CHECK: status = STATUS_IN_PROGRESS;
                break;
            case STATUS_BACKEND_FILE_CLOSE: status = STATUS_CANCELED;
                break;
            // Any code not matched above is reported as in progress, not as rejected or unknown.
            default:
                status = STATUS_IN_PROGRESS;
                break;
        }
        return status;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getAppRefNo() {
        return appRefNo;
    }

    public void setAppRefNo(long appRefNo) {
        this.appRefNo = appRefNo;
    }

    public String getAppDt() {
        return appDt;
    }

    public void setAppDt(String appDt) {
        this.appDt = appDt;
    }

    public ApplicationName getName() {
        return name;
    }

    public void setName(ApplicationName name) {
        this.name = name;
    }

    public ApplicationStatus getStatus() {
        return status;
    }

    public void setStatus(ApplicationStatus status) {
        this.status = status;
    }
}
