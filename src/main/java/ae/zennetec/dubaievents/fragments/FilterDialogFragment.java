/*
 * Shows the event categories as a three-column grid of checkboxes in an AlertDialog, with a
 * select-all checkbox, a cancel button and an OK button. The category map comes in through the
 * fragment arguments. The caller sets the preselected keys and the result listener before showing
 * the dialog, because the adapter reads them when the dialog is built. On OK, the keys that the
 * adapter reports as selected go to the FilterSelectListener and the dialog closes; cancel closes
 * it without a callback.
 */
package ae.zennetec.dubaievents.fragments;

import ae.zennetec.dubaievents.R;
import ae.zennetec.dubaievents.adapters.FiltersRecyclerAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterDialogFragment extends DialogFragment {

    public static final String TAG = "FilterDialogFragment";
    private static final String KEY_CAT_HASHMAP = "categoryHashMap";
    /**
     * Replaced by the map from the arguments when the dialog is created.
     */
    private HashMap<String, String> categories = new HashMap<>();
    /**
     * Holds whatever list the caller passed, not a copy of it.
     */
    private ArrayList<String> selectedKeyList = new ArrayList<>();
    private ImageButton btnCancel, btnOK ;
    private RecyclerView categoryFilterRV;
    private RecyclerView.LayoutManager mLayoutManager;
    private FiltersRecyclerAdapter filtersRecyclerAdapter;
    private Activity activity;
    private CheckBox chkSelectAll;
    private FilterSelectListener fListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FilterDialogFragment.
     */
    public static FilterDialogFragment newInstance(HashMap<String, String> cat) {
        FilterDialogFragment fragment = new FilterDialogFragment();
        Bundle args = new Bundle();
        // The map goes in as a Serializable, so it stays with the arguments if the fragment is
        // recreated.
        args.putSerializable(KEY_CAT_HASHMAP, cat);
        fragment.setArguments(args);
        return fragment;
    }



    public interface FilterSelectListener{
        void onSelect(ArrayList<String> keys);
    }

    public FilterDialogFragment(){

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            categories = (HashMap<String, String>) getArguments().getSerializable(KEY_CAT_HASHMAP);
        }
        activity = getActivity();

        // The unattached LinearLayout parent lets the layout's XML layout params apply without
        // attaching the view.
        View rootView =
                activity.getLayoutInflater().inflate(R.layout.fragment_filter_dialog,
                        new LinearLayout(activity),
                        false);
        categoryFilterRV = (RecyclerView) rootView.findViewById(R.id.event_filter_RV);
        btnCancel = (ImageButton) rootView.findViewById(R.id.eventFilterCancel);
        btnOK = (ImageButton) rootView.findViewById(R.id.eventFilterOk);
        chkSelectAll = (CheckBox)rootView.findViewById(R.id.filter_category_chkbox_all);
        mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        categoryFilterRV.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter receives selectedKeyList as it stands now, so a later setSelectedKeyList
        // does not reach an already open dialog.
        filtersRecyclerAdapter = new FiltersRecyclerAdapter(activity.getApplicationContext(), categories, getSelectedKeyList());



        invalidate();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Passes the select-all state to the adapter, then rebinds the grid so that the checkboxes
        // show it.
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(chkSelectAll.isChecked()){
                    filtersRecyclerAdapter.setCheckAll(true);
                }else{
                    filtersRecyclerAdapter.setCheckAll(false);
                }
                invalidate();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK simply closes and the selection is lost.
                if(fListener!=null){
                    Log.v("~~~~~~~~~~~", "~~~~~~~~~ "+ filtersRecyclerAdapter.getSelectedKeys().size());
                    fListener.onSelect(filtersRecyclerAdapter.getSelectedKeys());
                }
                close();
            }
        });

        alertDialogBuilder.setView(rootView);
        return alertDialogBuilder.create();

    }

    public ArrayList<String> getSelectedKeyList() {
        return selectedKeyList;
    }

    /**
     * EventListFragment passes its own keyList here, so both share that list until a selection
     * replaces it.
     */
    public void setSelectedKeyList(ArrayList<String> selectedKeyList) {
        this.selectedKeyList = selectedKeyList;
    }

    public void setFilterSelectListener(FilterSelectListener filterSelectListener){
        this.fListener = filterSelectListener;
    }


    /**
     * Removing and reattaching the adapter, then notifying it, makes the grid rebind every visible
     * row.
     */
    public void invalidate(){
        categoryFilterRV.setAdapter(null);
        categoryFilterRV.setAdapter(filtersRecyclerAdapter);
        categoryFilterRV.getAdapter().notifyDataSetChanged();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // setLayoutDirection needs API 17. The eventAppLocale string picks LTR for "en" and RTL
        // for "ar", and leaves the direction unchanged for any other value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Uses activity, which onCreateDialog has already set, since the dialog is created
            // before this view callback.
            String locale =  activity.getResources().getString(R.string.eventAppLocale);
            if(locale.equalsIgnoreCase("en")){
                getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }else if(locale.equalsIgnoreCase("ar")){
                getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        getDialog().getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_sidemenu_blur, null));
        // The base method returns no view, so the dialog keeps the content set in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void close() {
        dismiss();
    }

}
