/*
 * Records the display cutout safe insets and the status and navigation bar insets into three
 * reused Rect fields each time insets are applied to a view, and logs them. When the cutout has a
 * left or right inset, it marks the owning GridDelegate as having a visible cutout, stores the
 * right navigation bar inset on it and refreshes it. The insets are then handed to the view's own
 * onApplyWindowInsets, so the view's default handling still runs.
 */
package app.responsive.grid;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;

/**
 * 监听WindowInsets的工具类，用于获取刘海屏或挖孔屏的安全区域
 * <p>主要参数{@link #cutoutRect}, {@link #statusBarRect}, {@link #navigationBarRect}</p>
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final Rect cutoutRect;
    public final Rect statusBarRect;
    public final Rect navigationBarRect;
    public final GridDelegate owner;

    public WindowInsetsListener(GridDelegate owner) {
        this.owner = owner;
        this.cutoutRect = new Rect();
        this.statusBarRect = new Rect();
        this.navigationBarRect = new Rect();
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Below R nothing is recorded and the insets pass through unchanged, since
        // WindowInsets.Type and getInsets need API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return windowInsets;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("view = ").append(VStringUtils.getObjectSimpleName(view)).append("-").append(VResUtils.getIdResNameByValue(view)).append("@").append(view.hashCode() + ";");
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            // Clearing the rect keeps a cutout from an earlier pass from carrying over.
            cutoutRect.setEmpty();
        } else {
            cutoutRect.set(
                    cutout.getSafeInsetLeft(),
                    cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
        }
        sb.append("cutoutInsetRect  = ").append(cutoutRect + ";");

        Insets statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
        statusBarRect.set(
                statusBarInsets.left,
                statusBarInsets.top,
                statusBarInsets.right,
                statusBarInsets.bottom);
        sb.append("statusBarInsetRect  = ").append(statusBarRect + ";");

        Insets navigationBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        navigationBarRect.set(
                navigationBarInsets.left,
                navigationBarInsets.top,
                navigationBarInsets.right,
                navigationBarInsets.bottom);
        sb.append("navigationBarInsetRect  = ").append(navigationBarRect + ";");
        // Only side insets update the owner; a top-only cutout is recorded here but leaves the
        // owner untouched, and cutoutVisible is only ever set to true here.
        if (cutoutRect.left != 0 || cutoutRect.right != 0) {
            owner.cutoutVisible = true;
            owner.navigationRight = navigationBarRect.right;
            owner.refresh();
        }
        VLogUtils.d("responsive_5.1.0.5_VGridDelegate", " onApplyWindowInsets: sb = " + sb);
        return view.onApplyWindowInsets(windowInsets);
    }
}
