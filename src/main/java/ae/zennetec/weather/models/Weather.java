package ae.zennetec.weather.models;

/**
 * Current conditions: temp is whole degrees Celsius, code a condition code and forecast the
 * daily forecast as JSON array text.
 */
public class Weather {

    private String temp;
    private String code;
    private String forecast;

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }
}
