/*
 * Shows a dialog with a three-column grid of content categories the user can tick, then reports
 * the ticked category ids to a select listener or signals a clear listener. The categories live in
 * the shared FiltercategoryList singleton. When that list is empty and the device is online,
 * setupCategory queries the Contentful Delivery API asynchronously. parseCategoryData then turns
 * the entries into Category objects, stores them in the singleton and in the Reservoir disk cache,
 * and rebuilds the grid through invalidate. Offline, getFromReservoir reloads the cached list into
 * the singleton instead.
 */
package ae.cynerix.zennetec.contentfulpages.fragments;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.adapters.FiltersRecyclerAdapter;
import ae.cynerix.zennetec.contentfulpages.models.CDAClientInstance;
import ae.cynerix.zennetec.contentfulpages.models.Category;
import ae.cynerix.zennetec.contentfulpages.models.FiltercategoryList;
import ae.cynerix.zennetec.contentfulpages.support.RecyclerTouchListener;
import ae.cynerix.zennetec.contentfulpages.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.anupcowkur.reservoir.Reservoir;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.CDAResource;
import com.contentful.java.cda.CDAType;
import com.contentful.java.cda.FetchQuery;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryDialogFilterFragment extends DialogFragment {

    public static final String TAG = "FilterDialogFragment";
    private static Context context;
    /**
     * Cache key written by saveToReservoir and read by getFromReservoir; both must use the same
     * key so that offline loads find what an online fetch stored.
     */
    private final String RESERVOIR_KEY_CATEGORY = "category";
    private RecyclerView categoryFilterRV;
    private RecyclerView.LayoutManager mLayoutManager;
    private FiltersRecyclerAdapter filtersRecyclerAdapter;
    private RecyclerTouchListener.ClickListener clickListener;
    private FilterSelectListener fListener;
    ClearFilterClickedInterface mClearFilterClickInstance;
    /**
     * Holds category ids, not positions, despite the name. It is created in onCreateDialog, filled
     * when Done is pressed and emptied by the clear button.
     */
    private ArrayList<String> arlFilterPos;
    private Activity activity;


    Button btnClearFilter;
    Button btnFilterDone;


    /**
     * The static field keeps the application context rather than the one passed in, and it is
     * shared by every instance. The argument bundle is empty.
     */
    public static CategoryDialogFilterFragment newInstance(Context cxt) {
        context = cxt.getApplicationContext();
        CategoryDialogFilterFragment fragment = new CategoryDialogFilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Reservoir takes its size in bytes, so this cache is 1024 * 10 = 10240 bytes; init
            // failures are only printed.
            Reservoir.init(getActivity(), 1024 * 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
        // root parameters resolve without attaching the view. The AlertDialog receives the view
        // through setView instead.
        View rootView = inflater.inflate(R.layout.fragment_category_dialog_filter, new
                LinearLayout(activity), false);

        btnClearFilter = (Button) rootView.findViewById(R.id.btnClearFilter);
        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear listener is called directly with no null check, so
                // setFilterClearListener must run before the dialog is shown. After notifying it,
                // the shared list's filters are cleared and the collected ids are emptied before
                // dismissing.
                mClearFilterClickInstance.onClearFilterClicked();
                FiltercategoryList.getFilterCategoryListInstance().clearfilters();
                arlFilterPos.clear();
                close();
            }
        });

        btnFilterDone = (Button) rootView.findViewById(R.id.btnDone);
        btnFilterDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a select listener nothing is reported and the dialog just closes.
                // Otherwise the id of each checked category is collected. For example, with three
                // categories where the first and third are checked, onSelect receives those two
                // ids. With none checked, the clear listener is notified instead.
                if (fListener != null) {
                    ArrayList<Category> categories = getCategories();
                    if (categories != null) {
                        for (Category currCategory : categories) {
                            if (currCategory.isChecked) {
                                arlFilterPos.add(currCategory.strCategoryId);
                            }
                        }
                    }
                    if (arlFilterPos.size() > 0) {
                        fListener.onSelect(arlFilterPos);
                    } else {
                        mClearFilterClickInstance.onClearFilterClicked();
                    }
                }
                close();
            }
        });

        categoryFilterRV = (RecyclerView) rootView.findViewById(R.id.event_filter_RV);
        mLayoutManager = new GridLayoutManager(activity.getApplicationContext(), 3);
        categoryFilterRV.setLayoutManager(mLayoutManager);
        // The callbacks supplied by initClickListeners have empty bodies, so this touch listener
        // reacts to nothing itself.
        categoryFilterRV.addOnItemTouchListener(new RecyclerTouchListener(activity,
                categoryFilterRV, initClickListeners()));
        // Created before any button can be clicked, because both click handlers use it.
        arlFilterPos = new ArrayList<>();

        Boolean hasNetwork = Utils.getUtilsInstance().checkNetwork(activity);
        if (hasNetwork) {
            ArrayList<Category> categoryArrayList = FiltercategoryList.getFilterCategoryListInstance().arlCategories;
            // A filled in-memory list is reused as is, so a reopened dialog shows the same
            // Category objects, including their isChecked flags, without a new fetch. Only a null
            // or empty list triggers the network query.
            if (categoryArrayList == null || categoryArrayList.size() <= 0) {
                setupCategory();
            } else {
                filtersRecyclerAdapter = new FiltersRecyclerAdapter(activity.getApplicationContext(), categoryArrayList);
                invalidate();
            }

        } else {
            // Offline, the singleton list is replaced by the cached copy. That copy is null when
            // nothing was ever cached, which leads to the toast below.
            getFromReservoir();
            ArrayList<Category> arlCategories = FiltercategoryList.getFilterCategoryListInstance().arlCategories;
            if (arlCategories == null || arlCategories.size() <= 0) {
                Toast.makeText(getActivity(), "Sorry, no data available offline", Toast
                        .LENGTH_SHORT).show();

            } else {
                filtersRecyclerAdapter = new FiltersRecyclerAdapter(activity.getApplicationContext(), arlCategories);
                invalidate();
            }
        }

        // Set the layout for the dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(rootView);

        Answers.getInstance().logCustom(new CustomEvent("Place filters"));

        // The dialog is returned before any asynchronous fetch finishes; parseCategoryData fills
        // the grid later by calling invalidate.
        return alertDialogBuilder.create();
    }

    public void setFilterSelectListener(FilterSelectListener listener) {
        this.fListener = listener;
    }

    public void setFilterClearListener(ClearFilterClickedInterface clearFilterClickedInterface) {
        this.mClearFilterClickInstance = clearFilterClickedInterface;
    }

    /**
     * Detaching and then reattaching the adapter forces the RecyclerView to rebind every row from
     * the current filtersRecyclerAdapter. It relies on categoryFilterRV having been set in
     * onCreateDialog.
     */
    public void invalidate() {
        categoryFilterRV.setAdapter(null);
        categoryFilterRV.setAdapter(filtersRecyclerAdapter);
        categoryFilterRV.getAdapter().notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both getDialog and the activity field are available here because onCreateDialog runs
        // before onCreateView returns its view.
        getDialog().getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_sidemenu_blur, null));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void close() {
        dismiss();
    }

    private void setupCategory() {
        try {
            CDAClientInstance mClient = CDAClientInstance.getmCDAClintInstance();
            // The Contentful client is built once and kept in the CDAClientInstance singleton, so
            // FAQFragment reuses the same client.
            if (mClient.appCDAClient == null) {
                mClient.appCDAClient = CDAClient.builder()
                        .setSpace(getResources().getString(R.string.space_id))
                        .setToken(getResources().getString(R.string.cms_token))      // Token for the Delivery API
                        .build();
            }
            String strRequestLocale;
            // A language resource of "ar", in any case, requests ar-AE; every other value requests
            // en-US.
            if (getResources().getString(R.string.language).equalsIgnoreCase("ar")) {
                strRequestLocale = "ar-AE";
            } else {
                strRequestLocale = "en-US";
            }
            FetchQuery<CDAEntry> query = mClient.appCDAClient.fetch(CDAEntry.class)
                    .where("content_type", getResources().getString(R.string.category_type)).where("locale", strRequestLocale);

            // query.all runs asynchronously. On failure only a log line is written, and the
            // singleton list stays as it was, so the grid stays empty.
            query.all(new CDACallback<CDAArray>() {
                @Override
                protected void onSuccess(CDAArray result) {

                    ArrayList<CDAResource> arlResources = (ArrayList<CDAResource>) result.items();
                    parseCategoryData(arlResources);

                }

                @Override
                protected void onFailure(Throwable error) {
                    Log.v(TAG, "Category fetch failed", error);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void parseCategoryData(ArrayList<CDAResource> arlResources) {
        try {
            ArrayList<Category> categories = new ArrayList<Category>();
            ArrayList<CDAEntry> arlCategoryEntry = new ArrayList<CDAEntry>();
            for (int i = 0; i < arlResources.size(); i++) {
                CDAResource resource = arlResources.get(i);
                CDAType currType = resource.type();
                // Only resources of type ENTRY are turned into categories; any other resource
                // types in the result are skipped.
                if (currType.name().equalsIgnoreCase("ENTRY")) {
                    arlCategoryEntry.add((CDAEntry) resource);
                }
            }

            for (int j = 0; j < arlCategoryEntry.size(); j++) {
                Category currCategory = new Category();
                CDAEntry currCatEntry = arlCategoryEntry.get(j);
                currCategory.strCategoryId = currCatEntry.id();

                currCategory.strCategoryName = currCatEntry.getField("name");
                CDAAsset assetImage = currCatEntry.getField("image");
                // Entries without an image asset leave strCategoryImage unset.
                if (assetImage != null) {
                    currCategory.strCategoryImage = assetImage.url();
                }

                categories.add(currCategory);
            }
            // Assigned before saveToReservoir because that method reads the list from the
            // singleton rather than taking a parameter.
            FiltercategoryList.getFilterCategoryListInstance().arlCategories = categories;

            saveToReservoir();
            filtersRecyclerAdapter = new FiltersRecyclerAdapter(activity.getApplicationContext(), categories);
            invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveToReservoir() {

        try {
            // Any existing value is deleted first so that the following put writes the new list
            // under the same key.
            if (Reservoir.contains(RESERVOIR_KEY_CATEGORY)) {
                Reservoir.delete(RESERVOIR_KEY_CATEGORY);
            }

            ArrayList<Category> categoryArrayList = FiltercategoryList.getFilterCategoryListInstance().arlCategories;
            Reservoir.put(RESERVOIR_KEY_CATEGORY, categoryArrayList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getFromReservoir() {
        try {
            // Initialised again here because onCreateDialog, which calls this method, runs before
            // onActivityCreated.
            Reservoir.init(activity, 1024 * 10);
            // The anonymous TypeToken subclass captures the generic List<Category> type at
            // runtime, so Reservoir can deserialise the elements as Category objects.
            Type resultType = new TypeToken<List<Category>>() {
            }.getType();

            FiltercategoryList.getFilterCategoryListInstance().arlCategories = Reservoir.get(RESERVOIR_KEY_CATEGORY, resultType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the singleton's list itself, so the Done handler reads the same objects whose
     * isChecked flags the grid shows.
     */
    public ArrayList<Category> getCategories() {
        return FiltercategoryList.getFilterCategoryListInstance().arlCategories;
    }

    private RecyclerTouchListener.ClickListener initClickListeners() {
        clickListener = new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        };
        return clickListener;
    }

    /**
     * Implementations receive the checked category ids, even though the parameter is named
     * positions.
     */
    public interface FilterSelectListener {
        void onSelect(ArrayList<String> positions);
    }

    public interface ClearFilterClickedInterface {
        void onClearFilterClicked();
    }

}
