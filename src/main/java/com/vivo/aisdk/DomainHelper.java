package com.vivo.aisdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Cloud hosts by key. A host stored for the key in the "<pkg>.domain" preferences (the domain
 * config) wins over the default the caller passes.
 */
public class DomainHelper {
    private static final DomainHelper sInstance = new DomainHelper();

    public static DomainHelper getInstance() {
        return sInstance;
    }

    public String getDomain(String key, String defaultDomain, String pkg) {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return defaultDomain;
        }
        String domain = context.getSharedPreferences(pkg + ".domain", Context.MODE_PRIVATE).getString(key, null);
        return TextUtils.isEmpty(domain) ? defaultDomain : domain;
    }
}
