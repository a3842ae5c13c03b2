/*
 * Static helpers for the local file system: existence and size checks, delete, rename, copy and
 * write, UTF-8 text reads, zip extraction into a directory, and building an OkHttp multipart part
 * from a file. Most methods first offer their arguments to PatchProxy.proxy with the shared
 * changeQuickRedirect field and return the patch's result when it is marked supported; otherwise
 * their own body runs. Most failures are reported through a return value (false, -1, 0, an empty
 * string or null) and are logged or printed rather than thrown. Deleting by File goes through
 * renameFile and then deletes the renamed path, while renameFile clears its target with
 * deleteFile(String).
 */
package com.talvetra.vchat.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody.Part;
import okhttp3.RequestBody;

public class FileUtils {
    /**
     * Left unassigned by this class; each patched method passes it to PatchProxy.proxy, and only a
     * result marked supported replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // Entry name fragments rejected when unzipping, to keep entries inside the target directory
    private static final String[] unsafePathPrefixes = {"../", "~/"};

    /**
     * True only for a path that exists and is not a directory; a null or empty string gives false
     * before any File is built.
     */
    public static boolean isExistingFile(String file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 25477, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (TextUtils.isEmpty(file)) {
            return false;
        } else {
            File f = new File(file);
            if (f.isDirectory() || !f.exists()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Wraps the file at postFile as a multipart form field named "fileblock", with the file's own
     * name as the filename; returns null when the file is missing or anything throws, so callers
     * must check for null before adding it to a request.
     */
    public static Part buildFilePart(String postFile) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{postFile}, null, changeQuickRedirect, true, 25478, new Class[]{String.class}, Part.class);
        if (proxy.isSupported) {
            return (Part) proxy.result;
        }
        Part filePart = null;
        try {
            filePart = buildFormPart("fileblock", new File(postFile));
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return filePart;
    }

    /**
     * The request body reads from the file itself, so the file must still be present when the
     * request is written; a missing file leaves part null.
     */
    private static Part buildFormPart(String name, File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name, file}, null, changeQuickRedirect, true, 25480, new Class[]{String.class, File.class}, Part.class);
        if (proxy.isSupported) {
            return (Part) proxy.result;
        }
        Part part = null;
        try {
            if (file.exists()) {
                part = Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse("application/otcet-stream"), file));
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return part;
    }

