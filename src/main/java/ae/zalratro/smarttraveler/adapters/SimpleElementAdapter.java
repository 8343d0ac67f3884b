/*
 * Backs a filterable list of SimpleElement rows. It keeps the full list and a visible subset, and
 * shows each row as its text in the app locale. The filter matches entries by case-insensitive
 * substring and rewrites each match's English name with capitalised words. It then sorts the
 * matches with FilterComparator and swaps them in as the visible list. Filter runs
 * performFiltering on a worker thread, so getView and findElement both lock on an element while
 * they read or rewrite its name.
 */
package ae.zalratro.smarttraveler.adapters;

import ae.zalratro.smarttraveler.R;
import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.SimpleElement;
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

public class SimpleElementAdapter extends BaseAdapter implements Filterable {

    /**
     * Set as the tag of every row view this adapter inflates.
     */
    String mType;

    public final static String PROFESSION = "profession";
    public final static String EDUCATION = "education";

    private List<SimpleElement> mElements;
    /**
     * Full list from the constructor, never replaced, so each filter pass starts from every
     * element. mElements starts as this same list and is swapped for each non-empty filter result.
     */
    private List<SimpleElement> mAllElements;
    private Context mContext;
    LayoutInflater inflater;
    Locale locale;

    public SimpleElementAdapter(Context context, List<SimpleElement> elements, String type) {
        this.mType = type;
        this.mContext = context;
        this.mAllElements = elements;
        this.mElements = mAllElements;
        inflater = LayoutInflater.from(mContext);
        // Locale built from the appLocale string resource. It picks the language SimpleElement.get
        // returns, for both display and matching.
        locale = new Locale(mContext.getString(R.string.appLocale));
        Log.v("simpleAdapter", "elements.size(): " + elements.size());
    }

    /**
     * Searches the full list rather than the filtered one, so an id is still found while a filter
     * is active. Returns null when no element has the id.
     */
    public SimpleElement getItemFromId(long id){
        for(SimpleElement obj : mAllElements){
            if(obj.getId() == id)
                return obj;
        }
        return null;
    }

    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public SimpleElement getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered. The root of simple_list_item_1 is itself
        // a TextView, which is why the cast below works.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            convertView.setTag(mType);
        }
        TextView textView = (TextView) convertView;
        SimpleElement simpleElement = getItem(position);
        // Locks on the element because findElement may replace its name on the filter thread at
        // the same moment.
        synchronized (simpleElement) {
            textView.setText(simpleElement.get(locale));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, so publishResults invalidates instead of
                // showing an empty list.
                if(constraint != null){
                    List<SimpleElement> companies = findElement(mContext, constraint.toString());
                    filterResults.values = companies;
                    filterResults.count = companies.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no matches, mElements keeps its previous contents and the views are only
                // invalidated.
                if(results != null && results.count > 0){
                    mElements = (List<SimpleElement>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    List<SimpleElement> findElement(Context context, String constraint){
        List<SimpleElement> result = new ArrayList<>();
        for(SimpleElement obj : mAllElements){
            String word = obj.get(locale);
            // Case is ignored on both sides, and entries with no text in the locale are skipped.
            if(word != null && word.toLowerCase().contains(constraint.toLowerCase())){
                synchronized (obj) {
                    String ar = obj.getName().ar;
                    // Rewrites the element in place, so the capitalised English name also shows in
                    // the full list and in later filter passes.
                    String en = Utils.capsWords(obj.getName().en);
                    obj.setName(new EngArrClass(en, ar));
                }
                result.add(obj);
            }
        }

        Collections.sort(result, new FilterComparator(constraint, context));
        return result;
    }

    class FilterComparator implements Comparator<SimpleElement>{

        String mConstraint;
        Locale locale;

        public FilterComparator(String constraint, Context context) {
            this.mConstraint = constraint;
            locale = new Locale(mContext.getString(R.string.appLocale));
        }


        @Override
        public int compare(SimpleElement lhs, SimpleElement rhs) {
            // indexOf is case-sensitive here, so a match found only when case is ignored gives -1.
            // rInx - lInx puts the later match first: lInx 0 and rInx 3 give 3, so rhs sorts
            // ahead. A -1 sorts after any real index.
            int lInx = lhs.get(locale).indexOf(mConstraint);
            int rInx = rhs.get(locale).indexOf(mConstraint);

            return rInx-lInx;
        }
    }
}
