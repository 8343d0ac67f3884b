/*
 * Wraps the app's HTTP calls: each public method builds a JSON body or a query path plus an
 * optional Parser, and get or post hands them to send. send runs the request on a new thread with
 * the stored auth code and posts the status and raw reply to the main looper. There deliver either
 * retries after a re-login on 401 or turns the reply into one success or fail call. login also
 * stores the new auth code in PreferenceManager, which later requests read.
 */
package ae.zalratro.smarttraveler.network;

import ae.zalratro.smarttraveler.BaseActivity;
import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.models.Document;
import ae.zalratro.smarttraveler.models.FormLookup;
import ae.zalratro.smarttraveler.models.FormSponsorRelation;
import ae.zalratro.smarttraveler.models.Login;
import ae.zalratro.smarttraveler.models.SimpleElement;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.models.visa.Application;
import ae.zalratro.smarttraveler.models.visa.ApplicationIdResponse;
import ae.zalratro.smarttraveler.models.visa.DocumentFeeResponse;
import ae.zalratro.smarttraveler.utils.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Calls the mobile backend. Each call runs on its own thread and answers on the UI thread with
 * the parsed body, or with a non-empty list of errors. A refused session (401) inside a
 * BaseActivity asks for the password again, then the call goes on.
 */
public class WebRequest {
    /**
     * Every path is appended to this base, so paths carry no leading slash and their query values
     * are encoded by the callers.
     */
    private static final String BASE_URL = "https://mock-api.example/mobile/";
    /**
     * Pseudo-status for an I/O failure; 1 lies outside the range of HTTP status codes, so it
     * cannot be mistaken for a server reply.
     */
    private static final int NO_CONNECTION = 1;

    private final Context context;
    private final PreferenceManager preferenceManager;
    private final Gson gson = new Gson();

    /**
     * At most one of these runs per request, on the main thread; success receives the parser's
     * result, which may be null.
     */
    public interface WebCallBack {
        void success(Object object);

        void fail(List<ErrorMessage> errors);
    }

    // Turns the "body" of a successful reply into what the caller expects.
    private interface Parser {
        /**
         * Runs on the main thread inside deliver; any JSONException or RuntimeException it throws
         * becomes a SERVER_INTERNAL_ERROR failure.
         */
        Object parse(JSONObject reply) throws JSONException;
    }

    /**
     * A BaseActivity context enables the 401 re-login in deliver; with any other context a 401 is
     * reported as an error.
     */
    public WebRequest(Context context) {
        this.context = context;
        this.preferenceManager = new PreferenceManager(context);
    }

    /**
     * Checks only that an active network is connected, not that the backend is reachable; send
     * does not call it.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void register(String nameEn, String nameAr, String email, String password, WebCallBack callBack) {
        post("register", json("nameEn", nameEn, "nameAr", nameAr, "email", email, "password", password), null, callBack);
    }

    /**
     * Keeps the auth code that the server hands out; the caller stores the profile.
     */
    public void login(String username, String password, WebCallBack callBack) {
        post("login", json("username", username, "password", password), new Parser() {
            @Override
            public Object parse(JSONObject reply) throws JSONException {
                JSONObject body = reply.getJSONObject("body");
                // The auth code is stored before the profile is parsed, so later requests send it
                // even when profile parsing fails and the caller gets fail.
                preferenceManager.setAuth(body.getString("authCode"));
                return toLogin(body.getJSONObject("profile"));
            }
        }, callBack);
    }

    public void getSession(String username, String password, WebCallBack callBack) {
        post("session", json("username", username, "password", password), new Parser() {
            @Override
            public Object parse(JSONObject reply) throws JSONException {
                // Unlike login, the new code is only returned; storing it is up to the caller.
                return reply.getJSONObject("body").getString("authCode");
            }
        }, callBack);
    }

    public void logout(WebCallBack callBack) {
        post("logout", new JSONObject(), null, callBack);
    }

    public void loadUserProfile(String email, WebCallBack callBack) {
        get("profile?email=" + Uri.encode(email), new Parser() {
            @Override
            public Object parse(JSONObject reply) throws JSONException {
                return toLogin(reply.getJSONObject("body"));
            }
        }, callBack);
    }

