/*
 * Locates emoji resource folders under the app's private files directory. The folder name is taken
 * lazily from EmojiResourceManager and kept in a static field, and getSubDir resolves a folder by
 * that name under the emoji directory, creating it when absent.
 */
package com.talvetra.vchat.bb.common.widget.emoji.util;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.widget.emoji.EmojiResourceManager;
import com.talvetra.vchat.framework.AppEnvironment;

import java.io.File;

public class EmojiCache {

    private static String rootPath;

    public static String getRootPath() {
        // An empty result is not cached, so the manager is asked again on the next call.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = EmojiResourceManager.INSTANCE.getLatestVersion();
        }
        return rootPath;
    }

    public static void setRootPath(String rootPath) {
        EmojiCache.rootPath = rootPath;
    }

    public static void setVersion(int version) {

    }

    public static File getSubDir(String subDir) {
        try {
            File file = new File(getDefaultRootDir(), subDir);
            if (file.exists() && file.isDirectory()) {
                return file;
            }
            // mkdir creates only the last level, so if the emoji directory itself is missing this
            // fails and null is returned, as on any exception.
            if (file.mkdir()) {
                return file;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getDefaultRootDir() {
        return AppEnvironment.context.getFilesDir() + java.io.File.separator + "emoji";
    }
}
