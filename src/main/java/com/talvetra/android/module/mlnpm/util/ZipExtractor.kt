/*
 * Extracts every entry of a zip file into a destination directory. Each entry's path is resolved
 * in canonical form first. If it falls outside the canonical destination, an IllegalStateException
 * stops the whole extraction, and entries already written stay on disk.
 */
package com.talvetra.android.module.mlnpm.util

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile

object ZipExtractor {

    fun extractZip(zipFilePath: File, destDirectory: String) {
        val destDir = File(destDirectory)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }

        // The base is resolved once, so isInside compares every entry against the same canonical
        // path.
        val baseDir = File(destDirectory + File.separator).canonicalFile
        ZipFile(zipFilePath).use { zip ->
            zip.entries().iterator().asSequence().forEach { entry ->
                zip.getInputStream(entry).use { input ->
                    val entryDestination = destDirectory + File.separator + entry.name
                    if (!isInside(baseDir, File(entryDestination))) {
                        error("zip entry outside of destination: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        File(entryDestination).mkdirs()
                    } else {
                        writeEntry(input, entryDestination)
                    }
                }
            }
        }
    }

    private fun isInside(baseDir: File, target: File): Boolean {
        val targetPath = target.canonicalPath
        val basePath = baseDir.path
        // An entry that resolves to the base itself, such as "./", counts as inside.
        if (targetPath == basePath) return true
        // Adding the separator stops a sibling from matching: with base /data/out, the path
        // /data/out2/x fails the test, while /data/out/x passes.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }

    private fun writeEntry(input: InputStream, destination: String) {
        val destFile = File(destination)
        val parentDir = destFile.parentFile
        // A file entry may come without its directory entry, so its parents are created here.
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs()
        }

        val output = BufferedOutputStream(FileOutputStream(destination))
        val buffer = ByteArray(4096)
        var read: Int
        while (input.read(buffer).also { read = it } != -1) {
            output.write(buffer, 0, read)
        }
        output.close()
    }
}
