/*
 * Connects the visa step-5 personal-data layout to a PersonalInformation object. The constructor
 * looks up 31 views from the inflated tree, and executeBindings copies email, place of birth (two
 * variants), marital status, profession, religion and faith into seven text fields. A single long
 * of dirty bits, read and written while synchronized on the instance, is shared by every entry
 * point: setPersonalInfo, onFieldChange and invalidateAll set bits and request a rebind, while
 * executeBindings takes and clears them and refreshes only the views whose mask overlaps the bits
 * taken. The static inflate and bind factories build instances, and bind rejects any view lacking
 * the expected layout tag.
 */
package ae.zalratro.smarttraveler.databinding;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PersonalInformation;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragmentCreateVisaStep5Binding extends ViewDataBinding {

    /**
     * No included sub-layouts, so mapBindings looks only through the root's own view tree.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8 to 30 of the bindings array; slots 0 to 7 hold the views that carry
     * binding expressions and are located by tag instead, so the two groups together fill all 31
     * slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.llPersonalData, 8);
        sViewsWithIds.put(R.id.llTitle, 9);
        sViewsWithIds.put(R.id.txtStepTitle, 10);
        sViewsWithIds.put(R.id.txtStep, 11);
        sViewsWithIds.put(R.id.tilEmail, 12);
        sViewsWithIds.put(R.id.rgGender, 13);
        sViewsWithIds.put(R.id.rbMale, 14);
        sViewsWithIds.put(R.id.rbFemale, 15);
        sViewsWithIds.put(R.id.tilCountryOfBirth, 16);
        sViewsWithIds.put(R.id.edtCountryOfBirth, 17);
        sViewsWithIds.put(R.id.tilPlaceOfBirth, 18);
        sViewsWithIds.put(R.id.tilPlaceOfBirthAr, 19);
        sViewsWithIds.put(R.id.tilPersonalNationality, 20);
        sViewsWithIds.put(R.id.edtPersonalNationality, 21);
        sViewsWithIds.put(R.id.tilMaritialStatus, 22);
        sViewsWithIds.put(R.id.spnMaritialStatus, 23);
        sViewsWithIds.put(R.id.tilProfession, 24);
        sViewsWithIds.put(R.id.tilReligion, 25);
        sViewsWithIds.put(R.id.spnReligion, 26);
        sViewsWithIds.put(R.id.tilFaith, 27);
        sViewsWithIds.put(R.id.spnFaith, 28);
        // The two navigation buttons only receive slots here; this class attaches no listener to
        // either of them.
        sViewsWithIds.put(R.id.btnPrev5, 29);
        sViewsWithIds.put(R.id.btnNext5, 30);
    }

    // views
    @NonNull
    public final android.widget.Button btnNext5;
    @NonNull
    public final android.widget.Button btnPrev5;
    /**
     * Neither country view is written by executeBindings; they are fetched by id only.
     */
    @NonNull
    public final ae.zalratro.smarttraveler.utils.country_selector.CountryTextView edtCountryOfBirth;
    @NonNull
    public final android.support.design.widget.TextInputEditText edtEmail;
    @NonNull
    public final android.support.design.widget.TextInputEditText edtFaith;
    @NonNull
    public final android.support.design.widget.TextInputEditText edtMaritialStatus;
    @NonNull
    public final ae.zalratro.smarttraveler.utils.country_selector.CountryTextView edtPersonalNationality;
    @NonNull
    public final android.support.design.widget.TextInputEditText edtPlaceOfBirth;
    @NonNull
    public final android.support.design.widget.TextInputEditText edtPlaceOfBirthAr;
    @NonNull
    public final android.widget.AutoCompleteTextView edtProfession;
    @NonNull
    public final android.support.design.widget.TextInputEditText edtReligion;
    @NonNull
    public final android.widget.LinearLayout llPersonalData;
    @NonNull
    public final android.widget.LinearLayout llTitle;
    @NonNull
    public final android.widget.RadioButton rbFemale;
    @NonNull
    public final android.widget.RadioButton rbMale;
    @NonNull
    public final android.widget.RadioGroup rgGender;
    /**
     * Slot 0, the root of the inflated layout, which is also the view passed to setRootTag.
     */
    @NonNull
    public final android.support.v4.widget.NestedScrollView scroll;
    @NonNull
    public final android.widget.Spinner spnFaith;
    @NonNull
    public final android.widget.Spinner spnMaritialStatus;
    @NonNull
    public final android.widget.Spinner spnReligion;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilCountryOfBirth;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilEmail;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilFaith;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilMaritialStatus;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilPersonalNationality;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilPlaceOfBirth;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilPlaceOfBirthAr;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilProfession;
    @NonNull
    public final android.support.design.widget.TextInputLayout tilReligion;
    @NonNull
    public final android.widget.TextView txtStep;
    @NonNull
    public final android.widget.TextView txtStepTitle;
    // variables
    @Nullable
    private PersonalInformation mPersonalInfo;
    /**
     * One bit per entry in the flag mapping at the end of the class. The starting value of -1 is
     * replaced by 0x100 when the constructor calls invalidateAll, before any binding pass can run.
     */
    private long mDirtyFlags = -1L;

    public FragmentCreateVisaStep5Binding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves a single observable-listener slot, index 0, which setPersonalInfo fills
        // through updateRegistration and onFieldChange checks as localFieldId 0.
        super(bindingComponent, root, 1);
        // 31 is the total slot count: eight tagged bound views plus 23 views found by id, so every
        // index cast below must stay within 0 to 30.
        final Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        this.btnNext5 = (android.widget.Button) bindings[30];
        this.btnPrev5 = (android.widget.Button) bindings[29];
        this.edtCountryOfBirth = (ae.zalratro.smarttraveler.utils.country_selector.CountryTextView) bindings[17];
        this.edtEmail = (android.support.design.widget.TextInputEditText) bindings[1];
        // Only the bound views in slots 0 to 7 have their tag reset to null after lookup; views
        // found by id keep their tags.
        this.edtEmail.setTag(null);
        this.edtFaith = (android.support.design.widget.TextInputEditText) bindings[7];
        this.edtFaith.setTag(null);
        this.edtMaritialStatus = (android.support.design.widget.TextInputEditText) bindings[4];
        this.edtMaritialStatus.setTag(null);
        this.edtPersonalNationality = (ae.zalratro.smarttraveler.utils.country_selector.CountryTextView) bindings[21];
        this.edtPlaceOfBirth = (android.support.design.widget.TextInputEditText) bindings[2];
        this.edtPlaceOfBirth.setTag(null);
        this.edtPlaceOfBirthAr = (android.support.design.widget.TextInputEditText) bindings[3];
        this.edtPlaceOfBirthAr.setTag(null);
        this.edtProfession = (android.widget.AutoCompleteTextView) bindings[5];
        this.edtProfession.setTag(null);
        this.edtReligion = (android.support.design.widget.TextInputEditText) bindings[6];
        this.edtReligion.setTag(null);
        this.llPersonalData = (android.widget.LinearLayout) bindings[8];
        this.llTitle = (android.widget.LinearLayout) bindings[9];
        this.rbFemale = (android.widget.RadioButton) bindings[15];
        this.rbMale = (android.widget.RadioButton) bindings[14];
        this.rgGender = (android.widget.RadioGroup) bindings[13];
        this.scroll = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.scroll.setTag(null);
        this.spnFaith = (android.widget.Spinner) bindings[28];
        this.spnMaritialStatus = (android.widget.Spinner) bindings[23];
        this.spnReligion = (android.widget.Spinner) bindings[26];
        this.tilCountryOfBirth = (android.support.design.widget.TextInputLayout) bindings[16];
        this.tilEmail = (android.support.design.widget.TextInputLayout) bindings[12];
        this.tilFaith = (android.support.design.widget.TextInputLayout) bindings[27];
        this.tilMaritialStatus = (android.support.design.widget.TextInputLayout) bindings[22];
        this.tilPersonalNationality = (android.support.design.widget.TextInputLayout) bindings[20];
        this.tilPlaceOfBirth = (android.support.design.widget.TextInputLayout) bindings[18];
        this.tilPlaceOfBirthAr = (android.support.design.widget.TextInputLayout) bindings[19];
        this.tilProfession = (android.support.design.widget.TextInputLayout) bindings[24];
        this.tilReligion = (android.support.design.widget.TextInputLayout) bindings[25];
        this.txtStep = (android.widget.TextView) bindings[11];
        this.txtStepTitle = (android.widget.TextView) bindings[10];
        setRootTag(root);
        // Called last so every final field is assigned before the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 is included in every per-view mask (0x103, 0x105, 0x109, 0x111, 0x121, 0x141,
            // 0x181), so the next pass re-reads and rewrites all seven text fields. The assignment
            // overwrites any bits already pending rather than adding to them.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including one left over from a change made after the last pass began,
            // counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 31 is accepted; any other id returns false and leaves the binding
        // untouched. A value of the wrong type fails the cast with a ClassCastException before any
        // state changes.
        boolean variableSet = true;
        switch (variableId) {
            case 31:
                setPersonalInfo((PersonalInformation) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPersonalInfo(@Nullable PersonalInformation PersonalInfo) {
        // Moves the change listener in slot 0 onto the new object before it is stored, so property
        // changes on the old object stop marking this binding dirty.
        updateRegistration(0, PersonalInfo);
        this.mPersonalInfo = PersonalInfo;
        synchronized (this) {
            // Bit 0x1 is part of every per-view mask, so replacing the object, even with null,
            // refreshes all seven text views on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 31 changed; it reuses the same id that
        // setVariable accepts.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Nullable
    public PersonalInformation getPersonalInfo() {
        return mPersonalInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other localFieldId is ignored and
        // returns false.
        switch (localFieldId) {
            case 0:
                return onChangePersonalInfo((PersonalInformation) object, fieldId);
        }
        return false;
    }

    /**
     * Turns one changed property id into one dirty bit, so only the dependent view is rewritten.
     * For example, fieldId 36 sets 0x20; on the next pass 0x20 & 0x121 is nonzero, so profession
     * is re-read, while 0x20 & 0x103 is zero, so the email field keeps its text. Returning true
     * asks the framework to schedule a rebind.
     */
    private boolean onChangePersonalInfo(PersonalInformation personalInfo, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets the same bit as replacing the whole object, so all seven fields are
            // re-read.
            case 0:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
            case 9:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
            case 32:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
            case 33:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x8L;
                    }
                    return true;
                }
            case 21:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x10L;
                    }
                    return true;
                }
            case 36:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x20L;
                    }
                    return true;
                }
            case 39:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x40L;
                    }
                    return true;
                }
            case 10:
                {
                    synchronized (this) {
                        mDirtyFlags |= 0x80L;
                    }
                    return true;
                }
        }
        // Property ids not listed above set no bit and return false, so no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and the reset happen under one lock. A change that arrives during this
            // pass sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The object is read once into a local, so a setPersonalInfo call on another thread
        // mid-pass cannot mix values from two objects.
        PersonalInformation personalInfo = mPersonalInfo;
        java.lang.String personalInfoGetPlaceOfBirth = null;
        java.lang.String personalInfoGetPlaceOfBirthAr = null;
        ae.zalratro.smarttraveler.models.SimpleElement2 personalInfoGetProfession = null;
        ae.zalratro.smarttraveler.models.SimpleElement2 personalInfoGetMaritialStatus = null;
        java.lang.String personalInfoGetFaithAppLocale = null;
        java.lang.String personalInfoGetMaritialStatusAppLocale = null;
        ae.zalratro.smarttraveler.models.FormReligion personalInfoGetReligion = null;
        java.lang.String personalInfoGetReligionAppLocale = null;
        java.lang.String personalInfoGetProfessionAppLocale = null;
        java.lang.String personalInfoEmail = null;
        ae.zalratro.smarttraveler.models.SimpleElement2 personalInfoGetFaith = null;

        // 0x1ff covers bits 0 to 8. With no bits set every read is skipped, the locals stay null,
        // and the setter checks below also fail.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x103 is 0x100 | 0x2 | 0x1, so email is re-read on invalidateAll, on replacement of
            // the object, or on its own property change. The other read masks follow the same
            // pattern, differing only in the middle bit.
            if ((dirtyFlags & 0x103L) != 0) {
                // read personalInfo.email
                personalInfoEmail = (personalInfo != null) ? personalInfo.getEmail() : null;
            }
            if ((dirtyFlags & 0x105L) != 0) {
                // read personalInfo.placeOfBirth
                personalInfoGetPlaceOfBirth = (personalInfo != null) ? personalInfo.getPlaceOfBirth() : null;
            }
            if ((dirtyFlags & 0x109L) != 0) {
                // read personalInfo.placeOfBirthAr
                personalInfoGetPlaceOfBirthAr = (personalInfo != null) ? personalInfo.getPlaceOfBirthAr() : null;
            }
            if ((dirtyFlags & 0x111L) != 0) {
                // read personalInfo.maritialStatus
                personalInfoGetMaritialStatus = (personalInfo != null) ? personalInfo.getMaritialStatus() : null;
                // When the object is null or returns no marital status, the text stays null and
                // the field is written with null. Religion, profession and faith below follow the
                // same rule.
                if (personalInfoGetMaritialStatus != null) {
                    // read personalInfo.maritialStatus.getName(@string/appLocale)
                    personalInfoGetMaritialStatusAppLocale = personalInfoGetMaritialStatus.getName(this.edtMaritialStatus.getResources().getString(R.string.appLocale));
                }
            }
            // Worked case: after setPersonalInfo, dirty is 0x1, and 0x1 & 0x121 is nonzero, so
            // profession is read here together with every other field in this pass.
            if ((dirtyFlags & 0x121L) != 0) {
                // read personalInfo.profession
                personalInfoGetProfession = (personalInfo != null) ? personalInfo.getProfession() : null;
                if (personalInfoGetProfession != null) {
                    // read personalInfo.profession.getName(@string/appLocale)
                    personalInfoGetProfessionAppLocale = personalInfoGetProfession.getName(this.edtProfession.getResources().getString(R.string.appLocale));
                }
            }
            if ((dirtyFlags & 0x141L) != 0) {
                // read personalInfo.religion
                personalInfoGetReligion = (personalInfo != null) ? personalInfo.getReligion() : null;
                if (personalInfoGetReligion != null) {
                    // read personalInfo.religion.getName(@string/appLocale)
                    personalInfoGetReligionAppLocale = personalInfoGetReligion.getName(this.edtReligion.getResources().getString(R.string.appLocale));
                }
            }
            if ((dirtyFlags & 0x181L) != 0) {
                // read personalInfo.faith
                personalInfoGetFaith = (personalInfo != null) ? personalInfo.getFaith() : null;
                if (personalInfoGetFaith != null) {
                    // read personalInfo.faith.getName(@string/appLocale)
                    personalInfoGetFaithAppLocale = personalInfoGetFaith.getName(this.edtFaith.getResources().getString(R.string.appLocale));
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x103L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, personalInfoEmail);
        }
        // Each setter repeats its read mask, so a view is written only when its value was read in
        // this same pass. A view whose mask misses the snapshot keeps its current text, including
        // anything the user typed.
        if ((dirtyFlags & 0x181L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtFaith, personalInfoGetFaithAppLocale);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtMaritialStatus, personalInfoGetMaritialStatusAppLocale);
        }
        if ((dirtyFlags & 0x105L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtPlaceOfBirth, personalInfoGetPlaceOfBirth);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtPlaceOfBirthAr, personalInfoGetPlaceOfBirthAr);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtProfession, personalInfoGetProfessionAppLocale);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edtReligion, personalInfoGetReligionAppLocale);
        }
    }

    @NonNull
    public static FragmentCreateVisaStep5Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCreateVisaStep5Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout with the given parent and attach flag, and builds the binding from
        // the result.
        return android.databinding.DataBindingUtil.<FragmentCreateVisaStep5Binding>inflate(inflater, R.layout.fragment_create_visa_step5, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentCreateVisaStep5Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCreateVisaStep5Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the layout-tag
        // check still applies.
        return bind(inflater.inflate(R.layout.fragment_create_visa_step5, null, false), bindingComponent);
    }

    public static FragmentCreateVisaStep5Binding bind(@NonNull android.view.View view) {
        // Same as the two-argument bind, using the default DataBindingComponent.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCreateVisaStep5Binding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. A missing (null) tag or another layout's
        // tag throws a RuntimeException whose message includes the tag found.
        if (!"layout/fragment_create_visa_step5_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCreateVisaStep5Binding(bindingComponent, view);
    }
    /* flag mapping
            flag 0 (0x1L): personalInfo
            flag 1 (0x2L): personalInfo.email
            flag 2 (0x4L): personalInfo.placeOfBirth
            flag 3 (0x8L): personalInfo.placeOfBirthAr
            flag 4 (0x10L): personalInfo.maritialStatus
            flag 5 (0x20L): personalInfo.profession
            flag 6 (0x40L): personalInfo.religion
            flag 7 (0x80L): personalInfo.faith
            flag 8 (0x100L): invalidate all
    flag mapping end*/
}
