/*
 * Shows the login form, checks that both fields are filled and sends the credentials through
 * WebRequest. On success it stores a profile and tells the host activity. While the request runs,
 * the form is disabled and the bottom buttons give way to a progress bar; a failure restores them
 * and shows the first error message. Views are bound in onCreateView and their listeners attached
 * in onActivityCreated, which runs after it. It also holds Keystore helpers that create an
 * authentication-bound AES key and test it by encrypting a fixed byte array.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.models.Login;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Host activities must implement LoginInteractionListener, which receives both the login result
 * and the sign-up button.
 */
public class LoginFragment extends DialogFragment {
    /**
     * Tag under which the fragment can be shown and found again when used as a dialog.
     */
    public static final String FRAGMENT_TAG = "login_dialog";

    /* Alias for our key in the Android Key Store */
    public static final String KEY_NAME = "my_key";
    /**
     * Request code for device credentials confirmation.
     */
    public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;
    /**
     * Fixed bytes that tryEncrypt encrypts only to test whether the key is usable; the ciphertext
     * is discarded.
     */
    public static final byte[] SECRET_BYTE_ARRAY = new byte[]{1, 2, 3, 4, 5, 6};
    /**
     * How long, in seconds, one device authentication keeps the key usable for encryption.
     */
    public static final int AUTHENTICATION_DURATION_SECONDS = 5;
    /**
     * Used by showAuthenticationScreen to build the confirm-credentials intent.
     */
    static KeyguardManager mKeyguardManager;
    View mainView;
    View txvForgotPassword;
    View btnSignUp;
    View llForgot;
    Activity activity;
    LoginInteractionListener callBack;
    ImageView imvLogo;
    EditText passwordEdt;
    Button btnLogin;
    ImageButton imbFingerprint;
    View forgot_username;
    AutoCompleteTextView usernameTxv;
    PreferenceManager preferenceManager;

