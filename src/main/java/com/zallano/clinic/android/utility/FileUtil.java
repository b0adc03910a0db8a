package com.zallano.clinic.android.utility;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtil {

    /**
     * Deletes a folder with everything below it; a plain file at the path is deleted too.
     * @param path absolute path of the folder
     * @return true when nothing is left at the path afterwards
     */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        deleteRecursively(dir);
        // Also true when nothing was at the path to begin with.
        return !dir.exists();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file or an unreadable folder; either is deleted directly.
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Runs after the children are gone, since a folder that is not empty cannot be deleted.
        file.delete();
    }
}
