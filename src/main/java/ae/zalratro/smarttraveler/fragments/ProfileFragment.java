/*
 * Shows and edits the user's profile: English and Arabic names, passport number, nationality,
 * mobile number and profile picture. onResume and setProfileBinding copy stored values from
 * PreferenceManager into a data-bound Profile. The edit button swaps the display layout for the
 * edit layout and shows the Save and Cancel menu items. Save validates the bound Profile and sends
 * the fields through WebRequest.updateProfile; only on success are they written back to
 * preferences and display mode restored. The picture flow runs from selectImage, through a
 * permission result or a camera or gallery activity, to onActivityResult, which stores the new
 * image URI and loads it with Picasso.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.zalratro.smarttraveler.MainActivity;
import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.databinding.FragmentProfileBinding;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.dataBindingModels.Profile;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;
import ae.zalratro.smarttraveler.utils.PictureResizeTransformation;
import ae.zalratro.smarttraveler.utils.ProfilePictureUtility;
import ae.zalratro.smarttraveler.utils.countryAutoComplete.CountryAutoCompleteTextView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Use the {@link ProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileFragment extends Fragment {
    private CircleImageView userProfilePictureIV;
    private Activity activity;
    private ProgressDialog pd;
    private TextView profileEtDOBEdit;
    private MenuItem menuSave;
    private MenuItem menuCancel;
    private Menu menu ;
    private String userSelectedTask;
    /**
     * Created in onActivityCreated and read by every later step that loads or saves profile
     * values, so none of them may run before that callback.
     */
    private PreferenceManager preferenceManager;
    /**
     * Content URI handed to the camera app as its output target; set in mediaCapture and read back
     * in onActivityResult for the camera request.
     */
    private String cameraCaptureImagePath = null;
    /**
     * File-system path of the same capture file, passed with the URI to
     * ProfilePictureUtility.fixOrientation.
     */
    private String cameraCaptureFilePath = null;
    private EditText profileEtPassport;
    private EditText profileEtPhone;
    private CountryAutoCompleteTextView profileAvNationality;
    private EditText getProfileEtNameEng;
    private EditText getProfileEtNameAr;
    private OnFragmentInteractionListener mListener;
    private LinearLayout profileLLProfileimageChange;
    private LinearLayout profileLLProfileEdit;
    private LinearLayout profileLLDisplay;
    private LinearLayout profileLLEdit;
    private TextView userNameTV;
    /**
     * Binding for the inflated layout; onResume attaches the Profile to it, so edits in bound
     * fields land in profile and are read by the Save branch.
     */
    private FragmentProfileBinding fragmentProfileBinding;
    /**
     * Replaced with a new instance on every onResume, then refilled from preferences by
     * setProfileBinding.
     */
    private Profile profile;
    private SimpleDateFormat dateFormatter;
    private OnFragmentVisibleListener vListener;


    private static final String URI_SCHEMA = "file://";

    /**
     * Passed to OnFragmentVisibleListener.onFragmentVisible in onResume so the host can tell which
     * fragment became visible.
     */
    public static final String TAG = "ProfileFragment";
    public final static String KEY_ERROR_MSG = "errorMessage";
    public final static String KEY_ERROR_CODE = "errorCode";
    public final static String KEY_BODY = "body";


    /**
     * The arguments Bundle is empty; it is attached so getArguments() returns non-null.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host never calls onCreateOptionsMenu, menuSave and menuCancel stay
        // null, and the edit click and Save handlers would dereference null.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentProfileBinding =  DataBindingUtil.inflate(inflater,R.layout.fragment_profile, container, false);
        View rootView =fragmentProfileBinding.getRoot();
        userProfilePictureIV = (CircleImageView)rootView.findViewById(R.id.profile_iv_profileimage);
        profileEtPassport = (EditText)rootView.findViewById(R.id.profile_et_passport);
        profileAvNationality = (CountryAutoCompleteTextView)rootView.findViewById(R.id.profile_av_nationality);
        getProfileEtNameEng = (EditText) rootView.findViewById(R.id.profile_et_name_eng);
        // The filter checks each inserted chunk as a whole. Typing "Ann" keeps every letter, but
        // pasting "Ann2" matches no part of the regex and the whole paste is dropped, not only the
        // digit.
        getProfileEtNameEng.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence cs, int arg1, int arg2,
                                       Spanned arg3, int arg4, int arg5) {
                // Only Latin letters and spaces are accepted
                if (cs.equals("") || cs.toString().matches("[a-zA-Z ]+")) {
                    return cs;
                }
                return "";
            }
        }});
        getProfileEtNameAr = (EditText) rootView.findViewById(R.id.profile_et_name_ar);
        profileEtPhone = (EditText)rootView.findViewById(R.id.profile_et_phone);
        profileLLProfileimageChange = (LinearLayout)rootView.findViewById(R.id.profile_ll_profileimage_change);
        profileLLProfileEdit = (LinearLayout)rootView.findViewById(R.id.profile_ll_profile_edit);
        profileLLDisplay = (LinearLayout)rootView.findViewById(R.id.layoutDisplay);
        profileLLEdit = (LinearLayout)rootView.findViewById(R.id.layoutEdit);

        // Logs one analytics event each time the view is created.
        Answers.getInstance().logCustom(new CustomEvent("Profile screen"));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // One dialog is reused for every save; it is shown before the request and cancelled in
        // both callbacks.
        pd = new ProgressDialog(activity);
        pd.setMessage(getString(R.string.profile_info_update));
        // Built with Locale.US so the dd-MM-yyyy pattern, e.g. 05-03-1990, uses ASCII digits
        // whatever the device language is.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        preferenceManager = new PreferenceManager(activity);

        profileLLProfileimageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Loads the stored picture URI, if there is one; setProfilePicture skips a null value and
        // leaves the layout's default image.
        setProfilePicture(preferenceManager.getProfilePic());
        profileLLProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode refills the Profile from preferences first, so the edit
                // fields start from the saved values and not from earlier unsaved input.
                profileLLDisplay.setVisibility(View.GONE);
                profileLLEdit.setVisibility(View.VISIBLE);
                menuSave.setVisible(true);
                menuCancel.setVisible(true);
                setProfileBinding();
                // Fills the nationality picker from the stored country code, so the Country tag
                // that Save checks is set even if the user leaves the field untouched.
                setNationalityView();

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        // Kept so the item references stay usable after this callback returns; the edit click and
        // Save/Cancel handlers toggle their visibility.
        this.menu = menu;
        menuSave = menu.findItem(R.id.main_menu_profile_save);
        menuCancel = menu.findItem(R.id.main_menu_profile_cancel);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before any menu action so a toast or layout switch is not hidden
        // behind it.
        View view = activity.getCurrentFocus();
        // Close the keyboard if it is open
        if(view != null){
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        switch (item.getItemId()) {
            case R.id.main_menu_profile_save:

                // Each field is checked on its own, not with an early return, so every invalid
                // field shows its error at the same time.
                Boolean validationName = false;
                Boolean validationNameArabic = false;
                Boolean validationPassport = false;
                Boolean validationNationality = false;
                Boolean validationMobile = false;

                if (profile.getNameEnglish() != null) {
                    if (profile.getNameEnglish().equals("")) {
                        getProfileEtNameEng.setError(activity.getResources().getString(R.string.field_required));

                    } else {
                        validationName = true;
                    }
                } else {
                    getProfileEtNameEng.setError(getActivity().getResources().getString(R.string.field_required));
                }
                if (profile.getNameArabic() != null) {
                    if(profile.getNameArabic().equals("")) {
                        getProfileEtNameAr.setError(activity.getResources().getString(R.string.field_required));
                    } else {
                        validationNameArabic = true;
                    }
                } else {
                    getProfileEtNameAr.setError(getActivity().getResources().getString(R.string.field_required));
                }
                // Only the trimmed length is checked, from 7 to 15 characters inclusive: "9715012"
                // passes and "971501" fails.
                String mobileNum = profile.getMobile() == null ? "" : profile.getMobile().trim();
                if (!mobileNum.isEmpty() && (mobileNum.length() <= 15) && (mobileNum.length() >=7) ) {
                    validationMobile = true;
                } else {
                    validationMobile = false;
                    profileEtPhone.setError(getActivity().getResources().getString(R.string.field_invalid));
                }
                String passNo = profile.getPassportNumber() == null ? "" : profile.getPassportNumber();
                if (passNo.equals("")) {
                    profileEtPassport.setError(activity.getResources().getString(R.string.field_required));
                } else {
                    validationPassport = true;
                }
                // The nationality field must carry a Country object as its tag; the request reads
                // getCode() from it, so free text with no tag fails validation.
                if (profileAvNationality.getTag() != null) {
                    validationNationality = true;
                } else {
                    profileAvNationality.setError(activity.getResources().getString(R.string.field_required));
                }
                // Stale error marks are cleared only when all five checks pass; after a failed
                // attempt, fields that became valid keep their old error until the next full pass.
                if (validationMobile &&   validationName &&  validationNameArabic && validationPassport && validationNationality) {
                    pd.show();
                    profileEtPhone.setError(null);
                    getProfileEtNameEng.setError(null);
                    getProfileEtNameAr.setError(null);
                    profileEtPassport.setError(null);
                    profileAvNationality.setError(null);
                    final Map<String, String> params = new HashMap<>();
                    params.put("nameEN", profile.getNameEnglish());
                    params.put("nameAR", profile.getNameArabic());
                    params.put("passportNo", profile.getPassportNumber());
                    params.put("login", profile.getEmail());
                    params.put("nationality", "" + ( (Country)profileAvNationality.getTag()).getCode());
                    // The first three digits of the mobile number are the region code
                    String mobnumber = profile.getMobile().trim();
                    String regionCode = mobnumber.substring(0,3);
                    String phone = mobnumber.substring(3,mobnumber.length());
                    params.put("contactNo", phone);
                    params.put("regionCode", regionCode);
                    // The secondary email is always sent as an empty string.
                    params.put("secondaryEmail", "");

                    // The callback uses the menu items as they were when the request was sent.
                    final MenuItem sMenuSave = menuSave;
                    final MenuItem sMenuCancel = menuCancel;
                    WebRequest webRequest = new WebRequest(activity);
                    webRequest.updateProfile(params, new WebRequest.WebCallBack() {
                        @Override
                        public void success(Object json) {
                            JSONObject obj = (JSONObject)json;
                            Toast.makeText(activity.getApplicationContext(),R.string.profile_toast_update_success_msg,Toast.LENGTH_SHORT).show();
                            // Save data in the preferences
                            preferenceManager.setNameInEnglish(params.get("nameEN"));
                            preferenceManager.setNameInArabic(params.get("nameAR"));
                            preferenceManager.setPassportNumber(params.get("passportNo"));
                            // The nationality code went out as a decimal string built from
                            // Country.getCode(), so it parses back to the same integer here.
                            preferenceManager.setNationality(Integer.parseInt(params.get("nationality")));
                            preferenceManager.setRegionCode(params.get("regionCode"));
                            preferenceManager.setContactNumber(params.get("contactNo"));
                            // The registered mobile number is stored as region code plus contact
                            // number, the same form setProfileBinding reads back into the mobile
                            // field.
                            preferenceManager.setRegisteredMobileNumber(params.get("regionCode")+params.get("contactNo"));
                            profile.setCountryCode(Integer.parseInt(params.get("nationality")));
                            profile.setNationality(profileAvNationality.getCountryText(Integer.parseInt(params.get("nationality"))));
                            // The displayed username follows the app locale resource: Arabic name
                            // when it is "ar", English name otherwise, matching setProfileBinding.
                            if(activity.getResources().getString(R.string.appLocale).equalsIgnoreCase("ar"))
                                 profile.setUsername(params.get("nameAR"));
                            else
                                profile.setUsername(params.get("nameEN"));
                            sMenuSave.setVisible(false);
                            sMenuCancel.setVisible(false);
                            profileLLDisplay.setVisibility(View.VISIBLE);
                            profileLLEdit.setVisibility(View.GONE);
                            pd.cancel();
                        }

                        @Override
                        public void fail(List<ErrorMessage> errorMessages) {
                            // On failure the edit layout and Save/Cancel items stay visible so the
                            // user can correct the input and retry; only the error codes are
                            // logged.
                            pd.cancel();
                            for (ErrorMessage em : errorMessages) {
                                Log.v("~~~~~~~~~~~~~~~", "~~~~~~~~~~~~~~ em " + em.getErrorCode());
                            }
                            Toast.makeText(activity.getApplicationContext(), R.string.profile_toast_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.main_menu_profile_cancel:
                // Cancel discards unsaved input: setProfileBinding overwrites every bound field
                // from preferences before the display layout comes back.
                menuSave.setVisible(false);
                menuCancel.setVisible(false);
                setProfileBinding();
                profileLLDisplay.setVisibility(View.VISIBLE);
                profileLLEdit.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Every branch breaks and falls through to the superclass, so this method returns the
        // superclass result even for handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)activity).getSupportActionBar().setTitle(R.string.fragment_profile);
        // A fresh Profile on each resume means values changed elsewhere in preferences are shown
        // when the user returns.
        profile = new Profile(activity);
        setProfileBinding();
        fragmentProfileBinding.setProfile(profile);
        if (vListener != null) {
            vListener.onFragmentVisible(ProfileFragment.TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both listener interfaces; otherwise attaching throws a
        // RuntimeException that names the context.
        if ( !(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;

        if ( !(context instanceof OnFragmentVisibleListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentVisibleListener");
        }
        vListener =  (OnFragmentVisibleListener) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the foreground, so it does not stay open
        // over the next screen.
        View view = activity.getCurrentFocus();
        // Close the keyboard if it is open
        if(view != null){
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the references on detach keeps the fragment from calling back into an activity
        // it no longer belongs to.
        mListener = null;
        vListener = null;
    }

    /**
     * Copies the stored profile values into the bound Profile and maps stored values that mean
     * "not set" to empty fields. Called from onResume, the edit click and Cancel.
     */
    public void setProfileBinding() {
        String activeLocale = activity.getResources().getString(R.string.appLocale);

        String nameInEnglish = preferenceManager.getNameInEnglish();
        String nameInArabic = preferenceManager.getNameInArabic();

        if ( activeLocale.equalsIgnoreCase("ar") ) {
            profile.setUsername(nameInArabic);
        } else {
            profile.setUsername(nameInEnglish);
        }

        profile.setNameArabic(nameInArabic);
        profile.setNameEnglish(nameInEnglish);
        profile.setEmail(preferenceManager.getEmail());

        // A stored passport equal to "DummyPassport", ignoring case, is shown as an empty field so
        // Save reports it as required.
        if (preferenceManager.getPassportNumber().toString().equalsIgnoreCase("DummyPassport")) {
            profile.setPassportNumber("");
        } else {
            profile.setPassportNumber(preferenceManager.getPassportNumber());
        }

        // A stored mobile of "000000000" is shown empty, so the length check fails until a real
        // number is entered.
        if(preferenceManager.getRegisteredMobileNumber().equalsIgnoreCase("000000000")){
            profile.setMobile("");
        }else {
            profile.setMobile(preferenceManager.getRegisteredMobileNumber());
        }

        // A nationality of "0" means none is set: empty text and country code 0.
        if (preferenceManager.getNationality().equalsIgnoreCase("0") || preferenceManager.getNationality() == null) {
            profile.setNationality("");
            profile.setCountryCode(0);
        } else {
            // Any other stored value must be a numeric string; a country code with no matching
            // name gives empty text but keeps the code.
            int countryCode = Integer.parseInt(preferenceManager.getNationality().toString().trim());
            String countrytext = profileAvNationality.getCountryText(countryCode);
            profile.setNationality(countrytext != null ? countrytext : "");
            profile.setCountryCode(countryCode);
        }
    }

    /**
     * Clears the picker, then selects the country matching the stored code. The stored nationality
     * must be a numeric string, or parseInt throws.
     */
    public void setNationalityView(){
        profileAvNationality.clear();
        int countryCode = Integer.parseInt(preferenceManager.getNationality().toString().trim());
        profileAvNationality.setCountry(countryCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The two request codes lead to different rechecks before the camera opens: 123 rechecks
        // the camera permission and also serves the gallery choice, while 192 rechecks
        // checkPermission and only continues a take-photo choice.
        switch (requestCode) {
            case 123:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // userSelectedTask, set in selectImage, records which dialog choice was
                    // waiting on the permission, so the right activity starts once the permission
                    // is granted.
                    if (userSelectedTask.equals(activity.getString(R.string.userInfoCardProfilePicDialogTakePhoto))) {
                        boolean result = ProfilePictureUtility.checkPermissionCamera(activity);
                        if (result) {
                            cameraIntent();
                        }
                    }
                    else if (userSelectedTask.equals(activity.getString(R.string.userInfoCardProfilePicDialogFromLibrary))) {
                        galleryIntent();
                    }
                }
                break;

            case 192:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userSelectedTask.equals(activity.getString(R.string.userInfoCardProfilePicDialogTakePhoto))) {
                        boolean result = ProfilePictureUtility.checkPermission(activity);
                        if (result) {
                            cameraIntent();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns at once, keeping the current picture and preference.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri profilePicUri = null;
        if (requestCode == ProfilePictureUtility.SELECT_FILE) {
            // The gallery path comes from ProfilePictureUtility.galleryImage and is parsed into a
            // Uri as is.
            String filePath = ProfilePictureUtility.galleryImage(activity, data);
            profilePicUri = Uri.parse(filePath);
        } else if (requestCode == ProfilePictureUtility.REQUEST_CAMERA) {
            if(cameraCaptureImagePath != null) {
                try {
                    // The camera result is read from the URI and path saved in mediaCapture, not
                    // from the Intent data; if fixOrientation throws, profilePicUri stays null and
                    // nothing is stored.
                    profilePicUri = ProfilePictureUtility.fixOrientation(activity.getApplicationContext(), Uri.parse(cameraCaptureImagePath), cameraCaptureFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The preference and the on-screen image change together, only when a URI was produced.
        if (profilePicUri != null ) {
            preferenceManager.setProfilePic(profilePicUri);
            setProfilePicture(profilePicUri.toString());
        }
    }

    private void selectImage() {
        // The dialog choice is found by comparing item text with these three strings, so each
        // string must be distinct.
        final CharSequence[] items = { activity.getString(R.string.userInfoCardProfilePicDialogTakePhoto), activity.getString(R.string.userInfoCardProfilePicDialogFromLibrary), activity.getString(R.string.userInfoCardProfilePicDialogDeletePic) };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.userInfoCardProfilePicDialogTitle));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Both permissions are checked on every tap, whichever option was chosen.
                boolean result = ProfilePictureUtility.checkPermission(activity);
                boolean resultCamera = ProfilePictureUtility.checkPermissionCamera(activity);
                if (items[item].equals(activity.getString(R.string.userInfoCardProfilePicDialogTakePhoto))) {
                    userSelectedTask = activity.getString(R.string.userInfoCardProfilePicDialogTakePhoto);
                    // Taking a photo needs both checks to pass; otherwise nothing starts here and
                    // onRequestPermissionsResult continues the flow when a grant arrives.
                    if (result && resultCamera) {
                        cameraIntent();
                    }
                }
                else if (items[item].equals(activity.getString(R.string.userInfoCardProfilePicDialogFromLibrary))) {
                    userSelectedTask = activity.getString(R.string.userInfoCardProfilePicDialogFromLibrary);
                    if (result) {
                        galleryIntent();
                    }
                }
                else if (items[item].equals(activity.getString(R.string.userInfoCardProfilePicDialogDeletePic))) {
                    // Deleting clears the stored URI and shows the bundled avatar right away, with
                    // no activity round trip.
                    preferenceManager.deleteProfilePic();
                    resetProfilePicture();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back to onActivityResult under ProfilePictureUtility.SELECT_FILE.
        startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.userInfoCardProfilePicDialogSelectFile)), ProfilePictureUtility.SELECT_FILE);
    }

    private void cameraIntent() {
        // Devices without a camera get a toast instead of the capture intent.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(getActivity(), R.string.noCameraMessage, Toast.LENGTH_SHORT).show();
        } else {
            mediaCapture();
        }
    }

    private void mediaCapture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try{
            file = ProfilePictureUtility.createImageFile(activity);
            // The path is stored before the launch because onActivityResult needs it to fix the
            // image orientation.
            cameraCaptureFilePath = file.getPath();
        }
        catch(IOException ex){
            ex.printStackTrace();
        }

        if (file != null) {
            // The read and write URI grants let the camera app write to the content URI supplied
            // as EXTRA_OUTPUT.
            cameraIntent.setFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            );
            // The authority string must match a FileProvider declared by the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(getContext(), "ae.zalratro.smarttraveler.fileProvider", file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cameraCaptureImagePath = photoURI.toString();
            // If createImageFile failed, file is null and the camera is not launched.
            startActivityForResult(cameraIntent, ProfilePictureUtility.REQUEST_CAMERA);
        }
    }

    private void setProfilePicture(String profilePicUri) {
        if (profilePicUri != null) {
            // The transformation is applied to the loaded image before Picasso places it in the
            // circular view.
            Picasso.with(activity)
                    .load(profilePicUri)
                    .transform(new PictureResizeTransformation())
                    .into(userProfilePictureIV);
        }
    }

    private void resetProfilePicture() {
        userProfilePictureIV.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.user_avatar_man, null));
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Hosts must implement this interface; onAttach refuses any context that does not.
         */
        void onFragmentInteraction(int i);
    }

    /**
     * Called from onResume with ProfileFragment.TAG each time the fragment becomes visible.
     */
    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String fragmentTag);
    }
}
