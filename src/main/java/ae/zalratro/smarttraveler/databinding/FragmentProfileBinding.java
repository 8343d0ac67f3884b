/*
 * Ties the profile screen's views to a Profile object in both directions. setProfile, or a
 * property-change report from the profile, sets bits in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits, then copies only the affected getter values
 * into the read-only TextViews and the EditTexts. Four InverseBindingListeners, hooked to the
 * EditTexts on a full rebind, write typed text back through the profile's setters, and the
 * profile's own watcher is also attached to the English name field. Instances come from the static
 * inflate and bind methods, which require the root view to carry this layout's tag.
 */
package ae.zalratro.smarttraveler.databinding;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.dataBindingModels.Profile;
import ae.zalratro.smarttraveler.utils.countryAutoComplete.CountryAutoCompleteTextView;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Bits of mDirtyFlags: 0x1 the profile was replaced or reported all fields changed, 0x2 username,
 * 0x4 email, 0x8 passport number, 0x10 nationality, 0x20 mobile, 0x40 English name, 0x80 Arabic
 * name, 0x100 full rebind. Each view's test in executeBindings ORs its own property bit with 0x1
 * and 0x100, so replacing the profile or invalidating refreshes every bound view.
 */
public class FragmentProfileBinding extends ViewDataBinding {
    /**
     * Null, so mapBindings resolves no included bound layouts for this screen.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives slots 10 to 16 of the bindings array to views that have an id but no binding
     * expression; slots 0 to 9 hold the views with expressions, which mapBindings finds through
     * their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.relativeLayout, 10);
        sViewsWithIds.put(R.id.profile_iv_profileimage, 11);
        sViewsWithIds.put(R.id.profile_ll_profileimage_change, 12);
        sViewsWithIds.put(R.id.profile_ll_profile_edit, 13);
        sViewsWithIds.put(R.id.layoutDisplay, 14);
        sViewsWithIds.put(R.id.layoutEdit, 15);
        sViewsWithIds.put(R.id.profile_av_nationality, 16);
    }
    // views
    @NonNull
    public final LinearLayout layoutDisplay;
    @NonNull
    public final LinearLayout layoutEdit;
    /**
     * Slot 0 of the bindings array, the same view passed to the constructor as root.
     */
    @NonNull
    private final NestedScrollView scrollRoot;
    @NonNull
    private final TextView passportNumberText;
    @NonNull
    private final TextView nationalityText;
    @NonNull
    private final TextView mobileText;
    /**
     * Found by id in slot 16; no expression here writes to it, since nationality is only shown in
     * nationalityText.
     */
    @NonNull
    public final CountryAutoCompleteTextView profileAvNationality;
    @NonNull
    public final EditText profileEtNameAr;
    @NonNull
    public final EditText profileEtNameEng;
    @NonNull
    public final EditText profileEtPassport;
    @NonNull
    public final EditText profileEtPhone;
    @NonNull
    public final CircleImageView profileIvProfileimage;
    @NonNull
    public final LinearLayout profileLlProfileEdit;
    @NonNull
    public final LinearLayout profileLlProfileimageChange;
    @NonNull
    public final TextView profileTvEmailId;
    @NonNull
    public final TextView profileTvUsername;
    @NonNull
    public final RelativeLayout relativeLayout;
    // variables
    @Nullable
    private Profile mProfile;
    /**
     * The profile watcher last added to profileEtNameEng, kept so the next profile-related pass
     * can remove it before adding the new one; null when none is attached.
     */
    @Nullable
    private android.text.TextWatcher mOldProfileWatcher;
    // listeners
    private android.databinding.InverseBindingListener nameArabicListener = new android.databinding.InverseBindingListener() {
        // Reads the Arabic name field's current text and pushes it into the bound profile; with no
        // profile set, the edit is dropped. It runs from the text watcher that executeBindings
        // installs on a full rebind.
        @Override
        public void onChange() {
            // Inverse of profile.nameArabic
            //         is profile.setNameArabic((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(profileEtNameAr);
            // localize variables for thread safety
            // profile != null
            boolean profileJavaLangObjectNull = false;
            // profile
            ae.zalratro.smarttraveler.models.dataBindingModels.Profile profile = mProfile;

            profileJavaLangObjectNull = (profile) != (null);
            if (profileJavaLangObjectNull) {
                profile.setNameArabic(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private android.databinding.InverseBindingListener nameEnglishListener = new android.databinding.InverseBindingListener() {
        // Same pattern for the English name field, which also carries the profile's own watcher,
        // so each edit reaches both this listener and that watcher.
        @Override
        public void onChange() {
            // Inverse of profile.nameEnglish
            //         is profile.setNameEnglish((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(profileEtNameEng);
            // localize variables for thread safety
            // profile != null
            boolean profileJavaLangObjectNull = false;
            // profile
            ae.zalratro.smarttraveler.models.dataBindingModels.Profile profile = mProfile;

            profileJavaLangObjectNull = (profile) != (null);
            if (profileJavaLangObjectNull) {
                profile.setNameEnglish(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private android.databinding.InverseBindingListener passportListener = new android.databinding.InverseBindingListener() {
        // Example: typing in profileEtPassport calls setPassportNumber; if the profile then
        // reports field 30, onChangeProfile sets 0x8, and the next pass refreshes both
        // passportNumberText and profileEtPassport.
        @Override
        public void onChange() {
            // Inverse of profile.passportNumber
            //         is profile.setPassportNumber((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(profileEtPassport);
            // localize variables for thread safety
            // profile != null
            boolean profileJavaLangObjectNull = false;
            // profile
            ae.zalratro.smarttraveler.models.dataBindingModels.Profile profile = mProfile;

            profileJavaLangObjectNull = (profile) != (null);
            if (profileJavaLangObjectNull) {
                profile.setPassportNumber(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private android.databinding.InverseBindingListener mobileListener = new android.databinding.InverseBindingListener() {
        // Pushes the phone field's text into the profile; mobileText shows the same value, so a
        // field 22 report after this call updates that label too.
        @Override
        public void onChange() {
            // Inverse of profile.mobile
            //         is profile.setMobile((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(profileEtPhone);
            // localize variables for thread safety
            // profile != null
            boolean profileJavaLangObjectNull = false;
            // profile
            ae.zalratro.smarttraveler.models.dataBindingModels.Profile profile = mProfile;

            profileJavaLangObjectNull = (profile) != (null);
            if (profileJavaLangObjectNull) {
                profile.setMobile(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // Dirty Flags
    private long mDirtyFlags = -1L;


    public FragmentProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed slots; slot 0 is used by updateRegistration for the
        // profile.
        super(bindingComponent, root, 1);
        // Walks the view tree once into 17 slots, matching tagged views to 0 to 9 and the ids in
        // sViewsWithIds to 10 to 16.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.layoutDisplay = (LinearLayout) bindings[14];
        this.layoutEdit = (LinearLayout) bindings[15];
        this.scrollRoot = (NestedScrollView) bindings[0];
        // Clears the tag mapBindings used to locate this view, once the view has been captured in
        // its field.
        this.scrollRoot.setTag(null);
        this.passportNumberText = (TextView) bindings[3];
        this.passportNumberText.setTag(null);
        this.nationalityText = (TextView) bindings[4];
        this.nationalityText.setTag(null);
        this.mobileText = (TextView) bindings[5];
        this.mobileText.setTag(null);
        this.profileAvNationality = (CountryAutoCompleteTextView) bindings[16];
        this.profileEtNameAr = (EditText) bindings[7];
        this.profileEtNameAr.setTag(null);
        this.profileEtNameEng = (EditText) bindings[6];
        this.profileEtNameEng.setTag(null);
        this.profileEtPassport = (EditText) bindings[8];
        this.profileEtPassport.setTag(null);
        this.profileEtPhone = (EditText) bindings[9];
        this.profileEtPhone.setTag(null);
        this.profileIvProfileimage = (CircleImageView) bindings[11];
        this.profileLlProfileEdit = (LinearLayout) bindings[13];
        this.profileLlProfileimageChange = (LinearLayout) bindings[12];
        this.profileTvEmailId = (TextView) bindings[2];
        this.profileTvEmailId.setTag(null);
        this.profileTvUsername = (TextView) bindings[1];
        this.profileTvUsername.setTag(null);
        this.relativeLayout = (RelativeLayout) bindings[10];
        // Stores this binding on the root view so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // Sets 0x100 so the first pass fills every bound view and installs the four inverse
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; no bits are lost because 0x100 alone already passes
                // every update test in executeBindings.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, e.g. between setProfile and the scheduled pass that
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 37 is the only variable id this binding accepts, the profile; any other id returns
            // false so the caller knows the value was not taken.
            switch(variableId) {
                // profile
                case 37 :
                    setProfile((Profile) variable);
                    break;
                default :
                    variableSet = false;
                }
                    return variableSet;
        }

    public void setProfile(@Nullable Profile Profile) {
        // Stops observing the previous profile in slot 0 and observes the new one, so its change
        // reports arrive at onFieldChange with localFieldId 0; a null profile only unregisters.
        updateRegistration(0, Profile);
        this.mProfile = Profile;
        synchronized(this) {
            // 0x1 is part of every update mask, so all profile-backed views refresh on the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that its profile variable changed, separate from
        // the rebind requested next.
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Nullable
    public Profile getProfile() {
        return mProfile;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, registered by setProfile.
        switch (localFieldId) {
            case 0 :
                return onChangeProfile((Profile) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a profile property id to its dirty bit; returning true makes the base class schedule a
     * rebind. Field 0 stands for all properties and reuses the replacement bit 0x1.
     */
    private boolean onChangeProfile(Profile Profile, int fieldId) {
        // maps changed field ids of the profile to dirty flag bits
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Ids of properties with no view here return false, so they cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are read and cleared under the lock before any view is touched, so a change that
        // lands while views update sets fresh bits for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // profile.username
        java.lang.String profileUsername = null;
        // profile.passportNumber
        java.lang.String profilePassportNumber = null;
        // profile.watcher
        android.text.TextWatcher profileWatcher = null;
        // profile.nationality
        java.lang.String profileNationality = null;
        // profile.email
        java.lang.String profileEmail = null;
        // profile.nameEnglish
        java.lang.String profileNameEnglish = null;
        // profile
        Profile profile = mProfile;
        // profile.mobile
        java.lang.String profileMobile = null;
        // profile.nameArabic
        java.lang.String profileNameArabic = null;

        // 0x1ff covers all nine bits. Each getter runs only when its mask hits and a profile
        // exists; with a null profile every value stays null and the views are given null text.
        if ((dirtyFlags & 0x1ffL) != 0) {

                // Example: setProfile sets 0x1, so 0x1 & 0x103 is nonzero and the username is
                // read; after only an email change, 0x4 & 0x103 is zero and this getter is
                // skipped.
                if ((dirtyFlags & 0x103L) != 0 && profile != null) {
                    // read profile.username
                    profileUsername = profile.getUsername();
                }
                if ((dirtyFlags & 0x109L) != 0 && profile != null) {
                    // read profile.passportNumber
                    profilePassportNumber = profile.getPassportNumber();
                }
                if ((dirtyFlags & 0x101L) != 0 && profile != null) {
                    // read profile.watcher
                    profileWatcher = profile.watcher;
                }
                if ((dirtyFlags & 0x111L) != 0 && profile != null) {
                    // read profile.nationality
                    profileNationality = profile.getNationality();
                }
                if ((dirtyFlags & 0x105L) != 0 && profile != null) {
                    // read profile.email
                    profileEmail = profile.getEmail();
                }
                if ((dirtyFlags & 0x141L) != 0 && profile != null) {
                    // read profile.nameEnglish
                    profileNameEnglish = profile.getNameEnglish();
                }
                if ((dirtyFlags & 0x121L) != 0 && profile != null) {
                    // read profile.mobile
                    profileMobile = profile.getMobile();
                }
                if ((dirtyFlags & 0x181L) != 0 && profile != null) {
                    // read profile.nameArabic
                    profileNameArabic = profile.getNameArabic();
                }
        }

        // The adapter's setText returns early when the text is unchanged, so the echo from
        // passportListener does not rewrite the field being typed in.
        if ((dirtyFlags & 0x109L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.passportNumberText, profilePassportNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileEtPassport, profilePassportNumber);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nationalityText, profileNationality);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mobileText, profileMobile);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileEtPhone, profileMobile);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileEtNameAr, profileNameArabic);
        }
        // Runs only on a full rebind, not on profile swaps; the adapter keeps the watcher it added
        // per view, so repeated full rebinds replace rather than stack them.
        if ((dirtyFlags & 0x100L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.profileEtNameAr, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameArabicListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.profileEtNameEng, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameEnglishListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.profileEtPassport, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passportListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.profileEtPhone, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mobileListener);
        }
        // Runs before the watcher swap below, so when the profile is replaced, any watcher from
        // the earlier profile is still attached while this text is set.
        if ((dirtyFlags & 0x141L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileEtNameEng, profileNameEnglish);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            // The profile's own watcher has no property bit of its own. It replaces the previously
            // added watcher on every profile replacement (0x1) and on every full rebind (0x100).
            if (mOldProfileWatcher != null) {
                this.profileEtNameEng.removeTextChangedListener(mOldProfileWatcher);
            }
            // A profile with a null watcher leaves the field with no profile watcher at all.
            if (profileWatcher != null) {
                this.profileEtNameEng.addTextChangedListener(profileWatcher);
            }
            // Recorded even when null, so the next swap removes nothing.
            mOldProfileWatcher = profileWatcher;
        }
        // Email and username are display-only and have no inverse listener.
        if ((dirtyFlags & 0x105L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileTvEmailId, profileEmail);
        }
        if ((dirtyFlags & 0x103L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileTvUsername, profileUsername);
        }
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The parent is used for the root's layout params and receives the root only when
        // attachToRoot is true.
        return (FragmentProfileBinding)DataBindingUtil.<FragmentProfileBinding>inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag marks a root inflated from fragment_profile; any other view, including one with
        // a null tag, throws.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and requests the first full rebind.
        return new FragmentProfileBinding(bindingComponent, view);
    }
}
