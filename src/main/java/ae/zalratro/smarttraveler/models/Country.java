/*
 * Holds a fixed table of countries as one embedded JSON string and turns it into Country objects,
 * each with an inherited localized name and numeric code plus the letter codes alpha2 and alpha3.
 * getCountriesList parses the whole table with Gson on each call, and the lookups getCountry and
 * getFilteredCountries build on it by matching numeric codes, so each call hands back newly
 * created objects rather than shared ones. getFlagBitmap uses a country's alpha2 to load a flag
 * image packaged in the app assets. Country is also Parcelable: it writes the parent's fields
 * first, then alpha2 and alpha3, and its Parcel constructor must read them back in that same
 * order.
 */
package ae.zalratro.smarttraveler.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data model for country
 * Country name is an object because it is dynamically choosable
 */

public class Country extends SimpleElement2 implements Parcelable {

    /**
     * Two-letter code, set by Gson from the JSON key of the same name or by the Parcel
     * constructor. getFlagBitmap lowercases it to build the asset file name, so its value decides
     * which image under country_flags is loaded. If no file matches, the result is a null bitmap,
     * not an exception. The field is package-private, so classes in this package can read it
     * directly.
     */
    String alpha2;
    /**
     * Three-letter code, filled the same way as alpha2. Within this class it is only assigned by
     * the Parcel constructor and written by writeToParcel, so it survives a trip through a Parcel
     * together with the other fields.
     */
    String alpha3;

