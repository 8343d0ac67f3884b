/*
 * Category id, name and image with a mutable isChecked selection flag.
 */
package ae.cynerix.zennetec.contentfulpages.models;

public class Category {
    public String strCategoryId;
    public String strCategoryName;
    public String strCategoryImage;
    public boolean isChecked;
}
