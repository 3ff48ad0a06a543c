package com.vivo.aisdk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.vivo.aisdk.fbe.FbeCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * Scales, rotates and writes images before they are sent. The long side is brought down to
 * _AISDK_INNER_compressSize (600) and the JPEG written at _AISDK_INNER_compressQuality (80).
 * Files go to the app's cache, or, for PUBLIC_PATH, to its external cache, which the AI service
 * can read.
 */
public class ImageUtils {
    public static final String PUBLIC_PATH = "public";
    private static final int DEFAULT_SIZE = 600;
    private static final int DEFAULT_QUALITY = 80;

    private ImageUtils() {
    }

    private static int size(Map<String, String> params) {
        return StringUtils.parse2Int(MapUtils.get(params, "_AISDK_INNER_compressSize", null), DEFAULT_SIZE);
    }

    private static int quality(Map<String, String> params) {
        return StringUtils.parse2Int(MapUtils.get(params, "_AISDK_INNER_compressQuality", null), DEFAULT_QUALITY);
    }

    private static int rotation(Map<String, String> params) {
        return StringUtils.parse2Int(MapUtils.get(params, "rotation", null), 0);
    }

    public static String compressImage(Map<String, String> params, Bitmap bitmap, String path) {
        return compressImage(params, bitmap, path, null);
    }

    /**
     * Writes the bitmap, or else the decoded file, as a compressed JPEG and gives its path. If
     * nothing can be written, the source path is given back (null without one).
     */
    public static String compressImage(Map<String, String> params, Bitmap bitmap, String path, String location) {
        int size = size(params);
        int quality = quality(params);
        if (bitmap != null && !bitmap.isRecycled()) {
            String out = write(resizeAndRotate(bitmap, size, size, rotation(params)), bitmap, quality, location);
            return out != null ? out : path;
        }
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        Bitmap decoded = decode(path, size, size);
        if (decoded == null) {
            return path;
        }
        String out = write(resizeAndRotate(decoded, size, size, 0), null, quality, location);
        decoded.recycle();
        return out != null ? out : path;
    }

    /**
     * The bitmap, or else the decoded file, scaled to the compress size and rotated; the given
     * bitmap itself when it already fits and needs no rotation.
     */
    public static Bitmap compressBitmap(Map<String, String> params, Bitmap bitmap, String path) {
        int size = size(params);
        if (bitmap != null && !bitmap.isRecycled()) {
            return resizeAndRotate(bitmap, size, size, rotation(params));
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap decoded = decode(path, size, size);
        if (decoded == null) {
            return null;
        }
        Bitmap result = resizeAndRotate(decoded, size, size, 0);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    /**
     * Scales down to fit maxWidth x maxHeight (never up) and rotates by a multiple of 90
     * degrees; gives the same bitmap when nothing changes.
     */
    public static Bitmap resizeAndRotate(Bitmap bitmap, int maxWidth, int maxHeight, int rotation) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        int degrees = ((rotation % 360) + 360) % 360 / 90 * 90;
        if (scale >= 1f && degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static String compress(Bitmap bitmap, int width, int height, int quality, int rotation, boolean recommend) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return write(resizeAndRotate(bitmap, width, height, rotation), bitmap, quality, null);
    }

    public static String compress(String path, int width, int height, int quality, boolean recommend) {
        Bitmap decoded = decode(path, width, height);
        if (decoded == null) {
            return path;
        }
        String out = write(resizeAndRotate(decoded, width, height, 0), null, quality, null);
        decoded.recycle();
        return out != null ? out : path;
    }

    /**
     * Decodes with the largest power-of-two sampling that keeps the image at least the given
     * size.
     */
    private static Bitmap decode(String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes a JPEG and recycles the bitmap unless it is the caller's own (source).
     */
    private static String write(Bitmap bitmap, Bitmap source, int quality, String location) {
        if (bitmap == null) {
            return null;
        }
        Context context = FbeCompat.getGlobalContext();
        if (context == null) {
            LogUtils.e("compress image, context is null");
            return null;
        }
        File dir = PUBLIC_PATH.equals(location) ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File out = new File(new File(dir, "aisdk"), "aisdk_" + UUID.randomUUID() + ".jpg");
        try {
            File parent = out.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("compress image error " + e);
            return null;
        } finally {
            if (bitmap != source) {
                bitmap.recycle();
            }
        }
    }
}
