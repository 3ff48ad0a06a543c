/*
 * Rate limiter used by BoostClient for priority boosts, sized max(5, cpuCount), together with the
 * static check that runs before a boost is sent. setProcessPriority maps the priority code to a
 * permission code and checks the timeout range, and BoostClient sends the request only when it
 * returns 0.
 */
package boost;

import android.util.Log;
import android.util.SparseIntArray;

import app.compat.CompatUtils;

import config.BoostCodes;

public final class PriorityPool extends RateLimiter {
    public static final int POOL_SIZE;

    static{
        POOL_SIZE = Math.max(5, CpuCounter.cpuCount);
    }

    public static int setProcessPriority(int timeout){
        SparseIntArray permissions = IdMap.map;
        IdMap idMap = IdMapHolder.idMap;
        int code = BoostCodes.priorityCode;
        int permissionCode;
        synchronized(IdMap.class) {
            permissionCode = IdMap.map.get(code);
            // A missing entry reads as 0. For codes outside 1000–1999 it becomes 1, while inside
            // that range the 0 stays and is returned as is by the next check.
            if (permissionCode == 0 && (code < 1000 || 1999 < code)) {
                permissionCode = 1;
            }
        }

        int level = 3;
        String msg;
        if(permissionCode <=1){
            msg = CompatUtils.join(new Object[]{"setProcessPriority failed!!!permissionCode:", permissionCode});
            Log.w(CompatUtils.buildVBoostTag("ProcessPriorityFunction"), msg);
            return permissionCode;
        }
        else if (timeout <= 0 || 10000 < timeout) {
            msg = CompatUtils.join(new Object[]{"param err timeout:", timeout, " level:", level});
            Log.w(CompatUtils.buildVBoostTag("ProcessPriorityFunction"), msg);
            return -2;
        }
        else if(permissionCode!=3) {
            return 0;
        }
        else{
            msg = CompatUtils.join(new Object[]{"don't have permission to set process priority. level:", level});
            Log.w(CompatUtils.buildVBoostTag("ProcessPriorityFunction"), msg);
            return 1;
         }
    }

    public PriorityPool(int size){
        super(size);
    }
}
