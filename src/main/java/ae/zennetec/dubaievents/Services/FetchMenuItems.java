/*
 * Reads text from a fixed HTTPS endpoint or from an app asset and returns it as a single string.
 * Both paths pass their InputStream to parseData, which decodes it as UTF-8 line by line and
 * closes it. Exceptions in getDataFromURL and getDataFromAssets are printed or logged and turn
 * into a null result, so callers must check for null before using the data.
 */
package ae.zennetec.dubaievents.Services;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FetchMenuItems {

    private static final int CONNECTION_TIMEOUT = 20000; //milliseconds
    private Context context;

    public FetchMenuItems(Context context){
        this.context = context;
    }

    /**
     * Reads the whole response body through parseData. The finally block disconnects even when
     * opening or reading throws. The result is a String returned as Object, or null on any
     * exception.
     */
    public Object getDataFromURL() {
        String data = null;
        HttpsURLConnection con = null;
        try {
            Log.v("JSON DATA ", "@@@@@@@@@>>>>>>> getting data");
            URL url = new URL("https://notify.example/notifyWeb/webapi/notify/recent");
            con = (HttpsURLConnection) url.openConnection();
            InputStream instream = con.getInputStream();
            data = parseData(instream);
            if (data != null) {
                Log.v("JSON DATA ", "@@@@@@@@@>>>>>>> DATA AVAILABLE " + data);
            } else {
                Log.v("JSON DATA ", "@@@@@@@@@>>>>>>> DATA NULL" + data);
                data = null;
            }
        } catch (ConnectException e) {
            Log.v("URLException", "More than 20 seconds elapsed");
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return data;
    }


    /**
     * Every line read gets a trailing "\n", whatever line ending it had in the input. For example,
     * a body "a\r\nb" comes back as "a\nb\n". If reading throws partway, the lines read so far are
     * still returned. The stream is closed here, so callers must not reuse it.
     */
    public String parseData(InputStream instream){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder strBuilder = new StringBuilder();
        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strBuilder.toString();
    }

    /**
     * The file name is a path inside the app's assets. It returns null when the asset cannot be
     * opened or read.
     */
    public String getDataFromAssets(String file){
        String data = null;
        try {
            AssetManager am = this.context.getAssets();
            InputStream instream = am.open(file);
            data = parseData(instream);
            if (data == null) {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

}
