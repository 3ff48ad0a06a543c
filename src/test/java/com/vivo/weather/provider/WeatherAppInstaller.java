package com.vivo.weather.provider;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Installs the weather app stand-in into Robolectric: the package com.vivo.weather.provider with
 * the given version code, then its provider under authority com.vivo.weather.provider. Installing
 * again replaces both, so a test can switch provider versions.
 */
public final class WeatherAppInstaller {
    /** The newest provider layout the wallpaper knows (versions 70000 and up). */
    public static final int CURRENT_VERSION = 70000;

    private WeatherAppInstaller() {
    }

    public static WeatherProvider install(int versionCode) {
        shutdownProvider();
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = WeatherProvider.PACKAGE;
        packageInfo.versionCode = versionCode;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = WeatherProvider.PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = WeatherProvider.AUTHORITY;
        providerInfo.packageName = WeatherProvider.PACKAGE;
        providerInfo.name = WeatherProvider.class.getName();
        providerInfo.exported = true;
        providerInfo.applicationInfo = packageInfo.applicationInfo;
        return Robolectric.buildContentProvider(WeatherProvider.class).create(providerInfo).get();
    }

    /** Removes the package and its provider, as on a phone without the weather app. */
    public static void uninstall() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(WeatherProvider.PACKAGE);
        shutdownProvider();
        ShadowContentResolver.registerProviderInternal(WeatherProvider.AUTHORITY, null);
    }

    private static void shutdownProvider() {
        ContentProvider old = ShadowContentResolver.getProvider(WeatherProvider.CONTENT_URI);
        if (old != null) {
            old.shutdown();
        }
    }
}
