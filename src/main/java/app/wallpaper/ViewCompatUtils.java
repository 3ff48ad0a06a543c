/*
 * Static one-line wrappers over platform window, text and accessibility calls; each applies a
 * single setting to the object passed in.
 */
package app.wallpaper;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;

import com.torviria.widget.listitem.VListHeading;

public abstract class ViewCompatUtils {
    public static void enableCutoutAlways(WindowManager.LayoutParams layoutParams) {
        // Mode 1 is the platform's short-edges cutout mode.
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    public static void disableCutoutMode(WindowManager.LayoutParams layoutParams) {
        // Mode 0 is the platform's default cutout mode.
        layoutParams.layoutInDisplayCutoutMode = 0;
    }

    public static PrecomputedText.Params.Builder newPrecomputedParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void buildPrecomputedParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void markListHeading(VListHeading heading) {
        // Marks the heading for accessibility services, so screen readers can navigate by it.
        heading.setAccessibilityHeading(true);
    }

    public static void markViewAsHeading(View view) {
        view.setAccessibilityHeading(true);
    }
}
