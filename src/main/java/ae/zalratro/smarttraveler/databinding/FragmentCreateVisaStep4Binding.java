/*
 * Binds a PassportInformation object to the name, number, place and date fields of the fourth
 * visa-creation step layout. The constructor fetches 43 views from the inflated tree into one
 * array and assigns each typed field from its slot. Slots 0 to 14 are views that receive bound
 * values; slots 15 to 42 are views that are only looked up by id. setPassport and the passport's
 * change callbacks set bits in one shared dirty mask. executeBindings takes and clears that mask
 * under the lock, reads only the passport values whose bits are set, and writes them into the edit
 * texts. The static inflate and bind methods are the ways to create an instance.
 */
package ae.zalratro.smarttraveler.databinding;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.classes.PassportInformation;
import ae.zalratro.smarttraveler.utils.country_selector.CountryTextView;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class FragmentCreateVisaStep4Binding extends ViewDataBinding {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    /**
     * Maps resource ids of views that have no bound expression to their slot in the bindings
     * array. These are slots 15 to 42, above the bound slots 0 to 14, so the highest index plus
     * one gives the count of 43 passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTitle, 15);
        sViewsWithIds.put(R.id.txtStepTitle, 16);
        sViewsWithIds.put(R.id.txtStep, 17);
        sViewsWithIds.put(R.id.imvPassport, 18);
        sViewsWithIds.put(R.id.btnTakePhoto, 19);
        sViewsWithIds.put(R.id.btnGallery, 20);
        sViewsWithIds.put(R.id.tilFullName, 21);
        sViewsWithIds.put(R.id.tilFullNameAr, 22);
        sViewsWithIds.put(R.id.tilFirstName, 23);
        sViewsWithIds.put(R.id.tilLastName, 24);
        sViewsWithIds.put(R.id.llNames, 25);
        sViewsWithIds.put(R.id.tilFirstNameAr, 26);
        sViewsWithIds.put(R.id.tilLastNameAr, 27);
        sViewsWithIds.put(R.id.tilMotherName, 28);
        sViewsWithIds.put(R.id.tilMotherNameAr, 29);
        sViewsWithIds.put(R.id.tilDateOfBirth, 30);
        sViewsWithIds.put(R.id.tilPassportType, 31);
        sViewsWithIds.put(R.id.edtPassportType, 32);
        sViewsWithIds.put(R.id.spnPassportType, 33);
        sViewsWithIds.put(R.id.tilPassportNumber, 34);
        sViewsWithIds.put(R.id.tilDateOfIssue, 35);
        sViewsWithIds.put(R.id.tilDateOfExpiry, 36);
        sViewsWithIds.put(R.id.tilPlaceOfIssue, 37);
        sViewsWithIds.put(R.id.tilPlaceOfIssueAr, 38);
        sViewsWithIds.put(R.id.tilCountryOfIssue, 39);
        sViewsWithIds.put(R.id.edtCountryOfIssue, 40);
        sViewsWithIds.put(R.id.btnPrev4, 41);
        sViewsWithIds.put(R.id.btnNext4, 42);
    }

    /**
     * Every view field below is final and is assigned once in the constructor from the bindings
     * array by slot index; the index must match the one in sViewsWithIds or the bound-view order,
     * or the cast fails or picks the wrong view.
     */
    @NonNull
    public final Button btnGallery;
    @NonNull
    public final Button btnNext4;
    @NonNull
    public final Button btnPrev4;
    @NonNull
    public final Button btnTakePhoto;
    @NonNull
    public final CountryTextView edtCountryOfIssue;
    @NonNull
    public final TextInputEditText edtDateOfBirth;
    @NonNull
    public final TextInputEditText edtDateOfExpiry;
    @NonNull
    public final TextInputEditText edtDateOfIssue;
    @NonNull
    public final TextInputEditText edtFirstName;
    @NonNull
    public final TextInputEditText edtFirstNameAr;
    @NonNull
    public final TextInputEditText edtFullName;
    @NonNull
    public final TextInputEditText edtFullNameAr;
    @NonNull
    public final TextInputEditText edtLastName;
    @NonNull
    public final TextInputEditText edtLastNameAr;
    @NonNull
    public final TextInputEditText edtMotherName;
    @NonNull
    public final TextInputEditText edtMotherNameAr;
    @NonNull
    public final TextInputEditText edtPassportNumber;
    @NonNull
    public final TextInputEditText edtPassportType;
    @NonNull
    public final TextInputEditText edtPlaceOfIssue;
    @NonNull
    public final TextInputEditText edtPlaceOfIssueAr;
    @NonNull
    public final ImageView imvPassport;
    @NonNull
    public final LinearLayout llNames;
    @NonNull
    public final LinearLayout llTitle;
    @NonNull
    public final NestedScrollView scroll;
    @NonNull
    public final Spinner spnPassportType;
    @NonNull
    public final TextInputLayout tilCountryOfIssue;
    @NonNull
    public final TextInputLayout tilDateOfBirth;
    @NonNull
    public final TextInputLayout tilDateOfExpiry;
    @NonNull
    public final TextInputLayout tilDateOfIssue;
    @NonNull
    public final TextInputLayout tilFirstName;
    @NonNull
    public final TextInputLayout tilFirstNameAr;
    @NonNull
    public final TextInputLayout tilFullName;
    @NonNull
    public final TextInputLayout tilFullNameAr;
    @NonNull
    public final TextInputLayout tilLastName;
    @NonNull
    public final TextInputLayout tilLastNameAr;
    @NonNull
    public final TextInputLayout tilMotherName;
    @NonNull
    public final TextInputLayout tilMotherNameAr;
    @NonNull
    public final TextInputLayout tilPassportNumber;
    @NonNull
    public final TextInputLayout tilPassportType;
    @NonNull
    public final TextInputLayout tilPlaceOfIssue;
    @NonNull
    public final TextInputLayout tilPlaceOfIssueAr;
    @NonNull
    public final TextView txtStep;
    @NonNull
    public final TextView txtStepTitle;
    /**
     * Currently bound passport; may be null, in which case the next executeBindings writes null
     * text (and null date tags) into every bound field.
     */
    private PassportInformation mPassport;
    /**
     * Pending-change bitmask, read and written only under synchronized(this). 0x1 means the
     * passport was replaced or all its properties changed, 0x2 through 0x800 mean one tracked
     * property changed, and 0x1000 means invalidateAll. The initial -1 is overwritten by the
     * constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1;

    public FragmentCreateVisaStep4Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, local field id 0, which setPassport and
        // onFieldChange use for the passport.
        super(bindingComponent, root, 1);
        // Walks the view tree once, placing bound views by their layout tag index and id-only
        // views by the sViewsWithIds slot, into an array of 43 entries.
        final Object[] bindings = mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds);
        this.btnGallery = (Button) bindings[20];
        this.btnNext4 = (Button) bindings[42];
        this.btnPrev4 = (Button) bindings[41];
        this.btnTakePhoto = (Button) bindings[19];
        this.edtCountryOfIssue = (CountryTextView) bindings[40];
        this.edtDateOfBirth = (TextInputEditText) bindings[9];
        // Clears the marker tag that mapBindings used to locate this bound view. For the three
        // date fields, executeBindings later reuses the tag to hold a Calendar.
        this.edtDateOfBirth.setTag(null);
        this.edtDateOfExpiry = (TextInputEditText) bindings[12];
        this.edtDateOfExpiry.setTag(null);
        this.edtDateOfIssue = (TextInputEditText) bindings[11];
        this.edtDateOfIssue.setTag(null);
        this.edtFirstName = (TextInputEditText) bindings[3];
        this.edtFirstName.setTag(null);
        this.edtFirstNameAr = (TextInputEditText) bindings[5];
        this.edtFirstNameAr.setTag(null);
        this.edtFullName = (TextInputEditText) bindings[1];
        this.edtFullName.setTag(null);
        this.edtFullNameAr = (TextInputEditText) bindings[2];
        this.edtFullNameAr.setTag(null);
        this.edtLastName = (TextInputEditText) bindings[4];
        this.edtLastName.setTag(null);
        this.edtLastNameAr = (TextInputEditText) bindings[6];
        this.edtLastNameAr.setTag(null);
        this.edtMotherName = (TextInputEditText) bindings[7];
        this.edtMotherName.setTag(null);
        this.edtMotherNameAr = (TextInputEditText) bindings[8];
        this.edtMotherNameAr.setTag(null);
        this.edtPassportNumber = (TextInputEditText) bindings[10];
        this.edtPassportNumber.setTag(null);
        this.edtPassportType = (TextInputEditText) bindings[32];
        this.edtPlaceOfIssue = (TextInputEditText) bindings[13];
        this.edtPlaceOfIssue.setTag(null);
        this.edtPlaceOfIssueAr = (TextInputEditText) bindings[14];
        this.edtPlaceOfIssueAr.setTag(null);
        this.imvPassport = (ImageView) bindings[18];
        this.llNames = (LinearLayout) bindings[25];
        this.llTitle = (LinearLayout) bindings[15];
        // Slot 0 is the layout root, so the scroll view is the view passed in as root.
        this.scroll = (NestedScrollView) bindings[0];
        this.scroll.setTag(null);
        this.spnPassportType = (Spinner) bindings[33];
        this.tilCountryOfIssue = (TextInputLayout) bindings[39];
        this.tilDateOfBirth = (TextInputLayout) bindings[30];
        this.tilDateOfExpiry = (TextInputLayout) bindings[36];
        this.tilDateOfIssue = (TextInputLayout) bindings[35];
        this.tilFirstName = (TextInputLayout) bindings[23];
        this.tilFirstNameAr = (TextInputLayout) bindings[26];
        this.tilFullName = (TextInputLayout) bindings[21];
        this.tilFullNameAr = (TextInputLayout) bindings[22];
        this.tilLastName = (TextInputLayout) bindings[24];
        this.tilLastNameAr = (TextInputLayout) bindings[27];
        this.tilMotherName = (TextInputLayout) bindings[28];
        this.tilMotherNameAr = (TextInputLayout) bindings[29];
        this.tilPassportNumber = (TextInputLayout) bindings[34];
        this.tilPassportType = (TextInputLayout) bindings[31];
        this.tilPlaceOfIssue = (TextInputLayout) bindings[37];
        this.tilPlaceOfIssueAr = (TextInputLayout) bindings[38];
        this.txtStep = (TextView) bindings[17];
        this.txtStepTitle = (TextView) bindings[16];
        // setRootTag must come before invalidateAll. invalidateAll then marks everything dirty so
        // the first binding pass fills all fields, even though no passport has been set yet.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Every mask tested in executeBindings includes 0x1000, so
            // this one bit forces all reads and writes.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including a single property bit such as 0x10, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 29, the passport, is accepted. Any other id returns false so the caller
        // knows the variable does not belong to this layout. The same id 29 is sent by
        // notifyPropertyChanged in setPassport.
        switch (variableId) {
            case 29:
                setPassport((PassportInformation) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setPassport(@Nullable PassportInformation Passport) {
        // Moves the slot-0 change listener onto the new passport before storing it, so later
        // property changes on that object reach onFieldChange; a null passport leaves the slot
        // with nothing to observe.
        updateRegistration(0, Passport);
        this.mPassport = Passport;
        synchronized (this) {
            // Bit 0x1 is part of every read and write mask, so replacing the passport refreshes
            // all fourteen edit texts, including the three date fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        // Schedules executeBindings instead of running it here, so several setter calls before the
        // next frame produce one binding pass.
        super.requestRebind();
    }

    @Nullable
    public PassportInformation getPassport() {
        return mPassport;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; changes reported from any other slot are
        // ignored and return false.
        switch (localFieldId) {
            case 0:
                return onChangePassport((PassportInformation) object, fieldId);
        }
        return false;
    }

    // Maps a changed passport property id to the dirty bit of the view showing it
    private boolean onChangePassport(PassportInformation Passport, int fieldId) {
        // Property id 0 means all properties changed and is treated like a new passport (0x1).
        // Each id below sets the bit of exactly one edit text. Ids not listed, such as date
        // properties, return false and set nothing, so the date fields refresh only through 0x1 or
        // 0x1000. Returning true is what makes the base class schedule a rebind.
        if (fieldId == 0) {
            // all properties
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
            // firstName
            synchronized (this) {
                // Example: a firstName change (id 11) sets 0x8, and only the 0x1009 mask below
                // tests that bit, so only edtFirstName is rewritten.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 12) {
            // firstNameAr
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 13) {
            // fullName
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 14) {
            // fullNameAr
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 19) {
            // lastName
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 20) {
            // lastNameAr
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 23) {
            // motherName
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 24) {
            // motherNameAr
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 30) {
            // passportNumber
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 34) {
            // placeOfIssue
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 35) {
            // placeOfIssueAr
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared in one locked step. A change that arrives while this
        // method runs therefore sets fresh bits and causes another pass, instead of being lost
        // when the mask is cleared.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String passportDateOfIssueS = null;
        java.lang.String lastNamePassport = null;
        java.lang.String fullNameArPassport = null;
        java.lang.String motherNameArPassport = null;
        java.lang.String fullNamePassport = null;
        java.util.Calendar passportGetDateOfBir = null;
        java.lang.String firstNamePassport = null;
        java.lang.String placeOfIssuePassport = null;
        java.lang.String passportDateOfExpiry = null;
        java.util.Calendar passportGetDateOfExp = null;
        java.lang.String passportNumberPasspo = null;
        java.util.Calendar passportGetDateOfIss = null;
        java.lang.String passportDateOfBirthS = null;
        java.lang.String lastNameArPassport = null;
        // Read once into a local, so every value in this pass comes from the same passport object
        // even if setPassport runs concurrently.
        ae.zalratro.smarttraveler.classes.PassportInformation passport = mPassport;
        java.lang.String placeOfIssueArPasspo = null;
        java.lang.String firstNameArPassport = null;
        java.lang.String motherNamePassport = null;

        // 0x1fff covers all thirteen bits. When none is set, the whole read phase is skipped, and
        // every write block below is skipped too, because each of their masks lies inside these
        // bits.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // The date values have no bits of their own, so they are read only when 0x1 or 0x1000
            // is set. Example: a lone lastName change gives 0x10 & 0x1001 = 0, so none of the
            // three date fields are touched.
            if ((dirtyFlags & 0x1001L) != 0) {

                    // When passport is null, all six date locals stay null. Otherwise each date
                    // string is formatted with the appLocale string resource, fetched through the
                    // resources of the field that will show it, and the matching Calendar is read
                    // alongside it.
                    if (passport != null) {
                        // read passport.dateOfIssueStr(edtDateOfIssue.getResources().getString(R.string.appLocale))
                        passportDateOfIssueS = passport.dateOfIssueStr(edtDateOfIssue.getResources().getString(R.string.appLocale));
                        // read passport.dateOfBirthCal
                        passportGetDateOfBir = passport.getDateOfBirthCal();
                        // read passport.dateOfExpiryStr(edtDateOfExpiry.getResources().getString(R.string.appLocale))
                        passportDateOfExpiry = passport.dateOfExpiryStr(edtDateOfExpiry.getResources().getString(R.string.appLocale));
                        // read passport.dateOfExpiryCal
                        passportGetDateOfExp = passport.getDateOfExpiryCal();
                        // read passport.dateOfIssueCal
                        passportGetDateOfIss = passport.getDateOfIssueCal();
                        // read passport.dateOfBirthStr(edtDateOfBirth.getResources().getString(R.string.appLocale))
                        passportDateOfBirthS = passport.dateOfBirthStr(edtDateOfBirth.getResources().getString(R.string.appLocale));
                    }
            }


            // Example trace: a lastName change sets 0x10, and 0x10 & 0x1011 = 0x10 is nonzero, so
            // lastName is read here and written to edtLastName by the identical mask further down.
            if ((dirtyFlags & 0x1011L) != 0) {


                    if (passport != null) {
                        // read passport.lastName
                        lastNamePassport = passport.getLastName();
                    }
            }


            // Each read block uses the same mask as the write block for its field. As a result a
            // local is only left null on write when the passport itself is null, never because its
            // read was skipped.
            if ((dirtyFlags & 0x1005L) != 0) {


                    if (passport != null) {
                        // read passport.fullNameAr
                        fullNameArPassport = passport.getFullNameAr();
                    }
            }


            if ((dirtyFlags & 0x1101L) != 0) {


                    if (passport != null) {
                        // read passport.motherNameAr
                        motherNameArPassport = passport.getMotherNameAr();
                    }
            }


            if ((dirtyFlags & 0x1003L) != 0) {


                    if (passport != null) {
                        // read passport.fullName
                        fullNamePassport = passport.getFullName();
                    }
            }


            if ((dirtyFlags & 0x1009L) != 0) {


                    if (passport != null) {
                        // read passport.firstName
                        firstNamePassport = passport.getFirstName();
                    }
            }


            if ((dirtyFlags & 0x1401L) != 0) {


                    if (passport != null) {
                        // read passport.placeOfIssue
                        placeOfIssuePassport = passport.getPlaceOfIssue();
                    }
            }


            if ((dirtyFlags & 0x1201L) != 0) {


                    if (passport != null) {
                        // read passport.passportNumber
                        passportNumberPasspo = passport.getPassportNumber();
                    }
            }


            if ((dirtyFlags & 0x1041L) != 0) {


                    if (passport != null) {
                        // read passport.lastNameAr
                        lastNameArPassport = passport.getLastNameAr();
                    }
            }


            if ((dirtyFlags & 0x1801L) != 0) {


                    if (passport != null) {
                        // read passport.placeOfIssueAr
                        placeOfIssueArPasspo = passport.getPlaceOfIssueAr();
                    }
            }


            if ((dirtyFlags & 0x1021L) != 0) {


                    if (passport != null) {
                        // read passport.firstNameAr
                        firstNameArPassport = passport.getFirstNameAr();
                    }
            }


            if ((dirtyFlags & 0x1081L) != 0) {


                    if (passport != null) {
                        // read passport.motherName
                        motherNamePassport = passport.getMotherName();
                    }
            }
        }
        // Each date field gets both its Calendar, stored as the view tag, and its formatted text
        // from the same pass. Code reading the tag therefore sees the value that matches the
        // displayed string, or null when no passport is bound.
        if ((dirtyFlags & 0x1001L) != 0) {

            this.edtDateOfBirth.setTag(passportGetDateOfBir);
            TextViewBindingAdapter.setText(this.edtDateOfBirth, passportDateOfBirthS);
            this.edtDateOfExpiry.setTag(passportGetDateOfExp);
            TextViewBindingAdapter.setText(this.edtDateOfExpiry, passportDateOfExpiry);
            this.edtDateOfIssue.setTag(passportGetDateOfIss);
            TextViewBindingAdapter.setText(this.edtDateOfIssue, passportDateOfIssueS);
        }
        // TextViewBindingAdapter.setText is given possibly null values; a null passport or null
        // property clears the field through this path.
        if ((dirtyFlags & 0x1009L) != 0) {

            TextViewBindingAdapter.setText(this.edtFirstName, firstNamePassport);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            TextViewBindingAdapter.setText(this.edtFirstNameAr, firstNameArPassport);
        }
        if ((dirtyFlags & 0x1003L) != 0) {

            TextViewBindingAdapter.setText(this.edtFullName, fullNamePassport);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            TextViewBindingAdapter.setText(this.edtFullNameAr, fullNameArPassport);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            TextViewBindingAdapter.setText(this.edtLastName, lastNamePassport);
        }
        if ((dirtyFlags & 0x1041L) != 0) {

            TextViewBindingAdapter.setText(this.edtLastNameAr, lastNameArPassport);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            TextViewBindingAdapter.setText(this.edtMotherName, motherNamePassport);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

            TextViewBindingAdapter.setText(this.edtMotherNameAr, motherNameArPassport);
        }
        // The passport number shares the 0x1 and 0x1000 bits with the other fields, plus its own
        // 0x200 bit set by property id 30.
        if ((dirtyFlags & 0x1201L) != 0) {

            TextViewBindingAdapter.setText(this.edtPassportNumber, passportNumberPasspo);
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            TextViewBindingAdapter.setText(this.edtPlaceOfIssue, placeOfIssuePassport);
        }
        // Last write block; the Arabic place of issue updates on 0x800 (property id 35), on a new
        // passport, or on invalidateAll.
        if ((dirtyFlags & 0x1801L) != 0) {

            TextViewBindingAdapter.setText(this.edtPlaceOfIssueAr, placeOfIssueArPasspo);
        }
    }
    @NonNull
    public static FragmentCreateVisaStep4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default DataBindingComponent, which may be null when none
        // has been installed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateVisaStep4Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, optionally attaching it to root, and builds the
        // binding through the generated mapper rather than through bind below.
        return (FragmentCreateVisaStep4Binding)DataBindingUtil.<FragmentCreateVisaStep4Binding>inflate(inflater, R.layout.fragment_create_visa_step4, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentCreateVisaStep4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateVisaStep4Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, so layout params from a parent are not
        // applied, then validates and wraps the result through bind.
        return bind(inflater.inflate(R.layout.fragment_create_visa_step4, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentCreateVisaStep4Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateVisaStep4Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of this exact layout, marked by its layout tag. Any other
        // view, including one with a null tag, throws a RuntimeException whose message shows the
        // tag that was found.
        if (!"layout/fragment_create_visa_step4_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and calls invalidateAll, so the returned binding already
        // has a full rebind scheduled.
        return new FragmentCreateVisaStep4Binding(bindingComponent, view);
    }
}
