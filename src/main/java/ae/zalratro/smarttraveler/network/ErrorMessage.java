/*
 * Represents an error either as a code mapped to a string resource or as a pair of English and
 * Arabic texts, and turns it into display text through getMessageStr. The code-only constructor
 * fills messageResponseId, while the text constructors fill errorMessage instead. getMessageStr
 * prefers the resource whenever the code is not -1 and a resource id is set.
 */
package ae.zalratro.smarttraveler.network;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.EngArrClass;

import android.content.Context;

import java.util.Locale;

/**
 * Class is intended to hold an error {@link #errorCode} and {@link #errorMessage}
 * An Error message can have multiple languages
 */
public class ErrorMessage {
    public static final int SERVER_INTERNAL_ERROR = 500;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int SESSION_EXPIRED = 401;
    private long errorCode;
    private EngArrClass errorMessage;
    private int messageResponseId;

    public ErrorMessage(long errorCode) {
        this.errorCode = errorCode;
        // The long code is cast to int before matching. Example: 401 maps to the unauthorized
        // message, and 404 maps to the generic one.
        switch ((int) errorCode) {
            case SERVER_INTERNAL_ERROR: {
                messageResponseId = R.string.error_toast_internal_server;
                break;
            }
            case SERVICE_UNAVAILABLE: {
                messageResponseId = R.string.error_toast_server_unavailable;
                break;
            }
            case SESSION_EXPIRED: {
                messageResponseId = R.string.error_toast_unauthorized;
                break;
            }
            case 1: {
                // no connection
                messageResponseId = R.string.error_toast_no_connection;
                break;
            }
            default:
                messageResponseId = R.string.error_toast_some_error;
        }
    }

    public ErrorMessage(long errorCode, String englishMessage, String arabicMessage) {
        this.errorCode = errorCode;
        errorMessage = new EngArrClass(englishMessage, arabicMessage);
    }

    public ErrorMessage(String englishMessage, String arabicMessage) {
        this.errorMessage = new EngArrClass(englishMessage, arabicMessage);
        // -1 marks a text-only message, so getMessageStr uses the English and Arabic texts.
        errorCode = -1;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Return message in according to current selected language
     *
     * @param context is needed to get locale from string.xml res
     * @return english/arabic message
     */
    public String getMessageStr(Context context) {
        // With the code-and-texts constructor, messageResponseId stays 0 and the texts are used,
        // unless setMessage later supplies a resource id.
        if (errorCode != -1 && messageResponseId != 0) {
            return context.getString(messageResponseId);
        }
        // The locale comes from the appLocale string resource, so it follows whatever locale the
        // app resources resolve to.
        String currentLocaleStr = context.getString(R.string.appLocale);
        Locale locale = new Locale(currentLocaleStr);
        return errorMessage.get(locale);

    }

    /**
     * A nonzero id set here takes priority over the texts, as long as the code is not -1.
     */
    public void setMessage(int messageResouceId) {
        messageResponseId = messageResouceId;
    }
}
