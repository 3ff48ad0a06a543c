/*
 * Holds parsed content URIs, one for each table of a single weather content provider authority.
 * They are built once when the class loads, so callers can query or observe those tables without
 * parsing strings each time.
 */
package weather;

import android.net.Uri;

public abstract class WeatherProviderUris {

  /**
   * Each URI is the content scheme, the provider authority and one table path segment.
   */
  public static final Uri cityOrderUri = Uri.parse(
      "content://com.vivo.weather.provider/cityorder");
  public static final Uri hourDataUri = Uri.parse(
      "content://com.vivo.weather.provider/hourdata");
  public static final Uri weatherMessageUri = Uri.parse(
      "content://com.vivo.weather.provider/weathermessage");
  public static final Uri cityAqiUri = Uri.parse(
      "content://com.vivo.weather.provider/cityAQI");
  public static final Uri alertUri = Uri.parse(
      "content://com.vivo.weather.provider/alert");
  public static final Uri weatherIndexUri = Uri.parse(
      "content://com.vivo.weather.provider/weather_index");
  public static final Uri localWeatherUri = Uri.parse(
      "content://com.vivo.weather.provider/localweather");

  static {
    Uri.parse("content://com.vivo.weather.provider.city/city");
    Uri.parse("content://com.vivo.weather.provider/usualcity");
  }
}
