/*
 * Binds the first visa-application step layout to one ApplicationSponsor, filling the form's views
 * with the sponsor's type, relationship, nationality, name and address. A sponsor passed to
 * setSponsor, or by id through setVariable, is registered for change notifications. Its later
 * property changes arrive through onFieldChange and onChangeSponsor, which set bits in
 * mDirtyFlags. executeBindings then takes and clears those bits and refreshes only the views whose
 * bits are set. The static inflate and bind methods build the instance from the layout, and the
 * constructor maps the views and requests a first full bind.
 */
package ae.zalratro.smarttraveler.databinding;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.ApplicationSponsor;
import ae.zalratro.smarttraveler.models.Country;
import ae.zalratro.smarttraveler.models.FormSponsorRelation;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.utils.country_selector.CountryTextView;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class FragmentCreateVisaStep1Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id, each with its slot in the array that mapBindings fills; slots 0
     * to 5 are left for the root and the views that carry bound values.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.llTitle, 6);
        sViewsWithIds.put(R.id.txtStepTitle, 7);
        sViewsWithIds.put(R.id.txtStep, 8);
        sViewsWithIds.put(R.id.tilVisaType, 9);
        sViewsWithIds.put(R.id.edtVisaType, 10);
        sViewsWithIds.put(R.id.spnVisaType, 11);
        sViewsWithIds.put(R.id.tilSponsorType, 12);
        sViewsWithIds.put(R.id.spnSponsorType, 13);
        sViewsWithIds.put(R.id.rlRelationship, 14);
        sViewsWithIds.put(R.id.tilRelationship, 15);
        sViewsWithIds.put(R.id.spnRelationship, 16);
        sViewsWithIds.put(R.id.tilSponsorNationality, 17);
        sViewsWithIds.put(R.id.tilSponsorFullName, 18);
        sViewsWithIds.put(R.id.tilSponsorAddress, 19);
        sViewsWithIds.put(R.id.btnNext1, 20);
    }

    public final Button btnNext1;
    public final TextInputEditText edtRelationship;
    public final TextInputEditText edtSponsorAddress;
    public final TextInputEditText edtSponsorFullName;
    public final TextInputEditText edtSponsorType;
    public final TextInputEditText edtVisaType;
    public final LinearLayout llTitle;
    public final RelativeLayout rlRelationship;
    public final NestedScrollView scroll;
    public final Spinner spnRelationship;
    public final Spinner spnSponsorType;
    public final Spinner spnVisaType;
    public final TextInputLayout tilRelationship;
    public final TextInputLayout tilSponsorAddress;
    public final TextInputLayout tilSponsorFullName;
    public final TextInputLayout tilSponsorNationality;
    public final TextInputLayout tilSponsorType;
    public final TextInputLayout tilVisaType;
    public final TextView txtStep;
    public final TextView txtStepTitle;
    public final CountryTextView txvSponsorNationality;
    /**
     * Current sponsor, possibly null; every bound read in executeBindings goes through this field.
     */
    private ApplicationSponsor mSponsor;
    /**
     * Pending refresh bits: 0x1 sponsor replaced, 0x2 type, 0x4 relationship, 0x8 nationality,
     * 0x10 name, 0x20 address, 0x40 full invalidation. Starting at -1 marks everything dirty until
     * the constructor's invalidateAll sets it to 0x40.
     */
    private long mDirtyFlags = -1;

    public FragmentCreateVisaStep1Binding(DataBindingComponent bindingComponent, View root) {
        // Reserves one observed slot; slot 0 is where setSponsor registers the sponsor and what
        // onFieldChange checks.
        super(bindingComponent, root, 1);
        // Fills 21 slots: 0 is the root scroll view, 1 to 5 are the views with bound values, and 6
        // to 20 are the ids listed above; the bound views have their tags reset to null once
        // mapped.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.btnNext1 = (Button) bindings[20];
        this.edtRelationship = (TextInputEditText) bindings[2];
        this.edtRelationship.setTag(null);
        this.edtSponsorAddress = (TextInputEditText) bindings[5];
        this.edtSponsorAddress.setTag(null);
        this.edtSponsorFullName = (TextInputEditText) bindings[4];
        this.edtSponsorFullName.setTag(null);
        this.edtSponsorType = (TextInputEditText) bindings[1];
        this.edtSponsorType.setTag(null);
        this.edtVisaType = (TextInputEditText) bindings[10];
        this.llTitle = (LinearLayout) bindings[6];
        this.rlRelationship = (RelativeLayout) bindings[14];
        this.scroll = (NestedScrollView) bindings[0];
        this.scroll.setTag(null);
        this.spnRelationship = (Spinner) bindings[16];
        this.spnSponsorType = (Spinner) bindings[13];
        this.spnVisaType = (Spinner) bindings[11];
        this.tilRelationship = (TextInputLayout) bindings[15];
        this.tilSponsorAddress = (TextInputLayout) bindings[19];
        this.tilSponsorFullName = (TextInputLayout) bindings[18];
        this.tilSponsorNationality = (TextInputLayout) bindings[17];
        this.tilSponsorType = (TextInputLayout) bindings[12];
        this.tilVisaType = (TextInputLayout) bindings[9];
        this.txtStep = (TextView) bindings[8];
        this.txtStepTitle = (TextView) bindings[7];
        this.txvSponsorNationality = (CountryTextView) bindings[3];
        this.txvSponsorNationality.setTag(null);
        // Marks the root as belonging to this binding; invalidateAll then requests the first bind,
        // so every view is filled from whatever sponsor is set by the time it runs.
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentCreateVisaStep1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCreateVisaStep1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent, inflation goes through DataBindingUtil, which attaches the view as
        // requested and returns the binding for this layout.
        return (FragmentCreateVisaStep1Binding) DataBindingUtil.inflate(inflater, R.layout.fragment_create_visa_step1, root, attachToRoot, bindingComponent);
    }

    public static FragmentCreateVisaStep1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCreateVisaStep1Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view is not attached here, and then validates its tag
        // through bind.
        return bind(inflater.inflate(R.layout.fragment_create_visa_step1, null, false), bindingComponent);
    }

    public static FragmentCreateVisaStep1Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCreateVisaStep1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag does not name this layout, so the index-based casts in
        // the constructor only run on the matching view tree.
        if (!"layout/fragment_create_visa_step1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCreateVisaStep1Binding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit 0x40, which every mask in executeBindings
            // includes, so the next pass refreshes all five bound views.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until an executeBindings pass clears the bits, and true again
            // after any change notification.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 41 is the only variable this binding accepts; any other id returns false and
            // leaves the binding unchanged.
            case 41:
                setSponsor((ApplicationSponsor) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setSponsor(ApplicationSponsor Sponsor) {
        // Moves the change listener from the previous sponsor to the new one in slot 0, so
        // property changes on the current sponsor mark this binding dirty.
        updateRegistration(0, Sponsor);
        this.mSponsor = Sponsor;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding's own property 41, then schedules a rebind; bit 0x1
        // matches every mask, so all views re-read, and a null sponsor clears them.
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    public ApplicationSponsor getSponsor() {
        return mSponsor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSponsor((ApplicationSponsor) object, fieldId);
        }
        return false;
    }

    // Maps a changed property id of the sponsor to its dirty flag
    private boolean onChangeSponsor(ApplicationSponsor Sponsor, int fieldId) {
        // Id 0 sets the same bit as replacing the sponsor, so all five views are re-read; each
        // other id below sets the bit of one view only.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 28) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 38) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 43) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other id leaves the flags untouched and reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sponsorRelationshipName = null;
        ApplicationSponsor sponsor = mSponsor;
        java.lang.String sponsorAddress = null;
        SimpleElement2 sponsorRelationship = null;
        java.lang.String sponsorName = null;
        FormSponsorRelation sponsorType = null;
        Country sponsorNationality = null;
        java.lang.String sponsorTypeName = null;

        // 0x7f is the union of all seven bits; when it matches nothing, no value is read and every
        // setter below is skipped as well, since each of their masks lies within it.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each view's mask is its own bit plus 0x1 and 0x40. For example, if only the
            // relationship changed, the flags are 0x4: 0x4 & 0x45 is nonzero, so the relationship
            // is read and set, while 0x4 & 0x61 is zero, so the address is left alone.
            if (((dirtyFlags & 0x61L) != 0)) {
                if (sponsor != null) {
                    // read sponsor.address
                    sponsorAddress = sponsor.getAddress();
                }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                if (sponsor != null) {
                    // read sponsor.relationship
                    sponsorRelationship = sponsor.getRelationship();
                }


                // The relationship's display name is picked by the appLocale string resource; a
                // null sponsor or relationship leaves it null, which empties the field.
                if (sponsorRelationship != null) {
                    // read sponsor.relationship.getName(@string/appLocale)
                    sponsorRelationshipName = sponsorRelationship.getName(edtRelationship.getResources().getString(R.string.appLocale));
                }
            }
            if (((dirtyFlags & 0x49L) != 0)) {
                if (sponsor != null) {
                    // read sponsor.nationality
                    sponsorNationality = sponsor.getNationality();
                }
            }
            if (((dirtyFlags & 0x51L) != 0)) {
                if (sponsor != null) {
                    // read sponsor.name
                    sponsorName = sponsor.getName();
                }
            }
            if (((dirtyFlags & 0x43L) != 0)) {

                if (sponsor != null) {
                    // read sponsor.type
                    sponsorType = sponsor.getType();
                }


                if (sponsorType != null) {
                    // read sponsor.type.getName(@string/appLocale)
                    sponsorTypeName = sponsorType.getName(edtSponsorType.getResources().getString(R.string.appLocale));
                }
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.edtRelationship, sponsorRelationshipName);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.edtSponsorAddress, sponsorAddress);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.edtSponsorFullName, sponsorName);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.edtSponsorType, sponsorTypeName);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // Nationality is handed to the country view as a Country tag, not as text.
            this.txvSponsorNationality.setTag(sponsorNationality);
        }
    }
}
