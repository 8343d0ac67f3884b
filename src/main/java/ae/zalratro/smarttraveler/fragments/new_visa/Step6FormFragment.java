/*
 * Shows a read-only summary of a visa application as step 6 of 7 of the creation flow, before the
 * user moves on or goes back. The hosting activity must implement
 * Step2FormFragment.OnFragmentInteractionListener. onAttach stores that listener,
 * onActivityCreated pulls the shared VisaApplication from it, and both navigation buttons report
 * their view id back through its onClickNext. onCreateView inflates the layout and binds every
 * TextView in initialiseViews. populateFields then copies the application's values into those
 * views, so it needs both the views and the application to be in place first.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Locale;

public class Step6FormFragment extends StepFormFragment implements View.OnClickListener {


    public static final int PLACE_PICKER_REQUEST = 1;
    public static final int REQUEST_GALLERY_PHOTO = 259;
    public static final int REQUEST_TAKE_PHOTO = 258;
    /**
     * Each summary TextView is bound once in initialiseViews and filled by populateFields.
     */
    TextView txvVisaType;
    TextView txvSponsorType;
    TextView txvRelationship;
    TextView txvSponsorFullName;
    TextView txvSponsorNationality;
    TextView txvSponsorAddress;

    TextView txvResIssueCountry;
    TextView txvResDateOfIssue;
    TextView txvResDateOfExp;
    TextView txvHomeMobileNumber;
    TextView txvHomeAddress;

    TextView txvTravelingFrom;
    TextView txvDateOfArrival;
    TextView txvArravingTo;
    TextView txvStayInEmirate;
    TextView txvStayInCity;


    TextView txvFullName;
    TextView txvFullNameAr;
    TextView txvFirstName;
    TextView txvFirstNameAr;
    TextView txvLastName;
    TextView txvLastNameAr;
    TextView txvMotherName;
    TextView txvMotherNameAr;
    TextView txvDateOfBirth;
    TextView txvPassportType;
    TextView txvPassportNumber;
    TextView txvPassDateOfIssue;
    TextView txvPassDateOfExp;

    TextView txvPlaceOfIssue;
    TextView txvPlaceOfIssueAr;
    TextView txvCountryOfIssue;
    TextView txvEmail;
    TextView txvGender;
    TextView txvCountryOfBirth;
    TextView txvPlaceOfBirth;
    TextView txvNationality;
    TextView txvMaritalStatus;
    TextView txvProfession;
    TextView txvReligion;
    TextView txvFaith;

    /**
     * The host activity, cast in onAttach, supplies the VisaApplication and receives the
     * navigation clicks; it is null after onDetach.
     */
    private Step2FormFragment.OnFragmentInteractionListener mListener;
    /**
     * Obtained from the listener in onActivityCreated; populateFields only reads from it through
     * getters.
     */
    VisaApplication visaApplication;
    /**
     * Set in onActivityCreated and passed to getGenderStr in populateFields.
     */
    Activity activity;
    /**
     * Root of the inflated layout; every findViewById lookup goes through it, so initialiseViews
     * must run after inflation.
     */
    View mainView;

    /**
     * Attaches an empty argument Bundle, so getArguments() in onCreate is non-null for fragments
     * built here.
     */
    public static Step6FormFragment newInstance(String param1, String param2) {
        Step6FormFragment fragment = new Step6FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public Step6FormFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the views and wires navigation; it relies on mainView already being inflated, which is
     * why onCreateView calls it right after inflate.
     */
    void initialiseViews() {

        TextView txtStep = (TextView) mainView.findViewById(R.id.txtStep);
        // Html.fromHtml with a flags argument exists from API 24 (N); older devices fall back to
        // the one-argument form. In both cases the step string is formatted in mLocale with
        // current step 6 and total 7.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 6, 7), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 6, 7)));
        }

        txvVisaType = (TextView)mainView.findViewById(R.id.txvVisaType);
        txvSponsorType = (TextView)mainView.findViewById(R.id.txvSponsorType);
        txvRelationship = (TextView)mainView.findViewById(R.id.txvRelationship);

        txvSponsorNationality = (TextView)mainView.findViewById(R.id.txvSponsorNationality);
        txvSponsorFullName = (TextView)mainView.findViewById(R.id.txvSponsorFullName);
        txvSponsorAddress = (TextView)mainView.findViewById(R.id.txvSponsorAddress);

        txvResIssueCountry = (TextView)mainView.findViewById(R.id.txvResIssueCountry);
        txvResDateOfIssue = (TextView)mainView.findViewById(R.id.txvResDateOfIssue);
        txvResDateOfExp = (TextView)mainView.findViewById(R.id.txvResDateOfExp);
        txvHomeMobileNumber = (TextView)mainView.findViewById(R.id.txvHomeMobileNumber);
        txvHomeAddress = (TextView)mainView.findViewById(R.id.txvHomeAddress);

        txvTravelingFrom = (TextView) mainView.findViewById(R.id.txvTravelingFrom);
        txvDateOfArrival = (TextView)mainView.findViewById(R.id.txvDateOfArrival);
        txvArravingTo = (TextView)mainView.findViewById(R.id.txvArravingTo);
        txvStayInEmirate = (TextView)mainView.findViewById(R.id.txvStayInEmirate);
        txvStayInCity = (TextView)mainView.findViewById(R.id.txvStayInCity);

        txvFullName = (TextView)mainView.findViewById(R.id.txvFullName);
        txvFullNameAr = (TextView)mainView.findViewById(R.id.txvFullNameAr);
        txvFirstName = (TextView)mainView.findViewById(R.id.txvFirstName);
        txvFirstNameAr = (TextView)mainView.findViewById(R.id.txvFirstNameAr);
        txvLastName = (TextView)mainView.findViewById(R.id.txvLastName);
        txvLastNameAr = (TextView)mainView.findViewById(R.id.txvLastNameAr);
        txvMotherName = (TextView)mainView.findViewById(R.id.txvMotherName);
        txvMotherNameAr = (TextView)mainView.findViewById(R.id.txvMotherNameAr);
        txvDateOfBirth = (TextView)mainView.findViewById(R.id.txvDateOfBirth);
        txvPassportType = (TextView)mainView.findViewById(R.id.txvPassportType);
        txvPassportNumber = (TextView)mainView.findViewById(R.id.txvPassportNumber);
        txvPassDateOfIssue = (TextView)mainView.findViewById(R.id.txvPassDateOfIssue);
        txvPassDateOfExp = (TextView)mainView.findViewById(R.id.txvPassDateOfExp);
        txvPlaceOfIssue = (TextView)mainView.findViewById(R.id.txvPlaceOfIssue);
        txvPlaceOfIssueAr = (TextView)mainView.findViewById(R.id.txvPlaceOfIssueAr);
        txvCountryOfIssue = (TextView)mainView.findViewById(R.id.txvCountryOfIssue);
        txvEmail = (TextView)mainView.findViewById(R.id.txvEmail);
        txvGender = (TextView)mainView.findViewById(R.id.txvGender);
        txvCountryOfBirth = (TextView)mainView.findViewById(R.id.txvCountryOfBirth);
        txvPlaceOfBirth = (TextView)mainView.findViewById(R.id.txvPlaceOfBirth);
        txvNationality = (TextView)mainView.findViewById(R.id.txvNationality);
        txvMaritalStatus = (TextView)mainView.findViewById(R.id.txvMaritalStatus);
        txvProfession = (TextView)mainView.findViewById(R.id.txvProfession);
        txvReligion = (TextView)mainView.findViewById(R.id.txvReligion);
        txvFaith = (TextView)mainView.findViewById(R.id.txvFaith);

        // Arabic name and place-of-issue rows are shown only when the app locale resource is "ar";
        // otherwise they are GONE and take no space, though populateFields still fills their
        // TextViews.
        if(getString(R.string.appLocale).equals("ar")) {
            mainView.findViewById(R.id.llFullNameAr).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.llFirstNameAr).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.llLastNameAr).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.llMotherNameAr).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.llPlaceOfIssueAr).setVisibility(View.VISIBLE);
        }else{
            mainView.findViewById(R.id.llFullNameAr).setVisibility(View.GONE);
            mainView.findViewById(R.id.llFirstNameAr).setVisibility(View.GONE);
            mainView.findViewById(R.id.llLastNameAr).setVisibility(View.GONE);
            mainView.findViewById(R.id.llMotherNameAr).setVisibility(View.GONE);
            mainView.findViewById(R.id.llPlaceOfIssueAr).setVisibility(View.GONE);
        }

        // Both buttons share this fragment as their listener; onClick tells them apart by id.
        mainView.findViewById(R.id.btnNext6).setOnClickListener(this);
        mainView.findViewById(R.id.btnPrev6).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_create_visa_step6, container, false);
        // Inflate the layout for this fragment
        if (Utils.isRTL(inflater.getContext()))
            mainView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Views are bound here, before onActivityCreated sets visaApplication, so populateFields
        // cannot usefully run until that later callback has happened.
        initialiseViews();
        // Records a Crashlytics Answers custom event each time the view is created, including when
        // this step is recreated.
        Answers.getInstance().logCustom(new CustomEvent("Visa step 6 : Information review/confirmation"));
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
        // mListener was set in onAttach, which runs before this callback, so it is non-null here.
        visaApplication = mListener.getVisaApplication();
    }

    public void onButtonPressed(Uri uri) {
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
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener,
        // instead of failing later in onActivityCreated or on the first click.
        if (context instanceof Step2FormFragment.OnFragmentInteractionListener) {
            mListener = (Step2FormFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the detached activity.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Previous and Next both call onClickNext with the clicked id, R.id.btnPrev6 or
        // R.id.btnNext6, and the listener decides the direction from that id. Clicks from any
        // other id are ignored.
        switch (v.getId()){
            case R.id.btnPrev6: {
                mListener.onClickNext(v.getId());
            }break;
            case R.id.btnNext6: {
                mListener.onClickNext(v.getId());
            }break;
        }
    }

    @Override
    void initialiseViews(Bundle savedInstanceState) {

    }

    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {

        // Most lookups dereference the returned object directly. Every field except sponsor
        // relation and sponsor nationality must therefore already be set on the application, or a
        // NullPointerException is thrown here. Localised values are picked with mLocale.
        txvVisaType.setText(visaApplication.getVisaType().get(mLocale));
        txvSponsorType.setText(visaApplication.getSponsorType().getName(mLocale));
        // Sponsor relation and nationality are optional; when one is absent, its whole parent row
        // is hidden instead of showing an empty value.
        if(visaApplication.getSponsorRelation() != null) {
            txvRelationship.setText(visaApplication.getSponsorRelation().getName(mLocale));
            ((View)txvRelationship.getParent()).setVisibility(View.VISIBLE);
        }else {
            ((View)txvRelationship.getParent()).setVisibility(View.GONE);
        }
        if(visaApplication.getSponsorNationality() != null) {
            txvSponsorNationality.setText(visaApplication.getSponsorNationality().getName(mLocale));
            ((View)txvSponsorNationality.getParent()).setVisibility(View.VISIBLE);
        }else {
            ((View)txvSponsorNationality.getParent()).setVisibility(View.GONE);
        }
        txvSponsorFullName.setText(visaApplication.getSponsorFullName());
        txvSponsorAddress.setText(visaApplication.getSponsorAddress());

        txvResIssueCountry.setText(visaApplication.getGCCResidenceCountry().getName(mLocale));
        txvResDateOfIssue.setText(UIHelper.getDateStr(visaApplication.getDateOfIssue(), mLocale));
        txvResDateOfExp.setText(UIHelper.getDateStr(visaApplication.getDateOfExpiry(), mLocale));
        // Phone code and number are joined with one space, e.g. "+971" and "501234567" give "+971
        // 501234567"; a null part would appear as the text "null".
        txvHomeMobileNumber.setText(visaApplication.getHomePhoneCode() + " " + visaApplication.getHomMobileNumber());
        txvHomeAddress.setText(visaApplication.getAddressInHomeCountry());

        // The traveling-from name is reached through getName() and then get(mLocale), unlike the
        // getName(mLocale) calls around it.
        txvTravelingFrom.setText(visaApplication.getTravelingFrom().getName().get(mLocale));
        txvDateOfArrival.setText(UIHelper.getDateStr(visaApplication.getDateOfArrival(), mLocale));
        txvArravingTo.setText(visaApplication.getArrivingTo().getName(mLocale));
        txvStayInEmirate.setText(visaApplication.getStayInEmirate().getName(mLocale));
        txvStayInCity.setText(visaApplication.getStayInCity().getName(mLocale));

        // Names and place of issue are read in fixed English and Arabic locales, not mLocale, so
        // both versions are filled. The Arabic rows are visible only in the Arabic app locale, as
        // set in initialiseViews.
        txvFullName.setText(visaApplication.getFullName().get(new Locale("en")));
        txvFullNameAr.setText(visaApplication.getFullName().get(new Locale("ar")));
        txvFirstName.setText(visaApplication.getFirstName().get(new Locale("en")));
        txvFirstNameAr.setText(visaApplication.getFirstName().get(new Locale("ar")));
        txvLastName.setText(visaApplication.getLastName().get(new Locale("en")));
        txvLastNameAr.setText(visaApplication.getLastName().get(new Locale("ar")));
        txvMotherName.setText(visaApplication.getMotherName().get(new Locale("en")));
        txvMotherNameAr.setText(visaApplication.getMotherName().get(new Locale("ar")));
        // Dates are turned into text by UIHelper.getDateStr using mLocale, the same way as the
        // residence and arrival dates above.
        txvDateOfBirth.setText(UIHelper.getDateStr(visaApplication.getDateOfBirth(), mLocale));
        txvPassportType.setText(visaApplication.getPassportType().getName(mLocale));
        txvPassportNumber.setText(visaApplication.getPassportNumber());
        txvPassDateOfIssue.setText(UIHelper.getDateStr(visaApplication.getPassDateOfIssue(), mLocale));
        txvPassDateOfExp.setText(UIHelper.getDateStr(visaApplication.getPassDateOfExpiry(), mLocale));
        txvPlaceOfIssue.setText(visaApplication.getPlaceOfIssue().get(new Locale("en")));
        txvPlaceOfIssueAr.setText(visaApplication.getPlaceOfIssue().get(new Locale("ar")));

        txvCountryOfIssue.setText(visaApplication.getCountryOfIssue().getName(mLocale));
        txvEmail.setText(visaApplication.getEmail());
        // The gender label is built with the activity captured in onActivityCreated, so this call
        // depends on that callback having run.
        txvGender.setText(visaApplication.getGenderStr(activity));
        txvCountryOfBirth.setText(visaApplication.getCountryOfBirth().getName(mLocale));
        // Place of birth follows mLocale, unlike the names and place of issue above, so only one
        // language version is shown.
        txvPlaceOfBirth.setText(visaApplication.getPlaceOfBirth().get(mLocale));
        txvNationality.setText(visaApplication.getNationality().getName(mLocale));
        txvMaritalStatus.setText(visaApplication.getMaritialStatus().getName(mLocale));
        txvProfession.setText(visaApplication.getProfession().getName(mLocale));
        txvReligion.setText(visaApplication.getReligion().getName(mLocale));
        txvFaith.setText(visaApplication.getFaith().getName(mLocale));
    }

    @Override
    void populateValues() {
    }

    @Override
    boolean isValid() {
        return false;
    }

}
