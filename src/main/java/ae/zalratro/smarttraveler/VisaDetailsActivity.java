/*
 * Shows the details of one visa application by placing a VisaDetailsBaseFragment, created from the
 * id and status code extras, into the container, after setting up the toolbar and a night or day
 * background. The fragment is added only when both extras are present (not -1); otherwise the
 * container stays empty.
 */
package ae.zalratro.smarttraveler;

import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;
import ae.zalratro.smarttraveler.fragments.visa_details.VisaDetailsBaseFragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class VisaDetailsActivity extends BaseActivity {

    // Keys of intent extras
    public static final String KEY_APPLICATION_ID = "application_id";
    /**
     * Callers must put extras under these exact constants, since the values are matched literally.
     */
    public static final String KEY_APPLICATION_REF_NO = "application_reference _no";
    public static final String KEY_APPLN_STATUS_CODE = "application_status_code";
    public static final String KEY_APPLN_STATUS_CODE_FILTERED = "application_status_code_filtered";

    private NetworkImageView mainContentBGIV;
    private ImageLoader imageLoader;
    private CoordinatorLayout primaryContentLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private Button uploadDocument;
    private FrameLayout flFragmentContainer;

    private Context context;

    private FragmentManager fragmentManager;

    private String fragmentTag = "";

    /**
     * Fixed address requested through the Volley image loader in setPrimaryBackground.
     */
    private final String dummyURL = "http://domain.name.com/image/000.jpg";

    private long applicationId = -1;
    private long applicationReferenceNo = -1;
    private int applicationStatusCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_details);

        Intent reqIntent = getIntent();

        if (reqIntent != null) {
            applicationId = reqIntent.getLongExtra(KEY_APPLICATION_ID, -1);
            applicationReferenceNo = reqIntent.getLongExtra(KEY_APPLICATION_REF_NO, -1);
            applicationStatusCode = reqIntent.getIntExtra(KEY_APPLN_STATUS_CODE, -1);
        }

        mainContentBGIV = findViewById(R.id.mainContentBGIV);
        imageLoader = VolleyImageRequest.getInstance(this).getImageLoader();

        primaryContentLayout = findViewById(R.id.primaryContentLayout);
        appBarLayout = findViewById(R.id.mainAppBabLayout);
        toolbar = findViewById(R.id.toolbarVisaDetails);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT < 23) {
            if (getResources().getString(R.string.appLocale).equalsIgnoreCase("ar")) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            }
        }

        getSupportActionBar().setTitle(R.string.activity_visa_details_toolbar_title);


        flFragmentContainer = findViewById(R.id.mainactivity_fl_fragmentcontainer);

        mainContentBGIV = findViewById(R.id.mainContentBGIV);

        if (!this.isNightModeOn())
            setPrimaryBackground(R.drawable.bg_sidemenu);
        else
            setPrimaryBackground(R.drawable.bg_sidemenu_night);

        fragmentManager = getSupportFragmentManager();

        Log.v("~~~~~~~~~~~~", "~~~~~~~~~~~~~~~~~ " + applicationId);

        // Both values default to -1 when the extra is missing, so the fragment needs an id and a
        // status code.
        if (applicationId != -1 && applicationStatusCode != -1) {
            Fragment visaFragment = VisaDetailsBaseFragment.newInstance(applicationId, applicationStatusCode);

            loadFragment(visaFragment, "VisaActiveFragment");
        }
    }

    public boolean isNightModeOn() {
        boolean isNightModeOn = false;
        int nightModeFlags = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                isNightModeOn = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }

        return isNightModeOn;
    }

    private void setPrimaryBackground(int resId) {
        // The background drawable is passed as the listener's default image, which is shown while
        // the request is pending; the error image is 0.
        imageLoader.get(dummyURL, ImageLoader.getImageListener(mainContentBGIV, resId, 0));
        mainContentBGIV.setImageUrl(dummyURL, imageLoader);
    }

    /**
     * Replaces any fragment in the container and records its tag; the switch has only the default
     * branch.
     */
    public void loadFragment(Fragment newFragment, String curTag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        fragmentTag = curTag;
        switch (fragmentTag) {

            default:
                transaction.replace(R.id.mainactivity_fl_fragmentcontainer, newFragment, curTag).commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Home goes through onBackPressed, which finishes the screen. Returning true marks every item
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
