/*
 * Registers an image file with the system media store. addImage takes one of two paths. On Android
 * 10 and up with copy2Camera set, it inserts a row with a relative DCIM/Camera path and streams
 * the bytes into the returned Uri through copyFileToUri. Otherwise it may first copy the file into
 * the public DCIM/Camera folder, then inserts a row with the absolute file path and has
 * MediaScannerConnection scan it through MediaScanClient. The directory strings are computed once
 * when the class loads, and errors are printed, not rethrown.
 */
package com.talvetra.vchat.framework.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.talvetra.vchat.framework.AppEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreUtils {

    private static final String dcimDir;
    private static final String cameraDir;
    private static final String relativeCameraPath;

    static {
        // cameraDir is an absolute path used for copying; relativeCameraPath is relative to the
        // storage root, which is the form RELATIVE_PATH takes.
        dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        cameraDir = dcimDir + File.separator + "Camera";
        relativeCameraPath = Environment.DIRECTORY_DCIM + File.separator + "Camera";
    }

    /**
     * Copies into the camera folder where possible and never deletes the source.
     */
    public static void addImageToMediaStore(File imageFile) {
        addImage(imageFile, true, false);
    }

    public static void addImage(File imageFile, boolean copy2Camera, boolean delete) {

        // A null file throws NullPointerException here, outside the try; missing paths and
        // directories return quietly.
        if (!imageFile.exists() || !imageFile.isFile()) {
            return;
        }
        try {
            // On Android 10+ the image is written through the MediaStore into DCIM/Camera
            boolean useRelativePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && copy2Camera;
            // This branch also runs on Android 10+ when copy2Camera is false. A copyFileToFile
            // result of 0 counts as success, and the copy is registered instead of the original;
            // otherwise the original file is registered.
            if (!useRelativePath && FileUtils.isExistingDirectory(cameraDir)) {
                File newImageFile = new File(cameraDir, imageFile.getName());
                if (0 == FileUtils.copyFileToFile(imageFile.getAbsolutePath(), newImageFile.getAbsolutePath())) {
                    imageFile = newImageFile;
                }
            }
            // One timestamp feeds all date columns: DATE_TAKEN in milliseconds, DATE_ADDED and
            // DATE_MODIFIED in seconds, so 5000 ms is stored as 5.
            long divided = System.currentTimeMillis();
            ContentResolver resolver = AppEnvironment.context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
            // The MIME type is always image/jpeg, whatever the file actually contains.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, divided);
            values.put(MediaStore.Images.Media.DATE_ADDED, divided / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, divided / 1000);
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            // With RELATIVE_PATH the provider places the new file itself; DATA instead points the
            // row at a file that already exists.
            if (useRelativePath) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeCameraPath);
            } else {
                values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            }
            values.put(MediaStore.Images.Media.SIZE, imageFile.length());

            // The insert can return null; copyFileToUri then writes nothing and keeps the source.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // The delete flag only takes effect on this branch, through copyFileToUri.
            if (useRelativePath) {
                copyFileToUri(resolver, uri, imageFile, delete);
            } else {
                // start must run before connect(), because onMediaScannerConnected reads the
                // connection and path that start stores.
                MediaScanClient client = new MediaScanClient();
                MediaScannerConnection connection = new MediaScannerConnection(AppEnvironment.context, client);
                client.start(connection, imageFile.getAbsolutePath());
                connection.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the file in 4096-byte chunks into the Uri's output stream. A null Uri or stream
     * means nothing is written and the source is kept. Both streams are closed in the finally
     * block even after a failure.
     */
    private static void copyFileToUri(ContentResolver resolve, Uri uri, File file, boolean delete) {
        BufferedInputStream bis = null;
        OutputStream os = null;
        try {
            // A file removed since the check throws FileNotFoundException, which is printed by the
            // catch below.
            bis = new BufferedInputStream(new FileInputStream(file));
            if (uri != null) {
                os = resolve.openOutputStream(uri);
            }
            if (null != os) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = bis.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                // The source is deleted only after a completed copy, and only when the caller asked
                // for it.
                if (delete && (null != file && file.exists())) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the connection and path from start to the connection callback, scans that path once
     * connected, and disconnects when the scan completes.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection scanConnection = null;
        private String scanPath = null;

        /**
         * Only MediaStoreUtils can construct it, so start is always paired with the connection it
         * creates.
         */
        private MediaScanClient() {

        }

        /**
         * If this is not called first, onMediaScannerConnected finds null fields and scans
         * nothing.
         */
        void start(MediaScannerConnection connection, String path) {
            scanConnection = connection;
            scanPath = path;
        }

        @Override
        public void onMediaScannerConnected() {
            try {
                if (scanConnection != null && scanPath != null) {
                    scanConnection.scanFile(scanPath, "image/jpeg");
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnecting here releases the scanner service once the single requested scan is
            // done.
            if (scanConnection != null) {
                scanConnection.disconnect();
            }
        }
    }
}
