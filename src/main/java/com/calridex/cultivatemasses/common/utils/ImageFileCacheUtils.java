/*
 * Measures and empties two places: the app cache folder and Glide's photo cache folder. cacheDirs
 * picks the folders to visit, sizeOf adds up file lengths under them recursively, and
 * deleteContents removes everything inside them while keeping the folders. removeAllCache first
 * clears Glide's memory cache and then deletes the files.
 */
package com.calridex.cultivatemasses.common.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.application.MyApplication;

import java.io.File;

/**
 * Size and clearing of the image cache: Glide's disk cache and the app's cache folder.
 * Must be called on the main thread (clearing also empties Glide's memory cache).
 */
public class ImageFileCacheUtils {

    /**
     * @return bytes held in the cache folders
     */
    public static long getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs(MyApplication.getsInstance())) {
            size += sizeOf(dir);
        }
        return size;
    }

    public static void removeAllCache() {
        Context context = MyApplication.getsInstance();
        Glide.get(context).clearMemory();
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static File[] cacheDirs(Context context) {
        File glideDir = Glide.getPhotoCacheDir(context);
        File cacheDir = context.getCacheDir();
        // When Glide's folder lies inside the cache folder, only the cache folder is returned, so
        // those files are not counted twice. A null Glide folder also leaves just the cache
        // folder.
        if (glideDir == null || glideDir.getAbsolutePath().startsWith(cacheDir.getAbsolutePath())) {
            return new File[]{cacheDir};
        }
        return new File[]{cacheDir, glideDir};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be read, and such a folder counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are emptied first because File.delete fails on a folder that is not
            // empty. A failed delete is ignored and the loop goes on.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
