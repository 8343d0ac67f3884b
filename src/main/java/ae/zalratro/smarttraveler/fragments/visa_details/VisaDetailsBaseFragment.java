/*
 * Shows the details of one visa application. The screen is built from an application id and a
 * status code passed as fragment arguments. The status icon, label and buttons are set from the
 * status code at once. Then a chain of network calls runs in order: form lookup data (fetched
 * once, or taken from a static cache), the application's details, and the professions for its visa
 * and sponsor type. Each step fills the shared VisaApplication. Only the last step reveals the
 * content and fills the text views. The progress bar is hidden when the chain ends in success or
 * in most failures.
 */
package ae.zalratro.smarttraveler.fragments.visa_details;

import ae.zalratro.smarttraveler.CreateNewVisaActivity;
import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.ReuploadDocumentActivity;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.FormCities;
import ae.zalratro.smarttraveler.models.FormLookup;
import ae.zalratro.smarttraveler.models.FormPortEmirate;
import ae.zalratro.smarttraveler.models.FormReligion;
import ae.zalratro.smarttraveler.models.SimpleElement;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.models.SimpleElementValueStr;
import ae.zalratro.smarttraveler.models.visa.Application;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles clicks for the two action buttons. These buttons open other activities to re-apply
 * or to upload documents again.
 */
