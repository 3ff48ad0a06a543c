/*
 * Carries one weather background query result: background id, UV index, wind power code and level.
 */
package app.weather;

public final class WeatherBgQueryParams {
    public int bgId;
    public int uvIndex;
    public int winPowCode;
    public int level;

    @Override
    public final String toString() {
        // isDay always prints as true; there is no field behind it.
        return "WeatherBgQueryParams{bgId=" + this.bgId + ", isDay=true, uvIndex=" + this.uvIndex + ", winPowCode=" + this.winPowCode + ", level=" + this.level + '}';
    }
}
