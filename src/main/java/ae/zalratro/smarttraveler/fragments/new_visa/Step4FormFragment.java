/*
 * Runs step 4 of a 7-step visa application form. It collects the passport holder's names in
 * English and Arabic, date of birth, passport type, number, issue and expiry dates, place and
 * country of issue, plus a passport image. onAttach takes the host listener, and onCreateView
 * inflates the bound layout and wires the views. onActivityCreated then fetches the shared
 * VisaApplication, restores field state, and attaches the bound PassportInformation to it. When an
 * English name or place field loses focus, its text is sent for Arabic translation and the pair is
 * stored. Next validates and copies every field into VisaApplication; dates, spinner choice and
 * country live as view tags that saving, validation and copying all read.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PassportInformation;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep4Binding;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.FileManager;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;
import ae.zalratro.smarttraveler.utils.country_selector.ChooseCountryActivity;
import ae.zalratro.smarttraveler.utils.country_selector.CountryTextView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Step4FormFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Step4FormFragment extends StepFormFragment implements View.OnClickListener, View.OnFocusChangeListener {

    public static final int PLACE_PICKER_REQUEST = 1;
    final String BLICK_ID_KEY = "BLINKID_LICENSE_KEY_PLACEHOLDER";

    boolean isScannerSupported;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. A
     * camera result reads the image path FileManager keeps in mCurrentPhotoPath, while a gallery
     * result resolves the returned content Uri.
     */
    public static final int REQUEST_TAKE_PHOTO = 258;
    public static final int REQUEST_GALLERY_PHOTO = 259;

    ImageView imvPassport;
    /**
     * Set by dispatchTakePictureIntent from FileManager.createImageFile. If creation throws
     * IOException it keeps its previous value, which is null on first use.
     */
    File photoFile = null;
    /**
     * Shared application model for all steps, obtained from the host in onActivityCreated.
     * populateFields, populatePassportType and every callback that writes to it depend on that
     * assignment having happened first.
     */
    VisaApplication visaApplication;
    /**
     * A fresh instance is created on each onCreateView and bound to the layout. onActivityCreated
     * then hands the same instance to visaApplication.
     */
    PassportInformation passportInformation;
    View mainView;
    /**
     * Container for the Arabic first and last name fields. Its visibility decides in isValid
     * whether those Arabic names are required input or are filled by background translation.
     */
    View llNames;
    /**
     * Host activity cast in onAttach and cleared in onDetach. It supplies the VisaApplication and
     * receives onClickNext for both the Prev and Next buttons.
     */
    Step2FormFragment.OnFragmentInteractionListener mListener;
    /**
     * Each EditText here is paired by name with the TextInputLayout in the next declaration, which
     * is where isValid shows its error text.
     */
    EditText edtFullName, edtFullNameAr, edtFirstName, edtLastName, edtLastNameAr, edtFirstNameAr, edtMotherName, edtMotherNameAr, edtDateOfBirth, edtPassportType, edtPassportNumber, edtDateOfIssue, edtDateOfExpiry, edtPlaceOfIssue, edtPlaceOfIssueAr;
    TextInputLayout tilFullName, tilFullNameAr, tilFirstName, tilLastName, tilLastNameAr, tilFirstNameAr, tilMotherName, tilMotherNameAr, tilDateOfBirth, tilPassportType, tilPassportNumber, tilDateOfIssue, tilDateOfExpiry, tilPlaceOfIssue, tilPlaceOfIssueAr;

    /**
     * The spinner's tag holds the SimpleElement2 last chosen in populatePassportType's listener,
     * or null for a row without an object.
     */
    Spinner spnPassportType;
    /**
     * Its tag is read as a Country by isValid, onSaveInstanceState and populateValues. It is
     * filled through setCountry from a restored bundle or the country chooser result.
     */
    CountryTextView edtCountryOfIssue;
    TextInputLayout tilCountryOfIssue;

    /**
     * Request code whose OK result with non-null data shows the image stored at
     * FileManager.mCurrentPhotoPath in imvPassport.
     */
    public static final int MY_BLINKID_REQUEST_CODE = 257;

    /**
     * Created in onActivityCreated from the host activity. Every Arabic translation request in
     * this class goes through it.
     */
    WebRequest webRequest;

    public Step4FormFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment Step4FormFragment.
     */
    public static Step4FormFragment newInstance(String param1, String param2) {
        // Neither parameter is stored. The fragment receives an empty arguments Bundle.
        Step4FormFragment fragment = new Step4FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onCreateView before the binding gets its model. It only looks up views, sets
     * Arabic-field visibility and registers this fragment as click and focus listener; field
     * values are filled later by populateFields.
     */
    @Override
    void initialiseViews(Bundle savedInstanceState) {

        imvPassport = (ImageView) mainView.findViewById(R.id.imvPassport);
        View btnTakePhoto = mainView.findViewById(R.id.btnTakePhoto);
        View btnGallery = mainView.findViewById(R.id.btnGallery);
        TextView txtStep = (TextView) mainView.findViewById(R.id.txtStep);
        // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24. Older
        // devices fall back to the single-argument form. Both render the step label formatted in
        // mLocale with step 4 of 7.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 4, 7), Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 4, 7)));
        }

        scrollView = (NestedScrollView) mainView.findViewById(R.id.scroll);
        edtFullName = (EditText) mainView.findViewById(R.id.edtFullName);
        tilFullName = (TextInputLayout) mainView.findViewById(R.id.tilFullName);
        edtFullNameAr = (EditText) mainView.findViewById(R.id.edtFullNameAr);
        tilFullNameAr = (TextInputLayout) mainView.findViewById(R.id.tilFullNameAr);

        edtFirstName = (EditText) mainView.findViewById(R.id.edtFirstName);
        tilFirstName = (TextInputLayout) mainView.findViewById(R.id.tilFirstName);
        edtLastName = (EditText) mainView.findViewById(R.id.edtLastName);
        tilLastName = (TextInputLayout) mainView.findViewById(R.id.tilLastName);
        llNames = mainView.findViewById(R.id.llNames);
        edtFirstNameAr = (EditText) mainView.findViewById(R.id.edtFirstNameAr);
        tilFirstNameAr = (TextInputLayout) mainView.findViewById(R.id.tilFirstNameAr);
        edtLastNameAr = (EditText) mainView.findViewById(R.id.edtLastNameAr);
        tilLastNameAr = (TextInputLayout) mainView.findViewById(R.id.tilLastNameAr);

        edtMotherName = (EditText) mainView.findViewById(R.id.edtMotherName);
        tilMotherName = (TextInputLayout) mainView.findViewById(R.id.tilMotherName);
        edtMotherNameAr = (EditText) mainView.findViewById(R.id.edtMotherNameAr);
        tilMotherNameAr = (TextInputLayout) mainView.findViewById(R.id.tilMotherNameAr);

        edtDateOfBirth = (EditText) mainView.findViewById(R.id.edtDateOfBirth);
        tilDateOfBirth = (TextInputLayout) mainView.findViewById(R.id.tilDateOfBirth);

        tilPassportType = (TextInputLayout) mainView.findViewById(R.id.tilPassportType);
        edtPassportType = (EditText) mainView.findViewById(R.id.edtPassportType);
        spnPassportType = (Spinner) mainView.findViewById(R.id.spnPassportType);

        edtPassportNumber = (EditText) mainView.findViewById(R.id.edtPassportNumber);
        tilPassportNumber = (TextInputLayout) mainView.findViewById(R.id.tilPassportNumber);

        edtDateOfIssue = (EditText) mainView.findViewById(R.id.edtDateOfIssue);
        tilDateOfIssue = (TextInputLayout) mainView.findViewById(R.id.tilDateOfIssue);

        edtDateOfExpiry = (EditText) mainView.findViewById(R.id.edtDateOfExpiry);
        tilDateOfExpiry = (TextInputLayout) mainView.findViewById(R.id.tilDateOfExpiry);

        edtPlaceOfIssue = (EditText) mainView.findViewById(R.id.edtPlaceOfIssue);
        tilPlaceOfIssue = (TextInputLayout) mainView.findViewById(R.id.tilPlaceOfIssue);
        edtPlaceOfIssueAr = (EditText) mainView.findViewById(R.id.edtPlaceOfIssueAr);
        tilPlaceOfIssueAr = (TextInputLayout) mainView.findViewById(R.id.tilPlaceOfIssueAr);

        edtCountryOfIssue = (CountryTextView) mainView.findViewById(R.id.edtCountryOfIssue);
        tilCountryOfIssue = (TextInputLayout) mainView.findViewById(R.id.tilCountryOfIssue);

        // The app language comes from the appLocale string resource, not from the device setting.
        // Only when it is Arabic are the Arabic full name, first/last name container, mother name
        // and place of issue fields made visible; otherwise they keep their layout visibility.
        Locale locale = new Locale(getString(R.string.appLocale));
        if (locale.getLanguage().equals(new Locale("ar").getLanguage())) {
            // The given locale represents Arabic
            tilFullNameAr.setVisibility(View.VISIBLE);
            llNames.setVisibility(View.VISIBLE);
            tilMotherNameAr.setVisibility(View.VISIBLE);
            tilPlaceOfIssueAr.setVisibility(View.VISIBLE);
        }

        // All clicks land in onClick, which dispatches on the view id.
        btnTakePhoto.setOnClickListener(this);
        btnGallery.setOnClickListener(this);

        edtDateOfIssue.setOnClickListener(this);
        edtDateOfBirth.setOnClickListener(this);
        edtDateOfExpiry.setOnClickListener(this);

        mainView.findViewById(R.id.btnPrev4).setOnClickListener(this);
        mainView.findViewById(R.id.btnNext4).setOnClickListener(this);

        // Focus listeners are set only on the English name fields and place of issue. Losing focus
        // on any of them triggers a translation into the matching Arabic field.
        edtFullName.setOnFocusChangeListener(this);
        edtFirstName.setOnFocusChangeListener(this);
        edtLastName.setOnFocusChangeListener(this);
        edtMotherName.setOnFocusChangeListener(this);

        edtPlaceOfIssue.setOnFocusChangeListener(this);

        // The country field opens a chooser activity on click instead of accepting typed text.
        edtCountryOfIssue.setOnClickListener(this);

        setSpinnerArrowColor(spnPassportType);

    }

    /**
     * Restore order is the saved instance state if present, otherwise the Bundle kept in
     * visaApplication for step 4. The spinner is populated before any saved position is applied,
     * because the bounds check needs its item count.
     */
    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {

        // Covers a freshly created fragment, such as returning to this step, by reusing the Bundle
        // kept on the shared application.
        if (savedInstanceState == null)
            savedInstanceState = visaApplication.getStep4Bundle();

        // Initializing spnPassportType
        populatePassportType(savedInstanceState);


        // When both sources are null, only the spinner is populated and every other field keeps
        // its initial state.
        if (savedInstanceState != null) {
            //Initializing calendars
            long timeInMillis = savedInstanceState.getLong("dateOfBirth", 0);
            if (timeInMillis != 0) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(timeInMillis);
                // The Calendar tag is the date value isValid, populateValues and
                // onSaveInstanceState read, so restoring it restores the date for all three.
                edtDateOfBirth.setTag(calendar);
            }
            timeInMillis = savedInstanceState.getLong("dateOfExpiry", 0);
            if (timeInMillis != 0) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(timeInMillis);
                edtDateOfExpiry.setTag(calendar);
            }
            timeInMillis = savedInstanceState.getLong("dateOfIssue", 0);
            if (timeInMillis != 0) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(timeInMillis);
                edtDateOfIssue.setTag(calendar);
            }

            //Initializing Spinners
            int passportTypePos = savedInstanceState.getInt("passportTypePos");
            if (passportTypePos < spnPassportType.getCount()) {
                spnPassportType.setSelection(passportTypePos);
            }

            // The country is restored through setCountry, the same path the chooser result uses.
            Country countryOfIssue = savedInstanceState.getParcelable("passCountryOfIssue");
            if (countryOfIssue != null) {
                edtCountryOfIssue.setCountry(countryOfIssue);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        FragmentCreateVisaStep4Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_visa_step4, container, false);
        // The inflated binding's root becomes mainView, which initialiseViews searches for every
        // view.
        mainView = binding.getRoot();
        passportInformation = new PassportInformation();
        // Forces right-to-left layout when Utils.isRTL reports so for the inflater's context.
        if (Utils.isRTL(inflater.getContext())) {
            mainView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        initialiseViews(savedInstanceState);
        // Logs a custom analytics event each time this step's view is created.
        Answers.getInstance().logCustom(new CustomEvent("Visa step 4 : Passport information"));
        // Binding the model after initialiseViews lets layout expressions read passportInformation
        // from the first frame.
        binding.setPassport(passportInformation);
        return mainView;
    }

    /**
     * The order here matters. webRequest and visaApplication must exist before populateFields,
     * because populatePassportType reads the passport type list from visaApplication. Only
     * afterwards is the bound passportInformation attached to the application.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webRequest = new WebRequest(activity);
        visaApplication = mListener.getVisaApplication();
        populateFields(savedInstanceState);
        visaApplication.setPassportInformation(passportInformation);
    }

    /**
     * Fills the spinner through UIHelper.populateSpinner with a hint label and the passport types
     * from visaApplication. Each selection is mirrored into three places: the spinner tag,
     * edtPassportType's text (which isValid checks for emptiness) and visaApplication.
     */
    void populatePassportType(@Nullable Bundle savedInstanceState) {
        List<SimpleElement2> passportTypes = visaApplication.getPassportTypes();
        UIHelper.populateSpinner(spnPassportType, getString(R.string.create_gcc_visa_passport_spn_passport_type), passportTypes, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter row is a HashMap whose "object" entry holds the SimpleElement2. A
                // row without one yields null and clears the text field.
                SimpleElement2 passportType = (SimpleElement2) ((HashMap) parent.getItemAtPosition(position)).get("object");
                spnPassportType.setTag(passportType);
                if (passportType != null) {
                    // Clears the error isValid may have set, now that a real type is chosen.
                    tilPassportType.setError("");
                    // Names are stored per locale, so the displayed text is looked up with
                    // mLocale.
                    edtPassportType.setText(passportType.getName().get(mLocale));
                } else {
                    edtPassportType.setText("");
                }
                visaApplication.setPassportType(passportType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }, activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Only RESULT_OK is handled, with three branches chosen by request code: the country chooser,
     * the two photo sources, and the code whose result shows the stored photo path. A cancelled
     * result leaves every field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 6 is the request code onClick uses when starting ChooseCountryActivity. The returned
            // data must carry a Parcelable Country under "country_item".
            if (requestCode == 6) {
                Country country = data.getExtras().getParcelable("country_item");
                edtCountryOfIssue.setCountry(country);
                tilCountryOfIssue.setError(null);
                // The country is written to visaApplication immediately, not only when Next runs
                // populateValues.
                visaApplication.setPassCountryOfIssue(country);
                Log.v("Step1", "bundle country: " + country.toString());
            } else if (requestCode == REQUEST_GALLERY_PHOTO || requestCode == REQUEST_TAKE_PHOTO) {
                try {
                    String imagePath;
                    // A camera result uses the path FileManager keeps in mCurrentPhotoPath. A
                    // gallery result resolves the content Uri to a file path through
                    // FileManager.getPath, wraps it in a file Uri and reads the path back.
                    if (requestCode == REQUEST_TAKE_PHOTO) {
                        imagePath = FileManager.mCurrentPhotoPath;
                    } else {
                        imagePath = Uri.fromFile(new File(FileManager.getPath(activity, data.getData()))).getPath();
                    }

                    // BitmapFactory.decodeFile returns null for a file it cannot decode. The
                    // recycle call then throws, the catch below takes it, and setPic is not
                    // reached, so the preview keeps its old image.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    bitmap.recycle();
                    // FileManager.setPic loads the image at imagePath into imvPassport.
                    FileManager.setPic(imvPassport, imagePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == MY_BLINKID_REQUEST_CODE && data != null) {

                // Reached only when the result carries data. It shows whatever image is stored at
                // FileManager.mCurrentPhotoPath.
                FileManager.setPic(imvPassport, FileManager.mCurrentPhotoPath);

            }
        }

    }

    /**
     * A null or empty value returns before any network call, so the callback never fires and the
     * Arabic field stays as it is. Otherwise the text goes to webRequest.translateToArabic and the
     * result arrives asynchronously in webCallBack.
     */
    void translate(String val, WebRequest.WebCallBack webCallBack) {
        if(val == null || val.isEmpty()) {
            return;
        }
        webRequest.translateToArabic(val, webCallBack);
    }

    /**
     * The host must implement the listener interface declared in Step2FormFragment. Any other
     * context fails at attach time with a RuntimeException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Step2FormFragment.OnFragmentInteractionListener) {
            mListener = (Step2FormFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dropping the reference keeps the fragment from holding the activity after detach. Any click
     * that reaches mListener afterwards would find it null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Routes every registered click by view id. Date pickers, photo sources and the country
     * chooser only collect input; the two navigation buttons hand control back to the host.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edtCountryOfIssue:
                Intent intent = new Intent(activity, ChooseCountryActivity.class);
                // The literal 6 must match the country branch in onActivityResult.
                startActivityForResult(intent, 6);
                break;
            case R.id.edtDateOfIssue:
                // The listener writes only to visaApplication. c.set changes year, month and day
                // but keeps the current time of day from getInstance; DatePicker's month is
                // zero-based, which matches Calendar.
                UIHelper.showDatePickerView(edtDateOfIssue, activity, 0, (System.currentTimeMillis() - 1000), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar c = GregorianCalendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        visaApplication.setPassDateOfIssue(c);
                    }
                });
                break;

            case R.id.edtDateOfExpiry:

                // The now-minus-one-second argument sits third here but fourth in the issue-date
                // and birth-date pickers. The chosen day goes to visaApplication as the passport
                // expiry.
                UIHelper.showDatePickerView(edtDateOfExpiry, activity, (System.currentTimeMillis() - 1000), 0, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar c = GregorianCalendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        visaApplication.setPassDateOfExpiry(c);
                    }
                });
                break;

            case R.id.btnTakePhoto:
                dispatchTakePictureIntent();
                break;

            case R.id.btnGallery:
                Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
                intentGallery.setType("image/*");
                startActivityForResult(intentGallery, REQUEST_GALLERY_PHOTO);
                break;

            case R.id.edtDateOfBirth:
                UIHelper.showDatePickerView(edtDateOfBirth, activity, 0, (System.currentTimeMillis() - 1000), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar c = GregorianCalendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        visaApplication.setDateOfBirth(c);
                    }
                });
                break;
            // Going back runs no validation and saves only the passport number. Both buttons pass
            // their own id to onClickNext, so the host decides the direction.
            case R.id.btnPrev4: {
                String passportNumber = edtPassportNumber.getText().toString();
                visaApplication.setPassportNumber(passportNumber);
                mListener.onClickNext(view.getId());
            }
            break;
            case R.id.btnNext4:
                // The host is notified only when validation passes, and populateValues runs first
                // so visaApplication holds the current values before the step changes.
                if (isValid()) {
                    populateValues();
                    mListener.onClickNext(view.getId());
                }
                break;
        }
    }

    /**
     * Parses six digits in yyMMdd order and reformats them as day, abbreviated month and
     * four-digit year. SimpleDateFormat resolves the two-digit year into the window from 80 years
     * before to 20 years after now. Locale.US keeps month names in English on any device. Input
     * that cannot be parsed is printed and yields an empty string.
     */
    private String getReadableDate(String mrzDate) {
        String s;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat sdfparse = new SimpleDateFormat("yyMMdd", Locale.US);
            Date date = sdfparse.parse(mrzDate);
            s = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * Asks FileManager.createImageFile for a new image file for the current activity and keeps it
     * in photoFile. An IOException is printed and photoFile keeps its previous value.
     */
    private void dispatchTakePictureIntent() {
        // Create the File where the photo should go
        try {
            photoFile = FileManager.createImageFile(activity);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Error occurred while creating the File
        }
    }

    /**
     * Acts only when a field loses focus. Each case sends the field's English text to translate.
     * On success it strips line breaks, writes the Arabic field and stores an English/Arabic pair
     * in visaApplication. Failure callbacks do nothing, so the Arabic field keeps its old text.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            switch (view.getId()) {
                case R.id.edtFullName:

                    final String val_full_name = ((EditText) view).getText().toString();

                    translate(val_full_name, new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object object) {
                            // Removes \n and \r so the translation fits a single-line field; a
                            // result ending in \r\n is stored without those characters.
                            String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                            edtFullNameAr.setText(resultStr);
                            // The English text is read again when the response arrives, not taken
                            // from the value sent. Text edited in the meantime is therefore paired
                            // with the translation of the earlier text.
                            String fullName = edtFullName.getText().toString();
                            visaApplication.setFullName(new EngArrClass(fullName, resultStr));
                        }

                        @Override
                        public void fail(List<ErrorMessage> errorMessages) {

                        }
                    });


                    break;
                case R.id.edtFirstName:

                    // Same translate-then-store flow for the first name, writing edtFirstNameAr
                    // and visaApplication's first name pair.
                    final String val_first_name = ((EditText) view).getText().toString();
                    translate(val_first_name, new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object object) {
                            String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                            edtFirstNameAr.setText(resultStr);
                            String firstName = edtFirstName.getText().toString();
                            visaApplication.setFirstName(new EngArrClass(firstName, resultStr));
                        }

                        @Override
                        public void fail(List<ErrorMessage> errorMessages) {

                        }
                    });

                    break;

                case R.id.edtLastName:

                    // Same flow for the last name, writing edtLastNameAr and the last name pair.
                    final String val_last_name = ((EditText) view).getText().toString();
                    translate(val_last_name, new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object object) {
                            String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                            edtLastNameAr.setText(resultStr);
                            String lastName = edtLastName.getText().toString();
                            visaApplication.setLastName(new EngArrClass(lastName, resultStr));
                        }

                        @Override
                        public void fail(List<ErrorMessage> errorMessages) {

                        }
                    });

                    break;

                case R.id.edtMotherName:

                    // Same flow for the mother's name, writing edtMotherNameAr and the mother name
                    // pair.
                    final String val_mother_name = ((EditText) view).getText().toString();
                    translate(val_mother_name, new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object object) {
                            String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                            edtMotherNameAr.setText(resultStr);
                            String motherName = edtMotherName.getText().toString();
                            visaApplication.setMotherName(new EngArrClass(motherName, resultStr));
                        }

                        @Override
                        public void fail(List<ErrorMessage> errorMessages) {

                        }
                    });

                    break;

                case R.id.edtPlaceOfIssue:
                    // Same flow for the place of issue, writing edtPlaceOfIssueAr and the
                    // place-of-issue pair.
                    final String val_place_of_issue = ((EditText) view).getText().toString();
                    translate(val_place_of_issue, new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object object) {
                            String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                            edtPlaceOfIssueAr.setText(resultStr);
                            String passPlaceOfIssue = edtPlaceOfIssue.getText().toString();
                            visaApplication.setPassPlaceOfIssue(new EngArrClass(passPlaceOfIssue, resultStr));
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
    public void onSaveInstanceState(Bundle outState) {
        // Only dates present as Calendar tags are saved, as epoch milliseconds under the same keys
        // populateFields reads.
        if (edtDateOfBirth.getTag() != null)
            outState.putLong("dateOfBirth", ((Calendar) edtDateOfBirth.getTag()).getTimeInMillis());
        if (edtDateOfExpiry.getTag() != null)
            outState.putLong("dateOfExpiry", ((Calendar) edtDateOfExpiry.getTag()).getTimeInMillis());
        if (edtDateOfIssue.getTag() != null)
            outState.putLong("dateOfIssue", ((Calendar) edtDateOfIssue.getTag()).getTimeInMillis());

        // The chosen type is saved both as a Parcelable and as its spinner position.
        // populateFields restores it by position.
        if (spnPassportType.getTag() != null)
        {SimpleElement2 sponsorType = (SimpleElement2) spnPassportType.getTag();
            outState.putParcelable("passportType", sponsorType);
            outState.putInt("passportTypePos", spnPassportType.getSelectedItemPosition());}
        if (edtCountryOfIssue.getTag() != null)
            outState.putParcelable("passCountryOfIssue", (Country) edtCountryOfIssue.getTag());

        // The parent's saved state is added after this fragment's own keys.
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks run from country of issue up to full name. Each failure overwrites focusView, so the
     * last failing check in this order, full name ahead of all others, is the view focused at the
     * end. Hidden Arabic fields are not validated; when empty they start a background translation
     * instead. Date ordering and expiry margin are checked only when every field check passed.
     */
    @Override
    boolean isValid() {
        boolean isValid = true;
        View focusView = null;

        // The country needs both a Country tag and visible text to count as filled.
        if (edtCountryOfIssue.getTag() == null || edtCountryOfIssue.getText().toString().isEmpty()) {
            tilCountryOfIssue.setError(getString(R.string.field_required));
            focusView = edtCountryOfIssue;
            isValid = false;
        } else {
            tilCountryOfIssue.setError(null);
        }

        if (edtPlaceOfIssue.getText().toString().isEmpty()) {
            tilPlaceOfIssue.setError(getString(R.string.field_required));
            focusView = edtPlaceOfIssue;
            isValid = false;
        } else {
            tilPlaceOfIssue.setError(null);
        }
        // A visible Arabic field must be typed by the user. When hidden and empty, a translation
        // is sent and does not block validation. populateValues, run right after a true return,
        // first stores the pair with empty Arabic text, and a successful callback later overwrites
        // it.
        if (tilPlaceOfIssueAr.getVisibility() == View.VISIBLE) {
            if (edtPlaceOfIssueAr.getText().toString().isEmpty()) {
                tilPlaceOfIssueAr.setError(getString(R.string.field_required));
                focusView = edtPlaceOfIssueAr;
                isValid = false;
            } else {
                tilPlaceOfIssueAr.setError(null);
            }
        }else {
            if (edtPlaceOfIssueAr.getText().toString().isEmpty()) {
                String valInEnglish = edtPlaceOfIssue.getText().toString();
                webRequest.translateToArabic(valInEnglish, new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {

                        // The English value is read again at callback time, so the stored pair
                        // uses the text present when the reply arrives.
                        String valInEnglish = edtPlaceOfIssue.getText().toString();
                        String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                        visaApplication.setPassPlaceOfIssue(new EngArrClass(valInEnglish, resultStr));
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {

                    }
                });
            }
        }

        // The date fields are checked for text here. Their Calendar tags are compared only in the
        // final block.
        if (edtDateOfExpiry.getText().toString().isEmpty()) {
            tilDateOfExpiry.setError(getString(R.string.create_gcc_visa_personal_date_validation));
            focusView = edtDateOfExpiry;
            isValid = false;
        } else {
            tilDateOfExpiry.setError(null);
        }

        if (edtDateOfIssue.getText().toString().isEmpty()) {
            tilDateOfIssue.setError(getString(R.string.create_gcc_visa_personal_date_validation));
            focusView = edtDateOfIssue;
            isValid = false;
        } else {
            tilDateOfIssue.setError(null);
        }

        // Pattern.matches needs the whole passport number to match Utils.getPassportNumberRegex,
        // not just a part of it.
        if (edtPassportNumber.getText().toString().isEmpty()) {
            tilPassportNumber.setError(getString(R.string.field_required));
            focusView = edtPassportNumber;
            isValid = false;
        } else {
            String edtStr = edtPassportNumber.getText().toString();
            String regex = Utils.getPassportNumberRegex();
            if (!Pattern.matches(regex, edtStr)) {
                tilPassportNumber.setError(getString(R.string.field_invalid));
                focusView = edtPassportNumber;
                isValid = false;
            } else {
                tilPassportNumber.setError(null);
            }
        }

        // This failure leaves focusView unchanged, so a missing passport type shows its error
        // without moving focus to it.
        if (edtPassportType.getText().toString().isEmpty()) {
            tilPassportType.setError(getString(R.string.field_required));
            isValid = false;
        } else {
            tilPassportType.setError(null);
        }
        if (edtDateOfBirth.getText().toString().isEmpty()) {
            tilDateOfBirth.setError(getString(R.string.create_gcc_visa_personal_date_validation));
            focusView = edtDateOfBirth;

            isValid = false;
        } else {
            tilDateOfBirth.setError(null);
        }

        // Same visible-or-translate rule as place of issue, with visible Arabic text checked
        // against the Arabic name pattern.
        if (tilMotherNameAr.getVisibility() == View.VISIBLE) {
            if (edtMotherNameAr.getText().toString().isEmpty()) {
                tilMotherNameAr.setError(getString(R.string.field_required));
                focusView = edtMotherNameAr;
                isValid = false;
            } else {
                String edtStr = edtMotherNameAr.getText().toString();
                // Arabic fields use getNameRegex("ar") and English fields use getNameRegex("en").
                String regex = Utils.getNameRegex("ar");
                if (!Pattern.matches(regex, edtStr)) {
                    tilMotherNameAr.setError(getString(R.string.field_invalid));
                    focusView = edtMotherNameAr;
                    isValid = false;
                } else {
                    tilMotherNameAr.setError(null);
                }
            }
        } else {
            if (edtMotherNameAr.getText().toString().isEmpty()) {
                String valInEnglish = edtMotherName.getText().toString();
                webRequest.translateToArabic(valInEnglish, new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {
                        String valInEnglish = edtMotherName.getText().toString();
                        String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                        visaApplication.setMotherName(new EngArrClass(valInEnglish, resultStr));
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {

                    }
                });
            }
        }

        if (edtMotherName.getText().toString().isEmpty()) {
            tilMotherName.setError(getString(R.string.field_required));
            focusView = edtMotherName;
            isValid = false;
        } else {
            String edtStr = edtMotherName.getText().toString();
            String regex = Utils.getNameRegex("en");
            if (!Pattern.matches(regex, edtStr)) {
                tilMotherName.setError(getString(R.string.field_invalid));
                focusView = edtMotherName;
                isValid = false;
            } else {
                tilMotherName.setError(null);
            }
        }

        // llNames covers both Arabic first and last names, so one visibility check governs each of
        // them.
        if (llNames.getVisibility()==View.VISIBLE) {
            if (edtLastNameAr.getText().toString().isEmpty()) {
                tilLastNameAr.setError(getString(R.string.field_required));
                focusView = edtLastNameAr;
                isValid = false;
            } else {
                String edtStr = edtLastNameAr.getText().toString();
                String regex = Utils.getNameRegex("ar");
                if (!Pattern.matches(regex, edtStr)) {
                    tilLastNameAr.setError(getString(R.string.field_invalid));
                    focusView = edtLastNameAr;
                    isValid = false;
                } else {
                    tilLastNameAr.setError(null);
                }
            }
        }
        else {

            if (edtLastNameAr.getText().toString().isEmpty()) {
                String valInEnglish = edtLastName.getText().toString();
                webRequest.translateToArabic(valInEnglish, new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {
                        String valInEnglish = edtLastName.getText().toString();
                        String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                        visaApplication.setLastName(new EngArrClass(valInEnglish , resultStr));
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {

                    }
                });
            }

        }

        if (edtLastName.getText().toString().isEmpty()) {
            tilLastName.setError(getString(R.string.field_required));
            focusView = edtLastName;
            isValid = false;
        } else {
            String edtStr = edtLastName.getText().toString();
            String regex = Utils.getNameRegex("en");
            if (!Pattern.matches(regex, edtStr)) {
                tilLastName.setError(getString(R.string.field_invalid));
                focusView = edtLastName;
                isValid = false;
            } else {
                tilLastName.setError(null);
            }
        }

        if (llNames.getVisibility()==View.VISIBLE) {
            if (edtFirstNameAr.getText().toString().isEmpty()) {
                tilFirstNameAr.setError(getString(R.string.field_required));
                focusView = edtFirstNameAr;
                isValid = false;
            } else {
                String edtStr = edtFirstNameAr.getText().toString();
                String regex = Utils.getNameRegex("ar");
                if (!Pattern.matches(regex, edtStr)) {
                    tilFirstNameAr.setError(getString(R.string.field_invalid));
                    focusView = edtFirstNameAr;
                    isValid = false;
                } else {
                    tilFirstNameAr.setError(null);
                }
            }
        }else {

            if (edtFirstNameAr.getText().toString().isEmpty()) {
                String valInEnglish = edtFirstName.getText().toString();
                webRequest.translateToArabic(valInEnglish, new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {

                        String valInEnglish = edtFirstName.getText().toString();
                        String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                        visaApplication.setFirstName(new EngArrClass(valInEnglish , resultStr));
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {

                    }
                });
            }

        }



        if (edtFirstName.getText().toString().isEmpty()) {
            tilFirstName.setError(getString(R.string.field_required));
            focusView = edtFirstName;
            isValid = false;
        } else {
            String edtStr = edtFirstName.getText().toString();
            String regex = Utils.getNameRegex("en");
            if (!Pattern.matches(regex, edtStr)) {
                tilFirstName.setError(getString(R.string.field_invalid));
                focusView = edtFirstName;
                isValid = false;
            } else {
                tilFirstName.setError(null);
            }
        }

        // Full names must be at least 4 characters, since length under 4 is rejected: a
        // 3-character name fails, a 4-character one passes. The text must then match the name
        // pattern.
        if (tilFullNameAr.getVisibility() == View.VISIBLE) {
            if (edtFullNameAr.getText().toString().isEmpty()) {
                tilFullNameAr.setError(getString(R.string.field_required));
                focusView = edtFullNameAr;
                isValid = false;
            } else if (edtFullNameAr.getText().toString().length() < 4) {
                tilFullNameAr.setError(getString(R.string.field_min_3_chars));
                focusView = edtFullNameAr;
                isValid = false;
            } else {
                String edtStr = edtFullNameAr.getText().toString();
                String regex = Utils.getNameRegex("ar");
                if (!Pattern.matches(regex, edtStr)) {
                    tilFullNameAr.setError(getString(R.string.field_invalid));
                    focusView = edtFullNameAr;
                    isValid = false;
                } else {
                    tilFullNameAr.setError(null);
                }
            }
        } else {
            if (edtFullNameAr.getText().toString().isEmpty()) {
                String valInEnglish = edtFullName.getText().toString();
                webRequest.translateToArabic(valInEnglish, new WebRequest.WebCallBack() {
                    @Override
                    public void success(Object object) {

                        String valInEnglish = edtFullName.getText().toString();
                        String resultStr = ((String) object).replace("\n", "").replace("\r", "");
                        visaApplication.setFullName(new EngArrClass(valInEnglish , resultStr));
                    }

                    @Override
                    public void fail(List<ErrorMessage> errorMessages) {

                    }
                });
            }

        }

        if (edtFullName.getText().toString().isEmpty()) {
            tilFullName.setError(getString(R.string.field_required));
            focusView = edtFullName;
            isValid = false;
        } else if (edtFullName.getText().toString().length() < 4) {
            tilFullName.setError(getString(R.string.field_min_3_chars));
            focusView = edtFullName;
            isValid = false;
        } else {
            String edtStr = edtFullName.getText().toString();
            String regex = Utils.getNameRegex("en");
            if (!Pattern.matches(regex, edtStr)) {
                tilFullName.setError(getString(R.string.field_invalid));
                focusView = edtFullName;
                isValid = false;
            } else {
                tilFullName.setError(null);
            }
        }


        // Compares the passport birth date with visaApplication.getDateOfIssue(), which is
        // separate from this step's passport issue date, and with the passport issue date. Only
        // the first failing comparison is reported.
        if (isValid) {
            Date dob = ((Calendar) edtDateOfBirth.getTag()).getTime();
            visaApplication.getDateOfArrival().getTime();
            Date date_of_res_issue = visaApplication.getDateOfIssue().getTime();
            Date date_of_issue = ((Calendar) edtDateOfIssue.getTag()).getTime();
            Date date_of_expiry = ((Calendar) edtDateOfExpiry.getTag()).getTime();
            // Birth must fall strictly before each date; an equal instant also fails.
            if (dob.after(date_of_res_issue) || dob.equals(date_of_res_issue)) {
                tilDateOfBirth.setError(getString(R.string.validation_error_issue_date_res_dob_validation));
                isValid = false;
                focusView = edtDateOfBirth;
            } else if (dob.after(date_of_issue) || dob.equals(date_of_issue)) {
                tilDateOfBirth.setError(getString(R.string.validation_error_issue_date_dob_validation));
                isValid = false;
                focusView = edtDateOfBirth;
            } else {
                // Passport must stay valid for at least six more months
                Calendar todayCalendar = Calendar.getInstance();
                Calendar posExpiryCalendar = new GregorianCalendar();
                posExpiryCalendar.setTime(date_of_expiry);

                // The month gap uses only year and month fields and ignores the day. With today in
                // month index 2 and expiry in month 7 of the same year, the gap is 0*12+7-2=5 and
                // fails; month 8 gives 6 and passes, even when the expiry day is earlier in the
                // month than today.
                int year_diff = posExpiryCalendar.get(Calendar.YEAR) - todayCalendar.get(Calendar.YEAR);
                int month_diff = year_diff * 12 + posExpiryCalendar.get(Calendar.MONTH) - todayCalendar.get(Calendar.MONTH);
                if (month_diff < 6) {
                    tilDateOfExpiry.setError(getString(R.string.validation_error_expiry_date_validity));
                    isValid = false;
                    focusView = edtDateOfExpiry;
                }
            }

        }

        // Called on both outcomes with the last failing view, or null when everything passed.
        focusOnView(focusView);
        return isValid;
    }

    /**
     * Copies every current field into visaApplication: names and place of issue as English/Arabic
     * pairs, dates from their Calendar tags, and the type and country from their tags. It runs
     * from onClick only after isValid returns true. Hidden Arabic fields are copied as they are,
     * possibly empty, before any pending translation callback replaces them.
     */
    @Override
    void populateValues() {
        String fullName = edtFullName.getText().toString();
        String fullNameAr = edtFullNameAr.getText().toString();
        String firstName = edtFirstName.getText().toString();
        String firstNameAr = edtFirstNameAr.getText().toString();
        String lastName = edtLastName.getText().toString();
        String lastNameAr = edtLastNameAr.getText().toString();
        String motherName = edtMotherName.getText().toString();
        String motherNameAr = edtMotherNameAr.getText().toString();
        Calendar dateOfBirth = (Calendar) edtDateOfBirth.getTag();
        SimpleElement2 passportType = (SimpleElement2) spnPassportType.getTag();
        String passportNumber = edtPassportNumber.getText().toString();
        Calendar passDateOfIssue = (Calendar) edtDateOfIssue.getTag();
        Calendar passDateOfExpiry = (Calendar) edtDateOfExpiry.getTag();
        String passPlaceOfIssue = edtPlaceOfIssue.getText().toString();
        String passPlaceOfIssueAr = edtPlaceOfIssueAr.getText().toString();
        Country country = (Country) edtCountryOfIssue.getTag();


        visaApplication.setFullName(new EngArrClass(fullName, fullNameAr));
        visaApplication.setFirstName(new EngArrClass(firstName, firstNameAr));
        visaApplication.setLastName(new EngArrClass(lastName, lastNameAr));
        visaApplication.setMotherName(new EngArrClass(motherName, motherNameAr));
        visaApplication.setDateOfBirth(dateOfBirth);
        visaApplication.setPassportType(passportType);
        visaApplication.setPassportNumber(passportNumber);
        visaApplication.setPassDateOfIssue(passDateOfIssue);
        visaApplication.setPassDateOfExpiry(passDateOfExpiry);
        visaApplication.setPassPlaceOfIssue(new EngArrClass(passPlaceOfIssue, passPlaceOfIssueAr));
        visaApplication.setPassCountryOfIssue(country);

    }
}