    /**
     * Country table as a single JSON array. Each object has a name object with en and ar strings,
     * a numeric code, alpha2 and alpha3. Gson copies each key into the field with the same name,
     * including fields declared in the parent class. Renaming a field here or in the parent leaves
     * that value unset for every country, with no error. Entries are arranged by English name, and
     * getCountriesList keeps that order. The spaces inside the pieces are only JSON whitespace.
     * When editing, keep braces and the commas between objects balanced, because Gson reports
     * malformed JSON by throwing, and that would break getCountriesList on each call.
     */
    static final String COUNTIES_JSON = "" +
            "[{" +
            "    \"name\":{" +
            "        \"en\":\"Afghanistan\"," +
            "\"ar\": \"أفغانستان\"" +
            "    }," +
            "    \"code\":209," +
            "    \"alpha2\":\"AF\"," +
            "    \"alpha3\":\"AFG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Albania\"," +
            "\"ar\": \"ألبانيا\"" +
            "    }," +
            "    \"code\":473," +
            "    \"alpha2\":\"AL\"," +
            "    \"alpha3\":\"ALB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Algeria\"," +
            "\"ar\": \"الجزائر\"" +
            "    }," +
            "    \"code\":131," +
            "    \"alpha2\":\"DZ\"," +
            "    \"alpha3\":\"DZA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Andorra\"," +
            "\"ar\": \"أندورا\"" +
            "    }," +
            "    \"code\":445," +
            "    \"alpha2\":\"AD\"," +
            "    \"alpha3\":\"AND\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Angola\"," +
            "\"ar\": \"أنغولا\"" +
            "    }," +
            "    \"code\":305," +
            "    \"alpha2\":\"AO\"," +
            "    \"alpha3\":\"AGO\"" +
            "},{" +
            "    \"name\":{" +
            "\"en\": \"Antigua and Barbuda\"," +
            "\"ar\": \"أنتيغوا وباربودا\"" +
            "    }," +
            "    \"code\":663," +
            "    \"alpha2\":\"AG\"," +
            "    \"alpha3\":\"ATG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Argentina\"," +
            "\"ar\": \"الأرجنتين\"" +
            "    }," +
            "    \"code\":605," +
            "    \"alpha2\":\"AR\"," +
            "    \"alpha3\":\"ARG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Armenia\"," +
            "\"ar\": \"أرمينيا\"" +
            "    }," +
            "    \"code\":263," +
            "    \"alpha2\":\"AM\"," +
            "    \"alpha3\":\"ARM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Australia\"," +
            "\"ar\": \"أستراليا\"" +
            "    }," +
            "    \"code\":701," +
            "    \"alpha2\":\"AU\"," +
            "    \"alpha3\":\"AUS\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Austria\"," +
            "\"ar\": \"النمسا\"" +
            "    }," +
            "    \"code\":417," +
            "    \"alpha2\":\"AT\"," +
            "    \"alpha3\":\"AUT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Azerbaijan\"," +
            "\"ar\": \"أذربيجان\"" +
            "    }," +
            "    \"code\":265," +
            "    \"alpha2\":\"AZ\"," +
            "    \"alpha3\":\"AZE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bahamas\"," +
            "\"ar\": \"البهاما\"" +
            "    }," +
            "    \"code\":619," +
            "    \"alpha2\":\"BS\"," +
            "    \"alpha3\":\"BHS\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bahrain\"," +
            "\"ar\": \"البحرين\"" +
            "    }," +
            "    \"code\":107," +
            "    \"alpha2\":\"BH\"," +
            "    \"alpha3\":\"BHR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bangladesh\"," +
            "\"ar\": \"بنغلاديش\"" +
            "    }," +
            "    \"code\":207," +
            "    \"alpha2\":\"BD\"," +
            "    \"alpha3\":\"BGD\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Barbados\"," +
            "\"ar\": \"باربادوس\"" +
            "    }," +
            "    \"code\":657," +
            "    \"alpha2\":\"BB\"," +
            "    \"alpha3\":\"BRB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Belarus\"," +
            "\"ar\": \"بيلاروسيا\"" +
            "    }," +
            "    \"code\":490," +
            "    \"alpha2\":\"BY\"," +
            "    \"alpha3\":\"BLR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Belgium\"," +
            "\"ar\": \"بلجيكا\"" +
            "    }," +
            "    \"code\":411," +
            "    \"alpha2\":\"BE\"," +
            "    \"alpha3\":\"BEL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Belize\"," +
            "\"ar\": \"بليز\"" +
            "    }," +
            "    \"code\":651," +
            "    \"alpha2\":\"BZ\"," +
            "    \"alpha3\":\"BLZ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Benin\"," +
            "\"ar\": \"بنين\"" +
            "    }," +
            "    \"code\":369," +
            "    \"alpha2\":\"BJ\"," +
            "    \"alpha3\":\"BEN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bermuda\"," +
            "\"ar\": \"برمودا\"" +
            "    }," +
            "    \"code\":634," +
            "    \"alpha2\":\"BM\"," +
            "    \"alpha3\":\"BMU\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bhutan\"," +
            "\"ar\": \"بوتان\"" +
            "    }," +
            "    \"code\":211," +
            "    \"alpha2\":\"BT\"," +
            "    \"alpha3\":\"BTN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bolivia\"," +
            "\"ar\": \"بوليفيا\"" +
            "    }," +
            "    \"code\":609," +
            "    \"alpha2\":\"BO\"," +
            "    \"alpha3\":\"BOL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bosnia and Herzegovina\"," +
            "\"ar\": \"البوسنة والهرسك\"" +
            "    }," +
            "    \"code\":463," +
            "    \"alpha2\":\"BA\"," +
            "    \"alpha3\":\"BIH\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Botswana\"," +
            "\"ar\": \"بوتسوانا\"" +
            "    }," +
            "    \"code\":375," +
            "    \"alpha2\":\"BW\"," +
            "    \"alpha3\":\"BWA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Brazil\"," +
            "\"ar\": \"البرازيل\"" +
            "    }," +
            "    \"code\":603," +
            "    \"alpha2\":\"BR\"," +
            "    \"alpha3\":\"BRA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Brunei Darussalam\"," +
            "\"ar\": \"بروناي\"" +
            "    }," +
            "    \"code\":253," +
            "    \"alpha2\":\"BN\"," +
            "    \"alpha3\":\"BRN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Bulgaria\"," +
            "\"ar\": \"بلغاريا\"" +
            "    }," +
            "    \"code\":465," +
            "    \"alpha2\":\"BG\"," +
            "    \"alpha3\":\"BGR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Burkina Faso\"," +
            "\"ar\": \"بوركينا فاسو\"" +
            "    }," +
            "    \"code\":351," +
            "    \"alpha2\":\"BF\"," +
            "    \"alpha3\":\"BFA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Burundi\"," +
            "\"ar\": \"بوروندي\"" +
            "    }," +
            "    \"code\":307," +
            "    \"alpha2\":\"BI\"," +
            "    \"alpha3\":\"BDI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Cambodia\"," +
            "\"ar\": \"كمبوديا\"" +
            "    }," +
            "    \"code\":215," +
            "    \"alpha2\":\"KH\"," +
            "    \"alpha3\":\"KHM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Cameroon\"," +
            "\"ar\": \"الكاميرون\"" +
            "    }," +
            "    \"code\":309," +
            "    \"alpha2\":\"CM\"," +
            "    \"alpha3\":\"CMR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Canada\"," +
            "\"ar\": \"كندا\"" +
            "    }," +
            "    \"code\":501," +
            "    \"alpha2\":\"CA\"," +
            "    \"alpha3\":\"CAN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Cape Verde\"," +
            "\"ar\": \"الرأس الأخضر\"" +
            "    }," +
            "    \"code\":393," +
            "    \"alpha2\":\"CV\"," +
            "    \"alpha3\":\"CPV\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Cayman Islands\"," +
            "\"ar\":\"جزر كايمان\"" +
            "    }," +
            "    \"code\":503," +
            "    \"alpha2\":\"KY\"," +
            "    \"alpha3\":\"CYM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Central African Republic\", \"ar\":\"جمهورية أفريقيا الوسطى\"" +
            "    }," +
            "    \"code\":363," +
            "    \"alpha2\":\"CF\"," +
            "    \"alpha3\":\"CAF\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Chad\"," +
            "\"ar\": \"تشاد\"" +
            "    }," +
            "    \"code\":311," +
            "    \"alpha2\":\"TD\"," +
            "    \"alpha3\":\"TCD\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Chile\"," +
            "\"ar\": \"تشيلي\"" +
            "    }," +
            "    \"code\":607," +
            "    \"alpha2\":\"CL\"," +
            "    \"alpha3\":\"CHL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"China\"," +
            "\"ar\": \"الصين\"" +
            "    }," +
            "    \"code\":219," +
            "    \"alpha2\":\"CN\"," +
            "    \"alpha3\":\"CHN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Colombia\"," +
            "\"ar\": \"كولومبيا\"" +
            "    }," +
            "    \"code\":611," +
            "    \"alpha2\":\"CO\"," +
            "    \"alpha3\":\"COL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Commonwealth Of Dominica\"," +
            "\"ar\": \"دومينيكا\"" +
            "    }," +
            "    \"code\":642," +
            "    \"alpha2\":\"DM\"," +
            "    \"alpha3\":\"DMA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Comoros\"," +
            "\"ar\": \"جزر القمر\"" +
            "    }," +
            "    \"code\":301," +
            "    \"alpha2\":\"KM\"," +
            "    \"alpha3\":\"COM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Costa Rica\"," +
            "\"ar\": \"كوستاريكا\"" +
            "    }," +
            "    \"code\":623," +
            "    \"alpha2\":\"CR\"," +
            "    \"alpha3\":\"CRI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Croatia\"," +
            "\"ar\": \"كرواتيا\"" +
            "    }," +
            "    \"code\":453," +
            "    \"alpha2\":\"HR\"," +
            "    \"alpha3\":\"HRV\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Cuba\"," +
            "\"ar\": \"كوبا\"" +
            "    }," +
            "    \"code\":621," +
            "    \"alpha2\":\"CU\"," +
            "    \"alpha3\":\"CUB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Cyprus\"," +
            "\"ar\": \"قبرص\"" +
            "    }," +
            "    \"code\":431," +
            "    \"alpha2\":\"CY\"," +
            "    \"alpha3\":\"CYP\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Czech Republic\"," +
            "\"ar\": \"التشيك\"" +
            "    }," +
            "    \"code\":452," +
            "    \"alpha2\":\"CZ\"," +
            "    \"alpha3\":\"CZE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Democratic Republic of Congo\", \"ar\":\"جمهورية الكونغو الديمقراطية\"" +
            "    }," +
            "    \"code\":361," +
            "    \"alpha2\":\"CD\"," +
            "    \"alpha3\":\"COD\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Denmark\"," +
            "\"ar\": \"الدنمارك\"" +
            "    }," +
            "    \"code\":423," +
            "    \"alpha2\":\"DK\"," +
            "    \"alpha3\":\"DNK\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Djibouti\"," +
            "\"ar\": \"جيبوتي\"" +
            "    }," +
            "    \"code\":141," +
            "    \"alpha2\":\"DJ\"," +
            "    \"alpha3\":\"DJI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Dominican Republic\"," +
            "\"ar\": \"جمهورية الدومينيكان\"" +
            "    }," +
            "    \"code\":625," +
            "    \"alpha2\":\"DO\"," +
            "    \"alpha3\":\"DOM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Ecuador\"," +
            "\"ar\": \"الإكوادور\"" +
            "    }," +
            "    \"code\":613," +
            "    \"alpha2\":\"EC\"," +
            "    \"alpha3\":\"ECU\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Egypt\"," +
            "\"ar\": \"مصر\"" +
            "    }," +
            "    \"code\":125," +
            "    \"alpha2\":\"EG\"," +
            "    \"alpha3\":\"EGY\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"El Salvador\"," +
            "\"ar\": \"السلفادور\"" +
            "    }," +
            "    \"code\":635," +
            "    \"alpha2\":\"SV\"," +
            "    \"alpha3\":\"SLV\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Equatorial Guinea\"," +
            "\"ar\": \"غينيا الاستوائية\"" +
            "    }," +
            "    \"code\":750," +
            "    \"alpha2\":\"GQ\"," +
            "    \"alpha3\":\"GNQ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Eritrea\"," +
            "\"ar\": \"إريتريا\"" +
            "    }," +
            "    \"code\":303," +
            "    \"alpha2\":\"ER\"," +
            "    \"alpha3\":\"ERI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Estonia\"," +
            "\"ar\": \"إستونيا\"" +
            "    }," +
            "    \"code\":459," +
            "    \"alpha2\":\"EE\"," +
            "    \"alpha3\":\"EST\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Ethiopia\"," +
            "\"ar\": \"إثيوبيا\"" +
            "    }," +
            "    \"code\":317," +
            "    \"alpha2\":\"ET\"," +
            "    \"alpha3\":\"ETH\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Faroe Islands\"," +
            "\"ar\":\"جزر صناعية\"" +
            "    }," +
            "    \"code\":276," +
            "    \"alpha2\":\"FO\"," +
            "    \"alpha3\":\"FRO\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Fiji\"," +
            "\"ar\": \"فيجي\"" +
            "    }," +
            "    \"code\":705," +
            "    \"alpha2\":\"FJ\"," +
            "    \"alpha3\":\"FJI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Finland\"," +
            "\"ar\": \"فنلندا\"" +
            "    }," +
            "    \"code\":433," +
            "    \"alpha2\":\"FI\"," +
            "    \"alpha3\":\"FIN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"France\"," +
            "\"ar\": \"فرنسا\"" +
            "    }," +
            "    \"code\":403," +
            "    \"alpha2\":\"FR\"," +
            "    \"alpha3\":\"FRA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"French Guiana\"," +
            "\"ar\": \"غيانا الفرنسية\"" +
            "    }," +
            "    \"code\":659," +
            "    \"alpha2\":\"GF\"," +
            "    \"alpha3\":\"GUF\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"French Polynesia\"," +
            "\"ar\": \"بولينيزيا الفرنسية\"" +
            "    }," +
            "    \"code\":713," +
            "    \"alpha2\":\"PF\"," +
            "    \"alpha3\":\"PYF\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Gabon\"," +
            "\"ar\": \"الغابون\"" +
            "    }," +
            "    \"code\":371," +
            "    \"alpha2\":\"GA\"," +
            "    \"alpha3\":\"GAB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Gambia\"," +
            "\"ar\": \"غامبيا\"" +
            "    }," +
            "    \"code\":381," +
            "    \"alpha2\":\"GM\"," +
            "    \"alpha3\":\"GMB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Georgia\"," +
            "\"ar\": \"جورجيا\"" +
            "    }," +
            "    \"code\":273," +
            "    \"alpha2\":\"GE\"," +
            "    \"alpha3\":\"GEO\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Germany\"," +
            "\"ar\": \"ألمانيا\"" +
            "    }," +
            "    \"code\":407," +
            "    \"alpha2\":\"DE\"," +
            "    \"alpha3\":\"D\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Ghana\"," +
            "\"ar\": \"غانا\"" +
            "    }," +
            "    \"code\":319," +
            "    \"alpha2\":\"GH\"," +
            "    \"alpha3\":\"GHA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Greece\"," +
            "\"ar\": \"اليونان\"" +
            "    }," +
            "    \"code\":429," +
            "    \"alpha2\":\"GR\"," +
            "    \"alpha3\":\"GRC\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Greenland\"," +
            "\"ar\": \"الأرض الخضراء\"" +
            "    }," +
            "    \"code\":365," +
            "    \"alpha2\":\"GL\"," +
            "    \"alpha3\":\"GRL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Grenada\"," +
            "\"ar\": \"جرينادا\"" +
            "    }," +
            "    \"code\":649," +
            "    \"alpha2\":\"GD\"," +
            "    \"alpha3\":\"GRD\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Guatemala\"," +
            "\"ar\": \"غواتيمالا\"" +
            "    }," +
            "    \"code\":627," +
            "    \"alpha2\":\"GT\"," +
            "    \"alpha3\":\"GTM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Guinea-Bissau\"," +
            "\"ar\": \"غينيا بيساو\"" +
            "    }," +
            "    \"code\":385," +
            "    \"alpha2\":\"GW\"," +
            "    \"alpha3\":\"GNB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Guyana\"," +
            "\"ar\": \"غويانا\"" +
            "    }," +
            "    \"code\":653," +
            "    \"alpha2\":\"GY\"," +
            "    \"alpha3\":\"GUY\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Haiti\"," +
            "\"ar\": \"هايتي\"" +
            "    }," +
            "    \"code\":639," +
            "    \"alpha2\":\"HT\"," +
            "    \"alpha3\":\"HTI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Honduras\"," +
            "\"ar\": \"هندوراس\"" +
            "    }," +
            "    \"code\":647," +
            "    \"alpha2\":\"HN\"," +
            "    \"alpha3\":\"HND\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Hong Kong\"," +
            "\"ar\": \"هونغ كونغ\"" +
            "    }," +
            "    \"code\":223," +
            "    \"alpha2\":\"HK\"," +
            "    \"alpha3\":\"HKG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Hungary\"," +
            "\"ar\": \"المجر\"" +
            "    }," +
            "    \"code\":467," +
            "    \"alpha2\":\"HU\"," +
            "    \"alpha3\":\"HUN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Iceland\"," +
            "\"ar\": \"آيسلندا\"" +
            "    }," +
            "    \"code\":443," +
            "    \"alpha2\":\"IS\"," +
            "    \"alpha3\":\"ISL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"India\"," +
            "\"ar\": \"الهند\"" +
            "    }," +
            "    \"code\":205," +
            "    \"alpha2\":\"IN\"," +
            "    \"alpha3\":\"IND\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Indonesia\"," +
            "\"ar\": \"إندونيسيا\"" +
            "    }," +
            "    \"code\":243," +
            "    \"alpha2\":\"ID\"," +
            "    \"alpha3\":\"IDN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Iran\"," +
            "\"ar\": \"إيران\"" +
            "    }," +
            "    \"code\":201," +
            "    \"alpha2\":\"IR\"," +
            "    \"alpha3\":\"IRN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Iraq\"," +
            "\"ar\": \"العراق\"" +
            "    }," +
            "    \"code\":113," +
            "    \"alpha2\":\"IQ\"," +
            "    \"alpha3\":\"IRQ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Ireland\"," +
            "\"ar\": \"جمهورية أيرلندا\"" +
            "    }," +
            "    \"code\":427," +
            "    \"alpha2\":\"IE\"," +
            "    \"alpha3\":\"IRL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Italy\"," +
            "\"ar\": \"إيطاليا\"" +
            "    }," +
            "    \"code\":405," +
            "    \"alpha2\":\"IT\"," +
            "    \"alpha3\":\"ITA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Ivory Coast\"," +
            "\"ar\": \"ساحل العاج\"" +
            "    }," +
            "    \"code\":323," +
            "    \"alpha2\":\"CI\"," +
            "    \"alpha3\":\"CIV\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Jamaica\"," +
            "\"ar\": \"جامايكا\"" +
            "    }," +
            "    \"code\":629," +
            "    \"alpha2\":\"JM\"," +
            "    \"alpha3\":\"JAM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Japan\"," +
            "\"ar\": \"اليابان\"" +
            "    }," +
            "    \"code\":231," +
            "    \"alpha2\":\"JP\"," +
            "    \"alpha3\":\"JPN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Jordan\"," +
            "\"ar\": \"الأردن\"" +
            "    }," +
            "    \"code\":121," +
            "    \"alpha2\":\"JO\"," +
            "    \"alpha3\":\"JOR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Kazakhstan\"," +
            "\"ar\": \"كازاخستان\"" +
            "    }," +
            "    \"code\":261," +
            "    \"alpha2\":\"KZ\"," +
            "    \"alpha3\":\"KAZ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Kenya\"," +
            "\"ar\": \"كينيا\"" +
            "    }," +
            "    \"code\":325," +
            "    \"alpha2\":\"KE\"," +
            "    \"alpha3\":\"KEN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Kiribati\"," +
            "\"ar\": \"كيريباتي\"" +
            "    }," +
            "    \"code\":391," +
            "    \"alpha2\":\"KI\"," +
            "    \"alpha3\":\"KIR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Kuwait\"," +
            "\"ar\": \"الكويت\"" +
            "    }," +
            "    \"code\":105," +
            "    \"alpha2\":\"KW\"," +
            "    \"alpha3\":\"KWT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Kyrgyzstan\"," +
            "\"ar\": \"قرغيزستان\"" +
            "    }," +
            "    \"code\":489," +
            "    \"alpha2\":\"KG\"," +
            "    \"alpha3\":\"KGZ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Laos\"," +
            "\"ar\": \"لاوس\"" +
            "    }," +
            "    \"code\":245," +
            "    \"alpha2\":\"LA\"," +
            "    \"alpha3\":\"LAO\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Latvia\"," +
            "\"ar\": \"لاتفيا\"" +
            "    }," +
            "    \"code\":461," +
            "    \"alpha2\":\"LV\"," +
            "    \"alpha3\":\"LVA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Lebanon\"," +
            "\"ar\": \"لبنان\"" +
            "    }," +
            "    \"code\":117," +
            "    \"alpha2\":\"LB\"," +
            "    \"alpha3\":\"LBN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Lesotho\"," +
            "\"ar\": \"ليسوتو\"" +
            "    }," +
            "    \"code\":377," +
            "    \"alpha2\":\"LS\"," +
            "    \"alpha3\":\"LSO\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Liberia\"," +
            "\"ar\": \"ليبيريا\"" +
            "    }," +
            "    \"code\":327," +
            "    \"alpha2\":\"LR\"," +
            "    \"alpha3\":\"LBR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Libya\"," +
            "\"ar\": \"ليبيا\"" +
            "    }," +
            "    \"code\":127," +
            "    \"alpha2\":\"LY\"," +
            "    \"alpha3\":\"LBY\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Liechtenstein\"," +
            "\"ar\": \"ليختنشتاين\"" +
            "    }," +
            "    \"code\":449," +
            "    \"alpha2\":\"LI\"," +
            "    \"alpha3\":\"LIE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Lithuania\"," +
            "\"ar\": \"ليتوانيا\"" +
            "    }," +
            "    \"code\":457," +
            "    \"alpha2\":\"LT\"," +
            "    \"alpha3\":\"LTU\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Luxembourg\"," +
            "\"ar\": \"لوكسمبورغ\"" +
            "    }," +
            "    \"code\":413," +
            "    \"alpha2\":\"LU\"," +
            "    \"alpha3\":\"LUX\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Macau\"," +
            "\"ar\": \"ماكاو\"" +
            "    }," +
            "    \"code\":259," +
            "    \"alpha2\":\"MO\"," +
            "    \"alpha3\":\"CHN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Madagascar\"," +
            "\"ar\": \"مدغشقر\"" +
            "    }," +
            "    \"code\":329," +
            "    \"alpha2\":\"MG\"," +
            "    \"alpha3\":\"MDG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Malawi\"," +
            "\"ar\": \"مالاوي\"" +
            "    }," +
            "    \"code\":333," +
            "    \"alpha2\":\"MW\"," +
            "    \"alpha3\":\"MWI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Malaysia\"," +
            "\"ar\": \"ماليزيا\"" +
            "    }," +
            "    \"code\":241," +
            "    \"alpha2\":\"MY\"," +
            "    \"alpha3\":\"MYS\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Maldives\"," +
            "\"ar\": \"جزر المالديف\"" +
            "    }," +
            "    \"code\":257," +
            "    \"alpha2\":\"MV\"," +
            "    \"alpha3\":\"MDV\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Mali\"," +
            "\"ar\": \"مالي\"" +
            "    }," +
            "    \"code\":335," +
            "    \"alpha2\":\"ML\"," +
            "    \"alpha3\":\"MLI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Malta\"," +
            "\"ar\": \"مالطا\"" +
            "    }," +
            "    \"code\":435," +
            "    \"alpha2\":\"MT\"," +
            "    \"alpha3\":\"MLT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Mariana Islands\"," +
            "\"ar\": \"جزر ماريانا\"" +
            "    }," +
            "    \"code\":721," +
            "    \"alpha2\":\"MP\"," +
            "    \"alpha3\":\"MNP\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Marshall Islands\"," +
            "\"ar\": \"جزر مارشال\"" +
            "    }," +
            "    \"code\":727," +
            "    \"alpha2\":\"MH\"," +
            "    \"alpha3\":\"MHL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Martinique\"," +
            "\"ar\": \"مارتينيك\"" +
            "    }," +
            "    \"code\":661," +
            "    \"alpha2\":\"MQ\"," +
            "    \"alpha3\":\"MTQ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Mauritania\"," +
            "\"ar\": \"موريتانيا\"" +
            "    }," +
            "    \"code\":135," +
            "    \"alpha2\":\"MR\"," +
            "    \"alpha3\":\"MRT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Mauritius\"," +
            "\"ar\": \"موريشيوس\"" +
            "    }," +
            "    \"code\":367," +
            "    \"alpha2\":\"MU\"," +
            "    \"alpha3\":\"MUS\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Mexico\"," +
            "\"ar\": \"المكسيك\"" +
            "    }," +
            "    \"code\":601," +
            "    \"alpha2\":\"MX\"," +
            "    \"alpha3\":\"MEX\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Micronesia\"," +
            "\"ar\": \"مايكرونيزيا\"" +
            "    }," +
            "    \"code\":732," +
            "    \"alpha2\":\"FM\"," +
            "    \"alpha3\":\"FSM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Moldova\"," +
            "\"ar\": \"مولدوفا\"" +
            "    }," +
            "    \"code\":481," +
            "    \"alpha2\":\"MD\"," +
            "    \"alpha3\":\"MDA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Monaco\"," +
            "\"ar\": \"موناكو\"" +
            "    }," +
            "    \"code\":439," +
            "    \"alpha2\":\"MC\"," +
            "    \"alpha3\":\"MCO\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Mongolia\"," +
            "\"ar\": \"منغوليا\"" +
            "    }," +
            "    \"code\":249," +
            "    \"alpha2\":\"MN\"," +
            "    \"alpha3\":\"MNG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Montenegro\"," +
            "\"ar\": \"الجبل الأسود\"" +
            "    }," +
            "    \"code\":488," +
            "    \"alpha2\":\"ME\"," +
            "    \"alpha3\":\"MNE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Morocco\"," +
            "\"ar\": \"المغرب\"" +
            "    }," +
            "    \"code\":133," +
            "    \"alpha2\":\"MA\"," +
            "    \"alpha3\":\"MAR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Mozambique\"," +
            "\"ar\": \"موزمبيق\"" +
            "    }," +
            "    \"code\":337," +
            "    \"alpha2\":\"MZ\"," +
            "    \"alpha3\":\"MOZ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Namibia\"," +
            "\"ar\": \"ناميبيا\"" +
            "    }," +
            "    \"code\":373," +
            "    \"alpha2\":\"NA\"," +
            "    \"alpha3\":\"NAM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Nauru\"," +
            "\"ar\": \"ناورو\"" +
            "    }," +
            "    \"code\":737," +
            "    \"alpha2\":\"NR\"," +
            "    \"alpha3\":\"NRU\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Nepal\"," +
            "\"ar\": \"نيبال\"" +
            "    }," +
            "    \"code\":235," +
            "    \"alpha2\":\"NP\"," +
            "    \"alpha3\":\"NPL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Netherlands\"," +
            "\"ar\": \"هولندا\"" +
            "    }," +
            "    \"code\":409," +
            "    \"alpha2\":\"NL\"," +
            "    \"alpha3\":\"NLD\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"New Caledonia\"," +
            "\"ar\": \"كاليدونيا الجديدة\"" +
            "    }," +
            "    \"code\":715," +
            "    \"alpha2\":\"NC\"," +
            "    \"alpha3\":\"NCL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"New Zealand\"," +
            "\"ar\": \"نيوزيلندا\"" +
            "    }," +
            "    \"code\":703," +
            "    \"alpha2\":\"NZ\"," +
            "    \"alpha3\":\"NZL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Nicaragua\"," +
            "\"ar\": \"نيكاراجوا\"" +
            "    }," +
            "    \"code\":631," +
            "    \"alpha2\":\"NI\"," +
            "    \"alpha3\":\"NIC\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Niger\"," +
            "\"ar\": \"النيجر\"" +
            "    }," +
            "    \"code\":339," +
            "    \"alpha2\":\"NE\"," +
            "    \"alpha3\":\"NER\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Nigeria\"," +
            "\"ar\": \"نيجيريا\"" +
            "    }," +
            "    \"code\":341," +
            "    \"alpha2\":\"NG\"," +
            "    \"alpha3\":\"NGA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"North Korea\"," +
            "\"ar\": \"كوريا الشمالية\"" +
            "    }," +
            "    \"code\":229," +
            "    \"alpha2\":\"KP\"," +
            "    \"alpha3\":\"PRK\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Norway\"," +
            "\"ar\": \"النرويج\"" +
            "    }," +
            "    \"code\":421," +
            "    \"alpha2\":\"NO\"," +
            "    \"alpha3\":\"NOR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Pakistan\"," +
            "\"ar\": \"باكستان\"" +
            "    }," +
            "    \"code\":203," +
            "    \"alpha2\":\"PK\"," +
            "    \"alpha3\":\"PAK\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Palau\"," +
            "\"ar\": \"بالاو\"" +
            "    }," +
            "    \"code\":669," +
            "    \"alpha2\":\"PW\"," +
            "    \"alpha3\":\"PLW\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Palestine\"," +
            "\"ar\": \"فلسطين\"" +
            "    }," +
            "    \"code\":123," +
            "    \"alpha2\":\"PS\"," +
            "    \"alpha3\":\"PSE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Panama\"," +
            "\"ar\": \"بنما\"" +
            "    }," +
            "    \"code\":633," +
            "    \"alpha2\":\"PA\"," +
            "    \"alpha3\":\"PAN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Papua New Guinea\"," +
            "\"ar\": \"بابوا غينيا الجديدة\"" +
            "    }," +
            "    \"code\":731," +
            "    \"alpha2\":\"PG\"," +
            "    \"alpha3\":\"PNG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Paraguay\"," +
            "\"ar\": \"باراغواي\"" +
            "    }," +
            "    \"code\":645," +
            "    \"alpha2\":\"PY\"," +
            "    \"alpha3\":\"PRY\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Peru\"," +
            "\"ar\": \"بيرو\"" +
            "    }," +
            "    \"code\":615," +
            "    \"alpha2\":\"PE\"," +
            "    \"alpha3\":\"PER\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Philippines\"," +
            "\"ar\": \"الفلبين\"" +
            "    }," +
            "    \"code\":237," +
            "    \"alpha2\":\"PH\"," +
            "    \"alpha3\":\"PHL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Poland\"," +
            "\"ar\": \"بولندا\"" +
            "    }," +
            "    \"code\":471," +
            "    \"alpha2\":\"PL\"," +
            "    \"alpha3\":\"POL\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Portugal\"," +
            "\"ar\": \"البرتغال\"" +
            "    }," +
            "    \"code\":425," +
            "    \"alpha2\":\"PT\"," +
            "    \"alpha3\":\"PRT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Puerto Rico\"," +
            "\"ar\": \"بورتوريكو\"" +
            "    }," +
            "    \"code\":641," +
            "    \"alpha2\":\"PR\"," +
            "    \"alpha3\":\"PRI\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Qatar\"," +
            "\"ar\": \"قطر\"" +
            "    }," +
            "    \"code\":109," +
            "    \"alpha2\":\"QA\"," +
            "    \"alpha3\":\"QAT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Republic of Guinea\"," +
            "\"ar\": \"غينيا\"" +
            "    }," +
            "    \"code\":321," +
            "    \"alpha2\":\"GN\"," +
            "    \"alpha3\":\"GIN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Republic Of Kosovo\"," +
            "\"ar\": \"جمهورية كوسوفو\"" +
            "    }," +
            "    \"code\":476," +
            "    \"alpha2\":\"XK\"," +
            "    \"alpha3\":\"RKS\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Republic of Macedonia\"," +
            "\"ar\": \"جمهورية مقدونيا\"" +
            "    }," +
            "    \"code\":485," +
            "    \"alpha2\":\"MK\"," +
            "    \"alpha3\":\"MKD\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Republic of Myanmar\"," +
            "\"ar\": \"بورما\"" +
            "    }," +
            "    \"code\":213," +
            "    \"alpha2\":\"MM\"," +
            "    \"alpha3\":\"MMR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Republic of the Congo\"," +
            "\"ar\": \"جمهورية الكونغو\"" +
            "    }," +
            "    \"code\":313," +
            "    \"alpha2\":\"CG\"," +
            "    \"alpha3\":\"COG\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Romania\"," +
            "\"ar\": \"رومانيا\"" +
            "    }," +
            "    \"code\":469," +
            "    \"alpha2\":\"RO\"," +
            "    \"alpha3\":\"ROU\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Russian Federation\"," +
            "\"ar\": \"روسيا\"" +
            "    }," +
            "    \"code\":477," +
            "    \"alpha2\":\"RU\"," +
            "    \"alpha3\":\"RUS\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Rwanda\"," +
            "\"ar\": \"رواندا\"" +
            "    }," +
            "    \"code\":343," +
            "    \"alpha2\":\"RW\"," +
            "    \"alpha3\":\"RWA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Saint Helena\"," +
            "\"ar\": \"سانت هيلانة\"" +
            "    }," +
            "    \"code\":606," +
            "    \"alpha2\":\"SH\"," +
            "    \"alpha3\":\"SHN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Saint Kitts and Nevis\"," +
            "\"ar\": \"سانت كيتس ونيفيس\"" +
            "    }," +
            "    \"code\":487," +
            "    \"alpha2\":\"KN\"," +
            "    \"alpha3\":\"KNA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Saint Lucia\"," +
            "\"ar\": \"سانت لوسيا\"" +
            "    }," +
            "    \"code\":491," +
            "    \"alpha2\":\"LC\"," +
            "    \"alpha3\":\"LCA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Saint Vincent and the Grenadines\"," +
            "\"ar\": \"سانت فنسينت والجرينادينز\"" +
            "    }," +
            "    \"code\":665," +
            "    \"alpha2\":\"VC\"," +
            "    \"alpha3\":\"VCT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Samoa\"," +
            "\"ar\": \"ساموا\"" +
            "    }," +
            "    \"code\":729," +
            "    \"alpha2\":\"WS\"," +
            "    \"alpha3\":\"WSM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"San Marino\"," +
            "\"ar\": \"سان مارينو\"" +
            "    }," +
            "    \"code\":447," +
            "    \"alpha2\":\"SM\"," +
            "    \"alpha3\":\"SMR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Sao Tome and Principe\"," +
            "\"ar\": \"ساو تومي وبرينسيب\"" +
            "    }," +
            "    \"code\":395," +
            "    \"alpha2\":\"ST\"," +
            "    \"alpha3\":\"STP\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Saudi Arabia\"," +
            "\"ar\": \"السعودية\"" +
            "    }," +
            "    \"code\":103," +
            "    \"alpha2\":\"SA\"," +
            "    \"alpha3\":\"SAU\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Senegal\"," +
            "\"ar\": \"السنغال\"" +
            "    }," +
            "    \"code\":345," +
            "    \"alpha2\":\"SN\"," +
            "    \"alpha3\":\"SEN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Serbia\"," +
            "\"ar\": \"صربيا\"" +
            "    }," +
            "    \"code\":462," +
            "    \"alpha2\":\"SP\"," +
            "    \"alpha3\":\"SRB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Seychelles\"," +
            "\"ar\": \"سيشيل\"" +
            "    }," +
            "    \"code\":383," +
            "    \"alpha2\":\"SC\"," +
            "    \"alpha3\":\"SYC\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Sierra Leone\"," +
            "\"ar\": \"سيراليون\"" +
            "    }," +
            "    \"code\":347," +
            "    \"alpha2\":\"SL\"," +
            "    \"alpha3\":\"SLE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Singapore\"," +
            "\"ar\": \"سنغافورة\"" +
            "    }," +
            "    \"code\":225," +
            "    \"alpha2\":\"SG\"," +
            "    \"alpha3\":\"SGP\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Slovakia\"," +
            "\"ar\": \"سلوفاكيا\"" +
            "    }," +
            "    \"code\":454," +
            "    \"alpha2\":\"SK\"," +
            "    \"alpha3\":\"SVK\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Slovenia\"," +
            "\"ar\": \"سلوفينيا\"" +
            "    }," +
            "    \"code\":455," +
            "    \"alpha2\":\"SI\"," +
            "    \"alpha3\":\"SVN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Solomon Islands\"," +
            "\"ar\": \"جزر سليمان\"" +
            "    }," +
            "    \"code\":725," +
            "    \"alpha2\":\"SB\"," +
            "    \"alpha3\":\"SLB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Somalia\"," +
            "\"ar\": \"الصومال\"" +
            "    }," +
            "    \"code\":139," +
            "    \"alpha2\":\"SO\"," +
            "    \"alpha3\":\"SOM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"South Africa\"," +
            "\"ar\": \"جنوب أفريقيا\"" +
            "    }," +
            "    \"code\":349," +
            "    \"alpha2\":\"ZA\"," +
            "    \"alpha3\":\"ZAF\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"South Sudan\"," +
            "\"ar\": \"جنوب السودان\"" +
            "    }," +
            "    \"code\":138," +
            "    \"alpha2\":\"SS\"," +
            "    \"alpha3\":\"SSD\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Spain\"," +
            "\"ar\": \"إسبانيا\"" +
            "    }," +
            "    \"code\":437," +
            "    \"alpha2\":\"ES\"," +
            "    \"alpha3\":\"ESP\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Sri Lanka\"," +
            "\"ar\": \"سريلانكا\"" +
            "    }," +
            "    \"code\":217," +
            "    \"alpha2\":\"LK\"," +
            "    \"alpha3\":\"LKA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Sudan\"," +
            "\"ar\": \"السودان\"" +
            "    }," +
            "    \"code\":137," +
            "    \"alpha2\":\"SD\"," +
            "    \"alpha3\":\"SDN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Sultanate of Oman\"," +
            "\"ar\": \"سلطنة عمان\"" +
            "    }," +
            "    \"code\":111," +
            "    \"alpha2\":\"OM\"," +
            "    \"alpha3\":\"OMN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Suriname\"," +
            "\"ar\": \"سورينام\"" +
            "    }," +
            "    \"code\":655," +
            "    \"alpha2\":\"SR\"," +
            "    \"alpha3\":\"SUR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Swaziland\"," +
            "\"ar\": \"سوازيلاند\"" +
            "    }," +
            "    \"code\":379," +
            "    \"alpha2\":\"SZ\"," +
            "    \"alpha3\":\"SWZ\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Sweden\"," +
            "\"ar\": \"السويد\"" +
            "    }," +
            "    \"code\":419," +
            "    \"alpha2\":\"SE\"," +
            "    \"alpha3\":\"SWE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Switzerland\"," +
            "\"ar\": \"سويسرا\"" +
            "    }," +
            "    \"code\":415," +
            "    \"alpha2\":\"CH\"," +
            "    \"alpha3\":\"CHE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Syria\"," +
            "\"ar\": \"سوريا\"" +
            "    }," +
            "    \"code\":119," +
            "    \"alpha2\":\"SY\"," +
            "    \"alpha3\":\"SYR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Taiwan\"," +
            "\"ar\": \"تايوان\"" +
            "    }," +
            "    \"code\":221," +
            "    \"alpha2\":\"TW\"," +
            "    \"alpha3\":\"TWN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Tajikistan\"," +
            "\"ar\": \"طاجيكستان\"" +
            "    }," +
            "    \"code\":267," +
            "    \"alpha2\":\"TJ\"," +
            "    \"alpha3\":\"TJK\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Tanzania\"," +
            "\"ar\": \"تنزانيا\"" +
            "    }," +
            "    \"code\":353," +
            "    \"alpha2\":\"TZ\"," +
            "    \"alpha3\":\"TZA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Thailand\"," +
            "\"ar\": \"تايلاند\"" +
            "    }," +
            "    \"code\":239," +
            "    \"alpha2\":\"TH\"," +
            "    \"alpha3\":\"THA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"The Republic of Korea\"," +
            "\"ar\": \"كوريا الجنوبية\"" +
            "    }," +
            "    \"code\":227," +
            "    \"alpha2\":\"KR\"," +
            "    \"alpha3\":\"KOR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Timor-Leste\"," +
            "\"ar\": \"تيمور الشرقية\"" +
            "    }," +
            "    \"code\":709," +
            "    \"alpha2\":\"TP\"," +
            "    \"alpha3\":\"TLS\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Togo\"," +
            "\"ar\": \"توغو\"" +
            "    }," +
            "    \"code\":355," +
            "    \"alpha2\":\"TG\"," +
            "    \"alpha3\":\"TGO\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Tonga\"," +
            "\"ar\": \"تونجا\"" +
            "    }," +
            "    \"code\":255," +
            "    \"alpha2\":\"TO\"," +
            "    \"alpha3\":\"TON\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Trinidad and Tobago\"," +
            "\"ar\": \"ترينيداد وتوباغو\"" +
            "    }," +
            "    \"code\":637," +
            "    \"alpha2\":\"TT\"," +
            "    \"alpha3\":\"TTO\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Tunisia\"," +
            "\"ar\": \"تونس\"" +
            "    }," +
            "    \"code\":129," +
            "    \"alpha2\":\"TN\"," +
            "    \"alpha3\":\"TUN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Turkey\"," +
            "\"ar\": \"تركيا\"" +
            "    }," +
            "    \"code\":475," +
            "    \"alpha2\":\"TR\"," +
            "    \"alpha3\":\"TUR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Turkmenistan\"," +
            "\"ar\": \"تركمانستان\"" +
            "    }," +
            "    \"code\":269," +
            "    \"alpha2\":\"TM\"," +
            "    \"alpha3\":\"TKM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Tuvalu\"," +
            "\"ar\": \"توفالو\"" +
            "    }," +
            "    \"code\":735," +
            "    \"alpha2\":\"TV\"," +
            "    \"alpha3\":\"TUV\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Uganda\"," +
            "\"ar\": \"أوغندا\"" +
            "    }," +
            "    \"code\":357," +
            "    \"alpha2\":\"UG\"," +
            "    \"alpha3\":\"UGA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Ukraine\"," +
            "\"ar\": \"أوكرانيا\"" +
            "    }," +
            "    \"code\":479," +
            "    \"alpha2\":\"UA\"," +
            "    \"alpha3\":\"UKR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"United Arab Emirates\"," +
            "\"ar\": \"الإمارات العربية المتحدة\"" +
            "    }," +
            "    \"code\":101," +
            "    \"alpha2\":\"AE\"," +
            "    \"alpha3\":\"ARE\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"United Kingdom\"," +
            "\"ar\": \"المملكة المتحدة\"" +
            "    }," +
            "    \"code\":401," +
            "    \"alpha2\":\"GB\"," +
            "    \"alpha3\":\"GBR\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"United Nations\"," +
            "\"ar\": \"الأمم المتحدة\"" +
            "    }," +
            "    \"code\":505," +
            "    \"alpha2\":\"\"," +
            "    \"alpha3\":\"UNA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"United States of America\"," +
            "\"ar\": \"الولايات المتحدة\"" +
            "    }," +
            "    \"code\":502," +
            "    \"alpha2\":\"US\"," +
            "    \"alpha3\":\"USA\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Uruguay\"," +
            "\"ar\": \"أوروغواي\"" +
            "    }," +
            "    \"code\":643," +
            "    \"alpha2\":\"UY\"," +
            "    \"alpha3\":\"URY\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Uzbekistan\"," +
            "\"ar\": \"أوزبكستان\"" +
            "    }," +
            "    \"code\":271," +
            "    \"alpha2\":\"UZ\"," +
            "    \"alpha3\":\"UZB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Vanuatu\"," +
            "\"ar\": \"فانواتو\"" +
            "    }," +
            "    \"code\":733," +
            "    \"alpha2\":\"VU\"," +
            "    \"alpha3\":\"VUT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Vatican\"," +
            "\"ar\": \"الفاتيكان\"" +
            "    }," +
            "    \"code\":441," +
            "    \"alpha2\":\"VA\"," +
            "    \"alpha3\":\"VAT\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Venezuela\"," +
            "\"ar\": \"فنزويلا\"" +
            "    }," +
            "    \"code\":617," +
            "    \"alpha2\":\"VE\"," +
            "    \"alpha3\":\"VEN\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Vietnam\"," +
            "\"ar\": \"فيتنام\"" +
            "    }," +
            "    \"code\":233," +
            "    \"alpha2\":\"VN\"," +
            "    \"alpha3\":\"VNM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Yemen\"," +
            "\"ar\": \"اليمن\"" +
            "    }," +
            "    \"code\":115," +
            "    \"alpha2\":\"YE\"," +
            "    \"alpha3\":\"YEM\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Zambia\"," +
            "\"ar\": \"زامبيا\"" +
            "    }," +
            "    \"code\":359," +
            "    \"alpha2\":\"ZM\"," +
            "    \"alpha3\":\"ZMB\"" +
            "},{" +
            "    \"name\":{" +
            "        \"en\":\"Zimbabwe\"," +
            "\"ar\": \"زيمبابوي\"" +
            "    }," +
            "    \"code\":331," +
            "    \"alpha2\":\"ZW\"," +
            "    \"alpha3\":\"ZWE\"" +
            "}]";

