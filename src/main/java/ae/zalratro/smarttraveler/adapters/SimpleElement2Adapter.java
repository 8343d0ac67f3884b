/*
 * Backs a filterable list of SimpleElement2 items, each shown as a one-line TextView with its name
 * in the app locale. mAllElements keeps the full list, and mElements is what is displayed.
 * mElements starts as that same list and is replaced by filter results that have at least one
 * match. Filtering keeps the names containing the typed text, ignoring case, rewrites each match's
 * English name with capsWords, and sorts the matches with FilterComparator.
 */
package ae.zalratro.smarttraveler.adapters;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.utils.Utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SimpleElement2Adapter extends BaseAdapter implements Filterable {


    public static final String EDUCATION = "education";
    public static final String PROFESSION = "profession";
    String mType;
    private Context mContext;
    private List<SimpleElement2> mElements;
    /**
     * This list is never replaced, so getItemFromId can find an element even when the current
     * filter hides it.
     */
    private List<SimpleElement2> mAllElements;
    LayoutInflater inflater;
    Locale locale;

    public SimpleElement2Adapter(Context context, List<SimpleElement2> elements, String type) {
        mType = type;
        mContext = context;
        mAllElements = elements;
        mElements = mAllElements;
        inflater = LayoutInflater.from(mContext);
        // The display locale comes from the appLocale string resource; getView and filtering both
        // read names through it.
        locale = new Locale(mContext.getString(R.string.appLocale));
        Log.v("simpleAdapter", "elements.size(): " + elements.size());
    }

    public SimpleElement2 getItemFromId(long id) {

        for (SimpleElement2 element : mAllElements) {
            // A linear scan returns the first element with this code, or null when none has it.
            if (element.getCode() == id) {
                return element;
            }
        }
        return null;
    }


    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public SimpleElement2 getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the element's code, so ids from this adapter can be looked up again with
        // getItemFromId.
        return getItem(position).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Our layout is a simple TextView so create a TextView
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            // Each new row is tagged with the adapter's type string.
            convertView.setTag(mType);
        }
        TextView textView = (TextView) convertView;
        SimpleElement2 element = getItem(position);

        // Show the element's name in the TextView
        synchronized (element) {
            textView.setText(element.getName(locale));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves the count at 0, so publishResults keeps the current
                // list and only invalidates.
                if (constraint != null) {
                    List<SimpleElement2> elements =
                            findElement(mContext, constraint.toString());
                    filterResults.values = elements;
                    filterResults.count = elements.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // When nothing matches, mElements is left unchanged and the data set is
                // invalidated; for example, text that matches no name keeps the previous list.
                if (results != null && results.count > 0) {
                    mElements = (List<SimpleElement2>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }

    List<SimpleElement2> findElement(Context context, String constraint) {
        List<SimpleElement2> elements = new ArrayList<>();
        String word;
        for (SimpleElement2 element : mAllElements) {
            word = element.getName(locale);
            // Both sides are lower-cased, so matching ignores case; names that are null are
            // skipped.
            if ((word != null) && (word.toLowerCase().contains(constraint.toLowerCase()))) {
                synchronized (element) {
                    // The match's name is rebuilt with capitalised English and the Arabic kept.
                    // This changes the shared object held in mAllElements, so the new name shows
                    // everywhere the element is used.
                    String ar = element.getName().ar;
                    String en = Utils.capsWords(element.getName().en);
                    element.setName(new EngArrClass(en, ar));
                }
                elements.add(element);
            }
        }
        // The matches are sorted after the scan, so the order of mAllElements does not matter.
        Collections.sort(elements, new FilterComparator(constraint, context));
        return elements;
    }

    class FilterComparator implements Comparator < SimpleElement2 > {


        Locale locale;
        String mConstraint;

        public FilterComparator(String constraint, Context context) {
            mConstraint = constraint;
            locale = new Locale(mContext.getString(R.string.appLocale));

        }

        @Override
        public int compare(SimpleElement2 lhs, SimpleElement2 rhs) {
            // indexOf respects case and uses the raw constraint, so a name that matched only when
            // case was ignored gives -1. Subtracting rInx minus lInx sorts by match index, highest
            // first. Example: lhs matches at 0 and rhs at 3, so 3 - 0 = 3 > 0 and rhs sorts ahead;
            // an index of -1 sorts last.
            int lInx = lhs.getName(locale).indexOf(mConstraint);
            int rInx = rhs.getName(locale).indexOf(mConstraint);

            return rInx - lInx;
        }

    }
}
