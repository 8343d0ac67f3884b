/*
 * Holds one document entry: codes, English and Arabic descriptions, a bilingual name, a required
 * flag, size, action, reason labels and the image content as a Base64 string. getDescription and
 * getTitle pick a label for a locale. They use the Arabic description for an Arabic language and
 * the English one otherwise, then the matching name text if that description is null.
 * setDocument(Bitmap) compresses the image to JPEG and stores its Base64 text in the field that
 * the String setter fills. resetDocument clears that field.
 */
package ae.zalratro.smarttraveler.models;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class Document implements Serializable {

    private String code;
    private String descriptionArabic;
    private String descriptionEnglish;
    private EngArrClass name;
    private boolean required;
    private long size;
    private String action;
    private String docId;
    private List<SimpleElement2> reasonLabel;
    /**
     * Base64 text of the image, as made by setDocument(Bitmap), or whatever string the String
     * setter was given; null when unset or after resetDocument.
     */
    private String document;


    /**
     * Only name is null-checked, so a missing name prints as empty text instead of throwing; other
     * null fields print as "null".
     */
    public String toString(){
        return "document\n " +
            "id: " + docId + "\n" +
            "required: " + required + "\n" +
            "code: " + code + "\n" +
            "descriptionArabic: " + descriptionArabic  + "\n" +
            "descriptionEnglish: " + descriptionEnglish  + "\n" +
            "size: " + size  + "\n" +
            "action: " + action  + "\n" +
            "reasonLabel: " + reasonLabel + "\n" +
            "name.en: " + (name != null ? name.en : "") + "\n" +
            "name.ar: " + (name != null ? name.ar : "");
    }



    public Document(){}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescriptionArabic() {
        return descriptionArabic;
    }

    public void setDescriptionArabic(String descriptionArabic) {
        this.descriptionArabic = descriptionArabic;
    }

    public void setName(EngArrClass name) {
        this.name = name;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public void setDescriptionEnglish(String descriptionEnglish) {
        this.descriptionEnglish = descriptionEnglish;
    }

    public String getDescription(Locale locale){
        String res = descriptionEnglish;
        // Only the language is compared, so Locale("ar", "AE") also selects Arabic; every other
        // language uses English.
        if(locale.getLanguage().equals(new Locale("ar").getLanguage())){
            res = descriptionArabic;
        }
        // The fallback follows the chosen language only: an English locale with descriptionEnglish
        // null returns name.en even when descriptionArabic is set. name must be non-null on this
        // path or the lookup throws.
        if(res == null){
            res = name.en;
            if(locale.getLanguage().equals(new Locale("ar").getLanguage())){
                res = name.ar;
            }
        }
        return res;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public List<SimpleElement2> getReasonLabel() {
        return reasonLabel;
    }

    public void setReasonLabel(List<SimpleElement2> reasonLabel) {
        this.reasonLabel = reasonLabel;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    /**
     * Makes the same choice as getDescription and has the same need for a non-null name when the
     * chosen description is null.
     */
    public String getTitle(Locale  mLocale){
        String result = getDescriptionEnglish();
        if(mLocale.getLanguage().equals(new Locale("ar").getLanguage())){
            result = getDescriptionArabic();
        }
            if(result == null){
                result = name.en;
                if(mLocale.getLanguage().equals(new Locale("ar").getLanguage())){
                    result = name.ar;
                }
            }
        return result;
    }

    public void setDocument(Bitmap scaledBitmap){
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        // Quality 100 is the top of the 0 to 100 range, so detail is kept at the cost of a longer
        // encoded string.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG,100,baos2);
        // Base64.DEFAULT wraps its output into lines, so the stored string contains newline
        // characters.
        String encodedImage = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT);
        setDocument(encodedImage);
    }

    public void resetDocument(Object o) {
        document = null;
    }

}