    public static final String COUNTRY_ID = "country_id";
    public static final String COUNTRY_ITEM = "country_item";

    /**
     * Rebuilds a Country from a Parcel and is reached through CREATOR. A Parcel is read strictly
     * in the order it was written, and writeToParcel writes the parent's fields before alpha2 and
     * alpha3, so super(in) has to run first. If the parent's read and write sides consume
     * different amounts of data, alpha2 and alpha3 here pick up the wrong values.
     */
    protected Country(Parcel in) {
        super(in);
        // The read order, alpha2 then alpha3, mirrors writeToParcel. Swapping the order on only
        // one side would silently exchange the two codes. readString gives back null when null was
        // written, so a Country parceled without codes comes back without them.
        alpha2 = in.readString();
        alpha3 = in.readString();
    }

    /**
     * Get flag bitmap from the assets. Returns null if not available.
     */
    public static Bitmap getFlagBitmap(Country country, Context context) {
        // Builds the asset path from alpha2 and decodes it. For a country whose alpha2 is AE, the
        // path is country_flags/ae.png. bitmap is declared before the try so that both the success
        // path and the catch can assign it, and the single return at the end can read it. Decoding
        // runs on the caller's thread.
        Bitmap bitmap;
        InputStream is;
        // Every exception in this block is caught and turned into a null result: an IOException
        // when the file is missing, or a NullPointerException when country, its alpha2 or context
        // is null. Callers therefore only need a null check and never see an exception from this
        // method.
        try {
            AssetManager am = context.getAssets();
            is = am.open("country_flags/" + country.alpha2.toLowerCase(Locale.ROOT) + ".png");
            // decodeStream returns null when the bytes are not an image it can decode. A corrupt
            // or non-image file therefore also ends in a null result, but without going through
            // the catch.
            bitmap = BitmapFactory.decodeStream(is);
            // The decoded Bitmap holds its own pixel data in memory, so closing the asset stream
            // here does not affect the returned image.
            is.close();
        } catch (Exception e) {
            // Failures are not logged here. A missing flag file, an undecodable one and a null
            // argument all look the same to the caller: a null return.
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the whole table in JSON order. The string is parsed again on every call, so two
     * calls never share Country instances. Changes made to an object from one result do not appear
     * in another, and comparing results with == fails, so match countries by getCode instead.
     */
    public static List<Country> getCountriesList() {
        // Deserializing to Country[] yields one element per JSON object. Country declares no
        // no-argument constructor, so Gson creates the objects without running a constructor. Only
        // fields named by JSON keys are set; any other field keeps its Java default, such as null
        // or 0.
        Country[] countryList = new Gson().fromJson(COUNTIES_JSON, Country[].class);
        // Arrays.asList wraps the array in a fixed-size list backed by it. set works, but add or
        // remove throws UnsupportedOperationException. Callers that need to grow or shrink the
        // result must first copy it into a new ArrayList.
        List<Country> countries = Arrays.asList(countryList);
        return countries;

    }

    public static Map<String, Country> getCountriesMapAlpha3() {
        Map<String, Country> map = new HashMap<>();
        return map;
    }

    /**
     * Uses the English name whatever the device language, so anything that turns a Country into
     * text through toString, such as string concatenation or String.valueOf, shows English. Use
     * toString(String) for another language from the table.
     */
    @Override
    public String toString() {
        return name.en;
    }

    /**
     * Get name string by locale
     */
    public String toString(String localeStr) {
        // The argument is treated as a language code, for example ar to pick the Arabic names in
        // the table. The Locale constructor does not validate it and lowercases the language, so
        // AR and ar produce the same locale.
        Locale locale = new Locale(localeStr);
        // The lookup is handed to the inherited name object. This class does not pick a fallback
        // itself, so what a language missing from the table returns depends entirely on that
        // object's get method.
        return name.get(locale);
    }

    /**
     * Zero tells Android that nothing written by writeToParcel is a file descriptor, so the Parcel
     * needs no special handling for open files.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent's fields are written first, then alpha2 and alpha3. The Parcel constructor reads
     * in the same sequence, so any reordering here has to be made there too. The flags argument i
     * is only passed on to the parent.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // alpha2 before alpha3, matching the two readString calls in the constructor.
        parcel.writeString(alpha2);
        parcel.writeString(alpha3);
    }

    /**
     * Android finds this public static field by its exact name CREATOR when it reads a Country
     * back from a Parcel or Bundle. Renaming it, removing it or making it non-public makes
     * unparceling fail at run time.
     */
    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            // Hands over to the protected constructor, which performs the ordered reads.
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            // Allocates a Country array of the requested size with every slot set to null, used
            // when a whole array of Country values is read from a Parcel. The caller fills the
            // slots.
            return new Country[size];
        }
    };


