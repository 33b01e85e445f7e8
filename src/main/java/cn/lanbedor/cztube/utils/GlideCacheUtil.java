package cn.lanbedor.cztube.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of Glide's image cache.
 */
public class GlideCacheUtil {

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    /** The size of Glide's disk cache as text, e.g. "0.0Byte" or "1.25MB". */
    public String getCacheSize(Context context) {
        double size = folderSize(cacheDir(context));
        DecimalFormat format = new DecimalFormat("0.##");
        if (size < 1024)
            return size + "Byte";
        if (size < 1024 * 1024)
            return format.format(size / 1024) + "KB";
        if (size < 1024 * 1024 * 1024)
            return format.format(size / 1024 / 1024) + "MB";
        return format.format(size / 1024 / 1024 / 1024) + "GB";
    }

    /** Clears the memory cache at once (main thread) and the disk cache on a worker thread. */
    public void clearImageAllCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    private static long folderSize(File file) {
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
