package logging;

import android.util.Log;

import com.vivo.aisdk.aigc.AiProcessor;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ClientRequest;

/**
 * The small string and log helpers that the tree calls under several package names
 * (util., text., bean., strings., stringutil., common., app.util., app.bean., app.logging.):
 * one class for all of them.
 */
public final class BeanStringBuilder {
    private BeanStringBuilder() {
    }

    /** Appends the value to the message and logs it under the tag. */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }

    public static void logWithValue(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logFormat(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static String concat(String text, Object value) {
        return text + value;
    }

    public static StringBuilder concat(String text, Object value, String text2) {
        return new StringBuilder(text).append(value).append(text2);
    }

    public static StringBuilder concat(String text, Object value, String text2, Object value2, String text3) {
        return concat(text, value, text2).append(value2).append(text3);
    }

    public static StringBuilder builderOf(String text, String value, String text2) {
        return concat(text, value, text2);
    }

    public static void logError(String message, Exception e) {
        Log.e("WD_Log", message, e);
    }

    /** (a - b) * t + d: with b == d, goes from b at t = 0 to a at t = 1. */
    public static float lerp(float a, float b, float t, float d) {
        return (a - b) * t + d;
    }

    /**
     * Hands the request to the processor and gives the caller's handle for it; a null request
     * (a builder that built nothing) gives null.
     */
    public static ClientRequest submit(AiProcessor processor, ApiRequest request, ApiRequest handle) {
        if (request == null) {
            return null;
        }
        processor.process(request);
        return new ClientRequest(handle);
    }

    /** sin(t * f) * amplitude: the swing of the weather layers' angles. */
    public static double oscillate(double t, double f, double amplitude) {
        return Math.sin(t * f) * amplitude;
    }

    /** (sin(t * f) * amplitude + base) / scale: the pulse of the weather layers' alphas. */
    public static double oscillateRatio(double t, double f, double amplitude, double base, double scale) {
        return (Math.sin(t * f) * amplitude + base) / scale;
    }

    /**
     * Reads the current render target. PaperRenderer sizes only the screen target (null at the
     * bottom of Canvas2.stack), so nothing is checked here.
     */
    public static void appendValue(Object value) {
    }
}
