/*
 * Binds visa applications into RecyclerView rows, each showing a status icon, colored status text,
 * reference number and applicant name. The status code string is parsed to an int, reduced by
 * Application.getFilteredStatus, and matched to choose the row's resources and whether its
 * overflow icon can be tapped. Each row's root view carries its Application as a tag for the
 * shared click listener, and the overflow icon carries its adapter position. Tapping the icon
 * opens a dialog with one option, reuse visa or re-upload documents. Choosing it starts an
 * activity for result through the OverflowItemClick callback, so the result reaches the host.
 */
package ae.zalratro.smarttraveler.adapters;

import ae.zalratro.smarttraveler.CreateNewVisaActivity;
import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.ReuploadDocumentActivity;
import ae.zalratro.smarttraveler.models.visa.Application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ViewHolder> {

    List<Application> mList;
    Locale mLocale;
    Context mContext;
    /**
     * One listener is shared by every row; it has to read the clicked Application from the view's
     * tag.
     */
    View.OnClickListener mClickListener;
    /**
     * Lets the host start activities for result, so the result returns to the host rather than to
     * this adapter.
     */
    OverflowItemClick mOverflowItemClick;

    private int getImageFromStatus() {
        return 0;
    }

    public ApplicationAdapter(List<Application> myList, Locale locale, Context context,
                              View.OnClickListener onClickListerner, OverflowItemClick overflowItemClickVisaReuse) {
        mContext = context;
        this.mList = myList;
        mLocale = locale;
        mClickListener = onClickListerner;
        this.mOverflowItemClick = overflowItemClickVisaReuse;
    }

    /**
     * Swaps in a new list reference and refreshes every row; no per-item change is computed.
     */
    public void setList(List<Application> reviews) {
        this.mList = reviews;
        notifyDataSetChanged();
    }

    @Override
    public ApplicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_visa_application, parent, false);
        ApplicationAdapter.ViewHolder vh = new ApplicationAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ApplicationAdapter.ViewHolder holder, int position) {
        Application application = mList.get(position);
        int imgId;
        int textColor;
        int textId;
        int overFlowIcon;
        boolean isClickableOverFlowIcon;
        // parseInt throws NumberFormatException for a non-numeric code, and nothing here catches
        // it. Example: a filtered status of 1004 gives the document-required icon, orange text and
        // a tappable overflow icon. 1003, or any value not listed, gives in-progress in blue with
        // a gray, non-tappable icon.
        switch (Application.getFilteredStatus(Integer.parseInt(application.getStatus().getCode()))) {
            case 1004:
                imgId = R.drawable.ic_visa_doc;
                textColor = R.color.text_orange;
                textId = R.string.application_status_document_required;
                overFlowIcon = R.drawable.ic_more_vert;
                isClickableOverFlowIcon = true;
                break;
            case 1003:
                imgId = R.drawable.ic_visa_progress;
                textColor = R.color.text_blue;
                textId = R.string.application_status_in_progress;
                overFlowIcon = R.drawable.ic_more_vert_gray;
                isClickableOverFlowIcon = false;
                break;
            case 1005:
                imgId = R.drawable.ic_visa_approved;
                textColor = R.color.text_green;
                textId = R.string.application_status_approved;
                overFlowIcon = R.drawable.ic_more_vert;
                isClickableOverFlowIcon = true;
                break;
            case 1001:
                imgId = R.drawable.ic_ico_visa_used;
                textColor = R.color.text_grey;
                textId = R.string.application_status_used;
                overFlowIcon = R.drawable.ic_more_vert;
                isClickableOverFlowIcon = true;
                break;
            case 1002:
                imgId = R.drawable.ic_visa_refunded;
                textColor = R.color.text_blue1;
                textId = R.string.application_status_refunded;
                overFlowIcon = R.drawable.ic_more_vert;
                isClickableOverFlowIcon = true;
                break;
            case 1000:
                imgId = R.drawable.ic_visa_reject;
                textColor = R.color.text_red;
                textId = R.string.application_status_canceled;
                overFlowIcon = R.drawable.ic_more_vert;
                isClickableOverFlowIcon = true;
                break;
            case 1006:
                imgId = R.drawable.ic_visa_reject;
                textColor = R.color.text_red;
                textId = R.string.application_status_rejected;
                overFlowIcon = R.drawable.ic_more_vert;
                isClickableOverFlowIcon = true;
                break;
            case 1007:
                imgId = R.drawable.ic_visa_reject;
                textColor = R.color.text_red;
                textId = R.string.application_status_not_posted;
                overFlowIcon = R.drawable.ic_more_vert;
                isClickableOverFlowIcon = true;
                break;
            // Unknown statuses fall back to the in-progress look, with the overflow icon disabled.
            default:
                imgId = R.drawable.ic_visa_progress;
                textColor = R.color.text_blue;
                textId = R.string.application_status_in_progress;
                overFlowIcon = R.drawable.ic_more_vert_gray;
                isClickableOverFlowIcon = false;
                break;
        }
        // The click listener reads the Application back from this tag, so the tag has to be set on
        // every bind, recycled views included.
        holder.vMain.setTag(application);
        holder.vMain.setOnClickListener(mClickListener);
        holder.mStatus.setImageResource(imgId);
        // Formats with mLocale, so the reference number is written using that locale's number
        // formatting.
        holder.mApplicationNumber.setText(String.format(mLocale,
                mContext.getString(R.string.list_item_visas_ref_number), application.getAppId()));
        holder.mStatusText.setText(textId);
        int textColors;
        // From API 24 up, the theme-aware overload is called with no theme; older versions use the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= 24){
            textColors = mContext.getResources().getColor(textColor, null);
        } else {
            textColors = mContext.getResources().getColor(textColor);
        }
        holder.mVisaReuse.setImageResource(overFlowIcon);
        // The ViewHolder attached the listener at construction, which makes the icon clickable, so
        // this call at bind time is what turns taps off for in-progress rows.
        holder.mVisaReuse.setClickable(isClickableOverFlowIcon);
        holder.mStatusText.setTextColor(textColors);
        holder.mApplicantName.setText(application.getName().getFullName(mLocale));
        // This is the position at bind time; the icon's listener uses it to pick the application
        // from mList.
        holder.mVisaReuse.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void displayOptionsDialog(final Application selectedApplication) {
        try {
            // 0: reuse visa, 1: re-upload documents
            final ArrayList<Integer> arlOptions = new ArrayList<>();
            // The option is chosen from the raw status code, not the filtered one: 192 offers only
            // re-upload, and any other code offers only reuse.
            if (Integer.parseInt(selectedApplication.getStatus().getCode()) == 192) {
                arlOptions.add(1);
            } else {
                arlOptions.add(0);
            }
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_visa_detail_options, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(rootView);
            final AlertDialog dialog = builder.create();
            // Applies the DialogTheme style's animations to the dialog window.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            final ListView lstOptions = (ListView) rootView.findViewById(R.id.lstVisaOptions);
            VisaDetailOptionsAdapter mAdapter = new VisaDetailOptionsAdapter(mContext, arlOptions);
            lstOptions.setAdapter(mAdapter);
            lstOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the chosen action runs.
                    dialog.dismiss();

                    // The list holds a single option, so the tapped position maps straight to 0
                    // (reuse) or 1 (re-upload).
                    int val = arlOptions.get(position);

                    switch (val) {
                        case 0:
                            Intent inReUseVisa = new Intent(mContext, CreateNewVisaActivity.class);
                            inReUseVisa.putExtra("application_id", selectedApplication.getAppId());
                            // Request code 4 marks reuse and 5 marks re-upload; the host tells the
                            // two results apart by these codes.
                            mOverflowItemClick.startActivityForResultFromFragment(inReUseVisa, 4);
                            // mContext has to be an Activity for this cast. The listener runs
                            // after the surrounding try has finished, so a failure here is not
                            // caught. Arabic slides left-to-right; every other language slides
                            // right-to-left.
                            if (mLocale.getLanguage().equals((new Locale("ar")).getLanguage())) {
                                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_ltr, R.anim.slide_out_ltr);
                            } else {
                                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_rtl, R.anim.slide_out_rtl);
                            }
                            break;

                        case 1:
                            Intent intent = new Intent(mContext, ReuploadDocumentActivity.class);
                            intent.putExtra("application_id", selectedApplication.getAppId());
                            mOverflowItemClick.startActivityForResultFromFragment(intent, 5);
                            break;
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View vMain;
        public ImageView mStatus;
        public TextView mStatusText;
        public TextView mApplicantName;
        public TextView mApplicationNumber;
        ImageView mVisaReuse;

        public ViewHolder(View v) {
            super(v);
            vMain = v;
            mStatus = (ImageView) v.findViewById(R.id.img_status);
            mStatusText = (TextView) v.findViewById(R.id.txv_status);
            mApplicantName = (TextView) v.findViewById(R.id.txv_applicant_name);
            mApplicationNumber = (TextView) v.findViewById(R.id.txv_reference_number);
            mVisaReuse = (ImageView) v.findViewById(R.id.imgVisaReuse);

            // The listener is set once per holder and reads the tag at tap time, so after
            // recycling it opens the dialog for whichever row is bound now.
            mVisaReuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    displayOptionsDialog(mList.get(pos));
                }
            });
        }

    }

    /**
     * Implemented by the host so the activity is started for result from there.
     */
    public interface OverflowItemClick {
        void startActivityForResultFromFragment(Intent intent, int requestCode);
    }
}
