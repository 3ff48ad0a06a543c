package com.vivo.aiservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs the AI service stand-in into Robolectric as the app com.vivo.aiservice would be on a
 * device: the package with its version code and meta-data aiservice.cv.version, its service
 * found by both actions, and binding to it answered by AiServiceStandIn's binders.
 */
public final class AiServiceInstaller {
    private AiServiceInstaller() {
    }

    @SuppressWarnings("deprecation")
    public static AiServiceStandIn install(Application app, int versionCode, int cvVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = AiServiceStandIn.PACKAGE;
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AiServiceStandIn.PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("aiservice.cv.version", cvVersion);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);

        ComponentName component = new ComponentName(AiServiceStandIn.PACKAGE, AiServiceStandIn.class.getName());
        packageManager.addServiceIfNotPresent(component);
        AiServiceStandIn service = Robolectric.setupService(AiServiceStandIn.class);
        ShadowApplication application = shadowOf(app);
        for (String action : new String[]{AiServiceStandIn.ACTION_CV, AiServiceStandIn.ACTION_IR}) {
            packageManager.addIntentFilterForService(component, new IntentFilter(action));
            Intent intent = new Intent(action).setPackage(AiServiceStandIn.PACKAGE);
            application.setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        }
        return service;
    }

    /**
     * Removes the app and its service, as uninstalling it from the device does.
     */
    public static void uninstall(Application app) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(AiServiceStandIn.PACKAGE, AiServiceStandIn.class.getName());
        packageManager.clearIntentFilterForService(component);
        packageManager.removeService(component);
        packageManager.removePackage(AiServiceStandIn.PACKAGE);
    }
}
