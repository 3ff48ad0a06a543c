/*
 * Java front end for a native image-processing library: the class loads that library when first
 * used and declares the native calls, plus plain holder classes and integer constant tables passed
 * to or through them. nativeCreateEngine returns a long handle, and every instance method that
 * takes pHandle works on the engine it names until nativeDestroyEngine frees it. Static natives
 * such as the colour, histogram and size analysers take no handle and can run before any engine
 * exists. One ImageProcessNotify callback is kept per object and replaced through setEffectNotify.
 */
package com.vivo.imageprocess;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ImageProcessRenderEngine {

	private static final String TAG = "ImageProcessRenderEngine";
	
	static {
		// Runs once, when the class is initialised; if the library cannot be found,
		// UnsatisfiedLinkError is thrown, and none of the native methods below can be called.
		System.loadLibrary("ImageProcess");
	}

	public static class MinimalismParam {
		public Bitmap srcBitmap;
	}

	// AutoFix
	public static class AutoFixParam {
		public int temperature;
		public int brightness;
		public int contrast;
		public int saturation;
	}

	/**
	 * Grid size in points; MeshData, when given, holds the vertices for that grid.
	 */
	public static class WarpParamMeshInfo {
		public int iMeshDataW; // 必须选ＸＸ个点，成立即可
		public int iMeshDataH;
		public float[] MeshData; // 选点产生的顶点信息，可缺省。
	}

	// light effect style and parameters
	public static class InLightEffectParam {

		public Bitmap maskBitmap; // 如果有限根据位图生成mask，不需要特别指定旋转和放大参数.
		public int maskCoordType; // 模糊蒙版坐标类型：0->输入位图坐标（参考位图宽高的坐标）;1->归一化坐标：取值 0~1
		/**
		 * An int used as a flag rather than a boolean, unlike the flags in LenBlurParam.
		 */
		public int bIsNewMask;

		public int exposureStyle;
		public float offsetX;
		public float offsetY;
		public float scaleXY;
		public float rotateZ;

		public int brightness; // [0..100], 背景整体亮度调节，0 为背景最暗，100为背景最亮
		public int saturation; // [0..100], 背景整体饱和度调节，50 为保持原有饱和度，0为最低饱和度，100为最高饱和度
		public int hsv; // [0..100], 背景整体色调调节，50为保持原有色调，0或100会出现色调相反
		public int intensity;

		/**
		 * Leaves every field at its Java default: 0, 0f or null.
		 */
		public InLightEffectParam() {
		}

		/**
		 * Sets only the style and the placement fields; the mask, the colour fields and intensity
		 * keep their defaults (null and 0).
		 */
		public InLightEffectParam(int exposureStyle,float offsetX,float offsetY,float scaleXY,float rotateZ) {

			this.exposureStyle = exposureStyle;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.scaleXY = scaleXY;
			this.rotateZ = rotateZ;
		}
	}

	// lightgradient & lensblur full parameters
	public static class LenBlurParam {

		/**
		 * Colour, blur and gradient settings travel together in one object; the geometry is given
		 * as ratios of the image's long or short side, not in pixels.
		 */
		public int blurType; // 0->透镜模糊，1-（外暗）>透镜模糊，2->（外亮）透镜模糊

		public boolean bIsRenderGray; // 是否显示为灰度图,由于数据是所有值保留一份，所以不能所属操作进行之后再导灰。。
		public float progress;
		public int dominantColor;// 需要用位图解析得到,半透明的,用alpha压到位图里边的。
		public boolean bIsNewLut; // 是否使用新的sceneLut,如果为true,下边lutMap则有用，false可缺省.如果使用新的线性渐变或者饱和度则要==true

		public float fInsVignette;// 暗角强度 :1＝＝同原来，［０～2.0f］；
		public float fInsBright;// 亮度调节增量（负数降低亮度）-1.0~+1.0
		public float fInsContrast;// 对比度调节:1＝＝同原来,0～5.0f；
		public float fInsTemperature;// 色温,色温调节增量(正的暖色/负的冷色)-1.0~+1.0
		public float fInsSaturation;// 饱和度调节:1＝＝同原来,0～5.0f；
		public float fInsShadow;// 阴影幅度 0~1；
		public float fInsHighlight;
		public float fInsLight;// 明亮度

		public Bitmap lutBitmap; // 实际需要有效值 lutColor(256,1,0)退化直方图lut

		// lens blur param
		public float fBlurCenterXRatio; // 相对长边的，相对短边的长度在内部直接计算（正方形情形相同比）
		public float fBlurCenterYRatio; // 相对长边的

		public float fBlurInnerDRatio; // 内焦距模糊环内径比例
		public float fBlurOuterDRatio; // 外焦距模糊环外径比例

		// light gradient param
		public int lightGradientType;
		public float fLightGradientCenterXRatio; // 中心点x坐标相对长边尺寸,y相对短边的
		public float fLightGradientCenterYRatio;
		public float fLightGradientInnerWRatio; // 内渐变宽度按照相对长边的宽高的比例
		public float fLightGradientInnerHRatio;
		public float fLightGradientOuterWRatio; // 外渐变宽度按照相对长边的宽高的比例y
		public float fLightGradientOuterHRatio;

		public float fLightGradientInnerDLight;// 内部，维持原始亮度的比例不变
		public float fLightGradientOuterDLight;// 外部 ： 原始亮度 x
												// fInnerRegionBright//相常数
	}

	/**
	 * The values are not contiguous (0, 3, 5, 6, 10, 13, 14), so pass these constants rather than
	 * a counted index.
	 */
	public static class LayerMixType {
		public static final int LAYERMIX_TYPE_NORMAL = 0;
		public static final int LAYERMIX_TYPE_MULTIPLY = 3;
		public static final int LAYERMIX_TYPE_OVERLAY = 5;
		public static final int LAYERMIX_TYPE_LIGHTEFFECT = 6;
		public static final int LAYERMIX_TYPE_LINEAR_DODGE = 10;
		public static final int LAYERMIX_TYPE_SOFTLIGHT = 13;
		public static final int LAYERMIX_TYPE_HARDLIGHT = 14;
	}

	// for analyze dominant color
	public static class HuePsType {
		/**
		 * HUE_TYPE_ALL and HUE_TYPE_RED are both 0, so a receiver of the bare int cannot tell them
		 * apart.
		 */
		public static final int HUE_TYPE_ALL = 0;
		public static final int HUE_TYPE_RED = 0;
		public static final int HUE_TYPE_YELLOW = 60;
		public static final int HUE_TYPE_GREEN = 120;
		public static final int HUE_TYPE_CYAN = 180;
		public static final int HUE_TYPE_BLUE = 240;
		public static final int HUE_TYPE_PURPLE = 300;
	}

	/**
	 * Spacing differs from HuePsType (GREEN 105 against 120, PURPLE 295 against 300), and ALL,
	 * PICK and RED all share 0.
	 */
	public static class HueType {
		public static final int HUE_TYPE_ALL = 0;
		public static final int HUE_TYPE_PICK = 0;
		public static final int HUE_TYPE_RED = 0;
		public static final int HUE_TYPE_ORANGE = 25;
		public static final int HUE_TYPE_YELLOW = 60;
		public static final int HUE_TYPE_GREEN = 105;
		public static final int HUE_TYPE_CYAN = 180;
		public static final int HUE_TYPE_BLUE = 240;
		public static final int HUE_TYPE_PURPLE = 295;
		public static final int HUE_TYPE_PINK = 333;
	}

	/**
	 * Passed to nativeGetMeshAnalyzerSize and nativeGetAnalyzerSize, which return void, together
	 * with the original width and height.
	 */
	public static class AnalyzeSizeParam {
		public int width;
		public int height;
	}

	/**
	 * Holder given to nativeAnalyzeImageABCPercentage together with a left/top/width/height region
	 * of the bitmap.
	 */
	public static class AnalyzeABCParam {
		// output luminances,you can easily check if it's a gray image
		public float A;
		public float B;
		public float C;
		public float Mean;
	}

	// 在线壁纸分析的时候设置的参数
	public static class DominantWallpaperParam {
		public int color; // 壁纸小窗口主调的颜色,或者整个回镜壁纸的平均颜色。
		public float newH; // 根据h魔胆shou系统自动生成的基础色调（形状色）中心点的色调，范围[0~1]，点阵8个作为生成所有颜色的基础色
		public float newS; // 修正饱和度的比例
		public float newV; // 修正明度（提高可清晰度）的比例
		public float fInsVignette;// 暗角强度 :1＝＝同原来，［０～2.0f］；
		public float fInsBright;// 亮度调节增量（负数降低亮度）-1.0~+1.0
		public float fInsContrast;// 对比度调节:1＝＝同原来,0～5.0f；
		public boolean bUseLut; // 效果，建议设false就好，true代表需要用到下边的外部lut彩图。
		public boolean bIsNewLut; // 是否使用新的sceneLut,如果为true,下边lutMap则有用，false可缺省。
		public Bitmap lutBitmap;// 实际需要有效值 lutColor(256,1,0)退化直方图lut
	}

	/**
	 * Null until setEffectNotify is called; ImageProcessSurfaceView.release sets it back to null.
	 */
	private ImageProcessNotify mImageProcessNotify = null;
	
	/**
	 * Replaces any earlier callback; passing null clears it.
	 */
	public void setEffectNotify(ImageProcessNotify notify) {
		mImageProcessNotify = notify;
	}
	
	/**
	 * A return of 0 is treated as failure by ImageProcessSurfaceView.createEngine; any other value
	 * is the handle to pass to the instance natives below.
	 */
	public native long nativeCreateEngine(boolean bUseDouble, String hardWare);

	/**
	 * Frees the engine for pHandle; the caller must not pass that handle again, which is why the
	 * surface view sets its copy to 0 after release.
	 */
	public native void nativeDestroyEngine(long pHandle);

	public native String nativeGetEngineVersionNumber();

	public native long nativeSurfaceChanged(long pHandle, int width, int height);

	public native long nativeDecodeImage(long pHandle, String inputPath,
			int width, int height);

	/**
	 * The flip flags are ints, not booleans; ImageProcessSurfaceView always passes 0 for offsetX.
	 */
	public native long nativeSetRenderSource(long pHandle, Bitmap bitmap,
			int direction, int flipHorizon, int flipVertical, int offsetX);

	public native long nativeSetRenderSourceByTexture(long pHandle,
			int textureId, int textureType, int direction, boolean flipY,
			float[] matrix, int offsetX);

	public native long nativeSetRenderSourceByPath(long pHandle,
			String imagePath, int coordType_reserved);

	public native long nativeSetClearColor(long pHandle, float color1,
			float color2, float color3, float color4);

	public native long nativeSetZoomMode(long pHandle, boolean bIsContinuous);

	public native void nativeSetContinuousMode(long pHandle, boolean bIsContinuous);

	public native long nativeSetAnalyzeData(long pHandle, Bitmap analyzeBitmap);

	public native long nativeNotifySetEffects(long pHandle);

	public native long nativeRender(long pHandle);

	public native long nativeRenderToTexture(long pHandle, int textureId,
			int framebufferId, int width, int height);

	/**
	 * Static, so it can be called before an engine is created.
	 */
	public static native void nativeGetMeshAnalyzerSize(int origWidth, int origHeight,
			AnalyzeSizeParam size);

	public static native void nativeGetAnalyzerSize(int origWidth, int origHeight,
			AnalyzeSizeParam size);

	public native int nativeGetMaxTextureSize(long pHandle);

	public native long nativeSetAdjustOption(long pHandle, int nType,
			boolean bIsRenderGray, float fProgress);

	public native void nativePause(long pHandle);

	public native long nativeNotifySaveImage(long pHandle,
			String szSavePathName, Bitmap lowMultiBmp, Bitmap hightMultiBmp,
			float fSrcExtendu, float fSrcExtendv, float fSrcScaleX,
			float fSrcScaleY);

	public native long nativeSetGrayMask(long pHandle, Bitmap maskBitmap);

	/**
	 * The parameter in is an untyped Object, so nothing at compile time ties nType to the holder
	 * class that is passed.
	 */
	public native long nativeSetEffectProp(long pHandle, int nType,Object in );

	// process the rawbitmap,ret dominant color
	public static native int nativeGetDominantColor(Bitmap srcBitmap);

	public static native ArrayList<Integer> nativeAnalyzeDominantColor(
			Bitmap srcBitmap, int nHueType);

	public static native long nativeAnalyzeImageABCPercentage(Bitmap srcBitmap,
			int left, int top, int width, int height, AnalyzeABCParam param);

	public static native long nativeProcessAnalyzeData(Bitmap srcBitmap,
			Bitmap outWallpaper);

	public static native int nativeIsImageFormatSupported(String inputPath);

	// user set surface to display wallpaper.
	public native long nativeSetRenderSourceFromOutside(long pHandle,
			Bitmap bitmap, int direction, int offsetX);

	// set origBitmap from outside to speed up
	public native long nativeSetOrgDecodeImageSourceFromOutside(long pHandle,
			Bitmap bitmap, int mWidth, int mHeight);

	// gray bitmap
	public static native void nativeGetHistogram(Bitmap bmp, int[] histogram);

	// reserved
	public static native long nativeMergeAlpha2Bitmap(Bitmap bitmap,
			Bitmap alpha);

	/**
	 * Sixteen positional floats after the handle; ImageProcessSurfaceView forwards them in this
	 * exact order, so both signatures must change together.
	 */
	public native long nativeSetImageLocationParams(long pHandle,
			float globalPara, float TopR, float TopG, float TopB, float TopLum,
			float BottomR, float BottomG, float BottomB, float BottomLum,
			float ReservePara1, float SingleHue, float ReservePara2,
			float HorPosRatio, float proportionRatio, float RotationAngle,
			float CameraMode);

	/**
	 * ImageProcessSurfaceView's one-argument overload calls this with iAutoDetectType 9 and
	 * isMatchScreenRatio false.
	 */
	public static native float nativeGetAutoRotateAngle(Bitmap srcBitmap,
			int iAutoDetectType, boolean isMatchScreenRatio);

	public native long nativeSetImageFilter(long pHandle, int filterMode,
			boolean isGrayWP, Bitmap lutImg, int mSrcWidth, int mSrcHeight,
			Bitmap maskImg, int maskMode, int mReferCircleR, float factor);
	
	
	/**
	 * Implemented by ImageProcessSurfaceView.ImageProcessEngineListener, which forwards each call
	 * to the view.
	 */
	public interface ImageProcessNotify {
		
		void notifyFirstRenderFinish();
		
		void notifySaveEffectFinish();

		void notifyNativeDecodeImageFailed();
	}
}
