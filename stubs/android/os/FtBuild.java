// Stands in for the vivo framework's build information (android.os.FtBuild): the OS and ROM
// versions come from the system properties ro.vivo.os.version and ro.vivo.rom.version (e.g.
// "15.2", or "rom_15.2"); without them the device counts as OS 15.0.
package android.os;

public final class FtBuild {
    private FtBuild() {
    }

    public static String getOsVersion() {
        return SystemProperties.get("ro.vivo.os.version", "15.0");
    }

    public static float getRomVersion() {
        String rom = SystemProperties.get("ro.vivo.rom.version", getOsVersion());
        try {
            return Float.parseFloat(rom.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
