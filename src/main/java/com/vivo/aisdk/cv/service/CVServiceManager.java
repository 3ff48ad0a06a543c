package com.vivo.aisdk.cv.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.cv.config.ClassifyConfigSet;
import com.vivo.aisdk.cv.config.filter.ClassifyCategoryFilter;
import com.vivo.aisdk.support.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * What the SDK knows of the installed AI service app: its version code and name, and its CV API
 * level (meta-data aiservice.cv.version; 2 and up take bitmaps over IPC), looked up each time,
 * so an install or update of the service app counts at once.
 */
public class CVServiceManager {
    private static final String SERVICE_PACKAGE = "com.vivo.aiservice";
    private static final CVServiceManager sInstance = new CVServiceManager();

    private ClassifyConfigSet classifyConfigSet;

    public static CVServiceManager getInstance() {
        return sInstance;
    }

    private PackageInfo packageInfo() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 0 when the service app is not installed.
     */
    @SuppressWarnings("deprecation")
    public int getServiceVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public int getServiceVersion() {
        return getServiceVersionCode();
    }

    public int getVersionCode() {
        return getServiceVersionCode();
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * 0 when the app or its meta-data is missing.
     */
    public int getServiceApiLevel() {
        PackageInfo info = packageInfo();
        if (info == null || info.applicationInfo == null || info.applicationInfo.metaData == null) {
            return 0;
        }
        return info.applicationInfo.metaData.getInt("aiservice.cv.version", 0);
    }

    public int getServiceApiVersion() {
        return getServiceApiLevel();
    }

    public void onConnectionLost() {
        LogUtils.i("CVServiceManager", "connection lost");
    }

    public void notifyServiceDisconnected() {
        onConnectionLost();
    }

    /**
     * Both filters know the category codes of CvHelper.getCategoryCode (1 to 16).
     */
    public synchronized ClassifyConfigSet getClassifyConfigSet() {
        if (classifyConfigSet == null) {
            Set<Integer> codes = new HashSet<>();
            for (int i = 1; i <= 16; i++) {
                codes.add(i);
            }
            classifyConfigSet = new ClassifyConfigSet();
            classifyConfigSet.roughFilter = new ClassifyCategoryFilter(codes);
            classifyConfigSet.specificFilter = new ClassifyCategoryFilter(codes);
        }
        return classifyConfigSet;
    }
}
