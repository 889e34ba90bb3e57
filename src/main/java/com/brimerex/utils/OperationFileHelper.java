/*
 * Two recursive walks over a file tree. One adds up file lengths. The other deletes depth-first,
 * so each folder is emptied before it is deleted.
 */
package com.brimerex.utils;

import java.io.File;

/**
 * 文件操作工具类
 */
public class OperationFileHelper {

    /**
     * Size in bytes of a file, or of every file under a folder. A missing file gives 0.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles() returns null when the folder cannot be read; such a folder counts as size 0
        // here.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static void RecursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    RecursionDeleteFile(child);
                }
            }
        }
        // This runs after the children are deleted because a folder can only be deleted when it is
        // empty. The boolean result is not checked, so a failed delete is not reported.
        file.delete();
    }
}
