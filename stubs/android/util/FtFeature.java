// Stands in for the vivo framework's feature table (android.util.FtFeature): a feature such as
// "vivo.software.nightpearl" is supported when the system property persist.vivo.feature.<name>
// is true.
package android.util;

import android.os.SystemProperties;

public final class FtFeature {
    private FtFeature() {
    }

    public static boolean isFeatureSupport(String feature) {
        return SystemProperties.getBoolean("persist.vivo.feature." + feature, false);
    }
}
