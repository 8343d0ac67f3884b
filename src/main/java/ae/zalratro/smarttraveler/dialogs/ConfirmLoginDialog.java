/*
 * Re-authenticates the user already signed in, by password or fingerprint, to get a new session
 * code. The username is read from PreferenceManager rather than typed. onActivityCreated sets up
 * the activity, the fingerprint manager and the preferences, then wires the buttons, so it relies
 * on the views found in onCreateView. The password button and a successful fingerprint touch both
 * go through onLogin. onLogin hides the controls and calls WebRequest.getSession, then either
 * stores the returned auth code and reports to ConfirmLoginCallBack, or shows the server's errors
 * and brings the controls back. The other-account button opens a warning whose confirm action
 * depends on isSessionExpire.
 */
package ae.zalratro.smarttraveler.dialogs;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.fragments.FingerprintAuthenticationDialogFragment;
import ae.zalratro.smarttraveler.models.Login;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.FingerprintUiHelper;
import ae.zalratro.smarttraveler.utils.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

/**
 * Simple confirm login dialog
 * asks the signed-in user for the password (or fingerprint) to get a new session
 */
public class ConfirmLoginDialog extends DialogFragment implements FingerprintUiHelper.Callback {

    /**
     * Tag the fingerprint fragment is shown under in the fragment manager.
     */
    public static final String DIALOG_FINGERPRINT_TAG = "fingerprint_dialog";
    View mainView;
    Activity activity;

    TextView txvError;
    CircleImageView imvProfile;
    TextView txvUserFullName;

    /**
     * Chooses the other-account button's text, the warning's message and button text, and whether
     * confirming the warning logs out or only invalidates the session.
     */
    boolean isSessionExpire = false;

    View login_form;
    View llBottomViews;
    View login_progress;
    EditText edtPassword;
    Button login_button;
    Button imbFingerprint;
    Button another_login_button;

    FingerprintManagerCompat mFingerprintManager;
    ConfirmLoginCallBack confirmLoginCallBack;

    /**
     * Stores both values in plain fields, not the fragment's argument Bundle. Call it before
     * onActivityCreated, where isSessionExpire is first read.
     */
    public void setArguments(ConfirmLoginCallBack confirmLoginCallBack, boolean isSessionExpire) {
        this.isSessionExpire = isSessionExpire;
        this.confirmLoginCallBack = confirmLoginCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the host activity implements ConfirmLoginCallBack, it replaces any callback
            // given earlier through setArguments. Otherwise the cast fails, the stack trace is
            // printed and the earlier callback is kept.
            confirmLoginCallBack = (ConfirmLoginCallBack) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up here, because onActivityCreated and onLogin
        // use these views without null checks.
        mainView = inflater.inflate(R.layout.dialog_confirm_login, container, false);
        imvProfile = (CircleImageView) mainView.findViewById(R.id.imvProfile);
        txvUserFullName = (TextView) mainView.findViewById(R.id.txvUserFullName);
        txvError = (TextView) mainView.findViewById(R.id.txvError);
        edtPassword = (EditText) mainView.findViewById(R.id.password);

        login_form = mainView.findViewById(R.id.login_form);
        llBottomViews = mainView.findViewById(R.id.llBottomViews);
        login_button = (Button) mainView.findViewById(R.id.login_button);
        imbFingerprint = (Button) mainView.findViewById(R.id.imbFingerprint);
        another_login_button = (Button) mainView.findViewById(R.id.another_login_button);
        login_progress = mainView.findViewById(R.id.login_progress);

        return mainView;
    }

    /**
     * Set in askForFingerprintTouch so onAuthenticated can dismiss the fingerprint prompt.
     */
    FingerprintAuthenticationDialogFragment mFragment;
    Login currentUser;
    PreferenceManager preferenceManager;

    /**
     * Uses activity and mFingerprintManager, which are assigned in onActivityCreated, so it must
     * not run before that.
     */
    void showFingerprintDialog() {
        // Request the fingerprint permission if missing, prompt the user to enroll a fingerprint
        // if none is configured, otherwise ask for a fingerprint touch.
        boolean isFingerprintPermissionGranted = ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED;
        boolean isFingerprintEnrolled = (mFingerprintManager.hasEnrolledFingerprints());

        if (!isFingerprintPermissionGranted) {
            // Request code 1 matches the check in onRequestPermissionsResult. A grant comes back
            // here, and the enrolment check then runs.
            requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
        } else if (!isFingerprintEnrolled) {
            FingerprintAuthenticationDialogFragment.showEnrolFingerprintDialog(this);
        } else {
            askForFingerprintTouch();
        }
    }

