/*
 * Runs a multi-step visa application form: eight step fragments in a ViewPager, reversed when the
 * layout is right-to-left, share one VisaApplication that this activity owns and hands out through
 * getVisaApplication. Before the form is shown, the activity takes an application passed in the
 * intent, or loads the shared FormLookup if needed and then builds a blank application or fills
 * one from the server for editing. Step buttons report to onClickNext, which moves between pages.
 * Confirming step 6 creates the application on the server, step 7 submits the document fee, and
 * step 8 opens payment, whose successful result closes this activity.
 */
package ae.zalratro.smarttraveler;

import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.fragments.new_visa.Step1FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.Step2FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.Step3FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.Step4FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.Step5FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.Step6FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.Step7FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.Step8FormFragment;
import ae.zalratro.smarttraveler.fragments.new_visa.StepFormFragment;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.FormCities;
import ae.zalratro.smarttraveler.models.FormLookup;
import ae.zalratro.smarttraveler.models.FormPortEmirate;
import ae.zalratro.smarttraveler.models.FormReligion;
import ae.zalratro.smarttraveler.models.SimpleElement;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.models.SimpleElementValueStr;
import ae.zalratro.smarttraveler.models.visa.ApplicationIdResponse;
import ae.zalratro.smarttraveler.models.visa.DocumentFeeResponse;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.Utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the step fragments' interaction listener, so fragments read the shared application
 * through getVisaApplication and drive page changes through onClickNext and moveToNextStep.
 */
public class CreateNewVisaActivity extends BaseActivity implements Step2FormFragment.OnFragmentInteractionListener{
    WebRequest webRequest;
    ViewPagerAdapter adapter;
    ViewPager viewPager;
    /**
     * Intent extra key for a serialized VisaApplication; when present, onCreate skips the lookup
     * and server fetch and builds the form directly.
     */
    public static final String APPLICATION = "application";
    VisaApplication visaApplication;
    /**
     * One-based step number in left-to-right order, set by each caller just before moveToNextStep;
     * in right-to-left layouts moveToNextStep overwrites it with the mirrored page position.
     */
    int enableStepNumber = 1;
    /**
     * Intent extra key for a long application id; absent or 0 means a new, empty application.
     */
    public static final String VISA_APPLICATION_ID = "application_id";

    /**
     * Request code for PaymentActivity, checked in onActivityResult.
     */
    private static final int ACTIVITY_PAYMENT = 1;
    /**
     * Blocking progress dialog used only while the document fee submission is in flight.
     */
    private ProgressDialog pd;

