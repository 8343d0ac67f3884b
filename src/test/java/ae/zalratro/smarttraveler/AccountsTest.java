/*
 * Robolectric tests that drive the real activities against the test server. Each test registers a
 * fresh user, types into views and clicks, then checks both the screens and the server's state
 * through call, which uses the app's stored auth code as a second client. Ending a session from
 * outside with that auth code forces the app into its re-authentication paths: password,
 * fingerprint or log out.
 */
package ae.zalratro.smarttraveler;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.dialogs.ConfirmLoginDialog;
import ae.zalratro.smarttraveler.fragments.SettingsFragment;
import ae.zalratro.smarttraveler.utils.FileManager;
import ae.zalratro.smarttraveler.utils.Utils;
import ae.zalratro.smarttraveler.utils.countryAutoComplete.CountryAutoCompleteTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, language, log in, sign up, log out, re-authentication, the profile and its picture. */
public class AccountsTest extends AppTest {
    /** A new user that the server knows, registered through the app's own client. */
    private static String registered(String nameEn, String nameAr) throws Exception {
        // nanoTime makes each address new, so every test can register again against the same
        // server without meeting an already registered email.
        String email = "user" + System.nanoTime() + "@mail.example";
        register(email, nameEn, nameAr);
        return email;
    }

    /** The server's answer ("status body") to a call made with the given auth code, as another client. */
    private static String call(String method, String path, String auth, String body) throws Exception {
        // The path may carry a query string, as in "profile?email=...".
        HttpURLConnection connection = (HttpURLConnection) new URL("https://mock-api.example/mobile/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("auth_code", auth);
        if (body != null) {
            connection.setDoOutput(true);
            // GET calls pass a null body, so no output stream is opened for them.
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream for an error status, so from 400 up the
        // error stream is read. Results look like "401 ...", which is why callers test the prefix.
        return status + " " + Utils.readIt(status < 400 ? connection.getInputStream() : connection.getErrorStream(), -1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Both fields are set before the click, so an empty password reaches the form's check as it
     * is.
     */
    private static void logIn(LoginSingUpActivity screen, String email, String password) {
        type(screen, R.id.username, email);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.login_button).performClick();
    }

    /**
     * Serves as the logged-in signal in the UI: the tests expect it hidden before log in and after
     * log out.
     */
    private static boolean showsProfile(MainActivity main) {
        return main.findViewById(R.id.navigation_ll_header_profile).getVisibility() == View.VISIBLE;
    }

    private static void openProfile(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.navigation_ll_header_profile).performClick();
        settle(200);
    }

    /** Fills the profile form (name, passport, mobile, nationality picked from the list) and saves. */
    private static void save(MainActivity main, String nameEn, String nameAr) throws InterruptedException {
        type(main, R.id.profile_et_name_eng, nameEn);
        type(main, R.id.profile_et_name_ar, nameAr);
        // The app keeps the mobile number with its 971 prefix, while the server stores 501234567,
        // as the profile test checks.
        type(main, R.id.profile_et_passport, "P1234567");
        type(main, R.id.profile_et_phone, "971501234567");
        CountryAutoCompleteTextView nationality = main.findViewById(R.id.profile_av_nationality);
        // Typing filters the nationality suggestions; the first row of the dropdown is then
        // clicked as a user would.
        nationality.setText("Jordan");
        settle(100);
        nationality.showDropDown();
        // After showDropDown, the latest list popup is this field's suggestion list.
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicks row 0 with a view the adapter builds for that row.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Save is an options menu item, clicked through the activity's shadow.
        shadowOf(main).clickMenuItem(R.id.main_menu_profile_save);
    }

    /** Taps the profile picture, then the choice at this place: take a photo, the library, delete. */
    private static void choose(MainActivity main, int choice) {
        // The latest dialog holds the picture choices; the clicked position and id both equal
        // choice.
        main.findViewById(R.id.profile_ll_profileimage_change).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    private static void writePicture(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // A 40x30 PNG; 40 is the width the picture tests wait for in the image views.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The width of the picture shown; time passes, as Picasso batches its results. */
    private static int pictureWidth(MainActivity main, int id) {
        // Runs the main looper's tasks due within 50 ms, so results Picasso has delivered reach
        // the views before the drawable is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Drawable picture = ((ImageView) main.findViewById(id)).getDrawable();
        // Gives -1 for a null or non-bitmap drawable, so a comparison with 40 fails until the
        // picked picture shows.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() : -1;
    }

    /** A later start of the app: the intro passes straight on to MainActivity. */
    private static MainActivity relaunch() {
        // setup takes the activity through create, start and resume, as a real start does.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return next(MainActivity.class);
    }

    private static void tap(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper lets the work posted by the click run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device with a fingerprint sensor; the app holds the fingerprint permission from its installation. */
    private static ShadowFingerprintManager fingerprintDevice(Activity activity) {
        // Sets the feature, the permission and detected hardware; enrolment and authentication are
        // left to each test through the returned shadow.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        return sensor;
    }

    @Test
    public void logInFromTheIntroOpensMainWithTheProfileInTheHeader() throws Exception {
        String email = registered("Sara Khan", "سارة خان");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.login_btn_login).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);
        logIn(screen, email, PASSWORD);
        // The log-in screen finishing marks a successful log in.
        waitFor(screen::isFinishing);

        MainActivity main = next(MainActivity.class);
        settle(200);
        assertTrue(showsProfile(main));
        assertEquals("Sara Khan", text(main, R.id.navheader_tv_username));
        // The header's second line shows the email.
        assertEquals(email, text(main, R.id.navheader_tv_visaexpritation));
    }

    @Test
    public void logInFromTheHeaderRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        String email = registered("Omar Ali", "عمر علي");
        MainActivity main = startMain();
        // Starting MainActivity directly leaves nobody logged in.
        assertFalse(showsProfile(main));
        main.findViewById(R.id.login_btn_login).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);

        logIn(screen, email, "");
        // The error is checked right after the click with no wait, so the empty field is refused
        // before any answer arrives.
        assertEquals(screen.getString(R.string.login_edt_error_field_required),
                ((EditText) screen.findViewById(R.id.password)).getError().toString());
        logIn(screen, email, "Wrong123A");
        // A wrong password keeps the screen open and shows the server's refusal as a toast.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        logIn(screen, email, PASSWORD);
        // The user leaves the app while the answer is on its way.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, new Bundle());
        waitFor(screen::isFinishing);
        // The earlier MainActivity instance picks up the new session once the log-in screen has
        // finished.
        waitFor(() -> showsProfile(main) && "Omar Ali".equals(text(main, R.id.navheader_tv_username)));
    }

    @Test
    public void signUpFillsTheArabicNameRegistersAndLogsIn() throws Exception {
        String taken = registered("Ali Hassan", "علي حسن");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_singup).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);
        screen.findViewById(R.id.sinpup_btn_sign_up).performClick();
        // Submitting the empty form marks the English name as required.
        assertEquals(screen.getString(R.string.signup_edt_error_field_required),
                ((TextInputLayout) screen.findViewById(R.id.tilSing_up_edt_name_en)).getError().toString());

