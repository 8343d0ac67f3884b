/*
 * Drives step 2 of a multi-step visa form. The fragment collects the residence country of issue,
 * the residence issue and expiry dates, the mobile code and number, and the address, and writes
 * them into a VisaApplication obtained from the host activity. The host must implement
 * OnFragmentInteractionListener: onAttach stores it, onCreateView inflates the data-bound layout
 * and finds the views, and onActivityCreated fetches the VisaApplication and restores the fields.
 * Dates and the chosen country are kept as view tags (a Calendar on each date field, a
 * SimpleElement2 on the spinner), which isValid, populateValues and onSaveInstanceState read. Next
 * runs isValid, then populateValues, then hands control back to the host; Previous hands it back
 * directly.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.Residence;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep2Binding;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Step 2 of forms. Fields: residence country of issue, residence dates of issue and expiry,
 * mobile number and address
 */
public class Step2FormFragment extends StepFormFragment implements View.OnClickListener  {
    /**
     * Shared application model from the host, null until onActivityCreated, so the spinner
     * callback, the date callbacks and populateFields must only run after that point.
     */
    VisaApplication visaApplication;
    /**
     * Host callback, valid only between onAttach and onDetach.
     */
    OnFragmentInteractionListener mListener;
    View mainView;
    /**
     * The tag on each date field holds the chosen Calendar, and that tag is what gets saved,
     * validated and copied; the text is only checked for emptiness.
     */
    EditText edtDateOfExpiry;
    EditText edtDateOfIssue;
    TextInputLayout tilDateOfExpiry;
    TextInputLayout tilDateOfIssue;
    EditText edtCountryOfIssue;
    TextInputLayout tilCountryOfIssue;
    /**
     * The spinner tag holds the selected SimpleElement2, or null when the selected row carries no
     * object; isValid treats null as no country chosen.
     */
    Spinner spnCountryOfIssue;
    EditText edtAddress;
    TextInputLayout tilAddress;
    EditText edtMobileNumber;
    TextInputLayout tilMobileNumber;
    EditText edtMobileNumberCode;
    TextInputLayout tilMobileNumberCode;
    /**
     * Model bound to the layout in onCreateView and handed to the VisaApplication in
     * onActivityCreated, so both refer to the same instance.
     */
    Residence residence;

