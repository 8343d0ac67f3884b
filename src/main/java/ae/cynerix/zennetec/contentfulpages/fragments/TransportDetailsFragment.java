/*
 * Shows the details of one transport entry, picked by the "index" argument from the shared
 * TransportInfoList. onActivityCreated fills the toolbar title, the zone/station/length stats, the
 * markdown description, and either a tappable schema image or a call/website button, then builds a
 * pager of gallery images. It also makes sure the configuration instance returned by
 * getTransportConfigInstance holds the zones, lines and stations for this entry's type. These come
 * from Contentful when online, and are then cached in Reservoir under one key, or from that cache
 * when offline. The map button forwards to the host activity, after asking for location permission
 * on API 23 and later.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.ImageContainerActivity;
import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.CDAClientInstance;
import ae.cynerix.zennetec.contentfulpages.models.Line;
import ae.cynerix.zennetec.contentfulpages.models.Station;
import ae.cynerix.zennetec.contentfulpages.models.TransportConfiguration;
import ae.cynerix.zennetec.contentfulpages.models.TransportInfo;
import ae.cynerix.zennetec.contentfulpages.models.TransportInfoList;
import ae.cynerix.zennetec.contentfulpages.models.Zone;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;
import ae.cynerix.zennetec.contentfulpages.utils.MapUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirDeleteCallback;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.internal.LinkedTreeMap;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import us.feras.mdv.MarkdownView;

/**
 * Relies on the fragment lifecycle order: onAttach binds the host callbacks, onCreateView looks up
 * every view, and onActivityCreated only then reads the arguments and fills those views, so the
 * view fields are non-null only after onCreateView.
 */
public class TransportDetailsFragment extends Fragment {

    public static final String TAG = "TransportDetailsFragment";

    /**
     * Looked up again in onActivityCreated under relContents, and cleared in onDetach.
     */
    MarkdownView txtMessage;
    private NetworkImageView imgSchema;
    private FloatingActionButton floatingActionButton;
    private View rootView;
    Toolbar mToolbar;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * The four host callbacks below are set in onAttach only when the host implements them, so
     * each may stay null.
     */
    mapButtonClickListener mapButtonClickListener;
    getToolbarInterface mGetToolbarInterface;
    setToolbarInterface mSetToolbarInterface;
    onBackClickListener mOnBackClickListener;
    private RelativeLayout relContents;
    /**
     * Serves pagerFragment to mViewPager through the child fragment manager.
     */
    MyPagerAdapter myPagerAdapter;
    ViewPager mViewPager;
    private ImageLoader mImageLoader;
    /**
     * The entry being shown, taken from the shared list at the position given by the "index"
     * argument; every later step reads its fields.
     */
    TransportInfo mTransportInfo;
    String strLangCode;
    /**
     * The shown entry's type; it decides whether the cached configuration matches or must be
     * fetched or loaded again.
     */
    String strType = "";
    private TextView txtNoOfZones;
    private TextView txtNoOfStns;
    private TextView txtTotalLength;
    private LinearLayout llTransportDetails;
    private LinearLayout llZones;
    private LinearLayout llStns;
    private LinearLayout llKms;
    /**
     * Progress indicator hidden when the Contentful configuration request finishes, whether it
     * succeeds or fails.
     */
    ProgressBar mProgress;
    /**
     * Single Reservoir key for the configuration, so the cache holds one transport type at a time
     * and saving another type replaces it.
     */
    private String RESERVOIR_KEY_CONFIG = "transportConfig";
    OnTransportDetailsFragLoaded mOnTransportDetailsFragLoaded;
    /**
     * Gallery pages built in onActivityCreated, one per gallery URL and in the same order; the
     * adapter returns these exact instances.
     */
    ArrayList<ViewpagerFragment> pagerFragment;
    /**
     * Set when the map button or the schema image is tapped, so the onPause that follows keeps the
     * detail toolbar instead of restoring the list header.
     */
    boolean isSchemaClicked = false;
    /**
     * The view of the last map button tap, kept so onRequestPermissionsResult can pass it to the
     * host once permission is granted.
     */
    View mapButton;


