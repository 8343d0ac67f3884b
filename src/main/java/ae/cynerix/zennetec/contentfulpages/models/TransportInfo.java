/*
 * Mutable transport entry with texts, image URLs, contact details, gallery and a sortIndex.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import java.util.ArrayList;

public class TransportInfo {
    public String title;
    public String type;
    public String description;
    public String listSubTitle;
    public String mapImage;
    public String dayListImage;
    public double sortIndex;
    public String webSite;
    public String phoneNumber;
    public String nightListImage;
    public ArrayList<String> arlGalleryUrls;
    /**
     * These boxed Doubles start null, unlike sortIndex, so check them before unboxing.
     */
    public Double dblTotalKm;
    public Double dblStations;
    public Double dblZones;
}
