/*
 * Holds category data: JSON key names, a placeholder id with English and Arabic titles for events
 * that have no category, and a string array plus an id and a name with plain accessors.
 */
package ae.zennetec.dubaievents.models;

public class Categories
{

    public static final String KEY_CATEGORIES = "categories";
    public static final String KEY_CATEGORY_IDS = "categoryIds";
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";

    /**
     * Marks events that have no category; the two titles below go with it.
     */
    public static final String KEY_NO_CAT_ID = "999999999999999999999999";
    public static final String KEY_NO_CAT_TITLE = "No Category";
    public static final String KEY_NO_CAT_TITLE_AR = "لا الفئة";

    private String[] categories;
    private String categoryID;
    private String categoryName;


    public String[] getCategories()
    {
        return categories;
    }

    public String getCategoryID()
    {
        return categoryID;
    }

    public void setCategoryID(String id)
    {
        categoryID = id;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String name)
    {
        categoryName = name;
    }

    public void setCategories(String[] categories)
    {
        this.categories = categories;
    }

    /**
     * Reads categories directly, so a null array throws NullPointerException; call setCategories
     * first.
     */
    public int getCategoryLength()
    {
        return categories.length;
    }
}
