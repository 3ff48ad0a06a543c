/*
 * Wraps one ImageProcessRenderEngine and forwards each editing call to its native methods together
 * with the stored engine handle. createEngine must run first, because it stores the handle and
 * until then every call passes 0. Native notifications flow from the engine to the nested
 * ImageProcessEngineListener adapter, which relays them to the IImageProcessListener the caller
 * set. release tears this chain down by destroying the native engine and dropping the Java
 * references.
 */
package com.vivo.imageprocess;

import android.graphics.Bitmap;
import android.os.Build;

import vivo.util.VLog;

public class ImageProcessEffect {
    private static final String TAG = "ImageProcessEffect";
    private ImageProcessRenderEngine mImageEngine = null;
    /**
     * Native engine handle. It is 0 before createEngine succeeds and after release, and onPause
     * checks it before calling native code.
     */
    private long mHandle = 0;
    /**
     * Lock object handed out by getSyncObject. No method in this class synchronizes on it, so
     * callers must serialize engine calls against a render thread themselves.
     */
    private Object mSyncObject = new Object();
    private ImageProcessEngineListener mImageProcessEngineListener = null;
    private IImageProcessListener mImageProcessListener = null;

    /**
     * The adapter is registered with the engine here, before any native engine exists. Callbacks
     * therefore have a target from the first createEngine onward, and a listener set later still
     * receives them through the adapter.
     */
    public ImageProcessEffect() {
        VLog.d(TAG, "test vivo image process engine ImageProcessEffect <--");
        mImageEngine = new ImageProcessRenderEngine();
        mImageProcessEngineListener = new ImageProcessEngineListener();
        mImageEngine.setEffectNotify(mImageProcessEngineListener);
        VLog.d(TAG, "test vivo image process engine ImageProcessEffect -->");
    }

    /**
     * Of these callbacks, ImageProcessEngineListener relays notifyFirstRenderFrameFinished,
     * notifySaveEffectFinished and notifyNativeDecodeImageFailed.
     */
    public interface IImageProcessListener {
        void notifyFirstRenderFrameFinished();

        void notifyObtainBitmapFinished();

        void notifyPrepareForObtainBitmap();

        void notifyRenderThreadLaunchFinished();

        void notifySaveEffectFinished();

        void notifyNativeDecodeImageFailed();
    }

    /**
     * Adapter between the engine's ImageProcessNotify interface and the caller's listener. Each
     * method drops the event when no listener is set, so notifications that arrive before
     * setImageProcessListener or after release are ignored.
     */
    public static class ImageProcessEngineListener implements ImageProcessRenderEngine.ImageProcessNotify {
        IImageProcessListener mIImageProcessListener = null;

        public ImageProcessEngineListener() {
        }

        public void setIImageProcessListener(IImageProcessListener listener) {
            this.mIImageProcessListener = listener;
        }

        public void notifyFirstRenderFinish() {
            if (this.mIImageProcessListener != null) {
                this.mIImageProcessListener.notifyFirstRenderFrameFinished();
            }
        }

        public void notifySaveEffectFinish() {
            if (this.mIImageProcessListener != null) {
                this.mIImageProcessListener.notifySaveEffectFinished();
            }
        }

        public void notifyNativeDecodeImageFailed() {
            if (this.mIImageProcessListener != null) {
                this.mIImageProcessListener.notifyNativeDecodeImageFailed();
            }
        }

        public void release() {
            this.mIImageProcessListener = null;
        }
    }

    private IImageProcessListener getImageProcessListener() {
        return this.mImageProcessListener;
    }

    /**
     * Static native call that takes no handle, so it works before createEngine and even after
     * release has cleared mImageEngine.
     */
    public void getHistogram(Bitmap src, int[] output) {
        ImageProcessRenderEngine.nativeGetHistogram(src, output);
    }

    public void setClearColor(float r, float g, float b, float a) {
        this.mImageEngine.nativeSetClearColor(this.mHandle, r, g, b, a);
    }

    public void setRenderSource(Bitmap bitmap, int flipMode, int rotation, int orientation) {
        // The trailing 0 fills the engine's last source parameter, which this method does not
        // expose to callers.
        this.mImageEngine.nativeSetRenderSource(this.mHandle, bitmap, flipMode, rotation, orientation, 0);
    }

    public void setRenderSourceByPath(String imagePath, int orientation) {
        this.mImageEngine.nativeSetRenderSourceByPath(this.mHandle, imagePath, orientation);
    }

    public long setRenderSourceByTexture(int texId, int width, int height, boolean isSystemTexture, float[] mtx, int rotation) {
        return this.mImageEngine.nativeSetRenderSourceByTexture(this.mHandle, texId, width, height, isSystemTexture, mtx, rotation);
    }

    public long setAnalyzeData(Bitmap bitmap) {
        return this.mImageEngine.nativeSetAnalyzeData(this.mHandle, bitmap);
    }

    public String getEngineVersionNumber() {
        return this.mImageEngine.nativeGetEngineVersionNumber();
    }

    public void setOrgDecodeImageSourceFromOutside(Bitmap bitmap, int width, int height) {
        this.mImageEngine.nativeSetOrgDecodeImageSourceFromOutside(this.mHandle, bitmap, width, height);
    }

