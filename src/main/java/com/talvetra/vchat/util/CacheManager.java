/*
 * Measures and clears the app's disk caches through one lazily created instance. The reported size
 * is Glide's photo cache directory plus computeCacheSize, which adds the internal cache and, when
 * external storage is mounted, the external cache and the app root directory; formatSize turns the
 * byte total into a K, M, G or T string. clearAllCache empties a fixed list of storage directories
 * and returns the recomputed size text. clearVoiceCacheAsync hands work to ThreadDispatcher that
 * empties the record directory at most once per day, tracked by a timestamp in PreferenceCache.
 * Every method except the constructor first lets PatchProxy take over the call.
 */
package com.talvetra.vchat.util;

import android.os.Environment;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.math.BigDecimal;

/**
 * Description  : 缓存管理类
 */
public class CacheManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private static volatile CacheManager instance;

    /**
     * One day in milliseconds, 86,400,000, the minimum gap between two voice cache clears.
     */
    private static final Long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 62606, new Class[0], CacheManager.class)) {
            return (CacheManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 62606, new Class[0], CacheManager.class);
        }
        // 单例
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 递归删除目录下的文件（目录本身保留），仅在外部存储已挂载时执行
     *
     * @param dir 将要清理的文件或目录
     */
    private static void deleteFileRecursively(File dir) {
        if (PatchProxy.isSupport(new Object[]{dir}, null, changeQuickRedirect, true, 62607, new Class[]{File.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{dir}, null, changeQuickRedirect, true, 62607, new Class[]{File.class}, Void.TYPE);
            return;
        }
        if (null != dir) {
            VLog.info("CacheManager", "deleteDir:" + dir.getAbsolutePath());
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && null != dir && dir.exists()) {
            // Directories are walked but never removed, so a subtree keeps all its folders and
            // only loses its files; a file passed directly is deleted on its own.
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                // listFiles returns null when the directory cannot be read, in which case that
                // directory is skipped.
                if (children != null) {
                    for (File child : children) {
                        deleteFileRecursively(child);
                    }
                }
            } else {
                if (!dir.isDirectory() && dir.exists()) {
                    dir.delete();
                }
            }
        }
    }

    /**
     * Unlike deleteFileRecursively, removes the directories too and does not check whether
     * external storage is mounted; failures are ignored at each level.
     */
    public static void deleteDirectory(String sPath) {
        if (PatchProxy.isSupport(new Object[]{sPath}, null, changeQuickRedirect, true, 62608, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{sPath}, null, changeQuickRedirect, true, 62608, new Class[]{String.class}, Void.TYPE);
            return;
        }
        File dirFile = new File(sPath);
        File[] files = dirFile.listFiles();
        if (files != null) {
            for(File f : files){
                deleteDirectory(f.getAbsolutePath());
            }
        }
        // Runs after the children are gone because File.delete only removes an empty directory;
        // for a plain file, listFiles is null and the file is deleted directly.
        dirFile.delete();
    }

    /**
     * 获取当前缓存大小，返回字符串
     */
    public String getTotalCacheSizeText() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 62609, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 62609, new Class[0], String.class);
        }
        // The two long byte counts are summed and widened to double for formatting; an exception
        // from the Glide size lookup propagates to the caller.
        return formatSize(getGlideCacheSize() + getAppCacheSize());
    }

    /**
     * 获取图片缓存大小
     */
    public long getGlideCacheSize() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 62610, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 62610, new Class[0], Long.TYPE)).longValue();
        }
        return getFileSize(Glide.getPhotoCacheDir(DeviceInfo.INSTANCE.getAppContext2()));
    }

    /**
     * 获取文件缓存大小
     */
    public long getAppCacheSize() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 62611, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 62611, new Class[0], Long.TYPE)).longValue();
        }
        return computeCacheSize();
    }

    /**
     * 清除缓存文件
     */

    public String clearAllCache() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 62612, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 62612, new Class[0], String.class);
        }
        // Most targets go through deleteFileRecursively and keep their folders; the gift video and
        // mic wave directories go through deleteDirectory and are removed outright.
        deleteFileRecursively(Glide.getPhotoCacheDir(DeviceInfo.INSTANCE.getAppContext2()));
        deleteFileRecursively(DeviceInfo.INSTANCE.getAppContext2().getCacheDir());
        deleteFileRecursively(new File(StoragePaths.getPreloadCacheDir()));
        deleteFileRecursively(new File(StoragePaths.getTempDir()));
        deleteDirectory(StoragePaths.getGiftVideoDir());
        deleteFileRecursively(new File(StoragePaths.getPagFileDirPath()));
        deleteDirectory(StoragePaths.getMicWaveCacheDir().getAbsolutePath());
        deleteFileRecursively(new File(StoragePaths.getAtmosphereDir()));
        deleteFileRecursively(new File(StoragePaths.getCropDir()));
        deleteFileRecursively(new File(StoragePaths.getMusicDir()));
        deleteFileRecursively(new File(StoragePaths.getQuickReplyVoiceDir()));
        deleteFileRecursively(new File(StoragePaths.getRecordDir()));
        deleteFileRecursively(new File(StoragePaths.getSvgaResDir()));
        deleteFileRecursively(new File(StoragePaths.getTempDir()));
        deleteFileRecursively(new File(StoragePaths.getPreloadCacheDir()));
        deleteFileRecursively(new File(StoragePaths.getGiftVideoDir()));
        // The micwave and pag folders are built as children of the external cache directory.
        deleteFileRecursively(new File(AppEnvironment.context.getExternalCacheDir().getAbsolutePath()+File.separator+"micwave"));
        deleteFileRecursively(new File(AppEnvironment.context.getExternalCacheDir().getAbsolutePath()+File.separator+"pag"));
        return getTotalCacheSizeText();
    }

    public void clearVoiceCacheAsync() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 62613, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 62613, new Class[0], Void.TYPE);
            return;
        }
        try {
            // Only schedules the check; the caller returns at once and the deletion happens on the
            // executor's thread.
            ThreadDispatcher.executor.execute(() -> clearVoiceCacheIfExpired());

        } catch (Exception e) {
            // If scheduling throws, the timestamp is still set to now, so the next attempt within
            // a day skips the clear.
            PreferenceCache.getInstance().put("sp_clear_voice_stamp", System.currentTimeMillis());
        }
    }

    private static void clearVoiceCacheIfExpired() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 62617, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], null, changeQuickRedirect, true, 62617, new Class[0], Void.TYPE);
            return;
        }
        // The default of 0 means a first run with no stored stamp always clears, since the current
        // time is far more than a day past 0.
        long lastTime = (long) PreferenceCache.getInstance().get("sp_clear_voice_stamp", 0L);
        // Example: stamp at T, a call at T plus 23 hours does nothing; at T plus 24 hours it
        // clears the record directory and stores a new stamp.
        if (System.currentTimeMillis() - lastTime  >= ONE_DAY_MILLIS){
            deleteFileRecursively(new File(StoragePaths.getRecordDir()));
            PreferenceCache.getInstance().put("sp_clear_voice_stamp", System.currentTimeMillis());
        }
    }
    /**
     * 计算缓存的大小
     */
    private long computeCacheSize() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 62614, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 62614, new Class[0], Long.TYPE)).longValue();
        }
        try {
            long _getFileSize = getFileSize(DeviceInfo.INSTANCE.getAppContext2().getCacheDir());
            // External locations are counted only while external storage is mounted; any exception
            // escaping here makes the whole result 0 rather than a partial sum.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                _getFileSize += getFileSize(DeviceInfo.INSTANCE.getAppContext2().getExternalCacheDir());
                _getFileSize += getFileSize(StoragePaths.getAppRootDir(DeviceInfo.INSTANCE.getAppContext2()));
            }
            return _getFileSize;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 递归获取文件夹的大小
     */
    private long getFileSize(File dir) throws Exception {
        if (PatchProxy.isSupport(new Object[]{dir}, this, changeQuickRedirect, false, 62615, new Class[]{File.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{dir}, this, changeQuickRedirect, false, 62615, new Class[]{File.class}, Long.TYPE)).longValue();
        }
        long _getSize = 0L;
        try {
            // A missing path or a plain file yields 0, so only directory contents are counted; a
            // null dir throws inside the try and also yields 0.
            if (!dir.exists() || !dir.isDirectory()) {
                return 0;
            }
            File[] flist = dir.listFiles();
            // Subdirectories are summed recursively and files by length; if an exception occurs
            // partway, the sum gathered so far is returned.
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    _getSize += getFileSize(flist[i]);
                } else {
                    _getSize += flist[i].length();
                }
            }
        } catch (Exception e2) {
        }
        return _getSize;
    }

    /**
     * 格式化文件大小
     */
    private String formatSize(double _getSize) {
        if (PatchProxy.isSupport(new Object[]{new Double(_getSize)}, this, changeQuickRedirect, false, 62616, new Class[]{Double.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Double(_getSize)}, this, changeQuickRedirect, false, 62616, new Class[]{Double.TYPE}, String.class);
        }
        String strShowSize;
        // Each step divides by 1024 and moves to the next unit only while the value is at least 1.
        // Example: 1,572,864 bytes gives 1536 K, then 1.5 M, then about 0.0015 G, so the M branch
        // prints 1.50M.
        double tempSize = _getSize / 1024;
        // Anything under 1024 bytes, including nonzero sizes such as 500 bytes, shows as 0K.
        if (tempSize < 1) {
            //如果小于1KB，那就显示 0K
            strShowSize = "0K";
        } else {
            tempSize = tempSize / 1024;
            if (tempSize < 1) {
                //显示KB
                strShowSize = new BigDecimal(Double.toString(_getSize / 1024)).
                        setScale(2, BigDecimal.ROUND_HALF_UP).
                        toPlainString() + "K";
            } else {
                tempSize = tempSize / 1024;
                if (tempSize < 1){
                    //显示M
                    strShowSize = new BigDecimal(Double.toString(_getSize / 1024 / 1024)).
                            setScale(2, BigDecimal.ROUND_HALF_UP).
                            toPlainString() + "M";
                }else{
                    tempSize = tempSize / 1024;
                    if (tempSize < 1){
                        //显示G
                        strShowSize = new BigDecimal(Double.toString(_getSize / 1024 / 1024 / 1024)).
                                setScale(2, BigDecimal.ROUND_HALF_UP).
                                toPlainString() + "G";
                    }else{
                        // At this point tempSize has been divided by 1024 four times, so it
                        // already holds the size in terabytes.
                        strShowSize = new BigDecimal(tempSize).
                                setScale(2, BigDecimal.ROUND_HALF_UP).
                                toPlainString()+"T";
                    }
                }
            }
        }
        return strShowSize;
    }
}
