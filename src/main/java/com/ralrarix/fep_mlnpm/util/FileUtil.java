/*
 * Reads a whole file into a String and returns an empty string when the file does not exist; the
 * class also declares storage-mode values and a root path field.
 */
package com.ralrarix.fep_mlnpm.util;

import com.talvetra.mls.utils.IOUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {
    private static final String[] unsafePrefixes = new String[]{"../", "~/"};
    private static FileUtil.StorageMode storageMode;
    public static String rootPath = "";

    public FileUtil() {
    }

    public static String readFully(File file) throws IOException {
        if (!file.exists()) {
            return "";
        } else {
            ByteArrayOutputStream out = null;
            BufferedInputStream in = null;

            String result;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                out = new ByteArrayOutputStream();
                // Collects all bytes in memory and decodes once at the end with the platform
                // default charset, so a multi-byte character split across two reads stays intact.
                byte[] buffer = new byte[4096];

                while(true) {
                    int n = in.read(buffer);
                    if (n == -1) {
                        result = new String(out.toByteArray());
                        break;
                    }

                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                IOUtil.closeQuietly(in, out);
            }

            return result;
        }
    }

    public static enum StorageMode {
        SDCARD,
        SDCARD_INNER,
        INNER;

        private StorageMode() {
        }
    }
}
