package ae.zalratro.smarttraveler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ae.zalratro.smarttraveler.models.visa.Application;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;

import static org.junit.Assert.assertEquals;

/** J13 to J20: applications, the form, payment, details, re-upload, inquiry and drafts. */
public class VisasTest extends AppTest {
    private static final String PASSWORD = "Secret123A";

    /**
     * The visas screen of a user who applied earlier elsewhere (stubs/data/applications.json):
     * registered once with that email, then logged in through the side-menu header.
     */
    private static MainActivity visas(String email) throws Exception {
        final boolean[] answered = {false};
        new WebRequest(RuntimeEnvironment.getApplication()).register("Demo User", "مستخدم", email, PASSWORD, new WebRequest.WebCallBack() {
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
        MainActivity main = startMain();
        main.findViewById(R.id.login_btn_login).performClick();
        LoginSingUpActivity screen = next(LoginSingUpActivity.class);
        ((EditText) screen.findViewById(R.id.username)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(PASSWORD);
        screen.findViewById(R.id.login_button).performClick();
        waitFor(screen::isFinishing);
        menu(main, R.id.nav_menu_visas);
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return main;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheApplicationsWithTheirStatus() throws Exception {
        MainActivity main = visas("huda@mock-api.example");
        RecyclerView list = main.findViewById(R.id.list);
        settle(200);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row, R.id.txv_status) + " | " + text(row, R.id.txv_reference_number) + " | " + text(row, R.id.txv_applicant_name));
        }
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** The row of the listed application with this id, scrolled into view. */
    private static View row(RecyclerView list, long appId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((Application) row.getTag()).getAppId() == appId) {
                return row;
            }
        }
        throw new AssertionError("no row for " + appId);
    }

    @Test
    public void scratchReuse() throws Exception {
        MainActivity main = visas("huda@mock-api.example");
        RecyclerView list = main.findViewById(R.id.list);
        row(list, 1001).findViewById(R.id.imgVisaReuse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.lstVisaOptions);
        options.performItemClick(null, 0, 0);
        CreateNewVisaActivity form = next(CreateNewVisaActivity.class);
        waitFor(() -> form.adapter.getCount() == 8);
        settle(300);
        for (int step = 1; step <= 6; step++) {
            View page = form.adapter.getItem(step - 1).getView();
            System.out.println("step " + step + " page=" + form.viewPager.getCurrentItem() + " view=" + (page != null));
            if (page != null) dump(page);
            if (step == 3) pick(page.findViewById(R.id.edtDateOfArrival), 10);
            int next = form.getResources().getIdentifier("btnNext" + step, "id", form.getPackageName());
            if (page != null && page.findViewById(next) != null) {
                page.findViewById(next).performClick();
                settle(500);
            }
        }
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> form.viewPager.getCurrentItem() == 6);
        dump(form.adapter.getItem(6).getView());
    }

    private static void pick(View field, int days) {
        field.performClick();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void dump(View v) {
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        } else if (v instanceof TextView && v.getId() != View.NO_ID) {
            System.out.println("  " + v.getResources().getResourceEntryName(v.getId()) + " = " + ((TextView) v).getText());
        }
        if (v instanceof android.support.design.widget.TextInputLayout && ((android.support.design.widget.TextInputLayout) v).getError() != null) {
            System.out.println("  ERROR " + v.getResources().getResourceEntryName(v.getId()) + ": " + ((android.support.design.widget.TextInputLayout) v).getError());
        }
    }
}
