package app.wallpaper;

import androidx.appcompat.widget.j2_2;

import com.torviria.core.utils.VViewUtils;
import com.vivo.welravex.WelravexSettings;

public final class ToolbarPaddingListener implements j2_2 {
    public final androidx.activity.AppRunnable host;

    public ToolbarPaddingListener(androidx.activity.AppRunnable host) {
        this.host = host;
    }

    /**
     * Uses the second argument as the top padding of the settings recyclerView.
     */
    @Override
    public final void i(int i, int i2) {
        VViewUtils.setPaddingTop(((WelravexSettings) this.host.owner).recyclerView, i2);
    }
}
