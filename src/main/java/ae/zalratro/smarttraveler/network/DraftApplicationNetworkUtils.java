package ae.zalratro.smarttraveler.network;

import ae.zalratro.smarttraveler.classes.PreferenceManager;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Get list of draft applications
 */
public class DraftApplicationNetworkUtils {
    /**
     * The value is in milliseconds, so this is 20 seconds. It is applied to both connecting and
     * reading.
     */
    private static final int CONNECTION_TIMEOUT = 20000;
    // get context to enable local resources
    private Context context;

    public DraftApplicationNetworkUtils(Context context) {
        this.context = context;
    }

    /**
     * This method is used to Get Draft Application data from a remote server
     *
     * @return : Return the JSON string if the get operation has been successful, otherwise null
     */
    public Object getDataFromURL() {
        String jsonDataUrl = null;
        try {
            Log.v("JSON DATA ", "@@@@@@@@@>>>>>>> getting data");

            URL url = new URL("https://mock-api.example/mobile/myapplications");
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(CONNECTION_TIMEOUT);
            urlConnection.setRequestProperty("auth_code", new PreferenceManager(context).getAuth());
            InputStream inputStream = urlConnection.getInputStream();
            jsonDataUrl = parseData(inputStream);
            if (jsonDataUrl != null) {
                Log.v("JSON DATA ", "@@@@@@@@@>>>>>>> DATA AVAILABLE " + jsonDataUrl);
            } else {
                Log.v("JSON DATA ", "@@@@@@@@@>>>>>>> DATA NULL" + jsonDataUrl);
            }
        } catch (ConnectException connectException) {
            Log.v("URLException", "More than 20 seconds elapsed");
            jsonDataUrl = null;
        } catch (Exception ex) {
            jsonDataUrl = null;
            ex.printStackTrace();
        }

        return jsonDataUrl;
    }


    /**
     * This method parse the input stream data
     *
     * @param inputStream : inputStream from the web for data retrieval
     * @return : Return the read data as a string, or null if reading fails
     */
    public String parseData(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        try {
            // UTF-8 decodes multi-byte characters correctly. The reader buffer holds only 8 chars.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
        } catch (UnsupportedEncodingException ence) {
            ence.printStackTrace();
        }
        StringBuilder sBuil = new StringBuilder();

        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sBuil.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed here whether or not reading succeeded.
            try {
                inputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        }

        return sBuil.toString();
    }

    /**
     * pre - load data from local repository on mobile
     *
     * @return the file content
     */
    public String getDataFromAssets() {
        String jsonDataUrl = null;
        try {
            // get file from assets
            InputStream inputStream = context.getAssets().open("draftapplication.json");
            jsonDataUrl = parseData(inputStream);
            if (jsonDataUrl == null) jsonDataUrl = null;
        } catch (Exception ex) {
            jsonDataUrl = null;
            ex.printStackTrace();
        }
        return jsonDataUrl;
    }
}
