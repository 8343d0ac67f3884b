/*
 * A code-and-name element with an added list of faith entries, each itself a SimpleElement2.
 */
package ae.zalratro.smarttraveler.models;

import java.util.List;

public class FormReligion extends SimpleElement2 {
    private List<SimpleElement2> faithList;

    public List<SimpleElement2> getFaithList() {
        return faithList;
    }

    public void setFaithList(List<SimpleElement2> faithList) {
        this.faithList = faithList;
    }
}
