/*
 * Plain holder with public fields for a header image, area, population, description, gallery URLs,
 * emergency phone numbers and title.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import java.util.ArrayList;

public class AboutDubaiInfo {
    public String strHeaderImageUrl;
    public String strArea;
    public String strPopulation;
    public String strDesc;
    /**
     * Starts null until a list is assigned.
     */
    public ArrayList<String> arlGalleryUrls;
    public String strPoliceTel;
    public String strFireTel;
    public String strAmbulanceTel;
    public String strTitle;
}
