package ae.cynerix.zennetec.contentfulpages.models;

import java.util.ArrayList;

/**
 * Common transport information which will store the data common throughout the application
 */
public class TransportInfoList {

    public String locale;
    public ArrayList<TransportInfo> arltransportInfo;
    private static TransportInfoList transportInfoListInstance = null;

    private TransportInfoList(){

    }

    /**
     * Get instance for singleton class
     */
    public static TransportInfoList getTransportInfoListInstance() {

        // Creates the shared instance on first call; locale and arltransportInfo stay null until
        // assigned.
        if(transportInfoListInstance == null)
            transportInfoListInstance = new TransportInfoList();
        return transportInfoListInstance;
    }
}
