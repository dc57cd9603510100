/*
 * Writes a string to a file in UTF-8, creating the file and its folders first through FileUtils.
 */
package com.jalsavex.smart.commons.util.system.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes text to files as UTF-8.
 */
public class FileIOUtils {

    /**
     * @param append true adds to the end of the file, false replaces its content
     * @return false when the file cannot be created or written
     */
    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (file == null || content == null) return false;
        // The file and its parent folders are created first. A folder at this path makes the
        // method return false.
        if (!FileUtils.createOrExistsFile(file.getPath())) return false;
        Writer writer = null;
        try {
            // The append flag goes straight to FileOutputStream, so false truncates the file
            // before writing.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The writer is closed even after a failed write; a failing close is ignored and does
            // not change the returned result.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
