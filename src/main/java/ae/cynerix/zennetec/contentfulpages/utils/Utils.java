/*
 * Offers a lazily created single instance with two network helpers. One reports whether there is a
 * connected active network. The other downloads an address and decodes it into a Bitmap, turning
 * any exception into a null result.
 */
package ae.cynerix.zennetec.contentfulpages.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers shared by the content pages.
 */
public class Utils {

    private static Utils utilsInstance = null;

    private Utils() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static Utils getUtilsInstance() {
        if (utilsInstance == null)
            utilsInstance = new Utils();
        return utilsInstance;
    }

    /**
     * Returns false when there is no active network at all (getActiveNetworkInfo gives null) as
     * well as when the network exists but is not connected.
     */
    public boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Downloads and decodes an image; must run off the UI thread. Returns null on any failure.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            // An address that is malformed or not http(s) makes this line throw; the catch below
            // turns that into null.
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream also returns null, without throwing, when the data is not a decodable
            // image.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
