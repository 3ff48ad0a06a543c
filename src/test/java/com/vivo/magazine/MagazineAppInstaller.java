/*
 * Registers a magazine package and its state provider with Robolectric, then writes the open flag
 * through that provider so that readers of its state URI see it. uninstall takes both away again.
 */
package com.vivo.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Installs the magazine app stand-in into Robolectric: the package com.vivo.magazine and its state
 * provider under authority com.vivo.magazine, with the magazine switched on or off as the user
 * left it.
 */
public final class MagazineAppInstaller {
    private MagazineAppInstaller() {
    }

    /**
     * Returns the created provider, so a test can change the stored state later.
     */
    public static MagazineStateProvider install(boolean open) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = MagazineStateProvider.PACKAGE;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = MagazineStateProvider.PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = MagazineStateProvider.AUTHORITY;
        providerInfo.packageName = MagazineStateProvider.PACKAGE;
        providerInfo.name = MagazineStateProvider.class.getName();
        // Marked exported, as a provider read from another package must be.
        providerInfo.exported = true;
        providerInfo.applicationInfo = packageInfo.applicationInfo;
        MagazineStateProvider provider = Robolectric.buildContentProvider(MagazineStateProvider.class).create(providerInfo).get();
        ContentValues values = new ContentValues();
        // The flag is stored as the string "true" or "false".
        values.put(MagazineStateProvider.COLUMN_OPEN, String.valueOf(open));
        provider.update(MagazineStateProvider.STATE_URI, values, null, null);
        return provider;
    }

    public static void uninstall() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(MagazineStateProvider.PACKAGE);
        // Registering null under the authority unregisters the provider, so later lookups for it
        // find nothing.
        ShadowContentResolver.registerProviderInternal(MagazineStateProvider.AUTHORITY, null);
    }
}