    /**
     * Linear search over a freshly parsed table that returns the first entry whose getCode equals
     * countryCode. For countryCode 101, the loop walks the list until it reaches the United Arab
     * Emirates entry and returns it. Because the table is reparsed on each call, the object
     * returned is new every time.
     */
    public static Country getCountry(long countryCode) {
        Country country = null;
        for (Country countryA : getCountriesList()) {
            if (countryA.getCode() == countryCode) {
                country = countryA;
                // break keeps the first match. If two entries ever shared a code, only the one
                // listed earlier could be returned.
                break;
            }
        }
        // When nothing matches, country stays null. The miss is only logged under the tag
        // CountryList and not thrown, so callers must check for null. For example, getCountry(0)
        // logs an error and returns null, because no entry in the table has code 0.
        if (country == null) {
            Log.e("CountryList", "no country found in list with code: " + countryCode);
        }

        return country;

    }

    /**
     * Get the countries whose codes match the given list, or all countries if the list is empty
     */
    public static List<Country> getFilteredCountries(List<Country> countriesToShow) {
        List<Country> countries;
        // A null list and an empty list are handled alike and return the whole table, as the
        // fixed-size list from getCountriesList. Any other input returns a new ArrayList. A caller
        // that adds to or removes from the result therefore gets different behaviour in the two
        // cases.
        if (countriesToShow == null || countriesToShow.size() == 0) {
            countries = Country.getCountriesList();
        } else {
            // The result follows the order of countriesToShow, not the order of the table. An
            // input with codes 401 then 101 yields [United Kingdom, United Arab Emirates]. An
            // element whose code has no table entry is skipped without any log, and a code given
            // twice appears twice in the result.
            countries = new ArrayList<>();
            // Only getCode of each input element is used, so the input may hold partly filled
            // objects. The returned elements are full entries from the table, with their names and
            // letter codes set.
            for (SimpleElement2 search : countriesToShow) {
                // The table is parsed again for each input element, so every returned Country is a
                // separate new object, even when a code repeats.
                for (Country countryFull : Country.getCountriesList()) {
                    if (countryFull.getCode() == search.getCode()) {
                        countries.add(countryFull);
                        // Takes the first table entry with this code and moves on to the next
                        // input element, so each input element adds at most one country.
                        break;
                    }
                }
            }
        }
        return countries;

    }
}
