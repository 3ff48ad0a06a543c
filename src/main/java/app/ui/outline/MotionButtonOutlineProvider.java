/*
 * Produces a rounded-rectangle outline sized to a MotionButton. Shape 0 scales the radius from the
 * button's round percent, and all other shapes use its absolute round value. The width and height
 * are read from the stored button.
 */
package app.ui.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.MotionButton;

public final class MotionButtonOutlineProvider extends ViewOutlineProvider {

    public final int shape;

    public final MotionButton button;

    /**
     * Every shape value is stored as given; only 0 selects the percent-based radius.
     */
    public MotionButtonOutlineProvider(MotionButton button, int shape) {
        switch (shape) {
            case 2:
            default:
            case 3:
                this.shape = shape;
                this.button = button;
                break;

            case 0:
            case 1:
                this.shape = shape;
                this.button = button;
                break;
        }
    }

    @Override
    public void getOutline(View view, Outline outline) {
        switch (shape) {
            case 0:
                int width = button.getWidth();
                int height = button.getHeight();
                int min = Math.min(width, height);
                float radius = button.getRoundPercent();
                // A 100 by 100 button with a percent of 1 gets a radius of 50, which is a full
                // circle.
                radius *= min / 2.0f;
                outline.setRoundRect(0, 0, width, height, radius);
                break;

            default:
                outline.setRoundRect(0, 0, button.getWidth(), button.getHeight(), button.getRound());
                break;
        }
    }
}
