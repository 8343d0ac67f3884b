/*
 * Shows a terms-and-conditions text of a given type as Markdown inside a full-screen dialog, with
 * a toolbar whose back arrow dismisses it. The view setup reads resources through a static
 * context, which newInstance or onAttach fills. onActivityCreated then starts the Reservoir disk
 * cache, shows any cached copy at once, and asks Contentful for a fresh one when the last fetch
 * for this type and locale is an hour old or more. A fetched description is written to the cache
 * and then read back through the same cache path that renders it, so every display goes through
 * pullDataFromCache.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Map;

import us.feras.mdv.MarkdownView;

/**
 * Hosts must implement OnFragmentVisibleListener, because onAttach throws if they don't.
 */
public class TermsConditionsViewFragment extends DialogFragment {

    public static final String TAG = "TermsConditionsViewFragment";

    /**
     * Stylesheets passed to loadMarkdown: the first for "en" and the second for "ar", chosen in
     * pullDataFromCache.
     */
    public static final String KEY_CSS_PATH_DEFAULT = "file:/android_asset/myFile.css";
    public static final String KEY_CSS_PATH_ARABIC = "file:/android_asset/myFile_ar.css";

    public static final String KEY_LOCALE = "locale";
    /**
     * These codes are used both as the query locale and as the keys looked up inside the cached
     * description map.
     */
    public static final String KEY_LOCALE_ENGLISH_US = "en-US";
    public static final String KEY_LOCALE_ARABIC_UAE = "ar-AE";

    /**
     * Prefixed to a field name to form the query filter "fields.type", which matches entries whose
     * type field equals this fragment's type.
     */
    public static final String KEY_FIELDS = "fields.";
    public static final String KEY_FIELD_DESCRIPTION = "description";
    public static final String KEY_FIELD_TYPE = "type";


    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String VALUE_CONTENT_TYPE = "termsAndConditions";

    /**
     * Values of type that pick the toolbar title; any other value leaves the title unset.
     */
    public static final String KEY_DESCRIPTION_APPLICATION = "application";
    public static final String KEY_DESCRIPTION_VISA = "visa";

    /**
     * Stays "" when no arguments were given; it also forms part of the query filter, the cache key
     * and the timestamp preference name.
     */
    private String type = "";
    private OnFragmentVisibleListener vListener;
    /**
     * Shared by every instance: newInstance overwrites it each time, while onAttach only fills it
     * when it is still null. onCreateView and onCreateDialog read resources through it.
     */
    private static Context context;
    private MarkdownView tncDescriptionMTV;
    private NetworkImageView imageBG;
    private ImageLoader imageLoader;
    private ProgressBar loaderProgress;

    private static String strSpaceId = "YOUR_CONTENTFUL_SPACE_ID";
    private static String strAccessToken = "YOUR_CONTENTFUL_ACCESS_TOKEN";

    private final String dummyURL = "http://domain.name.com/image/000.jpg";

    /**
     * Prefix for both the preference file name and the key inside it that holds the last fetch
     * time.
     */
    private static final String SHRD_PREF_KEY_PREFIX = "tnc_shrd_pref";


    Toolbar toolbar;

    /**
     * Set in onActivityCreated and cleared in onDetach; fetchTNC needs it to open
     * SharedPreferences.
     */
    private Activity activity;

    /**
     * Replaced on every pullDataFromCache call and cleared on detach, so only the latest read
     * callback is referenced here.
     */
    private ResCallBackDescription resCallBackDescription;


    public TermsConditionsViewFragment() {
        // Required empty public constructor
    }


