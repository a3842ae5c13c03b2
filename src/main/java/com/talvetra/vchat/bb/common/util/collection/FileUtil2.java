package com.talvetra.vchat.bb.common.util.collection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers: save bytes to a file, test that a file exists, delete a file or folder tree.
 */
public class FileUtil2 {

    /**
     * Returns the written file, or null when an argument is null, the folder cannot be made or the
     * write fails. An existing file of that name is overwritten.
     */
    public static File saveBytes(byte[] bytes, String dirPath, String fileName) {
        if (bytes == null || dirPath == null || fileName == null) {
            return null;
        }
        File dir = new File(dirPath);
        // An existing folder is reused; mkdirs also creates any missing parent folders.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isExistingFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean deleteRecursively(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. A child that cannot be
     * deleted makes its parent's delete return false.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so a file goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
