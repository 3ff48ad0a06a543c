/*
 * A GLSurfaceView that owns one ImageProcessRenderEngine and one ImageProcessRender, and forwards
 * its public calls to native methods with the handle it holds. The constructor sets up GLES 2
 * rendering on demand and then pauses at once. createEngine must succeed before the handle-based
 * wrappers do any real work, and release tears everything down. Callbacks go from the engine
 * through ImageProcessEngineListener and from the renderer through ImageProcessRenderListener,
 * then on to the caller's IImageProcessListener. Only the save-finished callback is posted through
 * a Handler; the others run on whichever thread invokes them.
 */
package com.vivo.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import vivo.util.VLog;

public class ImageProcessSurfaceView extends GLSurfaceView {

	private static final String TAG = "ImageProcessSurfaceView";
	/**
	 * Posts the save-finished runnable onto the looper of the thread that built the view.
	 */
	private VivoImageProcessHandler mVivoImageProcessHandler = null;
	/**
	 * A single reusable runnable, so removeCallbacks can cancel a pending copy before it is posted
	 * again.
	 */
	private VivoEffectRunnable mSaveEffectFinishedRunnable = null;

	public ImageProcessRender mRender;
	private ImageProcessRenderEngine mImageEngine = null;

	private ImageProcessRenderListener mImageProcessRenderListener = null;

	/**
	 * 0 means no engine: before createEngine, after a failed createEngine, or after release.
	 */
	private long mHandle = 0;

	private ImageProcessEngineListener mImageProcessEngineListener = null;
	private IImageProcessListener mImageProcessListener= null;

