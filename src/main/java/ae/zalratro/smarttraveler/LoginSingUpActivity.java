package ae.zalratro.smarttraveler;

import ae.zalratro.smarttraveler.fragments.LoginFragment;
import ae.zalratro.smarttraveler.fragments.SingUpFragment;

import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the log-in face or the sign-up face ("is_login_screen") and flips between them. With
 * "redirect_to_main", as from the intro, MainActivity follows a login and a back press.
 */
public class LoginSingUpActivity extends BaseActivity implements LoginFragment.LoginInteractionListener {

    private boolean isLoginScreen;
    private boolean redirectToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sing_up);
        isLoginScreen = getIntent().getBooleanExtra("is_login_screen", true);
        redirectToMain = getIntent().getBooleanExtra("redirect_to_main", false);
        if (savedInstanceState == null) {
            showFace();
        } else {
            isLoginScreen = savedInstanceState.getBoolean("is_login_screen", isLoginScreen);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_login_screen", isLoginScreen);
    }

    // The log-in face is a support fragment and the sign-up face a framework one, so each face
    // is put in place by its own manager and the other one taken out.
    private void showFace() {
        if (isLoginScreen) {
            android.app.Fragment singUp = getFragmentManager().findFragmentById(R.id.login_sing_up_container);
            if (singUp != null) {
                getFragmentManager().beginTransaction().remove(singUp).commit();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_sing_up_container, new LoginFragment()).commit();
        } else {
            android.support.v4.app.Fragment login = getSupportFragmentManager().findFragmentById(R.id.login_sing_up_container);
            if (login != null) {
                getSupportFragmentManager().beginTransaction().remove(login).commit();
            }
            getFragmentManager().beginTransaction()
                    .replace(R.id.login_sing_up_container, new SingUpFragment()).commit();
        }
    }

    @Override
    public void loginSuccess() {
        setResult(RESULT_OK);
        leave();
    }

    @Override
    public void flipToSingUp() {
        isLoginScreen = !isLoginScreen;
        showFace();
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        if (redirectToMain) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
