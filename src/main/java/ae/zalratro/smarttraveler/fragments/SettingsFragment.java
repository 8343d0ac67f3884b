package ae.zalratro.smarttraveler.fragments;

import ae.zalratro.smarttraveler.BaseActivity;
import ae.zalratro.smarttraveler.MainActivity;
import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.utils.FingerprintUiHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * This is the Settings fragment
 *
 * @see PreferenceFragmentCompat
 * @see SharedPreferences.OnSharedPreferenceChangeListener
 * @see FingerprintUiHelper.Callback
 * @see Preference.OnPreferenceChangeListener
 * @see DialogInterface.OnClickListener
 **/
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, FingerprintUiHelper.Callback,
        Preference.OnPreferenceChangeListener,
        DialogInterface.OnClickListener {

    public static final String TAG = "SettingsFragment";



    static final String DIALOG_FINGERPRINT_TAG = "dialog_fingerprint";

    private OnFragmentVisibleListener vListener;
    private Activity activity;
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private SwitchPreferenceCompat switchPreferenceCompat;

    AlertDialog fingerprintDialog;
    private FingerprintManagerCompat.CryptoObject mCryptoObject;
    FingerprintManagerCompat mFingerprintManager;
    private FingerprintUiHelper mFingerprintUiHelper;
    FingerprintUiHelper.FingerprintUiHelperBuilder mFingerprintUiHelperBuilder;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // do nothing, we will do it on onActivityCreated
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The screen is built here, not in onCreatePreferences, so the XML is added once the host
        // activity exists. Passing false to setDefaultValues writes the XML defaults only on the
        // first run and leaves values the user already chose.
        addPreferencesFromResource(R.xml.settings);
        android.support.v7.preference.PreferenceManager.setDefaultValues(getContext(), R.xml.settings, false);

        preferenceScreen = getPreferenceScreen();
        activity = getActivity();
        preferenceManager = new PreferenceManager(activity);

        // create main manager to get connected to fingerprint service
        mFingerprintManager = FingerprintManagerCompat.from(getContext());

        // This field is needed both when the switch is wired up and when it is removed from the
        // screen.
        switchPreferenceCompat = (SwitchPreferenceCompat) findPreference(getString(R.string.settings_key_fingerprint_login));


        // This must run after preferenceManager and switchPreferenceCompat are set, because it
        // reads both.
        showFingerprintOption();

        Answers.getInstance().logCustom(new CustomEvent("Settings screen"));
    }


    @Override
    public void onResume() {
        super.onResume();

        // The screen is fetched again and every list summary is refreshed each time the fragment
        // returns.
        preferenceScreen = getPreferenceScreen();
        initSummary(preferenceScreen);

        ((MainActivity) activity).getSupportActionBar().setTitle(R.string.fragment_settings);

        // This is paired with the unregister in onPause, so changes are only handled while the
        // fragment is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        if (vListener != null) {
            vListener.onFragmentVisible(TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            // The host must implement OnFragmentVisibleListener, or attaching fails at once.
            throw new RuntimeException(context.toString() + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference can return null for a key that is not on this screen. updatePrefSummary
        // ignores null, because instanceof is false for it.
        updatePrefSummary(findPreference(key));

        // A locale change recreates the host activity so the new language is applied to every
        // screen.
        if (key.equals(getString(R.string.preference_locale))) {
            ((BaseActivity) getContext()).recreate();
        }

    }

    /**
     * Walks the tree depth-first. Groups only recurse, and only leaf preferences get a summary.
     */
    private void initSummary(android.support.v7.preference.Preference p) {
        Log.v(TAG, "initSummary");

        if (p instanceof PreferenceGroup) {
            PreferenceGroup pGrp = (PreferenceGroup) p;
            for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
                initSummary(pGrp.getPreference(i));
            }
        } else {
            updatePrefSummary(p);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. After request 2, the only thing that counts is whether at
        // least one fingerprint is now enrolled.
        super.onActivityResult(requestCode, resultCode, data);
        // the enabling of the fingerprint sensor dialog has ended and it ONLY matters if he has been
        // successful in enrolling a fingerprint.
        if (requestCode == 2 && mFingerprintManager.hasEnrolledFingerprints()) {
            // he has enrolled a fingerprint, so show the dialog again because the user needs
            // to prove that he has fingerprints enrolled
            askForFingerprintTouch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as from a cancelled request, is treated as a denial.
        boolean _isFingerprintPermissionGranted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // if the permission have been granted then let's proceed
        if (_isFingerprintPermissionGranted) {
            askForFingerprintTouch();
        }
    }

    private void updatePrefSummary(android.support.v7.preference.Preference p) {
        // Only list preferences show a summary: the readable entry, not the stored value.
        if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference) p;
            p.setSummary(listPref.getEntry());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onResume never calls back into a detached activity.
        vListener = null;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // change behaviour depending on what the user is trying to change in the preferences
        if (switchPreferenceCompat == preference) {
            // newValue is ignored. Returning false vetoes the toggle, so the switch stays off
            // until onAuthenticated turns it on. Turning it off passes straight through.
            if (!switchPreferenceCompat.isChecked()) {
                // we are trying to turn it on, so show the disclaimer first
                FingerprintAuthenticationDialogFragment.showFingerprintDisclaimer(this, this);
                return false;
            }
        }
        // it is not the case we want to turn it on or it is not the switch we are listening for
        return true;
    }

    /**
     * If the Android version on the device is 23+ then the device could
     * have a fingerprint sensor and we can use the fingerprint to login in the app
     */
    @TargetApi(23)
    void showFingerprintOption() {
        // Check if Marshmallow
        if (Build.VERSION.SDK_INT >= 23) {
            // check if the fingerprint sensor is present and the user is logged in
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) && preferenceManager.isLoggedIn()) {
                // The change listener is attached only when the switch stays on screen.
                switchPreferenceCompat.setOnPreferenceChangeListener(this);

            } else {
                // no fingerprint sensor or no logged in user, so hide the fingerprint option
                hideFingerprintPreference();
            }
        } else {
            // Below API 23 the option is always hidden.
            hideFingerprintPreference();
        }
    }

    // Removes the fingerprint option from the preferences
    void hideFingerprintPreference() {
        // The field still refers to the removed preference after this.
        preferenceScreen.removePreference(switchPreferenceCompat);
    }

    void askForFingerprintTouch() {
        // and now we inflate the dialog
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setTitle(getString(R.string.dialog_confirm_fingerprint));
        // Inflated with no parent; the dialog becomes its container through setView.
        final View v = getLayoutInflater(null).inflate(R.layout.dialog_fingerprint_container, null, false);
        // the builder with the fingerprint manager
        mFingerprintUiHelperBuilder = new FingerprintUiHelper.FingerprintUiHelperBuilder(FingerprintManagerCompat.from(getContext()));
        // the Fingerprint helper with the dialog Icon and Status
        mFingerprintUiHelper = mFingerprintUiHelperBuilder.build(
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);

        adb.setView(v);
        adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // closing the dialog also stops listening through the dismiss listener
                dialog.dismiss();
            }
        });
        // to stop listening to the fingerprint events when the dialog gets closed
        adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismiss, whether by cancel, back, or success, so the sensor never
                // keeps listening without a dialog.
                mFingerprintUiHelper.stopListening();
            }
        });
        // now we start listening to the touch
        mFingerprintUiHelper.startListening(mCryptoObject);
        // and finally we are ready to show the dialog
        fingerprintDialog = adb.create();
        // The helper is already listening before the dialog appears.
        fingerprintDialog.show();
    }

    @Override
    public void onAuthenticated() {
        // user has succeeded in showing his fingerprint
        if (fingerprintDialog != null) {
            // Dismissing fires the dismiss listener, which stops the sensor. setChecked changes
            // the value directly, without the change listener, so the disclaimer is not shown
            // again.
            fingerprintDialog.dismiss();

            // tell the preferences that the user have succeeded in using fingerprint
            // so he can use it the next time he logs in
            switchPreferenceCompat.setChecked(true);
        }
    }

    /**
     * A failed touch leaves the dialog open and the switch off.
     */
    @Override
    public void onError() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Receives the buttons of the disclaimer shown from onPreferenceChange. Only the positive
        // button continues: first permission, then enrolment, then the touch dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                boolean isFingerprintPermissionGranted = ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
                boolean isFingerprintEnrolled = mFingerprintManager.hasEnrolledFingerprints();

                // if he doesn't have permission then ask him for it
                if (!isFingerprintPermissionGranted) {
                    // The permission is requested through the host activity with request code 1. A
                    // grant leads back to askForFingerprintTouch through
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((MainActivity) getContext(),
                            new String[]{Manifest.permission.USE_FINGERPRINT},
                            1);
                    // if he doesn't have at least one enrolled fingerprint,
                    // let's help him by showing him the screen for fingerprint
                } else if (!isFingerprintEnrolled) {
                    // show the user a dialog explaining that he have to enable his fingerprints
                    // first and help him to do that
                    FingerprintAuthenticationDialogFragment.showEnrolFingerprintDialog(this);
                } else {
                    askForFingerprintTouch();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                break;
        }
    }


    /**
     * Implemented by the host so it learns which fragment has just become visible.
     */
    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String fragmentTag);
    }
}
