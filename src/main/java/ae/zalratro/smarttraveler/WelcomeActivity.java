/*
 * Shows the welcome screen: a logo animation plays, a background video loops on a SurfaceView, and
 * three buttons lead to login, sign-up or straight to MainActivity. The video file is the day or
 * night variant, chosen from the UI night mode. A "showIntro" preference, which defaults to true,
 * is set to false on the first visit, so later launches jump directly to MainActivity. Playback
 * follows the surface and the lifecycle: surfaceCreated builds and prepares a MediaPlayer,
 * onPrepared starts it looping, onPause releases it, and onResume rebuilds it if the surface is
 * still valid.
 */
package ae.zalratro.smarttraveler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, Animation.AnimationListener {

    private Button loginButton;
    private Button skipButton;
    private Button signUpButton;
    private LinearLayout controlsLL;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private ImageView logoIV;
    private Animation loginButtonAnim;
    private Animation controlsAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is started before the layout is inflated, so failures during setup are
        // reported too.
        Fabric.with(getApplicationContext(), new Crashlytics());         // Fabric initiate code

        setContentView(R.layout.activity_welcome);

        loginButton = (Button) findViewById(R.id.login_btn_login);
        skipButton = (Button) findViewById(R.id.btn_welcome_skip);
        signUpButton = (Button) findViewById(R.id.btn_welcome_singup);
        controlsLL = (LinearLayout) findViewById(R.id.controlsLL);

        Animation logoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_in);
        controlsAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_controls);
        // The activity listens to the controls animation only; the logo and login animations have
        // no listener.
        controlsAnim.setAnimationListener(this);
        loginButtonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        logoIV = (ImageView) findViewById(R.id.imv_logo);
        logoIV.setAnimation(logoAnim);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Because the default is true, a missing key (the first launch) shows the intro.
        boolean showIntro = prefs.getBoolean("showIntro", true);
        // Show the intro only the first time
        if (!showIntro) {
            // skipToHome finishes the activity but does not return, so the rest of onCreate still
            // runs and the listeners below are still attached.
            skipToHome();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("showIntro", false);
            // commit() writes synchronously, so the flag is stored before the user can leave this
            // screen.
            editor.commit();
        }
        skipButton = (Button) findViewById(R.id.btn_welcome_skip);
        signUpButton = (Button) findViewById(R.id.btn_welcome_singup);
        loginButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);

    }

    void skipToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // finish() removes the welcome screen, so pressing back in MainActivity does not return
        // here.
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_btn_login:
                // Login and sign-up open the same activity; "is_login_screen" picks which form it
                // shows, and both pass "redirect_to_main" as true.
                Intent inLogin = new Intent(this, LoginSingUpActivity.class);
                inLogin.putExtra("is_login_screen", true);
                inLogin.putExtra("redirect_to_main", true);
                startActivity(inLogin);
                finish();
                break;
            case R.id.btn_welcome_skip:
                skipToHome();
                break;
            case R.id.btn_welcome_singup:
                Intent intent = new Intent(this, LoginSingUpActivity.class);
                intent.putExtra("is_login_screen", false);
                intent.putExtra("redirect_to_main", true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A new player is built on each surface creation; onPause releases the previous one and
        // sets it to null, which is what onResume checks.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AssetFileDescriptor afd = null;
        try {
            // The night variant is used only when the configuration's night bits say yes;
            // otherwise the day video plays.
            if (!isNightModeOn()) {
                afd = getResources().openRawResourceFd(R.raw.day);
            } else {
                afd = getResources().openRawResourceFd(R.raw.night);
            }
            if (afd != null) {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // The descriptor can be closed as soon as setDataSource returns, since the player
                // has already taken what it needs.
                afd.close();
                // prepare() blocks until the player is ready; playback itself starts in
                // onPrepared.
                mMediaPlayer.prepare();
            }
        } catch (IOException e) {
            // On an IOException the player stays unprepared and no video plays; the screen still
            // works.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) { }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        // Looping keeps the background video running for as long as the screen stays in the
        // foreground.
        mMediaPlayer.setLooping(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause, so no decoder is held while the screen is in the
        // background.
        releaseMediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is rebuilt only when none exists and the surface is already valid. For
        // example, on return from the background onPause has nulled the player and the kept
        // surface is valid, so the player is rebuilt here. If the surface is not ready yet, the
        // surfaceCreated callback builds the player later instead.
        if (mMediaPlayer == null && mSurfaceHolder != null
                && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
            surfaceCreated(mSurfaceHolder);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, detaches the surface callback and clears the animation listener, so
        // neither the holder nor the animation keeps a reference to this activity.
        releaseMediaPlayer();
        mSurfaceView = null;
        if (mSurfaceHolder != null)
            mSurfaceHolder.removeCallback(this);
        mSurfaceHolder = null;
        if (controlsAnim != null)
            controlsAnim.setAnimationListener(null);
        controlsAnim = null;
        loginButtonAnim = null;
        loginButton = null;
        skipButton = null;
        signUpButton = null;
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isNightModeOn() {
        boolean NIGHT_MODE_ON = false;
        // Returns true only when the masked uiMode equals UI_MODE_NIGHT_YES, the same test the
        // inquiry screen uses.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                NIGHT_MODE_ON = true;
                break;
        }
        return NIGHT_MODE_ON;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == controlsAnim) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
