package com.talvetra.mls.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): file helpers of the runtime, reading a
 * whole file, deleting a file or a folder with all it holds, and where downloads go.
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

    /** The folder that downloads of Lua pages go to, under the runtime's cache folder. */
    public static File getDownloadDir() {
        com.talvetra.mls.config.MLSConfig config = com.talvetra.mls.config.MLSConfig.getInstance();
        File base = config != null ? config.cacheDir : com.talvetra.mls.utils.MLNUtils.getContext().getCacheDir();
        File dir = new File(base, "download");
        dir.mkdirs();
        return dir;
    }

    /** A file name for a URL: its last path segment, or its hash when it has none. */
    public static String getFileName(String url) {
        String path = android.net.Uri.parse(url).getLastPathSegment();
        return path != null && !path.isEmpty() ? path : String.valueOf(url.hashCode());
    }
}
