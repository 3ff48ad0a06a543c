/*
 * Counts the entries under /sys/devices/system/cpu/ accepted by CpuFileFilter once at class load;
 * cpuCount stays -1 if the listing is null or throws.
 */
package boost;

import android.util.Log;

import app.compat.CompatUtils;

import java.io.File;

public abstract class CpuCounter {
    public static final int cpuCount;

    static{
        int cnt = -1;
        try{
            File[] cpuDirs = (new File("/sys/devices/system/cpu/")).listFiles(new CpuFileFilter());
            cnt = cpuDirs!=null?cpuDirs.length:-1;
        }catch(Exception e){
            Log.e(CompatUtils.buildVBoostTag("CpuInfoUtils"), "getCpuNum failed!!!", e);
        }
        cpuCount = cnt;
    }
}