    /**
     * Stores cxt in the shared static field and prmType under the "type" argument that onCreate
     * reads back.
     */
    public static TermsConditionsViewFragment newInstance(Context cxt, String prmType) {
        context = cxt;
        TermsConditionsViewFragment fragment = new TermsConditionsViewFragment();
        Bundle args = new Bundle();
        args.putString("type", prmType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_termsconditions_view, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbarTNC);
        loaderProgress = (ProgressBar) rootView.findViewById(R.id.loading_spinner);

        tncDescriptionMTV = (MarkdownView) rootView.findViewById(R.id.tncDescriptionMTV);
        tncDescriptionMTV.setBackgroundColor(0x00000000);
        String locale = context.getResources().getString(R.string.language);

        // Below API 23 with the Arabic language resource, the toolbar is forced right-to-left and
        // uses the white arrow icon; every other case uses the material back icon.
        if (Build.VERSION.SDK_INT < 23 && locale.equalsIgnoreCase("ar")) {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } else {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsConditionsViewFragment.this.dismiss();
            }
        });

        imageBG = (NetworkImageView) rootView.findViewById(R.id.imgActivityBG);
        // The loader must exist before setPrimaryBackground runs just below, since that method
        // calls it.
        imageLoader = VolleyImageRequest.getInstance(context).getImageLoader();


        if (!isNightModeOn()) {
            setPrimaryBackground(R.drawable.bg_sidemenu);
        } else {
            setPrimaryBackground(R.drawable.bg_sidemenu_night);
        }

        // Logs one custom analytics event each time the view is created.
        Answers.getInstance().logCustom(new CustomEvent("Terms and Conditions"));

        return rootView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // requestFeature only works before content is set on the window, and the dialog from
        // super.onCreateDialog has no content yet.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Layout direction is set only for "en" or "ar"; any other language value keeps the window
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String locale = context.getResources().getString(R.string.language);
            if (locale.equalsIgnoreCase("en")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else if (locale.equalsIgnoreCase("ar")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            dialog.getWindow().setStatusBarColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimaryDark, null));
        }

        // Makes the dialog fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        try {
            // Opens the cache with a size of 5,000,000 bytes. This must happen before the getAsync
            // and putAsync calls below; a failure is only printed, and the method carries on.
            Reservoir.init(activity, 5000000);
        } catch (IOException e) {
            e.printStackTrace();
        }


        if (KEY_DESCRIPTION_APPLICATION.equals(type)) {
            toolbar.setTitle(activity.getResources().getString(R.string.applicationTNCTitle));
        } else if (KEY_DESCRIPTION_VISA.equals(type)) {
            toolbar.setTitle(activity.getResources().getString(R.string.visaTNCTitle));
        }

        // Shows the cached copy first, so text appears without waiting, then lets fetchTNC decide
        // whether to refresh it.
        String locale = activity.getResources().getString(R.string.contentFulLocaleValue);
        pullDataFromCache(locale);
        fetchTNC(locale);

    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener, cache callback and activity so the detached fragment no longer
        // points at them.
        vListener = null;
        resCallBackDescription = null;
        activity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills the static context when empty, so a context already stored by newInstance is
        // kept.
        if (TermsConditionsViewFragment.context == null) {
            TermsConditionsViewFragment.context = context;
        }
        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vListener != null) {
            vListener.onFragmentVisible(TAG);
        }
    }


    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String fragmentTag);
    }

    /**
     * Builds a Contentful client and reads the last fetch time from preferences. For type "visa"
     * and locale "en", both the file name and the key are "tnc_shrd_pref" + "en-US" + "visa". A
     * locale other than en or ar leaves the preferences null, the time at 0 and the query locale
     * "", so a fetch still runs but no timestamp is saved.
     */
    private void fetchTNC(String localeVal) {

        try {

            // Create the client
            CDAClient client = CDAClient.builder()
                    .setSpace(strSpaceId)
                    .setToken(strAccessToken)
                    .build();

            long curTime = System.currentTimeMillis();
            SharedPreferences sPreferences = null;
            String contentfulLocaleValue = "";
            long time = 0;

            if (localeVal.equalsIgnoreCase("en")) {
                contentfulLocaleValue = KEY_LOCALE_ENGLISH_US;
                sPreferences = activity.getSharedPreferences(SHRD_PREF_KEY_PREFIX + KEY_LOCALE_ENGLISH_US + type, Context.MODE_PRIVATE);
                time = sPreferences.getLong(SHRD_PREF_KEY_PREFIX + KEY_LOCALE_ENGLISH_US + type, 0);
            } else if (localeVal.equalsIgnoreCase("ar")) {
                contentfulLocaleValue = KEY_LOCALE_ARABIC_UAE;
                sPreferences = activity.getSharedPreferences(SHRD_PREF_KEY_PREFIX + KEY_LOCALE_ARABIC_UAE + type, Context.MODE_PRIVATE);
                time = sPreferences.getLong(SHRD_PREF_KEY_PREFIX + KEY_LOCALE_ARABIC_UAE + type, 0);
            }

            // Refetch from Contentful at most once per hour
            if (Math.abs(curTime - time) >= 3600000) {

                Log.v("~~~~~~~~~~~~~", "~~~~~~~~~~~~~~~~~~ Time check " + Math.abs(curTime - time));

                // Final copies so the anonymous callback can capture them.
                final String finalContentfulLocaleValue = contentfulLocaleValue;
                final long pTime = curTime;
                final SharedPreferences pSharedPreferences = sPreferences;

                client.fetch(CDAEntry.class)
                        .where(KEY_CONTENT_TYPE, VALUE_CONTENT_TYPE)
                        .where(KEY_FIELDS + KEY_FIELD_TYPE, type)
                        .where(KEY_LOCALE, finalContentfulLocaleValue)
                        .all(new CDACallback<CDAArray>() {

                            @Override
                            protected void onSuccess(CDAArray result) {
                                // Every returned entry writes to the same cache key, and each
                                // successful write re-renders from the cache. An empty result
                                // writes nothing, but the timestamp below is still saved.
                                Map<String, CDAEntry> entries = result.entries();
                                Log.v("~~~~~~~~~~~~~", "~~~~~~~~~~~~~~~~~~ entries " + entries);
                                Map<Object, Object> description = null;
                                for (String key : entries.keySet()) {
                                    CDAEntry entry = entries.get(key);
                                    // The raw description field is a map from locale code to text.
                                    // This is what ResCallBackDescription later indexes with
                                    // "en-US" or "ar-AE".
                                    description = (Map<Object, Object>) entry.rawFields().get(KEY_FIELD_DESCRIPTION);
                                    Log.v("~~~~~~~~~~~~~", "~~~~~~~~~~~~~~~~~~ description " + description);
                                    Reservoir.putAsync(type + KEY_FIELD_DESCRIPTION + localeVal, description, new ReservoirPutCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // Now get the data from the cache
                                            pullDataFromCache(localeVal);


                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                        }
                                    });
                                }

                                // Records pTime, the moment fetchTNC started, whether or not the
                                // cache writes succeed, which suppresses further fetches for an
                                // hour.
                                if (pSharedPreferences != null) {
                                    if (localeVal.equalsIgnoreCase("en")) {
                                        SharedPreferences.Editor ed = pSharedPreferences.edit();
                                        ed.putLong(SHRD_PREF_KEY_PREFIX + KEY_LOCALE_ENGLISH_US + type, pTime);
                                        ed.apply();
                                    } else if (localeVal.equalsIgnoreCase("ar")) {
                                        SharedPreferences.Editor ed = pSharedPreferences.edit();
                                        ed.putLong(SHRD_PREF_KEY_PREFIX + KEY_LOCALE_ARABIC_UAE + type, pTime);
                                        ed.apply();
                                    }
                                }


                            }

                            @Override
                            protected void onFailure(Throwable error) {
                                Log.v("~~~~~~~~~~~~~", "~~~~~~~~~~~~~~~~~~ error " + error);
                                if (loaderProgress != null) {
                                    loaderProgress.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Reads the description cached under type + "description" + locale, for example
     * "visadescriptionen", and renders it with the stylesheet for that locale. Any other locale
     * gets an empty stylesheet path. If the read fails, the failure callback does nothing and the
     * spinner stays visible.
     */
    private void pullDataFromCache(String localeValue) {
        String cssPath = "";
        if (localeValue.equalsIgnoreCase("en")) {
            cssPath = KEY_CSS_PATH_DEFAULT;
        } else if (localeValue.equalsIgnoreCase("ar")) {
            cssPath = KEY_CSS_PATH_ARABIC;
        }
        resCallBackDescription = new ResCallBackDescription(tncDescriptionMTV, localeValue, cssPath, loaderProgress);
        Type resultType = new TypeToken<Map<Object, Object>>() {
        }.getType();
        Reservoir.getAsync(type + KEY_FIELD_DESCRIPTION + localeValue, resultType, resCallBackDescription);
    }

    /**
     * Static, and it reaches the view only through a WeakReference, so a pending cache read does
     * not keep the MarkdownView alive.
     */
    private static final class ResCallBackDescription implements ReservoirGetCallback<Map<Object, Object>> {
        private final WeakReference<MarkdownView> descMTv;
        private String locale;
        private ProgressBar progressBar;
        private String cStyleSheetPath;

        public ResCallBackDescription(MarkdownView mView, String localeValue, String cssPath, ProgressBar pBar) {
            descMTv = new WeakReference<MarkdownView>(mView);
            locale = localeValue;
            cStyleSheetPath = cssPath;
            progressBar = pBar;
        }

        @Override
        public void onSuccess(Map<Object, Object> description) {
            // The view may already be gone by the time the async read returns; in that case
            // nothing is rendered.
            MarkdownView markdownView = descMTv.get();
            if (markdownView != null) {
                // Matches "en" before "ar" by substring. The cached map must hold the matching
                // locale key, or toString is called on a missing value.
                if (locale.toLowerCase().contains("en")) {
                    markdownView.loadMarkdown(description.get(KEY_LOCALE_ENGLISH_US).toString(), cStyleSheetPath);
                } else if (locale.toLowerCase().contains("ar")) {
                    markdownView.loadMarkdown(description.get(KEY_LOCALE_ARABIC_UAE).toString(), cStyleSheetPath);
                }
            }

            // The spinner is hidden after any successful read, even when the view was gone.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFailure(Exception e) {

        }
    }

    /**
     * Keeps only the night bits of uiMode; UI_MODE_NIGHT_UNDEFINED or any other value falls
     * through and reports false.
     */
    public boolean isNightModeOn() {
        boolean isNightModeOn = false;
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                isNightModeOn = false;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                isNightModeOn = true;
                break;
        }

        return isNightModeOn;
    }

    /**
     * Requests the fixed URL with a listener that shows accResource as the default image on
     * imageBG, with 0 passed for the error image. It then binds the same URL to the
     * NetworkImageView through the shared loader.
     */
    private void setPrimaryBackground(int accResource) {

        imageLoader.get(dummyURL, ImageLoader.getImageListener(imageBG, accResource, 0));
        imageBG.setImageUrl(dummyURL, imageLoader);
    }

}
