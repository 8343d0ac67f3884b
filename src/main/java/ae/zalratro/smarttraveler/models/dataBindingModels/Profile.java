/*
 * Holds the user's profile fields for data binding: each setter stores its value and notifies its
 * BR id so that bound views refresh. The public watcher, once added to a text field, sends the
 * typed text to the server for translation and writes the answer through setNameArabic, so the
 * Arabic name's view updates too. It needs the Activity to find the focused view and to build each
 * WebRequest.
 */
package ae.zalratro.smarttraveler.models.dataBindingModels;

import ae.zalratro.smarttraveler.BR;
import ae.zalratro.smarttraveler.network.ErrorMessage;
import ae.zalratro.smarttraveler.network.WebRequest;

import android.app.Activity;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The profile shown and edited in ProfileFragment. Editing the English name fills the Arabic one.
 */
public class Profile extends BaseObservable {
    /**
     * Used both for getCurrentFocus in the watcher and as the context of each translation
     * WebRequest, so a BaseActivity here also gets the re-login prompt on a refused call.
     */
    private final Activity activity;
    private String username;
    private String email;
    private String mobile;
    private String nameArabic;
    private String nameEnglish;
    private String nationality;
    private String passportNumber;
    private int countryCode;

    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the user's own typing, in the focused field, is translated; text set from the
            // stored profile is not.
            View focus = activity.getCurrentFocus();
            final String english = s.toString().trim();
            // Skips blank text and any change whose Editable is not the focused TextView's own,
            // such as text bound in from the model while another view has focus; each remaining
            // edit starts one request.
            if (english.isEmpty() || !(focus instanceof TextView) || ((TextView) focus).getEditableText() != s) {
                return;
            }
            new WebRequest(activity).translateToArabic(english, new WebRequest.WebCallBack() {
                // The check compares with the current nameEnglish, trimmed: if the user typed "ab"
                // and then "abc", the late answer for "ab" no longer matches. This relies on
                // nameEnglish tracking the field, as a two-way binding does.
                @Override
                public void success(Object object) {
                    // An answer for older text is dropped.
                    if (english.equals(nameEnglish == null ? null : nameEnglish.trim())) {
                        // Line breaks in the translation are removed so that the Arabic name stays
                        // on one line.
                        setNameArabic(((String) object).replace("\n", "").replace("\r", ""));
                    }
                }

                // A failed translation leaves nameArabic as it was.
                @Override
                public void fail(List<ErrorMessage> errors) {
                }
            });
        }
    };

    public Profile(Activity activity) {
        this.activity = activity;
    }

    @Bindable
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        // Each setter notifies only its own BR id, so only the views bound to that field re-read
        // it.
        notifyPropertyChanged(BR.username);
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
    }

    @Bindable
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        notifyPropertyChanged(BR.mobile);
    }

    @Bindable
    public String getNameArabic() {
        return nameArabic;
    }

    public void setNameArabic(String nameArabic) {
        this.nameArabic = nameArabic;
        notifyPropertyChanged(BR.nameArabic);
    }

    @Bindable
    public String getNameEnglish() {
        return nameEnglish;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
        notifyPropertyChanged(BR.nameEnglish);
    }

    @Bindable
    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
        notifyPropertyChanged(BR.nationality);
    }

    @Bindable
    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
        notifyPropertyChanged(BR.passportNumber);
    }

    /**
     * Unlike the other setters this one sends no notification, and the value has no getter.
     */
    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }
}
