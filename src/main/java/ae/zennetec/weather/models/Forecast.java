/*
 * Plain holder for one forecast day, with every field as text. The adapter shows day and date,
 * maps code to a code_<code> drawable and uses text as the icon's description.
 */
package ae.zennetec.weather.models;

/**
 * One day of the forecast; high and low are degrees Celsius.
 */
public class Forecast {

    private String date;
    private String code;
    private String day;
    private String text;
    /**
     * high and low must parse as whole integers, or the adapter throws while binding the row.
     */
    private String high;
    private String low;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }
}
