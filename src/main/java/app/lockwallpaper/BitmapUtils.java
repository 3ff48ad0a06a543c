/*
 * Static helpers for lock-screen wallpaper bitmaps: cropping to a display's aspect ratio, drawing
 * several source regions onto one canvas, hashing pixels into a hex id, compressing to JPEG and
 * writing bytes to files under a per-user background directory, plus logging wrappers that prefix
 * every tag. The file write path runs compressToBytes and getBackgroundPath, creates a missing
 * parent directory and sets its permissions with chmodRecursive, then writes through a
 * ParcelFileDescriptor and syncs before closing. saveBitmapToFile locks the class monitor
 * explicitly, and the synchronized static methods lock it implicitly, so their file writes and
 * task submissions do not interleave. startTimeMillis and lastTimeMillis are shared mutable state
 * that logWallpaperEffectTime reads and updates.
 */
package app.lockwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.compat.CompatUtils;
import app.jobs.TaskExecutor;
import app.wallpaper.DeformTask;
import render.BitmapEntity;
import vivo.util.VLog;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and
 * acts as a holder of helpers.
 */
public abstract class BitmapUtils {
    /**
     * Baseline for the total time logged by logWallpaperEffectTime; it is not assigned within this
     * class, so a caller must set it before the first timing log for the total to mean anything.
     */
    public static long startTimeMillis;
    /**
     * Updated on every logWallpaperEffectTime call, so each logged duration is the gap since the
     * previous call.
     */
    public static long lastTimeMillis;
    /**
     * Lowercase hex lookup used by encodeBitmapId, indexed by a 4-bit nibble value from 0 to 15.
     */
    public static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Makes the file executable and readable by everyone and writable only by its owner, then
     * descends into directories. A directory named ".dwd" still gets these bits, but its children
     * are skipped. A SecurityException is logged, and recursion still continues into children.
     */
    public static void chmodRecursive(File file) {
        try {
            file.setExecutable(true, false);
            file.setReadable(true, false);
            // Order matters: this clears write permission for everyone, and the next line grants
            // it back to the owner only; reversing the two would also remove the owner's write
            // bit.
            file.setWritable(false, false);
            file.setWritable(true, true);
        } catch (SecurityException e) {
            logErrorWithException("WriteBitmapUtil", "[chmod]", e);
        }

        if (file.isDirectory() && !".dwd".equals(file.getName())) {
            File[] files = file.listFiles();
            // listFiles returns null for an I/O error or a non-directory, so the loop is skipped
            // in that case.
            if (files != null) {
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    chmodRecursive(files[i]);
                }
            }
        }
    }

    /**
     * Starts with a 64 KiB buffer that grows as needed; any exception, including one from a null
     * bitmap, is logged and turned into a null result.
     */
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream(65536);
            bitmap.compress(compressFormat, quality, outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            logError("BitmapUtils", "compressToBytes: e= " + e);
            return null;
        } finally {
            CompatUtils.closeSafely(outputStream);
        }
    }

    /**
     * Cuts the largest window with the display's aspect ratio out of the bitmap, placed
     * horizontally by offset (0 at the left edge, 1 at the right) and centered vertically, then
     * scales it toward the display size. Example: a 2000x1000 bitmap on a 1080x2340 display gives
     * a 462x1000 window, cropX 769 for offset 0.5, and scale max(0.54, 2.34) = 2.34, so the output
     * is about 1081x2340. An offset outside 0..1 puts cropX out of bounds, and createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap cropByOffsetRatio(Bitmap bitmap, int displayWidth, int displayHeight, float offset,
                                     boolean shouldRecycle) {
        // A null bitmap, or one already at display size, is returned as is and is never recycled.
        if (bitmap == null ||
                (displayWidth == bitmap.getWidth() && displayHeight == bitmap.getHeight())) {
            return bitmap;
        }

        int bitmapWidth;
        int bitmapHeight;
        // Compares aspect ratios by cross-multiplying, which avoids division. If it is true, the
        // bitmap is relatively taller than the display, so the full width is kept and the height
        // is cut.
        if (bitmap.getHeight() * displayWidth > bitmap.getWidth() * displayHeight) {
            bitmapWidth = bitmap.getWidth();
            // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating.
            bitmapHeight = (int) ((float) displayHeight / displayWidth * bitmap.getWidth() + 0.5f);
        } else {
            bitmapWidth = (int) ((float) displayWidth / displayHeight * bitmap.getHeight() + 0.5f);
            bitmapHeight = bitmap.getHeight();
        }
        logDebug("BitmapUtils", "cropByOffsetRatio bitmap [w,h] = [" + bitmap.getWidth() + "," + bitmap.getHeight()
                + "] display[w,h] = [" + displayWidth + "," + displayHeight
                + "] offsetRatio = " + offset);

        int cropX = (int) (offset * (bitmap.getWidth() - bitmapWidth));
        int cropY = (bitmap.getHeight() - bitmapHeight) / 2;
        Matrix matrix = new Matrix();
        if ((bitmapWidth != displayWidth)
                || (bitmapHeight != displayHeight)) {
            // The scale is taken against the full bitmap size, and the larger ratio is used so
            // both axes reach at least the display size.
            float scale = Math.max((float) displayWidth / (float) bitmap.getWidth(),
                    (float) displayHeight / (float) bitmap.getHeight());
            matrix.setScale(scale, scale);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap,
                cropX, cropY,
                bitmapWidth, bitmapHeight,
                matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap came back and the caller allowed it.
        if (cropped != bitmap && shouldRecycle) {
            bitmap.recycle();
        }
        return cropped;
    }

    /**
     * Same window math as cropByOffsetRatio, but always centered on both axes, and scaling happens
     * only when needScale is true.
     */
    public static Bitmap cropCenterBitmap(Bitmap bitmap, int displayWidth, int displayHeight, boolean needScale) {
        if (bitmap != null
                && (displayWidth != bitmap.getWidth() || displayHeight != bitmap.getHeight())) {
            int bitmapWidth;
            int bitmapHeight;
            if (bitmap.getHeight() * displayWidth > bitmap.getWidth() * displayHeight) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = (int) ((float) displayHeight / displayWidth * bitmap.getWidth() + 0.5f);
            } else {
                bitmapWidth = (int) ((float) displayWidth / displayHeight * bitmap.getHeight() + 0.5f);
                bitmapHeight = bitmap.getHeight();
            }
            logDebug("BitmapUtils", "cropCenterBitmap bitmap [w,h] = [" + bitmap.getWidth() + "," + bitmap.getHeight()
                    + "] display[w,h] = [" + displayWidth + "," + displayHeight + "]");
            Matrix matrix = new Matrix();
            if (needScale && ((bitmapWidth != displayWidth)
                    || (bitmapHeight != displayHeight))) {
                float scale = Math.max((float) displayWidth / (float) bitmap.getWidth(),
                        (float) displayHeight / (float) bitmap.getHeight());
                matrix.setScale(scale, scale);
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap,
                    (bitmap.getWidth() - bitmapWidth) / 2, (bitmap.getHeight() - bitmapHeight) / 2,
                    bitmapWidth, bitmapHeight,
                    matrix, true);
            // Unlike cropByOffsetRatio, the input is always recycled whenever a new bitmap is
            // returned, so callers must stop using it after this call.
            if (cropped != bitmap) {
                bitmap.recycle();
            }
            return cropped;
        }
        return bitmap;
    }

    /**
     * Each log helper prefixes the tag with "WD_" so all entries from this code share one tag
     * family.
     */
    public static void logDebug(String tag, String message) {
        VLog.d("WD_" + tag, message);
    }

    public static void logError(String tag, String message) {
        VLog.e("WD_".concat(tag), message);
    }

    public static void logErrorWithException(String tag, String message, Throwable error) {
        VLog.e("WD_".concat(tag), message, error);
    }

    /**
     * Copies the raw pixel bytes, signs them with HMAC-SHA256 under a fixed key, and hex-encodes
     * the 32-byte digest into 64 characters. Bitmaps with identical pixel bytes give identical
     * ids. If any step fails, it returns "-1". The bitmap must be non-null and unrecycled for the
     * pixel copy.
     */
    public static String encodeBitmapId(Bitmap bitmap) {
        StringBuilder sb;
        String logPrefix;
        String ufsid = null;
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] data = buffer.array();
        if (data == null || data.length == 0) {
            data = null;
        } else {
            try {
                // getBytes uses the platform default charset to build the key.
                byte[] key = "Wallpaper".getBytes();
                SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
                Mac mac = Mac.getInstance(signingKey.getAlgorithm());
                mac.init(signingKey);
                data = mac.doFinal(data);
            } catch (Exception e) {
                logErrorWithException("EckeyUtil", "getUfsid IOException", e);
                data = null;
            }
        }
        if (data != null) {
            int len = data.length;
            // The output needs two hex characters per input byte.
            char[] out = new char[len << 1];
            int charIndex = 0;
            for (int j = 0; j < len; j++) {
                int lowCharIndex = charIndex + 1;
                // The high nibble is written first, then the low one. Example: byte 0xA7 (-89)
                // gives (0xA7 & 240) >>> 4 = 10 ('a') and 0xA7 & 15 = 7 ('7'). The mask stops sign
                // extension from producing a negative index.
                out[charIndex] = HEX_DIGITS[(data[j] & 240) >>> 4];
                charIndex = lowCharIndex + 1;
                out[lowCharIndex] = HEX_DIGITS[data[j] & 15];
            }
            ufsid = new String(out);
        }
        sb = new StringBuilder();
        logPrefix = "encodeBitmap, ret:";
        logDebug("BitmapUtils", sb.append(logPrefix).append(ufsid).toString());
        // A null id, from an empty buffer or a failed MAC, becomes the sentinel "-1".
        return !TextUtils.isEmpty(ufsid) ? ufsid : "-1";
    }

    /**
     * User 0 writes directly into the base background directory, and other users get a
     * subdirectory named by id. For example, userId 10 and "lock.jpg" give base + "10/lock.jpg".
     */
    public static String getBackgroundPath(int userId, String picName) {
        if (userId == 0) {
            return "/data/bbkcore/background/".concat(picName);
        }
        return "/data/bbkcore/background/" + userId + File.separator + picName;
    }

    public static void logInfo(String tag, String message) {
        VLog.i("WD_".concat(tag), message);
    }

    /**
     * Builds a canvas sized to the largest rotation-adjusted destination rect, then draws each
     * entity's srcRect, scaled into its dstRect with its alpha, after rotating about the canvas
     * center. List order is draw order, so later entries land on top. An empty list throws. If
     * every dst rect has zero width or height, createBitmap throws for the zero size.
     */
    public static Bitmap mergeBitmaps(List<BitmapEntity> bitmaps) {
        int i, maxHeight, maxWidth;
        if (bitmaps == null || bitmaps.isEmpty()) {
            throw new IllegalArgumentException("List of BitmapEntity cannot be empty");
        }
        // 预计算最大宽高（考虑旋转）
        maxHeight = 0;
        maxWidth = 0;
        int count = bitmaps.size();
        for (i = 0; i < count; i++) {
            BitmapEntity entity = bitmaps.get(i);
            Rect dst = entity.dstRect;
            int w = dst.width();
            int h = dst.height();

            // 旋转后的实际占用尺寸
            float rotation = entity.rotation;
            int effWidth;
            int effHeight;
            // A float remainder test: 0 and 180 keep the size, while 90, 270 and any other angle,
            // such as 45, swap width and height. For example, a 1080x2340 rect at 90 counts as
            // 2340x1080. Rect offsets are not added, so a dstRect away from the origin can extend
            // past the canvas and be clipped.
            if (rotation % 180 == 0) {
                // 0, 180 度：宽高不变
                effWidth = w;
                effHeight = h;
            } else {
                // 其他角度：宽高互换
                effWidth = h;
                effHeight = w;
            }

            maxWidth = Math.max(maxWidth, effWidth);
            maxHeight = Math.max(maxHeight, effHeight);
        }

        // 创建输出bitmap
        Bitmap result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        logDebug("BitmapUtils", "mergedBitmap...maxWidth="+maxWidth+",maxHeight:"+maxHeight);

        Canvas canvas = new Canvas(result);
        Bitmap crop;
        Paint paint = new Paint();
        for (i = 0; i < count; i++) {
            // save and restore bound each rotation to one entity, so rotations do not accumulate
            // across the loop.
            canvas.save();
            BitmapEntity entity = bitmaps.get(i);
            Bitmap source = entity.bitmap;

            // 应用旋转
            canvas.rotate(entity.rotation, maxWidth / 2f, maxHeight / 2f);

            // 裁剪源区域并应用透明度
            Rect src = entity.srcRect;
            // srcRect must lie inside the source bitmap, or createBitmap throws. When srcRect
            // covers the whole source, the source itself may be returned, which the check below
            // relies on.
            crop = Bitmap.createBitmap(source,
                    src.left,
                    src.top,
                    src.width(),
                    src.height()
            );
            // The one Paint is reused, so the alpha (0 to 255) must be set again for every entity.
            paint.setAlpha(entity.alpha);

            logDebug("BitmapUtils", "mergeBitmaps..draw srcRect:"+src+", dstRect:"+entity.dstRect);
            // 将裁剪后的整张图绘制到目标区域，支持缩放
            canvas.drawBitmap(crop, null, entity.dstRect, paint);

            canvas.restore();
            // Recycling only a distinct crop keeps the caller's source bitmap usable.
            if (crop != source) {
                crop.recycle();
            }
        }

        return result;
    }


    /**壁纸渲染时长打印*/
    public static void logWallpaperEffectTime(boolean isFinished) {
        // Example: with startTimeMillis 1000, a previous call at 1200 and now 1500, the log shows
        // total 500 and duration 300. isFinished only picks the arrow direction in the message.
        long timeMillis = System.currentTimeMillis();
        if (isFinished) {
            VLog.d("WD_performance_WelravexImpl",
                    "setWallPaperEffect<--- total time = " + (timeMillis - startTimeMillis) +
                            " duration = " + (timeMillis - lastTimeMillis));
        } else {
            VLog.d("WD_performance_WelravexImpl",
                    "setWallPaperEffect---> total time = " + (timeMillis - startTimeMillis) +
                            " duration = " + (timeMillis - lastTimeMillis));
        }
        lastTimeMillis = timeMillis;
    }

    /**
     * Compresses to JPEG at quality 70 outside the lock, then writes under the class monitor, the
     * same one the synchronized static methods use. A null or recycled bitmap is only logged, and
     * nothing is written.
     */
    public static void saveBitmapToFile(Bitmap bitmap, int userId, String screenName) {
        byte[] data = null;
        if (bitmap == null || bitmap.isRecycled()) {
            logError("WriteBitmapUtil", "saveBitmapByPath..bitmap = " + bitmap + " to " + screenName);
        } else {
            data = BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 70);
            logDebug("WriteBitmapUtil",
                    "saveLiveWallpaperPreview, [w,h]=[" + bitmap.getWidth() + "," + bitmap.getHeight() + "]");
        }
        if (data != null) {
            synchronized (BitmapUtils.class) {
                String path = BitmapUtils.getBackgroundPath(userId, screenName);
                logDebug("WriteBitmapUtil", "saveLiveWallpaperPre, by bitmap: ");
                File lockFile = new File(path);
                ParcelFileDescriptor lockPfd = null;
                FileOutputStream fileOutputStream = null;
                try {
                    File parentFile = lockFile.getParentFile();
                    // getParentFile is null only for a path with no parent component, which leaves
                    // no directory to create.
                    if (parentFile == null) {
                        logError("WriteBitmapUtil", "Error parentFile is null");
                        return;
                    }
                    // The result of mkdirs is ignored; if it fails, the open below throws
                    // FileNotFoundException, which is caught. Only the immediate parent and its
                    // contents get chmodRecursive, not any higher directories that mkdirs created.
                    if (!parentFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        parentFile.mkdirs();
                        chmodRecursive(parentFile);
                    }
                    logDebug("WriteBitmapUtil", "saveLiveWallpaperPre, lockFile:" + lockFile);
                    lockPfd = ParcelFileDescriptor.open(lockFile,
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    // This uses the same owner-write pattern as chmodRecursive, without the
                    // execute bit.
                    if (lockPfd != null) {
                        //noinspection ResultOfMethodCallIgnored
                        lockFile.setReadable(true, false);
                        //noinspection ResultOfMethodCallIgnored
                        lockFile.setWritable(false, false);
                        //noinspection ResultOfMethodCallIgnored
                        lockFile.setWritable(true, true);
                        fileOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(lockPfd);
                        fileOutputStream.write(data);
                        // Syncing before close pushes the bytes to storage while the lock is still
                        // held, so a later reader sees the complete file.
                        fileOutputStream.getFD().sync();
                        logDebug("WriteBitmapUtil", "saveLiveWallpaperPre end");
                    }

                } catch (FileNotFoundException e) {
                    logError("WriteBitmapUtil", "saveLiveWallpaperPre :e = " + e);
                } catch (IOException e2) {
                    logError("WriteBitmapUtil", "saveLiveWallpaperPre :e = " + e2);
                } catch (SecurityException e3) {
                    logErrorWithException("WriteBitmapUtil", "saveLiveWallpaperPre", e3);
                } finally {
                    CompatUtils.closeSafely(fileOutputStream);
                    CompatUtils.closeDescriptorQuietly(lockPfd);
                }
            }
        }
    }

    /**
     * Hands both bitmaps and the task to a LockScreenWriter on the shared TaskExecutor, so the
     * heavy work runs off the caller's thread. Being synchronized on the class, the submit waits
     * while another thread holds the lock for a file write. Only the exception message is logged,
     * and that message may be null.
     */
    public synchronized static void saveWallpaperAsync(final Bitmap lockScreenBg,
                                                        final Bitmap lockScreenPreview,
                                                        final DeformTask deformTask) {
        try {
            TaskExecutor.getInstance().submit(new LockScreenWriter(lockScreenBg, lockScreenPreview, deformTask), null);
        } catch (Exception e) {
            logError("WriteBitmapUtil", e.getMessage());
        }
    }

    /**
     * Writes a ready byte array to an explicit path, using the same open, permission and sync
     * steps as saveBitmapToFile. The whole method holds the class lock.
     */
    public synchronized static void saveBytesToFile(byte[] data, String path) {
        logDebug("WriteBitmapUtil", "saveLiveWallpaperPre, by bitmap");
        File lockFile = new File(path);
        ParcelFileDescriptor lockPfd = null;
        FileOutputStream fileOutputStream = null;
        try {
            File parentFile = lockFile.getParentFile();
            if (parentFile == null) {
                logError("WriteBitmapUtil", "Error parentFile is null");
                return;
            }
            if (!parentFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                parentFile.mkdirs();
                // As in saveBitmapToFile, permissions are set only when this call had to create
                // the parent.
                chmodRecursive(parentFile);
            }
            logDebug("WriteBitmapUtil", "saveLiveWallpaperPre, lockFile:" + lockFile);
            lockPfd = ParcelFileDescriptor.open(lockFile,
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
            if (lockPfd != null) {
                //noinspection ResultOfMethodCallIgnored
                lockFile.setReadable(true, false);
                //noinspection ResultOfMethodCallIgnored
                lockFile.setWritable(false, false);
                //noinspection ResultOfMethodCallIgnored
                lockFile.setWritable(true, true);
                fileOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(lockPfd);
                fileOutputStream.write(data);
                // The fsync happens before the finally block closes the stream and descriptor.
                fileOutputStream.getFD().sync();
                logDebug("WriteBitmapUtil", "saveLiveWallpaperPre end");
            }
        } catch (FileNotFoundException e) {
            logError("WriteBitmapUtil", "saveLiveWallpaperPre :e = " + e);
        } catch (IOException e2) {
            logError("WriteBitmapUtil", "saveLiveWallpaperPre :e = " + e2);
        } catch (SecurityException e3) {
            logErrorWithException("WriteBitmapUtil", "[saveLiveWallpaperPre]", e3);
        } finally {
            CompatUtils.closeSafely(fileOutputStream);
            CompatUtils.closeDescriptorQuietly(lockPfd);
        }
    }

    /**
     * Verbose, warning and warning-with-throwable variants use the same "WD_" tag prefix.
     */
    public static void logVerbose(String tag, String message) {
        VLog.v("WD_".concat(tag), message);
    }

    public static void logWarn(String tag, String message) {
        VLog.w("WD_".concat(tag), message);
    }

    /**
     * This variant also passes the throwable so its stack trace is logged with the message.
     */
    public static void logWarnWithException(String tag, String message, Throwable error) {
        VLog.w("WD_".concat(tag), message, error);
    }
}
