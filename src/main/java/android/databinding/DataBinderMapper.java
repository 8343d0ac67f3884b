/*
 * Maps data-binding layout ids to their generated binding classes, and maps numeric bindable ids
 * to property names. getLayoutId turns a root view tag such as "layout/fragment_profile_0" into a
 * layout resource id. getDataBinder uses such an id to pick the generated bind call for a single
 * root view. convertBrIdToString reads a property name from a fixed, ordered table. Inputs it does
 * not recognise give 0 or null, not an exception.
 */
package android.databinding;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep1Binding;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep2Binding;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep3Binding;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep4Binding;
import ae.zalratro.smarttraveler.databinding.FragmentCreateVisaStep5Binding;
import ae.zalratro.smarttraveler.databinding.FragmentProfileBinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 17;

  public DataBinderMapper() {
  }

  /**
   * Chooses the binding class by resource id alone, so the caller must already know which layout
   * the view was inflated from; the binding component is passed through unchanged.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case R.layout.fragment_create_visa_step1:
        return FragmentCreateVisaStep1Binding.bind(view, bindingComponent);
      case R.layout.fragment_create_visa_step2:
        return FragmentCreateVisaStep2Binding.bind(view, bindingComponent);
      case R.layout.fragment_create_visa_step3:
        return FragmentCreateVisaStep3Binding.bind(view, bindingComponent);
      case R.layout.fragment_create_visa_step4:
        return FragmentCreateVisaStep4Binding.bind(view, bindingComponent);
      case R.layout.fragment_create_visa_step5:
        return FragmentCreateVisaStep5Binding.bind(view, bindingComponent);
      case R.layout.fragment_profile:
        return FragmentProfileBinding.bind(view, bindingComponent);
    }
    // Any layout id not listed here falls through to null, including the 0 that getLayoutId
    // returns for an unknown tag.
    return null;
  }

  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  int getLayoutId(String tag) {
    // A view with no tag maps to 0, the same value given for a tag that matches nothing.
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    // The hash switch narrows the search to at most one case, but the equals check inside each
    // case is still needed because different strings can share a hash; a string that collides but
    // fails equals breaks out and ends at return 0.
    switch(code) {
      case 1155546515: {
        if(tag.equals("layout/fragment_create_visa_step3_0")) {
          return R.layout.fragment_create_visa_step3;
        }
        break;
      }
      case 1155547476: {
        if(tag.equals("layout/fragment_create_visa_step4_0")) {
          return R.layout.fragment_create_visa_step4;
        }
        break;
      }
      case 1155548437: {
        if(tag.equals("layout/fragment_create_visa_step5_0")) {
          return R.layout.fragment_create_visa_step5;
        }
        break;
      }
      case 1940278000: {
        if(tag.equals("layout/fragment_profile_0")) {
          return R.layout.fragment_profile;
        }
        break;
      }
      case 1155544593: {
        if(tag.equals("layout/fragment_create_visa_step1_0")) {
          return R.layout.fragment_create_visa_step1;
        }
        break;
      }
      case 1155545554: {
        if(tag.equals("layout/fragment_create_visa_step2_0")) {
          return R.layout.fragment_create_visa_step2;
        }
        break;
      }
    }
    return 0;
  }

  String convertBrIdToString(int id) {
    // Ids index straight into sKeys, so the valid range is 0 to 44: id 1 gives "address", id 44
    // gives "username", and -1 or 45 give null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  private static class InnerBrLookup {
    /**
     * A name's position in this array is its bindable id, so the order must be kept; inserting a
     * name shifts the id of every entry after it.
     */
    static String[] sKeys = new String[]{
        "_all",
        "address",
        "countryCode",
        "countryOfBirth",
        "countryOfIssue",
        "dateOfBirth",
        "dateOfExpiry",
        "dateOfIssue",
        "dob",
        "email",
        "faith",
        "firstName",
        "firstNameAr",
        "fullName",
        "fullNameAr",
        "gender",
        "homeAddress",
        "homePhone",
        "homePhoneCode",
        "lastName",
        "lastNameAr",
        "maritialStatus",
        "mobile",
        "motherName",
        "motherNameAr",
        "name",
        "nameArabic",
        "nameEnglish",
        "nationality",
        "passport",
        "passportNumber",
        "personalInfo",
        "placeOfBirth",
        "placeOfBirthAr",
        "placeOfIssue",
        "placeOfIssueAr",
        "profession",
        "profile",
        "relationship",
        "religion",
        "residence",
        "sponsor",
        "travelInformation",
        "type",
        "username"};
  }
}
