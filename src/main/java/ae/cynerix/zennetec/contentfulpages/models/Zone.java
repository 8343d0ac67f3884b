/*
 * Named, colored zone described by a list of LatLng points.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

public class Zone {
    public String strTite;
    public String strColor;
    public ArrayList<LatLng> arlLatLng;

}
