/*
 * Drives step five of a seven-step visa form, which collects email, gender, country and place of
 * birth, nationality, marital status, profession, religion and faith. The views are bound in
 * onCreateView, and onActivityCreated then fetches the shared VisaApplication from the host and
 * restores values, either from saved state or from the application's own step-five bundle. Spinner
 * listeners, the country picker results and the profession list write each choice into the
 * application as soon as it is made. The selected objects are kept in view tags. On Next, isValid
 * checks every field and populateValues copies the whole form into the application. Place of birth
 * is also translated to Arabic through WebRequest.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.adapters.SimpleElement2Adapter;
import ae.zalratro.smarttraveler.classes.PersonalInformation;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep5Binding;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.FormReligion;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;
import ae.zalratro.smarttraveler.utils.country_selector.ChooseCountryActivity;
import ae.zalratro.smarttraveler.utils.country_selector.CountryTextView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Step2FormFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Step5FormFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Step5FormFragment extends StepFormFragment
        implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key. onClick sends it to the country picker as "cob" or "nationality", and
     * onActivityResult reads it back to decide which field receives the returned country.
     */
    public static final String VIEW_TYPE = "view_type";

    EditText edtEmail;
    EditText edtPlaceOfBirth;
    EditText edtPlaceOfBirthAr;
    EditText edtMaritialStatus;
    EditText edtReligion;
    EditText edtFaith;

    TextInputLayout tilEmail;
    TextInputLayout tilCountryOfBirth;
    TextInputLayout tilPlaceOfBirth;
    TextInputLayout tilPlaceOfBirthAr;
    TextInputLayout tilMaritialStatus;
    TextInputLayout tilProfession;
    TextInputLayout tilReligion;
    TextInputLayout tilFaith;
    TextInputLayout tilPersonalNationality;

    RadioButton rbMale;
    RadioButton rbFemale;

    Spinner spnMaritialStatus;
    Spinner spnReligion;
    Spinner spnFaith;

    AutoCompleteTextView edtProfession;
    SimpleElement2Adapter professionAdapter;

    CountryTextView edtCountryOfBirth;
    CountryTextView edtPersonalNationality;

    /**
     * Shared form state obtained from the host in onActivityCreated; it is null until then, so it
     * may only be touched in listeners and lifecycle steps that run after that point.
     */
    VisaApplication visaApplication;
    PersonalInformation personalInformation;
    WebRequest webRequest;
    View mainView;
    /**
     * Host callback supplying the VisaApplication and step navigation; set in onAttach and cleared
     * in onDetach.
     */
    Step2FormFragment.OnFragmentInteractionListener mListener;

    public Step5FormFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment Step5FormFragment.
     */
    public static Step5FormFragment newInstance(String param1, String param2) {
        // Both parameters are ignored; the fragment gets an empty arguments bundle.
        Step5FormFragment fragment = new Step5FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void initialiseViews(Bundle savedInstanceState) {
        // Formats the step label with 5 and 7 as the current and total step numbers. The label is
        // rendered as HTML, with the mode flag on Android N and later and the older
        // single-argument call before that.
        TextView txtStep = (TextView) mainView.findViewById(R.id.txtStep);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 5, 7), Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 5, 7)));
        }
        scrollView = (NestedScrollView) mainView.findViewById(R.id.scroll);

        edtEmail = (EditText) mainView.findViewById(R.id.edtEmail);
        tilEmail = (TextInputLayout) mainView.findViewById(R.id.tilEmail);
        rbMale = (RadioButton) mainView.findViewById(R.id.rbMale);
        rbFemale = (RadioButton) mainView.findViewById(R.id.rbFemale);

        edtCountryOfBirth = (CountryTextView) mainView.findViewById(R.id.edtCountryOfBirth);
        tilCountryOfBirth = (TextInputLayout) mainView.findViewById(R.id.tilCountryOfBirth);
        edtPlaceOfBirth = (EditText) mainView.findViewById(R.id.edtPlaceOfBirth);
        tilPlaceOfBirth = (TextInputLayout) mainView.findViewById(R.id.tilPlaceOfBirth);
        edtPlaceOfBirthAr = (EditText) mainView.findViewById(R.id.edtPlaceOfBirthAr);
        tilPlaceOfBirthAr = (TextInputLayout) mainView.findViewById(R.id.tilPlaceOfBirthAr);
        edtPersonalNationality  = (CountryTextView) mainView.findViewById(R.id.edtPersonalNationality);
        tilPersonalNationality = (TextInputLayout) mainView.findViewById(R.id.tilPersonalNationality);

        tilMaritialStatus = (TextInputLayout) mainView.findViewById(R.id.tilMaritialStatus);
        edtMaritialStatus = (EditText) mainView.findViewById(R.id.edtMaritialStatus);
        spnMaritialStatus = (Spinner) mainView.findViewById(R.id.spnMaritialStatus);

        tilProfession = (TextInputLayout) mainView.findViewById(R.id.tilProfession);
        edtProfession = (AutoCompleteTextView) mainView.findViewById(R.id.edtProfession);

        tilReligion = (TextInputLayout) mainView.findViewById(R.id.tilReligion);
        edtReligion = (EditText) mainView.findViewById(R.id.edtReligion);
        spnReligion = (Spinner) mainView.findViewById(R.id.spnReligion);

        tilFaith = (TextInputLayout) mainView.findViewById(R.id.tilFaith);
        edtFaith = (EditText) mainView.findViewById(R.id.edtFaith);
        spnFaith = (Spinner) mainView.findViewById(R.id.spnFaith);

        mainView.findViewById(R.id.btnPrev5).setOnClickListener(this);
        mainView.findViewById(R.id.btnNext5).setOnClickListener(this);
        edtCountryOfBirth.setOnClickListener(this);
        edtPersonalNationality.setOnClickListener(this);
        edtPlaceOfBirth.setOnFocusChangeListener(this);

        // This listener replaces the one set on the line above, because a view keeps a single
        // focus listener.
        edtPlaceOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Translation runs only when the field loses focus; translate skips empty text, so
                // clearing the field leaves the Arabic field untouched.
                if (!hasFocus){
                    String val = ((EditText)view).getText().toString();
                    translate(val, new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object object) {
                            // The service result may carry line breaks; stripping CR and LF keeps
                            // the Arabic name on one line before it is shown and stored together
                            // with the English text as an EngArrClass pair.
                            String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                            edtPlaceOfBirthAr.setText(resultStr);
                            String placeOfBirth = edtPlaceOfBirth.getText().toString();
                            visaApplication.setPlaceOfBirth(new EngArrClass(placeOfBirth, resultStr));
                        }

                        @Override
                        public void fail(List<ErrorMessage> errorMessages) {

                        }
                    });
                }
            }
        });

        // The Arabic place-of-birth input is made visible only when the app locale's language is
        // Arabic. isValid then requires it and checks it against a pattern; in any other locale,
        // isValid fills it through translation.
        Locale locale = new Locale(getString(R.string.appLocale));
        if (locale.getLanguage().equals(new Locale("ar").getLanguage())){
            tilPlaceOfBirthAr.setVisibility(View.VISIBLE);
        }

        setSpinnerArrowColor(spnMaritialStatus);
        setSpinnerArrowColor(spnReligion);
        setSpinnerArrowColor(spnFaith);
    }

    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {
        // With no saved state, restores from the step-five bundle kept on the VisaApplication, so
        // returning to this step shows earlier answers.
        if (savedInstanceState == null){
            savedInstanceState = visaApplication.getStep5Bundle();
        }
        // The spinners must be populated before the saved positions below are applied, otherwise
        // setSelection would have no rows to select.
        populateMaritialStatus();
        populateProfession();
        populateReligion(savedInstanceState);

        if (savedInstanceState != null){
            String gender = savedInstanceState.getString("gender");
            Log.e("Step5", "gender: " + gender);

            // Gender is encoded as "1" for male and "2" for female, matching what onClick and
            // populateValues store; any other value leaves both buttons unchecked.
            if (gender != null && !gender.isEmpty()){
                if (gender.equals("1")){
                    rbMale.setChecked(true);
                }else if (gender.equals("2")){
                    rbFemale.setChecked(true);
                }
            }

            Country countryOfBirth  = savedInstanceState.getParcelable("countryOfBirth");
            if (countryOfBirth != null){
                edtCountryOfBirth.setCountry(countryOfBirth);
            }
            Country nationality  = savedInstanceState.getParcelable("nationality");
            if (nationality != null){
                edtPersonalNationality.setCountry(nationality);
            }

            // getInt returns 0 for a missing key. Positions are applied only when they fit the
            // current list, so a stored 5 against a 4-row spinner is skipped.
            int maritialStatusPos = savedInstanceState.getInt("maritialStatusPos");
            if (maritialStatusPos < spnMaritialStatus.getCount()){
                spnMaritialStatus.setSelection(maritialStatusPos);
            }
            int religionPos = savedInstanceState.getInt("religionPos");
            if (religionPos < spnReligion.getCount()){
                spnReligion.setSelection(religionPos);
            }

            SimpleElement2 profession = savedInstanceState.getParcelable("profession");
            if (profession != null){
                // The tag holds the chosen element, which isValid and populateValues rely on; the
                // text alone does not count as a valid profession.
                edtProfession.setTag(profession);
                edtProfession.setText(profession.getName(mLocale));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the profession and the two countries are saved, taken from the view tags where the
        // selected objects are held.
        if (edtProfession.getTag() != null) {
            SimpleElement2 profession = (SimpleElement2) edtProfession.getTag();
            outState.putParcelable("profession", profession);
        }
        if (edtCountryOfBirth.getTag() != null)
            outState.putParcelable("countryOfBirth", (Country) edtCountryOfBirth.getTag());
        if (edtPersonalNationality.getTag() != null)
            outState.putParcelable("nationality", (Country) edtPersonalNationality.getTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty or null input never reaches the network, and the callback is then never invoked.
     */
    void translate (String val, WebRequest.WebCallBack webCallBack){
        if (val != null && !val.isEmpty()){
            webRequest.translateToArabic(val, webCallBack);
        }
    }

    void populateMaritialStatus() {
        List<SimpleElement2> maritialStatuses = visaApplication.getMaritialStatusList();

        // The marital-status spinner is built from the application's list and its title string.
        UIHelper.populateSpinner(spnMaritialStatus, getString(R.string.create_gcc_visa_personal_spn_maritial_status), maritialStatuses, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner row is a HashMap whose "object" entry holds the element; a null
                // entry clears the mirror text field.
                HashMap item = (HashMap) parent.getItemAtPosition(position);
                SimpleElement2 martialStatus = (SimpleElement2)item.get("object");

                // The tag is set even when null so populateValues reads the current choice. The
                // hidden EditText mirrors the localized name so isValid can test it for emptiness.
                spnMaritialStatus.setTag(martialStatus);
                if (martialStatus != null) {
                    tilMaritialStatus.setError("");
                    edtMaritialStatus.setText(martialStatus.getName().get(mLocale));
                }else{
                    edtMaritialStatus.setText("");
                }
                visaApplication.setMaritialStatus(martialStatus);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, activity);

    }

    void populateProfession(){
        List<SimpleElement2> professionList = visaApplication.getProfessions();
        // The adapter is given the string "profession", which onItemClick compares against the
        // clicked row's tag.
        professionAdapter = new SimpleElement2Adapter(activity, professionList, "profession");
        edtProfession.setAdapter(professionAdapter);
        edtProfession.setOnItemClickListener(this);
    }

    /**
     * The saved bundle is captured by the listener so every religion selection rebuilds the faith
     * spinner and reapplies the restored faith position.
     */
    void populateReligion(final Bundle savedInstanceState){
        List<FormReligion> religionList = visaApplication.getRegitions();
        UIHelper.populateSpinner(spnReligion, getString(R.string.create_gcc_visa_personal_spn_religion), religionList, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HashMap item = (HashMap) parent.getItemAtPosition(position);
                FormReligion religion = (FormReligion) item.get("object");

                // Only a non-null religion updates the tag and rebuilds the faith list. The
                // application's religion is set in both cases, to null when the row holds no
                // element.
                if (religion != null){
                    spnReligion.setTag(religion);
                    populateFaith(religion, savedInstanceState);

                    tilReligion.setError("");
                    edtReligion.setText(religion.getName().get(mLocale));
                }else{
                    edtReligion.setText("");
                }
                visaApplication.setReligion(religion);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, activity);

    }

    /**
     * Repopulates the faith spinner with the faiths of the given religion; a null religion gives a
     * null list.
     */
    void populateFaith(FormReligion religion, final Bundle savedInstanceState){
        List<SimpleElement2> faithList = null;
        if (religion != null) {
            faithList = religion.getFaithList();
        }

        UIHelper.populateSpinner(spnFaith, getString(R.string.create_gcc_visa_personal_spn_faith), faithList, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HashMap item = (HashMap) parent.getItemAtPosition(position);
                SimpleElement2 faith = (SimpleElement2) item.get("object");

                spnFaith.setTag(faith);
                if (faith != null) {
                    tilFaith.setError("");
                    edtFaith.setText(faith.getName().get(mLocale));
                } else {
                    edtFaith.setText("");
                }

                visaApplication.setFaith(faith);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, activity);

        // A saved non-zero faithPos is applied directly. A zero or missing one falls back to
        // matching the application's stored faith by code.
        if (savedInstanceState != null){
            int faithPos = savedInstanceState.getInt("faithPos", 0);
            if (faithPos == 0){
                // No saved position: select the faith already stored in the application (offset by the hint row)
                if (visaApplication != null && visaApplication.getFaith() != null){
                    // List index i maps to spinner position i+1, so the spinner's first row is not
                    // a list entry. A faith at index 2 is therefore selected at position 3, and
                    // the loop stops at the first match.
                    for (int i = 0; i < faithList.size(); i++){
                        if (faithList.get(i).getCode() == visaApplication.getFaith().getCode()){
                            if (i + 1 < spnFaith.getCount()) {
                                spnFaith.setSelection(i + 1);
                            }
                            return;
                        }
                    }
                }
            }else{
                if (faithPos < spnFaith.getCount()){
                    spnFaith.setSelection(faithPos);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through data binding so that personalInformation can be attached
        // to it below.
        FragmentCreateVisaStep5Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_visa_step5, container, false);
        // Inflate the layout for this fragment
        mainView = binding.getRoot();

        // Forces right-to-left layout when the context is RTL.
        if (Utils.isRTL(inflater.getContext())) {
            mainView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Runs before visaApplication is available; it only binds views and registers listeners.
        initialiseViews(savedInstanceState);

        Answers.getInstance().logCustom(new CustomEvent("Visa step 5 : Personal information"));

        // The bound PersonalInformation is handed to the VisaApplication in onActivityCreated,
        // after populateFields.
        personalInformation = new PersonalInformation();
        binding.setPersonalInfo(personalInformation);

        return mainView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // WebRequest and visaApplication must exist before populateFields, since populating the
        // spinners reads lists from the application.
        webRequest = new WebRequest(activity);
        visaApplication = mListener.getVisaApplication();
        populateFields(savedInstanceState);

        visaApplication.setPersonalInformation(personalInformation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 6 is shared by both country pickers; the echoed VIEW_TYPE tells them
            // apart. A successful result must carry extras with "country_item" and the view type.
            if (requestCode == 6) {
                Bundle bundle = data.getExtras();

                Country country = bundle.getParcelable("country_item");
                String viewType = bundle.getString(Step5FormFragment.VIEW_TYPE);
                if (viewType.equals("cob")){
                    edtCountryOfBirth.setCountry(country);
                    // Clears any earlier required-field error and stores the country immediately,
                    // without waiting for Next.
                    tilCountryOfBirth.setError(null);
                    visaApplication.setCountryOfBirth(country);
                }else if (viewType.equals("nationality")){
                    edtPersonalNationality.setCountry(country);
                    tilPersonalNationality.setError(null);
                    visaApplication.setNationality(country);
                }

                Log.v("Step1", "bundle country: " + country.toString());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement this listener, which supplies getVisaApplication and
        // onClickNext; attaching to any other context throws.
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
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edtCountryOfBirth:
                // Both country fields open the same picker with request code 6. The answer arrives
                // in onActivityResult.
                Intent intent = new Intent(activity, ChooseCountryActivity.class);
                intent.putExtra(VIEW_TYPE, "cob");
                startActivityForResult(intent, 6);
                break;
            case R.id.edtPersonalNationality:
                intent = new Intent(activity, ChooseCountryActivity.class);
                intent.putExtra(VIEW_TYPE, "nationality");
                startActivityForResult(intent, 6);
                break;
            case R.id.btnPrev5:

                // Going back skips validation but still keeps the email and gender. Gender becomes
                // null when neither radio button is checked.
                String email = edtEmail.getText().toString();
                visaApplication.setEmail(email);

                String gender = rbMale.isChecked() ? "1" : (rbFemale.isChecked() ? "2" : null);
                visaApplication.setGender(gender);

                mListener.onClickNext(v.getId());
                break;
            case R.id.btnNext5:
                // Values are copied into the application only after every check in isValid passes.
                if (isValid()){
                    populateValues();
                    mListener.onClickNext(v.getId());
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus){
            switch (v.getId()){
                case R.id.edtPlaceOfBirth:
                    // Fills only the Arabic text field; unlike the inline listener, it does not
                    // store the pair on the application.
                    webRequest.translateToArabic(edtPlaceOfBirth.getText().toString(), new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object object) {
                            String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                            edtPlaceOfBirthAr.setText(resultStr);
                        }

                        @Override
                        public void fail(List<ErrorMessage> errorMessages) {

                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast needs the clicked row's tag to be a String; only rows tagged "profession" are
        // handled.
        if (((String)view.getTag()).equals("profession")) {
            // The item is looked up by row id in the adapter, not by position. A null result still
            // clears the application's profession while leaving the text and tag as they were.
            SimpleElement2 simpleElement = professionAdapter.getItemFromId(id);
            if (simpleElement != null){
                edtProfession.setText(simpleElement.getName(new Locale(getString(R.string.appLocale))));
                edtProfession.setTag(simpleElement);
            }
            visaApplication.setProfession(simpleElement);
        }
    }

    @Override
    boolean isValid() {
        // Every check runs so that all errors show at once. Each failure overwrites focusView, so
        // focus goes to the last failing field in this order. For example, an empty profession and
        // an empty email together focus the email field.
        boolean isValid = true;
        View focusView = null;

        // Faith, religion and marital status are tested through their mirror text fields, which
        // the spinner listeners fill or clear.
        if (edtFaith.getText().toString().isEmpty()){
            tilFaith.setError(getString(R.string.field_required));
            focusView = tilFaith;
            isValid = false;
        }else {
            tilFaith.setError(null);
        }
        if (edtReligion.getText().toString().isEmpty()){
            tilReligion.setError(getString(R.string.field_required));
            focusView = tilReligion;
            isValid = false;
        }else {
            tilReligion.setError(null);
        }

        if (edtProfession.getText().toString().isEmpty()){
            tilProfession.setError(getString(R.string.field_required));
            focusView = tilProfession;
            isValid = false;
        }else if(edtProfession.getTag() == null){
            tilProfession.setError(getString(R.string.field_enter_valid_profession));
            focusView = tilProfession;
            isValid = false;
        }else {
            tilProfession.setError(null);
        }
        if (edtMaritialStatus.getText().toString().isEmpty()){
            tilMaritialStatus.setError(getString(R.string.field_required));
            focusView = tilMaritialStatus;
            isValid = false;
        }else {
            tilMaritialStatus.setError(null);
        }
        // Countries are checked by tag because the tag holds the picked Country object.
        if (edtPersonalNationality.getTag() == null){
            tilPersonalNationality.setError(getString(R.string.field_required));
            focusView = edtPersonalNationality;
            isValid = false;
        }else {
            tilPersonalNationality.setError(null);
        }

        // When the Arabic field is visible it must be non-empty and match the Arabic name pattern
        // from Utils.
        if (tilPlaceOfBirthAr.getVisibility() == View.VISIBLE){
            if (edtPlaceOfBirthAr.getText().toString().isEmpty()){
                tilPlaceOfBirthAr.setError(getString(R.string.field_required));
                focusView = edtPlaceOfBirthAr;
                isValid = false;
            }else {
                String edtStr = edtPlaceOfBirthAr.getText().toString();
                String regex = Utils.getNameRegex("ar");
                if (!Pattern.matches(regex, edtStr)){
                    tilPlaceOfBirthAr.setError(getString(R.string.field_invalid));
                    focusView = edtPlaceOfBirthAr;
                    isValid = false;
                }else {
                    tilPlaceOfBirthAr.setError(null);
                }
            }
        }else{
            // When the Arabic field is hidden and empty, a translation is requested without
            // affecting the result. The request is asynchronous, so populateValues first stores an
            // empty Arabic value, and a later success replaces it with the translated pair.
            if (edtPlaceOfBirthAr.getText().toString().isEmpty()){
                String valInEnglish = edtPlaceOfBirth.getText().toString();
                webRequest.translateToArabic(valInEnglish, new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {
                        String valInEnglish = edtPlaceOfBirth.getText().toString();
                        String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                        visaApplication.setPlaceOfBirth(new EngArrClass(valInEnglish, resultStr));
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {

                    }
                });
            }
        }

        if (edtPlaceOfBirth.getText().toString().isEmpty()){
            tilPlaceOfBirth.setError(getString(R.string.field_required));
            focusView = edtPlaceOfBirth;
            isValid = false;
        }else {
            tilPlaceOfBirth.setError(null);
        }
        if (edtCountryOfBirth.getTag() == null){
            tilCountryOfBirth.setError(getString(R.string.field_required));
            focusView = edtCountryOfBirth;
            isValid = false;
        }else {
            tilCountryOfBirth.setError(null);
        }

        // Gender has no input layout to carry an error, so a toast is shown instead.
        if (!rbMale.isChecked() && !rbFemale.isChecked()){
            Toast.makeText(activity, R.string.create_gcc_visa_personal_gender_validation, Toast.LENGTH_SHORT).show();
            focusView = rbMale;
            isValid = false;
        }

        if (edtEmail.getText().toString().isEmpty()){
            tilEmail.setError(getString(R.string.field_required));
            focusView = edtEmail;
            isValid = false;
        }else {
            String email = edtEmail.getText().toString();
            if (!isEmailValid(email)) {
                tilEmail.setError(getString(R.string.field_required));
                focusView = edtEmail;
                isValid = false;
            }else {
                tilEmail.setError(null);
            }
        }

        focusOnView(focusView);
        return isValid;
    }

    private boolean isEmailValid(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    void populateValues() {
        String email = edtEmail.getText().toString();
        // Relies on isValid having confirmed that one radio button is checked, so unchecked male
        // means "2".
        String gender = rbMale.isChecked() ? "1" : "2";
        // The selected objects come from the view tags, which were set by the pickers, spinners
        // and profession list.
        Country countryOfBirth = (Country) edtCountryOfBirth.getTag();
        String placeOfBirth = edtPlaceOfBirth.getText().toString();
        String placeOfBirthAr= edtPlaceOfBirthAr.getText().toString();
        Country nationality = (Country) edtPersonalNationality.getTag();
        SimpleElement2 maritialStatus = (SimpleElement2) spnMaritialStatus.getTag();
        SimpleElement2 profession = (SimpleElement2) edtProfession.getTag();
        FormReligion religion = (FormReligion) spnReligion.getTag();
        SimpleElement2 faith = (SimpleElement2) spnFaith.getTag();

        visaApplication.setEmail(email);
        visaApplication.setGender(gender);
        visaApplication.setCountryOfBirth(countryOfBirth);
        // Stores the English and Arabic place names as the texts currently show them; a later
        // translation callback from isValid may replace this pair.
        visaApplication.setPlaceOfBirth(new EngArrClass(placeOfBirth, placeOfBirthAr));
        visaApplication.setNationality(nationality);
        visaApplication.setMaritialStatus(maritialStatus);
        visaApplication.setProfession(profession);
        visaApplication.setReligion(religion);
        visaApplication.setFaith(faith);
    }
}
