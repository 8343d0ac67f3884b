/*
 * Serializable form of a place's text, image URLs, gallery, tag and coordinates, with private
 * fields behind getters and setters. Unlike Place it has no LatLng, category, category id or
 * offline image name, so location is carried only by the two doubles. Every field must be of a
 * serializable type for the object to be written by Java serialization.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Place_serial implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape; adding,
     * removing or retyping fields changes it, and data serialized before the change can then fail
     * to read back.
     */
    private String strTitle;
    private String strWebUrl;
    private String strDescription;
    private String strImageUrl;
    private String strCellImageUrl;
    private String strOpenHours;
    private String strPricingInfo;
    private String strAddress;
    private String strShortDesc;
    private String strPinIconUrl;
    /**
     * ArrayList and String are both serializable, so the gallery is written along with the object.
     */
    private ArrayList<String> arlGalleryImages;
    private String strTag;
    /**
     * Primitive doubles default to 0.0 when never set, so an unset coordinate can't be told apart
     * from a real zero.
     */
    private double dbLat;
    private double dbLng;

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrWebUrl() {
        return strWebUrl;
    }

    public void setStrWebUrl(String strWebUrl) {
        this.strWebUrl = strWebUrl;
    }

    public String getStrTag() {
        return strTag;
    }

    public void setStrTag(String strTag) {
        this.strTag = strTag;
    }

    public String getStrImageUrl() {
        return strImageUrl;
    }

    public void setStrImageUrl(String strImageUrl) {
        this.strImageUrl = strImageUrl;
    }

    public String getStrCellImageUrl() {
        return strCellImageUrl;
    }

    public void setStrCellImageUrl(String strCellImageUrl) {
        this.strCellImageUrl = strCellImageUrl;
    }

    public String getStrOpenHours() {
        return strOpenHours;
    }

    public void setStrOpenHours(String strOpenHours) {
        this.strOpenHours = strOpenHours;
    }

    public String getStrPricingInfo() {
        return strPricingInfo;
    }

    public void setStrPricingInfo(String strPricingInfo) {
        this.strPricingInfo = strPricingInfo;
    }

    public String getStrShortDesc() {
        return strShortDesc;
    }

    public void setStrShortDesc(String strShortDesc) {
        this.strShortDesc = strShortDesc;
    }

    public String getStrPinIconUrl() {
        return strPinIconUrl;
    }

    public void setStrPinIconUrl(String strPinIconUrl) {
        this.strPinIconUrl = strPinIconUrl;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<String> getArlGalleryImages() {
        return arlGalleryImages;
    }

    /**
     * Keeps the passed reference as is; later changes to that list show through here.
     */
    public void setArlGalleryImages(ArrayList<String> arlGalleryImages) {
        this.arlGalleryImages = arlGalleryImages;
    }

    public double getDbLat() {
        return dbLat;
    }

    public void setDbLat(double dbLat) {
        this.dbLat = dbLat;
    }

    public double getDbLng() {
        return dbLng;
    }

    public void setDbLng(double dbLng) {
        this.dbLng = dbLng;
    }
}
