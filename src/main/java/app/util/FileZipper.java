/*
 * Recursively writes a file or directory tree into an open zip stream under the given entry name,
 * skipping hidden files and directories. The caller owns the stream and must close it.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.text.StringHelper;

public class FileZipper {
    public static void addToZip(File fileToZip, String fileName, ZipOutputStream zipOut) throws IOException {
        if (fileToZip.isHidden()) {
            return;
        }

        if (fileToZip.isDirectory()) {
            ZipEntry zipEntry;
            // Directory entries need a trailing slash; an empty or unreadable directory still gets
            // its entry before listFiles is checked.
            if (fileName.endsWith("/")) {
                zipEntry = new ZipEntry(fileName);
            } else {
                zipEntry = new ZipEntry(StringHelper.concat(fileName, "/"));
            }

            zipOut.putNextEntry(zipEntry);
            zipOut.closeEntry();

            File[] children = fileToZip.listFiles();
            if (children == null) {
                return;
            }

            for (File childFile : children) {
                addToZip(childFile, fileName + "/" + childFile.getName(), zipOut);
            }
            return;
        }

        FileInputStream fis = new FileInputStream(fileToZip);
        ZipEntry zipEntry = new ZipEntry(fileName);
        zipOut.putNextEntry(zipEntry);
        byte[] bytes = new byte[1024];
        int length;
        // Copies the file in 1024-byte chunks until read returns -1 at end of file.
        while ((length = fis.read(bytes)) >= 0) {
            zipOut.write(bytes, 0, length);
        }
        fis.close();
    }
}
