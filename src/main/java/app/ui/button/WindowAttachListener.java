/*
 * Runs setup and cleanup on window attach and detach for a VButton or a VProgressBar, chosen by
 * kind. On detach, each branch removes a listener stored on the view from its ViewTreeObserver,
 * then cancels or tears down the view's pending work.
 */
package app.ui.button;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;

/**
 * Window attach listener for a VButton (kind 0) or a VProgressBar (any other kind).
 */
public final class WindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    public final View view;
    public final int kind;

    public WindowAttachListener(int kind, View progressBar) {
        this.kind = kind;
        view = progressBar;
    }

    @Override
    public final void onWindowAttached() {
        switch (kind) {
            // Attaching does nothing for a button.
            case 0:
                break;
            default:
                VLogUtils.d("vcomponents_5.0.0.10_VProgressBar", "onWindowAttached");
                VProgressBar progressBar = (VProgressBar) view;
                Context context = (Context) progressBar.b.get();
                // Each attach calls c with the bar's followSystemColor flag.
                progressBar.c(progressBar.followSystemColor);
                break;
        }
    }

    @Override
    public final void onWindowDetached() {
        switch (kind) {
            case 0:
                // Button logging depends on sIsDebugOn, while the progress bar logs every time.
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_5.1.1.1_VButton", "onWindowDetached");
                }
                VButton button = (VButton) view;
                button.getViewTreeObserver().removeOnWindowAttachListener(button.c);
                AlphaVButton alphaButton = button.a;
                // The AlphaVButton and its handler may be null. removeCallbacksAndMessages(null)
                // drops every pending callback and message on that handler, so nothing already
                // queued runs after detach.
                if (alphaButton != null) {
                    Handler handler = alphaButton.mainHandler;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            default:
                VLogUtils.d("vcomponents_5.0.0.10_VProgressBar", "onWindowDetached");
                VProgressBar progressBar = (VProgressBar) view;
                // Removes the listener stored on the bar, then calls a.
                progressBar.getViewTreeObserver().removeOnWindowAttachListener(progressBar.windowAttachListener);
                progressBar.a();
                break;
        }
    }
}