    public Step2FormFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     * The parameters are not used.
     *
     * @return A new instance of fragment Step2FormFragment.
     */
    public static Step2FormFragment newInstance(String param1, String param2) {
        // Both parameters are ignored; the arguments bundle is empty and onCreate does nothing
        // with it.
        Step2FormFragment fragment = new Step2FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up every view from mainView, so it must run after mainView is inflated in
     * onCreateView. It registers this fragment as the click listener for both date fields and both
     * buttons, and onClick then dispatches by view id.
     */
    @Override
    void initialiseViews(Bundle savedInstanceState) {
        TextView txtStep = (TextView) mainView.findViewById(R.id.txtStep);
        // Html.FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the
        // one-argument overload; in both branches the numbers 2 and 7 are formatted into the
        // step-label string with mLocale.
        if (Build.VERSION.SDK_INT >= 24) {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 2, 7), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 2, 7)));
        }

        // scrollView is inherited from StepFormFragment, not declared in this class.
        scrollView = (NestedScrollView)mainView.findViewById(R.id.scroll);

        tilCountryOfIssue  = (TextInputLayout)mainView.findViewById(R.id.tilCountryOfIssue);
        edtCountryOfIssue = (EditText) mainView.findViewById(R.id.edtCountryOfIssue);
        spnCountryOfIssue = (Spinner) mainView.findViewById(R.id.spnCountryOfIssue);
        tilDateOfIssue = (TextInputLayout) mainView.findViewById(R.id.tilDateOfIssue);
        edtDateOfIssue = (EditText) mainView.findViewById(R.id.edtDateOfIssue);
        tilDateOfExpiry = (TextInputLayout) mainView.findViewById(R.id.tilDateOfExpiry);
        edtDateOfExpiry = (EditText) mainView.findViewById(R.id.edtDateOfExpiry);
        tilMobileNumberCode = (TextInputLayout) mainView.findViewById(R.id.tilMobileNumberCode);
        edtMobileNumberCode = (EditText) mainView.findViewById(R.id.edtMobileNumberCode);
        tilMobileNumber = (TextInputLayout) mainView.findViewById(R.id.tilMobileNumber);
        edtMobileNumber = (EditText) mainView.findViewById(R.id.edtMobileNumber);
        tilAddress = (TextInputLayout) mainView.findViewById(R.id.tilAddress);
        edtAddress = (EditText) mainView.findViewById(R.id.edtAddress);

        edtDateOfIssue.setOnClickListener(this);
        edtDateOfExpiry.setOnClickListener(this);

        mainView.findViewById(R.id.btnPrev2).setOnClickListener(this);
        mainView.findViewById(R.id.btnNext2).setOnClickListener(this);

        setSpinnerArrowColor(spnCountryOfIssue);
    }

    /**
     * Restores the spinner selection and both date tags. It uses the framework's saved state if
     * present, otherwise the bundle VisaApplication keeps for step 2, so coming back to this step
     * brings back earlier input. That bundle may itself be null, which the check below allows.
     */
    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = visaApplication.getStep2Bundle();
        }

        populateGCCCcuntry(savedInstanceState);

        if (savedInstanceState != null) {
            long time = savedInstanceState.getLong("dateOfExpiry");
            // getLong returns 0 for a missing key, so 0 is read as no saved date and the tag is
            // left untouched.
            if (time != 0) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(time);
                edtDateOfExpiry.setTag(calendar);
            }

            time = savedInstanceState.getLong("dateOfIssue");
            if (time != 0) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(time);
                edtDateOfIssue.setTag(calendar);
            }
        }
    }

    /**
     * Fills the spinner from the VisaApplication's GCC country list, passing the country-of-issue
     * string as the prompt, then reselects the saved position if there is one.
     */
    void populateGCCCcuntry(@Nullable Bundle savedInstanceState) {
        List<SimpleElement2> gccCountryList = visaApplication.getGCCCountry();
        Log.v("Setp2", "populateGCCCcuntry gccCountryList null: "+(gccCountryList == null));
        if (gccCountryList != null) {
            Log.v("Setp2", "populateGCCCcuntry gccCountryList size: "+gccCountryList.size());
        }

        UIHelper.populateSpinner(spnCountryOfIssue, getString(R.string.create_gcc_visa_residency_data_edt_res_country_of_issue), gccCountryList, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.v("Setp2", "onItemSelected pos: "+position);
                // Each adapter row is a HashMap whose "object" entry holds the SimpleElement2; a
                // row without one yields null and clears the text field.
                SimpleElement2 gccCountry = (SimpleElement2) ((HashMap) adapterView.getItemAtPosition(position)).get("object");
                // The tag is set even when null, and isValid and populateValues read only this
                // tag, so a selection without an object also fails validation.
                spnCountryOfIssue.setTag(gccCountry);
                if (gccCountry != null) {
                    visaApplication.setGCCResidenceCountry(gccCountry);
                    edtCountryOfIssue.setText(gccCountry.getName(mLocale));
                    tilCountryOfIssue.setError(null);
                } else {
                    edtCountryOfIssue.setText("");
                }
                visaApplication.setGCCResidenceCountry(gccCountry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        }, activity);

        if (savedInstanceState != null) {
            // Defaults to 0 when no position was saved; the bound check skips setSelection when
            // the freshly filled adapter has too few rows, e.g. a saved position 5 with only 4
            // rows.
            int pos = savedInstanceState.getInt("issueCountryPos", 0);
            Log.v("Setp2", "populateGCCCcuntry pos: "+pos);
            Log.v("Setp2", "populateGCCCcuntry getCount: "+spnCountryOfIssue.getCount());
            if (pos < spnCountryOfIssue.getCount())
                spnCountryOfIssue.setSelection(pos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * Writes under the same keys populateFields reads. A date goes in only when its Calendar tag
     * exists, so an unpicked date reads back as 0 and is skipped on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the user's data
        if (edtDateOfExpiry.getTag() != null)
            outState.putLong("dateOfExpiry", ((Calendar)edtDateOfExpiry.getTag()).getTimeInMillis());
        if (edtDateOfIssue.getTag() != null)
            outState.putLong("dateOfIssue", ((Calendar)edtDateOfIssue.getTag()).getTimeInMillis());

        // Saved as an index, so restoring it relies on the country list keeping the same order.
        int residenceIssueCountryPos = spnCountryOfIssue.getSelectedItemPosition();

        String mobileCode = edtMobileNumberCode.getText().toString();
        String mobileNumber = edtMobileNumber.getText().toString();
        String address = edtAddress.getText().toString();

        outState.putInt("issueCountryPos", residenceIssueCountryPos);

        outState.putString("mobileCode", mobileCode);
        outState.putString("mobileNumber", mobileNumber);
        outState.putString("address", address);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

    }

    /**
     * Inflates through data binding so the layout can bind to a Residence model, forces
     * right-to-left direction when Utils.isRTL says so, and wires the views. It also logs an
     * Answers custom event for reaching this step.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentCreateVisaStep2Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_visa_step2, container, false);

        mainView = binding.getRoot();

        // Check if the device is right-to-left?
        if (Utils.isRTL(inflater.getContext())) {
            mainView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        initialiseViews(savedInstanceState);
        Answers.getInstance().logCustom(new CustomEvent("Visa step 2 : Residence information"));
        // A new Residence is created on every view creation; onActivityCreated passes this same
        // object to the VisaApplication.
        residence = new Residence();
        binding.setResidence(residence);

        return mainView;
    }

    /**
     * Runs after onAttach and onCreateView, so mListener and the views already exist.
     * visaApplication must be fetched before populateFields, which reads from it and whose spinner
     * callback writes to it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        visaApplication = mListener.getVisaApplication();
        populateFields(savedInstanceState);
        // Replaces the application's residence information with the instance bound to the layout.
        visaApplication.setResidenceInformation(residence);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() { super.onStop(); }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onClickNext(int btnId);
        void moveToNextStep();
        /**
         * Source of the shared VisaApplication, called once per onActivityCreated.
         */
        VisaApplication getVisaApplication();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time rather than on the
        // first click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Dispatches by view id. The date fields open a date picker, Previous returns to the host
     * without validating or saving, and Next saves only after isValid passes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edtDateOfIssue:
                // The long bounds passed are 0L and one second before now; the expiry picker
                // passes them swapped. The calendar from getInstance keeps the current time of
                // day, because set with three arguments changes only the year, month and day.
                UIHelper.showDatePickerView(edtDateOfIssue, activity, 0L, System.currentTimeMillis() - 1000, new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar calendar = GregorianCalendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        visaApplication.setResDateOfIssue(calendar);
                    }
                });
                break;
            case R.id.edtDateOfExpiry:
                UIHelper.showDatePickerView(edtDateOfExpiry, activity, System.currentTimeMillis() - 1000, 0L, new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar edtDateOfExpiryCal = GregorianCalendar.getInstance();
                        edtDateOfExpiryCal.set(year, month, dayOfMonth);
                        // The clone keeps the picked date, because the next statement shifts
                        // edtDateOfExpiryCal back six months for the check.
                        Calendar pickedCal = (Calendar) edtDateOfExpiryCal.clone();
                        // The expiry date must be at least 6 months away
                        edtDateOfExpiryCal.add(Calendar.MONTH, -6);
                        Calendar curCal = GregorianCalendar.getInstance();
                        // Example: an expiry four months from today, shifted back six months,
                        // lands two months ago, which is before now, so the error shows. An expiry
                        // eight months out lands two months ahead and clears the error. The date
                        // is stored either way.
                        if (edtDateOfExpiryCal.getTime().before(curCal.getTime())){
                            tilDateOfExpiry.setError(getString(R.string.validation_error_expiry_date));
                        }else{
                            tilDateOfExpiry.setError(null);
                        }
                        // The application gets the date that was picked, not the shifted one
                        // used for the check.
                        visaApplication.setResDateOfExpiry(pickedCal);
                    }
                });
                break;
            case R.id.btnPrev2:
                mListener.onClickNext(view.getId());
                break;
            case R.id.btnNext2:
                // populateValues copies the fields into VisaApplication only when every check
                // passes; otherwise the host is not notified.
                if (isValid()) {
                    populateValues();
                    mListener.onClickNext(view.getId());
                }
                break;
        }
    }

    /**
     * Runs every check even after a failure, so all invalid fields show their errors at once. Each
     * failure overwrites focusView, so focus goes to the last failing field in check order, which
     * is the country of issue whenever that one fails.
     */
    @Override
    boolean isValid() {
        boolean isValid = true;
        View focusView = null;

        if (edtAddress.getText().toString().isEmpty()) {
            tilAddress.setError(getString(R.string.field_required));
            focusView = edtAddress;
            isValid = false;
        } else {
            tilAddress.setError(null);
        }

        if (edtMobileNumberCode.getText().toString().isEmpty()) {
            tilMobileNumberCode.setError(getString(R.string.field_required));
            focusView = edtMobileNumberCode;
            isValid = false;
        } else {
            tilMobileNumberCode.setError(null);
        }
        if (edtMobileNumber.getText().toString().isEmpty()) {
            tilMobileNumber.setError(getString(R.string.field_required));
            focusView = edtMobileNumber;
            isValid = false;
        } else {
            String phoneNumber = edtMobileNumber.getText().toString();
            // Only the character count is checked: 8 characters fail, 9 or 10 pass. A failure
            // reuses the generic field_required message.
            if (phoneNumber.length() < 9 || phoneNumber.length() > 10) {
                tilMobileNumber.setError(getString(R.string.field_required));
                focusView = edtMobileNumber;
                isValid = false;
            }
            else
                tilMobileNumber.setError(null);
        }

        if (edtDateOfExpiry.getText().toString().isEmpty()) {
            tilDateOfExpiry.setError(getString(R.string.create_gcc_visa_personal_date_validation));
            focusView = edtDateOfExpiry;
            isValid = false;
        } else if (edtDateOfExpiry.getTag() != null) {
            Calendar edtDateOfExpiryCal = (Calendar)((Calendar)edtDateOfExpiry.getTag()).clone();
            edtDateOfExpiryCal.add(Calendar.MONTH, -6);
            Calendar curCal = GregorianCalendar.getInstance();
            if (edtDateOfExpiryCal.getTime().before(curCal.getTime())) {
                tilDateOfExpiry.setError(getString(R.string.validation_error_expiry_date));
                focusView = edtDateOfExpiry;
                isValid = false;
            } else
                tilDateOfExpiry.setError(null);
        } else {
            // When the field has text but no tag, the code only logs: isValid keeps its current
            // value and the field's error is left unchanged.
            Log.e("Step2", "residence dateOfExpiry tag is NULL");
        }

        if (edtDateOfIssue.getText().toString().isEmpty()) {
            tilDateOfIssue.setError(getString(R.string.create_gcc_visa_personal_date_validation));
            focusView = edtDateOfIssue;
            isValid = false;
        } else {
            tilDateOfIssue.setError(null);
        }
        // Checks the spinner tag set by onItemSelected rather than the text field, but moves focus
        // to the text field.
        if (spnCountryOfIssue.getTag() == null) {
            tilCountryOfIssue.setError(getString(R.string.field_required));
            focusView = edtCountryOfIssue;
            isValid = false;
        }else{
            tilCountryOfIssue.setError(null);
        }

        focusOnView(focusView);

        return isValid;
    }

    /**
     * Copies the values into VisaApplication: the country and both dates from view tags, the phone
     * code and number together through setHomePhone, and the address as typed. Tags are read at
     * the moment of the call, so a date tag that is still null is passed on as null.
     */
    @Override
    void populateValues() {
        SimpleElement2 residencyCountryOfIssue = (SimpleElement2) spnCountryOfIssue.getTag();
        Calendar dateOfIssue = (Calendar)edtDateOfIssue.getTag();
        Calendar dateOfExpiry = (Calendar)edtDateOfExpiry.getTag();

        String homePhone = edtMobileNumber.getText().toString();
        String homePhoneCode = edtMobileNumberCode.getText().toString();
        String homeAddress = edtAddress.getText().toString();

        visaApplication.setGCCResidenceCountry(residencyCountryOfIssue);
        visaApplication.setResDateOfIssue(dateOfIssue);
        visaApplication.setResDateOfExpiry(dateOfExpiry);
        visaApplication.setHomePhone(homePhoneCode, homePhone);
        visaApplication.setHomeAddress(homeAddress);
    }

}
