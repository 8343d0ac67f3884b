/*
 * Pairs a code with English and Arabic descriptions held in a DescLocale and picks one of them by
 * locale; the description accessors delegate to that object and need it to be non-null.
 */
package ae.zalratro.smarttraveler.models.visa;

import java.util.Locale;

/**
 * Holds a code with en/ar description
 */
public class CodeElement {
    private String code;
    private DescLocale description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescriptionArabic() {
        return description.getDescriptionArabic();
    }

    public void setDescriptionArabic(String descriptionArabic) {
        description.setDescriptionArabic(descriptionArabic);
    }

    public String getDescriptionEnglish() {
        return description.getDescriptionEnglish();
    }

    public void setDescriptionEnglish(String descriptionEnglish) {
        description.setDescriptionEnglish(descriptionEnglish);
    }

    public String getDescription(Locale currentLocale) {
        String description = getDescriptionEnglish();
        // Only the language part is compared, so any Arabic locale such as ar_AE yields Arabic,
        // and every other language falls back to English.
        if (currentLocale.getLanguage().equals(new Locale("ar").getLanguage())) {
            description = getDescriptionArabic();
        }
        return description;
    }
}
