/*
 * Holds one text in English and Arabic and returns the one for a locale.
 */
package ae.zalratro.smarttraveler.dialogs;

import java.io.Serializable;
import java.util.Locale;

public class EngArrClass implements Serializable {
    public String InEnglish;
    public String InArabic;

    public EngArrClass() {

    }

    public EngArrClass(String inEnglish, String inArabic) {
        this.InArabic = inArabic;
        this.InEnglish = inEnglish;

    }

    /**
     * Locale "ar" gives InArabic, because the language contains "ar"; every other language gets
     * InEnglish.
     */
    public String get(Locale sLocale) {
        String returnStr = InEnglish;

        if (sLocale.getLanguage().contains("ar")) {
            returnStr = InArabic;
        }
        return returnStr;
    }

}