    void askForFingerprintTouch() {
        // A new prompt fragment is created for each touch request, with this dialog as its
        // callback.
        mFragment = new FingerprintAuthenticationDialogFragment();
        mFragment.setCallback(this);
        mFragment.show(getFragmentManager(), DIALOG_FINGERPRINT_TAG);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission is requested. If it is
        // denied, password login stays available.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showFingerprintDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is also handled as an activity result: the permission is checked again,
        // and if granted the fingerprint flow restarts.
        if (requestCode == 1) {
            // We use the Fingerprint API to authenticate, so need to
            // check that the app has permissions to use it

            boolean permitted = ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT)
                    == PackageManager.PERMISSION_GRANTED;
            if (permitted) {
                showFingerprintDialog();
            }
        } else if (requestCode == 2) {
            //user went to enroll the fingerprint
            boolean isFingerprintEnrolled = (mFingerprintManager.hasEnrolledFingerprints());
            if (isFingerprintEnrolled) {
                askForFingerprintTouch();
            }
        }
    }

    /**
     * For example, with isSessionExpire false the warning shows the lose-data text, and its
     * positive button invalidates the session and closes both the warning and this dialog.
     */
    void showAlertDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(R.string.dialog_confirm_login_title_warning);
        if (isSessionExpire) {
            adb.setMessage(R.string.dialog_logout_text);
        } else {
            adb.setMessage(R.string.dialog_loose_data_text);
        }
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        adb.setPositiveButton(isSessionExpire
                        ? R.string.dialog_btn_logout
                        : R.string.dialog_btn_change_account
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isSessionExpire) {
                            // Clears the stored login, then lets the host act on the logout.
                            preferenceManager.logout();
                            confirmLoginCallBack.logout();
                        } else {
                            // Only the session is invalidated, so the user can sign in with
                            // another account once this dialog closes.
                            preferenceManager.invalidateSession();
                            txvError.setVisibility(View.GONE);
                            dismiss();
                            dialog.dismiss();
                        }
                    }
                });
        adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.create().show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // These steps need activity, so it is assigned first. The profile map is expected to hold
        // a Login under "login", whose name is shown in the app's locale.
        mFingerprintManager = FingerprintManagerCompat.from(activity);
        preferenceManager = new PreferenceManager(activity);
        currentUser = (Login) preferenceManager.getProfileDetails().get("login");
        txvUserFullName.setText(currentUser.getFullName(new Locale(getString(R.string.appLocale))));
        SharedPreferences sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        // The fingerprint prompt opens at once only if the setting is on (default false) and the
        // device has fingerprint hardware. Otherwise the button is not made visible here.
        boolean isFingerprintEnabled = sharedPref.getBoolean(getString(R.string.settings_key_fingerprint_login), false);

        if (isFingerprintEnabled && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            imbFingerprint.setVisibility(View.VISIBLE);
            showFingerprintDialog();
        }

        imbFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is read again on each click, so a change made while the dialog is
                // open takes effect.
                SharedPreferences sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
                boolean isFingerprintEnabled = sharedPref.getBoolean(getString(R.string.settings_key_fingerprint_login), false);

                if (isFingerprintEnabled && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                    showFingerprintDialog();
                }
            }
        });

        another_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        if (isSessionExpire) {
            another_login_button.setText(R.string.dialog_title_logout);
        }

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txvError.setVisibility(View.GONE);
                String password = edtPassword.getText().toString();
                // An empty password sets an error on the field and focuses it, and no request is
                // sent.
                if (!password.isEmpty()) {
                    onLogin(preferenceManager.getUsername(), password);
                } else if (password.isEmpty()) {
                    edtPassword.setError(getString(R.string.login_edt_error_field_required));
                    edtPassword.requestFocus();
                } else {
                    edtPassword.setError("");
                }
            }
        });
    }

    /**
     * login
     */
    void onLogin(String userName, String password) {
        // Disables the form and swaps the bottom buttons for the progress view until one of the
        // two callbacks restores or closes the dialog.
        txvError.setVisibility(View.GONE);
        Utils.disableEnableControls(false, (ViewGroup) login_form);
        llBottomViews.setVisibility(View.GONE);
        login_progress.setVisibility(View.VISIBLE);

        WebRequest webRequest = new WebRequest(activity);
        webRequest.getSession(userName, password, new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                String authCode = (String) object;
                // The auth code is saved before the callback is told, so the host already has the
                // new session when success runs.
                preferenceManager.setAuth(authCode);
                if (confirmLoginCallBack != null) {
                    confirmLoginCallBack.success();
                }
                // As in LoginFragment: the answer may come after the state was saved or the
                // dialog was let go.
                if (isAdded()) dismissAllowingStateLoss();
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                // For errors "A" and "B" the text becomes "A\nB\n"; each message ends with a
                // newline.
                Utils.disableEnableControls(true, (ViewGroup) login_form);
                llBottomViews.setVisibility(View.VISIBLE);
                login_progress.setVisibility(View.GONE);
                String errorsStr = "";
                for (ErrorMessage errorMessage : errorMessages) {
                    errorsStr += errorMessage.getMessageStr(getContext()) + "\n";
                }
                txvError.setVisibility(View.VISIBLE);
                txvError.setText(errorsStr);
            }
        });
    }

    @Override
    public void onAuthenticated() {
        // A fingerprint match does not go to the server itself. It unlocks the password saved in
        // preferences, which then goes through the same onLogin path as a typed one.
        mFragment.dismiss();
        onLogin(preferenceManager.getUsername(), preferenceManager.getPassword());
    }

    @Override
    public void onError() {

    }

    /**
     * Host hooks: success runs after a new auth code is stored, and logout runs after the user
     * confirms logging out while the session is expired.
     */
    public interface ConfirmLoginCallBack {
        void success();

        void logout();
    }
}
