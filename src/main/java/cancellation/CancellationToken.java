/*
 * Signals cancellation once and hands it to a single registered OnCancelListener, calling the
 * listener outside the lock. While cancel runs that callback, the cancelling flag makes
 * setListener wait on this monitor. A non-null listener set after cancellation is called at once
 * by setListener.
 */
package cancellation;

import androidx.core.os.CancellationSignal.OnCancelListener;

public final class CancellationToken {
    public boolean canceled;
    public OnCancelListener listener;
    public boolean cancelling;

    public CancellationToken(){
    }

    public final void cancel() {
        OnCancelListener listener;
        synchronized (this){
            if (canceled){
                return ;
            }
            canceled = true;
            cancelling = true;
            listener = this.listener;
        }

        // The finally block clears cancelling and wakes waiters even when onCancel throws, so
        // setListener is not left waiting on a finished cancel.
        try {
            if (listener != null) {
                listener.onCancel();
            }
        } finally {
            synchronized (this) {
                cancelling = false;
                this.notifyAll();
            }
        }
    }

    public final void setListener(OnCancelListener listener) {
        synchronized (this){
            while (cancelling) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
            if (this.listener == listener) {
                return;
            }
            this.listener = listener;
            if (!canceled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }
}
