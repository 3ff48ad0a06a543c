package app.wallpaper;

import android.os.IInterface;

/**
 * The caller's com.vivo.welravex.ICallBack: told the effect state bitmask before and after a
 * setWallPaperEffect request is applied, through WelravexCallbackProxy's binder.
 */
public interface WelravexCallback extends IInterface {
}
