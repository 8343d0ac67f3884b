/*
 * Lists visa detail options, each an Integer code that getView turns into an icon and a string
 * resource: 0 is the reuse option and 1 is the document upload option. Rows are recycled through a
 * ViewHolder kept in the view tag. When the context is right-to-left, the row and its text are set
 * to lay out right to left.
 */
package ae.zalratro.smarttraveler.adapters;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.utils.Utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VisaDetailOptionsAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<Integer> arlOptions;

    /**
     * Package-private, so only classes in this package can create it. The list is kept by
     * reference.
     */
    VisaDetailOptionsAdapter(Context context, ArrayList<Integer> options){
        this.mContext = context;
        arlOptions = options;
    }

    @Override
    public int getCount() {
        return arlOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return arlOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the option code itself is not used for it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Passing parent with false applies the parent's layout params without attaching the
            // row to it here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.visa_details_options_listitem, parent, false);
            holder = new ViewHolder();

            holder.imgVisaOption = (ImageView) convertView.findViewById(R.id.imgVisaOption);
            holder.txtVisaOption = (TextView) convertView.findViewById(R.id.txtVisaOption);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        if(Utils.isRTL(mContext)){
            convertView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.txtVisaOption.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // Only codes 0 and 1 set the icon and text. Any other code leaves the row's views as they
        // were.
        switch (((Integer)getItem(position)).intValue()){
            case 0:
                holder.imgVisaOption.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_ico_reuse));
                holder.txtVisaOption.setText(mContext.getString(R.string.visa_options_reuse));
                break;
            case 1:
                holder.imgVisaOption.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_gallery_gray));
                holder.txtVisaOption.setText(mContext.getString(R.string.visa_options_docs_upload));
                break;

        }
        return convertView;
    }

    /**
     * Caches the two child views so recycled rows skip findViewById.
     */
    private class ViewHolder{
        ImageView imgVisaOption;
        TextView txtVisaOption;
    }
}
