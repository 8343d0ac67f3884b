package ae.zalratro.smarttraveler;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.concurrent.Callable;

import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users do: from the launcher, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
// Conscrypt as the first security provider breaks the JDK's TLS that the stand-in server uses.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    public static final String PASSWORD = "Secret123A";


    @BeforeClass
    public static void startServers() throws Exception {
        StandInServer.start();
    }

    /** Runs the UI thread until the condition holds; the app's calls answer on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the UI thread for a while, for work that shows nothing to wait on. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the app asked for last, as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new user's way in: the intro, then Skip. */
    public static MainActivity startMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_skip).performClick();
        return next(MainActivity.class);
    }

    /** Registers the user through the app's own client and waits for the answer, a refusal too. */
    public static void register(String email, String nameEn, String nameAr) throws Exception {
        final boolean[] answered = {false};
        new WebRequest(RuntimeEnvironment.getApplication()).register(nameEn, nameAr, email, PASSWORD, new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                answered[0] = true;
            }

            @Override
            public void fail(List<ErrorMessage> errors) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);
    }

    /** MainActivity with the user logged in through the side-menu header. */
    public static MainActivity loggedIn(String email) throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.login_btn_login).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);
        ((EditText) screen.findViewById(R.id.username)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(PASSWORD);
        screen.findViewById(R.id.login_button).performClick();
        waitFor(screen::isFinishing);
        waitFor(() -> !((TextView) main.findViewById(R.id.navheader_tv_username)).getText().toString().isEmpty());
        return main;
    }

    /** Taps an item of the side menu. */
    public static void menu(MainActivity activity, int itemId) throws InterruptedException {
        View sideMenu = activity.findViewById(R.id.navigation_nv_menu);
        ((NavigationView) sideMenu).getMenu().performIdentifierAction(itemId, 0);
        settle(100);
    }
}
