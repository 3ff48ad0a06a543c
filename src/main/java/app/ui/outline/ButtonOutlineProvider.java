/*
 * Supplies a clip outline for an ImageFilterButton, as a rounded rectangle covering its current
 * size. Shape 0 derives the radius from the button's round percent, and every other shape uses its
 * fixed round value. Sizes come from the stored button, not from the view passed in.
 */
package app.ui.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterButton;

public final class ButtonOutlineProvider extends ViewOutlineProvider {

    public final int shape;

    public final ImageFilterButton button;

    public ButtonOutlineProvider(ImageFilterButton button, int shape) {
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
                // corner radius as a share of the shorter side
                int width = button.getWidth();
                int height = button.getHeight();
                int min = Math.min(width, height);
                float radius = button.getRoundPercent();
                // For a 200 by 100 button with a percent of 0.5, min is 100, so the radius is 0.5
                // times 50, which is 25. A percent of 1 gives fully rounded ends.
                radius *= min / 2.0f;
                outline.setRoundRect(0, 0, width, height, radius);
                break;

            default:
                outline.setRoundRect(0, 0, button.getWidth(), button.getHeight(), button.getRound());
                break;
        }
    }
}
