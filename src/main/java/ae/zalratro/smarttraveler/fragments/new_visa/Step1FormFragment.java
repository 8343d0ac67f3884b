/*
 * Drives one step of a visa form that collects the visa type, sponsor type, relationship, sponsor
 * nationality, full name and address. Views are bound in onCreateView, and the shared
 * VisaApplication comes from the host listener in onActivityCreated; only after that are the
 * spinners filled, because filling them reads that application's lists. Choosing a visa type
 * refills the sponsor type spinner, and choosing a sponsor type refills the relationship spinner
 * and shows or hides the relationship and nationality rows, so a saved bundle is replayed down
 * this chain. Each spinner choice is mirrored into an edit text that isValid checks, and
 * populateValues copies the form into the sponsor and the application before the host moves on.
 */
package ae.zalratro.smarttraveler.fragments.new_visa;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.adapters.MySpinnerAdapter;
import ae.zalratro.smarttraveler.classes.ApplicationSponsor;
import ae.zalratro.smarttraveler.classes.VisaApplication;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep1Binding;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.FormSponsorRelation;
import ae.zalratro.smarttraveler.models.SimpleElement;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.utils.UIHelper;
import ae.zalratro.smarttraveler.utils.Utils;
import ae.zalratro.smarttraveler.utils.country_selector.ChooseCountryActivity;
import ae.zalratro.smarttraveler.utils.country_selector.CountryTextView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Use the {@link Step2FormFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Step1FormFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class Step1FormFragment extends StepFormFragment implements View.OnClickListener {

    private static final String VISA_TYPE = "visa_type";
    private static final String SPONSOR_INFORMATION = "sponsor_information";
    TextInputLayout tilVisaType;
    TextInputLayout tilSponsorType;
    TextInputLayout tilRelationship;
    TextInputLayout tilSponsorNationality;
    TextInputLayout tilSponsorFullName;
    TextInputLayout tilSponsorAddress;
    /**
     * Each edtX field mirrors the text of the matching spinner's choice, so validation can check
     * text instead of spinner positions.
     */
    EditText edtVisaType;
    EditText edtSponsorType;
    EditText edtSponsorFullName;
    EditText edtRelationship;
    EditText edtSponsorAddress;
    Spinner spnVisaType;
    Spinner spnSponsorType;
    Spinner spnRelationship;
    View rlRelationship;
    /**
     * Its tag holds the chosen Country; onSaveInstanceState, the sponsor type listener and
     * populateValues all read that tag.
     */
    CountryTextView txvSponsorNationality;
    VisaApplication visaApplication;
    /**
     * Created fresh in onCreateView and bound to the layout, then handed to visaApplication in
     * onActivityCreated, so both refer to the same sponsor object.
     */
    ApplicationSponsor applicationSponsor;

    /**
     * Set in onAttach and cleared in onDetach; it supplies the shared VisaApplication and receives
     * the next-step click.
     */
    Step2FormFragment.OnFragmentInteractionListener mListener;

    public Step1FormFragment() {
        // Required empty public constructor
    }

    public static Fragment getInstance(SimpleElement visaType, ApplicationSponsor applicationSponsor) {
        Step1FormFragment fragment = new Step1FormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void initialiseViews(Bundle savedInstanceState) {
        // The step format string gets the arguments 1 and 7. From Android N onward the flagged
        // overload of Html.fromHtml is used, and the one-argument form on older releases.
        final TextView txtStep = mainView.findViewById(R.id.txtStep);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 1, 7), 0));
        } else {
            txtStep.setText(Html.fromHtml(String.format(mLocale, getString(R.string.create_gcc_visa_txt_step), 1, 7)));
        }

        scrollView = mainView.findViewById(R.id.scroll);
        spnVisaType = mainView.findViewById(R.id.spnVisaType);
        tilVisaType = mainView.findViewById(R.id.tilVisaType);
        edtVisaType = mainView.findViewById(R.id.edtVisaType);
        spnSponsorType = mainView.findViewById(R.id.spnSponsorType);
        tilSponsorType = mainView.findViewById(R.id.tilSponsorType);
        edtSponsorType = mainView.findViewById(R.id.edtSponsorType);
        spnRelationship = mainView.findViewById(R.id.spnRelationship);
        tilRelationship = mainView.findViewById(R.id.tilRelationship);
        edtRelationship = mainView.findViewById(R.id.edtRelationship);
        rlRelationship = mainView.findViewById(R.id.rlRelationship);
        txvSponsorNationality = mainView.findViewById(R.id.txvSponsorNationality);
        tilSponsorNationality = mainView.findViewById(R.id.tilSponsorNationality);
        edtSponsorFullName = mainView.findViewById(R.id.edtSponsorFullName);
        tilSponsorFullName = mainView.findViewById(R.id.tilSponsorFullName);
        edtSponsorAddress = mainView.findViewById(R.id.edtSponsorAddress);
        tilSponsorAddress = mainView.findViewById(R.id.tilSponsorAddress);
        // Both the next button and the nationality view go through onClick, which tells them apart
        // by view id.
        mainView.findViewById(R.id.btnNext1).setOnClickListener(this);
        txvSponsorNationality.setOnClickListener(this);

        setSpinnerArrowColor(spnVisaType);
        setSpinnerArrowColor(spnSponsorType);
        setSpinnerArrowColor(spnRelationship);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only spinner positions are saved, not the selected objects, so a restore works only if
        // the same lists are rebuilt in the same order before the positions are applied.
        int visaTypePos = spnVisaType.getSelectedItemPosition();
        int sponsorTypePos = spnSponsorType.getSelectedItemPosition();
        int sponsorRelationPos = spnRelationship.getSelectedItemPosition();
        // When the tag holds no Country, 0 is stored; populateFields later passes it to setCountry
        // without any special case.
        long sponsorNationalityCode = 0;
        if (txvSponsorNationality.getTag() != null && txvSponsorNationality.getTag() instanceof Country) {
            Country country = (Country) txvSponsorNationality.getTag();
            sponsorNationalityCode = country.getCode();
        }
        String sponsorFullName = edtSponsorFullName.getText().toString();
        String sponsorAddress = edtSponsorAddress.getText().toString();

        outState.putInt("visaTypePos", visaTypePos);
        outState.putInt("sponsorTypePos", sponsorTypePos);
        outState.putInt("sponsorRelationPos", sponsorRelationPos);
        outState.putLong("sponsorNationalityCode", sponsorNationalityCode);
        outState.putString("sponsorFullName", sponsorFullName);
        outState.putString("sponsorAddress", sponsorAddress);

        super.onSaveInstanceState(outState);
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
            Bundle args = new Bundle();
        }
        Log.v("Step1", "onCreate savedInstanceState==null: "+(savedInstanceState==null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 pairs this handler with the startActivityForResult call in onClick; a
        // cancelled picker (any non-OK result) leaves the current nationality as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6:
                    // The picker returns the chosen country as a parcelable extra under
                    // "country_item"; it is written to the view, the sponsor and the error state
                    // together so they stay in step.
                    Country country = data.getExtras().getParcelable("country_item");
                    txvSponsorNationality.setCountry(country);
                    tilSponsorNationality.setError(null);
                    applicationSponsor.setNationality(country);
                    Log.v("Step1", "bundle country: " + country.toString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("Step1", "onCreateView savedInstanceState==null: "+(savedInstanceState==null));
        // applicationSponsor must exist before binding.setSponsor and before any listener fires,
        // since the spinner listeners write into it.
        FragmentCreateVisaStep1Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_visa_step1, container, false);
        applicationSponsor = new ApplicationSponsor();
        mainView = binding.getRoot();
        // On right-to-left locales the root is forced to layout direction 1, which is
        // View.LAYOUT_DIRECTION_RTL.
        if (Utils.isRTL(inflater.getContext()))
            mainView.setLayoutDirection(1);
        initialiseViews(savedInstanceState);

        Answers.getInstance().logCustom(new CustomEvent("Visa step 1 : Sponsor information"));
        binding.setSponsor(applicationSponsor);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListener was set in onAttach, and populateFields needs visaApplication, so this
        // assignment has to come before it.
        visaApplication = mListener.getVisaApplication();
        // After a configuration change the saved state is used; on a first creation the
        // application's own step-1 bundle is used instead. That bundle may be null, in which case
        // only the visa type spinner is filled.
        populateFields(savedInstanceState == null ? visaApplication.getStep1Bundle() : savedInstanceState);
        visaApplication.setSponsorInformation(applicationSponsor);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("Step1", "onViewStateRestored savedInstanceState == null: "+(savedInstanceState == null));
    }

    @Override
    public void populateFields(@Nullable Bundle savedInstanceState) {
        populateVisaType(savedInstanceState);
        if (savedInstanceState != null) {
            SimpleElement visaType = savedInstanceState.getParcelable("visaType");
            int visaTypePos = savedInstanceState.getInt("visaTypePos", 0);
            int sponsorTypePos = savedInstanceState.getInt("sponsorTypePos", 0);
            int sponsorRelationPos = savedInstanceState.getInt("sponsorRelationPos", 0);
            long sponsorNationalityCode = savedInstanceState.getLong("sponsorNationalityCode", 0);
            String sponsorFullName = savedInstanceState.getString("sponsorFullName", "");
            String sponsorAddress = savedInstanceState.getString("sponsorAddress", "");
            Log.v("Step1", "visaTypePos: "+visaTypePos);
            Log.v("Step1", "sponsorTypePos: "+sponsorTypePos);
            Log.v("Step1", "sponsorRelationPos: "+sponsorRelationPos);
            Log.v("Step1", "sponsorNationalityCode: "+sponsorNationalityCode);
            Log.v("Step1", "sponsorFullName: "+sponsorFullName);
            Log.v("Step1", "sponsorAddress: "+sponsorAddress);
            spnVisaType.setSelection(visaTypePos);
            // Called with the raw saved code; when no country was saved this is the 0 written by
            // onSaveInstanceState.
            txvSponsorNationality.setCountry(sponsorNationalityCode);
            edtSponsorFullName.setText(sponsorFullName);
            edtSponsorAddress.setText(sponsorAddress);
        }
    }

    private void selectRelationship(FormSponsorRelation sponsorType) {
        int pos = 0;
        for (int i = 0; i < sponsorType.getRelationshipList().size(); i++) {
            if (visaApplication.getSponsorRelation().getCode() == sponsorType.getRelationshipList().get(i).getCode()) {
                pos = i + 1;
                break;
            }
        }
        spnRelationship.setSelection(pos);
    }

    /**
     * Position 0 of the adapter is a hint row whose object is null, so spinner position i maps to
     * visaTypes index i - 1; with two visa types the adapter holds three rows. The bundle is kept
     * by the listener, so every later selection, user-made ones too, replays the saved sponsor
     * positions.
     */
    void populateVisaType(final Bundle savedInstanceState) {
        List<SimpleElement> visaTypes = visaApplication.getVisaTypes();
        ArrayList<Map<String, Object>> data = new ArrayList<>(visaTypes.size() + 1);
        Map<String, Object> hintItem = new HashMap<>();
        hintItem.put("text", getString(R.string.create_gcc_visa_home_country_snr_visa_type));
        hintItem.put("object", null);
        data.add(hintItem);
        for (int i = 0; i < visaTypes.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("text", visaTypes.get(i).get(mLocale));
            item.put("object", visaTypes.get(i));
            data.add(item);
        }
        MySpinnerAdapter adapter = new MySpinnerAdapter(activity, data, android.R.layout.simple_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1});
        spnVisaType.setAdapter(adapter);
        spnVisaType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                Log.v("Step1", "spnVisaType onItemSelected i: " + i);
                // Each adapter row is a map with "text" for display and "object" for the model; on
                // the hint row this gives null.
                SimpleElement visaType = (SimpleElement) ((HashMap<?, ?>) parent.getItemAtPosition(i)).get("object");
                spnVisaType.setTag(visaType);
                visaApplication.setVisaType(visaType);
                // Runs for the hint row as well; with a null visa type the full sponsor type list
                // is loaded and the relationship spinner is reset.
                populateSponsorType(visaType, savedInstanceState);

                if (i != 0) {
                    // The mirror text is filled only for a real choice, so choosing the hint
                    // leaves it empty and isValid reports the visa type as missing.
                    edtVisaType.setText(visaType.getName(mLocale));
                    tilVisaType.setError(null);
                } else {
                    edtVisaType.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    private void populateSponsorType(SimpleElement visaType, final Bundle savedInstanceState) {
        // A visa type with id 48 offers just one sponsor type, the application's accompany
        // relation. Every other visa type, including null, gets the full list, and the
        // relationship spinner is also reset with a null list.
        if (visaType != null && visaType.getId() == 48) {
            List<FormSponsorRelation> sponsorTypeList = new ArrayList<>();
            sponsorTypeList.add(visaApplication.getAccompanySponsorRelation());
            populateSponsorType(sponsorTypeList, savedInstanceState);
        } else {
            populateSponsorType(visaApplication.getSponsorTypeList(), savedInstanceState);
            populateRelation(null, savedInstanceState);
        }
    }

    /**
     * UIHelper.populateSpinner builds the adapter and attaches the listener; as with the visa
     * type, the listener treats a row whose object is null as no choice.
     */
    void populateSponsorType(List<FormSponsorRelation> sponsorTypeList, final Bundle savedInstanceState) {
        UIHelper.populateSpinner(spnSponsorType, getString(R.string.create_gcc_visa_sponsor_spn_sponsor_type), sponsorTypeList, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                Log.v("Step1", "populateSponsorType spnSponsorType onItemSelected i: " + i);
                FormSponsorRelation sponsorRelation = (FormSponsorRelation) ((HashMap<?, ?>) parent.getItemAtPosition(i)).get("object");
                // A null object clears the sponsor type. It leaves the relationship spinner, its
                // visibility and the nationality as they were.
                if (sponsorRelation != null) {
                    tilSponsorType.setError(null);
                    Log.v("Step1", "populateSponsorType onItemSelected relation.size: " + sponsorRelation.getRelationshipList().size());
                    edtSponsorType.setText(sponsorRelation.getName(mLocale));
                    visaApplication.setSponsorType(sponsorRelation);
                    applicationSponsor.setType(sponsorRelation);
                    // The relationship spinner is rebuilt on every sponsor type choice, and the
                    // same bundle is passed, so a saved relationship position is applied again.
                    populateRelation(sponsorRelation.getRelationshipList(), savedInstanceState);
                    // For sponsor type code 1, the first relationship in the list is used without
                    // asking, and both rows are hidden; isValid then skips the relationship and
                    // nationality checks because they are not VISIBLE. This assumes that list has
                    // at least one entry.
                    if (sponsorRelation.getCode() == 1) {
                        applicationSponsor.setRelationship(sponsorRelation.getRelationshipList().get(0));
                        rlRelationship.setVisibility(View.GONE);
                        tilSponsorNationality.setVisibility(View.GONE);
                    } else {
                        tilSponsorNationality.setVisibility(View.VISIBLE);
                        rlRelationship.setVisibility(View.VISIBLE);
                        edtRelationship.setText("");
                        // The saved nationality is restored before the check below, so it is
                        // kept only if the new type's nationality list allows it.
                        if (savedInstanceState != null) {
                            long sponsorNationalityCode = savedInstanceState.getLong("sponsorNationalityCode", 0);
                            txvSponsorNationality.setCountry(sponsorNationalityCode);
                        }
                        // A nationality is kept only when its code appears in this sponsor type's
                        // nationality list. For example, a tag with code 5 against a list holding
                        // codes 3 and 7 is cleared, so switching types cannot carry over a
                        // nationality the new type does not offer.
                        if (txvSponsorNationality.getTag() != null) {
                            boolean clearCountry = true;
                            Country nationality = (Country) txvSponsorNationality.getTag();
                            for (SimpleElement2 item:sponsorRelation.getNationalityList()) {
                                if (item.getCode() == nationality.getCode()) {
                                    clearCountry = false;
                                    break;
                                }
                            }
                            if (clearCountry)
                                txvSponsorNationality.clear();
                        }
                        // The relationship is cleared here, but populateRelation above may already
                        // have chosen a saved position, and its listener runs when that selection
                        // is delivered.
                        applicationSponsor.setRelationship(null);
                    }
                } else {
                    applicationSponsor.setType(null);
                    edtSponsorType.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, activity);
        if (savedInstanceState != null) {
            int sponsorTypePos = savedInstanceState.getInt("sponsorTypePos", 0);
            Log.v("Step1Fragment", "populateSponsorType sponsorTypePos: " + sponsorTypePos);
            Log.v("Step1Fragment", "populateSponsorType spnSponsorType.getCount(): " + spnSponsorType.getCount());

            // A saved position is applied only when it is below the current count. A position
            // saved with the full list, such as 3, is ignored once the id-48 case has shrunk the
            // list, which stops setSelection from getting an index out of range.
            if (sponsorTypePos < spnSponsorType.getCount())
                spnSponsorType.setSelection(sponsorTypePos);
        }
    }

    /**
     * A null list is passed when the visa type changes, which resets the spinner until a sponsor
     * type fills it again.
     */
    void populateRelation(List<SimpleElement2> relationshipList, final Bundle savedInstanceState) {
        UIHelper.populateSpinner(spnRelationship, getString(R.string.create_gcc_visa_sponsor_spn_relationship), relationshipList, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                Log.v("Step1", "spnRelationship onItemSelected i: " + i);
                SimpleElement2 relationship = (SimpleElement2) ((HashMap<?, ?>) parent.getItemAtPosition(i)).get("object");
                // Position 0 is the hint row: it clears the mirror text, the tag and the sponsor's
                // relationship, so isValid flags the relationship if its row is visible.
                if (i == 0) {
                    edtRelationship.setText("");
                    spnRelationship.setTag(null);
                    applicationSponsor.setRelationship(null);
                } else {
                    edtRelationship.setText(relationship.getName(mLocale));
                    spnRelationship.setTag(relationship);
                    applicationSponsor.setRelationship(relationship);
                    tilRelationship.setError(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, activity);
        if (savedInstanceState != null) {
            int sponsorRelationPos = savedInstanceState.getInt("sponsorRelationPos", 0);
            Log.v("Step1Fragment", "populateRelation sponsorRelationPos: " + sponsorRelationPos);
            Log.v("Step1Fragment", "populateRelation spnRelationship.getCount(): " + spnRelationship.getCount());

            // As with sponsor types, a saved position is applied only when it lies within the
            // rebuilt list.
            if (sponsorRelationPos < spnRelationship.getCount())
                spnRelationship.setSelection(sponsorRelationPos);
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
        // The host must implement Step2FormFragment.OnFragmentInteractionListener; any other
        // context fails at once here rather than later with a null listener.
        if (context instanceof Step2FormFragment.OnFragmentInteractionListener) {
            mListener = (Step2FormFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txvSponsorNationality:
                // The picker opens only after a sponsor type is chosen. For sponsor type code 2 it
                // gets that type's nationality list under "countries"; for other types no list is
                // passed.
                if (applicationSponsor.getType() != null) {
                    FormSponsorRelation sponsorType = applicationSponsor.getType();
                    Intent intent = new Intent(activity, ChooseCountryActivity.class);
                    if (sponsorType.getCode() == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("countries", new ArrayList<Parcelable>(sponsorType.getNationalityList()));
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, 6);
                }
                break;
            case R.id.btnNext1:
                // Values are copied into the model only when every check passes, and only then is
                // the host told to move to the next step.
                if (isValid()) {
                    populateValues();
                    mListener.onClickNext(v.getId());
                }
                break;
        }
    }

    @Override
    boolean isValid() {
        boolean isValid = true;
        View focusView = null;

        if (edtSponsorAddress.getText().toString().isEmpty()) {
            tilSponsorAddress.setError(getString(R.string.field_required));
            focusView = edtSponsorAddress;
            isValid = false;
        } else {
            tilSponsorAddress.setError(null);
        }

        if (edtSponsorFullName.getText().toString().isEmpty()) {
            tilSponsorFullName.setError(getString(R.string.field_required));
            focusView = edtSponsorFullName;
            isValid = false;
        } else {
            // A non-empty name must match the whole of Utils.getNameRegex, since Pattern.matches
            // needs the entire string to match.
            String edtStr = edtSponsorFullName.getText().toString();
            String regex = Utils.getNameRegex();
            if (!Pattern.matches(regex, edtStr)) {
                tilSponsorFullName.setError(getString(R.string.field_invalid));
                focusView = edtSponsorFullName;
                isValid = false;
            } else {
                tilSponsorFullName.setError(null);
            }
        }

        // A hidden nationality row (sponsor type code 1) is never required, and its error is
        // cleared.
        if (tilSponsorNationality.getVisibility() == View.VISIBLE && txvSponsorNationality.getText().toString().isEmpty()) {
            tilSponsorNationality.setError(getString(R.string.field_required));
            focusView = txvSponsorNationality;
            isValid = false;
        } else {
            tilSponsorNationality.setError(null);
        }

        if (rlRelationship.getVisibility() == View.VISIBLE && edtRelationship.getText().toString().isEmpty()) {
            tilRelationship.setError(getString(R.string.field_required));
            // Focus goes to the spinner rather than the mirror edit text, because the spinner is
            // what the user changes.
            focusView = spnRelationship;
            isValid = false;
        } else {
            tilRelationship.setError(null);
        }

        if (edtSponsorType.getText().toString().isEmpty()) {
            tilSponsorType.setError(getString(R.string.field_required));
            focusView = spnSponsorType;
            isValid = false;
        } else {
            tilSponsorType.setError(null);
        }

        if (edtVisaType.getText().toString().isEmpty()) {
            tilVisaType.setError(getString(R.string.field_required));
            focusView = spnVisaType;
            isValid = false;
        } else {
            tilVisaType.setError(null);
        }

        focusOnView(focusView);
        return isValid;
    }

    @Override
    void populateValues() {
        SimpleElement visaType = (SimpleElement) spnVisaType.getTag();
        String sponsorFullName = edtSponsorFullName.getText().toString();
        String sponsorAddress = edtSponsorAddress.getText().toString();
        applicationSponsor.setName(sponsorFullName);
        applicationSponsor.setAddress(sponsorAddress);
        Object nationalityTag = txvSponsorNationality.getTag();
        applicationSponsor.setNationality(nationalityTag instanceof Country ? (Country) nationalityTag : null);
        visaApplication.setVisaType(visaType);
        visaApplication.setSponsorType(applicationSponsor.getType());
        visaApplication.setSponsorRelation(applicationSponsor.getRelationship());
        visaApplication.setSponsorNationality(applicationSponsor.getNationality());
        visaApplication.setSponsorFullName(applicationSponsor.getName());
        visaApplication.setSponsorAddress(applicationSponsor.getAddress());
    }
}
