/*
 * Builds path strings for an ad cache folder and its video, pic and temp subfolders under
 * ZJFileManager.rootPath; nothing here creates the directories.
 */
package com.brirodor.utils;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;

import java.io.File;

public class FileDir {

    public static String getVideoDir() {
        return ZJFileManager.rootPath + File.separator + "ADCache/video";
    }

    public static String getPicDir() {
        return ZJFileManager.rootPath + File.separator + "ADCache/pic";
    }

    public static String getAdCacheDir() {
        return ZJFileManager.rootPath + File.separator + "ADCache";
    }

    public static String getTempDir() {
        return ZJFileManager.rootPath + File.separator + "ADCache/temp";
    }
}
