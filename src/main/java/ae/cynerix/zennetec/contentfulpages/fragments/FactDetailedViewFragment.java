/*
 * Shows the full "fact" screen: an image carousel with page dots and a long description, both read
 * from the Reservoir disk cache under keys made of a field name plus a locale code. These are the
 * same "gallery" and "description" keys that FactOfTheDayWidgetFragment writes. onAttach requires
 * the host to implement both listener interfaces. onCreateView binds the views, and
 * onActivityCreated then starts the cache and both asynchronous reads. The two static callback
 * classes reach the views and the FragmentManager they need through the references they hold, and
 * onDetach clears the gallery callback so a late result changes no views.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.support.MyPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FactDetailedViewFragment extends Fragment {

    public static final String TAG="FactDetailedViewFragment";
    /**
     * Both listeners are set from the host in onAttach and cleared in onDetach.
     */
    private OnFactDetailedFragmentLoad fListener;
    private OnFragmentVisibleListener vListener;
    private Activity activity;

    /**
     * The callbacks are kept as fields so onDetach can call clearAll on the gallery callback.
     */
    private ResCallBackGallery resCallBackGallery;
    private ResCallBackDescription resCallBackDescription;


    private TextView descriptionTV;
    private ViewPager viewPager;
    private CirclePageIndicator titlePageIndicator;

    public static final String KEY_FIELD_DESCRIPTION="description";
    public static final String KEY_FIELD_GALLERY="gallery";

    /**
     * Locale codes are appended directly to the cache keys, e.g. "gallery" + "en-US" gives
     * "galleryen-US".
     */
    public static final String KEY_LOCALE_ENGLISH_US="en-US";
    public static final String KEY_LOCALE="locale";
    public static final String KEY_LOCALE_ARABIC_UAE="ar-AE";


    public FactDetailedViewFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is left empty; onCreate reads nothing from it.
     */
    public static FactDetailedViewFragment newInstance() {
        FactDetailedViewFragment fragment = new FactDetailedViewFragment();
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
        View rootView=inflater.inflate(R.layout.fragment_fact_detailed_view, container, false);
        descriptionTV=(TextView)rootView.findViewById(R.id.descriptionTV);
        viewPager=(ViewPager)rootView.findViewById(R.id.galleryVP);
        titlePageIndicator=(CirclePageIndicator)rootView.findViewById(R.id.titlePageIndicator);
        // Logs an analytics event each time the view is created, including after returning from
        // the back stack.
        Answers.getInstance().logCustom(new CustomEvent("Fact of the day details"));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=getActivity();
        try {
            // Opens the disk cache with a 5,000,000-byte limit; an IOException is only printed and
            // the reads below still run.
            Reservoir.init(activity,5000000); //in bytes
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Hands the host the pager's parent view, not the pager itself.
        if(fListener!=null)fListener.factDetailedFragmentLoad((View)viewPager.getParent());
        ((AppCompatActivity)activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.factsofthedayTitle));

        String strLocaleFromArrays = activity.getResources().getString(R.string.contentFulLocaleValue);
        // Only "en" and "ar" map to a code; any other value leaves locale empty, so the keys
        // become bare "gallery" and "description" and the description map is looked up with "".
        String locale="";
        if(strLocaleFromArrays.equalsIgnoreCase("en"))
            locale=KEY_LOCALE_ENGLISH_US;
        else if(strLocaleFromArrays.equalsIgnoreCase("ar"))
            locale=KEY_LOCALE_ARABIC_UAE;
        // A TypeToken carries the generic List<String> type that the cache needs to deserialize
        // the stored list.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        resCallBackGallery =new ResCallBackGallery(getChildFragmentManager(),viewPager,titlePageIndicator);

        resCallBackDescription=new ResCallBackDescription(descriptionTV,locale);
        Reservoir.getAsync(KEY_FIELD_GALLERY+locale,type,resCallBackGallery);

        Type descType = new TypeToken<Map<Object,Object>>() {
        }.getType();
        // The description is stored as a map from locale code to text, so it is read back as a
        // Map.
        Reservoir.getAsync(KEY_FIELD_DESCRIPTION+locale,descType, resCallBackDescription);

    }


    /**
     * Fills the description TextView from the cached locale map. The view is held weakly, so a
     * result that arrives after the view is gone is dropped.
     */
    private static final class ResCallBackDescription implements ReservoirGetCallback<Map<Object, Object>>{
        private final WeakReference<TextView> descTv;
        private String locale;
        public ResCallBackDescription(TextView descTv,String locale){
            this.descTv = new WeakReference<TextView>(descTv);
            this.locale = locale;
        }

        @Override
        public void onSuccess(Map<Object, Object> description) {
            TextView tv = descTv.get();
            if(tv!=null){
                // Picks this screen's language from the map, e.g. {"en-US": "..."} with locale
                // "en-US".
                Object temp = description.get(locale);
                String desc=temp.toString();
                tv.setText(desc);
            }
        }

        @Override
        public void onFailure(Exception e) {

        }
    }
    /**
     * Builds one FactsImageCarouselFragment page per cached image URL, then attaches the pager
     * adapter and the circle indicator.
     */
    private static final class ResCallBackGallery implements ReservoirGetCallback<List<String>>{
        private String dummyImageUrl="http://domain.name.com/image/000.jpg";
        private ArrayList<Fragment> fragmentList=new ArrayList<>();
        private MyPagerAdapter myPagerAdapter;
        private ViewPager vp;
        private CirclePageIndicator cpi;

        private final WeakReference<FragmentManager> weakReferenceFM;

        public ResCallBackGallery(FragmentManager fm, ViewPager vp, CirclePageIndicator cpi){
            this.vp=vp;
            this.cpi=cpi;
            weakReferenceFM = new WeakReference<FragmentManager>(fm);

        }

        @Override
        public void onSuccess(List<String> strings) {
            // For example, a list of three URLs gives three pages, while an empty or null list
            // gives a single page showing dummyImageUrl.
            if(strings!=null){
                for(int i=0;i<strings.size();i++){
                    // fragmentList is null only after clearAll, so a result arriving after that
                    // adds no pages.
                    if(fragmentList!=null)
                        fragmentList.add(FactsImageCarouselFragment.newInstance(strings.get(i)));
                }
                if(strings.size() <= 0 && fragmentList!=null){
                    //add a dummy image
                    fragmentList.add(FactsImageCarouselFragment.newInstance(dummyImageUrl));
                }

            }else if(fragmentList!=null){
                fragmentList.add(FactsImageCarouselFragment.newInstance(dummyImageUrl));
            }

            // The adapter is only installed while the child FragmentManager is still reachable.
            FragmentManager fm = weakReferenceFM.get();
            if(fm!=null){
                myPagerAdapter=new MyPagerAdapter(fm, fragmentList);
                vp.setAdapter(myPagerAdapter);
                cpi.setViewPager(vp);
            }

        }

        @Override
        public void onFailure(Exception e) {
            // When the cache read fails, the pager still gets one page, using the fixed image URL.
            if(fragmentList!=null){
                fragmentList.add(FactsImageCarouselFragment.newInstance(dummyImageUrl));
                myPagerAdapter=new MyPagerAdapter(weakReferenceFM.get(), fragmentList);
                vp.setAdapter(myPagerAdapter);
                cpi.setViewPager(vp);
            }

        }


        /**
         * Drops every reference the callback holds. A later onSuccess then adds no pages and finds
         * no FragmentManager, and a later onFailure skips everything.
         */
        public void clearAll(){
            myPagerAdapter=null;
            if(fragmentList!=null)
                fragmentList.clear();
            fragmentList=null;
            vp=null;
            cpi=null;
            weakReferenceFM.clear();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Releases the listeners, the callbacks, the views and the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        fListener=null;
        vListener=null;
        if(resCallBackGallery!=null)
            resCallBackGallery.clearAll();
        resCallBackGallery=null;
        resCallBackDescription=null;
        descriptionTV=null;
        titlePageIndicator=null;
        viewPager=null;
        activity=null;


    }

    /**
     * Throws a RuntimeException if the host lacks either interface, so the fragment can only be
     * attached to an activity that implements both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFactDetailedFragmentLoad) {
            fListener = (OnFactDetailedFragmentLoad) context;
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
    public void onResume() {
        super.onResume();
        // Reports TAG to the host on every resume, not only the first.
        if(vListener!=null)
        vListener.onFragmentVisible(FactDetailedViewFragment.TAG);

    }

    /**
     * The host receives the pager's container view once the cache reads have been started.
     */
    public interface OnFactDetailedFragmentLoad{
        void factDetailedFragmentLoad(View view);
    }
    /**
     * The host is told which fragment became visible, identified by its TAG.
     */
    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String tag);
    }


}
