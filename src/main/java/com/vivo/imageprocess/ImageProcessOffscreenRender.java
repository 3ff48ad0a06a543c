/*
 * Offscreen counterpart of ImageProcessEffect. It owns one ImageProcessRenderEngine and forwards
 * each call to the engine's native methods with the stored handle. Native events go to the nested
 * ImageProcessEngineListener, which holds a back-reference to this object and calls its notify
 * methods. Those methods log and forward to the IImageProcessOffscreenListener the caller set.
 * createEngine must run before the other native calls so they receive a real handle. release
 * breaks the back-reference so that events arriving later are dropped.
 */
package com.vivo.imageprocess;

import android.graphics.Bitmap;
import android.os.Build;

import vivo.util.VLog;

public class ImageProcessOffscreenRender {
    private static final String TAG = "ImageProcessOffscreenRender";
    private ImageProcessRenderEngine mImageEngine = null;
    /**
     * Handle from createEngine. It is 0 before creation and after release, which pause checks
     * before calling native code.
     */
    private long mHandle = 0;
    /**
     * Returned by getSyncObject for callers to lock on. The methods here call the engine without
     * holding it.
     */
    private Object mSyncObject = new Object();
    private ImageProcessEngineListener mImageProcessEngineListener = null;
    private IImageProcessOffscreenListener mImageProcessOffscreenListener = null;

    public ImageProcessOffscreenRender() {
        VLog.d(TAG, "test vivo image process engine ImageProcessOffscreenRender <--");
        mImageEngine = new ImageProcessRenderEngine();
        // The adapter is registered at construction, so it is already in place when the native
        // engine is created.
        mImageProcessEngineListener = new ImageProcessEngineListener(this);
        mImageEngine.setEffectNotify(mImageProcessEngineListener);
        VLog.d(TAG, "test vivo image process engine ImageProcessOffscreenRender -->");
    }

    public interface IImageProcessOffscreenListener {
        void notifyFirstRenderFrameFinished();
        void notifyRenderThreadLaunchFinished();
        void notifySaveEffectFinished();
        void notifyNativeDecodeImageFailed();
    }

    /**
     * Unlike the adapter in ImageProcessEffect, this one keeps no listener of its own. It reaches
     * the owner's current listener at event time, so a listener change needs no push and release
     * only has to clear the back-reference.
     */
    public static class ImageProcessEngineListener implements ImageProcessRenderEngine.ImageProcessNotify {
        private ImageProcessOffscreenRender mImageProcessOffscreenRender;

        public ImageProcessEngineListener(ImageProcessOffscreenRender imageProcessOffscreenRender) {
            mImageProcessOffscreenRender = imageProcessOffscreenRender;
        }

        /**
         * notify renderer has finished.
         */
        public void notifyFirstRenderFinish() {
            if (mImageProcessOffscreenRender == null) {
                return;
            }
            mImageProcessOffscreenRender.notifyFirstRenderFinish();
        }

        /**
         * save image finished.
         */
        public void notifySaveEffectFinish() {
            VLog.i(TAG, "test vivo image process engine ImageProcessEngineListener notifyFirstRenderFinish <--");
            if (mImageProcessOffscreenRender == null) {
                return;
            }
            mImageProcessOffscreenRender.notifySaveEffectFinish();
            VLog.i(TAG, "test vivo image process engine ImageProcessEngineListener notifyFirstRenderFinish -->");
        }

        public void notifyNativeDecodeImageFailed() {
            if (mImageProcessOffscreenRender == null) {
                return;
            }
            mImageProcessOffscreenRender.notifyNativeDecodeImageFailed();
        }

        public void release() {
            mImageProcessOffscreenRender = null;
        }
    }

    private IImageProcessOffscreenListener getImageProcessListener() {
        return mImageProcessOffscreenListener;
    }

    /**
     * Called from the adapter when the engine reports its first frame. The listener is read at
     * that moment, and the event is dropped when none is set.
     */
    public void notifyFirstRenderFinish() {
        VLog.i(TAG, "test vivo image process engine notifyFirstRenderFinish <--");
        if (mImageProcessOffscreenListener != null) {
            mImageProcessOffscreenListener.notifyFirstRenderFrameFinished();
        }
    }

    public void notifySaveEffectFinish() {
        VLog.i(TAG, "test vivo image process engine notifySaveEffectFinish <--");
        if (mImageProcessOffscreenListener != null) {
            mImageProcessOffscreenListener.notifySaveEffectFinished();
        }
        VLog.i(TAG, "test vivo image process engine notifySaveEffectFinish -->");
    }

    public void notifyNativeDecodeImageFailed() {
        VLog.i(TAG, "test vivo image process engine notifyNativeDecodeImageFailed <--");
        if (mImageProcessOffscreenListener != null) {
            mImageProcessOffscreenListener.notifyNativeDecodeImageFailed();
        }
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        mImageEngine.nativeSetClearColor(mHandle, red, green, blue, alpha);
    }

    /**
     * Forwards width, height, offset and flipType into the engine's source parameters in the order
     * given.
     */
    public void setRenderSource(Bitmap srcBitmap, int width, int height, int offset, int flipType) {
        mImageEngine.nativeSetRenderSource(mHandle, srcBitmap, width, height, offset, flipType);
    }

    public void setOrgDecodeImageSourceFromOutside(Bitmap srcBitmap, int width, int height) {
        mImageEngine.nativeSetOrgDecodeImageSourceFromOutside(mHandle, srcBitmap, width, height);
    }