public class VisaDetailsBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys. newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_APPNL_ID = "arg_appln_id";
    private static final String ARG_APPLN_STSTUS_CODE = "arg_appln_status_code";
    /**
     * Set in onActivityCreated and set to null in onDetach. Most network callbacks check it for
     * null, so they skip UI work once the fragment has left its activity.
     */
    private Activity activity;
    /**
     * Hidden when the loading chain stops, whether it succeeds or fails.
     */
    View mProgressBar;
    /**
     * Created in onCreate and filled field by field while the details response is parsed. The
     * re-apply button passes it on to the next activity.
     */
    VisaApplication visaApplication;
    /**
     * Stays hidden until the professions request succeeds. Only then is the data complete enough
     * for displayData.
     */
    View llContent;
    private ImageView visaDetailsStatusIV;
    private TextView visaDetailsStatusTV;
    private TextView visaActiveApplnIdTV;
    private Button visaReApplyBtn;
    private Button visaReuploadDocumentBtn;
    public static final String TAG = "VisaActiveFragment";
    private TextView visaValidTillTV;
    private TextView visaFullNameTV;
    private TextView visaNationalityTv;
    private TextView visaPassportTv;
    private TextView visaDOBTv;
    private TextView visaTypeTv;
    private TextView visaPlaceOfIssueTv;
    /**
     * Keeps -1 if the fragment has no arguments. It is sent as text to the details request, so 123
     * is sent as "123" and the default as "-1".
     */
    private long applicationId = -1;
    /**
     * Only ever passed to Application.getFilteredStatus. Any filtered value that is not listed
     * falls to the default "in progress" branch.
     */
    private int statusCode = -1;
    /**
     * Created in onActivityCreated. The lookup, details and professions requests all share this
     * object.
     */
    WebRequest webRequest;

    /**
     * The id and status are stored in the arguments Bundle rather than in fields. The fragment
     * framework keeps that Bundle when it recreates the fragment, and onCreate reads the values
     * back from it.
     */
    public static VisaDetailsBaseFragment newInstance(long applnId, int status) {
        VisaDetailsBaseFragment fragment = new VisaDetailsBaseFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_APPNL_ID, applnId);
        args.putInt(ARG_APPLN_STSTUS_CODE, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new, empty application is made for each creation. It is filled only by
        // parseVisaDetailsResponse.
        visaApplication = new VisaApplication();
        // Arguments are null if the fragment was built without newInstance. In that case both id
        // fields keep their -1 defaults.
        if (getArguments() != null) {
            applicationId = getArguments().getLong(ARG_APPNL_ID);
            statusCode = getArguments().getInt(ARG_APPLN_STSTUS_CODE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each view is looked up once here and kept in a field. Later methods use these fields
        // directly, so they must run after this one.
        View rootView = inflater.inflate(R.layout.fragment_visa_active, container, false);
        mProgressBar = rootView.findViewById(R.id.progressbar);
        llContent = rootView.findViewById(R.id.llContent);
        visaDetailsStatusIV = (ImageView) rootView.findViewById(R.id.visaDetailsStatusIV);
        visaDetailsStatusTV = (TextView) rootView.findViewById(R.id.visaDetailsStatusTV);
        visaActiveApplnIdTV = (TextView) rootView.findViewById(R.id.visaActiveApplnIdTV);
        visaReApplyBtn = (Button) rootView.findViewById(R.id.visaReApplyBtn);
        visaReuploadDocumentBtn = (Button) rootView.findViewById(R.id.visaReuploadDocumentBtn);
        visaValidTillTV = (TextView) rootView.findViewById(R.id.visaValidity);
        visaFullNameTV = (TextView) rootView.findViewById(R.id.visaFullnameTv);
        visaNationalityTv = (TextView) rootView.findViewById(R.id.visaNationalityTv);
        visaPassportTv = (TextView) rootView.findViewById(R.id.visaPassportTv);
        visaDOBTv = (TextView) rootView.findViewById(R.id.visaDOBTv);
        visaTypeTv = (TextView) rootView.findViewById(R.id.visaTypeTv);
        visaPlaceOfIssueTv = (TextView) rootView.findViewById(R.id.visaPlaceOfIssueTv);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is stored before anything else here. WebRequest needs it, and
        // showStatusView reads its resources to resolve the text colour.
        activity = getActivity();
        webRequest = new WebRequest(activity);
        // The status view is drawn from the argument code alone, before any network data arrives.
        showStatusView();
        visaReApplyBtn.setOnClickListener(this);
        visaReuploadDocumentBtn.setOnClickListener(this);
        // Started last because its callbacks use webRequest, the activity and the views set up
        // above.
        getAllLookup();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets the callbacks that are still pending see that the screen is
        // gone.
        activity = null;
    }

    /**
     * Fills the detail views from visaApplication after parsing. It expects the passport expiry
     * date, birth date, name, nationality, visa type and place of issue to be set. Dates are shown
     * as dd-MM-yyyy, so a birth date of 5 March 1990 shows as "05-03-1990".
     */
    public void displayData() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleElement mCurrApplStatus = visaApplication.getmVisaStatus();
        // The app locale comes from a string resource. It picks which language of each
        // English/Arabic pair is shown.
        String localeStr = getString(R.string.appLocale);
        Locale mLocale = new Locale(localeStr);
        // The id is formatted with the app locale, so its digits follow that locale's number
        // symbols.
        visaActiveApplnIdTV.setText(String.format(mLocale, "%d", visaApplication.getApplicationId()));
        // The "valid till" field shows the passport expiry date.
        Date dateValidity = visaApplication.getPassDateOfExpiry().getTime();
        String strValidityTill = simpleDateFormat.format(dateValidity);
        visaValidTillTV.setText(strValidityTill);
        visaFullNameTV.setText((visaApplication.getFullName()).get(mLocale));
        visaNationalityTv.setText(visaApplication.getNationality().getName(mLocale));
        visaPassportTv.setText(visaApplication.getPassportNumber());
        // The passport number is also set as the hint.
        visaPassportTv.setHint(visaApplication.getPassportNumber());
        Date dateDOB = visaApplication.getDateOfBirth().getTime();
        String strDOB = simpleDateFormat.format(dateDOB);
        visaDOBTv.setText(strDOB);
        visaTypeTv.setText(visaApplication.getVisaType().getName(mLocale));
        visaPlaceOfIssueTv.setText(visaApplication.getPlaceOfIssue().get(mLocale));
    }

    /**
     * Maps the filtered status code to an icon, a colour and a label. For example, 1004 gives the
     * orange document icon and the "document required" text, hides re-apply and shows the reupload
     * button. 1003 and unknown codes hide re-apply. The other cases leave both buttons as the
     * layout set them.
     */
    private void showStatusView() {
        int imgId, textColor, textId;
        // Codes as returned by Application.getFilteredStatus
        switch (Application.getFilteredStatus(statusCode)) {
            case 1003:
                imgId = R.drawable.ic_visa_progress;
                textColor = R.color.text_blue;
                visaReApplyBtn.setVisibility(View.GONE);
                textId = R.string.application_status_in_progress;
                break;
            case 1005:
                imgId = R.drawable.ic_visa_approved;
                textColor = R.color.text_green;
                textId = R.string.application_status_approved;
                break;
            case 1004:
                imgId = R.drawable.ic_visa_doc;
                textColor = R.color.text_orange;
                visaReApplyBtn.setVisibility(View.GONE);
                visaReuploadDocumentBtn.setVisibility(View.VISIBLE);
                textId = R.string.application_status_document_required;
                break;
            case 1001:
                imgId = R.drawable.ic_ico_visa_used;
                textColor = R.color.text_grey;
                textId = R.string.application_status_used;
                break;
            case 1002:
                imgId = R.drawable.ic_visa_refunded;
                textColor = R.color.text_blue1;
                textId = R.string.application_status_refunded;
                break;
            case 1000:
                imgId = R.drawable.ic_visa_reject;
                textColor = R.color.text_red;
                textId = R.string.application_status_canceled;
                break;
            case 1006:
                imgId = R.drawable.ic_visa_reject;
                textColor = R.color.text_red;
                textId = R.string.application_status_rejected;
                break;
            case 1007:
                imgId = R.drawable.ic_visa_reject;
                textColor = R.color.text_red;
                textId = R.string.application_status_not_posted;
                break;
            default:
                imgId = R.drawable.ic_visa_progress;
                textColor = R.color.text_blue;
                visaReApplyBtn.setVisibility(View.GONE);
                textId = R.string.application_status_in_progress;
                break;
        }
        visaDetailsStatusIV.setImageResource(imgId);
        visaDetailsStatusTV.setText(textId);
        // The colour resource id is turned into a colour value through the activity's resources.
        // This is why the activity must be set before this method runs.
        visaDetailsStatusTV.setTextColor(ResourcesCompat.getColor(activity.getResources(), textColor, null));
    }

    @Override
    public void onClick(View v) {
        // Request code 4 marks a result from the re-apply screen. Request code 5 marks a result
        // from the reupload screen.
        switch (v.getId()) {
            case R.id.visaReApplyBtn:
                // The buttons work as soon as the screen shows. If the details have not loaded
                // yet, re-apply sends an application that is only partly filled.
                if (visaApplication != null) {
                    Intent intent = new Intent(activity, CreateNewVisaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("application", visaApplication);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.visaReuploadDocumentBtn:
                Intent intent = new Intent(activity, ReuploadDocumentActivity.class);
                // Only the id from the arguments is sent, not the loaded application.
                intent.putExtra("application_id", applicationId);

                startActivityForResult(intent, 5);
                break;
        }
    }


    /**
     * FormLookup keeps one static instance. Once any screen has loaded it, later screens skip the
     * network call and use the cached data. In both branches the locale is set and the form is
     * initialized from the lookup before fetchVisaDetails starts, so the parser runs on an
     * initialized form.
     */
    private void getAllLookup() {
        if (FormLookup.getFormLookupInstance() == null) {
            webRequest.getAllLookup(new WebRequest.WebCallBack() {
                @Override
                public void success(Object object) {
                    // A screen left before the answer does nothing with it.
                    if (activity == null) return;
                    // A null result counts as no connection. The spinner stops, a toast is shown,
                    // and no details are requested.
                    if (object != null) {
                        FormLookup formLookup = (FormLookup) object;
                        // The fetched lookup is cached for later screens before it is used here.
                        FormLookup.setFormLookupInstance(formLookup);
                        String localeStr = getString(R.string.appLocale);
                        visaApplication.setLocaleStr(localeStr);
                        visaApplication.initForm(activity, formLookup);
                        fetchVisaDetails();
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.error_toast_no_connection, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void fail(List<ErrorMessage> errorMessages) {
                    // When the lookup fails, the host activity gets result code 4 and is closed.
                    // The screen is not left half loaded.
                    mProgressBar.setVisibility(View.GONE);
                    if (activity == null) return;
                    activity.setResult(4);
                    activity.finish();
                }
            });
        } else {
            String localeStr = getString(R.string.appLocale);
            visaApplication.setLocaleStr(localeStr);
            visaApplication.initForm(activity, FormLookup.getFormLookupInstance());
            fetchVisaDetails();
        }
    }

    /**
     * The id is turned into a string by concatenation. The response must have a boolean "success"
     * and a "body" array. Only the first element of that array is parsed. If the array is empty,
     * nothing further happens.
     */
    private void fetchVisaDetails() {
        webRequest.visa_details("" + applicationId, new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                try {
                    JSONObject jsonResponse = (JSONObject) object;
                    // getBoolean throws if "success" is missing. The catch below then stops the
                    // spinner.
                    boolean blnSuccess = jsonResponse.getBoolean("success");
                    if (blnSuccess) {
                        JSONArray arrBody = jsonResponse.optJSONArray("body");
                        if (arrBody.length() > 0) {
                            JSONObject jsonBody = arrBody.getJSONObject(0);
                            parseVisaDetailsResponse(jsonBody);
                        }
                    } else {
                        // If the server reports failure, loading stops without a message and the
                        // content stays hidden.
                        mProgressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    mProgressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                mProgressBar.setVisibility(View.GONE);
                if (activity == null) return;
                // Only the first error message is shown, so the list must hold at least one.
                Toast.makeText(activity, errorMessages.get(0).getMessageStr(activity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the response into visaApplication. optLong and optString give 0 and "" for missing
     * keys. Missing nested objects give null, and the next call on them throws. The catch at the
     * end turns any such error into stopping the spinner, and the content never appears. Coded
     * values are matched against lists the application already holds. An unmatched code leaves
     * that field unset.
     */
    private void parseVisaDetailsResponse(JSONObject jsonBody) {
        try {
            visaApplication.setApplicationId(jsonBody.optLong("appId"));
            visaApplication.setmReferenceNo(jsonBody.optLong("appRefNo"));
            visaApplication.setVisaType(jsonBody.optLong("visaType"));
            visaApplication.setmUserId(jsonBody.optString("userId"));
            visaApplication.setEmail(jsonBody.optString("email"));
            JSONObject jsonStatus = jsonBody.optJSONObject("status");
            // The status is kept as its code together with its English and Arabic labels.
            SimpleElement simpleStatusObj = new SimpleElement(jsonStatus.optInt("code"), jsonStatus.optString("en"), jsonStatus.optString("ar"));
            visaApplication.setmVisaStatus(simpleStatusObj);
            JSONObject jsonSponsor = jsonBody.optJSONObject("sponsor");
            long lngSponsorCode = jsonSponsor.optLong("type");
            visaApplication.setSponsorType(lngSponsorCode);
            long lngSponsorRelation = jsonSponsor.optLong("relationship");
            long lngSponsorCountryCode = jsonSponsor.optLong("nationality");
            visaApplication.setSponsorRelation(lngSponsorRelation);
            // The sponsor nationality is found through Country.getCountry. The other countries
            // below are found by scanning the list.
            visaApplication.setSponsorNationality(Country.getCountry(lngSponsorCountryCode));
            visaApplication.setSponsorFullName(jsonSponsor.optString("name"));
            visaApplication.setSponsorAddress(jsonSponsor.optString("address"));

            JSONObject jsonApplicant = jsonBody.optJSONObject("applicant");
            visaApplication.setGender(jsonApplicant.optString("gender"));
            Long lngCurrNationality = jsonApplicant.optLong("presentNationality");
            // This is a linear search. The first country with an equal code wins.
            for (Country country : Country.getCountriesList()) {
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

            long lngMaritalStatus = jsonApplicant.optLong("maritalStatus");
            // The marital status list searched here is held by visaApplication itself.
            for (SimpleElement2 currMaritalStatus : visaApplication.getMaritialStatusList()) {
                if (currMaritalStatus.getCode() == lngMaritalStatus) {
                    visaApplication.setMaritialStatus(currMaritalStatus);
                    break;
                }
            }

            String strDOB = jsonApplicant.optString("dob");
            Calendar calDOB = Calendar.getInstance();
            // Dates are parsed as dd-MM-yyyy with English digits, so "05-03-1990" becomes 5 March
            // 1990. An empty or malformed string throws ParseException and ends the parse. Parsing
            // is lenient by default, so "31-02-1990" rolls forward to 3 March.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date mDOB = simpleDateFormat.parse(strDOB);
            calDOB.setTime(mDOB);
            visaApplication.setDateOfBirth(calDOB);

            long lngCountryOfBirthCode = jsonApplicant.optLong("birthCountry");
            for (Country country : Country.getCountriesList()) {
                if (country.getCode() == lngCountryOfBirthCode) {
                    visaApplication.setCountryOfBirth(country);
                    break;
                }
            }

            JSONObject jsonPlaceOfBirth = jsonApplicant.optJSONObject("birthPlace");
            EngArrClass engArrPlaceOfBirth = new EngArrClass(jsonPlaceOfBirth.optString("en"), jsonPlaceOfBirth.optString("ar"));
            visaApplication.setPlaceOfBirth(engArrPlaceOfBirth);

            visaApplication.setHomeAddress(jsonApplicant.optString("address"));
            JSONObject jsonPassport = jsonBody.optJSONObject("passport");

            visaApplication.setPassportNumber(jsonPassport.optString("number"));
            long lngPassportTypeCode = jsonPassport.optLong("type");
            // The passport type code is matched against the application's own passport types.
            for (SimpleElement2 currPassportType : visaApplication.getPassportTypes()) {
                if (currPassportType.getCode() == lngPassportTypeCode) {
                    visaApplication.setPassportType(currPassportType);
                    break;
                }
            }

            String strPassportIssueDate = jsonPassport.optString("issueDate");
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
            EngArrClass engarrPassPlaceOfIssue = new EngArrClass(jsonPassportPlaceOfIssue.optString("en"), jsonPassportPlaceOfIssue.optString("ar"));
            visaApplication.setPassPlaceOfIssue(engarrPassPlaceOfIssue);

            long lngPassportCountryOfIssue = jsonPassport.optLong("issuedCountry");
            for (Country country : Country.getCountriesList()) {
                if (country.getCode() == lngPassportCountryOfIssue) {
                    visaApplication.setPassCountryOfIssue(country);
                    break;
                }
            }

            JSONObject jsonPhone = jsonBody.optJSONObject("phoneNumber");
            visaApplication.setHomePhone(jsonPhone.optString("code"), jsonPhone.optString("number"));

            // Unlike the other sections, getJSONObject throws here if "residency" is missing.
            JSONObject jsonResidency = jsonBody.getJSONObject("residency");
            long lngResCountryCode = jsonResidency.optLong("country");
            for (Country country : Country.getCountriesList()) {
                if (country.getCode() == lngResCountryCode) {
                    // The residence country is stored as a code with its English and Arabic names,
                    // taken from the matching Country.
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
            // "arrivingFrom" is matched by its string value, not by a numeric code.
            for (SimpleElementValueStr currCountry : visaApplication.getTravelingFromList()) {
                if (currCountry.getValue().equals(strArrivingFrom)) {
                    visaApplication.setTravelingFrom(currCountry);
                    break;
                }
            }

            JSONObject jsonArrivingtToAddr = jsonBody.optJSONObject("arrivingToAddress");
            long lngEmirateCode = jsonArrivingtToAddr.optLong("emirate");
            long lngCityCode = jsonArrivingtToAddr.optLong("city");
            long lngPort = jsonArrivingtToAddr.optLong("port");

            // The city is searched only within the emirate that matched. If no emirate matches,
            // the city stays unset as well.
            for (FormCities currEmirate : visaApplication.getStayInEmirateList()) {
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
            // The port is looked up only in the first port emirate's list. A null or empty list
            // skips the lookup.
            List<FormPortEmirate> formPortEmirates = visaApplication.getArrivingToEmirateList();
            if (formPortEmirates != null && formPortEmirates.size() != 0) {
                for (SimpleElement2 item : formPortEmirates.get(0).getPortList()) {
                    if (item.getCode() == lngPort) {
                        visaApplication.setArrivingToPort(item);
                        break;
                    }
                }
            }

            long religionCode = jsonBody.optLong("religion");
            long faithCode = jsonBody.optLong("faith");

            // Faith is nested under religion in the same way as city under emirate. It is searched
            // only inside the matched religion's faith list.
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
            // This value must be final because the callback below reads it.
            final long lngProfessionCode = jsonApplicant.optLong("profession");

            // Professions depend on the visa type and the sponsor type. So this request can start
            // only after both are parsed. It is the last step before the content is shown.
            webRequest.getProfessions(visaApplication.getVisaType(), visaApplication.getSponsorType(), new WebRequest.WebCallBack() {
                @Override
                public void success(Object object) {
                    // The spinner stops before the activity check, so it also stops if the
                    // fragment has already left its activity.
                    mProgressBar.setVisibility(View.GONE);
                    if (activity == null) return;
                    llContent.setVisibility(View.VISIBLE);
                    // The callback passes an untyped Object, which is cast to the profession list
                    // here.
                    List<SimpleElement2> professionsList = (List<SimpleElement2>) object;
                    visaApplication.setProfessions(professionsList);
                    for (SimpleElement2 currProfession : professionsList) {
                        long currProfessionCode = currProfession.getCode();
                        if (currProfessionCode == lngProfessionCode) {
                            visaApplication.setProfession(currProfession);
                            break;
                        }
                    }
                    // displayData runs only here, after every earlier step has filled the
                    // application.
                    displayData();
                }

                @Override
                public void fail(List<ErrorMessage> errorMessages) {
                    mProgressBar.setVisibility(View.GONE);
                    // A failure here is only logged. The spinner stops, but the content stays
                    // hidden.
                    Log.v("", errorMessages.toString());
                }
            });
        } catch (Exception ex) {
            mProgressBar.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }

}
