package ae.zalratro.smarttraveler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21-J30: the city content pages against the Contentful stand-in. */
public class CityContentTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String markdown(View root, int id) {
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutDubaiShowsThePageAndDialsAPhoneRow() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = startMain();
        menu(main, R.id.nav_menu_aboutdubai);
        long t0 = System.currentTimeMillis();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.txtPopulation).length() > 0);
        System.out.println("DEBUG took " + (System.currentTimeMillis() - t0));
        View page = main.getWindow().getDecorView();
        assertEquals("3331420", text(page, R.id.txtPopulation));
        assertEquals("4114 km2", text(page, R.id.txtArea));
        assertTrue(markdown(page, R.id.txtMessage).contains("<strong>United Arab Emirates</strong>"));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.vwPager)).getAdapter().getCount());

        page.findViewById(R.id.llFireLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:997", dial.getDataString());
    }
}
