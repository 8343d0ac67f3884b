/*
 * Shows the signed-in user's visa applications in a list, with buttons to apply or to make an
 * inquiry, and a tappable disclaimer that opens the terms. Views are bound in onCreateView. The
 * web request and the list load start only in onActivityCreated, which also stores the host
 * activity that later callbacks use. Tapping a row opens either the details screen or the document
 * re-upload screen for a result, and onActivityResult reloads the list when either returns; a
 * finished login leads on to creating a new visa. The host must implement both listener interfaces
 * and, by onResume, be a MainActivity.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.cynerix.zennetec.contentfulpages.fragments.TermsConditionsViewFragment;
import ae.zalratro.smarttraveler.CreateNewVisaActivity;
import ae.zalratro.smarttraveler.LoginSingUpActivity;
import ae.zalratro.smarttraveler.MainActivity;
import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.ReuploadDocumentActivity;
import ae.zalratro.smarttraveler.VisaDetailsActivity;
import ae.zalratro.smarttraveler.VisaEnqiryActivity;
import ae.zalratro.smarttraveler.adapters.ApplicationAdapter;
import ae.zalratro.smarttraveler.classes.PreferenceManager;
import ae.zalratro.smarttraveler.models.visa.Application;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VisaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VisaFragment extends Fragment implements View.OnClickListener, ApplicationAdapter.OverflowItemClick {

    /**
     * Used as the log tag and as the name reported to the host through onFragmentVisible.
     */
    public static final String TAG = "VisaFragment";
    private OnFragmentInteractionListener mListener;
    private OnFragmentVisibleListener vListener;
    View mainView;
    View llButtons;
    Button btnApplyForVisa;
    Button btnInquireForVisa;
    View progressBar;
    View emptyView;
    RecyclerView recylcerView;
    ApplicationAdapter adapter;
    /**
     * Set in onActivityCreated. Every dialog, intent, toast and preference read below uses it, so
     * none of them may run before that point.
     */
    private Activity activity;
    /**
     * Created once in onActivityCreated and reused by each getApplications call.
     */
    WebRequest webRequest;
    private TextView visaDisclaimerText;
    private static final int DOCUMENT_REUPLOAD = 1;

    /**
     * Callback from ApplicationAdapter.OverflowItemClick. A null intent is ignored; otherwise the
     * result comes back to onActivityResult with the caller's request code.
     */
    @Override
    public void startActivityForResultFromFragment(Intent intent, int requestCode) {
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    public VisaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment VisaFragment.
     */

    public static VisaFragment newInstance() {
        // The arguments Bundle is empty; no value is read from it.
        VisaFragment fragment = new VisaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
        // visaDisclaimerText is looked up here, but its text is filled in only in onResume.
        View rootView = inflater.inflate(R.layout.fragment_visa, container, false);
        visaDisclaimerText = (TextView) rootView.findViewById(R.id.visaDisclaimerText);
        initViews(rootView);
        return rootView;
    }

    /**
     * Binds the views and routes both buttons to this fragment's onClick.
     */
    void initViews(View view) {
        mainView = view;
        llButtons = mainView.findViewById(R.id.ll_buttons);
        btnApplyForVisa = (Button) mainView.findViewById(R.id.btn_apply_for_visa);
        btnInquireForVisa = (Button) mainView.findViewById(R.id.btn_visa_enquiry);
        progressBar = mainView.findViewById(R.id.progress_bar);
        emptyView = mainView.findViewById(R.id.ll_empty_list_view);
        recylcerView = (RecyclerView) mainView.findViewById(R.id.list);
        btnApplyForVisa.setOnClickListener(this);
        btnInquireForVisa.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below needs the attached activity, which is why the list setup happens here
        // rather than in onCreateView.
        activity = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recylcerView.setLayoutManager(layoutManager);
        PreferenceManager preferenceManager = new PreferenceManager(activity);
        Log.v(TAG, "onActivityCreated: " + preferenceManager.isLoggedIn());
        webRequest = new WebRequest(activity);
        // A logged-out user sees the empty view and no request is sent. A logged-in user sees the
        // progress bar until the callback hides it.
        if (preferenceManager.isLoggedIn()) {
            emptyView.setVisibility(View.GONE);
            getApplications();
        } else {
            progressBar.setVisibility(View.GONE);
            recylcerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the user's applications and switches between list and empty view according to the
     * reply. It runs on first display and again after each returning screen, so the adapter is
     * built only once and later calls just replace its list.
     */
    private void getApplications() {
        if (adapter == null) {
            Locale locale = new Locale(getString(R.string.appLocale));
            // The fragment passes itself both as a click listener and as the overflow handler. The
            // onClick case for clApplicationItem expects the row view's tag to hold an
            // Application.
            adapter = new ApplicationAdapter(new ArrayList<Application>(), locale, activity, this, this);
            recylcerView.setAdapter(adapter);
        }
        webRequest.applications(new WebRequest.WebCallBack() {
            @Override
            public void success(Object object) {
                progressBar.setVisibility(View.GONE);
                // The success payload is cast unchecked and must be a List of Application.
                List<Application> applications = (List<Application>) object;
                if (applications.size() > 0) {
                    adapter.setList(applications);
                    recylcerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recylcerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(List<ErrorMessage> errorMessages) {
                progressBar.setVisibility(View.GONE);
                String errors = "";
                // Each message gets a leading newline and the result is trimmed, so messages "A"
                // and "B" give "\nA\nB" and then "A\nB".
                for (ErrorMessage errorMessage : errorMessages) {
                    errors = errors + "\n" + errorMessage.getMessageStr(activity);
                }
                if (!errors.isEmpty()) {
                    errors = errors.trim();
                }
                Toast.makeText(activity, errors, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) activity).getSupportActionBar().setTitle(R.string.fragment_visas);
        if (vListener != null) {
            vListener.onFragmentVisible(TAG);
        }

        final String visaDisclaimer = getResources().getString(R.string.visa_instructions_disclaimer);
        String visaDisclaimerReadMore = getResources().getString(R.string.visa_disclaimer_readmore);
        String visaApplicationTNCLink = getResources().getString(R.string.visa_disclaimer_termsnconditions);

        // The disclaimer is rebuilt on every resume as the disclaimer, then read-more, then " ",
        // then the terms text, then ".".
        final SpannableStringBuilder spanTxt = new SpannableStringBuilder(visaDisclaimer);
        spanTxt.append(visaDisclaimerReadMore)
                .append(" ")
                .append(visaApplicationTNCLink)
                .append(".");

        // The link span covers everything after the disclaimer text; the 2 subtracted accounts for
        // the appended space and period. With lengths 50, 9 and 20, the total is 50+9+1+20+1 = 81,
        // and the span runs from 81-9-20-2 = 50 to 81.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Shown as a full-screen dialog through the child fragment manager, so it belongs
                // to this fragment.
                TermsConditionsViewFragment TNCFragment =
                        TermsConditionsViewFragment.newInstance(activity, "visa");
                TNCFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                TNCFragment.show(getChildFragmentManager(), "TermsConditionsViewFragment");
            }
        }, spanTxt.length() - visaDisclaimerReadMore.length() - visaApplicationTNCLink.length() - 2, spanTxt.length(), 0);

        // The movement method is what lets the span receive taps.
        if (visaDisclaimerText != null){
            visaDisclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
            visaDisclaimerText.setText(spanTxt, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host lacking either interface makes attach throw at once, so both interfaces are
        // mandatory.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment holds no reference to its old host.
        mListener = null;
        vListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int pos);
    }

    public interface OnFragmentVisibleListener {
        public void onFragmentVisible(String fragmentName);
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.btn_apply_for_visa:
                showDownloadGDRFAApp();
                break;
            case R.id.btn_visa_enquiry:
                Intent intent = new Intent(activity, VisaEnqiryActivity.class);
                startActivity(intent);
                break;
            // Row taps arrive here. The row's tag must be an Application, and its status code text
            // must be numeric, or parseInt throws NumberFormatException.
            case R.id.clApplicationItem:
                Application application = (Application) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putLong("application_id", application.getAppId());
                bundle.putLong("application_reference _no", application.getAppRefNo());
                int applicationStatusCode= Integer.parseInt(application.getStatus().getCode());
                bundle.putInt("application_status_code",applicationStatusCode);
                Intent nextIntent = new Intent(activity, VisaDetailsActivity.class);
                // Request code 7 marks the details screen and 5 the re-upload screen;
                // onActivityResult reloads the list for both.
                int activityCode = 7;
                // Applications waiting for documents open the re-upload screen instead of the details
                if (Application.getFilteredStatus(application.getStatus().getCodeInt()) == 1004) {
                    nextIntent = new Intent(activity, ReuploadDocumentActivity.class);
                    // The re-upload screen gets application_id as a direct extra and again in the
                    // bundle added below.
                    nextIntent.putExtra("application_id", application.getAppId());
                    activityCode = 5;
                }
                nextIntent.putExtras(bundle);
                // Any result, whatever its resultCode, triggers a reload, since onActivityResult
                // checks only the request code.
                startActivityForResult(nextIntent, activityCode);
                break;
        }
    }

    /**
     * Asks for confirmation, then opens an external store listing; the positive button reuses the
     * login label string.
     */
    public void showDownloadGDRFAApp(){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.alert_dialog_gotogdrfa_message);
        builder.setPositiveButton(R.string.login_btn_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "https://play.google.com/store/apps/details?id=com.gdrfa.GDRFA";

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Restricted to the Play Store app. If it is not installed, the link opens in any
                // app that can handle it.
                intent.setPackage("com.android.vending");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With the package restriction removed, the intent is started only if some app
                    // can resolve it; otherwise the tap does nothing.
                    intent.setPackage(null);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirms, then starts the login screen with request code 3, which onActivityResult follows
     * up on.
     */
    public void showLoginAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.alert_dialog_login_title);
        builder.setMessage(R.string.alert_dialog_login_message);
        builder.setPositiveButton(R.string.login_btn_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, LoginSingUpActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login returns, the stored login state is checked rather than resultCode. Only a
        // logged-in user goes on to CreateNewVisaActivity, under request code 4.
        if (requestCode == 3) {
            PreferenceManager preferenceManager = new PreferenceManager(activity);
            if (preferenceManager.isLoggedIn()) {
                Intent intent = new Intent(activity, CreateNewVisaActivity.class);
                startActivityForResult(intent, 4);
            }
        } else if (requestCode == 7 || requestCode == 4 || requestCode == 5) {
            getApplications();
        }
    }
}
