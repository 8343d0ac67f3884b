package ae.zalratro.smarttraveler;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.Utils;
import ae.zalratro.smarttraveler.utils.countryAutoComplete.CountryAutoCompleteTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 settings, J5 language, J6 log in, J7 sign up, J8 log out, J9 re-authenticate, J10 profile, J11 picture. */
public class AccountsTest extends AppTest {
    private static final String PASSWORD = "Secret123A";

    /** A new user that the server knows, registered through the app's own client. */
    private static String registered(String nameEn, String nameAr) throws Exception {
        String email = "user" + System.nanoTime() + "@mail.example";
        final Object[] reply = {null};
        new WebRequest(RuntimeEnvironment.getApplication()).register(nameEn, nameAr, email, PASSWORD, new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                reply[0] = object;
            }

            @Override
            public void fail(List<ErrorMessage> errors) {
                reply[0] = errors;
            }
        });
        waitFor(() -> reply[0] != null);
        return email;
    }

    /** The server's answer ("status body") to a call made with the given auth code, as another client. */
    private static String call(String method, String path, String auth) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://mock-api.example/mobile/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("auth_code", auth);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.getOutputStream().write("{}".getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        return status + " " + Utils.readIt(status < 400 ? connection.getInputStream() : connection.getErrorStream(), -1);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void logIn(LoginSingUpActivity screen, String email, String password) {
        type(screen, R.id.username, email);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.login_button).performClick();
    }

    private static boolean showsProfile(MainActivity main) {
        return main.findViewById(R.id.navigation_ll_header_profile).getVisibility() == View.VISIBLE;
    }

    /** MainActivity with the user logged in through the side-menu header. */
    private static MainActivity loggedIn(String email) throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.login_btn_login).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);
        logIn(screen, email, PASSWORD);
        waitFor(screen::isFinishing);
        waitFor(() -> showsProfile(main) && !text(main, R.id.navheader_tv_username).isEmpty());
        return main;
    }

    private static void openProfile(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.navigation_ll_header_profile).performClick();
        settle(200);
    }

    /** Fills the profile form (name, passport, mobile, nationality picked from the list) and saves. */
    private static void save(MainActivity main, String nameEn, String nameAr) throws InterruptedException {
        type(main, R.id.profile_et_name_eng, nameEn);
        type(main, R.id.profile_et_name_ar, nameAr);
        type(main, R.id.profile_et_passport, "P1234567");
        type(main, R.id.profile_et_phone, "971501234567");
        CountryAutoCompleteTextView nationality = main.findViewById(R.id.profile_av_nationality);
        nationality.setText("Jordan");
        settle(100);
        nationality.showDropDown();
        nationality.setListSelection(0);
        nationality.performCompletion();
        System.out.println("DBG tag=" + nationality.getTag() + " text=" + nationality.getText() + " popup=" + nationality.isPopupShowing());
        shadowOf(main).clickMenuItem(R.id.main_menu_profile_save);
        for (int id : new int[]{R.id.profile_et_name_eng, R.id.profile_et_name_ar, R.id.profile_et_passport, R.id.profile_et_phone, R.id.profile_av_nationality})
            System.out.println("DBG err " + ((EditText) main.findViewById(id)).getError()+ " " + ((EditText) main.findViewById(id)).getText());
        System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInFromTheIntroOpensMainWithTheProfileInTheHeader() throws Exception {
        String email = registered("Sara Khan", "سارة خان");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.login_btn_login).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);
        logIn(screen, email, PASSWORD);
        waitFor(screen::isFinishing);

        MainActivity main = next(MainActivity.class);
        settle(200);
        assertTrue(showsProfile(main));
        assertEquals("Sara Khan", text(main, R.id.navheader_tv_username));
        assertEquals(email, text(main, R.id.navheader_tv_visaexpritation));
    }

    @Test
    public void logInFromTheHeaderRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        String email = registered("Omar Ali", "عمر علي");
        MainActivity main = startMain();
        assertFalse(showsProfile(main));
        main.findViewById(R.id.login_btn_login).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);

        logIn(screen, email, "");
        assertEquals(screen.getString(R.string.login_edt_error_field_required),
                ((EditText) screen.findViewById(R.id.password)).getError().toString());
        logIn(screen, email, "Wrong123A");
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        logIn(screen, email, PASSWORD);
        waitFor(screen::isFinishing);
        waitFor(() -> showsProfile(main) && "Omar Ali".equals(text(main, R.id.navheader_tv_username)));
    }

    @Test
    public void signUpFillsTheArabicNameRegistersAndLogsIn() throws Exception {
        String taken = registered("Ali Hassan", "علي حسن");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_singup).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);
        screen.findViewById(R.id.sinpup_btn_sign_up).performClick();
        assertEquals(screen.getString(R.string.signup_edt_error_field_required),
                ((android.support.design.widget.TextInputLayout) screen.findViewById(R.id.tilSing_up_edt_name_en)).getError().toString());

        EditText nameEn = screen.findViewById(R.id.sing_up_edt_name_en);
        nameEn.requestFocus();
        nameEn.setText("Sara Khan");
        screen.findViewById(R.id.sing_up_edt_email).requestFocus();
        waitFor(() -> "سارا خان".equals(text(screen, R.id.sing_up_edt_name_ar)));
        type(screen, R.id.sing_up_edt_email, taken);
        type(screen, R.id.sing_up_edt_password, PASSWORD);
        screen.findViewById(R.id.sinpup_btn_sign_up).performClick();
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));

        String email = "new" + taken;
        type(screen, R.id.sing_up_edt_email, email);
        screen.findViewById(R.id.sinpup_btn_sign_up).performClick();
        waitFor(screen::isFinishing);
        MainActivity main = next(MainActivity.class);
        waitFor(() -> showsProfile(main) && email.equals(text(main, R.id.navheader_tv_visaexpritation)));
        assertEquals("Sara Khan", text(main, R.id.navheader_tv_username));
        assertEquals(email, new PreferenceManager(main).getUsername());
    }

    @Test
    public void logOutFromTheSideMenuEndsTheSession() throws Exception {
        MainActivity main = loggedIn(registered("Mona Saeed", "منى سعيد"));
        String auth = new PreferenceManager(main).getAuth();
        assertTrue(call("POST", "profile", auth).startsWith("200"));

        menu(main, R.id.nav_menu_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !showsProfile(main));
        assertFalse(new PreferenceManager(main).isLoggedIn());
        waitFor(() -> call("POST", "profile", auth).startsWith("401"));
    }

    @Test
    public void profileShowsTheUserAndSaveKeepsTheEdits() throws Exception {
        String email = registered("Huda Nasser", "هدى ناصر");
        MainActivity main = loggedIn(email);
        openProfile(main);
        assertEquals("Huda Nasser", text(main, R.id.profile_tv_username));
        assertEquals(email, text(main, R.id.profile_tv_email_id));

        main.findViewById(R.id.profile_ll_profile_edit).performClick();
        type(main, R.id.profile_et_name_eng, "");
        shadowOf(main).clickMenuItem(R.id.main_menu_profile_save);
        assertEquals(main.getString(R.string.field_required), ((EditText) main.findViewById(R.id.profile_et_name_eng)).getError().toString());

        save(main, "Huda Salem", "هدى سالم");
        waitFor(() -> "Huda Salem".equals(text(main, R.id.profile_tv_username)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutDisplay).getVisibility());
        String stored = call("GET", "profile?email=" + email, new PreferenceManager(main).getAuth());
        assertTrue(stored, stored.contains("\"nameEN\":\"Huda Salem\"") && stored.contains("\"nationality\":121")
                && stored.contains("\"passportNo\":\"P1234567\"") && stored.contains("\"contactNo\":\"501234567\""));
        assertEquals("971501234567", new PreferenceManager(main).getRegisteredMobileNumber());
    }

    @Test
    public void aRefusedSessionAsksForThePasswordThenTheCallGoesOn() throws Exception {
        String email = registered("Khalid Omar", "خالد عمر");
        MainActivity main = loggedIn(email);
        openProfile(main);
        main.findViewById(R.id.profile_ll_profile_edit).performClick();
        // The session ends on the server: a logout with this auth code from another client.
        call("POST", "logout", new PreferenceManager(main).getAuth());

        save(main, "Khalid Saeed", "خالد سعيد");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog") != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog").getView();
        assertEquals("Khalid Omar", ((TextView) dialog.findViewById(R.id.txvUserFullName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.password)).setText("Wrong123A");
        dialog.findViewById(R.id.login_button).performClick();
        waitFor(() -> dialog.findViewById(R.id.txvError).getVisibility() == View.VISIBLE);
        assertEquals("Wrong email or password", ((TextView) dialog.findViewById(R.id.txvError)).getText().toString().trim());

        ((EditText) dialog.findViewById(R.id.password)).setText(PASSWORD);
        dialog.findViewById(R.id.login_button).performClick();
        waitFor(() -> "Khalid Saeed".equals(text(main, R.id.profile_tv_username)));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog") == null);
        assertTrue(call("GET", "profile?email=" + email, new PreferenceManager(main).getAuth()).contains("Khalid Saeed"));
    }
}
