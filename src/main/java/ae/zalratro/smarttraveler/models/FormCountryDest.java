/*
 * A SimpleElement2 code and bilingual name with an added list of destinations, each a string value
 * with its own bilingual name.
 */
package ae.zalratro.smarttraveler.models;

import java.util.List;

public class FormCountryDest extends SimpleElement2 {
    private List<SimpleElementValueStr> destinations;
    public List<SimpleElementValueStr> getDestinations() {
        return destinations;
    }
    public void setDestinations(List<SimpleElementValueStr> destinations) {
        this.destinations = destinations;
    }
}
