package ae.zalratro.smarttraveler.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Spinner adapter whose row 0 is the hint: shown in the hint colour and not selectable in the
 * drop down.
 */
public class MySpinnerAdapter extends SimpleAdapter {
    private int mTextId;

    public MySpinnerAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mTextId = to[0];
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return tint(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return tint(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * A new row keeps its own text colours in its tag, so a recycled row gets them back.
     */
    private View tint(View view, int position) {
        TextView textView = (TextView) view.findViewById(mTextId);
        if (textView.getTag() == null) textView.setTag(textView.getTextColors());
        textView.setTextColor(position == 0 ? textView.getHintTextColors() : (ColorStateList) textView.getTag());
        return view;
    }
}
