/*
 * File helpers rooted in the app's files folder, plus a reflective lookup of resource ids by name.
 * registerResources must run first: it sets rootPath, which getDirectory builds on, and the
 * drawable class that callers pass to getResourceId. The copy, backup and delete helpers take
 * absolute paths and recurse through folders. They return nothing, and failures are printed or
 * ignored, not thrown.
 */
package com.rallalia.ZJBaseUtils.File;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件管理: 所有路径都在 rootPath (应用的 files 目录) 之下
 */
public class ZJFileManager {

    // The app's files folder; null until registerResources runs.
    public static String rootPath = null;

    /**
     * The drawable class given to registerResources; null before that call.
     */
    private static Class<?> drawableClass = null;

    /**
     * Sets rootPath and keeps the app's R.drawable class for the lookups by name. The raw and
     * mipmap classes are accepted as the app passes them; nothing here reads them.
     */
    public static void registerResources(Context context, Class<?> raw, Class<?> drawable, Class<?> mipmap) {
        rootPath = context.getFilesDir().getAbsolutePath();
        drawableClass = drawable;
    }

    public static Class<?> getDrawableClass() {
        return drawableClass;
    }

    // The id of the resource called name in the R class rClass, 0 when there is none.
    public static int getResourceId(String name, Class<?> rClass) {
        try {
            // Reads the public static int field with that name. getResourceId("logo",
            // getDrawableClass()) gives the value of the drawable's logo field. A missing field,
            // or a null rClass, ends in the catch.
            return rClass.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The file at subPath under rootPath. With create, a directory is made with its parents; for a
     * file only its parent folders are made.
     */
    public static File getDirectory(String subPath, boolean isDirectory, boolean create) {
        // While rootPath is still null, File(null, subPath) resolves to subPath alone.
        File file = new File(rootPath, subPath);
        if (create) {
            if (isDirectory) {
                // An existing folder is left as it is.
                file.mkdirs();
            } else if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
        }
        return file;
    }

    // Replaces dst with a full copy of src.
    public static void backupDirectory(String src, String dst) {
        // Deleting first means that files present only in dst are gone afterwards; the copy
        // overwrites and ignores nothing.
        deleteDirectory(dst);
        copyDirectory(src, dst, true, new ArrayList<String>());
    }

    /**
     * Copies src into dst folder by folder. Files and folders whose name is in ignoredNames are
     * skipped at every depth; an existing file is replaced only with overwrite.
     */
    public static void copyDirectory(String src, String dst, boolean overwrite, ArrayList<String> ignoredNames) {
        File[] children = new File(src).listFiles();
        // A missing src, or a src that is a file, lists as null, so nothing is copied and dst is
        // not created.
        if (children == null) {
            return;
        }
        new File(dst).mkdirs();
        for (File child : children) {
            // Matching is by bare name, so ignoring "build" skips every file or folder called
            // build, at any depth.
            if (ignoredNames.contains(child.getName())) {
                continue;
            }
            File target = new File(dst, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child.getAbsolutePath(), target.getAbsolutePath(), overwrite, ignoredNames);
            } else if (overwrite || !target.exists()) {
                copyFile(child, target);
            }
        }
    }

    private static void copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the file, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // The error is printed, not thrown; dst may then hold only part of the data.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Deletes path and everything under it.
    public static void deleteDirectory(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        // The deletion is depth first, so each folder is empty when its own delete runs. A plain
        // file lists as null and is deleted directly. Failed deletes are not reported.
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
