/*
 * Keeps the settings list clear of the toolbar: on each height change, the list's top padding
 * follows the reported content padding, and the height argument is ignored.
 */
package app.wallpaper;

import androidx.appcompat.widget.ToolbarHeightListener;

import com.torviria.core.utils.VViewUtils;
import com.vivo.welravex.WelravexSettings;

public final class ToolbarPaddingListener implements ToolbarHeightListener {
    public final androidx.activity.AppRunnable host;

    public ToolbarPaddingListener(androidx.activity.AppRunnable host) {
        this.host = host;
    }

    /**
     * Uses contentPaddingTop as the top padding of the settings recyclerView.
     */
    @Override
    public final void onHeightChanged(int height, int contentPaddingTop) {
        // The cast throws ClassCastException if the host's owner is not a WelravexSettings.
        VViewUtils.setPaddingTop(((WelravexSettings) this.host.owner).recyclerView, contentPaddingTop);
    }
}