    /**
     * Loading indicator that stays visible until a loading path hides it: lookup result, detail
     * fetch result or populateForm.
     */
    View progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_visa);
        Fabric.with(this, new Crashlytics());
        // The window background is picked from the current night-mode setting.
        if (isNightModeOn()) getWindow().setBackgroundDrawableResource(R.drawable.bg_sidemenu_night);
        else getWindow().setBackgroundDrawableResource(R.drawable.bg_sidemenu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT < 23 && getResources().getString(R.string.appLocale).equalsIgnoreCase("ar")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
        pd = new ProgressDialog(CreateNewVisaActivity.this);
        pd.setMessage(getString(R.string.visa_process_info));
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = findViewById(R.id.viewpager);
        progressBar = findViewById(R.id.progress_bar);
        // The adapter starts empty; populateForm adds the step fragments once the application data
        // is ready.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        webRequest = new WebRequest(this);

        // Three start paths: a passed application goes straight to the form, a missing lookup is
        // fetched first and then init runs, otherwise init runs at once.
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.getSerializable(APPLICATION) != null) {
            visaApplication = (VisaApplication) extras.getSerializable(APPLICATION);
            populateForm();
        } else if (FormLookup.getFormLookupInstance() == null) {
            getLookup();
        } else {
            init();
        }
    }

    /**
     * Builds a fresh application whose form options come from the shared FormLookup, so it must
     * run only after that instance is set, as both callers ensure. With an id in the intent it
     * loads the saved application for editing; otherwise it shows the empty form.
     */
    private void init() {
        long applicationId = getIntent().getLongExtra(VISA_APPLICATION_ID, 0);
        String localeStr = getString(R.string.appLocale);
        visaApplication = new VisaApplication();
        visaApplication.setLocaleStr(localeStr);
        visaApplication.initForm(this, FormLookup.getFormLookupInstance());

        if (applicationId != 0) {
            fetchVisaDetails(applicationId);
        } else populateForm();
    }

    // Lookup -
    private void getLookup() {
        // On success the fetched lookup is stored as the shared instance before init, which reads
        // it.
        webRequest.getAllLookup(new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                if (object != null) {
                    FormLookup formLookup = (FormLookup) object;
                    FormLookup.setFormLookupInstance(formLookup);
                    init();
                } else Toast.makeText(CreateNewVisaActivity.this, R.string.error_toast_no_connection, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                progressBar.setVisibility(View.GONE);
                // On failure the activity closes and hands result code 4 to its caller.
                setResult(4);
                finish();
            }
        });
    }

    /**
     * Adds all eight step fragments and attaches the adapter. Right-to-left layouts add them in
     * reverse, so index 0 holds Step8 and index 7 holds Step1; left-to-right puts Step1 at index
     * 0.
     */
    void populateForm() {
        progressBar.setVisibility(View.GONE);

        if (Utils.isRTL(this)) {
            adapter.addFragment(new Step8FormFragment(), getString(R.string.create_gcc_visa_payment));
            adapter.addFragment(new Step7FormFragment(), getString(R.string.create_gcc_visa_upload_docs));
            adapter.addFragment(new Step6FormFragment(), getString(R.string.create_gcc_visa_confirmation_title));

            adapter.addFragment(new Step5FormFragment(), getString(R.string.create_gcc_visa_personal_txt_title));
            adapter.addFragment(new Step4FormFragment(), getString(R.string.create_gcc_visa_passport_txt_title));
            adapter.addFragment(new Step3FormFragment(), getString(R.string.create_gcc_visa_sponsor_txt_title));
            adapter.addFragment(new Step2FormFragment(), getString(R.string.create_gcc_visa_travel_txt_title));
            adapter.addFragment(new Step1FormFragment(), getString(R.string.create_gcc_visa_residency_data_txt_title));
        } else {
            adapter.addFragment(new Step1FormFragment(), getString(R.string.create_gcc_visa_residency_data_txt_title));
            adapter.addFragment(new Step2FormFragment(), getString(R.string.create_gcc_visa_travel_txt_title));
            adapter.addFragment(new Step3FormFragment(), getString(R.string.create_gcc_visa_sponsor_txt_title));
            adapter.addFragment(new Step4FormFragment(), getString(R.string.create_gcc_visa_passport_txt_title));
            adapter.addFragment(new Step5FormFragment(), getString(R.string.create_gcc_visa_personal_txt_title));
            adapter.addFragment(new Step6FormFragment(), getString(R.string.create_gcc_visa_confirmation_title));
            adapter.addFragment(new Step7FormFragment(), getString(R.string.create_gcc_visa_upload_docs));
            adapter.addFragment(new Step8FormFragment(), getString(R.string.create_gcc_visa_payment));
        }

        viewPager.setAdapter(adapter);

        // In right-to-left order Step1 sits at the last index, so the pager is moved there;
        // left-to-right already starts at index 0.
        if (Utils.isRTL(this)) {
            viewPager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment result closes the form; cancelled or failed payment leaves the
        // user on the payment step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_PAYMENT:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar title is reset on every resume.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.fragment_visas_btn_create_new_visa);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        Log.v("CreateNewVisaActivity", "onBackPressed");
        Log.v("CreateNewVisaActivity", "viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
        Log.v("CreateNewVisaActivity", "viewPager.getChildCount(): " + adapter.getCount());
        // Back asks for exit confirmation on the first step and on the two post-submission steps
        // (upload and payment): left-to-right indices 0, 6, 7, or right-to-left indices count-1,
        // 0, 1. Anywhere else it goes back one step.
        if (!Utils.isRTL(CreateNewVisaActivity.this) && (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 7 || viewPager.getCurrentItem() == 6)
                || (Utils.isRTL(CreateNewVisaActivity.this) && (viewPager.getCurrentItem() == adapter.getCount() - 1 || viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1)))
            showConfirmExitFormDialog();
        else {
            // Right-to-left converts the current page to the previous step's left-to-right index,
            // which moveToPrevStep mirrors back. With 8 pages on index 5 (Step3): 8 - 5 - 2 = 1,
            // then moveToPrevStep gives 8 - 1 - 1 = 6, which holds Step2.
            if (Utils.isRTL(CreateNewVisaActivity.this))moveToPrevStep(adapter.getCount() - viewPager.getCurrentItem()- 2);
            else moveToPrevStep(viewPager.getCurrentItem() - 1);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Turns enableStepNumber into a page index, asks that step's fragment to refresh its fields
     * from the shared application, and then shows the page.
     */
    @Override
    public void moveToNextStep() {
        hideKeyboard();
        if (Utils.isRTL(this)) {
            // Mirrors the one-based step for right-to-left order. With 8 pages, step 2 becomes 8 -
            // 2 + 1 = 7, so index 6, where Step2 sits in the reversed list.
            enableStepNumber = adapter.getCount() - enableStepNumber + 1;
        }
        Log.e("CraateNewAct", "locale: " + getString(R.string.appLocale));

        // In right-to-left order index 0 (Step8, payment) is skipped for the refresh;
        // left-to-right refreshes any step within the page count.
        if (Utils.isRTL(this) && (enableStepNumber - 1) != 0) {
            Log.v("CreateNewVisaActivity", "onPageSelected position1: " + (enableStepNumber - 1) );
            StepFormFragment fragment = (StepFormFragment) adapter.getItem(enableStepNumber - 1);
            fragment.populateFields(null);
        }
        else if (!Utils.isRTL(this) && (enableStepNumber <= adapter.getCount())) {
            Log.v("CreateNewVisaActivity", "onPageSelected position2: " + (enableStepNumber - 1) );
            StepFormFragment fragment = (StepFormFragment) adapter.getItem(enableStepNumber - 1);
            fragment.populateFields(null);
        }
        // The page is shown after the refresh so the fragment already holds current values when it
        // appears.
        viewPager.setCurrentItem(enableStepNumber - 1);
    }

    @Override
    public VisaApplication getVisaApplication()
    {
        return visaApplication;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // After showing the dialog, the call still falls through to the superclass, whose
                // result is returned.
                showConfirmExitFormDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads only the night bits of the UI mode; an undefined night mode counts as day.
     */
    public boolean isNightModeOn() {
        Configuration config = getResources().getConfiguration();
        int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
        }
        return false;
    }

    /**
     * Confirming closes the activity without setting a result; cancelling only dismisses the
     * dialog.
     */
    public void showConfirmExitFormDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.dialog_choose_close_application));
        builder.setMessage(getString(R.string.dialog_choose_close_application_text));

        builder.setPositiveButton(R.string.dialog_choose_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Maps each step button to a move. Next buttons set the one-based target step and call
     * moveToNextStep. Previous buttons pass the previous step's zero-based left-to-right index,
     * which moveToPrevStep mirrors for right-to-left. Steps 6 and 7 go through server calls before
     * advancing.
     */
    @Override
    public void onClickNext(int viewId) {
        switch (viewId) {
            case R.id.btnNext1:
                enableStepNumber = 2;

                moveToNextStep();
                // Professions depend on the visa type and sponsor type picked in step 1, so they
                // are fetched after leaving it. A failure is ignored and leaves the application's
                // current profession list as it was.
                webRequest.getProfessions(visaApplication.getVisaType(), visaApplication.getSponsorType(), new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {
                        List<SimpleElement2> professionsList = (List<SimpleElement2>) object;
                        visaApplication.setProfessions(professionsList);
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {

                    }
                });
                break;

            case R.id.btnPrev2:
                moveToPrevStep(0);
                break;
            case R.id.btnNext2:
                enableStepNumber = 3;
                moveToNextStep();
                break;

            case R.id.btnPrev3:
                moveToPrevStep(1);
                break;
            case R.id.btnNext3:
                enableStepNumber = 4;
                moveToNextStep();
                break;

            case R.id.btnPrev4:
                moveToPrevStep(2);
                break;
            case R.id.btnNext4:
                enableStepNumber = 5;
                moveToNextStep();
                break;

            case R.id.btnPrev5:
                moveToPrevStep(3);
                break;
            case R.id.btnNext5:
                enableStepNumber = 6;
                moveToNextStep();
                break;

            case R.id.btnPrev6:
                moveToPrevStep(4);
                break;

            case R.id.btnNext6:

                // Step 6 does not advance directly; the confirmation dialog starts
                // createApplication, whose success moves to step 7.
                showConfirmInfoDialog();
                break;

            case R.id.btnPrev7:
                moveToPrevStep(5);
                break;

            case R.id.btnNext7:
                submitDocument();
                break;

            // The payment URL comes from the document fee submission in submitDocument, so this
            // button works only after step 7 has succeeded.
            case R.id.btnNext8: {
                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("paymentUrl", visaApplication.getPaymentUrl());
                    startActivityForResult(intent, ACTIVITY_PAYMENT);
                }
                break;
        }
    }

    /**
     * The positive button creates the application on the server; cancel only closes the dialog and
     * stays on the confirmation step.
     */
    private void showConfirmInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateNewVisaActivity.this);

        builder.setMessage(getString(R.string.create_gcc_visa_confirmation_dialog_message));

        builder.setPositiveButton(R.string.create_gcc_visa_confirmation_dialog_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                createApplication();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Sends the document fee response stored by createApplication and blocks with the progress
     * dialog until the server answers. Success stores the application id and payment URL and moves
     * to step 8; failure stays on step 7 and shows the errors in a toast.
     */
    private void submitDocument() {
        pd.show();
        webRequest.documentFeeSubmit(visaApplication.getDocumentFeeResponse(), new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                ApplicationIdResponse responseData = (ApplicationIdResponse) object;
                visaApplication.setApplicationId(responseData.getApplicationId());
                visaApplication.setPaymentUrl(responseData.getPaymentURL());
                pd.cancel();

                enableStepNumber = 8;
                moveToNextStep();
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                // Each message is prefixed with a newline and the result trimmed, so messages "A"
                // and "B" give "A\nB". An empty list gives an empty toast text.
                String errors = "";
                for (ErrorMessage errorMessage : errorMessages) {
                    errors += "\n" +  errorMessage.getMessageStr(CreateNewVisaActivity.this);
                }
                if (!errors.isEmpty()) errors = errors.trim();
                pd.cancel();
                Toast.makeText(CreateNewVisaActivity.this, errors, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the whole application. Success stores the returned document fee response, which
     * submitDocument later sends, and moves to step 7. Errors are joined as in submitDocument but
     * shown in a dialog.
     */
    private void createApplication() {
        webRequest.createApplication(visaApplication, new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                DocumentFeeResponse documentFeeResponse = (DocumentFeeResponse) object;
                visaApplication.setDocumentFeeResponse(documentFeeResponse);

                enableStepNumber = 7;
                moveToNextStep();
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                String errors = "";
                Log.v("CreatenewVisaApp", "errors.count: " + errorMessages.size());
                for (ErrorMessage errorMessage : errorMessages) {
                    errors += "\n" +  errorMessage.getMessageStr(CreateNewVisaActivity.this);
                }
                if (!errors.isEmpty()) errors = errors.trim();
                showAlert(errors);
            }
        });
    }

    /**
     * Shows a message with a single dismiss button that uses the cancel label.
     */
    private void showAlert(String messageStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateNewVisaActivity.this);
        builder.setMessage(messageStr);
        builder.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Takes a zero-based left-to-right index and mirrors it for right-to-left as count - pos - 1.
     * With 8 pages, pos 0 (Step1) becomes index 7.
     */
    void moveToPrevStep(int pos) {
        hideKeyboard();
        Log.d("CreateNewVisa", "moveToPrevStep pos: " + pos);
        if (Utils.isRTL(CreateNewVisaActivity.this))
            pos = adapter.getCount() - pos - 1;
        Log.d("CreateNewVisa", "moveToPrevStep pos: " + pos);
        viewPager.setCurrentItem(pos);
    }

    /**
     * Holds the step fragments and their titles in two parallel lists, so each addFragment call
     * must add to both at once.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Page count reported to the pager; addFragment keeps it equal to the list size, and
         * setMaxPageNumber can change it to limit how many pages the pager offers.
         */
        int mMaxScrollPageNumber;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void setMaxPageNumber(int maxPageNumber) {
            mMaxScrollPageNumber = maxPageNumber;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating one, so moveToNextStep refreshes
            // the same fragment objects that were added.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Returns the page limit rather than the list size; a limit above the list size would
            // make getItem throw IndexOutOfBoundsException.
            return mMaxScrollPageNumber;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            mMaxScrollPageNumber = mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view it does nothing.
     */
    protected void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    // -- Edit Application --

    private void fetchVisaDetails(long applicationId) {
        // The id is sent as a string. The response is expected to be a JSON object with a boolean
        // "success" and a "body" array.
        webRequest.visa_details(applicationId + "", new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                try
                {
                    JSONObject jsonResponse = (JSONObject) object;
                    // A false "success" hides the progress bar without building the form.
                    if(jsonResponse.getBoolean("success")) {
                        JSONArray arrBody = jsonResponse.optJSONArray("body");
                        // Only the first body element is parsed; an empty array leaves the
                        // progress bar showing and no form built.
                        if(arrBody.length() > 0) {
                            JSONObject jsonBody = arrBody.getJSONObject(0);
                            parseVisaDetailsResponse(jsonBody);
                        }
                    }
                    else
                        progressBar.setVisibility(View.GONE);
                }
                catch (JSONException e) {
                    // A missing "success" key or other JSON error hides the progress bar without
                    // building the form.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                progressBar.setVisibility(View.GONE);
                // Only the first error message is shown.
                Toast.makeText(CreateNewVisaActivity.this, errorMessages.get(0).getMessageStr(CreateNewVisaActivity.this), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseVisaDetailsResponse(JSONObject jsonBody) {
        // Any missing nested object or unparseable date stops parsing at that point. The catch
        // then hides the progress bar and shows the form with the fields parsed so far.
        try {
            // Scalar fields use opt readers, so a missing key gives 0 or an empty string rather
            // than an error.
            visaApplication.setApplicationId(jsonBody.optLong("appId"));
            visaApplication.setmReferenceNo(jsonBody.optLong("appRefNo"));
            long visaTypeCode = jsonBody.optLong("visaType");
            visaApplication.setVisaType(visaTypeCode);

            visaApplication.setmUserId(jsonBody.optString("userId"));

            visaApplication.setEmail(jsonBody.optString("email"));

            // -- visa status
            JSONObject jsonStatus = jsonBody.optJSONObject("status");
            // A missing nested object makes optJSONObject return null; the following read then
            // throws, and the method's catch takes over.
            SimpleElement simpleStatusObj = new SimpleElement(jsonStatus.optInt("code"), jsonStatus.optString("en"), jsonStatus.optString("ar"));
            visaApplication.setmVisaStatus(simpleStatusObj);

            // -- sponsor
            JSONObject jsonSponsor = jsonBody.optJSONObject("sponsor");
            long lngSponsorCode = jsonSponsor.optLong("type");
            visaApplication.setSponsorType(lngSponsorCode);
            long lngSponsorRelation = jsonSponsor.optLong("relationship");
            long lngSponsorCountryCode = jsonSponsor.optLong("nationality");
            visaApplication.setSponsorRelation(lngSponsorRelation);
            // Sponsor nationality is resolved through Country.getCountry, while the other country
            // codes below are matched by scanning the full country list.
            visaApplication.setSponsorNationality(Country.getCountry(lngSponsorCountryCode)) ;
            visaApplication.setSponsorFullName(jsonSponsor.optString("name"));
            visaApplication.setSponsorAddress(jsonSponsor.optString("address"));

            // -- applicant person
            JSONObject jsonApplicant = jsonBody.optJSONObject("applicant");
            visaApplication.setGender(jsonApplicant.optString("gender"));
            Long lngCurrNationality = jsonApplicant.optLong("presentNationality");
            // Linear scan by code; with no match the nationality stays unset and the search moves
            // on.
            for (Country country: Country.getCountriesList()) {
                if (country.getCode() == lngCurrNationality) {
                    visaApplication.setNationality(country);
                    break;
                }
            }

            JSONObject jsonFirstName = jsonApplicant.optJSONObject("firstName");
             EngArrClass engarrFirstName = new EngArrClass(jsonFirstName.optString("en"), jsonFirstName.optString("ar"));
             visaApplication.setFirstName(engarrFirstName);

            JSONObject jsonLastName = jsonApplicant.optJSONObject("lastName");
            EngArrClass engarrLastName = new EngArrClass(jsonLastName.optString("en"), jsonLastName.optString("ar"));
            visaApplication.setLastName(engarrLastName);

            JSONObject jsonMiddleName = jsonApplicant.optJSONObject("middleName");
            EngArrClass engarrMiddleName = new EngArrClass(jsonMiddleName.optString("en"), jsonMiddleName.optString("ar"));
            visaApplication.setMiddleName(engarrMiddleName);

            JSONObject jsonFullName = jsonApplicant.optJSONObject("fullName");
            EngArrClass engarrFullName = new EngArrClass(jsonFullName.optString("en"), jsonFullName.optString("ar"));
            visaApplication.setFullName(engarrFullName);

            JSONObject jsonMotherName = jsonApplicant.optJSONObject("motherName");
            EngArrClass engarrMotherName = new EngArrClass(jsonMotherName.optString("en"), jsonMotherName.optString("ar"));
            visaApplication.setMotherName(engarrMotherName);

            // -- marital status
            long lngMaritalStatus = jsonApplicant.optLong("maritalStatus");
            // Matched against the application's own marital status list, which must hold entries
            // from the form setup for any match to be found.
            for (SimpleElement2 currMaritalStatus: visaApplication.getMaritialStatusList()) {
                if (currMaritalStatus.getCode() == lngMaritalStatus) {
                    visaApplication.setMaritialStatus(currMaritalStatus);
                    break;
                }
            }

            String strDOB = jsonApplicant.optString("dob");
            Calendar calDOB =  Calendar.getInstance();
            // Every date in the response is day-month-year with dashes, such as "05-03-1990",
            // parsed with English digits; an empty or differently shaped string throws
            // ParseException.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date mDOB = simpleDateFormat.parse(strDOB);
            calDOB.setTime(mDOB);
            visaApplication.setDateOfBirth(calDOB);

            long lngCountryOfBirthCode = jsonApplicant.optLong("birthCountry");
            for (Country country: Country.getCountriesList()) {
                if (country.getCode() == lngCountryOfBirthCode) {
                    visaApplication.setCountryOfBirth(country);
                    break;
                }
            }

            JSONObject jsonPlaceOfBirth = jsonApplicant.optJSONObject("birthPlace");
            EngArrClass engArrPlaceOfBirth = new EngArrClass(jsonPlaceOfBirth.optString("en"), jsonPlaceOfBirth.optString("ar"));
            visaApplication.setPlaceOfBirth(engArrPlaceOfBirth);

            visaApplication.setHomeAddress(jsonApplicant.optString("address"));

            // -- passport

            JSONObject jsonPassport = jsonBody.optJSONObject("passport");
            visaApplication.setPassportNumber(jsonPassport.optString("number"));

            // -- passport types
            long lngPassportTypeCode = jsonPassport.optLong("type");
            for (SimpleElement2 currPassportType: visaApplication.getPassportTypes()) {
                if (currPassportType.getCode() == lngPassportTypeCode) {
                    visaApplication.setPassportType(currPassportType);
                    break;
                }
            }

            String strPassportIssueDate = jsonPassport.optString("issueDate");
            // The same formatter is reused for the passport and residency dates.
            Date mPassportIssueDate = simpleDateFormat.parse(strPassportIssueDate);
            Calendar calPassportIssueDate = Calendar.getInstance();
            calPassportIssueDate.setTime(mPassportIssueDate);
            visaApplication.setmPassDateOfIssue(calPassportIssueDate);

            String strPassportExpDate = jsonPassport.optString("expDate");
            Date mPassportExpDate = simpleDateFormat.parse(strPassportExpDate);
            Calendar calPassportExpDate = Calendar.getInstance();
            calPassportExpDate.setTime(mPassportExpDate);
            visaApplication.setmPassDateOfExpiry(calPassportExpDate);

            JSONObject jsonPassportPlaceOfIssue = jsonPassport.optJSONObject("issuePlace");
            EngArrClass engarrPassPlaceOfIssue = new EngArrClass(jsonPassportPlaceOfIssue.optString("en"),
                    jsonPassportPlaceOfIssue.optString("ar"));
            visaApplication.setPassPlaceOfIssue(engarrPassPlaceOfIssue);

            long lngPassportCountryOfIssue = jsonPassport.optLong("issuedCountry");
            for (Country country: Country.getCountriesList()) {
                if (country.getCode() == lngPassportCountryOfIssue) {
                    visaApplication.setPassCountryOfIssue(country);
                    break;
                }
            }

            JSONObject jsonPhone = jsonBody.optJSONObject("phoneNumber");
            // Phone country code and number are passed separately.
            visaApplication.setHomePhone(jsonPhone.optString("code"), jsonPhone.optString("number"));

            // Unlike the other nested objects, residency uses getJSONObject, which throws
            // JSONException at once when the key is missing.
            JSONObject jsonResidency = jsonBody.getJSONObject("residency");
            long lngResCountryCode = jsonResidency.optLong("country");
            for (Country country: Country.getCountriesList()) {
                if (country.getCode() == lngResCountryCode) {
                    // The matched country is stored as a code with its English and Arabic names,
                    // taken from the Country with explicit "en" and "ar" locales.
                    SimpleElement2 elementResCountry = new SimpleElement2(country.getCode(), country.getName(new Locale("en")), country.getName(new Locale("ar")));
                    visaApplication.setGCCResidenceCountry(elementResCountry);
                    break;
                }
            }

            Date mResDateOfIssue = simpleDateFormat.parse(jsonResidency.optString("issueDate"));
            Calendar calResDateOfIssue = Calendar.getInstance();
            calResDateOfIssue.setTime(mResDateOfIssue);
            visaApplication.setResDateOfIssue(calResDateOfIssue);

            Date mResDateOfExpiry = simpleDateFormat.parse(jsonResidency.optString("expDate"));
            Calendar calResExpDate = Calendar.getInstance();
            calResExpDate.setTime(mResDateOfExpiry);
            visaApplication.setResDateOfExpiry(calResExpDate);

            String strArrivingFrom = jsonBody.optString("arrivingFrom");
            for (SimpleElementValueStr currCountry : visaApplication.getTravelingFromList()) {
                // Arriving-from entries are matched by their string value, not by a numeric code.
                if (currCountry.getValue().equals(strArrivingFrom)) {
                    visaApplication.setTravelingFrom(currCountry);
                    break;
                }
            }

            // -- GCC country entry
            JSONObject jsonArrivingtToAddr = jsonBody.optJSONObject("arrivingToAddress");
            long lngEmirateCode = jsonArrivingtToAddr.optLong("emirate");
            long lngCityCode = jsonArrivingtToAddr.optLong("city");
            long lngPort = jsonArrivingtToAddr.optLong("port");

            // only the first matching emirate is searched for the city
            for (FormCities currEmirate : visaApplication.getStayInEmirateList()) {
                // The city is looked up only inside the matched emirate's cities; a city code from
                // another emirate leaves the city unset.
                if (currEmirate.getCode() == lngEmirateCode) {
                    visaApplication.setStayInEmirate(currEmirate);

                    for (SimpleElement2 currCity : currEmirate.getCities()) {
                        if (currCity.getCode() == lngCityCode) {
                            visaApplication.setStayInCity(currCity);
                            break;
                        }
                    }
                    break;
                }
            }

            // The arriving port is searched separately from the stay emirate, so it can belong to
            // any emirate in this list.
            List<FormPortEmirate> formPortEmirates = visaApplication.getArrivingToEmirateList();

            // Every arriving emirate's ports are searched.
            if (formPortEmirates != null && formPortEmirates.size() != 0) {
                // The labelled break leaves both loops at the first port with a matching code.
                portSearch:
                for (FormPortEmirate portEmirate : formPortEmirates) {
                    for (SimpleElement2 item : portEmirate.getPortList()) {
                        if (item.getCode() == lngPort) {
                            visaApplication.setArrivingToPort(item);
                            break portSearch;
                        }
                    }
                }
            }

            // -- religions
            long religionCode = jsonBody.optLong("religion");
            long faithCode = jsonBody.optLong("faith");
            // As with emirate and city, the faith is searched only within the matched religion; no
            // religion match leaves both unset.
            for (FormReligion religion : visaApplication.getRegitions()) {
                if (religion.getCode() == religionCode) {
                    visaApplication.setReligion(religion);

                    for (SimpleElement2 currFaith : religion.getFaithList()) {
                        if (currFaith.getCode() == faithCode) {
                            visaApplication.setFaith(currFaith);
                            break;
                        }
                    }
                    break;
                }
            }

            // -- profession
            long lngProfessionCode = jsonApplicant.optLong("profession");

            // -> professions
            webRequest.getProfessions(visaApplication.getVisaType(), visaApplication.getSponsorType(), new WebRequest.WebCallBack() {
                @Override
                public void success(Object object) {
                    // Professions depend on the visa type and sponsor type set earlier in this
                    // method, so they are fetched here before the saved profession can be matched.
                    progressBar.setVisibility(View.GONE);
                    List<SimpleElement2> professionsList = (List<SimpleElement2>) object;
                    visaApplication.setProfessions(professionsList);
                    for (SimpleElement2 currProfession : professionsList) {
                        long currProfessionCode = currProfession.getCode();
                        // The profession code read from the applicant before the request is
                        // compared with each fetched entry; no match leaves the profession unset.
                        if (currProfessionCode == lngProfessionCode) {
                            visaApplication.setProfession(currProfession);
                            break;
                        }
                    }

                    // The form is built only after the professions arrive, so the step fragments
                    // see the saved profession.
                    populateForm();
                }

                @Override
                public void fail(List<ErrorMessage> errorMessages) {
                    // On failure the form is shown without the saved profession.
                    progressBar.setVisibility(View.GONE);
                    Log.v("", String.valueOf(errorMessages));
                    Toast.makeText(CreateNewVisaActivity.this, R.string.error_toast_no_connection, Toast.LENGTH_LONG).show();
                    populateForm();
                }
            });
        }
        catch (Exception ex) {
            // Any parsing failure still shows the form, holding whatever fields were set before
            // the failure.
            progressBar.setVisibility(View.GONE);
            ex.printStackTrace();
            populateForm();
        }
    }
}