    public void updateProfile(Map<String, String> params, WebCallBack callBack) {
        post("profile", new JSONObject(params), null, callBack);
    }

    public void translateToArabic(String text, WebCallBack callBack) {
        get("translate?text=" + Uri.encode(text), new Parser() {
            @Override
            public Object parse(JSONObject reply) throws JSONException {
                return reply.getJSONObject("body").getString("text");
            }
        }, callBack);
    }

    public void document(Document document, WebCallBack callBack) {
        // The Document is serialized with Gson, and the reply's body is parsed back as a Document.
        post("document", jsonOf(document), gsonParser(Document.class), callBack);
    }

    public void applications(WebCallBack callBack) {
        get("myapplications", gsonParser(new TypeToken<List<Application>>() {}.getType()), callBack);
    }

    public void visa_inquiry(String passportNumber, String nationalityCode, String dateOfBirth, WebCallBack callBack) {
        // No parser: the caller receives the whole reply JSONObject, not just its body.
        post("visa_inquiry", json("passportNumber", passportNumber, "nationality", nationalityCode, "dateOfBirth", dateOfBirth), null, callBack);
    }

    public void visa_details(String applicationId, WebCallBack callBack) {
        get("visa_details?applicationId=" + Uri.encode(applicationId), null, callBack);
    }

    public void getAllLookup(WebCallBack callBack) {
        get("lookup", gsonParser(FormLookup.class), callBack);
    }

    public void getProfessions(SimpleElement visaType, FormSponsorRelation sponsorType, WebCallBack callBack) {
        get("professions?visaType=" + visaType.getId() + "&sponsorType=" + sponsorType.getCode(),
                gsonParser(new TypeToken<List<SimpleElement2>>() {}.getType()), callBack);
    }

    public void createApplication(VisaApplication visaApplication, WebCallBack callBack) {
        post("application", visaApplication.getRequestJSONObject(), gsonParser(DocumentFeeResponse.class), callBack);
    }

    public void documentFeeSubmit(DocumentFeeResponse documentFeeResponse, WebCallBack callBack) {
        post("documentFeeSubmit", jsonOf(documentFeeResponse), gsonParser(ApplicationIdResponse.class), callBack);
    }

    public void getRequiredDocument(long applicationId, WebCallBack callBack) {
        get("requiredDocument?applicationId=" + applicationId, gsonParser(DocumentFeeResponse.class), callBack);
    }

    public void reuploadDocument(long applicationId, WebCallBack callBack) {
        // The id is sent as a JSON string, not as a number.
        post("reuploadDocument", json("applicationId", "" + applicationId), null, callBack);
    }

    private Login toLogin(JSONObject profile) {
        Login login = gson.fromJson(profile.toString(), Login.class);
        // setValues runs on every Login built here, right after Gson fills its fields.
        login.setValues();
        return login;
    }

    private Parser gsonParser(final java.lang.reflect.Type type) {
        return new Parser() {
            @Override
            public Object parse(JSONObject reply) throws JSONException {
                Object body = reply.opt("body");
                // A missing or JSON-null body yields success with null rather than fail, so
                // callers must allow null.
                return body == null || body == JSONObject.NULL ? null : gson.fromJson(body.toString(), type);
            }
        };
    }

