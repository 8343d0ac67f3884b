/*
 * Holds one fee line: whether it is required, its English and Arabic texts and its amount. Having
 * getters only, it is filled by reflection, as when Gson parses a DocumentFeeResponse.
 */
package ae.zalratro.smarttraveler.models;

import java.io.Serializable;

/**
 * One fee line of the server's document and fee reply.
 */
public class Fee implements Serializable {
    private boolean required;
    private String descriptionEnglish;
    private String descriptionArabic;
    private double amount;

    public boolean isRequired() {
        return required;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public String getDescriptionArabic() {
        return descriptionArabic;
    }

    public double getAmount() {
        return amount;
    }
}
