/*
 * Shows a city information page built from Contentful entries of type "aboutPage" in the locale
 * picked from the app's language resource, with a Reservoir cache as the offline fallback.
 * onCreateView binds the views and then takes one of two paths. Online, fetchContent hands the
 * result to parseAboutInfo, which fills the header image and gallery pager, passes an
 * AboutDubaiInfo to setOfflineFields and stores it with saveToReservoir. Offline, the stored model
 * is read back and only its text fields are shown. The host activity supplies toolbar, back and
 * visibility callbacks through onAttach, and onResume and onPause hand the toolbar to the host and
 * back again, in that order.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.AboutDubaiInfo;
import ae.cynerix.zennetec.contentfulpages.models.CDAClientInstance;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;
import ae.cynerix.zennetec.contentfulpages.utils.Utils;
import ae.cynerix.zennetec.contentfulpages.utils.ZoomOutPageTransformer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;
import com.contentful.java.cda.CDAType;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import us.feras.mdv.MarkdownView;

public class AboutDubaiFragment extends Fragment {

    /**
     * Used in log lines and passed to OnFragmentVisibleListener so the host can tell which
     * fragment became visible.
     */
    public static final String TAG = "AboutDubaiFragment";
    NetworkImageView imgHeader;
    TextView txtArea, txtPopulation;
    MarkdownView txtDesc;
    TextView txtPoliceTel, txtFireTel, txtAmbulanceTel;
    ViewPager vwGallery;
    CirclePageIndicator aboutIndicator;
    RelativeLayout relHeader;
    /**
     * Pages the pager shows; MyPagerAdapter reads this field on each call, and parseAboutInfo
     * replaces it with a fresh list for every entry it parses.
     */
    ArrayList<ViewpagerFragment> pagerFragments;
    MyPagerAdapter myPagerAdapter;
    TransportDetailsFragment.setToolbarInterface mSetToolbarInterface;
    TransportDetailsFragment.getToolbarInterface mGetToolbarInterface;
    TransportDetailsFragment.onBackClickListener mOnBackClickListener;
    TransportDetailsFragment.OnTransportDetailsFragLoaded onTransportDetailsFragLoaded;
    ImageLoader imageLoader;
    private OnFragmentVisibleListener vListener;
    ProgressBar progressBar;
    /**
     * Set in onCreateView from the language resource; "ar" switches layout direction, title
     * gravity, stylesheet, up arrow and the gallery's start page.
     */
    String strLangCode = "";
    Toolbar toolbar;
    /**
     * Holds the title of the last model shown; onResume passes it to the host toolbar, so it is
     * still empty if onResume runs before any content has been set.
     */
    String strTitle = "";
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * One key for the whole page: each save replaces the previous model, so the offline path only
     * sees the most recently stored entry.
     */
    private static final String RESERVOIR_ABOUT_KEY = "aboutinfo";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about_dubai, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        relHeader = (RelativeLayout) rootView.findViewById(R.id.relHeader);
        imgHeader = (NetworkImageView) rootView.findViewById(R.id.imgHeaderImage);

        LinearLayout llHighlights = (LinearLayout) rootView.findViewById(R.id.llHighlights);
        txtPopulation = (TextView) llHighlights.findViewById(R.id.txtPopulation);
        txtArea = (TextView) llHighlights.findViewById(R.id.txtArea);

        txtDesc = (MarkdownView) rootView.findViewById(R.id.txtMessage);

        LinearLayout llPhoneServices = (LinearLayout) rootView.findViewById(R.id.llPhoneDetails);
        txtPoliceTel = (TextView) llPhoneServices.findViewById(R.id.txtPolice);
        txtFireTel = (TextView) llPhoneServices.findViewById(R.id.txtFire);
        txtAmbulanceTel = (TextView) llPhoneServices.findViewById(R.id.txtAmbulance);

        vwGallery = (ViewPager) rootView.findViewById(R.id.vwPager);
        aboutIndicator = (CirclePageIndicator) rootView.findViewById(R.id.viewPageIndicator);

        toolbar = (Toolbar) rootView.findViewById(R.id.about_toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);

        strLangCode = getResources().getString(R.string.language);

        // Arabic mirrors the toolbar, the highlights row and the phone row; other languages keep
        // the layout's default direction.
        if (strLangCode.equalsIgnoreCase("ar")) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            llHighlights.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            llPhoneServices.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        LinearLayout llPoliceLayout = (LinearLayout) llPhoneServices.findViewById(R.id.llPoliceLayout);
        // The indexes 0, 1 and 2 select police, fire and ambulance in makeCall.
        llPoliceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall(0);
            }
        });

        LinearLayout llFireLayout = (LinearLayout) llPhoneServices.findViewById(R.id.llFireLayout);
        llFireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall(1);
            }
        });

        LinearLayout llAmbulanceLayout = (LinearLayout) llPhoneServices.findViewById(R.id.llAmbulanceLayout);
        llAmbulanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall(2);
            }
        });

        boolean isConnected = Utils.getUtilsInstance().checkNetwork(getActivity());

        if (isConnected)
            fetchContent();
        else {
            // Without a network the header and gallery are hidden because their images load from
            // URLs, and the text comes from the cached model; with no cached model the whole view
            // is hidden and only a toast appears.
            AboutDubaiInfo currAboutData = getCurrAboutData();
            if (currAboutData != null) {
                relHeader.setVisibility(View.GONE);
                vwGallery.setVisibility(View.GONE);
                setOfflineFields(currAboutData);
            } else {
                rootView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Sorry, no data available offline", Toast.LENGTH_SHORT).show();
            }
        }

        // onAttach throws unless the host implements this interface, so the listener is set here;
        // it receives the pager whether or not the pager has been filled.
        onTransportDetailsFragLoaded.onTransportDetailsFragLoaded(vwGallery);

        // Logged each time the view is created, online or offline.
        Answers.getInstance().logCustom(new CustomEvent("About Dubai"));

        return rootView;
    }

    private void fetchContent() {

        try {
            // Reuses the shared client when one exists; otherwise a client is built from the space
            // id and token resources and kept only in this local variable.
            CDAClient mClient = CDAClientInstance.getmCDAClintInstance().appCDAClient;
            if (mClient == null) {
                mClient = CDAClient.builder()
                        .setSpace(getResources().getString(R.string.space_id))
                        .setToken(getResources().getString(R.string.cms_token))
                        .build();
            }

            // Maps the app language to a Contentful locale: "ar" gives "ar-AE", anything else
            // gives "en-US".
            String strLangCode = getResources().getString(R.string.language);
            String language = "en-US";
            if (strLangCode.equalsIgnoreCase("ar")) {
                language = "ar-AE";
            }

            // Shown before the request and hidden in both callbacks, so it goes away on success
            // and on failure.
            progressBar.setVisibility(View.VISIBLE);

            mClient.fetch(CDAEntry.class)
                    .where("content_type", "aboutPage")
                    .where("locale", language)
                    .all(new CDACallback<CDAArray>() {
                        @Override
                        protected void onSuccess(CDAArray result) {

                            progressBar.setVisibility(View.GONE);

                            ArrayList<CDAResource> arlResources = (ArrayList<CDAResource>) result.items();
                            parseAboutInfo(arlResources);
                        }

                        @Override
                        protected void onFailure(Throwable error) {

                            progressBar.setVisibility(View.GONE);

                            Log.v(TAG, String.valueOf(error.getLocalizedMessage()));

                            // The callback can arrive after the fragment has left its activity,
                            // when getActivity returns null and no toast can be made.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Sorry, the content could not be loaded", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseAboutInfo(final ArrayList<CDAResource> arlResources) {

        try {
            final ArrayList<CDAEntry> arlAboutEntries = new ArrayList<>();

            // Keeps only resources whose type name is "ENTRY", so assets or other resource kinds
            // in the result are skipped.
            for (int p = 0; p < arlResources.size(); p++) {

                CDAResource resource = arlResources.get(p);
                CDAType currType = resource.type();

                if (currType.name().equalsIgnoreCase("ENTRY")) {
                    final CDAEntry currEntry = (CDAEntry) resource;
                    arlAboutEntries.add(currEntry);
                }
            }

            // Each entry fills the same views and writes the same cache key, so with several
            // entries the last one parsed is what stays shown and stored.
            for (int k = 0; k < arlAboutEntries.size(); k++) {

                final CDAEntry currEntry = arlAboutEntries.get(k);

                AboutDubaiInfo aboutDubaiInfo = new AboutDubaiInfo();

                aboutDubaiInfo.strTitle = (String) currEntry.getField("title");

                // toString() on a missing field throws; the outer catch then ends parsing, so the
                // UI update and the cache save for that entry and for every later entry are
                // skipped.
                aboutDubaiInfo.strArea = currEntry.getField("infoKilometrage").toString();
                aboutDubaiInfo.strPopulation = currEntry.getField("infoPopulation").toString();

                // headerImage is optional: without it the model keeps no header URL and the header
                // view is left as it is.
                CDAAsset imgheaderAsset = currEntry.getField("headerImage");
                if (imgheaderAsset != null) {
                    // The model stores the URL as received; only the URL passed to the loader gets
                    // the "https:" prefix and the height query.
                    aboutDubaiInfo.strHeaderImageUrl = imgheaderAsset.url();
                    // The asset URL has no scheme, so "https:" is put in front of it, and h=300
                    // matches the 300 max height given to the loader below.
                    String strImageHeaderUrl = "https:" + imgheaderAsset.url() + "?h=300";
                    imageLoader = VolleyImageRequest.getInstance(getActivity()).getImageLoader();

                    // Preloads through the shared Volley loader with a max width of 100 and a max
                    // height of 300, and shows the fallback drawable on error; setImageUrl then
                    // binds the view to the same URL.
                    imageLoader.get(strImageHeaderUrl,
                            ImageLoader.getImageListener(imgHeader,
                                    0,
                                    R.drawable.image_not_available), //Error image ID
                            100,
                            300);

                    imgHeader.setImageUrl(strImageHeaderUrl, imageLoader);
                }

                aboutDubaiInfo.strDesc = currEntry.getField("description").toString();

                aboutDubaiInfo.strPoliceTel = currEntry.getField("phonePoliceDepartment").toString();
                aboutDubaiInfo.strFireTel = currEntry.getField("phoneFireDepartment").toString();
                aboutDubaiInfo.strAmbulanceTel = currEntry.getField("phoneAmbulance").toString();

                ArrayList<CDAAsset> arlGallery = currEntry.getField("gallery");
                // A new list and adapter are made for each entry; the adapter looks up
                // pagerFragments whenever the pager asks for pages.
                pagerFragments = new ArrayList<>();

                myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());

                // A null or empty gallery skips the adapter setup, and the size check below then
                // hides the pager and its indicator.
                if (arlGallery != null && arlGallery.size() > 0) {

                    for (int i = 0; i < arlGallery.size(); i++) {

                        ViewpagerFragment myFragment = new ViewpagerFragment();
                        final String currUrl = arlGallery.get(i).url();

                        Bundle fragextras = new Bundle();
                        // Gallery URLs get the same "https:" prefix as the header.
                        fragextras.putString("url", "https:" + currUrl);
                        myFragment.setArguments(fragextras);
                        // Each page gets its image URL through its arguments bundle under the key
                        // "url".
                        pagerFragments.add(i, myFragment);
                    }

                    vwGallery.setAdapter(myPagerAdapter);
                    aboutIndicator.setViewPager(vwGallery);

                    vwGallery.setPageTransformer(true, new ZoomOutPageTransformer());

                    // In Arabic the pager opens on the last page, e.g. with 4 images at index 3,
                    // so paging runs right to left.
                    if (strLangCode.equalsIgnoreCase("ar"))
                        vwGallery.setCurrentItem(pagerFragments.size() - 1);
                }

                if (pagerFragments.size() == 0) {
                    vwGallery.setVisibility(View.GONE);
                    aboutIndicator.setVisibility(View.GONE);
                }

                // The UI is filled before the save is started, so a failed save still leaves the
                // content on screen.
                setOfflineFields(aboutDubaiInfo);

                saveToReservoir(aboutDubaiInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOfflineFields(AboutDubaiInfo aboutDubaiInfo) {

        try {
            // Kept in the field so onResume can pass the title to the host toolbar.
            strTitle = aboutDubaiInfo.strTitle;
            collapsingToolbarLayout.setTitle(strTitle);

            SpannableStringBuilder s = new SpannableStringBuilder(aboutDubaiInfo.strArea + " km2");

            // The span covers only the last character: for an area of "4114" the text "4114 km2"
            // has length 8, so the span runs from 7 to 8 and raises the "2".
            s.setSpan(new SuperscriptSpan(), s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            txtArea.setText(s);

            String population = aboutDubaiInfo.strPopulation;
            // Values can arrive in decimal form: "2500000.0" parses and truncates to "2500000". A
            // non-numeric value is shown unchanged, and values above Integer.MAX_VALUE come out as
            // 2147483647 through intValue.
            try {
                Double popuDouble = Double.parseDouble(aboutDubaiInfo.strPopulation);
                population = popuDouble.intValue() + "";
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            txtPopulation.setText(population);

            // The Arabic stylesheet replaces the default one for the markdown body.
            String cssPath = "file:/android_asset/myFile.css";
            if (strLangCode.equalsIgnoreCase("ar"))
                cssPath = "file:/android_asset/myFile_ar.css";

            txtDesc.loadMarkdown(aboutDubaiInfo.strDesc, cssPath);
            // Transparent so the layout's background shows through behind the markdown view.
            txtDesc.setBackgroundColor(Color.TRANSPARENT);

            // makeCall also reads the numbers from these TextViews, so the dialer gets exactly the
            // text that is displayed.
            txtPoliceTel.setText(aboutDubaiInfo.strPoliceTel);
            txtFireTel.setText(aboutDubaiInfo.strFireTel);
            txtAmbulanceTel.setText(aboutDubaiInfo.strAmbulanceTel);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveToReservoir(AboutDubaiInfo aboutDubaiInfo) {

        try {
            // Any existing entry is removed first, so putAsync writes the new model in its place.
            if (Reservoir.contains(RESERVOIR_ABOUT_KEY))
                Reservoir.delete(RESERVOIR_ABOUT_KEY);

            // The write runs asynchronously and its result is only logged; nothing waits for it.
            Reservoir.putAsync(RESERVOIR_ABOUT_KEY,
                    aboutDubaiInfo,
                    new ReservoirPutCallback() {
                        @Override
                        public void onSuccess() {
                            Log.v(TAG, "saved to reservoir succesfully");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Log.v(TAG, "Error saving to reservoir " + e.getLocalizedMessage());
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is cached or the read fails, and onCreateView treats that as no
     * offline data.
     */
    private AboutDubaiInfo getCurrAboutData() {
        AboutDubaiInfo aboutDubaiInfo = null;

        try {
            // Cache space on device for offline data
            Reservoir.init(getActivity(), 5000000); //in bytes

            if (Reservoir.contains(RESERVOIR_ABOUT_KEY))
                aboutDubaiInfo = Reservoir.get(RESERVOIR_ABOUT_KEY, AboutDubaiInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return aboutDubaiInfo;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hands this fragment's toolbar and title to the host together with View.GONE; onPause
        // undoes this.
        mSetToolbarInterface.setToolbarInstance(toolbar, View.GONE, strTitle);

        ActionBar actionBar = mGetToolbarInterface.getActionbarInstance();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Below Android M, Arabic sets the up arrow drawable explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if (strLangCode.equalsIgnoreCase("ar")) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            }
        }

        // Reports this fragment's TAG to the host once it is in the foreground.
        if (vListener != null)
            vListener.onFragmentVisible(TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // These three interfaces are taken only when the host implements them; onResume, onPause
        // and onOptionsItemSelected use them without a null check.
        if (context instanceof TransportDetailsFragment.setToolbarInterface) {
            mSetToolbarInterface = (TransportDetailsFragment.setToolbarInterface) context;
        }

        if (context instanceof TransportDetailsFragment.getToolbarInterface) {
            mGetToolbarInterface = (TransportDetailsFragment.getToolbarInterface) context;
        }

        if (context instanceof TransportDetailsFragment.onBackClickListener) {
            mOnBackClickListener = (TransportDetailsFragment.onBackClickListener) context;
        }

        // These two interfaces are required: a host that lacks either one makes attaching fail
        // with a RuntimeException.
        if (context instanceof TransportDetailsFragment.OnTransportDetailsFragLoaded) {
            onTransportDetailsFragLoaded = (TransportDetailsFragment.OnTransportDetailsFragLoaded) context;
        } else
            throw new RuntimeException(context.toString() + " must implement setToolbarInterface");

        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Cache space on device for offline data
            Reservoir.init(getActivity(), 5000000); //in bytes

            toolbarTextAppearance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void toolbarTextAppearance() {

        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);

        // In Arabic the title sits bottom-right when expanded and right when collapsed; otherwise
        // it sits on the left.
        if (strLangCode.equalsIgnoreCase("ar")) {
            collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.RIGHT);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.RIGHT);
        } else {
            collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.LEFT);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.LEFT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null, View.VISIBLE and an empty title hands the toolbar back to the host when
        // the fragment leaves the foreground.
        mSetToolbarInterface.setToolbarInstance(null, View.VISIBLE, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (up) is handled here and reported as consumed; every other item goes to the default
        // handling.
        boolean returnVal = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                mOnBackClickListener.onTransportDetailsBackButtonClicked();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * Positions 0, 1 and 2 pick police, fire and ambulance; any other value leaves the message and
     * number empty, and the dialog still opens.
     */
    private void makeCall(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            String strMessage = "";
            String strNumber = "";

            switch (position) {

                case 0:
                    strMessage = getResources().getString(R.string.about_dubai_call_police);
                    strNumber = txtPoliceTel.getText().toString();
                    break;

                case 1:
                    strMessage = getResources().getString(R.string.about_dubai_call_fire);
                    strNumber = txtFireTel.getText().toString();
                    break;

                case 2:
                    strMessage = getResources().getString(R.string.about_dubai_call_ambulance);
                    strNumber = txtAmbulanceTel.getText().toString();
                    break;
            }

            builder.setTitle(getResources().getString(R.string.about_dubai_call));
            builder.setMessage(strMessage);

            // Copied to a final local so the button listener can capture it.
            final String s = strNumber;
            builder.setPositiveButton(getResources().getString(R.string.about_dubai_call_yes),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            Intent inCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s));
                            startActivity(inCall);
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.about_dubai_call_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();    //Action for "No".
                        }
                    });

            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host listener and the markdown view reference when the fragment leaves its
        // activity.
        vListener = null;
        txtDesc = null;
    }

    /**
     * Must be implemented by the host; onAttach throws otherwise.
     */
    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String TAG);
    }

    /**
     * Serves pages from pagerFragments, so getItem and getCount follow whatever list the field
     * holds when they are called.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return pagerFragments.size();
        }
    }


}
