/*
 * Performs one blocking HTTP request. It returns the body on 200, the server's status message on
 * any other code, or "some error" when an IOException occurs. Timeouts, method and the secure flag
 * are static, so a setter called on any instance changes the settings that every instance uses.
 */
package ae.zalratro.smarttraveler.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequestClient {
    static int READ_TIMEOUT = 10000;
    static int CONNECT_TIMEOUT = 15000;
    static String REQUEST_MEHTOD = "GET";
    static boolean IS_SECURE = true;

    public void setIsSecure(boolean isSecureValue) {
        IS_SECURE = isSecureValue;
    }

    public void setReadTimeout(int timeout) {
        READ_TIMEOUT = timeout;
    }

    public void setConnectTimeout(int timeout) {
        CONNECT_TIMEOUT = timeout;
    }

    public void setRequestMehtod(String requestMehtod) {
        REQUEST_MEHTOD = requestMehtod;
    }

    public String request(String urlString) {
        // A URL that does not start with https switches the shared flag off, and this method never
        // switches it back. Later calls therefore use the plain HttpURLConnection cast until
        // setIsSecure(true) is called.
        if (!urlString.toLowerCase().startsWith("https")) {
            setIsSecure(false);
        }

        // ====================================== Start Perform HTTP Request
        String requestRese = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn;
            if (IS_SECURE) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod(REQUEST_MEHTOD);
            // Only POST enables output; no request body is written here.
            if (REQUEST_MEHTOD.equals("POST")) {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            Log.d("LoginDialog", "The response is: " + response);

            if (response == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                if (!url.getHost().equals(conn.getURL().getHost())) {
                    // a redirect to another host is accepted as well
                }
                // The declared content length, which is -1 when unknown, is passed with the stream
                // to Utils.readIt.
                int len = conn.getContentLength();
                requestRese = Utils.readIt(inputStream, len);
                return requestRese;
            } else {
                // Any code other than 200 returns the reason phrase, for example "Not Found" for
                // 404, in place of a body.
                requestRese = conn.getResponseMessage();
                return requestRese;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs before either return, so the stream is closed after readIt has consumed it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "some error";
    }
}
