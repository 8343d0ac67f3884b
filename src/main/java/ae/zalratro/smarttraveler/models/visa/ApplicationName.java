package ae.zalratro.smarttraveler.models.visa;

import ae.zalratro.smarttraveler.models.EngArrClass;

import java.util.Locale;

/**
 * Applicant name of a listed application, in English and Arabic.
 */
public class ApplicationName {
    private EngArrClass fullName;

    public String getFullName(Locale locale) {
        return fullName.get(locale);
    }
}
