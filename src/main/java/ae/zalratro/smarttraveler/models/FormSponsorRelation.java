/*
 * A code-and-name element that carries two further code-and-name lists, relationships and
 * nationalities. It extends the parent's parcel layout with both lists and adds a static helper
 * that returns a shallow copy.
 */
package ae.zalratro.smarttraveler.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FormSponsorRelation extends SimpleElement2 implements Cloneable, Parcelable {
    private List<SimpleElement2> relationshipList;
    private List<SimpleElement2> nationalityList;

    public FormSponsorRelation() {
    }

    /**
     * Reads the base fields, then the relationship and nationality lists, in the order
     * writeToParcel writes them.
     */
    protected FormSponsorRelation(Parcel in) {
        super(in);
        relationshipList = in.createTypedArrayList(SimpleElement2.CREATOR);
        nationalityList = in.createTypedArrayList(SimpleElement2.CREATOR);
    }

    public List<SimpleElement2> getRelationshipList() {
        return relationshipList;
    }

    public void setRelationshipList(List<SimpleElement2> relationshipList) {
        this.relationshipList = relationshipList;
    }

    public List<SimpleElement2> getNationalityList() {
        return nationalityList;
    }

    public void setNationalityList(List<SimpleElement2> nationalityList) {
        this.nationalityList = nationalityList;
    }

    /**
     * Object.clone copies field values, so the copy shares the same name object and both list
     * instances with obj, and a change to a list through one is seen through the other. obj must
     * be non-null.
     */
    public static FormSponsorRelation clone (FormSponsorRelation obj){
        FormSponsorRelation relation = null;
        try {
            // The class implements Cloneable, so Object.clone does not throw here; null is
            // returned only if the exception path is taken.
            relation = (FormSponsorRelation) obj.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return relation;

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parent writes code, en and ar first, then relationships and nationalities follow;
        // reordering these lines breaks reading in the constructor.
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(relationshipList);
        parcel.writeTypedList(nationalityList);
    }

    public static final Creator<FormSponsorRelation> CREATOR = new Creator<FormSponsorRelation>() {
        @Override
        public FormSponsorRelation createFromParcel(Parcel in) {
            return new FormSponsorRelation(in);
        }

        @Override
        public FormSponsorRelation[] newArray(int size) {
            return new FormSponsorRelation[size];
        }
    };

}
