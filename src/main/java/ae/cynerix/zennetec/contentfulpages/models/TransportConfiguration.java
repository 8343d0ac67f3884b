/*
 * Lazily created shared instance holding a transport title, type and lists of Zone and Line
 * objects; both lists start null until assigned.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import java.util.ArrayList;

public class TransportConfiguration {
    public String strTitle;
    public String strType;
    public ArrayList<Zone> arlZones;
    public ArrayList<Line> arlLines;
    private static TransportConfiguration mTransportConfigInstance = null;

    private TransportConfiguration(){

    }

    /**
     * Returns the same object on every call, so changes made by one caller are seen by all others.
     */
    public static TransportConfiguration getTransportConfigInstance() {

        if(mTransportConfigInstance == null)
            mTransportConfigInstance = new TransportConfiguration();
        return mTransportConfigInstance;
    }
}
