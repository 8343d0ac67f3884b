package ae.zalratro.smarttraveler.models;

import android.os.Parcelable;

import java.util.List;

/**
 * Sponsor relation entry with its own relationship and nationality lists.
 */
public class FormSponsorRelation extends SimpleElement2 implements Cloneable, Parcelable {
    private List<SimpleElement2> relationshipList;
    private List<SimpleElement2> nationalityList;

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
     * Shallow copy through Object.clone: the copy shares the same lists and name object. Returns
     * null if cloning throws. obj must be non-null.
     */
    public static FormSponsorRelation clone (FormSponsorRelation obj){
        FormSponsorRelation relation = null;
        try {
            relation = (FormSponsorRelation) obj.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return relation;

    }

}
