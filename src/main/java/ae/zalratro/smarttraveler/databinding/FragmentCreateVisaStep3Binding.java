/*
 * Binds the third step of the visa form layout to a TravelInformation object, though only the
 * traveling-from and date-of-arrival edit texts get data from it. The constructor maps the
 * inflated view tree into a slot array, casts each slot into a typed view field, then calls
 * invalidateAll so that a first binding pass is queued. setTravelInformation stores the object,
 * sets a dirty bit and requests a rebind. executeBindings later reads and clears the dirty bits
 * under the lock, then writes the text and a Calendar tag into the two edit texts. The static
 * inflate and bind methods create instances, and bind rejects a view whose tag does not name this
 * layout.
 */
package ae.zalratro.smarttraveler.databinding;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.TravelInformation;
import ae.zalratro.smarttraveler.models.SimpleElementValueStr;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class FragmentCreateVisaStep3Binding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, covering slots 3 to 22; slots 0 to 2
     * are not in this map, and those three views have their tags cleared in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.llTitle, 3);
        sViewsWithIds.put(R.id.txtStepTitle, 4);
        sViewsWithIds.put(R.id.txtStep, 5);
        sViewsWithIds.put(R.id.tilTravelingFrom, 6);
        sViewsWithIds.put(R.id.spnTravelingFrom, 7);
        sViewsWithIds.put(R.id.tilDateOfArrival, 8);
        sViewsWithIds.put(R.id.tilEnteringToEmirate, 9);
        sViewsWithIds.put(R.id.edtEnteringToEmirate, 10);
        sViewsWithIds.put(R.id.spnEnteringToEmirate, 11);
        sViewsWithIds.put(R.id.tilArrivingToPort, 12);
        sViewsWithIds.put(R.id.edtArrivingToPort, 13);
        sViewsWithIds.put(R.id.spnArrivingToPort, 14);
        sViewsWithIds.put(R.id.tilStayInEmirate, 15);
        sViewsWithIds.put(R.id.edtStayInEmirate, 16);
        sViewsWithIds.put(R.id.spnStayInEmirate, 17);
        sViewsWithIds.put(R.id.tilStayInCity, 18);
        sViewsWithIds.put(R.id.edtStayInCity, 19);
        sViewsWithIds.put(R.id.spnStayInCity, 20);
        sViewsWithIds.put(R.id.btnPrev3, 21);
        sViewsWithIds.put(R.id.btnNext3, 22);
    }
    @NonNull
    public final Button btnNext3;
    @NonNull
    public final Button btnPrev3;
    @NonNull
    public final EditText edtArrivingToPort;
    @NonNull
    public final EditText edtDateOfArrival;
    @NonNull
    public final EditText edtEnteringToEmirate;
    @NonNull
    public final EditText edtStayInCity;
    @NonNull
    public final EditText edtStayInEmirate;
    @NonNull
    public final EditText edtTravelingFrom;
    @NonNull
    public final LinearLayout llTitle;
    @NonNull
    public final NestedScrollView scroll;
    @NonNull
    public final Spinner spnArrivingToPort;
    @NonNull
    public final Spinner spnEnteringToEmirate;
    @NonNull
    public final Spinner spnStayInCity;
    @NonNull
    public final Spinner spnStayInEmirate;
    @NonNull
    public final Spinner spnTravelingFrom;
    @NonNull
    public final TextInputLayout tilArrivingToPort;
    @NonNull
    public final TextInputLayout tilDateOfArrival;
    @NonNull
    public final TextInputLayout tilEnteringToEmirate;
    @NonNull
    public final TextInputLayout tilStayInCity;
    @NonNull
    public final TextInputLayout tilStayInEmirate;
    @NonNull
    public final TextInputLayout tilTravelingFrom;
    @NonNull
    public final TextView txtStep;
    @NonNull
    public final TextView txtStepTitle;
    /**
     * Bit 0 marks a new TravelInformation and bit 1 is set by invalidateAll; the starting value of
     * -1 sets every bit, so the instance begins with pending bindings; all access is under
     * synchronized (this).
     */
    private long mDirtyFlags = -1;
    @Nullable
    private TravelInformation mTravelInformation;

    public FragmentCreateVisaStep3Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 23 is the slot count, one past the highest index 22 used in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.btnNext3 = (Button) bindings[22];
        this.btnPrev3 = (Button) bindings[21];
        this.edtArrivingToPort = (EditText) bindings[13];
        this.edtDateOfArrival = (EditText) bindings[2];
        // The tag is cleared here because executeBindings later stores the arrival Calendar in it.
        this.edtDateOfArrival.setTag(null);
        this.edtEnteringToEmirate = (EditText) bindings[10];
        this.edtStayInCity = (EditText) bindings[19];
        this.edtStayInEmirate = (EditText) bindings[16];
        this.edtTravelingFrom = (EditText) bindings[1];
        this.edtTravelingFrom.setTag(null);
        this.llTitle = (LinearLayout) bindings[3];
        this.scroll = (NestedScrollView) bindings[0];
        this.scroll.setTag(null);
        this.spnArrivingToPort = (Spinner) bindings[14];
        this.spnEnteringToEmirate = (Spinner) bindings[11];
        this.spnStayInCity = (Spinner) bindings[20];
        this.spnStayInEmirate = (Spinner) bindings[17];
        this.spnTravelingFrom = (Spinner) bindings[7];
        this.tilArrivingToPort = (TextInputLayout) bindings[12];
        this.tilDateOfArrival = (TextInputLayout) bindings[8];
        this.tilEnteringToEmirate = (TextInputLayout) bindings[9];
        this.tilStayInCity = (TextInputLayout) bindings[18];
        this.tilStayInEmirate = (TextInputLayout) bindings[15];
        this.tilTravelingFrom = (TextInputLayout) bindings[6];
        this.txtStep = (TextView) bindings[5];
        this.txtStepTitle = (TextView) bindings[4];
        setRootTag(root);
        // Queues a first pass even if no TravelInformation is ever set, and that pass writes null
        // text to both bound fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 1 alone is enough because executeBindings tests both
            // bits together with 0x3.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 42 is accepted and routed to setTravelInformation; any other id returns false
        // and leaves the binding untouched.
        switch (variableId) {
            case 42:
                setTravelInformation((TravelInformation) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setTravelInformation(@Nullable TravelInformation travelInformation) {
        // The field is written outside the lock, but executeBindings reads it only after taking
        // and clearing the flags.
        this.mTravelInformation = travelInformation;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        // Tells any callbacks registered on this binding that id 42 changed.
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Nullable
    public TravelInformation getTravelInformation() {
        return mTravelInformation;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so edits made inside an existing TravelInformation
        // do not trigger a rebind; setTravelInformation must be called again for that.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags in one locked step means a change that arrives during
            // binding sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dateOfArrivalStr = null;
        String travelingFromTravelingFrom = null;
        Calendar dateOfArrivalCal = null;
        SimpleElementValueStr travelingFrom = null;
        TravelInformation travelInformation = mTravelInformation;

        // 0x3 covers both bits, for example after invalidateAll mDirtyFlags is 2, and 2 & 3 = 2,
        // so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null TravelInformation every local stays null, so both fields are emptied
                // and the date tag becomes null.
                if (travelInformation != null) {
                    travelingFrom = travelInformation.getTravelingFrom();
                    dateOfArrivalCal = travelInformation.getDateOfArrivalCal();
                    // The date text is formatted using the locale string read from the appLocale
                    // resource.
                    dateOfArrivalStr = travelInformation.getDateOfArrivalStr(edtDateOfArrival.getResources().getString(R.string.appLocale));
                }

                // travelingFrom can be null even when travelInformation is not, and then the
                // traveling-from field gets null text.
                if (travelingFrom != null) {
                    travelingFromTravelingFrom = travelingFrom.getName(edtTravelingFrom.getResources().getString(R.string.appLocale));
                }
        }
        // Same bit test as above, so the views are written exactly when new values were read.
        if ((dirtyFlags & 0x3L) != 0) {

            // The view keeps the Calendar itself on its tag alongside the formatted text.
            edtDateOfArrival.setTag(dateOfArrivalCal);
            TextViewBindingAdapter.setText(this.edtDateOfArrival, dateOfArrivalStr);
            TextViewBindingAdapter.setText(this.edtTravelingFrom, travelingFromTravelingFrom);
        }
    }
    @NonNull
    public static FragmentCreateVisaStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateVisaStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root and returns the binding it creates for it.
        return (FragmentCreateVisaStep3Binding)DataBindingUtil.<FragmentCreateVisaStep3Binding>inflate(inflater, R.layout.fragment_create_visa_step3, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentCreateVisaStep3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateVisaStep3Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind, which checks the
        // root tag.
        return bind(inflater.inflate(R.layout.fragment_create_visa_step3, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentCreateVisaStep3Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateVisaStep3Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException when the root tag does not match, which stops this binding from
        // being attached to another layout's views.
        if (!"layout/fragment_create_visa_step3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCreateVisaStep3Binding(bindingComponent, view);
    }

    /* flag mapping
        flag 0 (0x1L): travelInformation
        flag 1 (0x2L): null
    flag mapping end*/
}
