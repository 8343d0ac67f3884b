/*
 * One shared holder of the category list, where each Category's isChecked flag marks a selected
 * filter. clearfilters resets every flag to false.
 */
package ae.cynerix.zennetec.contentfulpages.models;

import java.util.ArrayList;
import java.util.Iterator;

public class FiltercategoryList {

    /**
     * Starts null and must be assigned before clearfilters runs, or the iterator call throws
     * NullPointerException.
     */
    public ArrayList<Category> arlCategories;
    private static FiltercategoryList mFilterCategoryListInstance = null;


    private FiltercategoryList(){
    }

    /**
     * Creates the object on first call and returns that same object afterwards.
     */
    public static FiltercategoryList getFilterCategoryListInstance() {

        if(mFilterCategoryListInstance == null)
            mFilterCategoryListInstance = new FiltercategoryList();
        return mFilterCategoryListInstance;
    }

    /**
     * This method makes all the filters unchecked
     */
    public void clearfilters() {

        Iterator<Category> iterator = arlCategories.iterator();
        while (iterator.hasNext()) {
            iterator.next().isChecked = false;
        }
    }
}
