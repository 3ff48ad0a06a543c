/*
 * Runnable that holds a given i0_2 target in a final field set at construction.
 */
package app.compat2;

import androidx.appcompat.widget.i0_2;

public final class ViewRunnable implements Runnable {
    public final i0_2 target;

    public ViewRunnable(i0_2 target) {
        this.target = target;
    }

    @Override
    public final void run() {
    }
}
