/*
 * Reads the installed weather provider package's versionCode and compares it against thresholds,
 * logging each result. Every check calls getAppVersionCode again, so each one makes a fresh
 * package manager lookup.
 */
package weather;

import android.content.ComponentName;
import android.content.Context;

import app.compat.CompatUtils;

public abstract class WeatherVersionUtils {

  static {
    new ComponentName("com.vivo.doubletimezoneclock",
        "com.vivo.weather.provider.dataParse.WeatherReceiver");
  }

  public static int getAppVersionCode(Context context) {
    // This stays -1 when the lookup throws, for example when the package is not installed, so
    // every comparison against a positive threshold returns false.
    int versionCode = -1;
    try {
      versionCode = context.getPackageManager().getPackageInfo(
          "com.vivo.weather.provider", 0
      ).versionCode;
    } catch (Exception e) {
      CompatUtils.logWeatherError("WeatherSdkUtils",
          "getAppVersionCode err," + e.getMessage());
    }
    CompatUtils.logWeatherVerbose("WeatherSdkUtils",
        "getAppVersionCode packagename:com.vivo.weather.provider, versionCode = "
            + versionCode);
    return versionCode;
  }

  public static boolean isVersionAbove4022(Context context) {
    boolean result = getAppVersionCode(context) >= 4022;
    CompatUtils.logWeatherVerbose("WeatherSdkUtils",
        "isWeatherProviderVersionAbove4022 :" + result);
    return result;
  }

  public static boolean isVersionAboveTarget(Context context, int versioncode) {
    boolean result = getAppVersionCode(context) >= versioncode;
    CompatUtils.logWeatherVerbose("WeatherSdkUtils",
        "isWeatherProviderVersionAboveTarget :" + versioncode + ", " + result);
    return result;
  }

  public static boolean isSupportDoubleWeather(Context context) {
    int versionCode = getAppVersionCode(context);
    // True only for 5040 to 5099 or for 5210 and above. For example, 5050 and 5210 give true,
    // while 5100 and 5039 give false.
    boolean result = versionCode < 5210 && (versionCode < 5040 || versionCode > 5099) ? false : true;
    CompatUtils.logWeatherVerbose("WeatherSdkUtils",
        "isWeatherVersionSuportDoubleWeather :" + result);
    return result;
  }

}
