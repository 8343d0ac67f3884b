/*
 * Shows the fee review step: a table of the required fees from the shared VisaApplication's
 * DocumentFeeResponse, followed by a total row, and a Next button that passes control to the host.
 * onAttach requires the host to implement Step2FormFragment.OnFragmentInteractionListener.
 * onActivityCreated then takes the VisaApplication from that host and calls populateFields to
 * build the table. The appLocale string chooses between the English and Arabic descriptions and
 * sets the amount alignment.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.models.Fee;
import ae.zalratro.smarttraveler.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Locale;

public class Step8FormFragment extends StepFormFragment implements View.OnClickListener {
    View mainView;
    Activity activity;
    TableLayout tblFees;
    VisaApplication visaApplication;
    Step2FormFragment.OnFragmentInteractionListener mListener;

    public static Step8FormFragment newInstance(String param1, String param2) {
        Step8FormFragment fragment = new Step8FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bundle-free version called from onCreateView; the abstract Bundle version below is left
     * empty.
     */
    void initialiseViews() {
        tblFees = (TableLayout) mainView.findViewById(R.id.tblFees);
        mainView.findViewById(R.id.btnNext8).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_create_visa_step8, container, false);
        if(Utils.isRTL(inflater.getContext())) {
            mainView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        initialiseViews();
        Answers.getInstance().logCustom(new CustomEvent("Visa step 8 : Fees review screen"));
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Safe to call here because onAttach has already set mListener, or has thrown.
        visaApplication = mListener.getVisaApplication();
        populateFields(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Step2FormFragment.OnFragmentInteractionListener) {
            mListener = (Step2FormFragment.OnFragmentInteractionListener) context;
        } else {
            // Fails as soon as the fragment is attached when the host cannot supply the
            // VisaApplication or navigation.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    boolean isValid() {
        return false;
    }

    @Override
    void populateValues() {

    }

    @Override
    void initialiseViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext8:
                mListener.onClickNext(v.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {
        Context context = tblFees.getContext();
        String localeStr = getString(R.string.appLocale);
        int colorPrimary, colorSecondary;
        // Level 24 is Android N, which has the theme-aware getColor overload; older levels use the
        // deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            colorPrimary = context.getResources().getColor(R.color.visaApplnIdColor, null);
            colorSecondary = context.getResources().getColor(R.color.hint_text_dbg, null);
        } else {
            //noinspection deprecation
            colorPrimary = context.getResources().getColor(R.color.visaApplnIdColor);
            //noinspection deprecation
            colorSecondary = context.getResources().getColor(R.color.hint_text_dbg);
        }
        // Starts at zero, so with no fee data the table holds only a total of "0.00".
        double totalVal = 0.00;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        tblFees.removeAllViews();
        if(this.visaApplication != null && this.visaApplication.getDocumentFeeResponse() != null && this.visaApplication.getDocumentFeeResponse().getFees() != null) {
            for(Fee fee : this.visaApplication.getDocumentFeeResponse().getFees()) {
                if (fee.isRequired()) {
                    View viewRow = layoutInflater.inflate(R.layout.item_component_fee, null);
                    TextView txvTitle = (TextView) viewRow.findViewById(R.id.txvTitle);
                    TextView txvAmount = (TextView) viewRow.findViewById(R.id.txvAmount);
                    // Any locale other than "en" shows the Arabic description.
                    txvTitle.setText(localeStr.equals("en") ? fee.getDescriptionEnglish() : fee.getDescriptionArabic());
                    // Locale.ENGLISH keeps Western digits and a "." separator with two decimals in
                    // every app locale: 99.5 becomes "99.50".
                    String cost = String.format(Locale.ENGLISH, "%.2f", fee.getAmount());
                    if(localeStr.equals("en")) {
                        // For "en" amounts align to the text end, and in any other locale to the
                        // text start.
                        txvAmount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    } else {
                        txvAmount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    }
                    txvAmount.setText(cost + " " + getString(R.string.amount));
                    tblFees.addView(viewRow);
                    // Adds the unformatted amount: fees of 100 and 50.5 give a total shown as
                    // "150.50".
                    totalVal += fee.getAmount();
                }
            }
        }
        // The total row uses the same layout as a fee row, with both texts in the primary colour.
        View viewRow = layoutInflater.inflate(R.layout.item_component_fee, null);
        TextView txvTitle = (TextView) viewRow.findViewById(R.id.txvTitle);
        TextView txvAmount = (TextView) viewRow.findViewById(R.id.txvAmount);
        txvTitle.setTextColor(colorPrimary);
        txvAmount.setTextColor(colorPrimary);

        txvTitle.setText(R.string.create_gcc_visa_total_fees);
        String totalPayableAmount = String.format(Locale.ENGLISH, "%.2f", totalVal);
        if(localeStr.equals("en")) {
            txvAmount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        } else {
            txvAmount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        txvAmount.setText(totalPayableAmount + " " + getString(R.string.amount));
        tblFees.addView(viewRow);
    }
}
