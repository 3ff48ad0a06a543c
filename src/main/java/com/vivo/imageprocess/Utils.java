/*
 * Static helpers for bitmaps: reading the current GL framebuffer into a Bitmap, loading a file
 * under external storage, and scaling with a matrix.
 */
package com.vivo.imageprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Environment;

import java.io.File;
import java.nio.ByteBuffer;

import vivo.util.VLog;

public class Utils {
	private static final String TAG = "Utils";
	
	public static Bitmap dumpFboToBitmap(int w, int h){
		// 4 bytes per pixel for RGBA; for example, 100×50 needs 20000 bytes.
		ByteBuffer pixelBuffer= ByteBuffer.allocate(w * h * 4);
		// Needs a current GL context on the calling thread; GL returns rows starting from the
		// bottom, so the bitmap comes out upside down compared with the screen.
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
		Bitmap bitmap = Bitmap.createBitmap(w , h, Bitmap.Config.ARGB_8888);
		// The RGBA byte order from glReadPixels matches how ARGB_8888 is laid out in memory, so
		// the bytes are copied without conversion.
		bitmap.copyPixelsFromBuffer(pixelBuffer);
		return bitmap;
	}
	
	public static Bitmap loadBitmapFromSdcard(String bitmapPathName){
		Bitmap tmpBmp= null;
		// Plain concatenation, so bitmapPathName needs a leading separator, as in "/lut.png".
		String sbitmapPath = Environment.getExternalStorageDirectory() + bitmapPathName ;
		
		VLog.i(TAG, "Utils bitmapPath = " + sbitmapPath );
		File fc_lut = new File(sbitmapPath);
		// Returns null if the file is missing or cannot be decoded.
		if(fc_lut.exists()){
			
			tmpBmp = BitmapFactory.decodeFile(sbitmapPath );
		}
		return tmpBmp;
	}
	
	public static Bitmap scaleBitmap(Bitmap srcBitmap, float dx, float dy){
		Matrix matrix =new Matrix();
        matrix.postScale(dx, dy);
		// Returns a new filtered bitmap and leaves the source untouched; 200×100 scaled by 0.5 and
		// 0.5 gives 100×50.
		srcBitmap = Bitmap.createBitmap(srcBitmap , 0,0, srcBitmap.getWidth(), srcBitmap.getHeight() , matrix , true); 
		return srcBitmap;
	}
}
