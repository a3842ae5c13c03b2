package com.talvetra.mls.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): file helpers of the runtime, reading a
 * whole file, deleting a file or a folder with all it holds, where downloads go, a path as a file URL,
 * the runtime's root folder and unpacking a zip into a folder.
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

    /** A local path as a file URL; a path that is a URL already stays as it is. */
    public static String toFileUrl(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    /** The runtime's root folder. */
    public static File getRootDir() {
        com.talvetra.mls.config.MLSConfig config = com.talvetra.mls.config.MLSConfig.getInstance();
        return config != null ? config.rootDir : com.talvetra.mls.utils.MLNUtils.getContext().getFilesDir();
    }

    /** Unpacks a zip stream into the folder; an entry that would land outside it is refused. */
    public static void unzip(String dir, java.io.InputStream in) throws IOException {
        File root = new File(dir);
        root.mkdirs();
        String rootPath = root.getCanonicalPath() + File.separator;
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(in);
        java.util.zip.ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            File out = new File(root, entry.getName());
            if (!out.getCanonicalPath().startsWith(rootPath)) {
                throw new IOException("zip entry outside target: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            File parent = out.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (java.io.OutputStream os = new java.io.FileOutputStream(out)) {
                int read;
                while ((read = zip.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            }
        }
    }
}
