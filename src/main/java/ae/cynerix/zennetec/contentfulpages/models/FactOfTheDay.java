/*
 * Bean holding short and full descriptions, each in English and Arabic, plus images and gallery
 * strings, with a getter and setter per field. It can be built empty and filled through setters,
 * or filled all at once by the six-argument constructor.
 */
package ae.cynerix.zennetec.contentfulpages.models;

public class FactOfTheDay {

    /**
     * Fields have package access, so classes in this package can read and write them without going
     * through the accessors.
     */
    String shortDescription_en;
    String shortDescription_ar;
    String description_ar;
    String description_en;
    /**
     * Images and gallery are each a single string, not a list.
     */
    String images;
    String gallery;

    /**
     * Leaves every field null until the setters fill it.
     */
    public FactOfTheDay(){}

    /**
     * Arguments put English before Arabic for both pairs, which differs from the field declaration
     * order; all six are stored as given, with no null checks.
     */
    public FactOfTheDay(String shortDescription_en,String shortDescription_ar, String description_en, String description_ar
    ,String images,String gallery){

      this.shortDescription_en=shortDescription_en;
      this.shortDescription_ar=shortDescription_ar;
      this.description_ar=description_ar;
      this.description_en=description_en;
      this.images = images;
      this.gallery = gallery;


    }



    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public void setDescription_ar(String description_ar) {
        this.description_ar = description_ar;
    }

    public String getShortDescription_en() {
        return shortDescription_en;
    }

    public void setShortDescription_en(String shortDescription_en) {
        this.shortDescription_en = shortDescription_en;
    }

    public String getShortDescription_ar() {
        return shortDescription_ar;
    }

    public void setShortDescription_ar(String shortDescription_ar) {
        this.shortDescription_ar = shortDescription_ar;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getGallery() {
        return gallery;
    }

    public void setGallery(String gallery) {
        this.gallery = gallery;
    }
}