	public ImageProcessSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		VLog.d(TAG, "test vivo image process engine ImageProcessSurfaceView <--");
		// Must come before setRenderer, which GLSurfaceView requires for the context version to
		// take effect.
		setEGLContextClientVersion(2);
		mImageEngine = new ImageProcessRenderEngine();
		mRender = new ImageProcessRender(context.getApplicationContext(), mImageEngine);
		setRenderer(mRender);
		// Must come after setRenderer, which starts the GL thread; frames are drawn only when
		// requested.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// mHandle is still 0 here, so only GLSurfaceView's own pause runs and nativePause is
		// skipped; the caller has to call onResume before anything is drawn.
		onPause();
		mImageProcessEngineListener = new ImageProcessEngineListener(this);
		mVivoImageProcessHandler = new VivoImageProcessHandler();
		mSaveEffectFinishedRunnable = new VivoEffectRunnable(this, true);
		mImageProcessRenderListener = new ImageProcessRenderListener(this);
		mRender.setImageProcessRenderListener(mImageProcessRenderListener);
		// Passes 0 at this point; createEngine later gives the renderer the real handle.
		mRender.setHandle(mHandle);
		mImageEngine.setEffectNotify(mImageProcessEngineListener);
		VLog.d(TAG, "test vivo image process engine ImageProcessSurfaceView -->");
	}

	/**
	 * Private accessor read by the nested listener classes at the moment a callback arrives, so a
	 * listener set later is still reached.
	 */
	private IImageProcessListener getImageProcessListener() {
		return mImageProcessListener;
	}

	/**
	 * Returns 0 on success and -1 on failure; on failure mHandle stays 0. A later call keeps the
	 * engine already created and returns 0.
	 */
	public long createEngine() {
		// Repeat calls are no-ops that report success and keep the existing engine.
		if (mHandle != 0) {
			return 0;
		}
		// Passes the device's hardware name string and false for bUseDouble.
		mHandle = mImageEngine.nativeCreateEngine(false, Build.HARDWARE);
		if (mHandle == 0) {
			VLog.e(TAG, "test vivo image process engine createEngine failed");
			return -1;
		}
		// Only fills in the renderer's handle if it has none, so a handle already set there is not
		// overwritten.
		if (mRender.getHandle() == 0) {
			mRender.setHandle(mHandle);
		}
		return 0;
	}

	public void decodeImage(String inputPath, int width, int height) {
		// The native long result is discarded, as it is in most of the void wrappers below.
		mImageEngine.nativeDecodeImage(mHandle, inputPath, width, height);
		return ;
	}

	public String getEngineVersionNumber() {
		return mImageEngine.nativeGetEngineVersionNumber();
	}

	public float getAutoRoateAngle(Bitmap srcBitmap, int iAutoDetectType,
			boolean isMatchScreenRatio) {
		return ImageProcessRenderEngine.nativeGetAutoRotateAngle(srcBitmap, iAutoDetectType,
				isMatchScreenRatio);
	}

	public float getAutoRoateAngle(Bitmap srcBitmap) {
		// Fixed defaults: detect type 9 and no screen-ratio matching.
		return ImageProcessRenderEngine.nativeGetAutoRotateAngle(srcBitmap, 9, false);
	}

	public void getHistogram(Bitmap bmp, int[] histogram) {
		ImageProcessRenderEngine.nativeGetHistogram(bmp, histogram);
		return ;
	}

	public ImageProcessRenderEngine getImageEngine() {
		return mImageEngine;
	}

	public int getMaxTextureSize() {
		return mImageEngine.nativeGetMaxTextureSize(mHandle);
	}

	public Object getSyncObject() {
		// Returns null once release has cleared mRender.
		if (mRender == null) {
			return null;
		}
		return mRender.getSyncObject();
	}

	public void mergeAlpha2Bitmap(Bitmap bitmap, Bitmap alpha) {
		ImageProcessRenderEngine.nativeMergeAlpha2Bitmap(bitmap, alpha);
		return ;
	}

	/**
	 * Runs on the thread that delivered the engine's notification, not on the handler's thread.
	 */
	public void notifyFirstRenderFinish() {
		VLog.i(TAG, "test vivo image process engine notifyFirstRenderFinish <--");
		if (mImageProcessListener != null) {
			mImageProcessListener.notifyFirstRenderFrameFinished();
		}
	}

	public void notifyNativeDecodeImageFailed() {
		VLog.i(TAG,
				"test vivo image process engine notifyNativeDecodeImageFailed <--");
		if (mImageProcessListener != null) {
			mImageProcessListener.notifyNativeDecodeImageFailed();
		}
	}

	/**
	 * Removing before posting means several notifications that arrive before the handler runs
	 * produce one notifySaveEffectFinished. After release the handler is null and the notification
	 * is dropped.
	 */
	public void notifySaveEffectFinish() {
		VLog.i(TAG, "test vivo image process engine notifySaveBitmapFinish <--");
		if (mVivoImageProcessHandler != null) {
            mVivoImageProcessHandler.removeCallbacks(mSaveEffectFinishedRunnable);
            mVivoImageProcessHandler.post(mSaveEffectFinishedRunnable);
        }
	}

	public void notifySaveImage(String szSavePathName,
			Bitmap lowMultiBmp, float fSrcExtendu, float fSrcExtendv,
			float fSrcScaleX, float fSrcScaleY) {
		mImageEngine.nativeNotifySaveImage(mHandle, 
					szSavePathName, null, lowMultiBmp, fSrcExtendu,
					 fSrcExtendv, fSrcScaleX, fSrcScaleY);
		return ;
	}

	public void notifySetEffects() {
		mImageEngine.nativeNotifySetEffects(mHandle);
		return ;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHandle != 0) {
			mImageEngine.nativePause(mHandle);
		}
	}

	/**
	 * Each step checks for null, so a second call does nothing. Afterwards mImageEngine is null,
	 * so the forwarding methods throw NullPointerException; the view cannot be used again.
	 */
	public void release() {
		if (mImageEngine != null && mHandle != 0) {
			// The native engine is destroyed before the renderer is released and before mHandle is
			// cleared.
			mImageEngine.nativeDestroyEngine(mHandle);
		}
		if (mRender != null) {
			mRender.release();
			mRender = null;
		}

		if (mVivoImageProcessHandler != null) {
			// Cancels a save-finished callback that is still pending, so it cannot fire after
			// teardown.
			mVivoImageProcessHandler.removeCallbacks(mSaveEffectFinishedRunnable);
			mVivoImageProcessHandler = null;
		}

		if (mImageEngine != null) {
			// Detaches the engine from the listener before the listener's view reference is
			// cleared below.
			mImageEngine.setEffectNotify(null);
			mImageEngine = null;
		}

		if (mImageProcessEngineListener != null) {
			mImageProcessEngineListener.release();
			mImageProcessEngineListener = null;
		}

		if (mSaveEffectFinishedRunnable != null) {
			mSaveEffectFinishedRunnable.release();
			mSaveEffectFinishedRunnable = null;
		}

		if (mImageProcessRenderListener != null) {
			mImageProcessRenderListener.release();
			mImageProcessRenderListener = null;
		}

		// Reset last, so onPause after release skips nativePause.
		mHandle = 0;
		
		return ;
	}

	public void setAdjustOption(int nType, boolean bIsRenderGray, float fProgress) {
		mImageEngine.nativeSetAdjustOption(mHandle,  nType,  bIsRenderGray, fProgress);
		 return ;
	}

	public long setAnalyzeData(Bitmap analyzeBitmap) {
		return mImageEngine.nativeSetAnalyzeData(mHandle, analyzeBitmap);
	}

	public void setClearColor(float color1, float color2, float color3,
			float color4) {
		mImageEngine.nativeSetClearColor(mHandle, color1, color2, color3, color4);
		return ;
	}

	/**
	 * Unlike most wrappers, this returns the native result to the caller.
	 */
	public long setEffectProp(int nType,Object in ) {
		return mImageEngine.nativeSetEffectProp(mHandle, nType,  in );
	}

	public void setGrayMask(Bitmap maskBitmap) {
		mImageEngine.nativeSetGrayMask(mHandle, maskBitmap);
	}

	public void setImageFilter(int filterMode, boolean isGrayWP, Bitmap lutImg,
			int mSrcWidth, int mSrcHeight, Bitmap maskImg, int maskMode,
			int mReferCircleR, float factor) {
		mImageEngine.nativeSetImageFilter(mHandle, filterMode, isGrayWP, lutImg, mSrcWidth, mSrcHeight, maskImg, maskMode, mReferCircleR, factor);
		return ;
	}

	public void setImageLocationParams(float globalPara, float TopR,
			float TopG, float TopB, float TopLum, float BottomR,
			float BottomG, float BottomB, float BottomLum, float ReservePara1,
			float SingleHue, float ReservePara2, float HorPosRatio,
			float proportionRatio, float RotationAngle, float CameraMode) {
		mImageEngine.nativeSetImageLocationParams(mHandle, globalPara, TopR, TopG, TopB, TopLum, BottomR, BottomG, BottomB, BottomLum, ReservePara1, SingleHue, ReservePara2, HorPosRatio, proportionRatio, RotationAngle, CameraMode);
	}

	public void setImageProcessListener(IImageProcessListener imageProcessListener) {
		mImageProcessListener = imageProcessListener;
	}

	public void setOrgDecodeImageSourceFromOutside(Bitmap bitmap, int mWidth,
			int mHeight) {
		mImageEngine.nativeSetOrgDecodeImageSourceFromOutside(mHandle, bitmap, mWidth, mHeight);
		return ;
	}

	public void setRenderSource(Bitmap bitmap, int direction, int flipHorizon,
			int flipVertical) {
		// offsetX is always 0 here; nativeSetRenderSourceFromOutside is the path that takes an
		// offset.
		mImageEngine.nativeSetRenderSource(mHandle, bitmap, direction, flipHorizon, flipVertical, 0);
		return ;
	}

	public void setRenderSourceByPath(String imagePath, int coordType_reserved) {
		mImageEngine.nativeSetRenderSourceByPath(mHandle, imagePath, coordType_reserved);
		return ;
	}

	public long setRenderSourceByTexture(int textureId, int textureType,
			int direction, boolean flipY, float[] matrix, int offsetX) {
		return mImageEngine.nativeSetRenderSourceByTexture(mHandle, textureId, textureType, direction, flipY, matrix, offsetX);
	}

	public void setRenderSourceFromOutside(Bitmap bitmap, int direction,
			int offsetX) {
		mImageEngine.nativeSetRenderSourceFromOutside(mHandle, bitmap, direction, offsetX);
		return ;
	}

	public void setZoomMode(boolean bIsContinuous) {
		mImageEngine.nativeSetZoomMode(mHandle, bIsContinuous);
		return ;
	}

	/**
	 * A static class holding an explicit view reference, which release clears; after that, engine
	 * callbacks return without doing anything.
	 */
	public static class ImageProcessEngineListener implements ImageProcessRenderEngine.ImageProcessNotify {

		private ImageProcessSurfaceView mImageProcessSurfaceView;

		public ImageProcessEngineListener(ImageProcessSurfaceView imageProcessSurfaceView) {
			mImageProcessSurfaceView = imageProcessSurfaceView;
		}

		@Override
		public void notifyFirstRenderFinish() {
			if (mImageProcessSurfaceView == null) {
				return;
			}
			mImageProcessSurfaceView.notifyFirstRenderFinish();
		}

		@Override
		public void notifySaveEffectFinish() {
			if (mImageProcessSurfaceView == null) {
				return;
			}
			mImageProcessSurfaceView.notifySaveEffectFinish();
		}

		@Override
		public void notifyNativeDecodeImageFailed() {
			if (mImageProcessSurfaceView == null) {
				return;
			}
			mImageProcessSurfaceView.notifyNativeDecodeImageFailed();
		}

		public void release() {
			mImageProcessSurfaceView = null;
		}
	}

	/**
	 * Run on the handler's looper; it reads the current listener when it runs, not when it was
	 * posted. The view only constructs it with the flag set to true.
	 */
	public static class VivoEffectRunnable implements Runnable {

		private boolean mIsSaveEffectFinished = true;
		private ImageProcessSurfaceView mImageProcessSurfaceView = null;

		public VivoEffectRunnable(ImageProcessSurfaceView imageProcessSurfaceView, boolean bIsSaveEffectFinished) {
			mImageProcessSurfaceView = imageProcessSurfaceView;
			mIsSaveEffectFinished = bIsSaveEffectFinished;
		}

		public void release() {
			mImageProcessSurfaceView = null;
		}

		@Override
		public void run() {
			VLog.d(TAG, "test vivo image process engine blur radius VivoSaveEffectRunnable run <--");
			if (mImageProcessSurfaceView == null) {
				return;
			}
			IImageProcessListener imageProcessListener = mImageProcessSurfaceView.getImageProcessListener();
			if (imageProcessListener !=null && mIsSaveEffectFinished) {
				imageProcessListener.notifySaveEffectFinished();
			}
		}
	}

	/**
	 * Turns the renderer's surface-changed event into notifyRenderThreadLaunchFinished on the
	 * caller's listener.
	 */
	public class ImageProcessRenderListener implements ImageProcessRender.IImageProcessRenderListener {

		private ImageProcessSurfaceView mImageProcessSurfaceView;

		public ImageProcessRenderListener(ImageProcessSurfaceView imageProcessSurfaceView) {
			mImageProcessSurfaceView = imageProcessSurfaceView;
		}

		@Override
		public void notifySurfaceChanged() {
			if (mImageProcessSurfaceView == null) {
				return;
			}
			IImageProcessListener imageProcessListener = mImageProcessSurfaceView.getImageProcessListener();
			if (imageProcessListener != null) {
				imageProcessListener.notifyRenderThreadLaunchFinished();
			}
		}

		public void release() {
			mImageProcessSurfaceView = null;
		}

	}
	
	/**
	 * Used only for post and removeCallbacks, so handleMessage is empty. The no-argument Handler
	 * constructor binds to the creating thread's Looper and throws if that thread has none.
	 */
	public static class VivoImageProcessHandler extends Handler {

		private VivoImageProcessHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}
	
	/**
	 * The view triggers four of these: render-thread launch, first frame, save finished and decode
	 * failure.
	 */
	public interface IImageProcessListener {

		void notifyPrepareForObtainBitmap();
		
		void notifyObtainBitmapFinished();
		
		void notifyRenderThreadLaunchFinished();

		void notifyFirstRenderFrameFinished();

		void notifySaveEffectFinished();

		void notifyNativeDecodeImageFailed();
	}

}
