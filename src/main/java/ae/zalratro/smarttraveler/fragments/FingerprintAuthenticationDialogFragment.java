/*
 * Shows a dialog that listens for a fingerprint through FingerprintUiHelper while it is on screen.
 * It starts listening in onResume and stops in onPause. Results go to the callback given with
 * setCallback. Two static helpers show plain alert dialogs: one explains fingerprint login, and
 * one sends the user to the security settings to enrol a fingerprint.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.utils.FingerprintUiHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Asks for a fingerprint touch, and holds the disclaimer and enrolment dialogs of fingerprint
 * login.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    private FingerprintUiHelper.Callback mCallback;
    private FingerprintUiHelper mFingerprintUiHelper;

    /**
     * Must be called before the dialog's view is created, because the callback is handed to the
     * helper when it is built in onCreateView.
     */
    public void setCallback(FingerprintUiHelper.Callback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is non-null here only when the fragment is shown as a dialog, which this code
        // relies on.
        getDialog().setTitle(R.string.dialog_confirm_fingerprint);
        View v = inflater.inflate(R.layout.dialog_fingerprint_container, container, false);
        // The helper is given the icon and status views so it can update them as touches succeed
        // or fail.
        mFingerprintUiHelper = new FingerprintUiHelper.FingerprintUiHelperBuilder(FingerprintManagerCompat.from(getContext()))
                .build((ImageView) v.findViewById(R.id.fingerprint_icon), (TextView) v.findViewById(R.id.fingerprint_status), mCallback);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening is paired with onPause, so the sensor is only in use while the dialog is in
        // the foreground. The null argument means no crypto object is attached.
        mFingerprintUiHelper.startListening(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }

    /**
     * Explains fingerprint login; the listener gets the dialog's buttons.
     */
    public static void showFingerprintDisclaimer(Fragment fragment, DialogInterface.OnClickListener listener) {
        // The same listener gets both buttons, so it must tell them apart by the which argument
        // (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.fingerprint_disclaimer_title)
                .setMessage(R.string.fingerprint_disclaimer_message)
                .setPositiveButton(R.string.fingerprint_disclaimer_accept, listener)
                .setNegativeButton(R.string.btn_cancel, listener)
                .show();
    }

    /**
     * Sends the user to the security settings to enrol a fingerprint; the fragment gets request 2
     * back.
     */
    public static void showEnrolFingerprintDialog(final Fragment fragment) {
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.fingerprint_enrol_title)
                .setMessage(R.string.fingerprint_enrol_message)
                .setPositiveButton(R.string.fingerprint_enrol_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result comes back to the given fragment's onActivityResult with
                        // request code 2. Cancel has no listener and just closes the dialog.
                        fragment.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 2);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }
}
