/*
 * Drives step three of a seven-step visa form, where the traveller picks where they travel from,
 * the arrival date, the arrival port, and the emirate and city of stay. onAttach takes the host as
 * the listener, and onCreateView inflates the bound layout and wires the views. onActivityCreated
 * then fetches the shared VisaApplication from that listener, and populateFields fills the
 * spinners and restores earlier choices. Each spinner's tag holds the object currently chosen, and
 * its paired EditText shows that object's name. Validation reads only the texts, while
 * populateValues copies the tags into the VisaApplication, and the emirate spinner rebuilds the
 * city spinner's choices on each selection.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.adapters.MySpinnerAdapter;
import ae.zalratro.smarttraveler.classes.TravelInformation;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep3Binding;
import ae.zalratro.smarttraveler.models.FormCities;
import ae.zalratro.smarttraveler.models.FormPortEmirate;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.models.SimpleElementValueStr;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements View.OnClickListener itself so that the date field and both navigation buttons share
 * one onClick, which switches on the view id.
 */
public class Step3FormFragment extends StepFormFragment implements View.OnClickListener {

    /**
     * Host callback set in onAttach and cleared in onDetach; it supplies the VisaApplication and
     * receives navigation clicks, and it is typed with the step-two interface.
     */
    Step2FormFragment.OnFragmentInteractionListener mListener;
    View mainView;

    TextInputLayout tilTravelingFrom;
    EditText edtTravelingFrom;
    Spinner spnTravelingFrom;
    TextInputLayout tilDateOfArrival;
    EditText edtDateOfArrival;
    TextInputLayout tilEnteringToEmirate;
    EditText edtEnteringToEmirate;
    Spinner spnEnteringToEmirate;
    TextInputLayout tilArrivingToPort;
    EditText edtArrivingToPort;
    Spinner spnArrivingToPort;
    TextInputLayout tilStayInEmirate;
    EditText edtStayInEmirate;
    Spinner spnStayInEmirate;
    TextInputLayout tilStayInCity;
    EditText edtStayInCity;
    Spinner spnStayInCity;
    /**
     * Bound to the layout in onCreateView; only its arrival date is set in this fragment, in
     * populateFields.
     */
    TravelInformation travelInformation;
    /**
     * Shared application state taken from the host in onActivityCreated; every spinner listener
     * writes its choice straight into it, and populateValues writes all five values again on Next.
     */
    VisaApplication visaApplication;

    public Step3FormFragment() {
        // Required empty public constructor
    }