    /**
     * The key needs API 23 Keystore features. Each checked failure is rethrown unchecked, so a
     * failure stops the caller instead of returning.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void createKey() {
        // Generate an AES key in the Android Key Store that requires recent user authentication.
        try {
            KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, with a null parameter, before any use.
            mKeyStore.load(null);

            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setUserAuthenticationValidityDurationSeconds(AUTHENTICATION_DURATION_SECONDS)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();

        } catch (NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | KeyStoreException
                | CertificateException
                | IOException exc) {
            throw new RuntimeException("Failed to create a symmetric key", exc);
        }
    }

    /**
     * Tries to encrypt some data with the generated key in {@link #createKey} which is
     * only works if the user has just authenticated via device credentials.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean tryEncrypt(Context context)  {
        // Stays false unless doFinal completes, so any handled exception path returns false.
        boolean created = false;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The Android Keystore ignores the password, hence null.
            SecretKey secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);

            Cipher cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES
                            + "/"
                            + KeyProperties.BLOCK_MODE_CBC
                            + " / "
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7
            );
            // init throws UserNotAuthenticatedException when the last device authentication is
            // older than AUTHENTICATION_DURATION_SECONDS. It throws
            // KeyPermanentlyInvalidatedException when the key was invalidated, e.g. after the
            // secure lock screen was removed.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            cipher.doFinal(SECRET_BYTE_ARRAY);


            created = true;

        } catch (UserNotAuthenticatedException e) {
            // Returns false after opening the confirm screen; the result arrives in
            // onActivityResult with REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS, and tryEncrypt has to
            // be called again then.
            showAuthenticationScreen(context);
        } catch (KeyPermanentlyInvalidatedException e) {
            Toast.makeText(context, "Keys are invalidated after created. Retry the purchase" +
                    e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (BadPaddingException
                | IllegalBlockSizeException
                | KeyStoreException
                | CertificateException
                | UnrecoverableKeyException
                | IOException
                | NoSuchPaddingException
                | NoSuchAlgorithmException
                | InvalidKeyException e) {
            // Remaining checked exceptions are rethrown unchecked instead of returning false.
            throw new RuntimeException(e);
        }
        return created;
    }

    /**
     * createConfirmDeviceCredentialIntent returns null when the device has no secure lock screen,
     * in which case nothing is started.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showAuthenticationScreen(Context context) {
        // Create the Confirm Credentials screen with a custom title and description.
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent("Use your Device PIN or Fingerprint to login", "type your device PIN or place your finger on the sensor to autologin");
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }

    /**
     * login
     */
    void onLogin(String mUsername, String mPassword) {
        // Disables the form while the request runs, so a second tap on login cannot send a second
        // request.
        Utils.disableEnableControls(false, (ViewGroup) mainView.findViewById(R.id.loginView));
        View buttonViews = mainView.findViewById(R.id.llBottomViews);
        View progressBar = mainView.findViewById(R.id.login_progress);
        buttonViews.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        WebRequest webRequest = new WebRequest(activity);
        webRequest.login(mUsername, mPassword, new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                // The server's Login object is completed with the typed username and password
                // before it is stored as the profile.
                Login currentUser = (Login) object;
                currentUser.setUsername(mUsername);
                currentUser.setPassword(mPassword);
                preferenceManager.createProfile(currentUser);
                // The callback is checked because it is set only in onActivityCreated.
                if (callBack != null) {
                    callBack.loginSuccess();
                }
                // The answer may come after the state was saved, or after a turned screen let go
                // of this fragment.
                if (isAdded()) dismissAllowingStateLoss();
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                // Restores the form to how it was before onLogin, so the user can correct the
                // input and retry.
                Utils.disableEnableControls(true, (ViewGroup) mainView.findViewById(R.id.loginView));
                mainView.findViewById(R.id.llBottomViews).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.login_progress).setVisibility(View.GONE);
                // Shows only the first error message returned, localised through the activity.
                Toast.makeText(activity, errorMessages.get(0).getMessageStr(activity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity, preferences and callback are taken here, once the fragment is attached to its
        // host.
        activity = getActivity();
        preferenceManager = new PreferenceManager(activity);
        // The cast throws ClassCastException when the host does not implement
        // LoginInteractionListener.
        callBack = (LoginInteractionListener) activity;
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.flipToSingUp();
            }
        });

        txvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at tap time; isValid reads them again on its own.
                String username = usernameTxv.getText().toString();
                String password = passwordEdt.getText().toString();
                if (isValid()) {
                    onLogin(username, password);
                }
            }
        });
    }

    /**
     * Checks the password first, then the username, and marks every empty field with an error.
     * Example: with both fields empty, focusView ends as usernameTxv because its assignment comes
     * last, so focus goes to the username field.
     */
    boolean isValid() {
        View focusView = null;
        String password = passwordEdt.getText().toString();
        String username = usernameTxv.getText().toString();

        if (password.isEmpty()) {
            focusView = passwordEdt;
            passwordEdt.setError(getString(R.string.login_edt_error_field_required));
        }
        if (username.isEmpty()) {
            focusView = usernameTxv;
            usernameTxv.setError(getString(R.string.login_edt_error_field_required));

        }
        if (focusView != null) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Runs before onActivityCreated, which relies on the view fields bound here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout parameters are not applied.
        mainView = inflater.inflate(R.layout.dialog_login, null);
        imvLogo = (ImageView) mainView.findViewById(R.id.imvLogo);
        btnLogin = (Button) mainView.findViewById(R.id.login_button);
        imbFingerprint = (ImageButton) mainView.findViewById(R.id.imbFingerprint);
        usernameTxv = (AutoCompleteTextView) mainView.findViewById(R.id.username);

        passwordEdt = (EditText) mainView.findViewById(R.id.password);
        txvForgotPassword = mainView.findViewById(R.id.forgot_password);
        btnSignUp = mainView.findViewById(R.id.login_btn_sing_up);

        return mainView;
    }

    /**
     * Implemented by the host activity: loginSuccess after a stored login, flipToSingUp for the
     * sign-up button.
     */
    public interface LoginInteractionListener {
        void loginSuccess();

        void flipToSingUp();
    }
}
