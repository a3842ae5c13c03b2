/*
 * Builds File handles for named media inside fixed subfolders of the directory that
 * StoragePaths.getAudioRecordDir returns, creating the subfolder when it is missing. Only the
 * folder is created; the returned File may name a file that does not exist yet.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay.file;

import android.content.Context;

import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;

public class MediaFileUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Resolves name under the "record/" subfolder, and AudioRecordManager.startRecord uses it for
     * each new recording. The mkdirs result is ignored, so a folder that cannot be created still
     * yields a File inside it. A null name makes new File(parent, child) throw
     * NullPointerException.
     */
    public static File getRecordFile(Context context, String name) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 21081, new Class[]{Context.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File path = new File(StoragePaths.getAudioRecordDir(context, "record/").toString());
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, name);
    }

    /**
     * Same body as getRecordFile, but it declares no IOException, so callers need no try block.
     */
    public static File getRecordFileQuietly(Context context, String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 21082, new Class[]{Context.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File path = new File(StoragePaths.getAudioRecordDir(context, "record/").toString());
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, name);
    }

    /**
     * Same steps, using the "compress_video/" subfolder.
     */
    public static File getCompressVideoFile(Context context, String name) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 21083, new Class[]{Context.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File path = new File(StoragePaths.getAudioRecordDir(context, "compress_video/").toString());
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, name);
    }

    /**
     * Same steps, using the "video_cover/" subfolder.
     */
    public static File getVideoCoverFile(Context context, String name) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 21084, new Class[]{Context.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File path = new File(StoragePaths.getAudioRecordDir(context, "video_cover/").toString());
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, name);
    }
}
