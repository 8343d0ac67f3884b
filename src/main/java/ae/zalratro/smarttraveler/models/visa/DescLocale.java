/*
 * Carries one code's description as two plain strings, Arabic and English, each with a getter and
 * a setter; choosing between them by locale is left to the caller.
 */
package ae.zalratro.smarttraveler.models.visa;

/**
 * English/Arabic description of a code.
 */
public class DescLocale {
    private String descriptionArabic;
    private String descriptionEnglish;

    public String getDescriptionArabic() {
        return descriptionArabic;
    }

    public void setDescriptionArabic(String descriptionArabic) {
        this.descriptionArabic = descriptionArabic;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public void setDescriptionEnglish(String descriptionEnglish) {
        this.descriptionEnglish = descriptionEnglish;
    }
}
