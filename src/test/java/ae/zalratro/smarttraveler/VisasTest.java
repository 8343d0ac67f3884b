/*
 * Robolectric tests of the visa screens against fixed per-user data: the list of a user's
 * applications with status icons, texts and colours; the eight-step application form with its
 * per-step checks, document uploads, fees and payment; the details, re-upload and inquiry screens;
 * and saving and reloading a draft. A custom ImageDecoder shadow registered through @Config lets
 * ImageView show picked files. Private helpers drive the UI. visas logs a user in and opens the
 * list, row finds a row by application id, form waits for the form's eight pages, pick answers
 * date pickers, and upload fakes a gallery pick. idle runs the main looper so posted work lands
 * before the next assertion.
 */
package ae.zalratro.smarttraveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.models.Document;
import ae.zalratro.smarttraveler.models.FormCities;
import ae.zalratro.smarttraveler.models.FormSponsorRelation;
import ae.zalratro.smarttraveler.models.visa.Application;
import ae.zalratro.smarttraveler.network.DraftApplicationNetworkUtils;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.utils.country_selector.ChooseCountryActivity;
import ae.zalratro.smarttraveler.utils.countryAutoComplete.CountryAutoCompleteTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visa screens. Users who applied earlier elsewhere are those of stubs/data/applications.json: huda
 * (approved 1001, in progress 1002, documents required 1003, rejected 1004) and omar (2001 asks for
 * a document).
 */
