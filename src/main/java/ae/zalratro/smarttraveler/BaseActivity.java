/*
 * Base activity for the app's screens. It applies the language stored in preferences before the
 * activity is built, and changeLanguage stores a new one and recreates the activity to apply it.
 * It keeps its own stack of BackstackEntry items next to the FragmentManager's. It also collects
 * calls refused with 401 while one ConfirmLoginDialog is shown; that dialog reports back through
 * success, which replays the calls, or logout, which drops them.
 */
package ae.zalratro.smarttraveler;

import ae.zalratro.smarttraveler.dialogs.ConfirmLoginDialog;
import ae.zalratro.smarttraveler.models.BackstackEntry;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Applies the language saved in the settings, keeps the app's own fragment back stack, and asks
 * for the password again when the server refuses the session.
 */
public class BaseActivity extends AppCompatActivity implements ConfirmLoginDialog.ConfirmLoginCallBack {

    /**
     * Tag used both to show the dialog and to find it again, so only one is open at a time.
     */
    private static final String CONFIRM_LOGIN_TAG = "confirm_login_dialog";
    /**
     * LIFO stack. pop throws EmptyStackException when it is empty, so check fragmentBackstackCount
     * first.
     */
    private final Stack<BackstackEntry> fragmentBackstack = new Stack<>();
    // Calls refused with 401, run again once the user has logged in again.
    private final List<Runnable> pendingRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that fragments restored there, and views inflated
        // afterwards, already use the saved language.
        applySavedLocale();
        super.onCreate(savedInstanceState);
    }

    private void applySavedLocale() {
        String language = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.preference_locale), null);
        // With no saved language the system locale is left untouched.
        if (language == null) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        // Both the activity's and the application's Resources are updated. Strings loaded through
        // the application context then match, and setLayoutDirection switches right-to-left
        // languages.
        for (Resources resources : new Resources[]{getResources(), getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public void changeLanguage(Locale locale) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(getString(R.string.preference_locale), locale.getLanguage());
        // commit writes synchronously, so the activity built by recreate already reads the new
        // value in applySavedLocale.
        editor.commit();
        recreate();
    }

    public int fragmentBackstackCount() {
        return fragmentBackstack.size();
    }

    public void pushToFragmentBackstack(Fragment fragment, String tag) {
        fragmentBackstack.push(new BackstackEntry(fragment, tag));
    }

    public BackstackEntry popFromFragmentBackstack() {
        return fragmentBackstack.pop();
    }

    public void clearFragmentBackstack() {
        fragmentBackstack.clear();
    }

    /**
     * Queues the refused call and shows ConfirmLoginDialog once; success() runs the queue.
     */
    public void onSessionExpired(Runnable retry) {
        pendingRequests.add(retry);
        // Several refused calls in a row only queue up; the dialog is shown only if none with this
        // tag is found.
        if (getSupportFragmentManager().findFragmentByTag(CONFIRM_LOGIN_TAG) == null) {
            ConfirmLoginDialog dialog = new ConfirmLoginDialog();
            dialog.setArguments(this, true);
            dialog.show(getSupportFragmentManager(), CONFIRM_LOGIN_TAG);
        }
    }

    @Override
    public void success() {
        // The queue is copied and cleared before running. A retry that is refused again then calls
        // onSessionExpired on a fresh list instead of changing the list being iterated.
        List<Runnable> retries = new ArrayList<>(pendingRequests);
        pendingRequests.clear();
        for (Runnable retry : retries) {
            retry.run();
        }
    }

    @Override
    public void logout() {
        // The refused calls are dropped, not run, when the user logs out instead.
        pendingRequests.clear();
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(CONFIRM_LOGIN_TAG);
        if (dialog != null) {
            ((DialogFragment) dialog).dismiss();
        }
    }
}