    public void setRenderSourceFromOutside(Bitmap srcBitmap, int width, int height) {
        mImageEngine.nativeSetRenderSourceFromOutside(mHandle, srcBitmap, width, height);
    }

    public long setRenderSourceByTexture(int texId, int width, int height, boolean isSystemTexture, float[] mtx, int offsetWithFlip) {
        return mImageEngine.nativeSetRenderSourceByTexture(mHandle, texId, width, height, isSystemTexture, mtx, offsetWithFlip);
    }

    public long setAnalyzeData(Bitmap srcBmp) {
        return mImageEngine.nativeSetAnalyzeData(mHandle, srcBmp);
    }

    /**
     * Unlike the ImageProcessEffect version, this returns the native result to the caller.
     */
    public long decodeImage(String imagePath, int modelLoadWidth, int modelLoadHeight) {
        return mImageEngine.nativeDecodeImage(mHandle, imagePath, modelLoadWidth, modelLoadHeight);
    }

    public void setGrayMask(Bitmap image) {
        mImageEngine.nativeSetGrayMask(mHandle, image);
    }

    public void setContinuousMode(boolean isContinuous) {
        mImageEngine.nativeSetContinuousMode(mHandle, isContinuous);
    }

    public void setEffectProp(int efId, Object filePath) {
        mImageEngine.nativeSetEffectProp(mHandle, efId, filePath);
    }

    public long createEngine() {
        // Passes true where ImageProcessEffect passes false, along with the device hardware name
        // from Build.HARDWARE. It returns 0 for a nonzero handle; otherwise it logs and returns -1
        // while still keeping the 0 handle.
        mHandle = mImageEngine.nativeCreateEngine(true, Build.HARDWARE);
        if (mHandle != 0) {
            return 0;
        }
        VLog.e(TAG, "test vivo image process engine createEngine failed");
        return -1;
    }

    /**
     * Destroys the native engine and detaches the notifier before the adapter loses its
     * back-reference. Every step is null-checked, so a second call does nothing but reset mHandle
     * to 0.
     */
    public void release() {
        if (mImageEngine != null) {
            mImageEngine.nativeDestroyEngine(mHandle);
            mImageEngine.setEffectNotify(null);
            mImageEngine = null;
        }
        if (mImageProcessEngineListener != null) {
            mImageProcessEngineListener.release();
            mImageProcessEngineListener = null;
        }
        mHandle = 0;
    }

    public int getMaxTextureSize() {
        return mImageEngine.nativeGetMaxTextureSize(mHandle);
    }

    public void notifySaveImage(String filePath_, Bitmap dstBitmap,
                                float left_, float top_, float right_, float bottom_) {
        // Passes the path filePath_ with null in the source-bitmap slot. notifySaveImageToBitmap
        // below is the variant that passes a source bitmap and no path.
        mImageEngine.nativeNotifySaveImage(mHandle, filePath_, null, dstBitmap, left_, top_, right_, bottom_);
    }

    public void notifySaveImageToBitmap(Bitmap srcBitmap, Bitmap dstBitmap, float x, float y, float top, float bottom) {
        // Makes the same native call as notifySaveImage, with no path and srcBitmap in the source
        // slot. x, y, top and bottom fill the four bounds slots in that order.
        mImageEngine.nativeNotifySaveImage(mHandle, null, srcBitmap, dstBitmap, x, y, top, bottom);
    }

    public void pause() {
        // Guards against pausing before createEngine or after release.
        if (mHandle != 0) {
            mImageEngine.nativePause(mHandle);
        }
    }

    public Object getSyncObject() {
        return mSyncObject;
    }

    public void setAdjustOption(int efId, boolean advancedMode, float value) {
        mImageEngine.nativeSetAdjustOption(mHandle, efId, advancedMode, value);
    }

    public void setImageFilter(int efId, boolean advancedMode,
                               Bitmap grayMaskImage1,
                               int patchRadius, int hollowRadius,
                               Bitmap grayMaskImage2,
                               int focusCenterX, int focusCenterY,
                               float focusRadius) {
        mImageEngine.nativeSetImageFilter(mHandle, efId, advancedMode,
                grayMaskImage1, patchRadius, hollowRadius,
                grayMaskImage2, focusCenterX, focusCenterY, focusRadius);
    }

    public void notifySetEffects() {
        mImageEngine.nativeNotifySetEffects(mHandle);
    }

    /**
     * Only stores the field. The adapter looks the listener up on each event, so the change takes
     * effect from the next notification, even after createEngine.
     */
    public void setImageProcessListener(IImageProcessOffscreenListener processOffscreenListener) {
        mImageProcessOffscreenListener = processOffscreenListener;
    }

    public void setImageLocationParams(float left, float top, float right, float bottom,
                                       float originLeft, float originTop, float originRight, float originBottom, float cropCenterX,
                                       float cropCenterY, float cropWidth, float cropHeight, float originCropCenterX, float originCropCenterY, float originCropWidth, float originCropHeight) {
        mImageEngine.nativeSetImageLocationParams(mHandle, left, top, right, bottom,
                originLeft, originTop, originRight, originBottom, cropCenterX, cropCenterY, cropWidth, cropHeight, originCropCenterX, originCropCenterY, originCropWidth, originCropHeight);
    }
}
