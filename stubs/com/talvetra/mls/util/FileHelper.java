package com.talvetra.mls.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): file helpers of the runtime, reading a
 * whole file and deleting a file or a folder with all it holds.
 */
public final class FileHelper {
    private FileHelper() {
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
