/*
 * Callback that AiCallback gives the AIData list parsed from one classification result.
 */
package ai;

import java.util.ArrayList;

public interface ResultListener {
    void onResults(ArrayList arrayList);
}
