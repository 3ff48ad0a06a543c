/*
 * Implements GLSurfaceView.Renderer on top of an ImageProcessRenderEngine the caller supplies,
 * with the native handle injected through setHandle rather than created here. The GL thread's
 * surface-change and draw callbacks each call into the engine while holding mSyncObject.
 * getSyncObject exposes that lock so other threads can serialize their own engine calls against
 * rendering.
 */
package com.vivo.imageprocess;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vivo.util.VLog;

public class ImageProcessRender implements GLSurfaceView.Renderer {
    private final String TAG = "ImageProcessRender";
    private Context mContext = null;
    private ImageProcessRenderEngine mImageEngine = null;
    private Object mSyncObject = new Object();
    private long mHandle = 0;
    private OnRenderStateListener mOnRenderStateListener;
    private IImageProcessRenderListener mImageProcessRenderListener = null;

    public interface IImageProcessRenderListener {
        void notifySurfaceChanged();
    }

    public ImageProcessRender(Context context, ImageProcessRenderEngine imageEngine) {
        mImageEngine = imageEngine;
    }

    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    }

    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        VLog.d(TAG, "test vivo image process engine ImageProcessRender onSurfaceChanged mImageProcessRenderListener: " + mImageProcessRenderListener);
        synchronized (mSyncObject) {
            mImageEngine.nativeSurfaceChanged(mHandle, width, height);
        }
        // The listener is notified after the synchronized block, so it runs without the sync
        // object held.
        if (mImageProcessRenderListener != null) {
            mImageProcessRenderListener.notifySurfaceChanged();
        }
    }

    public void onDrawFrame(GL10 gl10) {
        synchronized (mSyncObject) {
            mImageEngine.nativeRender(mHandle);
            // onRenderFinished runs inside the lock, before any thread waiting on the sync object
            // can issue the next engine call.
            if (mOnRenderStateListener != null) {
                mOnRenderStateListener.onRenderFinished();
            }
        }
    }

    public Object getSyncObject() {
        return mSyncObject;
    }

    public long getHandle() {
        VLog.d(TAG, "test vivo image process engine ImageProcessRender getHandle mHandle:" + mHandle);
        return mHandle;
    }

    /**
     * Until this is called, the surface and draw callbacks pass handle 0 to the engine.
     */
    public void setHandle(long handle) {
        this.mHandle = handle;
        VLog.d(TAG, "test vivo image process engine ImageProcessRender setHandle mHandle:" + mHandle);
    }

    public void pause() {
        mImageEngine.nativePause(mHandle);
    }

    /**
     * Drops the references without destroying the native engine.
     */
    public void release() {
        mHandle = 0;
        mImageEngine = null;
        mSyncObject = null;
        mImageProcessRenderListener = null;
    }

    public void setmOnRenderStateListener(OnRenderStateListener listener) {
        this.mOnRenderStateListener = listener;
    }

    public interface OnRenderStateListener {
        void onRenderFinished();
    }


    public void setImageProcessRenderListener(IImageProcessRenderListener processRenderListener) {
        mImageProcessRenderListener = processRenderListener;
    }
}
