package app.wallpaper;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The caller's com.vivo.welravex.ICallBack: told the effect state bitmask before and after a
 * setWallPaperEffect request is applied. A remote binder is reached through WelravexCallbackProxy.
 */
public interface WelravexCallback extends IInterface {
    void onComplete(int state) throws RemoteException;
}