        EditText nameEn = screen.findViewById(R.id.sing_up_edt_name_en);
        nameEn.requestFocus();
        nameEn.setText("Sara Khan");
        screen.findViewById(R.id.sing_up_edt_email).requestFocus();
        // Moving focus out of the English name fills the Arabic name from it.
        waitFor(() -> "سارا خان".equals(text(screen, R.id.sing_up_edt_name_ar)));
        type(screen, R.id.sing_up_edt_email, taken);
        // A password needs 9 to 23 characters with capitals, small letters and digits.
        type(screen, R.id.sing_up_edt_password, "password12");
        screen.findViewById(R.id.sinpup_btn_sign_up).performClick();
        // password12 has no capital letter, so the form refuses it and marks the password field.
        assertEquals(screen.getString(R.string.field_invalid),
                ((TextInputLayout) screen.findViewById(R.id.tilSing_up_edt_password)).getError().toString());
        type(screen, R.id.sing_up_edt_password, PASSWORD);
        screen.findViewById(R.id.sinpup_btn_sign_up).performClick();
        // The well-formed form reaches the server, which refuses the taken email; the earlier name
        // error is cleared by then.
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((TextInputLayout) screen.findViewById(R.id.tilSing_up_edt_name_en)).getError());

        // Still unregistered, since taken itself is unique.
        String email = "new" + taken;
        type(screen, R.id.sing_up_edt_email, email);
        screen.findViewById(R.id.sinpup_btn_sign_up).performClick();
        waitFor(screen::isFinishing);
        MainActivity main = next(MainActivity.class);
        waitFor(() -> showsProfile(main) && email.equals(text(main, R.id.navheader_tv_visaexpritation)));
        assertEquals("Sara Khan", text(main, R.id.navheader_tv_username));
        // The stored username is the email.
        assertEquals(email, new PreferenceManager(main).getUsername());
    }

    @Test
    public void logOutFromTheSideMenuEndsTheSession() throws Exception {
        MainActivity main = loggedIn(registered("Mona Saeed", "منى سعيد"));
        String auth = new PreferenceManager(main).getAuth();
        // Before log out, the server accepts the auth code.
        assertTrue(call("POST", "profile", auth, "{}").startsWith("200"));

        menu(main, R.id.nav_menu_logout);
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !showsProfile(main));
        assertFalse(new PreferenceManager(main).isLoggedIn());
        // Afterwards the same code gets 401, so the log out reached the server and not only the
        // local state.
        waitFor(() -> call("POST", "profile", auth, "{}").startsWith("401"));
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
        // An empty English name is refused locally on save.
        assertEquals(main.getString(R.string.field_required), ((EditText) main.findViewById(R.id.profile_et_name_eng)).getError().toString());

        save(main, "Huda Salem", "هدى سالم");
        waitFor(() -> "Huda Salem".equals(text(main, R.id.profile_tv_username)));
        // After a successful save, the form returns to display mode.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutDisplay).getVisibility());
        String stored = call("GET", "profile?email=" + email, new PreferenceManager(main).getAuth(), null);
        // The whole answer is the failure message, so a failing check shows what the server
        // stored.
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
        call("POST", "logout", new PreferenceManager(main).getAuth(), "{}");

        save(main, "Khalid Saeed", "خالد سعيد");
        // The refused save opens the confirm dialog, found by its fragment tag.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog") != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog").getView();
        // The dialog names the user as the app last knew him, before the edit.
        assertEquals("Khalid Omar", ((TextView) dialog.findViewById(R.id.txvUserFullName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.password)).setText("Wrong123A");
        dialog.findViewById(R.id.login_button).performClick();
        waitFor(() -> dialog.findViewById(R.id.txvError).getVisibility() == View.VISIBLE);
        assertEquals("Wrong email or password", ((TextView) dialog.findViewById(R.id.txvError)).getText().toString().trim());

        ((EditText) dialog.findViewById(R.id.password)).setText(PASSWORD);
        dialog.findViewById(R.id.login_button).performClick();
        // The user leaves the app while the answer is on its way.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        // After the right password, the held save goes through without being resent by the test.
        waitFor(() -> "Khalid Saeed".equals(text(main, R.id.profile_tv_username)));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog"));
        // The server holds the new name, read with the renewed auth code.
        assertTrue(call("GET", "profile?email=" + email, new PreferenceManager(main).getAuth(), null).contains("Khalid Saeed"));
    }

    @Test
    public void aPictureFromTheLibraryShowsInTheHeaderUntilDeleted() throws Exception {
        MainActivity main = loggedIn(registered("Rana Adel", "رنا عادل"));
        // With both permissions held, the choices go straight to their pickers.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        openProfile(main);
        File picture = new File(main.getCacheDir(), "picked.png");
        writePicture(picture);

        choose(main, 1);
        // The library choice starts a chooser for a result.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The picked picture comes back as the Intent's data Uri.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The header and the profile both show the same 40-pixel-wide picture.
        waitFor(() -> pictureWidth(main, R.id.navheader_iv_profileimage) == 40 && pictureWidth(main, R.id.profile_iv_profileimage) == 40);

        choose(main, 2);
        // Delete clears the stored picture, and the header falls back to the default avatar
        // resource.
        assertNull(new PreferenceManager(main).getProfilePic());
        assertEquals(R.drawable.user_avatar_man, shadowOf(((ImageView) main.findViewById(R.id.navheader_iv_profileimage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCameraPictureAfterThePermissionsAreGrantedInArabic() throws Exception {
        // commit writes synchronously, so the Arabic locale is in place before the activity
        // starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.preference_locale), "ar").commit();
        MainActivity main = loggedIn(registered("Yousef Ali", "يوسف علي"));
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        openProfile(main);
        choose(main, 0);
        // No permission is held yet, so the camera choice asks for the camera permission with
        // request 192.
        assertEquals(192, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Delivering the storage result (request 123) with both permissions now held starts the
        // capture.
        main.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file FileManager chose for the capture is written before the result comes back, as
        // the camera would write it.
        writePicture(new File(FileManager.mCurrentPhotoPath));
        // No result data: the picture is read from that file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> pictureWidth(main, R.id.navheader_iv_profileimage) == 40);
    }

    @Test
    public void settingsTurnOnFingerprintLoginAfterEnrolmentAndSwitchTheLanguage() throws Exception {
        MainActivity main = loggedIn(registered("Noura Saif", "نورة سيف"));
        ShadowFingerprintManager sensor = fingerprintDevice(main);
        menu(main, R.id.nav_menu_settings);
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        ListPreference language = (ListPreference) settings.findPreference(main.getString(R.string.preference_locale));
        // English is the language before any change.
        assertEquals("English", language.getSummary().toString());

        SwitchPreferenceCompat fingerprint = (SwitchPreferenceCompat) settings.findPreference(main.getString(R.string.settings_key_fingerprint_login));
        fingerprint.performClick();
        // The click alone leaves the switch off; two dialogs come first.
        assertFalse(fingerprint.isChecked());
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // With no fingerprint enrolled, the second confirmation opens the security settings.
        Intent security = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, security.getAction());
        // A fingerprint is enrolled before the settings screen returns.
        sensor.setDefaultFingerprints(1);
        shadowOf(main).receiveResult(security, Activity.RESULT_OK, null);
        settle(100);
        sensor.authenticationSucceeds();
        // Only after a successful authentication is the switch on.
        assertTrue(fingerprint.isChecked());

        language.setValue("ar");
        settle(200);
        // Changing the language destroys this instance; a new start shows the Arabic language
        // string.
        assertTrue(main.isDestroyed());
        assertEquals("ar", relaunch().getString(R.string.language));
    }

    @Test
    public void languageFromTheSideMenuSwitchesAndIsKeptAcrossStarts() throws Exception {
        MainActivity main = startMain();
        menu(main, R.id.nav_menu_language);
        // The side menu toggles the language, and from English it switches to Arabic.
        assertTrue(main.isDestroyed());

        MainActivity later = relaunch();
        // The next start keeps Arabic, laid out right to left with Arabic menu titles.
        assertEquals(View.LAYOUT_DIRECTION_RTL, later.getWindow().getDecorView().getLayoutDirection());
        assertEquals("الرئيسية", ((NavigationView) later.findViewById(R.id.navigation_nv_menu)).getMenu().findItem(R.id.nav_menu_home).getTitle().toString());
        menu(later, R.id.nav_menu_language);
        // A second toggle returns to English, which is also kept across starts.
        assertEquals("en", relaunch().getString(R.string.language));
    }

    @Test
    public void aRefusedSessionAtTheNextStartIsRenewedByFingerprint() throws Exception {
        String email = registered("Fahad Ali", "فهد علي");
        MainActivity main = loggedIn(email);
        ShadowFingerprintManager sensor = fingerprintDevice(main);
        sensor.setDefaultFingerprints(1);
        // Fingerprint log in is turned on directly in the preferences, without the settings
        // screen.
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(main.getString(R.string.settings_key_fingerprint_login), true).commit();
        // On another device the user renames himself, and this session ends there.
        String auth = new PreferenceManager(main).getAuth();
        call("POST", "profile", auth, "{\"nameEN\":\"Fahad Saleh\"}");
        call("POST", "logout", auth, "{}");

        MainActivity later = relaunch();
        // A refused session with fingerprint log in turned on opens the fingerprint dialog.
        waitFor(() -> later.getSupportFragmentManager().findFragmentByTag(ConfirmLoginDialog.DIALOG_FINGERPRINT_TAG) != null);
        settle(100);
        sensor.authenticationSucceeds();
        // The header shows the server's new name, so the profile is read again after the renewal.
        waitFor(() -> "Fahad Saleh".equals(text(later, R.id.navheader_tv_username)));
        assertNull(later.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog"));
        // The renewed auth code is accepted.
        assertTrue(call("POST", "profile", new PreferenceManager(later).getAuth(), "{}").startsWith("200"));
    }

    @Test
    public void aRefusedSessionCanEndInLogOut() throws Exception {
        MainActivity main = loggedIn(registered("Salma Hadi", "سلمى هادي"));
        call("POST", "logout", new PreferenceManager(main).getAuth(), "{}");

        MainActivity later = relaunch();
        waitFor(() -> later.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog") != null);
        // The dialog's second button reads as log out here.
        Button logOut = later.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog").getView().findViewById(R.id.another_login_button);
        assertEquals(later.getString(R.string.dialog_title_logout), logOut.getText().toString());
        logOut.performClick();
        // Confirming the log out closes the dialog and leaves no one logged in.
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(later.getSupportFragmentManager().findFragmentByTag("confirm_login_dialog"));
        assertFalse(showsProfile(later));
        assertFalse(new PreferenceManager(later).isLoggedIn());
    }
}
