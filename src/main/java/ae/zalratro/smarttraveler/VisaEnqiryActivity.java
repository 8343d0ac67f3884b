/*
 * Runs the visa inquiry screen: on first creation it puts the inquiry form fragment in the
 * container. When that fragment reports a submitted JSON response through
 * visaInquirySubmitClicked, the activity replaces the form with the result fragment and pushes the
 * change onto the back stack. The toolbar's home arrow goes through the same back handling, so it
 * returns from the result to the form, or closes the screen when only the form is showing. A
 * Volley image loader fills the background image view, and the toolbar is switched to
 * right-to-left layout in RTL locales.
 */
package ae.zalratro.smarttraveler;

import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;
import ae.zalratro.smarttraveler.fragments.VisaInquiryFragment;
import ae.zalratro.smarttraveler.fragments.VisaInquiryResultFragment;
import ae.zalratro.smarttraveler.utils.Utils;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

public class VisaEnqiryActivity extends AppCompatActivity implements VisaInquiryFragment.visaInquirySubmitClickListener {
    /**
     * Holds the transaction being built; each use begins a fresh one, and onPause sets it back to
     * null.
     */
    FragmentTransaction fragmentTransaction;
    private ImageLoader imageLoader;   // Volley
    private NetworkImageView imageBG;
    private final String dummyURL = "http://domain.name.com/image/000.jpg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_inquiry);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_inquiry);
        toolbar.setTitle(getString(R.string.visa_inquiry_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageBG = (NetworkImageView) findViewById(R.id.imgVisaIngBG);

        // This must run before setPrimaryBackground, which passes imageLoader to both the request
        // and the view.
        imageLoader = VolleyImageRequest.getInstance(this).getImageLoader();

        setPrimaryBackground(R.drawable.bg_static);

        if (Utils.isRTL(this)) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // The form is added only on a fresh start; on re-creation the fragment manager restores
        // the saved fragments itself, so adding here would put a second form in the container.
        if (savedInstanceState == null) {
            VisaInquiryFragment visaInquiryFragment = new VisaInquiryFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frmContainer, visaInquiryFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar arrow behaves like the system back key: it pops the result fragment
                // if one is on the back stack, and otherwise finishes the activity.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void visaInquirySubmitClicked(JSONObject jsonResponse) {
        VisaInquiryResultFragment visaInquiryResultFragment = new VisaInquiryResultFragment();
        Bundle bundle = new Bundle();
        // A Bundle cannot hold a JSONObject, so the response travels as its string form under the
        // "details" key.
        bundle.putString("details", jsonResponse.toString());
        visaInquiryResultFragment.setArguments(bundle);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.frmContainer, visaInquiryResultFragment);
        // Without this entry, back or the home arrow would close the activity instead of returning
        // to the form.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only below API 23, and only in RTL locales, is the explicit back arrow drawable set as
        // the up indicator; on newer versions the default indicator stays.
        if (Build.VERSION.SDK_INT < 23) {
            if (Utils.isRTL(this)) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentTransaction = null;
    }

    public boolean isNightModeOn() {
        boolean NIGHT_MODE_ON = false;
        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_YES gives true, while NIGHT_NO
        // and an undefined mode both leave false.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                NIGHT_MODE_ON = true;
                break;
        }
        return NIGHT_MODE_ON;
    }

    private void setPrimaryBackground(int drawableResImge) {
        // The drawable is the listener's default image, shown while the request is pending; an
        // error image id of 0 sets nothing on failure. setImageUrl then hands the same URL and
        // loader to the NetworkImageView, which also loads it.
        imageLoader.get(dummyURL, ImageLoader.getImageListener(imageBG, drawableResImge, 0));
        imageBG.setImageUrl(dummyURL, imageLoader);
    }

}
