/*
 * Named, colored line holding its ordered list of Station objects.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import java.util.ArrayList;

public class Line {
    public String strTitle;
    public String strColor;
    public ArrayList<Station> arlStations;
}
