/*
 * Keeps a bounded cache of music files on disk, with a database table recording each file's song
 * id, file name, like flag and last use time. One shared instance is created lazily with a size
 * cap and a 100-song cap. Creating it starts an asynchronous query that drops rows beyond the
 * count cap, then rows whose files are missing or would exceed the size cap. The count and
 * totalSize fields are then set from what survives. addMusic registers a file already written into
 * the cache folder and then trims the cache. Every eviction path takes rows from the low end of
 * the order by like flag and then last use time.
 */
package com.talvetra.vchat.room.music;

import com.talvetra.vchat.bb.common.dao.DaoAsyncHelper;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.database.DatabaseManager;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.greendao.im.DiskMusicEntityTableDao;
import com.talvetra.vchat.greendao.im.ImDaoSession;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiskMusicCache {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String cacheDir;//缓存文件夹
    private int maxCount;//最大歌曲数
    private long maxSize;//最大容量
    /**
     * Row count kept in memory. It is set after the initial scan and adjusted by addMusic and the
     * trims, never re-read from the table.
     */
    private int count;//当前存在的歌曲数
    /**
     * Sum in bytes of kept file sizes, measured when files are scanned or added; it decides
     * whether size trimming runs.
     */
    private long totalSize = 0;//当前缓存大小

    private static DiskMusicCache instance;

    /**
     * 200 << 20 is 200 × 1,048,576 = 209,715,200 bytes for maxSize, and 100 is maxCount. The first
     * call builds the instance, and the constructor starts the asynchronous scan.
     */
    public static DiskMusicCache getInstance() {
        // When the patch proxy reports the call as supported, its result replaces the method body;
        // every method below opens with the same check.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59243, new Class[0], DiskMusicCache.class);
        if (result.isSupported) {
            return (DiskMusicCache) result.result;
        }
        if (instance == null) {
            instance = new DiskMusicCache(StoragePaths.getMusicDir(), 200 << 20, 100);
        }
        return instance;
    }

    // 200MB cache and 100 music
    private DiskMusicCache(String cacheDir, long maxSize, int maxCount) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        // The limits are set first because the scan's callback compares against maxCount and
        // maxSize.
        initCache();
    }

    private void initCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59244, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DiskMusicEntityTableDao dao = getDao();
        if (dao == null) {
            return;
        }
        // Rows come back with the highest like value first and then the most recent last use time
        // first, so the list's tail holds the rows to evict first.
        DaoAsyncHelper.queryEntities("Thread-DiskMC-init", dao
                .queryBuilder()
                .orderDesc(
                        DiskMusicEntityTableDao.Properties.IsLike,
                        DiskMusicEntityTableDao.Properties.LastUseTime)
                .build(), new DaoAsyncHelper.DaoCallback<CachedMusic>() {
            @Override
            public void onSuccess(CachedMusic entity) {
                if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 59257, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
            }

            @Override
            public void onListSuccess(List<CachedMusic> entityList) {
                if (PatchProxy.proxy(new Object[]{entityList}, this, changeQuickRedirect, false, 59256, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Count eviction runs first so sizes are summed only over rows within maxCount.
                // count is read after both passes because each pass removes rows from entityList.
                // For example, 130 rows leave 100; if 10 of those lack files, count becomes 90.
                evictExcess(entityList);
                rebuildSizeIndex(entityList);
                count = entityList.size();
            }

            public void onError() {

            }
        });
    }

    /**
     * Looks up the first row with this song id. A valid file gets its last use time set to now and
     * written back, which moves it later in eviction order. A missing or empty file has its row
     * deleted and a rescan started, and the method returns null. It also returns null when no row
     * matches or the database session is unavailable.
     */
    public CachedMusic findBySongId(String songId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{songId}, this, changeQuickRedirect, false, 59245, new Class[]{String.class}, CachedMusic.class);
        if (result.isSupported) {
            return (CachedMusic) result.result;
        }
        DiskMusicEntityTableDao dao = getDao();
        if (dao == null) {
            return null;
        }
        List<CachedMusic> entityList = dao.queryBuilder()
                .where(DiskMusicEntityTableDao.Properties.SongId.eq(songId))
                .list();
        if (entityList != null && !entityList.isEmpty()) {
            CachedMusic m = entityList.get(0);
            if (isFileValid(m)) {
                m.setLastUseTime(System.currentTimeMillis());
                dao.update(m);
                return m;
            }
            dao.delete(m);
            // The rescan recomputes count and totalSize from the remaining rows, because the
            // deletion here does not adjust them.
            initCache();
        }
        return null;
    }

    /**
     * The file must already exist at cacheDir/fileName; otherwise nothing is inserted and the
     * counters stay unchanged. If it exists, the row is inserted, count and totalSize grow, and
     * the trims run. The trims can evict the new row itself if it ranks lowest.
     */
    public void addMusic(CachedMusic entity) {
        if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 59246, new Class[]{CachedMusic.class}, Void.TYPE).isSupported) {
            return;
        }
        DiskMusicEntityTableDao dao = getDao();
        if (dao == null) {
            return;
        }
        final String filePath = getFilePath(entity);
        if (FileUtils.isExistingFile(filePath)) {
            ++count;
            totalSize += FileUtils.getFileSize(filePath);
            dao.insert(entity);
        } else {
            return;
        }
        if (count > maxCount) {
            trimToMaxCount();
        }
        trimToMaxCount();
        // Size trimming runs after count trimming, so it sees totalSize already reduced by any
        // count evictions.
        trimToMaxSize();
    }

    /**
     * Deletes exactly the surplus rows and their files, taken from the low end of the
     * like-then-last-use order. For example, count 101 with maxCount 100 gives limit(1), removing
     * one row. count is then set to maxCount, not decremented per row.
     */
    private void trimToMaxCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59247, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (count <= maxCount) {
            return;
        }
        DiskMusicEntityTableDao dao = getDao();
        if (dao == null) {
            return;
        }
        //删除多余音乐
        List<CachedMusic> entityList = dao.queryBuilder()
                .orderAsc(
                        DiskMusicEntityTableDao.Properties.IsLike,
                        DiskMusicEntityTableDao.Properties.LastUseTime)
                .limit(count - maxCount)
                .list();
        if (entityList != null && !entityList.isEmpty()) {
            List<CachedMusic> executeList = new ArrayList<>();
            for (CachedMusic i : entityList) {
                // music file
                String filePath = getFilePath(i);
                // The size is read before deleting the file, since it cannot be measured
                // afterwards.
                totalSize -= FileUtils.getFileSize(filePath);
                FileUtils.deleteFile(filePath);

                executeList.add(i);
            }
            // All removed rows are deleted in one transaction after their files are gone.
            dao.deleteInTx(executeList);
        }
        count = maxCount;
    }

    /**
     * Walks rows from the low end of the like-then-last-use order. It deletes each file and row
     * and lowers totalSize and count until totalSize drops below maxSize. For example, with
     * totalSize 210 MB and first files of 4 MB and 7 MB, the total goes to 206 MB, then 199 MB,
     * and the walk stops.
     */
    private void trimToMaxSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59248, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (totalSize <= maxSize) {
            return;
        }
        DiskMusicEntityTableDao dao = getDao();
        if (dao == null) {
            return;
        }
        List<CachedMusic> entityList = dao.queryBuilder()
                .orderAsc(
                        DiskMusicEntityTableDao.Properties.IsLike,
                        DiskMusicEntityTableDao.Properties.LastUseTime)
                .list();
        if (entityList != null && !entityList.isEmpty()) {
            List<CachedMusic> executeList = new ArrayList<>();
            for (CachedMusic i : entityList) {
                // music file
                String filePath = getFilePath(i);
                totalSize -= FileUtils.getFileSize(filePath);
                FileUtils.deleteFile(filePath);

                executeList.add(i);
                --count;

                // The test is strictly below, so landing exactly on maxSize still deletes the next
                // row.
                if (totalSize < maxSize) {
                    break;
                }
            }
            dao.deleteInTx(executeList);
        }
    }

    /**
     * Removes rows from the end of the list, which initCache ordered for eviction, until at most
     * maxCount remain. The list shrinks in place, each file is deleted, and the rows are deleted
     * together. totalSize is left alone because rebuildSizeIndex resets it next.
     */
    private void evictExcess(List<CachedMusic> entityList) {
        if (PatchProxy.proxy(new Object[]{entityList}, this, changeQuickRedirect, false, 59249, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        DiskMusicEntityTableDao dao = getDao();
        if (dao == null) {
            return;
        }
        if (entityList.size() > maxCount) {
            List<CachedMusic> executeList = new ArrayList<>();
            while (entityList.size() > maxCount) {
                CachedMusic i = entityList.remove(entityList.size() - 1);
                executeList.add(i);
                FileUtils.deleteFile(getFilePath(i));
            }
            if (!executeList.isEmpty()) {
                dao.deleteInTx(executeList);
            }
        }
    }

    /**
     * Recomputes totalSize by walking the list in order and keeping each file while the running
     * sum stays within maxSize. Rows whose file is missing are dropped from the table. Files that
     * would push the sum over maxSize are deleted along with their rows. For example, with a 200
     * MB cap and files of 150, 60 and 40 MB, it keeps 150, drops 60 (210 > 200) and keeps 40, for
     * 190. Dropped rows also leave entityList.
     */
    private void rebuildSizeIndex(List<CachedMusic> entityList) {
        if (PatchProxy.proxy(new Object[]{entityList}, this, changeQuickRedirect, false, 59250, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        DiskMusicEntityTableDao dao = getDao();
        if (dao == null) {
            return;
        }
        totalSize = 0;
        List<CachedMusic> executeList = new ArrayList<>();
        for (CachedMusic i : entityList) {
            String filePath = getFilePath(i);
            if (totalSize > maxSize) {
                executeList.add(i);
                FileUtils.deleteFile(filePath);
                continue;
            }
            if (FileUtils.isExistingFile(filePath)) {
                long fileSizeBytes = FileUtils.getFileSize(filePath);
                if (totalSize + fileSizeBytes > maxSize) {
                    executeList.add(i);
                    FileUtils.deleteFile(filePath);
                    continue;
                }
                totalSize += fileSizeBytes;
                continue;
            }
            executeList.add(i);
        }
        if (!executeList.isEmpty()) {
            dao.deleteInTx(executeList);
            entityList.removeAll(executeList);
        }
    }

    /**
     * Returns null when the app database session is unavailable; every caller here then returns at
     * once.
     */
    private DiskMusicEntityTableDao getDao() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59251, new Class[0], DiskMusicEntityTableDao.class);
        if (result.isSupported) {
            return (DiskMusicEntityTableDao) result.result;
        }
        ImDaoSession daoSession = DatabaseManager.Companion.getInstance().getAppSession();
        if (daoSession != null) {
            return daoSession.getDiskMusicEntityTableDao();
        } else {
            return null;
        }
    }

    /**
     * Builds the path from cacheDir and the stored file name alone, so each row's file sits
     * directly in the cache folder.
     */
    private String getFilePath(CachedMusic i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{i}, this, changeQuickRedirect, false, 59252, new Class[]{CachedMusic.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return cacheDir + File.separator + i.getFileName();
    }

    /**
     * A file is valid only if it exists and is longer than zero bytes, so an empty file counts as
     * missing.
     */
    private boolean isFileValid(CachedMusic i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{i}, this, changeQuickRedirect, false, 59253, new Class[]{CachedMusic.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        String filePath = getFilePath(i);
        File file = new File(filePath);
        return !file.exists() || file.length() <= 0 ? false : true;
    }
}