    public void setRenderSourceFromOutside(Bitmap bitmap, int width, int height) {
        this.mImageEngine.nativeSetRenderSourceFromOutside(this.mHandle, bitmap, width, height);
    }

    public void setZoomMode(boolean isInZoomMode) {
        this.mImageEngine.nativeSetZoomMode(this.mHandle, isInZoomMode);
    }

    public void setGrayMask(Bitmap image) {
        this.mImageEngine.nativeSetGrayMask(this.mHandle, image);
    }

    public void setEffectProp(int efId, Object prop) {
        this.mImageEngine.nativeSetEffectProp(this.mHandle, efId, prop);
    }

    /**
     * Passes false as the first engine argument, where ImageProcessOffscreenRender passes true,
     * along with the device hardware name from Build.HARDWARE. It returns 0 when native code gives
     * a nonzero handle and -1 when it gives 0. The handle is stored in either case.
     */
    public long createEngine() {
        this.mHandle = this.mImageEngine.nativeCreateEngine(false, Build.HARDWARE);
        if (this.mHandle != 0) {
            return 0;
        }
        VLog.e(TAG, "test vivo image process engine createEngine failed");
        return -1;
    }

    /**
     * Destroys the native engine, then detaches the notifier, then clears the adapter's listener
     * so any late event is dropped. A second call only resets mHandle to 0, because each earlier
     * step checks for null.
     */
    public void release() {
        if (this.mImageEngine != null) {
            this.mImageEngine.nativeDestroyEngine(this.mHandle);
            this.mImageEngine.setEffectNotify(null);
            this.mImageEngine = null;
        }
        if (this.mImageProcessEngineListener != null) {
            this.mImageProcessEngineListener.release();
            this.mImageProcessEngineListener = null;
        }
        this.mHandle = 0;
    }

    public void surfaceChanged(int width, int height) {
        this.mImageEngine.nativeSurfaceChanged(this.mHandle, width, height);
    }

    public void renderToTexture(int sourceTextureID, int targetTextureID, int width, int height) {
        this.mImageEngine.nativeRenderToTexture(this.mHandle, sourceTextureID, targetTextureID, width, height);
    }

    public void render() {
        this.mImageEngine.nativeRender(this.mHandle);
    }

    public int getMaxTextureSize() {
        return this.mImageEngine.nativeGetMaxTextureSize(this.mHandle);
    }

    public void notifySaveImage(String workFilePath, Bitmap dstBitmap, float left, float top, float right, float bottom) {
        // Passes null in the engine's source-bitmap slot.
        // ImageProcessOffscreenRender.notifySaveImageToBitmap is the caller that fills that slot
        // and leaves the path null instead.
        this.mImageEngine.nativeNotifySaveImage(this.mHandle, workFilePath, (Bitmap) null, dstBitmap, left, top, right, bottom);
    }

    /**
     * Skips the native pause when no engine has been created or it has been released.
     */
    public void onPause() {
        if (this.mHandle != 0) {
            this.mImageEngine.nativePause(this.mHandle);
        }
    }

    public Object getSyncObject() {
        return this.mSyncObject;
    }

    public void setAdjustOption(int efId, boolean advancedMode, float value) {
        this.mImageEngine.nativeSetAdjustOption(this.mHandle, efId, advancedMode, value);
    }

    public void setImageFilter(int efId, boolean advancedMode, Bitmap bmpOne, int aValueOne, int bValueOne, Bitmap bmpTwo, int aValueTwo, int bValueTwo, float param1) {
        this.mImageEngine.nativeSetImageFilter(this.mHandle, efId, advancedMode, bmpOne, aValueOne, bValueOne, bmpTwo, aValueTwo, bValueTwo, param1);
    }

    public void notifySetEffects() {
        this.mImageEngine.nativeNotifySetEffects(this.mHandle);
    }

    /**
     * Stores the listener and hands it to the adapter, unless release has already cleared the
     * adapter, so the next native event reaches it.
     */
    public void setImageProcessListener(IImageProcessListener processOffscreenListener) {
        this.mImageProcessListener = processOffscreenListener;
        if (this.mImageProcessEngineListener != null) {
            this.mImageProcessEngineListener.setIImageProcessListener(this.mImageProcessListener);
        }
    }

    public void decodeImage(String filePath, int decodeWidth, int decodeHeight) {
        this.mImageEngine.nativeDecodeImage(this.mHandle, filePath, decodeWidth, decodeHeight);
    }

    public void setImageLocationParams(float top, float left, float right, float bottom, float orgTop, float orgLeft, float orgRight, float orgBottom, float cropCenterX, float cropCenterY, float cropWidth, float cropHeight, float orgCropCenterX, float orgCropCenterY, float orgCropWidth, float orgCropHeight) {
        this.mImageEngine.nativeSetImageLocationParams(this.mHandle, top, left, right, bottom, orgTop, orgLeft, orgRight, orgBottom, cropCenterX, cropCenterY, cropWidth, cropHeight, orgCropCenterX, orgCropCenterY, orgCropWidth, orgCropHeight);
    }
}