    /**
     * Like isExistingFile(String), but also requires a length above 0, so a zero-byte file gives
     * false.
     */
    public static boolean isNonEmptyFile(String file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 25482, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (TextUtils.isEmpty(file)) {
            return false;
        } else {
            File f = new File(file);
            if (f.isDirectory() || !f.exists() || f.length() <= 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * File overload: null, a directory or a missing path all give false.
     */
    public static boolean isExistingFile(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 25483, new Class[]{File.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (file == null || file.isDirectory() || !file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Appends "/" when it is absent, then requires an existing directory; dir must be non-null,
     * unlike the File overload.
     */
    public static boolean isExistingDirectory(String dir) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir}, null, changeQuickRedirect, true, 25484, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        File d = new File(dir);
        if (!d.isDirectory() || !d.exists()) {
            return false;
        }
        return true;
    }

    public static boolean isExistingDirectory(File dir) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir}, null, changeQuickRedirect, true, 25485, new Class[]{File.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (dir == null || !dir.isDirectory() || !dir.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the package name from an APK on disk without installing it; returns "" when the
     * archive cannot be parsed or anything throws.
     */
    public static String getApkPackageName(Context context, String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, filePath}, null, changeQuickRedirect, true, 25486, new Class[]{Context.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String packageName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 1);
            if (info != null) {
                packageName = info.applicationInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Depth-first: children go before their parent, because a directory must be empty for its own
     * delete to succeed. Files and directories alike go through deleteFile(File), so each is
     * renamed before removal. Null or a non-directory does nothing.
     */
    public static void deleteRecursively(File directory) {
        if (PatchProxy.proxy(new Object[]{directory}, null, changeQuickRedirect, true, 25492, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        if (directory != null && directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    deleteFile(child);
                }
            }
            deleteFile(directory);
        }
    }

    /**
     * Returns the result of deleting the renamed path: with file "/d/a.txt" and a clock of 123 ms
     * the file is first moved to "/d/a.txt123". If the rename fails, that path does not exist,
     * delete returns false and the original stays in place.
     */
    public static boolean deleteFile(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 25493, new Class[]{File.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Rename to a unique path first, then delete the renamed file
        File f = new File(file.getAbsolutePath() + System.currentTimeMillis());
        renameFile(file.getAbsolutePath(), f.getAbsolutePath());
        return f.delete();
    }

    /**
     * Takes the text between the last '/' and the last '.': "/a/b/photo.jpg" gives "photo". With
     * no dot, or a dot only before the last slash as in "/a.b/c", the substring bounds are invalid
     * and "" is returned.
     */
    public static String getFileNameWithoutExtension(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 25494, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            return filePath.substring(filePath.lastIndexOf(47) + 1, filePath.lastIndexOf(46));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns false for a null or empty path on either side; otherwise returns what renameTo
     * reports.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{oldPath, newPath}, null, changeQuickRedirect, true, 25496, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        // Clears any regular file already at newPath so the rename has a free target; a directory
        // there is left alone because deleteFile(String) removes only files.
        deleteFile(newPath);
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        File parentFile = newFile.getParentFile();
        // Missing parent directories are created; a failure here is only logged, and renameTo then
        // reports it by returning false.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            VLog.log("FileUtils", "rename file create dir fail");
        }
        return oldFile.renameTo(newFile);
    }

    /**
     * Removes only a regular file; an empty path, a directory or a missing path gives false.
     */
    public static boolean deleteFile(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 25497, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File f = new File(filePath);
            if (f.isFile()) {
                if (f.exists()) {
                    return f.delete();
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Creates the directory and any missing parents; an existing path, even a regular file, is
     * left as is, and failure is only logged.
     */
    public static void makeDirectory(String directoryPath) {
        if (PatchProxy.proxy(new Object[]{directoryPath}, null, changeQuickRedirect, true, 25498, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        File file = new File(directoryPath);
        if (!file.exists() && !file.mkdirs()) {
            VLog.log("FileUtils", "create dir fail");
        }
    }

    /**
     * Size in bytes of a regular file, otherwise 0, so 0 does not tell an empty file apart from an
     * empty path, a directory or no file.
     */
    public static long getFileSize(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 25500, new Class[]{String.class}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        } else if (TextUtils.isEmpty(filePath)) {
            return 0;
        } else {
            File file = new File(filePath);
            if (file.isFile()) {
                return file.length();
            }
            return 0;
        }
    }

    /**
     * Replaces the file at filePath with exactly these bytes. An existing file is deleted first
     * and a missing one is pre-created; either step failing is only logged, because the
     * FileOutputStream that follows creates or truncates the file anyway. Any Exception, such as a
     * missing parent directory, closes the stream and gives false; other Throwables are rethrown
     * after the same close.
     */
    public static boolean writeBytes(byte[] bytes, String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes, filePath}, null, changeQuickRedirect, true, 25503, new Class[]{byte[].class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        BufferedOutputStream bos = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    VLog.log("FileUtils", "write file delete old file fail");
                }
            } else if (!file.createNewFile()) {
                VLog.log("FileUtils", "write file create new file fail");
            }
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        } catch (Throwable th) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            throw th;
        }
        // Reached only after a successful write and flush, so bos is non-null here.
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns -1 if fromFile cannot be opened, otherwise copyStreamToFile's result; that method
     * also closes the stream opened here.
     */
    public static int copyFileToFile(String fromFile, String toFile) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fromFile, toFile}, null, changeQuickRedirect, true, 25504, new Class[]{String.class, String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            return copyStreamToFile(new FileInputStream(fromFile), toFile);
        } catch (FileNotFoundException e) {
            return -1;
        }
    }

    /**
     * Returns 0 once the stream ends and -1 on any exception. Both streams are closed in the
     * finally block, so the caller must not use is after this call.
     */
    public static int copyStreamToFile(InputStream is, String newFile) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{is, newFile}, null, changeQuickRedirect, true, 25505, new Class[]{InputStream.class, String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        BufferedOutputStream fos = null;
        try {
            // Clears an existing regular file first; FileOutputStream would create the file in
            // either case.
            deleteFile(newFile);
            fos = new BufferedOutputStream(new FileOutputStream(newFile));
            byte[] buffer = new byte[1024];
            while (true) {
                int count = is.read(buffer);
                // Ends on -1 at end of stream. Bytes still held in fos's buffer reach the file
                // only when the finally block closes it, after this return value is chosen.
                if (count <= 0) {
                    return 0;
                }
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * Deletes only the regular files directly inside fullPath; subdirectories and their contents
     * are kept, and each failed delete is just logged.
     */
    public static void deleteFilesInDirectory(String fullPath) {
        if (PatchProxy.proxy(new Object[]{fullPath}, null, changeQuickRedirect, true, 25507, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        File dir = new File(fullPath);
        if (dir.exists()) {
            File[] subFiles = dir.listFiles();
            if (subFiles != null && subFiles.length != 0) {
                for (File f : subFiles) {
                    if (f.isFile() && !f.delete()) {
                        VLog.log("FileUtils", "delete file fail");
                    }
                }
            }
        }
    }

    /**
     * Deletes direct child files whose absolute path ends with postfix: ".tmp" removes "a.tmp" but
     * not "a.tmp.bak". Subdirectories are neither removed nor searched.
     */
    public static void deleteFilesEndingWith(String filePath, String postfix) {
        if (PatchProxy.proxy(new Object[]{filePath, postfix}, null, changeQuickRedirect, true, 25508, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        File dir = new File(filePath);
        if (dir.exists()) {
            String[] subFiles = dir.list();
            if (subFiles != null && subFiles.length != 0) {
                for (String str : subFiles) {
                    File f = new File(dir, str);
                    if (f.isFile() && !TextUtils.isEmpty(f.getAbsolutePath()) && f.getAbsolutePath().endsWith(postfix) && !f.delete()) {
                        VLog.log("FileUtils", "delete file fail");
                    }
                }
            }
        }
    }

    /**
     * Depth-first removal with File.delete directly, with no rename step, unlike
     * deleteRecursively. A non-directory argument is ignored, and each failed delete is only
     * logged, so part of the tree may remain.
     */
    public static void deleteDirectory(File clearDir) {
        if (PatchProxy.proxy(new Object[]{clearDir}, null, changeQuickRedirect, true, 25509, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        if (clearDir.isDirectory()) {
            File[] files = clearDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else if (!file.delete()) {
                        VLog.log("FileUtils", "delete file fail");
                    }
                }
            }
            if (!clearDir.delete()) {
                VLog.log("FileUtils", "delete file fail");
            }
        }
    }

    /**
     * Reads the whole file and decodes it as UTF-8. A missing file, an empty file and a read error
     * all yield "", so callers cannot tell them apart.
     */
    public static String readTextFile(String fullPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fullPath}, null, changeQuickRedirect, true, 25510, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            File textFile = new File(fullPath);
            if (!textFile.exists()) {
                return "";
            }
            bos = new ByteArrayOutputStream();
            bis = new BufferedInputStream(new FileInputStream(textFile));
            byte[] buffer = new byte[4096];
            while (true) {
                int len = bis.read(buffer, 0, 4096);
                if (len <= 0) {
                    break;
                }
                bos.write(buffer, 0, len);
            }
            if (bos.size() > 0) {
                return new String(bos.toByteArray(), "UTF-8");
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
        }
    }

    /**
     * Null is ignored, and an IOException from close is printed rather than thrown, so it can be
     * called from finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, 25513, new Class[]{Closeable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the three-argument form with ignoreGallery false.
     */
    public static boolean unzipFile(String fileName, String destPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileName, destPath}, null, changeQuickRedirect, true, 25515, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return unzipFile(fileName, destPath, false);
    }

    /**
     * True only when every entry was extracted. Any exception, including a rejected entry, gives
     * false, and entries written before the failure stay on disk.
     */
    public static boolean unzipFile(String filePath, String unzipDir, boolean ignoreGallery) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath, unzipDir, new Byte(ignoreGallery ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 25516, new Class[]{String.class, String.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            unzipEntries(filePath, unzipDir, ignoreGallery);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the archive entry by entry into unzipDir. Each name must pass two checks before
     * anything is written for it: isSafeZipEntry rejects names containing "../" or "~/", and
     * isInsideDirectory compares the entry's canonical target with basePath, which also catches
     * targets that resolve outside through links. A rejected entry aborts the whole extraction
     * with IllegalArgumentException.
     */
    private static void unzipEntries(String filePath, String unzipDir, boolean ignoreGallery) throws Exception {
        if (PatchProxy.proxy(new Object[]{filePath, unzipDir, new Byte(ignoreGallery ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 25518, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        InputStream in = new FileInputStream(filePath);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        // Canonical form of unzipDir, with "." and any links resolved, against which each entry's
        // canonical path is compared.
        String basePath = new File(unzipDir, ".").getCanonicalPath();
        while (true) {
            ZipEntry entry = zin.getNextEntry();
            if (entry != null) {
                byte[] buffer = new byte[4096];
                String name = entry.getName();
                if (!isSafeZipEntry(name)) {
                    throw new IllegalArgumentException("unsecurity zipfile!");
                }
                File file = new File(unzipDir, name);
                if (!isInsideDirectory(basePath, file)) {
                    zin.close();
                    throw new IllegalArgumentException("unsecurity zipfile!");
                }
                if (entry.isDirectory()) {
                    if (!(file.exists() || file.mkdirs())) {
                        VLog.log("FileUtils", "unzip file create dir fail");
                    }
                } else {
                    // Archives may hold file entries without separate directory entries, so
                    // parents are created for each file.
                    File fileParent = new File(file.getParent());
                    if (!(fileParent.exists() || fileParent.mkdirs())) {
                        VLog.log("FileUtils", "unzip file create dir fail");
                    }
                    // An empty ".nomedia" file in each extracted file's folder tells Android's
                    // media scanner to skip that folder.
                    if (ignoreGallery) {
                        File nomediaFile = new File(fileParent, ".nomedia");
                        if (!(nomediaFile.exists() || nomediaFile.createNewFile())) {
                            VLog.log("FileUtils", "unzip file create file fail");
                        }
                    }
                    // FileOutputStream overwrites any file already at this path.
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 4096);
                    while (true) {
                        // zin.read returns -1 at the end of the current entry, so only this
                        // entry's bytes are copied.
                        int len = zin.read(buffer, 0, 4096);
                        if (len == -1) {
                            break;
                        }
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    out.close();
                }
            } else {
                zin.close();
                return;
            }
        }
    }

    /**
     * Accepts the base itself or a path under base plus a separator: with base "/data/out",
     * "/data/out/x" passes but "/data/outside/x" fails, because the prefix checked is
     * "/data/out/".
     */
    private static boolean isInsideDirectory(String basePath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * A plain substring test, so "a/../b" and "x~/y" are both rejected, as is a name like
     * "dir~/file" even though it would stay inside the target.
     */
    private static boolean isSafeZipEntry(String entryName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entryName}, null, changeQuickRedirect, true, 25519, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        for (String path : unsafePathPrefixes) {
            if (entryName.contains(path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Length of filePath if it exists, else 0. Unlike getFileSize it does not require a regular
     * file, and an exception is logged with 0 returned.
     */
    public static long getFileLength(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 25526, new Class[]{String.class}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        long length = 0;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                length = file.length();
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return length;
    }
}
