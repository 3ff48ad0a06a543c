/*
 * Turns a finished activity's result into a value, based on the type fixed at construction. Type 0
 * reads a permission request's result into a map from permission name to a granted flag. Any other
 * type wraps the result code and intent in an ActivityResult.
 */
package activityresult;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import app.util.AppUtils;

import java.util.Collections;
import java.util.HashMap;

public final class ActivityResultParser extends AppUtils {

    public final int type;

    public ActivityResultParser(int type) {
        this.type = type;
    }

    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        int type = this.type;
        ActivityResult activityResult = null;
        switch (type) {
            case 0:
                // Any result code other than -1 (Activity.RESULT_OK), or a null intent, gives an
                // empty map rather than null.
                if (resultCode != -1) {
                    return Collections.emptyMap();
                }
                if (intent == null) {
                    return Collections.emptyMap();
                }
                String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                if (intArrayExtra == null || stringArrayExtra == null) {
                    return Collections.emptyMap();
                }
                HashMap map = new HashMap();
                int length = stringArrayExtra.length;
                // The loop runs over the names array, so the grant array must be at least as long.
                // A repeated name keeps its last flag, and a grant value of 0
                // (PackageManager.PERMISSION_GRANTED) maps to true.
                for (int index = 0; index < length; index++) {
                    map.put(stringArrayExtra[index], Boolean.valueOf(intArrayExtra[index] == 0));
                }
                return map;
            default:
                switch (type) {
                    case 1:
                        activityResult = new ActivityResult(resultCode, intent);
                        break;
                    default:
                        activityResult = new ActivityResult(resultCode, intent);
                        break;
                }
                return activityResult;
        }
    }
}
