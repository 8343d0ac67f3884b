/*
 * Shows a small "fact of the day" card: an image and a short description, plus a tap target that
 * asks the host to open the detailed view. On activity creation it first fills the card from the
 * Reservoir cache for the app's locale, then may fetch fresh data from the Contentful Delivery
 * API. A fetch happens at most once an hour per locale, timed by a value stored in
 * SharedPreferences. It queries entries of type factOfTheDay for a random day from 1 to 9. It then
 * writes the cover asset, a gallery URL list, and the short and long description maps to the
 * cache. FactDetailedViewFragment later reads the gallery and description entries from there.
 * Storing the short description triggers a second cache read, which refreshes the card.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.support.VolleyImageRequest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.FetchQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FactOfTheDayWidgetFragment extends Fragment {

    public static final String TAG="FactOfTheDayWidgetFragment";
    private OnFactOfTheDayFragmentInteraction mListener;
    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * Each name is used both as the preferences file and as the key of the timestamp stored inside
     * it.
     */
    private static final String SHRD_PREF_KEY_AR = "dubai_facts_shrd_pref_ar";
    private static final String SHRD_PREF_KEY_EN = "dubai_facts_shrd_pref_en";

    /**
     * Used as the content_type filter in the Contentful query.
     */
    public static final String VALUE_CONTENT_TYPE ="factOfTheDay";

    public static final String KEY_LOCALE_ENGLISH_US="en-US";
    public static final String KEY_LOCALE_ARABIC_UAE="ar-AE";
    public static final String KEY_LOCALE="locale";

    /**
     * Cache keys are these prefixes followed by the locale code, e.g. "coverpic" + "ar-AE".
     */
    public static final String KEY_COVERPIC="coverpic";
    public static final String KEY_FIELD_SHORT_DESCRIPTION="shortDescription";
    public static final String KEY_FIELD_DESCRIPTION="description";
    public static final String KEY_FIELD_GALLERY="gallery";
    public static final String KEY_FIELD_IMAGE="image";
    public static final String KEY_FIELDS="fields";

    public static final String KEY_CONTENT_TYPE="content_type";
    /**
     * The Contentful query filters entries on their "day" field through this parameter.
     */
    public static final String KEY_FIELDS_DAY="fields.day";

    private TextView factMoreBtn, factShortDescTV;
    private NetworkImageView factImageIV;
    private View llCard;

    /**
     * The space and token passed to the CDAClient builder in fetchFacts.
     */
    private static String strSpaceId="YOUR_SPACE_ID";
    private static String strAccessToken="YOUR_ACCESS_TOKEN";



    public FactOfTheDayWidgetFragment() {
        // Required empty public constructor
    }

    public static FactOfTheDayWidgetFragment newInstance() {
        FactOfTheDayWidgetFragment fragment = new FactOfTheDayWidgetFragment();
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
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_fact_of_the_day_widget, container, false);
        factImageIV =(NetworkImageView)rootView.findViewById(R.id.factImageIV);
        factShortDescTV=(TextView)rootView.findViewById(R.id.factShortDescTV);
        factMoreBtn =(TextView) rootView.findViewById(R.id.factMoreBtn);
        llCard=rootView.findViewById(R.id.llCard);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();

        try {
            // Any exception while opening the 5,000,000-byte cache is ignored, and the cache reads
            // below still run.
            Reservoir.init(activity,5000000); //in bytes
        } catch (Exception e) {

        }

        // The ImageLoader comes from VolleyImageRequest; the cover image is loaded through it and
        // it is nulled in onDetach.
        imageLoader=VolleyImageRequest.getInstance(activity).getImageLoader();

        String strLocale = activity.getResources().getString(R.string.contentFulLocaleValue);
        // Only "en" and "ar" are handled; any other locale value leaves the card unfilled and
        // fetches nothing.
        if(strLocale.equalsIgnoreCase("en"))
        {
            // The cache is read before the fetch so stored content can appear while the network
            // request is pending.
            pullDataFromCache(KEY_LOCALE_ENGLISH_US);
            fetchFacts(KEY_LOCALE_ENGLISH_US);
        }
        else if(strLocale.equalsIgnoreCase("ar")){
            pullDataFromCache(KEY_LOCALE_ARABIC_UAE);
            fetchFacts(KEY_LOCALE_ARABIC_UAE);
        }


        llCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is set in onAttach and only cleared in onDetach.
                mListener.factOfTheDayGetDetailedView();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the host does not implement
        // OnFactOfTheDayFragmentInteraction.
        if (context instanceof OnFactOfTheDayFragmentInteraction) {
            mListener = (OnFactOfTheDayFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * imageLoader and activity are nulled here; pending cache callbacks check imageLoader before
     * loading an image.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener=null;
        if(imageLoader!=null){
            imageLoader=null;
        }
        activity=null;
    }


    /**
     * Queries Contentful for one day's fact in the given locale and writes its fields to the
     * cache. It returns immediately if the last successful fetch for that locale was under an hour
     * ago. Any exception thrown while building or starting the request is only printed.
     */
    private void fetchFacts(final String localeVal){

        try{
            CDAClient client=CDAClient.builder()
                    .setSpace(strSpaceId)
                    .setToken(strAccessToken)
                    .build();
            int min = 1;
            int max = 9;
            Random r = new Random();
            // nextInt(9) returns 0 to 8, so dayValue is 1 to 9; a draw of 0 gives day 1 and a draw
            // of 8 gives day 9.
            final int dayValue = r.nextInt((max - min) + 1) + min;

            final long currentTime = System.currentTimeMillis();
            SharedPreferences sPreferences = null;
            long savdPref=0;
            // The preferences file is chosen by substring, e.g. "ar-AE" lowercased to "ar-ae"
            // contains "ar". With neither substring, sPreferences stays null and savdPref stays 0.
            if(localeVal.toLowerCase().contains("en")){
                sPreferences= activity.getSharedPreferences(SHRD_PREF_KEY_EN, Context.MODE_PRIVATE);
                savdPref = sPreferences.getLong(SHRD_PREF_KEY_EN, 0);
            }else if(localeVal.toLowerCase().contains("ar")){
                sPreferences= activity.getSharedPreferences(SHRD_PREF_KEY_AR, Context.MODE_PRIVATE);
                savdPref = sPreferences.getLong(SHRD_PREF_KEY_AR, 0);
            }


            // Math.abs also treats a stored time in the future as stale. A saved value of 0, from
            // a first run, always passes the 3,600,000 ms test.
            long preferences = savdPref;
            // fetch from the server at most once an hour per locale
            if (Math.abs(currentTime - preferences) >= 3600000) {
                //execute
                final SharedPreferences finalSPreferences = sPreferences;
                // Filters on content_type = factOfTheDay, fields.day = the random day as a string,
                // and the locale, then delivers every match to the callback.
                client.fetch(CDAEntry.class)
                        .where(KEY_CONTENT_TYPE, VALUE_CONTENT_TYPE)
                        .where(KEY_FIELDS_DAY, dayValue + "")
                        .where(KEY_LOCALE, localeVal)
                        .all(new CDACallback<CDAArray>() {
                            @Override
                            protected void onSuccess(CDAArray result) {
                                // Every matching entry writes to the same keys, so with several
                                // matches the last entry iterated is the one left in the cache.
                                Map<String, CDAEntry> validEntryMap = result.entries();

                                for (String key : validEntryMap.keySet()) {
                                    final CDAAsset coverPicAsset = (CDAAsset) validEntryMap.get(key).getField(FactOfTheDayWidgetFragment.KEY_FIELD_IMAGE);
                                    Reservoir.putAsync(KEY_COVERPIC+localeVal,coverPicAsset,null);
                                    // With a gallery, every asset URL is stored. Without one, the
                                    // cover alone is stored. With neither, an empty list is
                                    // stored, which the detailed view shows as one placeholder
                                    // page.
                                    ArrayList<CDAAsset> gallery = (ArrayList<CDAAsset>) validEntryMap.get(key).getField(FactOfTheDayWidgetFragment.KEY_FIELD_GALLERY);
                                    List<String> images=new ArrayList<String>();
                                    if(null!=gallery){
                                        for(CDAAsset cdaImageAsset:gallery){
                                            // The asset URL is stored without a scheme, so "https:"
                                            // is prefixed to make it loadable.
                                            String strUrl = "https:" + cdaImageAsset.url();
                                            images.add(strUrl);
                                        }
                                    }else if(coverPicAsset!=null){
                                        //add this alone as there is no gallery
                                        String strUrl = "https:" + coverPicAsset.url();
                                        images.add(strUrl);
                                    }
                                    Reservoir.putAsync(FactOfTheDayWidgetFragment.KEY_FIELD_GALLERY + localeVal, images,null);

                                    // rawFields keeps these fields as maps from locale code to
                                    // text; pullDataFromCache and the detailed view read them back
                                    // with the locale code.
                                    Map<Object, Object> shortDescriptionMap = (Map<Object, Object>) validEntryMap.get(key).rawFields().get(FactOfTheDayWidgetFragment.KEY_FIELD_SHORT_DESCRIPTION);
                                    Map<Object, Object> descriptionMap = (Map<Object, Object>) validEntryMap.get(key).rawFields().get(FactOfTheDayWidgetFragment.KEY_FIELD_DESCRIPTION);
                                    // Only this write triggers a card refresh; the other writes
                                    // pass no callback.
                                    Reservoir.putAsync(FactOfTheDayWidgetFragment.KEY_FIELD_SHORT_DESCRIPTION + localeVal, shortDescriptionMap, new ReservoirPutCallback() {
                                        @Override
                                        public void onSuccess() {
                                            pullDataFromCache(localeVal);
                                        }

                                        @Override
                                        public void onFailure(Exception e) {

                                        }
                                    });

                                    Reservoir.putAsync(FactOfTheDayWidgetFragment.KEY_FIELD_DESCRIPTION + localeVal, descriptionMap,null);

                                }
                                // The timestamp is saved only after a successful response, so a
                                // failed fetch is retried the next time the fragment is created.
                                if (null != finalSPreferences) {
                                    if (localeVal.toLowerCase().contains("en")) {
                                        SharedPreferences.Editor editor = finalSPreferences.edit();
                                        editor.putLong(SHRD_PREF_KEY_EN, currentTime);
                                        editor.apply();
                                    } else if (localeVal.toLowerCase().contains("ar")) {
                                        SharedPreferences.Editor editor = finalSPreferences.edit();
                                        editor.putLong(SHRD_PREF_KEY_AR, currentTime);
                                        editor.apply();
                                    }

                                }

                            }


                            // Nothing is written on failure, so the card keeps whatever the cache
                            // already held.
                            @Override
                            protected void onFailure(Throwable error) {
                            }
                        });

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Fills the card from the cache: the short description text for this locale and the cover
     * image. Both reads are asynchronous, each with its own callback.
     */
    private void pullDataFromCache(final String localeValue){

        Type shortDescType = new TypeToken<Map<Object, Object>>() {
        }.getType();
        Reservoir.getAsync(KEY_FIELD_SHORT_DESCRIPTION + localeValue, shortDescType, new ReservoirGetCallback<Map<Object, Object>>() {
            @Override
            public void onSuccess(Map<Object, Object> shortDescription) {
                // Skips the update when nothing is cached yet or the map has no text for this
                // locale.
                if(null!=shortDescription && null!=shortDescription.get(localeValue)){
                    String srtDesc = shortDescription.get(localeValue).toString();
                    factShortDescTV.setText(srtDesc);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });


        // The cover is deserialized back into a CDAAsset, the same type written in fetchFacts.
        Type coverPicType = new TypeToken<CDAAsset>() {
        }.getType();
        Reservoir.getAsync(KEY_COVERPIC + localeValue, coverPicType, new ReservoirGetCallback<CDAAsset>() {
            @Override
            public void onSuccess(CDAAsset cpic) {
                if(cpic!=null && cpic.url()!=null){
                    // The stored asset URL has no scheme, so "https:" is prefixed, as in
                    // fetchFacts.
                    String url="https:"+cpic.url().toString();
                    try {
                        if(null!=imageLoader){
                            // Requests the image at most 180 by 114, showing the placeholder
                            // drawable while it loads and the not-available drawable on error;
                            // setImageUrl then binds the same URL to the NetworkImageView.
                            imageLoader.get(
                                    url,
                                    ImageLoader.getImageListener(factImageIV,
                                            R.drawable.facts_image_placeholder,
                                            R.drawable.image_not_available),
                                    180,
                                    114
                            );
                            factImageIV.setImageUrl(url,imageLoader);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                // When the cover cannot be read from the cache, the fixed URL is loaded instead,
                // with the placeholder drawable used for both the loading and the error states.
                String dummyImageUrl = "http://domain.name.com/image/000.jpg";
                try {
                    if(null!=imageLoader){
                        imageLoader.get(
                                dummyImageUrl,
                                ImageLoader.getImageListener(factImageIV,
                                        R.drawable.facts_image_placeholder,
                                        R.drawable.facts_image_placeholder),
                                180,
                                114
                        );
                        factImageIV.setImageUrl(dummyImageUrl, imageLoader);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


    }


    /**
     * The host opens the detailed fact view when the card is tapped.
     */
    public interface OnFactOfTheDayFragmentInteraction{
        void factOfTheDayGetDetailedView();
    }

}
