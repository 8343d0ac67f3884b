/*
 * Binds the second visa-application step layout to one Residence, filling the country of issue,
 * issue and expiry dates, phone code, phone number and address fields. setResidence, or
 * setVariable with id 40, registers the residence for change notifications. Its property changes
 * come back through onFieldChange and onChangeResidence as bits in mDirtyFlags. executeBindings
 * takes and clears the bits and rewrites only the fields whose masks match. The static inflate and
 * bind methods build the instance from the layout, and the constructor maps the views and requests
 * a first full bind.
 */
package ae.zalratro.smarttraveler.databinding;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.Residence;
import ae.zalratro.smarttraveler.models.SimpleElement2;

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

import java.util.Calendar;

public class FragmentCreateVisaStep2Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by id, each with its slot in the mapBindings array; slots 0 to 6 are taken by
     * the root and the six bound fields.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.llTitle, 7);
        sViewsWithIds.put(R.id.txtStepTitle, 8);
        sViewsWithIds.put(R.id.txtStep, 9);
        sViewsWithIds.put(R.id.rlCountryOfIssue, 10);
        sViewsWithIds.put(R.id.tilCountryOfIssue, 11);
        sViewsWithIds.put(R.id.spnCountryOfIssue, 12);
        sViewsWithIds.put(R.id.tilDateOfIssue, 13);
        sViewsWithIds.put(R.id.tilDateOfExpiry, 14);
        sViewsWithIds.put(R.id.tilMobileNumberCode, 15);
        sViewsWithIds.put(R.id.tilMobileNumber, 16);
        sViewsWithIds.put(R.id.tilAddress, 17);
        sViewsWithIds.put(R.id.btnPrev2, 18);
        sViewsWithIds.put(R.id.btnNext2, 19);
    }

    public final Button btnNext2;
    public final Button btnPrev2;
    public final TextInputEditText edtAddress;
    public final TextInputEditText edtCountryOfIssue;
    public final TextInputEditText edtDateOfExpiry;
    public final TextInputEditText edtDateOfIssue;
    public final TextInputEditText edtMobileNumber;
    public final TextInputEditText edtMobileNumberCode;
    public final LinearLayout llTitle;
    public final RelativeLayout rlCountryOfIssue;
    public final NestedScrollView scroll;
    public final Spinner spnCountryOfIssue;
    public final TextInputLayout tilAddress;
    public final TextInputLayout tilCountryOfIssue;
    public final TextInputLayout tilDateOfExpiry;
    public final TextInputLayout tilDateOfIssue;
    public final TextInputLayout tilMobileNumber;
    public final TextInputLayout tilMobileNumberCode;
    public final TextView txtStep;
    public final TextView txtStepTitle;
    /**
     * Current residence, possibly null; executeBindings reads it once per pass.
     */
    private Residence mResidence;
    /**
     * Pending refresh bits: 0x1 residence replaced, 0x2 country of issue, 0x4 phone code, 0x8
     * phone, 0x10 address, 0x20 full invalidation. No bit is kept for the dates, which refresh
     * only with 0x1 or 0x20.
     */
    private long mDirtyFlags = -1;

    public FragmentCreateVisaStep2Binding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, slot 0, holds the residence registered by setResidence.
        super(bindingComponent, root, 1);
        // Fills 20 slots: 0 is the root scroll view, 1 to 6 are the bound fields, and 7 to 19 are
        // the ids above; the bound fields have their tags reset to null here, and the date fields
        // get Calendar tags on each bind.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.btnNext2 = (Button) bindings[19];
        this.btnPrev2 = (Button) bindings[18];
        this.edtAddress = (TextInputEditText) bindings[6];
        this.edtAddress.setTag(null);
        this.edtCountryOfIssue = (TextInputEditText) bindings[1];
        this.edtCountryOfIssue.setTag(null);
        this.edtDateOfExpiry = (TextInputEditText) bindings[3];
        this.edtDateOfExpiry.setTag(null);
        this.edtDateOfIssue = (TextInputEditText) bindings[2];
        this.edtDateOfIssue.setTag(null);
        this.edtMobileNumber = (TextInputEditText) bindings[5];
        this.edtMobileNumber.setTag(null);
        this.edtMobileNumberCode = (TextInputEditText) bindings[4];
        this.edtMobileNumberCode.setTag(null);
        this.llTitle = (LinearLayout) bindings[7];
        this.rlCountryOfIssue = (RelativeLayout) bindings[10];
        this.scroll = (NestedScrollView) bindings[0];
        this.scroll.setTag(null);
        this.spnCountryOfIssue = (Spinner) bindings[12];
        this.tilAddress = (TextInputLayout) bindings[17];
        this.tilCountryOfIssue = (TextInputLayout) bindings[11];
        this.tilDateOfExpiry = (TextInputLayout) bindings[14];
        this.tilDateOfIssue = (TextInputLayout) bindings[13];
        this.tilMobileNumber = (TextInputLayout) bindings[16];
        this.tilMobileNumberCode = (TextInputLayout) bindings[15];
        this.txtStep = (TextView) bindings[9];
        this.txtStepTitle = (TextView) bindings[8];
        setRootTag(root);
        // Requests the first bind so every field reflects the residence, or is cleared if none has
        // been set when the bind runs.
        invalidateAll();
    }

    public static FragmentCreateVisaStep2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCreateVisaStep2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates, attaches as requested and returns the binding
        // for this layout.
        return (FragmentCreateVisaStep2Binding) DataBindingUtil.inflate(inflater, R.layout.fragment_create_visa_step2, root, attachToRoot, bindingComponent);
    }

    public static FragmentCreateVisaStep2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCreateVisaStep2Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and validates the root tag through bind.
        return bind(inflater.inflate(R.layout.fragment_create_visa_step2, null, false), bindingComponent);
    }

    public static FragmentCreateVisaStep2Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCreateVisaStep2Binding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag, so the index-based casts in the
        // constructor only run on the matching view tree.
        if (!"layout/fragment_create_visa_step2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCreateVisaStep2Binding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x20, which is present in every mask of executeBindings, so each
            // field, dates included, is rewritten on the next pass.
            mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the bits.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only id 40 is accepted; other ids return false with no effect.
            case 40:
                setResidence((Residence) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setResidence(Residence Residence) {
        // Unregisters the previous residence and observes the new one in slot 0, so later property
        // changes reach onFieldChange.
        updateRegistration(0, Residence);
        this.mResidence = Residence;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // After notifying this binding's own property 40, schedules a rebind; bit 0x1 matches
        // every mask, so all fields re-read, and a null residence clears them.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    public Residence getResidence() {
        return mResidence;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeResidence((Residence) object, fieldId);
        }
        return false;
    }

    // Maps a changed property id of the residence to its dirty flag
    private boolean onChangeResidence(Residence Residence, int fieldId) {
        // Id 0 marks the whole residence like a replacement and is the only change notification
        // that also refreshes the dates; ids 4, 18, 17 and 16 each mark a single field.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 4) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 18) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 17) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Any other id sets no bit and reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so changes that arrive mid-pass set new bits
        // and are picked up by a later pass rather than dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String countryOfIssueExpiryDateStr = null;
        java.lang.String countryOfIssueDateStr = null;
        java.lang.String applicantAddressHome = null;
        SimpleElement2 residenceCountryOfIssue = null;
        Residence residence = mResidence;
        java.lang.String applicantPhoneHome = null;
        java.lang.String applicantPhoneCode = null;
        java.lang.String residenceCountryOfIssueName = null;
        Calendar countryOfIssueDate = null;
        Calendar countryOfIssueExpiryDate = null;

        // 0x3f is the union of all six bits; each block below reads only when its own mask
        // matches.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Each mask combines one field's bit with 0x1 and 0x20. For example, a phone-code
            // change gives flags 0x4: 0x4 & 0x25 is nonzero, so the code is read, while 0x4 masked
            // with 0x29, 0x31, 0x23 or 0x21 is zero, leaving the other fields as they are.
            if (((dirtyFlags & 0x25L) != 0)) {

                if (residence != null) {
                    // read residence.homePhoneCode
                    applicantPhoneCode = residence.getHomePhoneCode();
                }
            }
            // Both dates share mask 0x21, which no single property id sets; each date yields a
            // display string formatted with the appLocale resource and a Calendar value.
            if (((dirtyFlags & 0x21L) != 0)) {

                if (residence != null) {
                    // read residence.dateOfIssueStr(@string/appLocale)
                    countryOfIssueDateStr = residence.dateOfIssueStr(edtDateOfIssue.getResources().getString(R.string.appLocale));
                    // read residence.dateOfIssueCal()
                    countryOfIssueDate = residence.dateOfIssueCal();
                    // read residence.dateOfExpiryStr(@string/appLocale)
                    countryOfIssueExpiryDateStr = residence.dateOfExpiryStr(edtDateOfExpiry.getResources().getString(R.string.appLocale));
                    // read residence.dateOfExpiryCal()
                    countryOfIssueExpiryDate = residence.dateOfExpiryCal();
                }
            }
            if (((dirtyFlags & 0x23L) != 0)) {

                if (residence != null) {
                    // read residence.countryOfIssue
                    residenceCountryOfIssue = residence.getCountryOfIssue();
                }


                // The country name is picked by the appLocale string resource; a null residence or
                // country leaves it null, and the field empties.
                if (residenceCountryOfIssue != null) {
                    // read residence.countryOfIssue.getName(@string/appLocale)
                    residenceCountryOfIssueName = residenceCountryOfIssue.getName(edtCountryOfIssue.getResources().getString(R.string.appLocale));
                }
            }
            if (((dirtyFlags & 0x29L) != 0)) {
                if (residence != null) {
                    // read residence.homePhone
                    applicantPhoneHome = residence.getHomePhone();
                }
            }
            if (((dirtyFlags & 0x31L) != 0)) {
                if (residence != null) {
                    // read residence.homeAddress
                    applicantAddressHome = residence.getHomeAddress();
                }
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.edtAddress, applicantAddressHome);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.edtCountryOfIssue, residenceCountryOfIssueName);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // Each date field holds its Calendar as the tag and its formatted string as the text,
            // and both are set in the same pass.
            this.edtDateOfExpiry.setTag(countryOfIssueExpiryDate);
            TextViewBindingAdapter.setText(this.edtDateOfExpiry, countryOfIssueExpiryDateStr);
            this.edtDateOfIssue.setTag(countryOfIssueDate);
            TextViewBindingAdapter.setText(this.edtDateOfIssue, countryOfIssueDateStr);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.edtMobileNumber, applicantPhoneHome);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Phone code and number fill separate fields, refreshed by bits 0x4 and 0x8
            // respectively.
            TextViewBindingAdapter.setText(this.edtMobileNumberCode, applicantPhoneCode);
        }
    }
}
