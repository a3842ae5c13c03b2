/*
 * Resolves the app's folders and file paths on disk and asks for the folders to be created.
 * getAppRootDir picks one base folder: a vchat folder on shared external storage, or a vchat
 * folder inside the app-specific files area. Many getters build on that base through the cached
 * rootDirPath, while others sit under the internal files dir or the internal cache dir. Many
 * getters compute their path once into a static field and call FileUtils.makeDirectory on every
 * call. The fields are plain statics with no locking, and getters that take no Context read
 * AppEnvironment.context, which must be set before they run.
 */
package com.talvetra.vchat.chat.common.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.talvetra.vchat.bb.common.service.PermissionService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class StoragePaths {
    /**
     * Same hot-patch hook as in the other utility classes. When PatchProxy.proxy reports
     * isSupported at the top of a method, its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached absolute path of the base folder. It is empty until getAppRootDir first runs, and it
     * is recomputed whenever that folder is found missing.
     */
    private static String appRootDir = "";
    /**
     * Copy of the base path taken on first use by getRootDirPath. Unlike appRootDir it is never
     * recomputed, so every subfolder built from it keeps the base chosen at that moment.
     */
    private static String rootDirPath;
    /**
     * This field and those below are lazy caches, one per getter. A null or empty value means the
     * path has not been computed yet.
     */
    private static String musicDir;
    private static String tempDir;
    private static String quickReplyVoiceDir;
    private static String atmosphereDir;
    private static String preloadCacheDir;
    private static String giftVideoDir;
    private static String privacyAgreementDir;
    private static String userAgreementDir;
    private static String onMicAnimationDir;
    private static String pagFileDir;
    private static String mp4FileDir;
    private static String eventLogDir;
    private static String httpResponseCacheDir;
    private static String oaidCertDir;
    private static String cameraImageDir;
    private static String videoEditDir;

    /**
     * Checked only on API 23 through 29, through the PermissionService in hasStoragePermission.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    // From API 30 on the shared external root is never used
    private static boolean hasStoragePermission(Context context) {
        // Below API 23 these permissions are granted at install time, so true is returned without
        // asking. API 30 and up returns false. In between, the answer comes from the
        // PermissionService, and a missing service or any exception counts as not granted.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19035, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                return false;
            }
            PermissionService permissionService = ServiceManager.permissionService;
            if (permissionService == null) {
                return false;
            }
            return permissionService.hasPermissions(context, storagePermissions);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the base folder for shared app files. It chooses the folder again whenever the
     * cached path is empty or no longer names an existing directory.
     */
    public static File getAppRootDir(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19036, new Class[]{Context.class}, File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        if (TextUtils.isEmpty(appRootDir) || !FileUtils.isExistingDirectory(appRootDir)) {
            boolean isExternalExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            File file = Environment.getExternalStorageDirectory();
            boolean isDirExist = file.exists();
            String path = String.format("%s/%s/", file.getAbsolutePath(), "vchat/");
            // The shared external root is used only when permission is granted, the media is
            // mounted and the root exists; otherwise the base moves under getFilesRootPath.
            // Example: with external root /storage/emulated/0 the format gives
            // /storage/emulated/0/vchat//, which the File constructor below normalises to
            // /storage/emulated/0/vchat.
            if (!hasStoragePermission(context) || !isExternalExist || !isDirExist) {
                path = String.format("%s/%s/", getFilesRootPath(context), "vchat/");
            }
            file = new File(path);
            // A failed mkdirs is only logged, and the path is still cached and returned. Because
            // it is not an existing directory, the next call chooses the base again.
            if (!file.exists() && !file.mkdirs()) {
                VLog.info("FileUtils", "app root dir create fail");
            }
            appRootDir = file.getAbsolutePath();
        }
        return new File(appRootDir);
    }

    /**
     * Prefers the app-specific external files dir and falls back to the internal files dir when
     * the external one is null, as happens when shared storage is unavailable. A null context
     * yields an empty string.
     */
    private static String getFilesRootPath(Context c) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c}, null, changeQuickRedirect, true, 19037, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (c == null) {
            return "";
        }
        Context appContext = c.getApplicationContext();
        File dir = appContext.getExternalFilesDir("");
        if (dir != null) {
            return dir.getAbsolutePath();
        }
        return appContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Caches the base path on first use, through AppEnvironment.context. Later calls return it
     * without checking that the directory still exists.
     */
    private static String getRootDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19038, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(rootDirPath)) {
            rootDirPath = getAppRootDir(AppEnvironment.context).getAbsolutePath();
        }
        return rootDirPath;
    }

    /**
     * The internal files dir, read from the context on each call rather than cached.
     */
    private static String getFilesDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19039, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return AppEnvironment.context.getFilesDir().getAbsolutePath();
    }

    /**
     * The internal cache dir, whose contents the system may delete when storage runs low.
     */
    private static String getCacheDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19040, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return AppEnvironment.context.getCacheDir().getAbsolutePath();
    }

    /**
     * Builds audioPath directly under the base folder. mkdir creates only the last level, which is
     * enough because getAppRootDir has already made the base. On failure the same File is still
     * returned, so callers should check that it exists.
     */
    public static File getAudioRecordDir(Context c, String audioPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c, audioPath}, null, changeQuickRedirect, true, 19041, new Class[]{Context.class, String.class}, File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        File root = getAppRootDir(c);
        File audioRecordDir = new File(root.getAbsolutePath(), audioPath);
        if (audioRecordDir.exists() || audioRecordDir.mkdir()) {
            return audioRecordDir;
        }
        VLog.info("FileUtils", "app audio record dir create fail");
        return audioRecordDir;
    }

    public static String getDownloadDir(Context c) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{c}, null, changeQuickRedirect, true, 19042, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Only builds the path. No directory is created here, and the result is recomputed from
        // getAppRootDir on every call.
        return String.valueOf(getAppRootDir(c).getAbsolutePath()) + File.separator + "Download";
    }

    public static String getCropDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19044, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String file = String.valueOf(getRootDirPath()) + File.separator + "crop";
        // makeDirectory is called each time the path is requested. getAvatarImagePath depends on
        // this to have avatar.jpg's parent folder in place.
        FileUtils.makeDirectory(file);
        return file;
    }

    public static String getSvgaResDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19045, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String file = String.valueOf(getRootDirPath()) + File.separator + "svgares";
        FileUtils.makeDirectory(file);
        return file;
    }

    public static String getAvatarImagePath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19046, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return String.valueOf(getCropDir()) + File.separator + "avatar.jpg";
    }

    public static String getSaveImageDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19048, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String cacheImagePath = String.valueOf(getRootDirPath()) + File.separator + "saveImage";
        // Checks first and creates the folder only when it is missing, which ends in the same
        // state as the unconditional makeDirectory used by the other getters.
        if (!FileUtils.isExistingDirectory(cacheImagePath)) {
            FileUtils.makeDirectory(cacheImagePath);
        }
        return cacheImagePath;
    }

    public static String getShareImageDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19050, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // String.valueOf on a File gives its path. With a base of /storage/emulated/0/vchat this
        // returns /storage/emulated/0/vchat/shareImage. The path is neither cached nor created
        // here.
        return String.valueOf(getAppRootDir(AppEnvironment.context)) + "/shareImage";
    }

    public static String getGreenShareImagePath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19051, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Nothing on this path creates the shareImage folder, so it must exist before
        // greenshare.jpg is written.
        return String.valueOf(getShareImageDir()) + File.separator + "greenshare.jpg";
    }

    public static String getRecordDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19052, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Same pattern as getShareImageDir: built from getAppRootDir on each call, with a literal
        // / separator and no folder creation.
        return String.valueOf(getAppRootDir(AppEnvironment.context)) + "/record";
    }


    public static String getMusicDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19053, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Computed once into musicDir. makeDirectory still runs on every call, so the folder is
        // requested again even if it was removed after the first call. The other getters that
        // cache into a field follow this same pattern.
        if (TextUtils.isEmpty(musicDir)) {
            musicDir = String.valueOf(getRootDirPath()) + File.separator + "music";
        }
        FileUtils.makeDirectory(musicDir);
        return musicDir;
    }


    public static String getQuickReplyVoiceDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19056, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(quickReplyVoiceDir)) {
            quickReplyVoiceDir = String.valueOf(getRootDirPath()) + File.separator + "quickReplyVoice";
        }
        // Sits under the cached base, so it follows that base onto shared storage when permission
        // was available at first use.
        FileUtils.makeDirectory(quickReplyVoiceDir);
        return quickReplyVoiceDir;
    }

    public static String getTempDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19057, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(tempDir)) {
            // The leading dot makes the folder hidden by Unix naming convention, as with
            // .preloadCache below.
            tempDir = String.valueOf(getRootDirPath()) + File.separator + ".tmp";
        }
        FileUtils.makeDirectory(tempDir);
        return tempDir;
    }

    public static String getAtmosphereDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19058, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(atmosphereDir)) {
            atmosphereDir = String.valueOf(getRootDirPath()) + File.separator + "atmosphere";
        }
        FileUtils.makeDirectory(atmosphereDir);
        return atmosphereDir;
    }

    public static String getPreloadCacheDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19059, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(preloadCacheDir)) {
            preloadCacheDir = String.valueOf(getRootDirPath()) + File.separator + ".preloadCache";
        }
        FileUtils.makeDirectory(preloadCacheDir);
        // Like .tmp, this sits under the base from rootDirPath rather than the internal cache dir.
        return preloadCacheDir;
    }


    public static String getGiftVideoDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19060, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(giftVideoDir)) {
            // Unlike the music and temp folders, gift videos live under the internal files dir, so
            // they never move to shared storage.
            giftVideoDir = String.valueOf(getFilesDirPath()) + File.separator + "giftVideo";
        }
        FileUtils.makeDirectory(giftVideoDir);
        return giftVideoDir;
    }

    public static String getUserProfileDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19062, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Not cached: the path is rebuilt from getFilesDir on every call.
        String file = String.valueOf(AppEnvironment.context.getFilesDir()) + File.separator + "userProfile";
        FileUtils.makeDirectory(file);
        return file;
    }


    public static String getRoomGiftTabPath(String tabId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tabId}, null, changeQuickRedirect, true, 19064, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Example: tabId 12 gives <files dir>/roomGiftTab_12.dat. A null tabId is concatenated as
        // the text null.
        String file = String.valueOf(AppEnvironment.context.getFilesDir()) + File.separator + "roomGiftTab_" + tabId + ".dat";
        // This path ends in a .dat file name, so no directory is made for it; its parent is the
        // files dir, which getFilesDir() already creates.
        return file;
    }

    public static String getFontDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19066, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Internal font folder shared by the three font path getters below. Those only append a
        // fixed file name and do not check that the font file exists.
        String file = String.valueOf(AppEnvironment.context.getFilesDir()) + File.separator + "font";
        FileUtils.makeDirectory(file);
        return file;
    }

    public static String getAlibabaFontPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19067, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return String.valueOf(getFontDir()) + File.separator + "AlibabaPuHuiTi-2-115-Black.ttf";
    }

    public static String getSmileySansFontPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19068, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return String.valueOf(getFontDir()) + File.separator + "SmileySans-Oblique.otf";
    }

    public static String getSongtiFontPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19069, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return String.valueOf(getFontDir()) + File.separator + "songti.ttf";
    }


    public static String getMusicEffectDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19070, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Uncached and under the internal files dir, like getFontDir.
        String file = String.valueOf(AppEnvironment.context.getFilesDir()) + File.separator + "musicEffect";
        FileUtils.makeDirectory(file);
        return file;
    }

    public static String getUserAgreementDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19071, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(userAgreementDir)) {
            // User and privacy agreements share an agreements parent under the internal files dir
            // and differ only in the last segment, ua or pa.
            userAgreementDir = String.valueOf(getFilesDirPath()) + File.separator + "agreements" + File.separator + "ua";
        }
        FileUtils.makeDirectory(userAgreementDir);
        return userAgreementDir;
    }

    public static String getPrivacyAgreementDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19072, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(privacyAgreementDir)) {
            privacyAgreementDir = String.valueOf(getFilesDirPath()) + File.separator + "agreements" + File.separator + "pa";
        }
        FileUtils.makeDirectory(privacyAgreementDir);
        return privacyAgreementDir;
    }

    public static String getOnMicAnimationDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19073, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(onMicAnimationDir)) {
            // Computed from the internal files dir, so this folder does not depend on the storage
            // permission.
            onMicAnimationDir = String.valueOf(getFilesDirPath()) + File.separator + "onMicAnimation";
        }
        FileUtils.makeDirectory(onMicAnimationDir);
        return onMicAnimationDir;
    }

    public static File getMicWaveCacheDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19074, new Class[0], File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        // getExternalCacheDir can return null when external storage is unavailable. The
        // two-argument File constructor then treats the parent as absent, and the result is the
        // relative path micwave. The mkdirs result is not checked.
        File cacheDir = new File(AppEnvironment.context.getExternalCacheDir(), "micwave");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }


    public static String getPagFileDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19075, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(pagFileDir)) {
            // pagFile goes under the internal files dir, while mp4File below goes under the base
            // from rootDirPath.
            pagFileDir = String.valueOf(getFilesDirPath()) + File.separator + "pagFile";
        }
        FileUtils.makeDirectory(pagFileDir);
        return pagFileDir;
    }


    public static String getMp4FileDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19076, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(mp4FileDir)) {
            mp4FileDir = String.valueOf(getRootDirPath()) + File.separator + "mp4File";
        }
        FileUtils.makeDirectory(mp4FileDir);
        return mp4FileDir;
    }

    public static String getEventLogDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19077, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(eventLogDir)) {
            // Under the base from rootDirPath, so the location of event logs depends on the base
            // chosen at first use.
            eventLogDir = String.valueOf(getRootDirPath()) + File.separator + "eventLog";
        }
        FileUtils.makeDirectory(eventLogDir);
        return eventLogDir;
    }

    public static String getHttpResponseCachePath(String fileName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 19078, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(httpResponseCacheDir)) {
            httpResponseCacheDir = String.valueOf(getCacheDirPath()) + File.separator + "httpResponseCache";
        }
        FileUtils.makeDirectory(httpResponseCacheDir);
        // Returns a file path, not a folder. The httpResponseCache folder under the internal cache
        // dir is cached and requested, and fileName is appended as given.
        return String.valueOf(httpResponseCacheDir) + File.separator + fileName;
    }

    public static String getOaidCertPath(String fileName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 19079, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(oaidCertDir)) {
            // getOaidCertPath and getOaidCertDir fill the same oaidCertDir field, so whichever
            // runs first fixes the path for both.
            oaidCertDir = String.valueOf(getRootDirPath()) + File.separator + "oaidCert";
        }
        FileUtils.makeDirectory(oaidCertDir);
        return String.valueOf(oaidCertDir) + File.separator + fileName;
    }


    public static String getOaidCertDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19080, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(oaidCertDir)) {
            oaidCertDir = String.valueOf(getRootDirPath()) + File.separator + "oaidCert";
        }
        FileUtils.makeDirectory(oaidCertDir);
        return oaidCertDir;
    }

    public static String getCameraImageDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19081, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(cameraImageDir)) {
            // ImageUtils.createImageFile places its new image files in this folder.
            cameraImageDir = String.valueOf(getRootDirPath()) + File.separator + "CameraImage";
        }
        FileUtils.makeDirectory(cameraImageDir);
        return cameraImageDir;
    }


    public static String getHotfixRobustDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19082, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Goes through getFilesRootPath, so it falls back to the internal files dir when external
        // storage is unavailable.
        String file = String.valueOf(getFilesRootPath(AppEnvironment.context)) + File.separator + "hotfix" + File.separator + "robust";
        // Not cached and rebuilt on each call. Unlike the base folder, it has no vchat segment.
        FileUtils.makeDirectory(file);
        return file;
    }


    public static String getVideoEditDirPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 19083, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(videoEditDir)) {
            // Video edit files go in the internal cache dir, so the system may clear them between
            // uses.
            videoEditDir = String.valueOf(getCacheDirPath()) + File.separator + "VideoEdit";
        }
        FileUtils.makeDirectory(videoEditDir);
        return videoEditDir;
    }
}
