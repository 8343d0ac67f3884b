/*
 * Groups passport details and the holder's identity as package-level fields with no accessors.
 */
package ae.zalratro.smarttraveler.models;

import java.io.Serializable;

public class Passport implements Serializable {
    String type;
    String number;
    String country;
    String expDate;
    String firstname;
    String lastname;
    int gender;
    String DOB;
}
