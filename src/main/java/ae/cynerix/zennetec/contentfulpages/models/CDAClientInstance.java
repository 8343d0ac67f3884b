package ae.cynerix.zennetec.contentfulpages.models;

import com.contentful.java.cda.CDAClient;

/**
 * Holder for the CDA Client used to make requests to Contentful. This class makes use of a Singleton structure to
 * make sure that it only creates one instance of CDAClientInstance.
 */
public class CDAClientInstance {
    public CDAClient appCDAClient;

    private static CDAClientInstance mCDAClintInstance = null;

    private CDAClientInstance() {

    }

    /**
     * Creates the holder on first call only; appCDAClient stays null until a caller assigns it,
     * and every later caller then sees that same client.
     */
    public static CDAClientInstance getmCDAClintInstance() {

        if(mCDAClintInstance == null)
            mCDAClintInstance = new CDAClientInstance();
        return mCDAClintInstance;

    }
}
