/*
 * Shows one checkbox row per entry of a category map (key to label) and tracks which keys are
 * checked in selectedKeys. The constructor copies the map's keys and labels into two parallel
 * lists in the map's iteration order, so a position always maps to the same key. Each checkbox
 * carries its key as a tag, and its listener toggles that key via changeSelectedKeys. setCheckAll
 * selects or clears every key, and getSelectedKeys hands out the live list. Each row's background
 * drawable is chosen from its key by getBGDrawableID.
 */
package ae.zennetec.dubaievents.adapters;

import ae.zennetec.dubaievents.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FiltersRecyclerAdapter extends RecyclerView.Adapter<FiltersRecyclerAdapter.MyViewHolder> {


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox categoryCheck;
        public TextView categoryText;

        public MyViewHolder(View view) {
            super(view);
            categoryCheck = (CheckBox) view.findViewById(R.id.filter_category_chkbox);
            categoryText = (TextView) view.findViewById(R.id.filter_category_text);
        }

        public void clearAll(){
            if (categoryCheck != null){
                categoryCheck.setBackground(null);
                categoryCheck.setBackgroundResource(0);
            }
        }

    }


    private HashMap<String, String> categories;
    /**
     * Filled once in the constructor. The row count comes from the map while row content comes
     * from these lists, so the two must hold the same entries.
     */
    private ArrayList<String> keys = new ArrayList<String>();
    private ArrayList<String> values = new ArrayList<String>();
    /**
     * Starts as a copy of the caller's list, because addAll copies the entries. setSelectedKeys
     * later stores the given list itself.
     */
    private ArrayList<String> selectedKeys = new ArrayList<String>();
    private Context context;
    private Boolean checkAll = false;

    public FiltersRecyclerAdapter() {
    }

    /**
     * categories must not be null. A null selection list starts with nothing checked.
     */
    public FiltersRecyclerAdapter(Context context, HashMap<String, String> categories, ArrayList<String> selectedKeyList) {
        this.categories = categories;
        if (selectedKeyList == null){
            this.selectedKeys.clear();
        }else{
            this.selectedKeys.addAll(selectedKeyList);
        }
        for(String key : categories.keySet()) {
            keys.add(key);
            values.add(categories.get(key));
        }
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_rv_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String key = keys.get(position);
        String keyText = values.get(position);
        int bg = getBGDrawableID(key);
        holder.categoryCheck.setBackgroundResource(bg);
        holder.categoryText.setText(keyText);
        // The listener reads the key back from this tag rather than keeping the bound position, so
        // a recycled view always reports its current key.
        holder.categoryCheck.setTag(R.id.filterChkKeyTag, key);
        // drop the listener of a recycled view before restoring the checked state
        holder.categoryCheck.setOnCheckedChangeListener(null);
        // Restoring the state runs while the listener is removed, so binding never toggles a key.
        if (this.selectedKeys.contains(key)){
            holder.categoryCheck.setChecked(true);
        }else{
            holder.categoryCheck.setChecked(false);
        }
        // The listener toggles the key and ignores the new checked value. It therefore relies on
        // selectedKeys matching the visible box. After setCheckAll the rows must be refreshed: if
        // a key is selected but its box still shows unchecked, checking the box removes the key.
        holder.categoryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                changeSelectedKeys(compoundButton.getTag(R.id.filterChkKeyTag).toString());
            }
        });
    }

    /**
     * The key is lowercased and searched for each fixed id substring in turn, and the first match
     * decides the drawable. A key that matches none gets drawable_normal.
     */
    public int getBGDrawableID(String key){
        if(key.toLowerCase().contains("5e2739dc73964f8392d0da0295a1f280")){ return R.drawable.d_arts; }
        else if(key.toLowerCase().contains("e1190d3b9ff045e6abb26703892e5975")){ return R.drawable.d_entertainment; }
        else if(key.toLowerCase().contains("1a24a07c58894ae49ed5a4cc7812d3d5")){ return R.drawable.d_family; }
        else if(key.toLowerCase().contains("e93e0e0116d04799bc4cf8e2ccf0dd83")){ return R.drawable.d_community; }
        else if(key.toLowerCase().contains("7af29bc5ca054d099b2fa6dd48991dff")){ return R.drawable.d_business; }
        else if(key.toLowerCase().contains("4f1263a2e2674818bcabbeabf582c25c")){ return R.drawable.d_lifestyle; }
        else if(key.toLowerCase().contains("18b2fc038161403ea6cbee2bae510cde")){ return R.drawable.d_sports; }
        else if(key.toLowerCase().contains("15558c6d4a214c5da5961a4de15708c7")){ return R.drawable.d_experience; }

        else{ return R.drawable.drawable_normal; }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, not from the keys list that binding indexes.
        return categories.size();
    }

    public HashMap<String, String> getCategories() {
        return categories;
    }

    public void setCategories(HashMap<String, String> categories) {
        this.categories = categories;
    }

    public Boolean getCheckAll() {
        return checkAll;
    }

    /**
     * true selects every key in the constructor's key order, and false clears the selection.
     * Visible checkboxes change only when the adapter is notified.
     */
    public void setCheckAll(Boolean checkAll) {
        this.checkAll = checkAll;
        if (checkAll){
            this.selectedKeys.clear();
            this.selectedKeys.addAll(this.keys);
        }else{
            this.selectedKeys.clear();
        }
    }

    public ArrayList<String> getSelectedKeys() {
        return selectedKeys;
    }

    /**
     * Keeps the given list itself, so later toggles change the caller's list.
     */
    public void setSelectedKeys(ArrayList<String> selectedKeys) {
        this.selectedKeys = selectedKeys;
    }

    /**
     * Toggles a key: in [a, b], toggling a gives [b] and toggling c gives [b, c]. remove(Object)
     * drops only the first occurrence.
     */
    public void changeSelectedKeys(String key) {
        if (selectedKeys.size() >= 0){
            if(this.selectedKeys.contains(key)){
                this.selectedKeys.remove(key);
            }else{
                this.selectedKeys.add(key);
            }
        }
    }

    /**
     * Only the context is dropped, so the selection stays readable after detach.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        context = null;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
    }
}
