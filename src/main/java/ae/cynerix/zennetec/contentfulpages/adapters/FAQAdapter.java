/*
 * Supplies question-and-answer rows to a list widget from a list of FAQ objects. For each
 * requested position, getView either inflates lst_response_item and caches its two TextViews in a
 * ViewHolder stored as the row's tag, or reuses a recycled row's holder, then fills in that
 * position's question and answer. When the language string resource equals "ar" in any case, a
 * newly inflated row's containers and texts are switched to right-to-left.
 */
package ae.cynerix.zennetec.contentfulpages.adapters;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.FAQ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FAQAdapter extends BaseAdapter {

    /**
     * Held by reference as passed to the constructor; getCount, getItem and getView all read it,
     * so it must be non-null and changes to it appear on the next call.
     */
    ArrayList<FAQ> mFAQs;
    Context mContext;
    LayoutInflater mInflater;

    public FAQAdapter(ArrayList<FAQ> arlFAQs, Context context) {
        super();
        this.mFAQs = arlFAQs;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mFAQs.size();
    }

    @Override
    public Object getItem(int position) {
        return mFAQs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and view lookups; a recycled convertView already
        // carries its holder in the tag, which the else branch reads back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lst_response_item, parent, false);

            LinearLayout llQuestion = (LinearLayout) convertView.findViewById(R.id.llQuestion);
            LinearLayout llAnswer = (LinearLayout) convertView.findViewById(R.id.llAnswer);

            holder.txtQuestion = (TextView) llQuestion.findViewById(R.id.txtQuestion);
            holder.txtAnswer = (TextView) llAnswer.findViewById(R.id.txtAnswer);

            ImageView view = (ImageView) llAnswer.findViewById(R.id.imgArrow);

            // Read from resources on every inflation, so the value follows the resource set chosen
            // for the current configuration.
            String strLanguageCode = mContext.getResources().getString(R.string.language);

            if (strLanguageCode.equalsIgnoreCase("ar")) {

                // 1 is View.LAYOUT_DIRECTION_RTL; this is applied only when a row is inflated,
                // never on reuse.
                llQuestion.setLayoutDirection(1);
                llAnswer.setLayoutDirection(1);
                holder.txtQuestion.setTextDirection(View.TEXT_DIRECTION_RTL);
                holder.txtAnswer.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, fresh or recycled, so a reused row always shows the FAQ at the
        // current position.
        holder.txtQuestion.setText(mFAQs.get(position).strQuestion);
        holder.txtAnswer.setText(mFAQs.get(position).strAnswer);

        return convertView;
    }

    private class ViewHolder {
        TextView txtQuestion;
        TextView txtAnswer;
    }
}
