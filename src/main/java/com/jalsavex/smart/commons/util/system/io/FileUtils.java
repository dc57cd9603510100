/*
 * Checks and creates files through java.io.File, turning every failure into false. Both creating
 * methods first make the missing parent folders with createOrExistsDir and then call
 * createNewFile.
 */
package com.jalsavex.smart.commons.util.system.io;

import java.io.File;
import java.io.IOException;

/**
 * File checks and creation that answer with a boolean instead of throwing.
 */
public class FileUtils {

    public static boolean isFileExists(String filePath) {
        // A null path gives false without building a File.
        return filePath != null && isFileExists(new File(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Makes sure filePath names an existing file, creating it and its folders when missing.
     *
     * @return false when a folder stands there or the file cannot be created
     */
    public static boolean createOrExistsFile(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        // An existing path counts only when it is a regular file, so a folder here gives false.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the file at filePath, if any, and creates a new empty one.
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        // A path that cannot be deleted, such as a folder that is not empty, gives false before
        // anything is created.
        if (file.exists() && !file.delete()) return false;
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean createOrExistsDir(File dir) {
        // A null parent, as with a bare relative file name, counts as present. An existing parent
        // that is not a folder gives false.
        return dir == null || (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }
}
