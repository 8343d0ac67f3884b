/*
 * Collects a passport number, date of birth and sponsor nationality, checks them, and sends a visa
 * inquiry, disabling the form until the reply arrives. The date of birth is converted from its
 * displayed form to fixed dd/MM/yyyy text before sending. A reply with one entry goes straight to
 * the host through visaInquirySubmitClicked. A reply with several entries opens a dialog that asks
 * for the entry date and passes on the entry whose entryDate matches it. The host must be a
 * VisaEnqiryActivity.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.VisaEnqiryActivity;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;
import ae.zalratro.smarttraveler.utils.countryAutoComplete.CountryAutoCompleteTextView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisaInquiryFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach from the host context and used for requests, dialogs and locale checks.
     */
    Activity mActivity;
    private visaInquirySubmitClickListener inquirySubmitClickListener;
    ProgressBar progressBar;
    RelativeLayout relContainer;
    TextView txtMessage;
    TextInputLayout tilPassportNumber, tilDateOfBirth, tilSponsorNationality;
    /**
     * edtDateOfEntry is not part of the main layout. displayEntryDateDialog assigns it from the
     * dialog layout each time that dialog opens.
     */
    EditText edtPassportNumber, edtDateOfEntry, edtDateOfBirth;
    CountryAutoCompleteTextView edtSponsorNationality;
    Button btnInquiry;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    AlertDialog mDialog;

    /**
     * Implemented by the host to receive the chosen inquiry entry.
     */
    public interface visaInquirySubmitClickListener {

        void visaInquirySubmitClicked(JSONObject jsonBody);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        // This cast ties the fragment to VisaEnqiryActivity; any other host fails with
        // ClassCastException when it attaches.
        inquirySubmitClickListener = (VisaEnqiryActivity) mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_visa_inquiry, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        relContainer = (RelativeLayout) rootView.findViewById(R.id.relContainer);

        txtMessage = (TextView) rootView.findViewById(R.id.txtInquiryTitle);

        tilPassportNumber = (TextInputLayout) rootView.findViewById(R.id.tilPassportNumber);
        edtPassportNumber = (EditText) rootView.findViewById(R.id.edtPassportNumber);

        tilDateOfBirth = (TextInputLayout) rootView.findViewById(R.id.tilDateOfBirth);
        edtDateOfBirth = (EditText) rootView.findViewById(R.id.edtDateOfBirth);
        // Tapping the date field opens a picker through onClick instead of typing.
        edtDateOfBirth.setOnClickListener(this);

        tilSponsorNationality = (TextInputLayout) rootView.findViewById(R.id.tilSponsorNationality);
        edtSponsorNationality = (CountryAutoCompleteTextView) rootView.findViewById(R.id.edtSponsorNationality);

        btnInquiry = (Button) rootView.findViewById(R.id.btn_visa_enquiry);
        btnInquiry.setOnClickListener(this);

        // Logs a custom analytics event each time the view is created.
        Answers.getInstance().logCustom(new CustomEvent("Visa inquiry screen"));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When Utils.isRTL reports right-to-left, the message and the container are forced to
        // right-to-left layout.
        if (Utils.isRTL(mActivity)) {
            txtMessage.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            relContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case is reachable only after displayEntryDateDialog has created edtDateOfEntry
            // and set this fragment as its listener.
            case R.id.edtDateOfEntry:
                UIHelper.showDatePickerView(edtDateOfEntry, mActivity, 0L, System.currentTimeMillis() - 1000L);
                break;
            case R.id.edtDateOfBirth:
                UIHelper.showDatePickerView(edtDateOfBirth, mActivity, 0L, System.currentTimeMillis() - 1000L);
                break;
            case R.id.btn_visa_enquiry:

                // Invalid input only shows field errors; no request is sent and the form stays
                // enabled.
                if (isValid()) {
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        setFields(false);
                        // -1 is sent when no Country is attached to the field, which isValid
                        // allows only while that field is hidden.
                        long sponsorNationalityCode = -1L;
                        if (edtSponsorNationality.getTag() != null) {
                            sponsorNationalityCode = ((Country) edtSponsorNationality.getTag()).getCode();
                        }
                        String formattedDate = "";
                        if (!edtDateOfBirth.getText().toString().isEmpty()) {
                            String strDate = edtDateOfBirth.getText().toString();
                            // The field shows the date as "dd MMM yyyy" in the app locale. It is
                            // parsed with that locale and reformatted in English, so "05 Mar 1990"
                            // becomes "05/03/1990". Text that does not parse throws, and the outer
                            // catch restores the form.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", new Locale(getActivity().getString(R.string.appLocale)));
                            Date parseDate = simpleDateFormat.parse(strDate);
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                            formattedDate = simpleDateFormat1.format(parseDate);
                        }

                        WebRequest webRequest = new WebRequest(mActivity);
                        // The passport number is upper-cased before sending.
                        webRequest.visa_inquiry(edtPassportNumber.getText().toString().toUpperCase(), "" + sponsorNationalityCode,
                                formattedDate, new WebRequest.WebCallBack() {
                                    @Override
                                    public void success(Object object) {
                                        try {
                                            progressBar.setVisibility(View.GONE);
                                            // The form is enabled again before the reply is read,
                                            // so a malformed reply still leaves it usable.
                                            setFields(true);
                                            JSONObject jsonResponse = (JSONObject) object;
                                            // A missing success key throws and is caught below. A
                                            // false value leaves the screen as it is, with no
                                            // message.
                                            if (jsonResponse.getBoolean("success")) {
                                                JSONArray arrBody = jsonResponse.optJSONArray("body");
                                                // Several entries: ask the user for the entry date to pick one
                                                if (arrBody.length() > 1) {
                                                    displayEntryDateDialog(arrBody);
                                                } else {
                                                    // With exactly one entry, that entry is passed on;
                                                    // for an empty array optJSONObject returns null, and
                                                    // the host receives that.
                                                    JSONObject jsonBody = arrBody.optJSONObject(0);
                                                    inquirySubmitClickListener.visaInquirySubmitClicked(jsonBody);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void fail(List<ErrorMessage> errorMessages) {
                                        progressBar.setVisibility(View.GONE);
                                        setFields(true);
                                        // A screen left before the answer shows nothing.
                                        if (mActivity == null) return;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                        // Only the first error message is shown, so the list must
                                        // hold at least one.
                                        builder.setMessage(errorMessages.get(0).getMessageStr(mActivity));
                                        builder.setTitle(getString(R.string.error_toast_some_error));
                                        builder.show();
                                    }
                                });


                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        setFields(true);
                    }
                }
                break;
        }
    }

    /**
     * Enables or disables all four inputs together; any exception from the views is logged and
     * ignored.
     */
    private void setFields(boolean isEnabled) {
        try {
            edtPassportNumber.setEnabled(isEnabled);
            edtDateOfBirth.setEnabled(isEnabled);
            edtSponsorNationality.setEnabled(isEnabled);
            btnInquiry.setEnabled(isEnabled);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the entry-date dialog from its own layout and keeps it in mDialog. Submitting with an
     * empty date shows a field error and leaves the dialog open. Otherwise the dialog closes, and
     * either the matching entry goes to the host or a "No matching entry found" alert appears.
     */
    private void displayEntryDateDialog(final JSONArray arrBody) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_visa_entrydate, null);
        LinearLayout llContainer = (LinearLayout) rootView.findViewById(R.id.llVisaEntryDate);
        TextView txtTitle = (TextView) llContainer.findViewById(R.id.txtEntryDialogTitle);
        // The title reuses the general error string.
        txtTitle.setText(getString(R.string.error_toast_some_error));
        edtDateOfEntry = (EditText) rootView.findViewById(R.id.edtDateOfEntry);
        // Taps on this field go to the fragment's onClick, which opens the date picker.
        edtDateOfEntry.setOnClickListener(this);
        if (Utils.isRTL(mActivity)) {
            llContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            txtTitle.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Button btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtDateOfEntry.getText().toString().isEmpty()) {
                    edtDateOfEntry.setError(getString(R.string.field_required));
                } else {
                    JSONObject jsonResponse = ifEntryDateMatches(arrBody);
                    if (jsonResponse != null) {
                        inquirySubmitClickListener.visaInquirySubmitClicked(jsonResponse);
                        mDialog.dismiss();
                    } else {
                        mDialog.dismiss();
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
                        mBuilder.setTitle(getString(R.string.error_toast_some_error));
                        mBuilder.setMessage("No matching entry found");
                        mBuilder.show();
                    }
                }
            }
        });

        Button btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        builder.setView(rootView);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Scans the entries in order and returns the first one whose entryDate equals, ignoring case,
     * the Calendar in the entry-date field's tag formatted as dd/MM/yyyy. It returns null if none
     * matches. With no tag nothing can match, and an element that is not an object is logged and
     * skipped.
     */
    private JSONObject ifEntryDateMatches(JSONArray arrBody) {
        JSONObject jsonResponse = null;
        for (int i = 0; i < arrBody.length(); i++) {
            try {
                JSONObject jsonCurrEntry = arrBody.getJSONObject(i);
                String strCurrDate = jsonCurrEntry.optString("entryDate");
                if (edtDateOfEntry.getTag() != null) {
                    Calendar dateOfBirth = (Calendar) edtDateOfEntry.getTag();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    // A tag holding 5 March 2021 formats as "05/03/2021", which must equal the
                    // entry's entryDate text.
                    if (simpleDateFormat.format(dateOfBirth.getTime()).equalsIgnoreCase(strCurrDate)) {
                        jsonResponse = jsonCurrEntry;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonResponse;
    }

    /**
     * Checks passport number, then date of birth, then sponsor nationality, and stops at the first
     * failing field. Fields that passed have their error cleared; fields after the failing one
     * keep whatever error they showed before. The nationality needs a chosen Country in its tag
     * only while the field is visible.
     */
    private boolean isValid() {
        boolean isValid = false;
        if (edtPassportNumber.getText().toString().isEmpty()) {
            tilPassportNumber.setError(getString(R.string.field_required));
        } else {
            tilPassportNumber.setError(null);
            if (edtDateOfBirth.getText().toString().isEmpty()) {
                tilDateOfBirth.setError(getString(R.string.field_required));
            } else {
                tilDateOfBirth.setError(null);
                if (edtSponsorNationality.getVisibility() == View.VISIBLE && edtSponsorNationality.getTag() == null) {
                    tilSponsorNationality.setError(getString(R.string.field_required));
                } else {
                    tilSponsorNationality.setError(null);
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the failure callback tests mActivity for null before building its
        // dialog.
        mActivity = null;
        inquirySubmitClickListener = null;
    }
}