    public TransportDetailsFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept for the Palette callback in setScrimColor, which runs later and checks this
        // reference before reading resources.
        activity = getActivity();

        // The "ar" value of this resource switches the toolbar direction, the CSS, the title
        // gravity, the pager start page, the animations and the Contentful locale.
        strLangCode = getResources().getString(R.string.language);

        if (strLangCode.equalsIgnoreCase("ar"))
            mToolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        mImageLoader = VolleyImageRequest.getInstance(activity).getImageLoader();

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mapButton = v;
                isSchemaClicked = true;
                // Below API 23, permissions are granted at install time, so the tap goes straight
                // to the host; otherwise checkmmwPermissions checks or requests location first.
                if (Build.VERSION.SDK_INT < 23) {
                    String strType = mTransportInfo.type;
                    mapButtonClickListener.mapButtonClicked(v, strType);
                } else {
                    checkmmwPermissions(mTransportInfo,v);
                }

            }
        });

        String strMessage = "";
        // The "index" argument must hold a decimal position in the shared list; with no arguments
        // strMessage stays empty and Integer.parseInt throws NumberFormatException.
        Bundle dataBundle = getArguments();
        if (null != dataBundle) {
            strMessage = dataBundle.getString("index");
        }

        int index = Integer.parseInt(strMessage);


        mTransportInfo = TransportInfoList.getTransportInfoListInstance().arltransportInfo.get(index);

        mCollapsingToolbarLayout.setTitle(mTransportInfo.title);

        // Counts the stat blocks hidden for null values, so the container's weight sum can equal
        // the number still shown. For example, null zones with stations and length present gives 1
        // hidden block and a weight sum of 2. With all three hidden, the whole row is hidden, and
        // with none hidden the layout's own weight sum stays.
        int emptyFields = 0;
        if (mTransportInfo.dblZones == null) {
            llZones.setVisibility(View.GONE);
            emptyFields++;
        } else
            txtNoOfZones.setText("" + mTransportInfo.dblZones.intValue());

        if (mTransportInfo.dblStations == null) {
            llStns.setVisibility(View.GONE);
            emptyFields++;
        } else
            txtNoOfStns.setText("" + mTransportInfo.dblStations.intValue());

        if (mTransportInfo.dblTotalKm == null) {
            llKms.setVisibility(View.GONE);
            emptyFields++;
        } else
            txtTotalLength.setText(mTransportInfo.dblTotalKm.intValue() + " km");

        switch (emptyFields) {
            case 1:
                llTransportDetails.setWeightSum(2);
                break;
            case 2:
                llTransportDetails.setWeightSum(1);
                break;
            case 3:
                llTransportDetails.setVisibility(View.GONE);
                break;
            default:

                break;
        }


        // The description is rendered as markdown with the CSS chosen below.
        String msg = mTransportInfo.description
                ;

        txtMessage = (MarkdownView) relContents.findViewById(R.id.txtMessage);
        String cssPath = getResources().getString(R.string.css_file_path);
        // Arabic uses its own stylesheet asset in place of the resource path.
        if (strLangCode.equalsIgnoreCase("ar")) {
            cssPath = "file:/android_asset/myFile_ar.css";
        }
        txtMessage.loadMarkdown(msg, cssPath);
        txtMessage.setBackgroundColor(Color.TRANSPARENT);

        strType = mTransportInfo.type;
        final String strMapImage = mTransportInfo.mapImage;
        // An entry with a map image shows the schema; one without hides the schema and may show an
        // action button instead.
        if (strMapImage != null) {

            // The asset URL is protocol-relative, so "https:" is prefixed, and the h parameter
            // asks the Contentful image service for a 700-pixel-high rendition.
            String strImgUrl = "https:" + mTransportInfo.mapImage + "?h=700";
            mImageLoader = VolleyImageRequest.getInstance(activity).getImageLoader();
            // A default resource of 0 shows nothing while loading, and image_not_available is
            // shown if the request fails.
            mImageLoader.get(strImgUrl, ImageLoader.getImageListener(
                    imgSchema,
                    0,
                    R.drawable.image_not_available));

            imgSchema.setImageUrl(strImgUrl, mImageLoader);

            // Opens the full-size image in ImageContainerActivity. isSchemaClicked keeps the
            // toolbar unchanged in the onPause this causes.
            imgSchema.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSchemaClicked = true;
                    Intent inMap = new Intent(getActivity(), ImageContainerActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("url", strImgUrl);
                    inMap.putExtras(extras);
                    startActivity(inMap);

                    // The slide animations are mirrored for Arabic so the new screen enters from
                    // the reading side.
                    if(getResources().getString(R.string.language).equalsIgnoreCase("ar"))
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_right,R.anim.slide_out_right);
                    else
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                }
            });
            imgSchema.setVisibility(View.VISIBLE);


        } else {
            imgSchema.setVisibility(View.GONE);
            // Only the "taxi" and "bus" types, compared ignoring case, change the button; for any
            // other type it keeps its layout visibility.
            Button btnAction = (Button) rootView.findViewById(R.id.btnAction);
            if (mTransportInfo.type.equalsIgnoreCase("taxi")) {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(getResources().getString(R.string.transport_taxi_call));
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNumber = mTransportInfo.phoneNumber;

                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call itself, so no call permission is needed.
                        Intent inCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));

                        startActivity(inCall);
                    }
                });
            } else if (mTransportInfo.type.equalsIgnoreCase("bus")) {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(getResources().getString(R.string.transport_bus_website));
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strWebUrl = mTransportInfo.webSite;

                        Intent inWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(strWebUrl));

                        startActivity(inWeb);
                    }
                });
            }
        }

        // One ViewpagerFragment per gallery URL, each given the URL with "https:" prefixed; a null
        // gallery leaves the list empty and the pager has no pages.
        pagerFragment = new ArrayList<>();

        ArrayList<String> arlImageUrls = mTransportInfo.arlGalleryUrls;
        if (arlImageUrls != null) {
            for (int i = 0; i < arlImageUrls.size(); i++) {
                ViewpagerFragment myFragment = new ViewpagerFragment();
                String currUrl = arlImageUrls.get(i);
                Bundle fragextras = new Bundle();
                fragextras.putString("url", "https:" + currUrl);
                myFragment.setArguments(fragextras);
                pagerFragment.add(i, myFragment);
            }
        }
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // Keeping as many offscreen pages as there are images keeps every gallery page alive once
        // created.
        mViewPager.setOffscreenPageLimit(arlImageUrls != null ? arlImageUrls.size() : 0);
        myPagerAdapter.notifyDataSetChanged();

        // The first gallery image is fetched again at 300 by 190 only to derive the toolbar scrim
        // colours from it; a failed request leaves the default scrim.
        if (arlImageUrls != null && !arlImageUrls.isEmpty()) {
            String currUrl = arlImageUrls.get(0);
            if (!currUrl.isEmpty()) {
                ImageLoader.ImageListener imagePalleteColorListener = new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                        setScrimColor(response.getBitmap());

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };

                mImageLoader.get("https:" + currUrl, imagePalleteColorListener, 300, 190);
            }
        }

        // Arabic opens on the last page so the gallery reads right to left.
        if (strLangCode.equalsIgnoreCase("ar"))
            mViewPager.setCurrentItem(pagerFragment.size() - 1);

        TransportConfiguration mTransportConfigInstance = TransportConfiguration.getTransportConfigInstance();
        // A fetch or cache load happens only when the configuration instance has no type yet or
        // holds another type. Online, the map button stays disabled until the Contentful success
        // callback enables it again.
        if (mTransportConfigInstance.strType == null || !mTransportConfigInstance.strType.equalsIgnoreCase(strType)) {
            if (checkNetwork()) {
                floatingActionButton.setEnabled(false);
                getTransportConfigInfo(strType);
            } else
                loadConfigFromReservoir();
        }

        String mapImage = mTransportInfo.mapImage;

        toolbarTextAppearance();


        // Hands the pager to the host after the view is populated.
        mOnTransportDetailsFragLoaded.onTransportDetailsFragLoaded(mViewPager);

        // Logs one Answers custom event per detail view, named by transport type.
        Answers.getInstance().logCustom(new CustomEvent("Transportation details : " + mTransportInfo.type));

    }

    /**
     * Required of the host: onAttach throws if the host does not implement it.
     */
    public interface OnTransportDetailsFragLoaded {
        void onTransportDetailsFragLoaded(View v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Starts the Mapbox account manager with the token resource before the layout, which may
        // hold map views, is inflated.
        MapboxAccountManager.start(getActivity(), getActivity().getResources().getString(R.string.mapbox_token));
        rootView = inflater.inflate(R.layout.fragment_transport_details_new, container, false);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressbar);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        // The map button lives inside the collapsing toolbar, so it is looked up there.
        floatingActionButton = (FloatingActionButton) mCollapsingToolbarLayout.findViewById(R.id.floatingButton);

        mViewPager = (ViewPager) rootView.findViewById(R.id.vwPager);


        relContents = (RelativeLayout) rootView.findViewById(R.id.relContents);
        imgSchema = (NetworkImageView) relContents.findViewById(R.id.imgSchema);

        llTransportDetails = (LinearLayout) rootView.findViewById(R.id.llTransportDetails);
        llZones = (LinearLayout) llTransportDetails.findViewById(R.id.llZones);
        llStns = (LinearLayout) llTransportDetails.findViewById(R.id.llStns);
        llKms = (LinearLayout) llTransportDetails.findViewById(R.id.llKms);

        txtNoOfZones = (TextView) llZones.findViewById(R.id.txtNoOfZones);
        txtNoOfStns = (TextView) llStns.findViewById(R.id.txtNoOfStns);
        txtTotalLength = (TextView) llKms.findViewById(R.id.txtTotalLength);

        return rootView;
    }

    /**
     * Aligns the expanded and collapsed titles to the right for Arabic and to the left otherwise;
     * the expanded title also sits at the bottom.
     */
    private void toolbarTextAppearance() {
        if (strLangCode.equalsIgnoreCase("ar")) {
            mCollapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.RIGHT);
            mCollapsingToolbarLayout.setCollapsedTitleGravity(Gravity.RIGHT);

        } else {
            mCollapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.LEFT);
            mCollapsingToolbarLayout.setCollapsedTitleGravity(Gravity.LEFT);

        }
    }

    /**
     * Serves the fragments built in onActivityCreated. The state adapter may destroy pages and ask
     * again, and it gets the same instances back. It uses this fragment's child fragment manager.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return pagerFragment.get(position);
        }

        @Override
        public int getCount() {
            return pagerFragment.size();
        }
    }

    /**
     * Set in onActivityCreated and never cleared here; setScrimColor reads it only after checking
     * it is non-null.
     */
    private Activity activity;

    /**
     * Generates a Palette off the main thread from a bitmap with non-zero size. The vibrant colour
     * becomes the content scrim and the muted colour the status bar scrim, and tab_bg is used for
     * either when the palette lacks that swatch. Null or empty bitmaps are ignored.
     */
    public void setScrimColor(Bitmap bitmap) {
        try {

            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {

                        if (activity != null) {
                            mCollapsingToolbarLayout.setContentScrimColor(
                                    palette.getVibrantColor(ResourcesCompat.getColor(activity.getResources(),
                                            R.color.tab_bg, null)));
                            mCollapsingToolbarLayout.setStatusBarScrimColor(
                                    palette.getMutedColor(ResourcesCompat.getColor(activity.getResources(),
                                            R.color.tab_bg, null)));
                        }

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The map, toolbar and back callbacks are optional, while OnTransportDetailsFragLoaded and
     * OnFragmentVisibleListener are required; a host missing either one fails here with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof mapButtonClickListener) {
            mapButtonClickListener = (mapButtonClickListener) context;
        }

        if (context instanceof getToolbarInterface) {
            mGetToolbarInterface = (getToolbarInterface) context;
        }

        if (context instanceof setToolbarInterface) {
            mSetToolbarInterface = (setToolbarInterface) context;
        }

        if (context instanceof onBackClickListener) {
            mOnBackClickListener = (onBackClickListener) context;
        }

        if (!(context instanceof OnTransportDetailsFragLoaded)) {
            throw new RuntimeException(context.toString()
                    + " must implement mapButtonClickListener");
        } else {
            mOnTransportDetailsFragLoaded = (OnTransportDetailsFragLoaded) context;
        }

        if (!(context instanceof OnFragmentVisibleListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentVisibleListener");
        } else {
            vListener = (OnFragmentVisibleListener) context;
        }

    }

    /**
     * Implemented by the host to open the map for the given transport type; the tapped button view
     * is passed along.
     */
    public interface mapButtonClickListener {
        void mapButtonClicked(View mapButton, String type);
    }

    public interface expandButtonClickListener {
        void expandButtonClicked(View expandButton, String type);
    }

    /**
     * Gives the fragment the host's ActionBar so onResume can set up the up indicator.
     */
    public interface getToolbarInterface {
        ActionBar getActionbarInstance();
    }

    /**
     * Lets the host install a toolbar with a mode number and title. It is called with 8 and this
     * entry's title on resume, and with null, 0 and the list header on pause.
     */
    public interface setToolbarInterface {
        ActionBar setToolbarInstance(Toolbar mToolbar, int type, String strTitle);
    }

    /**
     * Called when the toolbar home item is selected.
     */
    public interface onBackClickListener {
        void onTransportDetailsBackButtonClicked();
    }

    /**
     * Queries Contentful for entries of the configuration content type whose type field equals the
     * given type, in the app's locale. include 2 resolves linked entries two levels deep, so
     * zones, lines and stations arrive as CDAEntry objects. Only the first match is parsed.
     * Success hides the progress indicator and enables the map button, while failure only hides
     * the progress indicator.
     */
    private void getTransportConfigInfo(String type) {

        CDAClient mCDAClient = CDAClientInstance.getmCDAClintInstance().appCDAClient;

        String langCode = "en-US";

        if (strLangCode.equalsIgnoreCase("ar"))
            langCode = "ar-AE";

        mCDAClient
                .fetch(CDAEntry.class)
                .where("content_type", getResources().getString(R.string.config_type))
                .where("fields.type", type)
                .where("include", "2")
                .where("locale", langCode)
                .all(new CDACallback<CDAArray>() {
                    @Override
                    protected void onSuccess(CDAArray result) {

                        // An empty result leaves the configuration instance unchanged.
                        final ArrayList<CDAResource> arlResources = (ArrayList<CDAResource>) result.items();

                        if (arlResources.size() > 0) {

                            CDAEntry currEntry = (CDAEntry) arlResources.get(0);

                            parseTransportConfiguration(currEntry);
                        }

                        mProgress.setVisibility(View.GONE);
                        floatingActionButton.setEnabled(true);
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        mProgress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Writes title and type, then zones, then lines into the configuration instance, and caches
     * the result. An exception in this method skips the rest, including the save, while the zone
     * and line parsers catch their own errors and leave their previous lists in place.
     */
    private void parseTransportConfiguration(CDAEntry paramEntry) {

        try {

            String strTitle = (String) paramEntry.getField("title");
            String strType = (String) paramEntry.getField("type");

            TransportConfiguration.getTransportConfigInstance().strTitle = strTitle;
            TransportConfiguration.getTransportConfigInstance().strType = strType;

            parseTransportConfigzones(paramEntry);

            parseTransportConfiglines(paramEntry);

            saveTransportConfigData(TransportConfiguration.getTransportConfigInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cache when the key exists, through a delete then put, and otherwise writes it
     * directly.
     */
    private void saveTransportConfigData(TransportConfiguration transportConfiguration) {

        try {

            if (Reservoir.contains(RESERVOIR_KEY_CONFIG)) {
                updateReservoirConfigData(transportConfiguration);
            } else
                addReservoirConfigData(transportConfiguration);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the cached configuration asynchronously and copies title, type, zones and lines into
     * the configuration instance only when the cached type matches this entry's type; a cache of
     * another type changes nothing.
     */
    private void loadConfigFromReservoir() {

        try {

            if (Reservoir.contains(RESERVOIR_KEY_CONFIG)) {


                Reservoir.getAsync(RESERVOIR_KEY_CONFIG, TransportConfiguration.class, new ReservoirGetCallback<TransportConfiguration>() {
                    @Override
                    public void onSuccess(TransportConfiguration transportConfiguration) {
                        if (transportConfiguration.strType.equalsIgnoreCase(strType)) {

                            TransportConfiguration configInstance = TransportConfiguration.getTransportConfigInstance();
                            configInstance.strTitle = transportConfiguration.strTitle;
                            configInstance.strType = transportConfiguration.strType;
                            configInstance.arlZones = transportConfiguration.arlZones;
                            configInstance.arlLines = transportConfiguration.arlLines;

                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                        e.printStackTrace();
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Deletes the cached entry and, only after the delete succeeds, writes the new one, so the put
     * never races the delete. It returns false in every case, since the work finishes in the
     * callbacks.
     */
    private boolean updateReservoirConfigData(final TransportConfiguration transportConfiguration) {

        try {

            Reservoir.deleteAsync(RESERVOIR_KEY_CONFIG, new ReservoirDeleteCallback() {
                @Override
                public void onSuccess() {
                    addReservoirConfigData(transportConfiguration);

                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    // The callback can run after the fragment has detached, so the toast needs a
                    // live activity.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Error removing existing records.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void addReservoirConfigData(TransportConfiguration transportConfiguration) {
        try {

            Reservoir.putAsync(RESERVOIR_KEY_CONFIG, transportConfiguration, new ReservoirPutCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error saving records to cache", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds one Zone per linked zone entry from its title, colour and geoJson field. The field's
     * string form is parsed as JSON, and only the first feature's geometry is read. Its
     * coordinates array of rings is flattened into one point list. For example,
     * [[[55.3,25.2],[55.4,25.2]]] yields LatLng(25.2,55.3) then LatLng(25.2,55.4). A zone whose
     * JSON object is empty is skipped. The list is assigned only after every zone parses, so an
     * exception keeps the previous zones.
     */
    private void parseTransportConfigzones(CDAEntry paramEntry) {
        try {
            ArrayList<Zone> arlZones = new ArrayList<>();
            ArrayList<CDAEntry> lstZones;
            lstZones = (ArrayList<CDAEntry>) paramEntry.getField(
                    "zones");

            // Parse all zones
            if (lstZones != null) {
                for (int i = 0; i < lstZones.size(); i++) {
                    Zone curZone = new Zone();
                    curZone.arlLatLng = new ArrayList<>();

                    CDAEntry currEntry = lstZones.get(i);

                    curZone.strTite = (String) currEntry.getField("title");
                    curZone.strColor = (String) currEntry.getField("color");
                    JSONObject json = new JSONObject(currEntry.getField("geoJson").toString());

                    if (json.length() > 0) {
                        JSONArray jsonArray = json.getJSONArray("features");
                        JSONObject jsonFeature = jsonArray.getJSONObject(0);
                        JSONObject jsonGeometry = jsonFeature.getJSONObject("geometry");
                        if (jsonGeometry != null) {
                            JSONArray coords = jsonGeometry.getJSONArray("coordinates");
                            for (int j = 0; j < coords.length(); j++) {
                                JSONArray coords2 = coords.getJSONArray(j);
                                for (int k = 0; k < coords2.length(); k++) {
                                    // GeoJSON stores [longitude, latitude]
                                    final JSONArray coord = coords2.getJSONArray(k);
                                    LatLng latLng = new LatLng(coord.getDouble(1), coord.getDouble(0));
                                    curZone.arlLatLng.add(latLng);
                                }
                            }
                        }

                        arlZones.add(curZone);
                    }
                }

            }

            TransportConfiguration.getTransportConfigInstance().arlZones = arlZones;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds one Line per linked line entry, with its stations in order. Each station takes its
     * id, titles, description and the line's colour, plus a location read from the lat and lon
     * keys of the location map, and optional image and pin icon URLs. A line without a stations
     * field, or a station without a location, throws, and the catch then leaves the previous lines
     * in place.
     */
    private void parseTransportConfiglines(CDAEntry paramEntry) {

        try {

            ArrayList<Line> arlLines = new ArrayList<>();

            ArrayList<CDAEntry> lstLines;
            lstLines = (ArrayList<CDAEntry>) paramEntry.getField(
                    "lines");

            // Parse all lines
            if (lstLines != null) {

                // Storage permission is checked before the loop, since pin icons are written to
                // storage below.
                MapUtils.verifyStoragePermissions(getActivity());

                for (int i = 0; i < lstLines.size(); i++) {

                    Line newLine = new Line();
                    newLine.arlStations = new ArrayList<>();

                    CDAEntry currEntry = lstLines.get(i);

                    String strTitle = (String) currEntry.getField("title");
                    String strColor = (String) currEntry.getField("color");

                    newLine.strTitle = strTitle;
                    newLine.strColor = strColor;

                    ArrayList<CDAEntry> lstStations;
                    lstStations = (ArrayList<CDAEntry>) currEntry.getField(
                            "stations");

                    for (int j = 0; j < lstStations.size(); j++) {
                        Station newStation = new Station();
                        CDAEntry currStation = lstStations.get(j);

                        newStation.strStationId = currStation.id();
                        newStation.strTitle = (String) currStation.getField("title");
                        newStation.strLongTitle = (String) currStation.getField("longTitle");
                        newStation.strDescription = (String) currStation.getField("shortDescription");
                        newStation.strColor = newLine.strColor;

                        //Getting Location
                        LinkedTreeMap<String, Object> mapLocation = (LinkedTreeMap<String, Object>) currStation.getField("location");
                        // The location values are converted through their string form, so numbers
                        // of any boxed type parse the same way.
                        Object lat = mapLocation.get("lat");
                        Object lon = mapLocation.get("lon");
                        newStation.location = new LatLng(
                                Double.parseDouble(lat.toString()),
                                Double.parseDouble(lon.toString()));


                        CDAAsset cdaAsset = (CDAAsset) currStation.getField("image");

                        if (cdaAsset != null)
                            newStation.strImageUrl = cdaAsset.url();


                        CDAAsset pinIconAsset = (CDAAsset) currStation.getField("pinIcon");

                        if (pinIconAsset != null) {

                            newStation.strPinIconUrl = pinIconAsset.url();

                            // Cache the pin icon bitmap on storage under the station id
                            ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                                    Bitmap bmpResponse = response.getBitmap();

                                    if (bmpResponse != null) {
                                        // The file is keyed by station id, so a later download for
                                        // the same station uses the same key.
                                        if (MapUtils.getMapUtilsInstance().savebitmap(newStation.strStationId, bmpResponse, getActivity())) {
                                            Log.v("TAG", "File saved to storage " + newStation.strStationId);
                                        }

                                    }

                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            };

                            // Pin icon downloads finish asynchronously, after the configuration
                            // has already been assigned and saved.
                            mImageLoader.get("https:" + newStation.strPinIconUrl, imageListener);
                        }

                        // Inserting at j, where j equals the current size, appends, so stations
                        // keep their Contentful order.
                        newLine.arlStations.add(j, newStation);
                    }

                    arlLines.add(newLine);

                }

            }

            TransportConfiguration.getTransportConfigInstance().arlLines = arlLines;

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * With fine location already granted, the tap goes straight to the host. Otherwise it requests
     * fine and coarse location with request code 0. The toast explains the request only when the
     * system reports that the user has denied it before.
     */
    private void checkmmwPermissions(TransportInfo mTransportInfo, View v) {

        try {

            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                String strType = mTransportInfo.type;
                mapButtonClickListener.mapButtonClicked(v, strType);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(getActivity(), "Please provide permission to access location on map.", Toast.LENGTH_SHORT).show();
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        0);

            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 0 matches the request above, and the first result belongs to fine location because it
     * is first in the requested array; the stored mapButton view is then forwarded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    String strType = mTransportInfo.type;
                    mapButtonClickListener.mapButtonClicked(mapButton, strType);
                }

                return;
            }

        }
    }

    /**
     * The toolbar home item is handed to the host's back handling, and other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                mOnBackClickListener.onTransportDetailsBackButtonClicked();

                return true;

            default:

                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Reinstalls this screen's toolbar with the entry title each time the fragment resumes. Below
     * API 23, Arabic uses an explicit back arrow drawable. It also reports this fragment as
     * visible to the host.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mSetToolbarInterface != null)
            mSetToolbarInterface.setToolbarInstance(mToolbar, 8, mTransportInfo.title);

        if (mGetToolbarInterface != null) {
            ActionBar mActionBar = mGetToolbarInterface.getActionbarInstance();

            mActionBar.setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT < 23) {

                if (strLangCode.equalsIgnoreCase("ar"))
                    mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

            }
        }

        if (vListener != null) {

            vListener.onFragmentVisible("TransportDetailsFragment");
        }

    }

    /**
     * Unless a map or schema tap caused the pause, the host's toolbar is switched back to the list
     * header. The flag is cleared so the next ordinary pause restores it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (isSchemaClicked) {
            isSchemaClicked = false;
        } else
            mSetToolbarInterface.setToolbarInstance(null, 0, getResources().getString(R.string.transport_list_header));

    }

    /**
     * Returns true only when an active network exists and is in the CONNECTED state; no network,
     * another state, or an exception gives false.
     */
    private boolean checkNetwork() {

        boolean isConnected = false;
        try {

            ConnectivityManager ConnectionManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isConnected;
    }

    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String frag);
    }

    /**
     * The required visibility callback, bound in onAttach and cleared in onDetach.
     */
    private OnFragmentVisibleListener vListener;

    /**
     * Drops every host callback reference so the detached fragment holds no reference to the
     * activity through them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        vListener = null;
        txtMessage = null;
        mapButtonClickListener = null;
        mGetToolbarInterface = null;
        mSetToolbarInterface = null;
        mOnBackClickListener = null;
        mOnTransportDetailsFragLoaded = null;

    }

    /**
     * On API 21 and later, gives the activity window a one-second slide exit transition.
     */
    private void setupAnimation() {
        if (Build.VERSION.SDK_INT >= 21) {
            Slide slideTransition = new Slide();
            slideTransition.setDuration(1000);
            getActivity().getWindow().setExitTransition(slideTransition);
        }
    }
}
