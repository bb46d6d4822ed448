/*
 * Measures and empties the app's internal and external cache directories, walking each tree
 * recursively.
 */
package com.zendetor.job.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders: their size, and emptying them.
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null, for instance with no shared storage; size counts a
        // null or missing file as 0.
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        // Below 1024 bytes the count is exact. 1536 bytes gives "1.5KB" and 3145728 gives "3.0MB",
        // with Locale.CHINA fixing a dot as the decimal separator.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the directory cannot be read, which ends the loop with
        // nothing added.
        for (int i = 0; children != null && i < children.length; i++) {
            size += size(children[i]);
        }
        return size;
    }

    /** Empties dir, keeping dir itself. */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Children are emptied before being deleted, since File.delete fails on a non-empty
            // directory.
            delete(children[i]);
            children[i].delete();
        }
    }
}
