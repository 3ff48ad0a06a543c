package com.vivo.aisdk.fbe;

import android.content.Context;
import android.os.UserManager;

import com.vivo.aisdk.SdkGlobalHolder;

/**
 * Gives the SDK context, or its device-protected storage context while the user is still locked
 * (file-based encryption), so files can be written before the first unlock.
 */
public class FbeCompat {
    private FbeCompat() {
    }

    public static Context getGlobalContext() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager != null && !userManager.isUserUnlocked() && !context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext();
        }
        return context;
    }
}
