/*
 * Writes a bitmap to disk as a PNG from a task thread. It either stores it in the file cache under
 * the page's original key or saves it as the lockscreen backup file. The constructor overload that
 * is called sets the mode. Both paths lock on the cache's per-key lock, compress at quality 100
 * and hand the bytes and page to MergedRoles.m before writing. The bitmap is recycled whenever
 * execute returns normally, so callers must not reuse it.
 */
package welravex.task;

import android.graphics.Bitmap;

import androidx.appcompat.widget.MergedRoles;

import app.compat.CompatUtils;
import app.jobs.BitmapTask;
import app.jobs.TaskContext;
import app.lockwallpaper.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapCacheTask implements BitmapTask {
    /**
     * <p></p>
     * 0: cache the image under the page key, 1: save it as the lockscreen backup
     * <p></p>
     */
    public final int mode;
    public final ResourcesManager manager;
    public final int page;
    public final Bitmap bitmap;

    /**
     * Page-before-bitmap argument order selects mode 0, caching under the page key.
     */
    public BitmapCacheTask(ResourcesManager m, int page, Bitmap bmp) {
        mode = 0;
        manager = m;
        this.page = page;
        this.bitmap = bmp;
    }

    /**
     * Bitmap-before-page argument order selects mode 1, the lockscreen backup.
     */
    public BitmapCacheTask(ResourcesManager m, Bitmap bmp, int page) {
        mode = 1;
        manager = m;
        this.bitmap = bmp;
        this.page = page;
    }

    @Override
    public Object execute(final TaskContext jc) {
        if (mode == 0) {
            final String key = manager.getOriginalKey(page);
            final MergedRoles cache = manager.fileCache;
            // cache.data is used as the parent directory of the cache file. A null directory, key
            // or bitmap skips the write and logs all three instead.
            if ((String) cache.data != null && key != null && bitmap != null) {
                // Locking on the per-key object keeps concurrent writes of the same cache file
                // from interleaving.
                synchronized (cache.lockFor(key)) {
                    byte[] bytes = BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.PNG, 100);
                    if (bytes != null) {
                        File file = new File((String) cache.data, key);
                        // Any existing file for the key is removed so the new PNG replaces it.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream stream = null;
                        try {
                            file.createNewFile();
                            stream = new FileOutputStream(file);
                            MergedRoles.m(bytes, page);
                            stream.write(bytes);
                            stream.flush();
                            BitmapUtils.logDebug("ImageCache", "cacheImage key = ".concat(key));
                        } catch (Exception e) {
                            BitmapUtils.logError("ImageCache", "cacheImage exception e = " + e);
                        } finally {
                            // Closes the stream whether or not creating or writing the file threw.
                            CompatUtils.closeQuietly(stream);
                        }
                    }
                }
            } else {
                BitmapUtils.logError("ImageCache",
                        "cacheImage params null, mPath = " + (String) cache.data + " key = " + key + " bitmap = " + bitmap);
            }
        } else {
            ResourcesManager.getInstance();
            // The backup path is the current user's background path for the fixed file name
            // followed by the manager's current key.
            final String key = BitmapUtils.getBackgroundPath(ResourcesManager.getCurUserId(), "bak_trial_welravex_lockscreen.png") + manager.getCurKey();
            final MergedRoles cache = manager.fileCache;
            // The key is built by string concatenation and so is never null here. Only the
            // directory and the bitmap are checked.
            if ((String) cache.data != null && bitmap != null) {
                synchronized (cache.lockFor(key)) {
                    byte[] bytes = BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.PNG, 100);
                    if (bytes != null) {
                        try {
                            MergedRoles.m(bytes, page);
                            // The key is the backup's full path under the background directory.
                            BitmapUtils.saveBytesToFile(bytes, key);
                            BitmapUtils.logDebug("ImageCache", "saveImage key = " + key);
                        } catch (Exception e) {
                            BitmapUtils.logError("ImageCache", "saveImage exception e = " + e);
                        }
                    }
                }
            } else {
                BitmapUtils.logError("ImageCache",
                        "saveImage params null, mPath = " + (String) cache.data + " key = " + key + " bitmap = " + bitmap);
            }
        }
        // Recycling runs after either mode, even when the write was skipped or failed.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return null;
    }
}
