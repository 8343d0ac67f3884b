package ae.zalratro.smarttraveler.models;

import java.io.Serializable;

/**
 * Fields are package-private with no accessors, so only code in this package or Java serialization
 * reads them.
 */
public class DeliveryAddress  implements Serializable {
    String building;                    //Building Name
    String apartment;                   //Apartment No
    String makaniNumber;                //Makani Number
    String area;                        //Area
    String city;                        //City
    String emirate;                     //Emirate
    int PObox;                          //P.O.Box
    double latitude;                    //Latitude
    double longitude;                   //Longitude

}
