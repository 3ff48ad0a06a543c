/*
 * Checks in one Robolectric test that the manifest wires in the custom application class, that
 * string resources resolve, and that the package manager reports the declared components.
 */
package com.vivo.welravex;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestResourcesTest {
    @Test
    public void manifestAndResourcesLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(WallpaperWelravexApplication.class, app.getClass());
        assertEquals("Creative effects", app.getString(R.string.settings_title));
        // The component counts pin the manifest. Adding or removing a service, provider or
        // receiver means updating the matching assertion below.
        PackageInfo info = app.getPackageManager().getPackageInfo("com.vivo.welravex",
                PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
        assertEquals(4, info.services.length);
        assertEquals(2, info.providers.length);
        assertEquals(4, info.receivers.length);
    }
}
