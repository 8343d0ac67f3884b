/*
 * Runs one fingerprint authentication for a screen: startListening shows the hint and starts the
 * scan, then the system's callbacks update the icon and status text and tell the Callback about
 * success or a final error. mCancellationSignal doubles as the listening flag, and stopListening
 * clears it so that the cancel does not show as an error. Helpers are built through
 * FingerprintUiHelperBuilder, which holds the manager.
 */
package ae.zalratro.smarttraveler.utils;

import ae.zalratro.smarttraveler.R;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Listens for a fingerprint touch and shows its progress on an icon and a status text.
 */
public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    private final FingerprintManagerCompat mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mStatus;
    private final Callback mCallback;
    /**
     * Non-null only between startListening and stopListening.
     */
    private CancellationSignal mCancellationSignal;

    private FingerprintUiHelper(FingerprintManagerCompat fingerprintManager, ImageView icon, TextView status, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mStatus = status;
        mCallback = callback;
    }

    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // Each start makes a new signal, so a later stopListening cancels only the latest scan.
        mCancellationSignal = new CancellationSignal();
        mIcon.setImageResource(R.drawable.ic_fingerprint);
        mStatus.setText(R.string.fingerprint_hint);
        mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, this, null);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Set to null after cancel so that the error callback the cancel causes is ignored.
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mStatus.setText(R.string.fingerprint_success);
        // The signal is not cleared on success, so a later stopListening still cancels it.
        mCallback.onAuthenticated();
    }

    @Override
    public void onAuthenticationFailed() {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        // A non-matching finger is not final: the Callback is not told, and the scan keeps going.
        mStatus.setText(R.string.fingerprint_not_recognized);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A cancel after stopListening is no error to show.
        if (mCancellationSignal != null) {
            mIcon.setImageResource(R.drawable.ic_fingerprint_error);
            mStatus.setText(errString);
            mCallback.onError();
        }
    }

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    public static class FingerprintUiHelperBuilder {
        private final FingerprintManagerCompat mFingerprintManager;

        public FingerprintUiHelperBuilder(FingerprintManagerCompat fingerprintManager) {
            mFingerprintManager = fingerprintManager;
        }

        public FingerprintUiHelper build(ImageView icon, TextView status, Callback callback) {
            return new FingerprintUiHelper(mFingerprintManager, icon, status, callback);
        }
    }
}
