/*
 * Shows one place from the shared PlacesInfoList as a full-screen dialog, picked by the index
 * passed to newInstance. It fills the summary rows, hiding each empty one, and renders the
 * description as markdown with a CSS file chosen by language. It builds a gallery pager with one
 * child fragment per image URL, loads a header image with Volley, and tints the collapsing toolbar
 * from that image's palette. The map button calls the host directly below API 23. From API 23 on,
 * it first checks location permission, and onRequestPermissionsResult finishes the call once the
 * user grants it. The language resource switches the layout to right-to-left for "ar".
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.Place;
import ae.cynerix.zennetec.contentfulpages.models.PlacesInfoList;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;
import ae.cynerix.zennetec.contentfulpages.utils.ZoomOutPageTransformer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import us.feras.mdv.MarkdownView;

public class PlaceDetailsFragment extends DialogFragment {

    public static final String KEY_INDEX = "index_of_places";
    public static final String TAG = "PlaceDetailsFragment";
    /**
     * Static and so shared by all instances; the code here only ever sets it to false, in onPause.
     */
    public static Boolean isVisible = false;
    CollapsingToolbarLayout collapsingToolbarLayout;
    MyPagerAdapter myPagerAdapter;
    /**
     * Filled in onCreateView and read by MyPagerAdapter, so the adapter must not be asked for
     * items before then.
     */
    ArrayList<ViewpagerFragment> pagerFragment;
    TransportDetailsFragment.getToolbarInterface mGetToolbarInterface;
    TransportDetailsFragment.setToolbarInterface mSetToolbarInterface;
    ProgressBar mProgress;
    OnPlaceDetailsBackClicked onPlaceDetailsBackClicked;
    OnPlaceDetailsFragmentLoad onPlaceDetailsFragmentLoad;
    Place place;
    MarkdownView txtMessage;
    /**
     * Holds the place index from the arguments despite its name; it is -1 until onCreate reads
     * KEY_INDEX.
     */
    int strMessage = -1;
    String strType = "";
    String strImgBkg = "";
    Toolbar toolbar;
    /**
     * Static, set only by newInstance and cleared in onDetach. Create instances through
     * newInstance so it is set.
     */
    private static Context context;
    private ImageLoader imageLoader;
    private NetworkImageView imgHeader;
    private FloatingActionButton floatingActionButton;
    private Activity activity;
    ViewPager viewPager;
    CirclePageIndicator placesIndicator;
    /**
     * Copied from strMessage in onCreateView and handed to the map listener as the place index.
     */
    int currPlaceIndex = -1;
    String strLangCode;
    int callingFragment = -1;
    boolean isFloatingActionClicked = false;
    MapButtonClickListener mapButtonClickListener;
    /**
     * Saved on each map button click so the permission result callback can pass the same view on.
     */
    View mapButtonView;
    private OnFragmentVisibleListener vListener;

    public PlaceDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the context in the static field and the index in the arguments. An instance made with
     * the empty constructor has no index, and arlPlaces.get(-1) in onCreateView would then throw.
     */
    public static PlaceDetailsFragment newInstance(Context cxt, int index) {

        context = cxt;
        PlaceDetailsFragment fragment = new PlaceDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            strMessage = arguments.getInt(KEY_INDEX);
            callingFragment = -1;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested here, before DialogFragment sets the dialog content,
        // because Android rejects requestFeature after content is added.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        // setLayoutDirection exists only from API 17. A language other than "en" or "ar" keeps the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String locale = getResources().getString(R.string.language);
            if (locale.equalsIgnoreCase("en")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else if (locale.equalsIgnoreCase("ar")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        // Matching the parent in both directions makes the dialog fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_place_details, container, false);

        mProgress = (ProgressBar) rootView.findViewById(R.id.progressbar);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbarPlaceDetailsFragment);
        imgHeader = (NetworkImageView) rootView.findViewById(R.id.imgHeaderImage);

        // set the toolbar direction and back icon for the language
        strLangCode = getResources().getString(R.string.language);
        // Below API 23 with Arabic, the toolbar is forced right-to-left and given the white arrow
        // icon. Every other case uses the default back icon.
        if (Build.VERSION.SDK_INT < 23) {
            if (strLangCode.equalsIgnoreCase("ar")) {
                toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            } else {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            }
        } else {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        floatingActionButton = (FloatingActionButton) collapsingToolbarLayout.findViewById(R.id.floatingButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapButtonView = view;
                isFloatingActionClicked = true;
                // Runtime permissions start at API 23, so older devices call the listener at once;
                // a click does nothing if the host gave no listener.
                if (Build.VERSION.SDK_INT < 23) {
                    if (mapButtonClickListener != null) {
                        mapButtonClickListener.placesMapButtonClicked(view, currPlaceIndex);
                    }
                } else {
                    checkPermissions(view);
                }
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.vwPager);
        placesIndicator = (CirclePageIndicator) rootView.findViewById(R.id.viewPageIndicator);

        currPlaceIndex = strMessage;
        // The index must lie within arlPlaces, or get throws here.
        place = PlacesInfoList.getPlacesInfoListInstance().arlPlaces.get(currPlaceIndex);
        collapsingToolbarLayout.setTitle(place.strTitle);

        // place the place info details in it's respective fields
        RelativeLayout relContents = (RelativeLayout) rootView.findViewById(R.id.relContents);
        LinearLayout llTopics = (LinearLayout) relContents.findViewById(R.id.llTopics);
        TextView txtInfo = (TextView) llTopics.findViewById(R.id.txtTopicTitle);
        // Each summary row (description, address, hours) is hidden when its text is null or empty.
        // The price row is always shown.
        if (place.strShortDesc != null && !place.strShortDesc.isEmpty()) {
            txtInfo.setText(place.strShortDesc);
        } else {
            llTopics.findViewById(R.id.llTopicTitle).setVisibility(View.GONE);
        }

        TextView txtPlace = (TextView) llTopics.findViewById(R.id.txtTopicLocation);
        if (place.strAddress != null && !place.strAddress.isEmpty()) {
            txtPlace.setText(place.strAddress);
        } else {
            llTopics.findViewById(R.id.llTopicLocation).setVisibility(View.GONE);
        }

        TextView txtTiming = (TextView) llTopics.findViewById(R.id.txtTopicTiming);
        if (place.strOpenHours != null && !place.strOpenHours.isEmpty()) {
            txtTiming.setText(place.strOpenHours);
        } else {
            llTopics.findViewById(R.id.llTopicTiming).setVisibility(View.GONE);
        }

        LinearLayout llPriceDetails = (LinearLayout) relContents.findViewById(R.id.llPriceDetails);
        TextView txtPriceDetails = (TextView) llPriceDetails.findViewById(R.id.txtPrice);
        txtPriceDetails.setText(place.strPricingInfo);

        String msg = place.strDescription;

        txtMessage = (MarkdownView) relContents.findViewById(R.id.txtMessage);
        String cssPath = "file:/android_asset/placeAsset.css";

        // For Arabic, the markdown uses the Arabic stylesheet and every text row is set
        // right-to-left.
        if (strLangCode.equalsIgnoreCase("ar")) {
            cssPath = "file:/android_asset/placeAsset_ar.css";
            llTopics.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            llPriceDetails.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            txtInfo.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtPlace.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtPriceDetails.setTextDirection(View.TEXT_DIRECTION_RTL);
            txtTiming.setTextDirection(View.TEXT_DIRECTION_RTL);
        }


        txtMessage.loadMarkdown(msg, cssPath);
        // A colour of 0 is fully transparent, so the view shows the background behind it.
        txtMessage.setBackgroundColor(0);

        // set the details to the view pager information
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        pagerFragment = new ArrayList<>();

        ArrayList<String> arlImageUrls = place.arlGalleryImages;
        if (arlImageUrls != null) {

            for (int i = 0; i < arlImageUrls.size(); i++) {

                ViewpagerFragment myFragment = new ViewpagerFragment();
                String currUrl = arlImageUrls.get(i);
                Bundle fragextras = new Bundle();
                // Stored gallery URLs are expected without a scheme, and "https:" is prepended.
                fragextras.putString("url", "https:" + currUrl);
                myFragment.setArguments(fragextras);
                // Adds at index i while i counts up from 0, so the fragments keep the URL order.
                pagerFragment.add(i, myFragment);

            }
        }

        viewPager.setAdapter(myPagerAdapter);
        placesIndicator.setViewPager(viewPager);
        // With no gallery images, both the pager and its dot indicator are hidden.
        if (pagerFragment.size() == 0) {
            viewPager.setVisibility(View.GONE);
            placesIndicator.setVisibility(View.GONE);
        }

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        if (strLangCode.equalsIgnoreCase("ar")) {
            // Arabic opens on the last page: with 4 images it opens on item 3. With none it asks
            // for item -1.
            viewPager.setCurrentItem(pagerFragment.size() - 1);
        }

        // Cannot be null here, since onAttach throws unless the host implements this interface.
        // The host receives the pager view.
        onPlaceDetailsFragmentLoad.placeDetailsFragmentLoaded(viewPager);

        Answers.getInstance().logCustom(new CustomEvent("Places details"));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // The header URL is built as "https:" + stored URL + "?h=400".
        strImgBkg = "https:" + place.strImageUrl + "?h=400";

        imageLoader = VolleyImageRequest.getInstance(activity).getImageLoader();
        // Volley may call onResponse first with a null bitmap when the image is not cached, and
        // again once it loads; setScrimColor ignores null bitmaps.
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                setScrimColor(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        // Requests a copy of at most 300×190, used only for the palette, while the line below
        // loads the header view on its own.
        imageLoader.get(strImgBkg, imageListener, 300, 190);

        imgHeader.setImageUrl(strImgBkg, imageLoader);

        toolbarTextAppearance();
    }

    public void setScrimColor(Bitmap bitmap) {
        try {
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                // Palette runs asynchronously, so the activity check stops a result that arrives
                // after onDetach from touching resources.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette palette) {
                        if (activity != null) {
                            // The vibrant swatch tints the collapsed toolbar and the muted swatch
                            // the status bar, each falling back to tab_bg when the swatch is
                            // absent.
                            collapsingToolbarLayout.setContentScrimColor(palette.getVibrantColor(ResourcesCompat.getColor(activity.getResources(), R.color.tab_bg, null)));

                            collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(ResourcesCompat.getColor(activity.getResources(), R.color.tab_bg, null)));
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("ResourceType")
    private void toolbarTextAppearance() {
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);

        // For Arabic, titles sit on the right, expanded at the bottom right, and on the left
        // otherwise.
        if (strLangCode.equalsIgnoreCase("ar")) {
            collapsingToolbarLayout.setExpandedTitleGravity(Gravity.RIGHT | Gravity.BOTTOM);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.RIGHT);
        } else {
            collapsingToolbarLayout.setExpandedTitleGravity(Gravity.LEFT | Gravity.BOTTOM);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.LEFT);
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem catFilter = menu.findItem(R.id.menu_filter);
        // Hides the filter item only when the host menu has one.
        if (catFilter != null) {
            catFilter.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.v("~~~~~~~~~~~", "~~~~~~~~~~~~~~ onOptionsItemSelected Fragment ");
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                dismiss();
                break;
        }
        // Returns false in every case, even after dismissing, so other handlers may still see the
        // item.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first four interfaces are optional and stay null when missing. The last two are
        // required and make attach throw.
        if (context instanceof OnPlaceDetailsBackClicked) {
            onPlaceDetailsBackClicked = (OnPlaceDetailsBackClicked) context;
        }
        if (context instanceof TransportDetailsFragment.getToolbarInterface) {
            mGetToolbarInterface = (TransportDetailsFragment.getToolbarInterface) context;
        }
        if (context instanceof TransportDetailsFragment.setToolbarInterface) {
            mSetToolbarInterface = (TransportDetailsFragment.setToolbarInterface) context;
        }
        if (context instanceof MapButtonClickListener) {
            mapButtonClickListener = (MapButtonClickListener) context;
        }

        if (context instanceof OnPlaceDetailsFragmentLoad) {
            onPlaceDetailsFragmentLoad = (OnPlaceDetailsFragmentLoad) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement mapButtonClickListener");
        }

        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < 23) {
            if (strLangCode.equalsIgnoreCase("ar")) {
            }
        }

        if (vListener != null) {
            // Tells the host this screen is now showing, identified by the string
            // "PlaceDetailsFragment".
            vListener.onFragmentVisible("PlaceDetailsFragment");
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        PlaceDetailsFragment.isVisible = false;
        if (isFloatingActionClicked) {
            isFloatingActionClicked = false;
        }
    }


    private void checkPermissions(View v) {

        try {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            // When the permission is already granted, the host is called at once with the saved
            // place index.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                mapButtonClickListener.placesMapButtonClicked(v, currPlaceIndex);
            } else {
                // Both branches send the same request; when the system says a rationale is due, a
                // toast explains it first. Request code 0 matches the case handled in
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(getActivity(), "Please provide permission to access location on map.", Toast.LENGTH_SHORT).show();
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // While asking permissions through dialog box.
            case 0:
                // Fine and coarse location are both requested, but only the first result, fine
                // location, is checked before calling the host.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && mapButtonClickListener != null) {

                    mapButtonClickListener.placesMapButtonClicked(mapButtonView, currPlaceIndex);
                }
                break;
        }
    }

    /**
     * Drops the host callbacks, loader, activity and the static context, so nothing here holds the
     * host after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        vListener = null;
        mapButtonClickListener = null;
        onPlaceDetailsFragmentLoad = null;
        onPlaceDetailsBackClicked = null;
        txtMessage = null;
        imageLoader = null;
        activity = null;
        context = null;
    }

    public interface OnPlaceDetailsBackClicked {
        void placDetailsBackButtonClicked(View v, int type);
    }

    public interface OnPlaceDetailsFragmentLoad {
        void placeDetailsFragmentLoaded(View v);
    }

    /**
     * Serves the fragments built in onCreateView by position and reports their count.
     * FragmentStatePagerAdapter may drop and recreate page state as the user swipes.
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

    public interface MapButtonClickListener {
        void placesMapButtonClicked(View view, int placeIndex);
    }

    @SuppressWarnings("ResourceType")
    private void setUiFlags(Dialog d) {
        Dialog dia = d;
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat, so older versions get the same
        // flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dia.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            dia.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public interface OnFragmentVisibleListener {
        public void onFragmentVisible(String fragType);
    }
}
