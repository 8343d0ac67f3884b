/*
 * Robolectric tests of the app's outer shell: the welcome screen that shows only until a
 * preference is written, the home dashboard with its background video and tiles, moving through
 * the side menu and back presses, and a push message turned into a notification. Each test builds
 * its activities through Robolectric and checks which screen is up by the tag of the fragment in
 * the main container. The helpers startMain, settle, next and menu are inherited, not defined
 * here. Shared Robolectric state, such as the media-player listeners and the notification manager,
 * is read only after the actions that fill it.
 */
package ae.zalratro.smarttraveler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ae.zalratro.smarttraveler.services.SDFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intro, the Home dashboard, the side menu and back, the visa-status push message. */
public class ShellTest extends AppTest {

    /**
     * Returns the fragment now in the main activity's container, so each check reads the screen's
     * tag rather than a view.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainactivity_fl_fragmentcontainer);
    }

    @Test
    public void introShowsOnlyOnTheFirstLaunch() {
        // The first build must stay open, show its sign-up button and store showIntro as false.
        // Because getBoolean is given a default of true, the last check fails if the key was never
        // written.
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(first.isFinishing());
        assertTrue(first.findViewById(R.id.btn_welcome_singup).isShown());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("showIntro", true));

        // A second build reads the stored false and finishes at once; next then expects
        // MainActivity to be the activity it started in its place.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(later.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void homeShowsTilesAndWidgetsAndOpensPlaces() throws Exception {
        // Every ShadowMediaPlayer created from here on is collected in players. The provider gives
        // each video source an empty MediaInfo, so the shadow can prepare it without real media.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = startMain();
        settle(200);
        // The app goes to the background and back: the video's surface goes and comes again.
        SurfaceHolder surface = ((SurfaceView) main.findViewById(R.id.sfviewBackVid)).getHolder();
        // The surface callbacks are replayed by hand. The first player must reach END once its
        // surface goes, and a second one is made for the new surface, so exactly two players
        // exist.
        main.surfaceCreated(surface);
        main.surfaceDestroyed(surface);
        main.surfaceCreated(surface);
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        Fragment home = shown(main);
        assertEquals("HomeFragment", home.getTag());
        // Home hosts three child fragments. dashboardTnCLL shows on home while mainContentBGIV
        // stays hidden.
        assertEquals(3, home.getChildFragmentManager().getFragments().size());
        assertTrue(main.findViewById(R.id.dashboardTnCLL).isShown());
        assertFalse(main.findViewById(R.id.mainContentBGIV).isShown());

        // The transportation tile replaces home with the transport screen, and dashboardTnCLL,
        // which belongs to the dashboard, is no longer shown.
        main.findViewById(R.id.transportationIV).performClick();
        settle(200);
        assertEquals("TransportistFragment", shown(main).getTag());
        assertFalse(main.findViewById(R.id.dashboardTnCLL).isShown());
    }

    @Test
    public void sideMenuReachesEachSectionAndBackGoesHomeThenExits() throws Exception {
        MainActivity main = startMain();
        settle(200);
        // Selecting android.R.id.home acts as the toolbar's menu button, which opens the
        // navigation drawer.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        View menu = main.findViewById(R.id.navigation_nv_menu);
        assertTrue(menu.isShown());

        // items and tags are paired by index: each menu entry must leave its fragment in the
        // container under the tag at the same position.
        int[] items = {R.id.nav_menu_aboutdubai, R.id.nav_menu_dubai_calendar, R.id.nav_menu_placetovisit,
                R.id.nav_menu_visas, R.id.nav_menu_transportation, R.id.nav_menu_faqs, R.id.nav_menu_settings};
        String[] tags = {"AboutDubaiFragment", "EventListFragment", "PlacesHomeFragment", "VisaFragment",
                "TransportistFragment", "FAQFragment", "SettingsFragment"};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            assertEquals(tags[i], shown(main).getTag());
        }

        // From a section, back returns to home and resets the action-bar title to the app name. On
        // home, the first back only shows the press-again toast, and the second one finishes the
        // activity.
        main.onBackPressed();
        settle(200);
        assertEquals("HomeFragment", shown(main).getTag());
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        main.onBackPressed();
        assertEquals(main.getString(R.string.mainactivity_backBtn_doubleclick_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // In Arabic the toolbar button opens the menu on the right.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(main.getString(R.string.preference_locale), "ar").commit();
        // The locale preference is written before a fresh MainActivity is built. The drawer then
        // opens on the right, and its item titles come from the Arabic resources.
        MainActivity arabic = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(200);
        shadowOf(arabic).clickMenuItem(android.R.id.home);
        NavigationView rightMenu = arabic.findViewById(R.id.navigation_nv_menu);
        assertTrue(rightMenu.isShown());
        assertEquals("التأشيرات", rightMenu.getMenu().findItem(R.id.nav_menu_visas).getTitle());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensVisaDetails() throws Exception {
        SDFirebaseMessagingService service = Robolectric.setupService(SDFirebaseMessagingService.class);
        // A message with a body becomes a posted notification whose text is that body and whose
        // content intent targets VisaDetailsActivity. The last check confirms that this intent can
        // really start the details screen.
        service.onMessageReceived(new RemoteMessage("visa-status", Collections.<String, String>emptyMap(), "Your visa is approved"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your visa is approved", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VisaDetailsActivity.class.getName(), opens.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(VisaDetailsActivity.class, opens).setup().get());

        // A message with data alone still becomes a notification.
        manager.cancelAll();
        // A message with no body and only data must still post exactly one notification; cancelAll
        // first makes the count cover only this message.
        service.onMessageReceived(new RemoteMessage("visa-status", Collections.singletonMap("appId", "1001"), null));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
