/*
 * Shows the result of a visa inquiry that arrives as a JSON string under the "details" argument.
 * onCreateView inflates the layout, finds the value and title views inside each row, and parses
 * the argument into jsonResponse. onActivityCreated then reads that object to fill in the name,
 * number, type, status text, status icon and the two dates, and mirrors the layout for
 * right-to-left languages. The work is split across lifecycle calls: onActivityCreated needs the
 * views and jsonResponse from onCreateView, and the mActivity reference that onAttach stores and
 * onDetach clears.
 */
package ae.zalratro.smarttraveler.fragments;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VisaInquiryResultFragment extends Fragment {

    LinearLayout llVisaInquiryResultContainer,llInquiryDateContainer;
    TextView txtFullName,txtVisaNo,txtVisaType,txtEntryDate,txtVisaStatus,txtValidTo;
    ImageView imgVisaStatus;
    Activity mActivity;
    /**
     * Known values of the status object's "code" field, used only by the switch in
     * onActivityCreated to pick the status icon; several codes share one icon.
     */
    private final int VISA_STATUS_ISSUED = 2;
    private final int VISA_STATUS_ENTERED = 9;
    private final int VISA_STATUS_EXTN_1 = 10;
    private final int VISA_STATUS_EXTN_2 = 11;
    private final int VISA_STATUS_CANCEL_B4_ENTRY = 14;
    private final int VISA_STATUS_CANCEL_AFTER_ENTRY = 22;
    private final int VISA_STATUS_RESIDENCE_TRANSFERRED = 17;
    private final int VISA_STATUS_FIRST_RENEWEL = 18;
    private final int VISA_STATUS_SECOND_RENEWEL = 19;
    private final int VISA_STATUS_LEFT_COUNTRY = 12;
    private final int VISA_STATUS_CANCELLED_BY_MOL = 211;
    /**
     * Set in onCreateView and read in onActivityCreated; it stays null when there are no arguments
     * or the string does not parse.
     */
    JSONObject jsonResponse;

    public VisaInquiryResultFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visainquiry_details, container, false);
        llInquiryDateContainer = (LinearLayout) rootView.findViewById(R.id.llVisaInquiryDetails);
        llVisaInquiryResultContainer = (LinearLayout) rootView.findViewById(R.id.llVisaInquiryResultContainer);
        //Initialise fields
        imgVisaStatus = (ImageView) rootView.findViewById(R.id.imgVisaStatus);
        txtVisaStatus = (TextView) rootView.findViewById(R.id.txtVisaStatus);
        txtVisaNo = (TextView) rootView.findViewById(R.id.txtVisaNumber);
        // Several rows reuse the same child ids, so each lookup starts from its row container. For
        // example, txtVisaValueTitle sits in both llVisaInqFullName and llVisaInqType, and a
        // search from rootView would only reach the first one.
        TextView txtEntryDatetitle = (TextView) rootView.findViewById(R.id.llEntryDate).findViewById(R.id.txtEntryDateTitle);
        txtEntryDatetitle.setText(getString(R.string.visa_inquiry_entrydate) + ":");
        txtEntryDate = (TextView) rootView.findViewById(R.id.llEntryDate).findViewById(R.id.txtEntryDateValue);
        txtEntryDate.setTextColor(getResources().getColor(R.color.text_green));
        TextView txtValidTiltitle = (TextView) rootView.findViewById(R.id.llValidTill).findViewById(R.id.txtVisaValidTitle);
        txtValidTiltitle.setText(getString(R.string.visa_inquiry_validdate) + ":");
        txtValidTo = (TextView) rootView.findViewById(R.id.llValidTill).findViewById(R.id.txtVisaValidValue);
        txtValidTo.setTextColor(getResources().getColor(R.color.text_green));
        TextView txtFullNametitle = (TextView) rootView.findViewById(R.id.llVisaInqFullName).findViewById(R.id.txtVisaValueTitle);
        txtFullNametitle.setText(getString(R.string.visa_inquiry_fullname) + ":");
        txtFullName = (TextView) rootView.findViewById(R.id.llVisaInqFullName).findViewById(R.id.txtVisaInquiryValue);
        TextView txtVisaTypeTitle = (TextView) rootView.findViewById(R.id.llVisaInqType).findViewById(R.id.txtVisaValueTitle);
        txtVisaTypeTitle.setText(getString(R.string.visa_inquiry_visatype) + ":");
        txtVisaType = (TextView) rootView.findViewById(R.id.llVisaInqType).findViewById(R.id.txtVisaInquiryValue);
        //Get arguments
        Bundle args = getArguments();
        if (args != null) {
            // The "details" value is the whole inquiry response serialised as a JSON string.
            String strArgs = args.getString("details");
            try {
                jsonResponse = new JSONObject(strArgs);
            } catch (JSONException e) {
                // On a parse failure the trace is printed and jsonResponse keeps its previous
                // value.
                e.printStackTrace();
            }
        }

        //register analytics
        Answers.getInstance().logCustom(new CustomEvent("Visa inquiry details screen"));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // "name", "visaType" and "status" each hold a nested JSON object stored as a string and
        // keyed by language code. optString returns an empty string for a missing key, and parsing
        // that throws JSONException, which jumps to the handler at the end and skips every later
        // step, including the dates.
        String strName = jsonResponse.optString("name");
        try {
            JSONObject jsonName = new JSONObject(strName);
            //Extract language and assign values
            String strLang = getResources().getString(R.string.language);
            txtFullName.setText(jsonName.optString(strLang));
            // The number string is converted to a long and printed again with %d in the language's
            // locale, so the digits follow that locale's number format.
            txtVisaNo.setText(String.format(new Locale(strLang), "%d", Long.parseLong(jsonResponse.optString("visaNo"))));
            String strType = jsonResponse.optString("visaType");
            JSONObject jsonType = new JSONObject(strType);
            txtVisaType.setText(jsonType.optString(strLang));
            //Get visastatus object
            String strStatus = jsonResponse.optString("status");
            JSONObject jsonStatus = new JSONObject(strStatus);
            txtVisaStatus.setText(jsonStatus.optString(strLang));
            //set textdirection if language is arabic
            if(strLang.equalsIgnoreCase("ar")){
                txtFullName.setTextDirection(View.TEXT_DIRECTION_RTL);
                txtVisaNo.setTextDirection(View.TEXT_DIRECTION_RTL);
                txtVisaType.setTextDirection(View.TEXT_DIRECTION_RTL);
                txtVisaStatus.setTextDirection(View.TEXT_DIRECTION_RTL);
            }

            //Set image based on visastatus
            switch (jsonStatus.optInt("code")){
                case VISA_STATUS_ISSUED :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_active));
                    break;
                }
                case VISA_STATUS_ENTERED :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_person_entered));
                    break;
                }
                case VISA_STATUS_EXTN_1 :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_first_extens));
                    break;
                }
                case VISA_STATUS_EXTN_2 :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_second_extens));
                    break;
                }
                case VISA_STATUS_LEFT_COUNTRY :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_person_left));
                    break;
                }

                // All three cancellation codes fall through to the same cancelled icon.
                case VISA_STATUS_CANCELLED_BY_MOL :
                case VISA_STATUS_CANCEL_B4_ENTRY :
                case VISA_STATUS_CANCEL_AFTER_ENTRY :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_cancelled));
                    break;
                }
                case VISA_STATUS_RESIDENCE_TRANSFERRED :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_residence_trans));
                    break;
                }
                case VISA_STATUS_FIRST_RENEWEL :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_first_renew));
                    break;
                }
                case VISA_STATUS_SECOND_RENEWEL :{
                    imgVisaStatus.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_visa_second_renew));
                    break;
                }
                // A code not listed above leaves the icon unchanged.
                default :{

                }

            }

            //Set date to  dd mmm yyyy fomat
            //Extract entry date and valid to date and assing values
            try {
                // Input dates are read as day/month/year with numeric months, then rewritten as
                // day, abbreviated month name and year in the locale from R.string.appLocale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(getActivity().getString(R.string.appLocale)));
                SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy", new Locale(getActivity().getString(R.string.appLocale)));
                Date parsedDate;
                // An empty or missing field is skipped, so that view keeps its layout text. Both
                // parses share one try, so a ParseException on the validity date also skips the
                // entry date.
                if (!jsonResponse.optString("validityDate").isEmpty()) {
                    parsedDate = simpleDateFormat.parse(jsonResponse.optString("validityDate"));
                    String strDate = newFormat.format(parsedDate);
                    txtValidTo.setText(strDate);
                }
                if (!jsonResponse.optString("entryDate").isEmpty()) {
                    parsedDate = simpleDateFormat.parse(jsonResponse.optString("entryDate"));
                    String strDate = newFormat.format(parsedDate);
                    txtEntryDate.setText(strDate);
                }
            } catch (ParseException e){
                e.printStackTrace();
            }


            //RTL support
            if (Utils.isRTL(mActivity)) {
                llInquiryDateContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                llVisaInquiryResultContainer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared so the fragment does not keep the activity it has detached
        // from.
        mActivity = null;
    }


}
