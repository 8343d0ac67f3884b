package ae.cynerix.zennetec.contentfulpages.models;

import java.util.ArrayList;

/**
 * Common places information which will store the data common throughout the application
 */
public class PlacesInfoList {
    /**
     * Both fields start null. Nothing here ties the list to the locale it was loaded for.
     */
    public ArrayList<Place> arlPlaces;
    public String locale;
    private static PlacesInfoList mPlacesInfoListInstance = null;

    private PlacesInfoList(){

    }

    /**
     * Get instance for singleton class
     */
    public static PlacesInfoList getPlacesInfoListInstance() {

        if(mPlacesInfoListInstance == null)
            mPlacesInfoListInstance = new PlacesInfoList();
        return mPlacesInfoListInstance;

    }
}
