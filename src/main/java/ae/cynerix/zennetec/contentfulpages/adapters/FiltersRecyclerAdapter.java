/*
 * Binds a list of Category objects to RecyclerView rows, each showing a name, a checkbox and an
 * image cell. Binding copies a category's isChecked into the checkbox and the image's selected
 * state. It then calls getBGDrawableID, which uses the day/night mode resource and the category's
 * image URL to choose the background, tint and Picasso load. A checkbox change writes back into
 * the Category found through the position in the checkbox's tag, so the list itself holds the
 * selection that getCategories returns. The isDay field is shared: getBGDrawableID sets it and the
 * checkbox listener later reads it.
 */
package ae.cynerix.zennetec.contentfulpages.adapters;

import ae.cynerix.zennetec.contentfulpages.R;
import ae.cynerix.zennetec.contentfulpages.models.Category;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FiltersRecyclerAdapter extends RecyclerView.Adapter<FiltersRecyclerAdapter.MyViewHolder> {
    /**
     * Stays empty until getBGDrawableID runs with a non-null URL; while empty, the listener's
     * "day" test fails and night tints are chosen.
     */
    String isDay = "";
    /**
     * The four tints are parsed only in the two-argument constructor; the no-argument constructor
     * leaves them 0 and categories null.
     */
    private int color_day_normal;
    private int color_day_selected;
    private int color_night_normal;
    private int color_night_selected;
    private ArrayList<Category> categories;
    private Context context;
    private Boolean checkAll = false;

    public FiltersRecyclerAdapter() {
    }

    public FiltersRecyclerAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        this.context = context;
        color_day_normal = Color.parseColor("#00b596");
        color_day_selected = Color.parseColor("#0c6ba8");
        color_night_normal = Color.parseColor("#5c81cf");
        color_night_selected = Color.parseColor("#09070e");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_rv_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Category currCategory = categories.get(position);
        holder.categoryText.setText(currCategory.strCategoryName);
        // The listener reads the position from this tag rather than from the captured argument, so
        // it sees whatever position the holder was last bound to.
        holder.categoryCheck.setTag(position);
        // The tag is updated first, so if the previous binding's listener fires on this
        // setChecked, it reads the new position and writes this category's own value back, leaving
        // the data unchanged.
        holder.categoryCheck.setChecked(currCategory.isChecked);
        holder.imgCellBkg.setSelected(currCategory.isChecked);

        // Runs after setSelected so that its isSelected check picks the selected or the normal
        // tint.
        getBGDrawableID(holder.imgCellBkg, currCategory.strCategoryImage);

        holder.categoryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                //noinspection ConstantConditions
                int selected_pos = (int) compoundButton.getTag();
                Category selectedCategory = categories.get(selected_pos);
                selectedCategory.isChecked = isChecked;
                holder.imgCellBkg.setSelected(isChecked);
                // A category without an image gets the plain d_normal drawable and no tint, as
                // getBGDrawableID gives a null URL.
                if (selectedCategory.strCategoryImage != null) {
                    if (isChecked) {
                        // Day tints apply only when isDay equals "day" in any case; "night", the
                        // initial empty string and any other value take the night tints.
                        if (isDay.equalsIgnoreCase("day")) {
                            holder.imgCellBkg.setColorFilter(color_day_selected);
                        } else {
                            holder.imgCellBkg.setColorFilter(color_night_selected);
                        }
                    } else {
                        if (isDay.equalsIgnoreCase("day")) {
                            holder.imgCellBkg.setColorFilter(color_day_normal);
                        } else {
                            holder.imgCellBkg.setColorFilter(color_night_normal);
                        }
                    }
                } else {
                    holder.imgCellBkg.setColorFilter(null);
                    holder.imgCellBkg.setBackground(null);
                    holder.imgCellBkg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.d_normal));
                }

            }
        });
    }

    public void getBGDrawableID(ImageView imgCell, String strImageUrl) {

        if (strImageUrl != null) {

            //get day/night mode
            isDay = context.getResources().getString(R.string.mode);

            // Only "night" in any case selects the night background and tints; every other mode
            // value takes the day branch.
            if (isDay.equalsIgnoreCase("night")) {
                imgCell.setBackgroundResource(R.drawable.d_cat_bkg_night);
                if (imgCell.isSelected()) {
                    imgCell.setColorFilter(color_night_selected);
                } else {
                    imgCell.setColorFilter(color_night_normal);
                }

                Picasso.with(context).
                        load("https:" + strImageUrl).
                        into(imgCell);

            } else {
                imgCell.setBackgroundResource(R.drawable.d_cat_bkg);
                if (imgCell.isSelected()) {
                    imgCell.setColorFilter(color_day_selected);
                } else {
                    imgCell.setColorFilter(color_day_normal);
                }

                Picasso.with(context).
                        load("https:" + strImageUrl).
                        into(imgCell);
            }
        } else {
            // Cancelling first stops a Picasso load started while this recycled view showed a
            // category with an image from later replacing the placeholder.
            Picasso.with(context).cancelRequest(imgCell);
            imgCell.setColorFilter(null);
            imgCell.setBackground(null);
            imgCell.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.d_normal));
        }
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public ArrayList<Category> getCategories() {
        return this.categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public Boolean getCheckAll() {
        return this.checkAll;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // After detach, getItemCount and binding need both fields again; setCategories restores
        // only the list.
        categories = null;
        context = null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryText;
        public CheckBox categoryCheck;
        public ImageView imgCellBkg;

        public MyViewHolder(View view) {
            super(view);
            categoryCheck = (CheckBox) view.findViewById(R.id.filter_category_chkbox);
            categoryText = (TextView) view.findViewById(R.id.filter_category_text);
            imgCellBkg = (ImageView) view.findViewById(R.id.imgCellBkg);
        }

        public void clearAll(){
            if (null != categoryCheck) {
                categoryCheck.setBackground(null);
                categoryCheck.setBackgroundResource(0);
            }
        }
    }
}
