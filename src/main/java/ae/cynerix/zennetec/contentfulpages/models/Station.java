/*
 * Mutable station record with short and long titles, color, image and pin URLs, id, description
 * and a LatLng location.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Station {
    public String strTitle;
    public String strColor;
    public String strLongTitle;
    public String strImageUrl;
    public String strPinIconUrl;
    public String strStationId;
    public String strDescription;
    public LatLng location;
}
