/*
 * Sign-up screen that checks the English name, email and password locally, then registers the user
 * through WebRequest and, on success, logs in with the same credentials and saves the profile into
 * PreferenceManager before telling the hosting activity through its LoginInteractionListener.
 * onCreateView builds the views and wires listeners, while onActivityCreated supplies activity,
 * preferenceManager, listener and webRequest, which the click, editor and focus handlers all
 * depend on. While a request is running, the form is hidden and a progress view is shown. When the
 * English name field loses focus, a translation request fills the Arabic name field.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;

import java.util.List;
import java.util.regex.Pattern;

/**
 * This is the Sing Up fragment
 *
 * @see Fragment
 * @see android.view.View.OnClickListener
 * @see android.view.View.OnFocusChangeListener
 **/
public class SingUpFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {


    // UI references.

    TextInputEditText mEdtNameEn, mEdtNameAr, mEdtEmail, mEdtPassword;
    /**
     * Error messages are shown on these layouts, not on the edit texts themselves.
     */
    TextInputLayout mTilNameEn, mTilEmail, mTilPassword, mTiiNameAr;
    View llSingUpForm, mProgressBar;
    View mainView;

    /**
     * This is the hosting activity cast in onActivityCreated, so an activity that does not
     * implement the interface fails there with a ClassCastException.
     */
    LoginFragment.LoginInteractionListener listener;
    Activity activity;
    PreferenceManager preferenceManager;
    /**
     * Created in onActivityCreated and replaced by a new instance on each registration attempt;
     * the nested login call uses whichever instance the field holds at that moment.
     */
    WebRequest webRequest;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mainView = layoutInflater.inflate(R.layout.fragment_sing_up, viewGroup, false);
        // Set up the Sing Up form.
        llSingUpForm = mainView.findViewById(R.id.ll_sing_up_form);
        mProgressBar = mainView.findViewById(R.id.progress);

        mEdtNameEn = (TextInputEditText) mainView.findViewById(R.id.sing_up_edt_name_en);
        mTilNameEn = (TextInputLayout) mainView.findViewById(R.id.tilSing_up_edt_name_en);

        mEdtNameAr = (TextInputEditText) mainView.findViewById(R.id.sing_up_edt_name_ar);
        mTiiNameAr = (TextInputLayout) mainView.findViewById(R.id.tilSing_up_edt_name_ar);

        mEdtEmail = (TextInputEditText) mainView.findViewById(R.id.sing_up_edt_email);
        mTilEmail = (TextInputLayout) mainView.findViewById(R.id.tilSing_up_edt_email);

        mEdtPassword = (TextInputEditText) mainView.findViewById(R.id.sing_up_edt_password);
        mTilPassword = (TextInputLayout) mainView.findViewById(R.id.tilSing_up_edt_password);


        TextView txvLogin = (TextView) mainView.findViewById(R.id.sinpup_txv_login_text);
        Button btnSingUp = (Button) mainView.findViewById(R.id.sinpup_btn_sign_up);

        // Add Listeners
        txvLogin.setOnClickListener(this);
        btnSingUp.setOnClickListener(this);
        mEdtNameEn.setOnFocusChangeListener(this);


        mEdtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the keyboard action with the R.id.login id or IME_NULL, which comes from
                // the Enter key, submits the form; returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptRegistration();
                    return true;
                }
                return false;
            }
        });


        return mainView;
    }


    // a valid password has 9 to 23 characters and capital, small letters and numbers
    private boolean isPasswordValid(String password) {

        // A password has an uppercase letter if lowercasing it changes it: "abc123" is unchanged,
        // so it fails, and letters without case count for neither check.
        boolean hasUppercase = !password.equals(password.toLowerCase());
        boolean hasLowercase = !password.equals(password.toUpperCase());
        // The leading and trailing .* let one digit anywhere in the string satisfy the
        // whole-string match.
        boolean hasNumber = password.matches(".*\\d+.*");
        // Lengths 9 to 23 pass; for example, "Travel2024" has 10 characters, upper and lower case
        // and digits, so it is valid, while "Abc12345" has only 8 and fails.
        boolean lengthOk = password.length() > 8 && password.length() < 24;

        return hasUppercase && hasLowercase && lengthOk && hasNumber;
    }


    private void attemptRegistration() {

        // The form is GONE while a request runs, so repeated taps or Enter presses during that
        // time send no duplicate requests.
        if (llSingUpForm.getVisibility() == View.VISIBLE) {
            // Reset errors.
            mTilNameEn.setError(null);
            mTilEmail.setError(null);
            mTilPassword.setError(null);

            // Store values at the time of the registration attempt.
            final String nameEn = mEdtNameEn.getText().toString();
            final String nameAr = mEdtNameAr.getText().toString();
            final String email = mEdtEmail.getText().toString();
            final String password = mEdtPassword.getText().toString();

            // Checks run password, then email, then name, and each failure overwrites focusView,
            // so if both the password and the name are wrong, focus goes to the name field while
            // both errors stay shown.
            boolean cancel = false;
            View focusView = null;

            // Check that a password was entered and follows the password rule.
            if (TextUtils.isEmpty(password)) {
                mTilPassword.setError(getString(R.string.login_edt_error_field_required));
                focusView = mEdtPassword;
                cancel = true;
            } else if (!isPasswordValid(password)) {
                mTilPassword.setError(getString(R.string.field_invalid));
                focusView = mEdtPassword;
                cancel = true;
            }

            // Check for a valid email address.
            if (TextUtils.isEmpty(email)) {
                mTilEmail.setError(getString(R.string.login_edt_error_field_required));
                focusView = mEdtEmail;
                cancel = true;
            } else if (!UIHelper.isEmailValid(email)) {
                mTilEmail.setError(getString(R.string.login_edt_error_invalid_email));
                focusView = mEdtEmail;
                cancel = true;
            }

            // Check for a valid Name.
            if (TextUtils.isEmpty(nameEn)) {
                mTilNameEn.setError(getString(R.string.signup_edt_error_field_required));
                focusView = mEdtNameEn;
                cancel = true;
            } else {
                String edtStr = mEdtNameEn.getText().toString();
                // Pattern.matches requires the whole text to match the English name regex, not
                // just a part of it.
                String regex = Utils.getNameRegex("en");
                if (!Pattern.matches(regex, edtStr)) {
                    mTilNameEn.setError(getString(R.string.field_invalid));
                    focusView = mEdtNameEn;
                    cancel = true;
                }
            }


            if (cancel) {
                // There was an error; don't attempt Sing Up and focus the last
                // checked form field with an error.
                focusView.requestFocus();
            } else {
                // Show a progress spinner and send the registration request.
                showProgress(true);

                webRequest = new WebRequest(activity);
                // Registration success triggers a login with the same email and password; a
                // failure at either step restores the form with showProgress(false) and shows the
                // first error.
                webRequest.register(nameEn, nameAr, email, password, new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object o) {

                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putSuccess(true)
                                .putMethod("attemptRegistration")
                                .putCustomAttribute("email", email));


                        // here we need also to now login so we get the user details
                        webRequest.login(email, password, new WebRequest.WebCallBack() {
                            @Override
                            public void success(Object o) {
                                showProgress(false);

                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("attemptRegistration")
                                        .putSuccess(true)
                                        .putCustomAttribute("email", email));
                                Toast.makeText(activity, R.string.signup_successful_text, Toast.LENGTH_SHORT).show();

                                // if Different Username, we need to delete the previous pics of other account
                                if (!email.equalsIgnoreCase(preferenceManager.getUsername())) {
                                    // When the email differs from the stored username, ignoring
                                    // case, the previous account's profile picture and fingerprint
                                    // settings are cleared before the new account's details are
                                    // written.
                                    preferenceManager.deleteProfilePic();

                                    // and reset the fingerprint settings of the other account
                                    preferenceManager.resetFingerprintSettings();
                                }

                                preferenceManager.setNameInEnglish(nameEn);
                                preferenceManager.setNameInArabic(nameAr);
                                preferenceManager.setEmail(email);

                                // The form does not collect these fields, so they are set to fixed
                                // values, which overwrites anything stored earlier.
                                preferenceManager.setNationality(0);
                                preferenceManager.setRegisteredMobileNumber("");
                                preferenceManager.setContactNumber("000000000");
                                preferenceManager.setRegionCode("000");
                                preferenceManager.setPassportNumber("DummyPassport");


                                // Credentials are stored and the login flag is set before
                                // listener.loginSuccess, so every preference write is finished
                                // before the activity is told.
                                preferenceManager.setUsernamePassword(email, password);
                                preferenceManager.login();
                                listener.loginSuccess();

                            }

                            @Override
                            public void fail(List<ErrorMessage> errors) {
                                // Both fail handlers read errors.get(0), so they need a non-empty
                                // list; an empty list would throw IndexOutOfBoundsException.
                                showProgress(false);
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("attemptRegistration")
                                        .putSuccess(false)
                                        .putCustomAttribute("error", errors.get(0).getMessageStr(activity)));
                                Toast.makeText(activity, errors.get(0).getMessageStr(activity), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void fail(List<ErrorMessage> errors) {
                        showProgress(false);
                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putSuccess(false)
                                .putMethod("attemptRegistration")
                                .putCustomAttribute("error", errors.get(0).getMessageStr(activity)));
                        Toast.makeText(activity, errors.get(0).getMessageStr(activity), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * Shows the progress UI and hides the Sing Up form.
     */
    void showProgress(final boolean show) {

        // Only one of the progress view and the form is visible at a time, and attemptRegistration
        // treats a visible form as meaning no request is running.
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            llSingUpForm.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            llSingUpForm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These run after onCreateView and before any user input can reach the handlers that use
        // them.
        activity = getActivity();
        preferenceManager = new PreferenceManager(activity);
        listener = (LoginFragment.LoginInteractionListener) activity;
        webRequest = new WebRequest(activity);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sinpup_btn_sign_up:
                attemptRegistration();
                break;
            case R.id.sinpup_txv_login_text:
                // The login text calls flipToSingUp on the hosting activity, which switches away
                // from this form.
                listener.flipToSingUp();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Translation runs only when focus leaves a field, and only the English name field is
        // handled.
        if (!hasFocus) {
            switch (view.getId()) {
                case R.id.sing_up_edt_name_en:
                    // translate the English name into the Arabic name field
                    String val = ((EditText) view).getText().toString().trim();
                    // The trimmed text is sent unchanged, so a name made only of spaces becomes
                    // empty and sends no request.
                    String urlEncodedStr = val;
                    if (urlEncodedStr != null && !urlEncodedStr.isEmpty()) {
                        webRequest.translateToArabic(urlEncodedStr, new WebRequest.WebCallBack() {
                            @Override
                            public void success(Object object) {

                                // Newline and carriage-return characters are removed so that a
                                // reply such as a name followed by "\r\n" fits the single-line
                                // field; the result replaces whatever is already in the Arabic
                                // field.
                                String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                                mEdtNameAr.setText(resultStr);

                            }

                            @Override
                            public void fail(List<ErrorMessage> errors) {
                                // no translation capability
                            }
                        });
                    }


                    break;
            }
        }
    }
}