    private JSONObject jsonOf(Object object) {
        try {
            // Round-trips through a Gson string to get an org.json object; a JSONException is
            // rethrown unchecked on the caller's thread.
            return new JSONObject(gson.toJson(object));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            // Reads the arguments as key, value pairs: json("a", "1", "b", "2") gives
            // {"a":"1","b":"2"}. An odd count throws ArrayIndexOutOfBoundsException, and a null
            // value leaves its key out, since JSONObject.put removes a key set to null.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private void get(String path, Parser parser, WebCallBack callBack) {
        send("GET", path, null, parser, callBack);
    }

    private void post(String path, JSONObject body, Parser parser, WebCallBack callBack) {
        // A POST always has a body, at least "{}", so send always writes it with the JSON content
        // type.
        send("POST", path, body.toString(), parser, callBack);
    }

    /**
     * With no parser the whole reply object is handed to the caller.
     */
    private void send(final String method, final String path, final String body, final Parser parser, final WebCallBack callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Read once per send; a retry after re-login calls send again and so picks up the new
        // code.
        final String auth = preferenceManager.getAuth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String reply = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
                    // Allows 15 s to connect and 30 s to read; hitting either limit throws an
                    // IOException and ends as NO_CONNECTION.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Accept-Language", context.getString(R.string.appLocale));
                    // No header at all when no auth code is stored, as before login or register.
                    if (auth != null && !auth.isEmpty()) {
                        connection.setRequestProperty("auth_code", auth);
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    status = connection.getResponseCode();
                    // Replies of 400 and above are read from the error stream, which can be null;
                    // reply then stays null.
                    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        if (in != null) {
                            // getContentLength is -1 when the server sends no length; Utils.readIt
                            // receives it unchanged.
                            reply = Utils.readIt(in, connection.getContentLength());
                        }
                    }
                } catch (IOException e) {
                    // Any I/O failure, including timeouts and unknown hosts, becomes NO_CONNECTION
                    // with a null reply; a status already read at that point is replaced.
                    status = NO_CONNECTION;
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int finalStatus = status;
                final String finalReply = reply;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(finalStatus, finalReply, method, path, body, parser, callBack);
                    }
                });
            }
        }).start();
    }

    private void deliver(int status, String reply, final String method, final String path, final String body,
                         final Parser parser, final WebCallBack callBack) {
        // On 401 the callback is held back: onSessionExpired gets a Runnable that repeats the same
        // request, and that request's outcome reaches the callback. If the Runnable never runs,
        // neither callback method is called.
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED && context instanceof BaseActivity) {
            ((BaseActivity) context).onSessionExpired(new Runnable() {
                @Override
                public void run() {
                    send(method, path, body, parser, callBack);
                }
            });
            return;
        }
        List<ErrorMessage> errors = new ArrayList<>();
        Object result = null;
        // Only 200 counts as success; 201 or 204, for example, go through errorsOf and reach fail.
        if (status == HttpURLConnection.HTTP_OK) {
            try {
                // A null or non-JSON reply throws here and is caught below as well.
                JSONObject replyObject = new JSONObject(reply);
                result = parser == null ? replyObject : parser.parse(replyObject);
            } catch (JSONException | RuntimeException e) {
                // Parse failures of every kind are reported as one SERVER_INTERNAL_ERROR message,
                // so the real cause is not passed on.
                errors.add(new ErrorMessage(ErrorMessage.SERVER_INTERNAL_ERROR));
            }
        } else {
            errors = errorsOf(status, reply);
        }
        // errorsOf never returns an empty list, so every status other than 200 ends in fail.
        if (errors.isEmpty()) {
            callBack.success(result);
        } else {
            callBack.fail(errors);
        }
    }

    /**
     * The server's own texts come as {"errors": [{"code", "en", "ar"}]}; other failures get the
     * app's message for their code.
     */
    private static List<ErrorMessage> errorsOf(int status, String reply) {
        List<ErrorMessage> errors = new ArrayList<>();
        // For these statuses the body is not read, and the fallback below gives the app's own
        // message for the status.
        if (status != NO_CONNECTION && status != ErrorMessage.SERVER_INTERNAL_ERROR
                && status != ErrorMessage.SERVICE_UNAVAILABLE && status != HttpURLConnection.HTTP_UNAUTHORIZED) {
            try {
                JSONArray array = new JSONObject(reply).getJSONArray("errors");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject error = array.getJSONObject(i);
                    // Each entry needs a numeric code and both texts; one bad entry throws.
                    errors.add(new ErrorMessage(error.getLong("code"), error.getString("en"), error.getString("ar")));
                }
            } catch (JSONException | NullPointerException e) {
                // Clearing means a half-read array is never returned: the errors are either all
                // the server's or none.
                errors.clear();
            }
        }
        // The fallback keeps the list non-empty: a 400 whose body has an empty errors array, or
        // none at all, yields one ErrorMessage(400).
        if (errors.isEmpty()) {
            errors.add(new ErrorMessage(status));
        }
        return errors;
    }
}
