/*
 * Reads Android system properties by reflection on the android.os.SystemProperties class, which is
 * looked up once when the class loads. Reading a few properties in the static block has no lasting
 * effect beyond that lookup.
 */
package app.lockwallpaper;

public abstract class SystemProperties {
    public static final Class systemPropertiesClass;

    static {
        Class<?> cls;
        try {
            cls = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            // If the class is absent the field stays null, and get then fails inside its try.
            cls = null;
        }
        systemPropertiesClass = cls;
        // These properties are read but their values are not kept
        "yes".equals(get("persist.sys.factory.mode", ""));
        get("ro.vivo.product.overseas", "no").contains("yes");
        get("ro.product.model.bbk", "unknown");
        get("ro.vivo.op.entry", "no").contains("CTCC");
    }

    public static String get(String key, String defaultValue) {
        try {
            // Any reflection failure, including a null class or a missing method, returns
            // defaultValue.
            return (String) systemPropertiesClass.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