    /**
     * Ignores both parameters; the arguments bundle it attaches is empty.
     */
    public static Step3FormFragment newInstance(String param1, String param2) {
        Step3FormFragment fragment = new Step3FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void initialiseViews(Bundle savedInstanceState) {
        TextView txtStep = mainView.findViewById(R.id.txtStep);
        // Fills the step counter text with step 3 of 7; from Android N the HTML parse takes an
        // explicit legacy mode flag, while older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step),3,7),Html.FROM_HTML_MODE_LEGACY));
        else
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step),3,7)));

        scrollView = mainView.findViewById(R.id.scroll);
        tilTravelingFrom = mainView.findViewById(R.id.tilTravelingFrom);
        edtTravelingFrom = mainView.findViewById(R.id.edtTravelingFrom);
        spnTravelingFrom = mainView.findViewById(R.id.spnTravelingFrom);
        tilDateOfArrival = mainView.findViewById(R.id.tilDateOfArrival);
        edtDateOfArrival = mainView.findViewById(R.id.edtDateOfArrival);
        tilEnteringToEmirate = mainView.findViewById(R.id.tilEnteringToEmirate);
        edtEnteringToEmirate = mainView.findViewById(R.id.edtEnteringToEmirate);
        spnEnteringToEmirate = mainView.findViewById(R.id.spnEnteringToEmirate);
        tilArrivingToPort = mainView.findViewById(R.id.tilArrivingToPort);
        edtArrivingToPort = mainView.findViewById(R.id.edtArrivingToPort);
        spnArrivingToPort = mainView.findViewById(R.id.spnArrivingToPort);
        tilStayInEmirate = mainView.findViewById(R.id.tilStayInEmirate);
        edtStayInEmirate = mainView.findViewById(R.id.edtStayInEmirate);
        spnStayInEmirate = mainView.findViewById(R.id.spnStayInEmirate);
        tilStayInCity = mainView.findViewById(R.id.tilStayInCity);
        edtStayInCity = mainView.findViewById(R.id.edtStayInCity);
        spnStayInCity = mainView.findViewById(R.id.spnStayInCity);
        edtDateOfArrival.setOnClickListener(this);
        // The city spinner stays disabled until an emirate selection arrives, because its choices
        // come from that emirate.
        spnStayInCity.setEnabled(false);
        mainView.findViewById(R.id.btnPrev3).setOnClickListener(this);
        mainView.findViewById(R.id.btnNext3).setOnClickListener(this);

        setSpinnerArrowColor(spnTravelingFrom);
        setSpinnerArrowColor(spnEnteringToEmirate);
        setSpinnerArrowColor(spnArrivingToPort);
        setSpinnerArrowColor(spnStayInEmirate);
        setSpinnerArrowColor(spnStayInCity);
    }

    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {
        // With no saved state, falls back to the bundle stored on the VisaApplication for this
        // step, so returning to the step restores earlier values from the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = visaApplication.getStep3Bundle();
        }

        // Adapters and listeners go in first so that the position restores below have items to
        // select.
        populateTravelingFrom(savedInstanceState);
        populateArrivingToPort(savedInstanceState);
        populateStayInEmirate(savedInstanceState);

        if (visaApplication != null && visaApplication.getDateOfArrival() != null) {
            // Mirrors the stored arrival date into the bound model as epoch milliseconds and keeps
            // the Calendar as the field's tag, which populateValues later reads back.
            travelInformation.setDateOfArrival(visaApplication.getDateOfArrival().getTime().getTime());
            Calendar calendar = visaApplication.getDateOfArrival();
            edtDateOfArrival.setTag(calendar);
            edtDateOfArrival.setText(UIHelper.getDateStr(calendar, mLocale));
        }
        if (savedInstanceState != null) {
            // Restores each chosen object to its field text and spinner tag; a missing key yields
            // null, and that field is then left as it is.
            SimpleElementValueStr travelingFrom = savedInstanceState.getParcelable("travelingFrom");
            if (travelingFrom != null) {
                edtTravelingFrom.setText(travelingFrom.getName(mLocale));
                spnTravelingFrom.setTag(travelingFrom);
            }
            SimpleElement2 arrivingPort = savedInstanceState.getParcelable("arrivingToPort");
            if (arrivingPort != null) {
                edtArrivingToPort.setText(arrivingPort.getName(mLocale));
                spnArrivingToPort.setTag(arrivingPort);
            }
            FormCities stayInEmirate = savedInstanceState.getParcelable("stayInEmirate");
            if (stayInEmirate != null) {
                edtStayInEmirate.setText(stayInEmirate.getName(mLocale));
                spnStayInEmirate.setTag(stayInEmirate);
            }

            SimpleElement2 stayInCity = savedInstanceState.getParcelable("stayInCity");
            if (stayInCity != null) {
                edtStayInCity.setText(stayInCity.getName(mLocale));
                spnStayInCity.setTag(stayInCity);
            }

            // Positions default to 0, the prompt entry; a saved position at or beyond the
            // spinner's current count, for example 4 when the spinner now holds 3 entries, is
            // skipped rather than selected.
            int pos = savedInstanceState.getInt("travelingFromPos", 0);
            if (pos < spnTravelingFrom.getCount())
                spnTravelingFrom.setSelection(pos);

            int arrivingToPortPos = savedInstanceState.getInt("arrivingToPortPos", 0);
            if (arrivingToPortPos < spnArrivingToPort.getCount())
                spnArrivingToPort.setSelection(arrivingToPortPos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        FragmentCreateVisaStep3Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_visa_step3, container, false);
        mainView = binding.getRoot();
        // Created fresh on each view creation and handed to the binding below.
        travelInformation = new TravelInformation();

        // Forces right-to-left layout when the inflater's context calls for it.
        if (Utils.isRTL(inflater.getContext())) {
            mainView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        initialiseViews(savedInstanceState);

        // Records a custom analytics event each time this step's view is built.
        Answers.getInstance().logCustom(new CustomEvent("Visa step 3 : Travel information"));
        binding.setTravelInformation(travelInformation);

        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onAttach has set mListener; populateFields and every populate method
        // depend on visaApplication being set here.
        visaApplication = mListener.getVisaApplication();
        populateFields(savedInstanceState);
    }

    void populateTravelingFrom(@Nullable Bundle savedInstanceState) {
        List<SimpleElementValueStr> travelingFromList = visaApplication.getTravelingFromList();
        if (travelingFromList != null) {
            // Builds the rows by hand: index 0 is a prompt with a null object, and list item i
            // sits at position i + 1, so the capacity is the list size plus one.
            ArrayList<Map<String, Object>> data = new ArrayList<>(travelingFromList.size() + 1);
            // Spinner labels use the locale named in the app's string resources, while the field
            // text set on selection uses mLocale.
            Locale locale = new Locale(getString(R.string.appLocale));
            Map<String, Object> m = new HashMap<>();
            m.put("text", getString(R.string.create_gcc_visa_travel_spn_default));
            m.put("object", null);
            data.add(m);
            for (int i = 0; i < travelingFromList.size(); i++) {
                m = new HashMap<>();
                m.put("text", Utils.capsWords(travelingFromList.get(i).getName().get(locale)));
                m.put("object", travelingFromList.get(i));
                data.add(m);
            }
            MySpinnerAdapter adapter = new MySpinnerAdapter(activity, data, android.R.layout.simple_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1});
            spnTravelingFrom.setAdapter(adapter);

            spnTravelingFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Choosing the prompt row yields a null object, which clears the field text
                    // and stores null in the application.
                    SimpleElementValueStr formPortEmirate = (SimpleElementValueStr) ((HashMap) adapterView.getItemAtPosition(i)).get("object");
                    spnTravelingFrom.setTag(formPortEmirate);
                    if (formPortEmirate != null) {
                        tilTravelingFrom.setError("");
                        edtTravelingFrom.setText(formPortEmirate.getName().get(mLocale));
                    } else {
                        edtTravelingFrom.setText("");
                    }
                    visaApplication.setTravelingFrom(formPortEmirate);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // With exactly one choice, position 1 is selected at once, so the user need not pick
            // it.
            if (travelingFromList.size() == 1)
                spnTravelingFrom.setSelection(1);
        }
    }

    void populateArrivingToPort(Bundle savedInstanceState) {
        List<FormPortEmirate> arrivingToEmirate = visaApplication.getArrivingToEmirateList();
        if (arrivingToEmirate != null) {
            // Only the first emirate's port list is offered; a non-null but empty list would make
            // get(0) throw.
            List<SimpleElement2> arrivingToPort = arrivingToEmirate.get(0).getPortList();
            UIHelper.populateSpinner(spnArrivingToPort, getString(R.string.create_gcc_visa_travel_spn_arriving_to), arrivingToPort, new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    SimpleElement2 arrivingToPort = (SimpleElement2) ((HashMap) adapterView.getItemAtPosition(i)).get("object");
                    spnArrivingToPort.setTag(arrivingToPort);
                    if (arrivingToPort != null) {
                        tilArrivingToPort.setError("");
                        edtArrivingToPort.setText(arrivingToPort.getName().get(mLocale));
                    } else {
                        edtArrivingToPort.setText("");
                    }
                    visaApplication.setArrivingToPort(arrivingToPort);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            }, activity);
        }
    }

    void populateStayInEmirate(@Nullable Bundle savedInstanceState) {
        List<FormCities> arrivingToEmirate = visaApplication.getStayInEmirateList();
        if (arrivingToEmirate != null) {
            UIHelper.populateSpinner(spnStayInEmirate, getString(R.string.create_gcc_visa_travel_spn_stay_in_emirate), arrivingToEmirate, new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each emirate choice, including the prompt with its null object, rebuilds the
                    // city spinner from that emirate's cities and enables it.
                    FormCities formPortEmirate = (FormCities) ((HashMap) adapterView.getItemAtPosition(i)).get("object");
                    populateStayInCity(formPortEmirate, savedInstanceState);
                    spnStayInEmirate.setTag(formPortEmirate);
                    spnStayInCity.setEnabled(true);
                    if (formPortEmirate != null) {
                        tilStayInEmirate.setError(null);
                        edtStayInEmirate.setText(formPortEmirate.getName().get(mLocale));
                    } else {
                        edtStayInEmirate.setText("");
                    }
                    visaApplication.setStayInEmirate(formPortEmirate);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            }, activity);

            // Restores the emirate position after the adapter is in place; the selection listener
            // then rebuilds the city spinner, passing it the same bundle.
            if (savedInstanceState != null) {
                int pos1 = savedInstanceState.getInt("stayInEmiratePos", 0);
                Log.v("Step3","populateStayInEmirate stayInEmiratePos: " + pos1);
                Log.v("Step3","populateStayInEmirate spnStayInEmirate.getCount(): " + spnStayInEmirate.getCount());

                if (pos1 < spnStayInEmirate.getCount())
                    spnStayInEmirate.setSelection(pos1);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the emirate position and the arrival date are written here; keys such as
        // travelingFromPos or stayInCityPos are absent from this bundle, so on restore getInt
        // returns 0 and getParcelable returns null for them.
        int stayInEmiratePos = spnStayInEmirate.getSelectedItemPosition();
        outState.putInt("stayInEmiratePos", stayInEmiratePos);
        if (edtDateOfArrival.getTag() != null)
            outState.putLong("dateOfArrival", ((Calendar) edtDateOfArrival.getTag()).getTimeInMillis());
        super.onSaveInstanceState(outState);
    }

    void populateStayInCity(FormCities formPortEmirate, Bundle savedInstanceState) {
        // A null emirate, as from the prompt row, leaves the city list null, so the spinner is
        // populated from no cities.
        List<SimpleElement2> arrivingToPort = null;
        if (formPortEmirate != null)
            arrivingToPort = formPortEmirate.getCities();
        UIHelper.populateSpinner(spnStayInCity, getString(R.string.create_gcc_visa_travel_spn_city), arrivingToPort, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SimpleElement2 stayInCity = (SimpleElement2) ((HashMap) adapterView.getItemAtPosition(i)).get("object");
                spnStayInCity.setTag(stayInCity);
                if (stayInCity != null) {
                    tilStayInCity.setError("");
                    edtStayInCity.setText(stayInCity.getName().get(mLocale));
                } else {
                    edtStayInCity.setText("");
                }
                visaApplication.setStayInCity(stayInCity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        }, activity);

        // A nonzero saved city position is used directly when in range; position 0 means the
        // bundle named no city, so the city already stored in the application is searched for by
        // code instead.
        if (savedInstanceState != null) {
            int pos1 = savedInstanceState.getInt("stayInCityPos", 0);
            Log.v("Step3Fragment", "populateStayInCity StayInCityPos: " + pos1);
            Log.v("Step3Fragment", "populateStayInCity StayInCity.getCount(): " + spnStayInCity.getCount());
            if (pos1 == 0) {
                // No saved position: select the city stored in the application, if any
                if(arrivingToPort != null && visaApplication != null && visaApplication.getStayInCity() != null){
                    // The match is offset by one for the prompt row: with cities of codes 5 and 7
                    // and a stored code of 7, i is 1 and position 2 is selected, provided the
                    // spinner holds at least three entries.
                    for(int i = 0 ; i < arrivingToPort.size(); i++){
                        if(arrivingToPort.get(i).getCode() == visaApplication.getStayInCity().getCode()) {
                            if(i+1 < spnStayInCity.getCount())
                                spnStayInCity.setSelection(i + 1);
                            break;
                        }
                    }
                }
            }
            else if (pos1 < spnStayInCity.getCount())
                spnStayInCity.setSelection(pos1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at once with a
        // RuntimeException.
        if (context instanceof Step2FormFragment.OnFragmentInteractionListener) {
            mListener = (Step2FormFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " +
                    "OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it is no longer attached to.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtDateOfArrival:
                // Opens the date picker on the field, passing the current time less one second and
                // 0L as its bounds.
                UIHelper.showDatePickerView(edtDateOfArrival, activity, System.currentTimeMillis() - 1000L, 0L, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // The chosen day takes the current time of day, since only year, month and
                        // day are set on a fresh Calendar; any result earlier than the moment of
                        // the check is rejected.
                        Calendar selectedCal = Calendar.getInstance();
                        selectedCal.set(year, monthOfYear, dayOfMonth);
                        Calendar curCal = Calendar.getInstance();
                        if (selectedCal.getTime().before(curCal.getTime())) {
                            edtDateOfArrival.setText("");
                            edtDateOfArrival.setTag(null);
                            tilDateOfArrival.setError(getString(R.string.create_gcc_visa_travel_edt_arrival_validation));
                            // A rejected date clears the field, its tag and the stored date, so
                            // isValid later reports the date as missing.
                            selectedCal = null;
                        }
                        visaApplication.setDateOfArrival(selectedCal);
                    }
                });
                break;
            case R.id.btnPrev3:
                // Back and Next both report through onClickNext with the button id, letting the
                // host tell the direction apart; Back neither validates nor saves.
                mListener.onClickNext(v.getId());
                break;
            case R.id.btnNext3:
                // Values are copied into the application only after every field passes validation.
                if (isValid()) {
                    populateValues();
                    mListener.onClickNext(v.getId());
                }
                break;
        }
    }

    @Override
    boolean isValid(){
        // Each check either sets or clears its field's error, so stale errors vanish on a later
        // pass.
        View focusView = null;
        boolean isValid = true;
        // Checks run from the last field to the first, and each failure overwrites focusView, so
        // focus lands on the failing field checked last; a missing traveling-from choice therefore
        // takes focus over all others.
        if(edtStayInCity.getText().toString().isEmpty()){
            tilStayInCity.setError(getString(R.string.field_required));
            focusView = tilStayInCity;
            isValid = false;
        }
        else
            tilStayInCity.setError(null);
        if(edtStayInEmirate.getText().toString().isEmpty()){
            tilStayInEmirate.setError(getString(R.string.field_required));
            focusView = tilStayInEmirate;
            isValid = false;
        }
        else
            tilStayInEmirate.setError(null);
        if(edtArrivingToPort.getText().toString().isEmpty()){
            tilArrivingToPort.setError(getString(R.string.field_required));
            // The port check focuses the spinner rather than its text layout, unlike the other
            // failing checks.
            focusView = spnArrivingToPort;
            isValid = false;
        }
        else
            tilArrivingToPort.setError(null);
        // Date validity comes only from the field text, which onDateSet empties for a rejected
        // date.
        if(edtDateOfArrival.getText().toString().isEmpty()){
            tilDateOfArrival.setError(getString(R.string.create_gcc_visa_personal_date_validation));
            focusView = edtDateOfArrival;
            isValid = false;
        }
        else
            tilDateOfArrival.setError(null);
        if(edtTravelingFrom.getText().toString().isEmpty()){
            tilTravelingFrom.setError(getString(R.string.field_required));
            focusView = tilTravelingFrom;
            isValid = false;
        }
        else
            tilTravelingFrom.setError(null);

        focusOnView(focusView);
        return isValid;
    }

    @Override
    void populateValues(){
        // Tags hold whatever the spinners last selected or the restore set; a prompt selection
        // leaves null, and that null is written to the application as is.
        SimpleElementValueStr travledingFrom = (SimpleElementValueStr) spnTravelingFrom.getTag();
        Calendar dateOfArrival = (Calendar) edtDateOfArrival.getTag();
        SimpleElement2 arrivingToPort = (SimpleElement2) spnArrivingToPort.getTag();
        FormCities stayInEmirate = (FormCities) spnStayInEmirate.getTag();
        SimpleElement2 stayInCity = (SimpleElement2)spnStayInCity.getTag();
        visaApplication.setTravelingFrom(travledingFrom);
        visaApplication.setDateOfArrival(dateOfArrival);
        visaApplication.setArrivingToPort(arrivingToPort);
        visaApplication.setStayInEmirate(stayInEmirate);
        visaApplication.setStayInCity(stayInCity);
    }

}
