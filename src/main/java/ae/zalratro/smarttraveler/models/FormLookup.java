/*
 * Keeps one shared set of lookup lists in a static slot that any code can read or replace, such as
 * passport types, nationalities, ports, religions and cities.
 */
package ae.zalratro.smarttraveler.models;

import java.io.Serializable;
import java.util.List;

public class FormLookup implements Serializable {

    private static FormLookup formLookupInstance = null;

    public List<SimpleElement2> passportTypeList;
    public List<SimpleElement2> maritalStatusList;
    public List<SimpleElement2> nationalityList;
    public List<SimpleElement2> gccCountryList;
    public List<FormPortEmirate> portLists;
    public List<FormSponsorRelation> sponsorRelLists;
    public List<FormReligion> religionList; //religion & faith list
    public List<SimpleElement2> professions;
    public List<FormCountryDest> countryDestinations;
    public List<FormCities> cityLookup;

    /**
     * Private, so code in other classes cannot create an instance with new.
     */
    private FormLookup() {

    }
    /**
     * Returns null until setFormLookupInstance has been called.
     */
    public static FormLookup getFormLookupInstance(){
        return formLookupInstance;
    }

    public static void setFormLookupInstance(FormLookup forml){
        formLookupInstance = forml;
    }

}
