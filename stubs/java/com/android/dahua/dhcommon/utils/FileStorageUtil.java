// Stand-in for the video platform SDK's FileStorageUtil: makes the folders a file path needs.
package com.android.dahua.dhcommon.utils;

import java.io.File;

public class FileStorageUtil {
    /** Creates the parent folders of path (under root when root is not null); true when they exist. */
    public static boolean createFilePath(String root, String path) {
        File parent = (root == null ? new File(path) : new File(root, path)).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }
}