@Config(shadows = VisasTest.FileImageDecoder.class)
public class VisasTest extends AppTest {
    /** Robolectric's image decoder lacks the file entry of API 34 that ImageView.setImageURI takes for a file. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * On API 34 and later, a decoder for a file is created from a file descriptor. This routes
         * that call to the stream overload of nCreate, reading the descriptor through a
         * FileInputStream with a 4096-byte scratch buffer.
         */
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
                throws IOException {
            return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
        }
    }

    private static final String HUDA = "huda@mock-api.example";
    private static final String OMAR = "omar@mock-api.example";
    /**
     * The Next buttons of the form's eight pages, indexed by step minus one, so step 1 uses index
     * 0.
     */
    private static final int[] NEXT = {R.id.btnNext1, R.id.btnNext2, R.id.btnNext3, R.id.btnNext4, R.id.btnNext5,
            R.id.btnNext6, R.id.btnNext7, R.id.btnNext8};

    /** The visas screen of that user, registered (once) and logged in through the side-menu header. */
    private static MainActivity visas(String email) throws Exception {
        register(email, "Demo", "تجربة");
        MainActivity main = loggedIn(email);
        menu(main, R.id.nav_menu_visas);
        // The list loads asynchronously. Waiting until the progress bar is gone makes sure rows
        // exist before row looks for them.
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return main;
    }

    /** The row of the listed application with this id, scrolled into view. */
    private static View row(MainActivity main, long appId) {
        // A RecyclerView binds holders only for laid-out positions. So each position is scrolled
        // to, and the list is measured and laid out at a fixed 480 by 800, before its holder is
        // read; without that, rows off screen would have no holder.
        RecyclerView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row carries its Application as its view tag, which is how rows are matched to
            // ids. An id not in the adapter ends in the AssertionError below.
            if (((Application) row.getTag()).getAppId() == appId) {
                return row;
            }
        }
        throw new AssertionError("no row for " + appId);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looks up through the decor view, so one lookup serves both activities and plain views.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** Runs the UI thread, frames and posted work included. */
    private static void idle() {
        // Advances the paused main looper by 100 ms of virtual time, running everything due in
        // that span, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks the date that many days from today in the field's date picker. */
    private static void pick(View field, int days) {
        // A negative count picks a past date; for example, -30 picks the day thirty days before
        // today.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        pick(field, date);
    }

    private static void pick(View field, Calendar date) {
        // The click must open a DatePickerDialog as the latest dialog, or the cast fails.
        // Calendar.MONTH and updateDate are both zero-based, so the month passes through
        // unchanged. The date reaches the field only on the positive button, and idle then lets
        // the listener run.
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String message() {
        // String.valueOf turns a null message into "null", so the tests' literal.equals(message())
        // checks just give false until the expected text appears.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The form that the app opened, once its steps are there. */
    private static CreateNewVisaActivity form() throws Exception {
        // next takes the form the app just started. Its adapter fills its steps asynchronously, so
        // the helper waits until all eight exist before a test reads any page.
        CreateNewVisaActivity form = next(CreateNewVisaActivity.class);
        waitFor(() -> form.adapter.getCount() == 8);
        idle();
        return form;
    }

    private static View page(CreateNewVisaActivity form, int step) {
        // Steps are numbered from 1 as on screen, while the adapter is zero-based, so step 3 is
        // item 2.
        return form.adapter.getItem(step - 1).getView();
    }

    private static void next(CreateNewVisaActivity form, int step) {
        // Each Next button lives on its own page and is looked up through NEXT. The Previous
        // buttons are instead looked up on the activity, as prev does.
        page(form, step).findViewById(NEXT[step - 1]).performClick();
        idle();
    }

    private static void prev(CreateNewVisaActivity form, int button) {
        form.findViewById(button).performClick();
        idle();
    }

    private static String error(View page, int layout) {
        // Gives the TextInputLayout's error as a String, or null when it has none, so tests can
        // compare it with a resource string.
        CharSequence error = ((android.support.design.widget.TextInputLayout) page.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /** Steps 1 to 6 as filled in, an arrival date in ten days, then the confirmed review. */
    private static void throughTheSteps(CreateNewVisaActivity form) throws Exception {
        // Only step 3 needs new input here, an arrival date ten days ahead; the other steps keep
        // their prefilled values.
        for (int step = 1; step <= 6; step++) {
            if (step == 3) {
                pick(page(form, 3).findViewById(R.id.edtDateOfArrival), 10);
            }
            next(form, step);
        }
        // After step 6 a confirmation dialog appears. Once it is confirmed, the pager reaching
        // index 6, the seventh page, shows that the steps were accepted.
        clickPositive();
        waitFor(() -> form.viewPager.getCurrentItem() == 6);
    }

    /** Uploads a picture from the gallery for this document row. */
    private static void upload(Activity activity, View row) throws Exception {
        // The permission is granted before the click, so the app's check for it is already met
        // when the upload starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        row.findViewById(R.id.btn_upload_doc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // A real 48 by 64 JPEG is written to the cache, so the returned Uri points at a file that
        // the FileImageDecoder shadow can decode.
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is delivered as a result carrying the file's Uri.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The row's Document gets a new id once the upload answer arrives. Taking the old id first
        // lets the wait tell a fresh upload from a row that already had an id.
        String before = ((Document) row.getTag()).getDocId();
        waitFor(() -> ((Document) row.getTag()).getDocId() != null && !((Document) row.getTag()).getDocId().equals(before));
    }

    private static void uploadRequired(CreateNewVisaActivity form) throws Exception {
        LinearLayout rows = page(form, 7).findViewById(R.id.llReqDocs);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows whose Document is marked required are uploaded; optional ones are left
            // alone.
            if (((Document) rows.getChildAt(i).getTag()).isRequired()) {
                upload(form, rows.getChildAt(i));
            }
        }
    }

    /**
     * Checks a row's status three ways: the drawable resource its icon was created from, the
     * status text, and the text colour resolved with no theme.
     */
    private static void status(MainActivity main, long appId, int icon, int text, int colour) {
        View row = row(main, appId);
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(text), text(row, R.id.txv_status));
        assertEquals(main.getResources().getColor(colour, null), ((TextView) row.findViewById(R.id.txv_status)).getCurrentTextColor());
    }

    @Test
    public void listShowsEachApplicationWithItsStatusAndOpensIt() throws Exception {
        MainActivity guest = startMain();
        menu(guest, R.id.nav_menu_visas);
        // A guest who has not logged in gets the empty-list view.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.ll_empty_list_view).getVisibility());

        MainActivity main = visas(HUDA);
        assertEquals("Application No. 1001", text(row(main, 1001), R.id.txv_reference_number));
        assertEquals("Huda Salem", text(row(main, 1001), R.id.txv_applicant_name));
        status(main, 1001, R.drawable.ic_visa_approved, R.string.application_status_approved, R.color.text_green);
        status(main, 1002, R.drawable.ic_visa_progress, R.string.application_status_in_progress, R.color.text_blue);
        status(main, 1003, R.drawable.ic_visa_doc, R.string.application_status_document_required, R.color.text_orange);
        status(main, 1004, R.drawable.ic_visa_reject, R.string.application_status_rejected, R.color.text_red);

        // An approved row opens VisaDetailsActivity with status code 5 in its extras. The
        // documents-required row opens ReuploadDocumentActivity with its application id instead.
        row(main, 1001).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(VisaDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra(VisaDetailsActivity.KEY_APPLN_STATUS_CODE, 0));
        row(main, 1003).performClick();
        Intent reupload = shadowOf(main).getNextStartedActivity();
        assertEquals(ReuploadDocumentActivity.class.getName(), reupload.getComponent().getClassName());
        assertEquals(1003, reupload.getLongExtra(ReuploadDocumentActivity.APPLICATION_ID, 0));
    }

    @Test
    public void reuseFillsTheFormAndEachStepChecksItsFields() throws Exception {
        MainActivity main = visas(HUDA);
        // The reuse icon opens a dialog of options; its first item starts a new form prefilled
        // from this application.
        row(main, 1001).findViewById(R.id.imgVisaReuse).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstVisaOptions)).performItemClick(null, 0, 0);
        CreateNewVisaActivity form = form();
        assertEquals("GCC Residents", text(page(form, 1), R.id.edtVisaType));
        assertEquals("Huda Salem", text(page(form, 1), R.id.edtSponsorFullName));
        next(form, 1);

        // Clearing a required field and pressing Next sets the required-field error on its
        // TextInputLayout.
        type(page(form, 2).findViewById(R.id.edtAddress), "");
        next(form, 2);
        assertEquals(form.getString(R.string.field_required), error(page(form, 2), R.id.tilAddress));
        type(page(form, 2).findViewById(R.id.edtAddress), "Jabal Amman, Amman");
        // A permit that ends on the 31st keeps that day, though six months earlier has none.
        pick(page(form, 2).findViewById(R.id.edtDateOfExpiry), new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) + 2, Calendar.AUGUST, 31));
        next(form, 2);
        // The check reads the stored application rather than the field, so it catches a day lost
        // in the stored Calendar.
        assertEquals(31, form.visaApplication.getDateOfExpiry().get(Calendar.DAY_OF_MONTH));

        assertEquals("Saudi Arabia", text(page(form, 3), R.id.edtTravelingFrom));
        // With no arrival date picked, Next sets the date error on the arrival field.
        next(form, 3);
        assertEquals(form.getString(R.string.create_gcc_visa_personal_date_validation), error(page(form, 3), R.id.tilDateOfArrival));
        pick(page(form, 3).findViewById(R.id.edtDateOfArrival), 120);
        next(form, 3);

        assertEquals("N1234567", text(page(form, 4), R.id.edtPassportNumber));
        // A passport expiring in 90 days fails the on-screen validity check; one expiring in 240
        // days passes that step.
        pick(page(form, 4).findViewById(R.id.edtDateOfExpiry), 90);
        next(form, 4);
        assertEquals(form.getString(R.string.validation_error_expiry_date_validity), error(page(form, 4), R.id.tilDateOfExpiry));
        pick(page(form, 4).findViewById(R.id.edtDateOfExpiry), 240);
        next(form, 4);

        page(form, 5).findViewById(R.id.edtPersonalNationality).performClick();
        // The intent is only peeked so it can be matched with the chooser's result later; next
        // then builds the chooser from it.
        Intent asked = shadowOf(form).peekNextStartedActivity();
        ChooseCountryActivity chooser = next(ChooseCountryActivity.class);
        // Typing the text and idling filters the country list down to one entry, which is then
        // picked.
        type(chooser.findViewById(R.id.edtSearchCountry), "Egy");
        idle();
        ListView countries = chooser.findViewById(R.id.lstCountries);
        assertEquals(1, countries.getAdapter().getCount());
        countries.performItemClick(null, 0, 0);
        // The chooser's result intent is delivered back to the form under the original request.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Egypt", text(page(form, 5), R.id.edtPersonalNationality));
        next(form, 5);

        assertEquals("Egypt", text(page(form, 6), R.id.txvNationality));
        // Arrival is 120 days out and the passport expires at day 240. Six months after arrival is
        // about day 302, past the expiry, so the confirmation is answered with a refusal.
        next(form, 6);
        clickPositive();
        // The stand-in wants the passport valid six months after arrival, not only after today.
        waitFor(() -> "The passport must be valid for six months after arrival".equals(message()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Stepping back twice from page 6, through the form's own Previous buttons, reaches page
        // 4.
        prev(form, R.id.btnPrev6);
        prev(form, R.id.btnPrev5);
        // Back on a page the pager had let go of, the passport's country is still there.
        assertEquals("Jordan", text(page(form, 4), R.id.edtCountryOfIssue));
        // The passport goes as issued in Jordan, not in the new nationality.
        assertEquals(((Country) page(form, 4).findViewById(R.id.edtCountryOfIssue).getTag()).getCode(),
                form.visaApplication.getRequestJSONObject().getJSONObject("passportDetails").getLong("passportIssuedCountry"));
        // An expiry 3000 days out clears both the on-screen check and the six-months-after-arrival
        // check, so the steps are confirmed again.
        pick(page(form, 4).findViewById(R.id.edtDateOfExpiry), 3000);
        next(form, 4);
        next(form, 5);
        next(form, 6);
        clickPositive();
        waitFor(() -> form.viewPager.getCurrentItem() == 6);

        next(form, 7);
        // Next on the documents page without any uploads only shows the required-document toast.
        // After uploadRequired, the pager moves to index 7, the fees page.
        assertEquals(form.getString(R.string.create_gcc_visa_document_error_required), ShadowToast.getTextOfLatestToast());
        uploadRequired(form);
        next(form, 7);
        waitFor(() -> form.viewPager.getCurrentItem() == 7);
        LinearLayout fees = page(form, 8).findViewById(R.id.tblFees);
        // The fees table has four rows: the visa fee first, and the fourth row carrying the amount
        // 120.00 AED.
        assertEquals(4, fees.getChildCount());
        assertEquals("Visa fee", text(fees.getChildAt(0), R.id.txvTitle));
        assertEquals("120.00 AED", text(fees.getChildAt(3), R.id.txvAmount));

        // The sponsor type and the emirate keep their own lists through a parcel.
        Parcel parcel = Parcel.obtain();
        // Both objects are written, the position is rewound to 0, and they are read back in the
        // same order; any other order, or no rewind, would read the wrong bytes.
        parcel.writeParcelable(form.visaApplication.getSponsorType(), 0);
        parcel.writeParcelable(form.visaApplication.getStayInEmirate(), 0);
        parcel.setDataPosition(0);
        FormSponsorRelation sponsorType = parcel.readParcelable(FormSponsorRelation.class.getClassLoader());
        FormCities emirate = parcel.readParcelable(FormCities.class.getClassLoader());
        assertEquals(form.visaApplication.getSponsorType().getRelationshipList().size(), sponsorType.getRelationshipList().size());
        assertEquals(form.visaApplication.getStayInEmirate().getCities().get(0).getName("en"), emirate.getCities().get(0).getName("en"));
    }

    @Test
    public void detailsShowTheApplicationAndItsStatus() throws Exception {
        MainActivity main = visas(HUDA);
        row(main, 1001).performClick();
        VisaDetailsActivity details = next(VisaDetailsActivity.class);
        // Details load asynchronously, and llContent becomes visible once they are in.
        waitFor(() -> details.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.application_status_approved), text(details, R.id.visaDetailsStatusTV));
        assertEquals("1001", text(details, R.id.visaActiveApplnIdTV));
        assertEquals("Huda Salem", text(details, R.id.visaFullnameTv));
        assertEquals("Jordan", text(details, R.id.visaNationalityTv));
        assertEquals("N1234567", text(details, R.id.visaPassportTv));
        assertEquals("14-06-1988", text(details, R.id.visaDOBTv));
        assertEquals("09-01-2034", text(details, R.id.visaValidity));
        assertEquals("GCC Residents", text(details, R.id.visaTypeTv));
        // An approved application offers reapply and hides the document re-upload button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.visaReApplyBtn).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.visaReuploadDocumentBtn).getVisibility());

        // A details screen left before its answers come lets them go.
        row(main, 1002).performClick();
        // The activity is torn down straight after setup, and settle then lets its pending answers
        // arrive after it is gone; the test passes if nothing throws.
        Robolectric.buildActivity(VisaDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        settle(1000);
    }

    private static String location(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off, so the 302 and its Location header can be read. That location
        // is the answer the payment page gives on its own.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** The payment page's answer, as the page's web view would hand it over, returned to the form. */
    private static void pay(CreateNewVisaActivity form, String answer) throws Exception {
        // Next on the fees page starts PaymentActivity. The intent is peeked so the payment's
        // result can be handed back to the form under it.
        next(form, 8);
        Intent asked = shadowOf(form).peekNextStartedActivity();
        PaymentActivity payment = next(PaymentActivity.class);
        WebView page = payment.findViewById(R.id.webPayment);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(form.getVisaApplication().getPaymentUrl(), url);
        // The answer URL goes through the web view client's shouldOverrideUrlLoading, as a
        // redirect from the page would. A null answer means the payment URL's own redirect is
        // used.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer == null ? location(url) : answer);
        assertTrue(payment.isFinishing());
        // The payment screen must have finished itself; its result code is then delivered to the
        // form.
        shadowOf(form).receiveResult(asked, shadowOf(payment).getResultCode(), null);
    }

    @Test
    public void reapplyFromDetailsThenOnlyAPaidAnswerEndsTheForm() throws Exception {
        MainActivity main = visas(HUDA);
        row(main, 1001).performClick();
        VisaDetailsActivity details = next(VisaDetailsActivity.class);
        waitFor(() -> details.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.visaReApplyBtn).performClick();
        CreateNewVisaActivity form = form();
        // Reapply prefills the form, including the mobile number on step 2.
        assertEquals("Huda Salem", text(page(form, 1), R.id.edtSponsorFullName));
        assertEquals("501234567", text(page(form, 2), R.id.edtMobileNumber));
        throughTheSteps(form);
        uploadRequired(form);
        next(form, 7);
        waitFor(() -> form.viewPager.getCurrentItem() == 7);

        // The billing stand-in takes no money: its page ends unpaid and the form stays.
        pay(form, null);
        // After the unpaid answer the form stays open; only the paid answer finishes it.
        assertFalse(form.isFinishing());
        pay(form, "https://mock-api.example/payment/result?status=paid");
        assertTrue(form.isFinishing());
    }

    @Test
    public void reuploadSendsTheMissingDocumentThenAsksForFeedback() throws Exception {
        MainActivity main = visas(OMAR);
        row(main, 2001).performClick();
        Intent asked = shadowOf(main).peekNextStartedActivity();
        ReuploadDocumentActivity screen = next(ReuploadDocumentActivity.class);
        waitFor(() -> screen.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        // The remarks show the reason. The first document row has no upload button, and the second
        // says the document is missing.
        assertEquals("Please add the proof of relationship.", text(screen, R.id.txvRemarks));
        LinearLayout rows = screen.findViewById(R.id.llReqDocs);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_upload_doc).getVisibility());
        assertEquals("The document is missing", text(rows.getChildAt(1), R.id.txvDocumentDesc));

        // Submitting before the missing document is uploaded only shows the required-document
        // toast.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(screen.getString(R.string.create_gcc_visa_document_error_required), ShadowToast.getTextOfLatestToast());
        upload(screen, rows.getChildAt(1));
        screen.findViewById(R.id.btnSubmit).performClick();
        // feedback_dialog is set once the upload is accepted, together with the success toast.
        waitFor(() -> screen.feedback_dialog != null);
        assertEquals(screen.getString(R.string.uploaded_successful_text), ShadowToast.getTextOfLatestToast());

        // The feedback page shows once loaded; closing it ends the screen.
        screen.feedback_dialog.create();
        WebView feedback = screen.feedback_dialog.findViewById(R.id.wvFeedback);
        // The loaded feedback URL must answer 200. The shadow web view loads nothing, so
        // onPageFinished is called by hand.
        assertEquals(200, ((HttpURLConnection) new URL(shadowOf(feedback).getLastLoadedUrl()).openConnection()).getResponseCode());
        shadowOf(feedback).getWebViewClient().onPageFinished(feedback, shadowOf(feedback).getLastLoadedUrl());
        assertTrue(screen.feedback_dialog.isShowing());
        // Dismissing the dialog must finish the screen.
        screen.feedback_dialog.dismiss();
        idle();
        assertTrue(screen.isFinishing());

        // The screen's result is handed back to the list, whose row for 2001 must then come to
        // show in progress.
        shadowOf(main).receiveResult(asked, shadowOf(screen).getResultCode(), null);
        waitFor(() -> main.getString(R.string.application_status_in_progress).equals(text(row(main, 2001), R.id.txv_status)));
    }

    /** The inquiry form on the visas screen, filled in and sent. */
    private static VisaEnqiryActivity inquire(String passport, int daysSinceBirth, String country) throws Exception {
        MainActivity main = startMain();
        menu(main, R.id.nav_menu_visas);
        main.findViewById(R.id.btn_visa_enquiry).performClick();
        VisaEnqiryActivity inquiry = next(VisaEnqiryActivity.class);
        type(inquiry.findViewById(R.id.edtPassportNumber), passport);
        // The birth date is picked daysSinceBirth days before today.
        pick(inquiry.findViewById(R.id.edtDateOfBirth), -daysSinceBirth);
        CountryAutoCompleteTextView nationality = inquiry.findViewById(R.id.edtSponsorNationality);
        // The field gets focus before typing so it filters, and the wait needs exactly one
        // suggestion.
        nationality.requestFocus();
        type(nationality, country);
        waitFor(() -> nationality.getAdapter().getCount() == 1);
        // The first suggestion is tapped, as in the drop-down list on the same adapter.
        ListView suggestions = new ListView(inquiry);
        suggestions.setAdapter(nationality.getAdapter());
        // The listener receives a throwaway ListView on the same adapter, so position 0 resolves
        // to that single suggestion.
        nationality.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        inquiry.findViewById(R.id.btn_visa_enquiry).performClick();
        return inquiry;
    }

    private static int daysSince(int year, int month, int day) {
        Calendar then = Calendar.getInstance();
        // month is 1-based here and shifted to Calendar's zero-based month, while the time of day
        // stays the current one.
        then.set(year, month - 1, day);
        // The gap is divided by 86400000 ms per day and rounded, so 10.6 days counts as 11, and an
        // hour gained or lost to daylight saving does not change the count. A date after today
        // gives a negative result, so its negation picks forward.
        return (int) Math.round((System.currentTimeMillis() - then.getTimeInMillis()) / 86400000.0);
    }

    @Test
    public void inquiryFindsTheVisaOfTheChosenEntryDate() throws Exception {
        VisaEnqiryActivity inquiry = inquire("k7654321", daysSince(1985, 9, 2), "India");
        // The entry-date dialog appears once the inquiry is sent. Submitting it with no date sets
        // field_required on the EditText itself.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtDateOfEntry) != null);
        Dialog entry = ShadowDialog.getLatestDialog();
        entry.findViewById(R.id.btnSubmit).performClick();
        assertEquals(inquiry.getString(R.string.field_required), ((EditText) entry.findViewById(R.id.edtDateOfEntry)).getError().toString());
        // Once an entry date is picked and submitted, the found visa's name, number, status and
        // formatted entry date fill the inquiry screen.
        pick(entry.findViewById(R.id.edtDateOfEntry), -daysSince(2026, 12, 5));
        entry.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Ravi Menon", text(inquiry.findViewById(R.id.llVisaInqFullName), R.id.txtVisaInquiryValue));
        assertEquals("2012026108811", text(inquiry, R.id.txtVisaNumber));
        assertEquals("Entered the country", text(inquiry, R.id.txtVisaStatus));
        assertEquals("05 Dec 2026", text(inquiry, R.id.txtEntryDateValue));
    }

    @Test
    public void aTurnedInquiryScreenKeepsOneForm() throws Exception {
        MainActivity main = startMain();
        menu(main, R.id.nav_menu_visas);
        main.findViewById(R.id.btn_visa_enquiry).performClick();
        ActivityController<VisaEnqiryActivity> inquiry = Robolectric.buildActivity(VisaEnqiryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().recreate();
        assertEquals(1, inquiry.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void inquiryThatFindsNothingSaysSo() throws Exception {
        inquire("X0000000", daysSince(1985, 9, 2), "India");
        waitFor(() -> "No visa was found for these details".equals(message()));

        // A form left before the answer comes shows nothing.
        VisaEnqiryActivity left = inquire("X0000000", daysSince(1985, 9, 2), "India");
        // The form's fragment is removed with commitNow before the answer arrives. settle then
        // lets the late answer come in, and the test passes if nothing throws.
        left.getSupportFragmentManager().beginTransaction().remove(left.getSupportFragmentManager().getFragments().get(0)).commitNow();
        settle(1000);
    }

    @Test
    public void draftIsSavedAndReloadedAndDraftsAreReadFromTheServerElseTheAsset() throws Exception {
        MainActivity main = visas(HUDA);
        row(main, 1001).findViewById(R.id.imgVisaReuse).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstVisaOptions)).performItemClick(null, 0, 0);
        CreateNewVisaActivity form = form();
        type(page(form, 1).findViewById(R.id.edtSponsorAddress), "Tahlia Street, Riyadh");
        next(form, 1);
        // save stores the application, and getVisaApplication reads it back as a separate object.
        form.getVisaApplication().save(form);

        VisaApplication draft = VisaApplication.getVisaApplication(RuntimeEnvironment.getApplication());
        // The reloaded form gets the draft through its intent under APPLICATION and must refill
        // step 1 from it.
        CreateNewVisaActivity reloaded = Robolectric.buildActivity(CreateNewVisaActivity.class,
                new Intent().putExtra(CreateNewVisaActivity.APPLICATION, draft)).setup().get();
        idle();
        assertEquals("Tahlia Street, Riyadh", text(page(reloaded, 1), R.id.edtSponsorAddress));
        // The passport number copied over from the reused application survives the save.
        assertEquals("N1234567", draft.getPassportNumber());

        DraftApplicationNetworkUtils drafts = new DraftApplicationNetworkUtils(main);
        // For a logged-in user, getDataFromURL returns the drafts as a raw string.
        String answer = (String) drafts.getDataFromURL();
        assertTrue(answer.contains("\"appId\":1001"));
        assertTrue(new JSONObject(answer).toString().contains("\"ar\":\"هدى سالم\""));
        new PreferenceManager(main).logout();
        // After logout, the URL read gives null, and getDataFromAssets returns the bundled file's
        // text, trailing newline included.
        assertNull(drafts.getDataFromURL());
        assertEquals("{\"success\": true, \"body\": []}\n", drafts.getDataFromAssets());
    }
}
