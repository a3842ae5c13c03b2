/*
 * Writes a file or a directory tree into a ZipOutputStream the caller has already opened, with one
 * entry for each regular file. File bytes are copied through a 2048-byte buffer. Directories are
 * handled by calling compress again on each child, and the recursive flag chooses between nested
 * entry paths and flat names. Only the recursive mode records empty directories. The caller owns
 * the stream and must finish or close it after the top-level call returns.
 */
package com.mm.rifle;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final int BUF_SIZE = 2048;

    public static void compress(File file, ZipOutputStream out, String entryPath, boolean recursive) {
        byte[] buf = new byte[BUF_SIZE];

        if (file.isFile()) {
            FileInputStream in = null;
            try {
                // An empty or null entryPath falls back to the file's own name.
                out.putNextEntry(new ZipEntry(TextUtils.isEmpty(entryPath) ? file.getName() : entryPath));
                in = new FileInputStream(file);
                int c;

                while ((c = in.read(buf)) != -1) {
                    out.write(buf, 0, c);
                }
            } catch (IOException e) {
                // I/O errors are logged rather than thrown, so the caller is not told, and the
                // surrounding loop goes on to the next file.
                CrashLog.printErrStackTrace(e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    // closeEntry runs even after a failure, so the next putNextEntry does not
                    // start while an entry is still open.
                    out.closeEntry();
                } catch (IOException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
        } else {
            // listFiles returns null when the path is not a readable directory, and that case is
            // treated the same as an empty folder.
            File[] list = file.listFiles();
            if (list == null || list.length == 0) {
                if (recursive) {
                    try {
                        // The trailing slash marks the entry as a directory; for example,
                        // entryPath "logs" gives the entry "logs/".
                        out.putNextEntry(new ZipEntry(entryPath + "/"));
                        out.closeEntry();
                    } catch (IOException e) {
                        CrashLog.printErrStackTrace(e);
                    }
                }
                return;
            }

            /* 如果文件夹不为空，则递归压缩文件夹内的文件 */
            for (File value : list) {
                if (recursive) {
                    // Recursive mode nests names, so entryPath "a" with child "b.txt" gives
                    // "a/b.txt". Flat mode uses just "b.txt", so files from subfolders land at the
                    // archive root.
                    compress(value, out, entryPath + "/" + value.getName(), true);
                } else {
                    compress(value, out, value.getName(), false);
                }
            }
        }
    }
}
