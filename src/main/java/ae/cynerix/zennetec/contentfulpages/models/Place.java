/*
 * Mutable place record with display text, image and pin URLs, gallery, category and tag. Location
 * is held both as a LatLng and as separate latitude and longitude doubles.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

public class Place {
    public String strTitle;
    public String strWebUrl;
    public String strDescription;
    public String strImageUrl;
    public String strCellImageUrl;
    public LatLng geoLocation;
    public String strOpenHours;
    public String strPricingInfo;
    public String strAddress;
    public String strShortDesc;
    public String strPinIconUrl;
    public ArrayList<String> arlGalleryImages;
    public String strOfflineImageName;
    public String strCategory;
    public String strCategoryId;
    /**
     * These doubles are not linked to geoLocation, so each must be set on its own.
     */
    public double dbLat;
    public double dbLng;
    public String strTag;
}
