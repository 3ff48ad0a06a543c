/*
 * Receives either a painting result or an error code with message.
 */
package com.vivo.aisdk.aigc.listener;

import com.vivo.aisdk.aigc.model.AIPaintingResult;

public interface AIPaintingListener {
    void onResult(AIPaintingResult result);

    void onError(int code, String message);
}
