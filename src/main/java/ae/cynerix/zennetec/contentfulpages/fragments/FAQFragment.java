/*
 * Shows question-and-answer pairs in a ListView, taken from Contentful "faq" entries in creation
 * order, or from the Reservoir cache when the device is offline. onCreateView chooses the source.
 * Online, getFAQRecords queries asynchronously, and on success it builds the adapter and
 * overwrites the cache through saveToReservoir. Offline, getfromReservoir reads whatever list was
 * last saved. The hosting activity must implement OnFragmentVisibleListener, because onAttach
 * throws otherwise. It must also be an AppCompatActivity with a support action bar, whose title
 * onResume sets.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.adapters.FAQAdapter;
import ae.cynerix.zennetec.contentfulpages.models.CDAClientInstance;
import ae.cynerix.zennetec.contentfulpages.models.FAQ;
import ae.cynerix.zennetec.contentfulpages.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.anupcowkur.reservoir.Reservoir;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;
import com.contentful.java.cda.FetchQuery;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FAQFragment extends Fragment {
    public static final String TAG = "FAQFragment";
    private static final String RESERVOIR_FAQ_KEY = "faqs";
    ListView lstResponse;
    ProgressBar progressBar;
    ArrayList<CDAResource> arlResponse;
    FAQAdapter faqAdapter;
    private Activity activity;
    private OnFragmentVisibleListener vListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);

        arlResponse = new ArrayList<CDAResource>();

        lstResponse = (ListView) rootView.findViewById(R.id.lstResponse);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        Boolean hasNetwork = Utils.getUtilsInstance().checkNetwork(getActivity());
        if (hasNetwork) {
            getFAQRecords();
        } else {
            try {
                // Initialised here as well because onActivityCreated runs only after onCreateView.
                // The cache size is 5,000,000 bytes.
                Reservoir.init(getActivity(), 5000000L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is null when no FAQ list was ever cached, and it is passed to the adapter
            // unchanged.
            ArrayList<FAQ> arlOfflineFAQ = getfromReservoir();
            faqAdapter = new FAQAdapter(arlOfflineFAQ, getActivity());
            lstResponse.setAdapter(faqAdapter);
        }

        Answers.getInstance().logCustom(new CustomEvent("FAQs"));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is stored here for onResume, which always runs after this callback.
        activity = getActivity();
        try {
            Reservoir.init(getActivity(), 5000000L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast throws if the host is not an AppCompatActivity.
        AppCompatActivity actionBar = (AppCompatActivity) activity;
        actionBar.getSupportActionBar().setTitle(R.string.faq_name);
        if (vListener != null) {
            // Sends TAG as the identifier, so the host learns which fragment is on screen; the
            // listener's parameter is named time, but it receives this tag.
            vListener.onFragmentVisible(TAG);
        }
    }

    private void getFAQRecords() {
        try {
            CDAClientInstance mClient = CDAClientInstance.getmCDAClintInstance();
            progressBar.setVisibility(View.VISIBLE);
            if (mClient.appCDAClient == null) {
                mClient.appCDAClient = CDAClient.builder()
                        .setSpace(getResources().getString(R.string.space_id))
                        .setToken(getResources().getString(R.string.cms_token))      // Token for the Delivery API
                        .build();
            }
            String strLangCode = getResources().getString(R.string.language);

            String strRequestLocale = "en-US";
            if (strLangCode.equalsIgnoreCase("ar")) {
                strRequestLocale = "ar-AE";
            }

            FetchQuery<CDAEntry> query = mClient.appCDAClient.fetch(CDAEntry.class)
                    .where("content_type", "faq").where("order", "sys.createdAt").where("locale", strRequestLocale);

            query.all(new CDACallback<CDAArray>() {
                @Override
                protected void onSuccess(CDAArray result) {
                    // The progress bar is hidden on success, on failure and when building the
                    // query throws, so it never stays visible after a request.
                    progressBar.setVisibility(View.GONE);
                    ArrayList<FAQ> arlFAQs = new ArrayList<>();
                    Object[] arrEntries = result.items().toArray();

                    for (Object arrEntry : arrEntries) {
                        FAQ currFAQ = new FAQ();
                        // Each item is cast to CDAEntry, and the question and answer fields are
                        // read by name.
                        CDAEntry currEntry = (CDAEntry) arrEntry;
                        currFAQ.strQuestion = currEntry.getField("question");
                        currFAQ.strAnswer = currEntry.getField("answer");
                        arlFAQs.add(currFAQ);
                    }

                    faqAdapter = new FAQAdapter(arlFAQs, getActivity());
                    lstResponse.setAdapter(faqAdapter);

                    // The cache is overwritten only after a successful fetch, so a failed request
                    // keeps the previous offline copy.
                    saveToReservoir(arlFAQs);
                }

                @Override
                protected void onFailure(Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    Log.v(TAG, String.valueOf(error.getLocalizedMessage()));
                }
            });
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }

    private void saveToReservoir(ArrayList<FAQ> arlFAQs) {
        try {
            if (Reservoir.contains(RESERVOIR_FAQ_KEY)) {
                Reservoir.delete(RESERVOIR_FAQ_KEY);
            }
            Reservoir.put(RESERVOIR_FAQ_KEY, arlFAQs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ArrayList<FAQ> getfromReservoir() {
        ArrayList<FAQ> arrResponse = null;
        try {
            if (Reservoir.contains(RESERVOIR_FAQ_KEY)) {
                // Guava's TypeToken is used here, while the dialog uses Gson's. Both yield a
                // java.lang.reflect.Type for ArrayList<FAQ>, which is what Reservoir.get needs.
                Type resultType = new TypeToken<ArrayList<FAQ>>() {
                }.getType();

                arrResponse = Reservoir.get(RESERVOIR_FAQ_KEY, resultType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrResponse;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentVisibleListener) {
            vListener = (OnFragmentVisibleListener) context;
        } else {
            // Throwing during attach makes a host without the listener fail at once, rather than
            // silently missing visibility callbacks.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentVisibleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference after detaching stops onResume from calling back into an activity
        // the fragment no longer belongs to.
        vListener = null;
    }

    public interface OnFragmentVisibleListener {
        void onFragmentVisible(String time);
    }
}
