/*
 * Gives an ImageFilterView a rounded-rectangle outline the size of the view. The radius is a
 * percentage of half the shorter side when shape is 0, and the view's fixed round value for any
 * other shape.
 */
package app.ui.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterView;

public final class ImageFilterViewOutlineProvider extends ViewOutlineProvider {

    public final int shape;

    public final ImageFilterView view;

    /**
     * Any shape value is stored, and every value other than 0 falls back to the fixed radius.
     */
    public ImageFilterViewOutlineProvider(ImageFilterView view, int shape) {
        switch (shape) {
            case 2:
            default:
            case 3:
                this.shape = shape;
                this.view = view;
                break;

            case 0:
            case 1:
                this.shape = shape;
                this.view = view;
                break;
        }
    }

    @Override
    public void getOutline(View view, Outline outline) {
        switch (shape) {
            case 0:
                int width = this.view.getWidth();
                int height = this.view.getHeight();
                int min = Math.min(width, height);
                float radius = this.view.getRoundPercent();
                // A 300 by 120 view with a percent of 0.25 has min 120, half of that is 60, so the
                // radius is 15.
                radius *= min / 2.0f;
                outline.setRoundRect(0, 0, width, height, radius);
                break;

            default:
                outline.setRoundRect(0, 0, this.view.getWidth(), this.view.getHeight(), this.view.getRound());
                break;
        }
    }
}
