/*
 * Persists feed entries in two local tables: full feed rows keyed by feed id, and id rows whose
 * four-character flag string marks which of four lists a feed is in. Each list has a pending slot,
 * a busy flag and a flush task posted to the DeviceInfo handler; only the newest pending list is
 * saved on the thread pool, and a finishing save drains any list queued meanwhile. Saves for lists
 * one to three clear their own flag everywhere, purge rows left with no flag, then mark up to 30
 * incoming feeds. Read methods rebuild feed entries by flag position, and a small avatar id list
 * is mirrored to preferences.
 */
package com.talvetra.vchat.feed.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.constants.FeedShowPageType;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatKitService;
import com.talvetra.vchat.feed.entity.FeedInfoDbEntity;
import com.talvetra.vchat.feed.entity.FeedInfoIdsDbEntity;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoIdsDbEntityDao;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedDbHelper {
    /**
     * Patch hook: each method first asks PatchProxy, and when the result is supported the patched
     * code has handled the call, returning its result where there is one, and the body below is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public long lastUpdateTime;
    public FeedShowPageType pageTypeOverride;
    public FeedShowPageType pageType = FeedShowPageType.TYPE_FOR_INVALID;
    /**
     * Feed ids held in memory and mirrored as one comma-joined string under the preference key;
     * addAvatar stops adding once three ids are held.
     */
    private List<String> avatarCache = new ArrayList<>();

    // backup1 holds four 0/1 flags, one per feed list; ids whose flags are all "0" get removed.
    private final AtomicBoolean recentSaving = new AtomicBoolean(false);
    /**
     * Each AtomicBoolean is both the busy flag of one list's save (set when the worker starts,
     * cleared when a save ends with nothing pending) and the monitor that guards that list's
     * pending field.
     */
    private final AtomicBoolean secondSaving = new AtomicBoolean(false);
    private final AtomicBoolean thirdSaving = new AtomicBoolean(false);
    private final AtomicBoolean fourthSaving = new AtomicBoolean(false);

    /**
     * Newest list waiting to be saved for each list, or null when none; a new list replaces one
     * not yet taken, so a list overwritten before its flush is never saved. Read and written only
     * while holding the matching AtomicBoolean's monitor.
     */
    private List<FeedInfo> pendingRecentFeeds;
    private List<FeedInfo> pendingSecondFeeds;
    private List<FeedInfo> pendingThirdFeeds;
    private List<FeedInfo> pendingFourthFeeds;
    /**
     * Static, so the TYPE column check is started once per process rather than once per instance.
     */
    private static boolean ensuredTypeColumn = false;

    /**
     * Handler tasks that start a save only when the list is idle; the third and fourth are posted
     * by their setPending methods, which remove any queued copy first, so each stays queued at
     * most once.
     */
    private Runnable recentFlushTask = () -> FeedDbHelper.this.flushRecentIfIdle();
    private Runnable secondFlushTask = () -> FeedDbHelper.this.flushSecondIfIdle();
    private Runnable thirdFlushTask = () -> FeedDbHelper.this.flushThirdIfIdle();
    private Runnable fourthFlushTask = () -> FeedDbHelper.this.flushFourthIfIdle();

    /**
     * Returns the live list, not a copy; changes made through it reach the preference only when
     * addAvatar next rewrites the stored string.
     */
    public List<String> getAvatarCache() {
        return avatarCache;
    }

    /**
     * Clears both the memory list and the stored preference, so the next construction loads
     * nothing.
     */
    public void clearAvatarCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23653, new Class[0], void.class).isSupported) {
            return;
        }
        avatarCache.clear();
        PreferenceCache.getInstance().remove("sp_key_4_feed_avatar_cache");
    }

    public void addAvatar(String feedid) {
        if (PatchProxy.proxy(new Object[]{feedid}, this, changeQuickRedirect, false, 23654, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        VLog.d("redGFL", "as: " + feedid);
        // The cap is checked before the null and duplicate checks: once three ids are held, every
        // further id, even one already held, is dropped and nothing is written.
        if (avatarCache.size() >= 3) {
            return;
        }
        // Null and already held ids are skipped, so the stored string only changes when the list
        // grows.
        if (feedid != null && !avatarCache.contains(feedid)) {
            avatarCache.add(feedid);
            VLog.d("redGFL", "avatars: " + avatarCache.toString());
            // The whole list is rewritten on each addition: with fewer than 100 entries all are
            // joined, otherwise only the last 100, each followed by a comma.
            int maxShowCount = 100;
            StringBuilder sb = new StringBuilder();
            if (avatarCache.size() >= maxShowCount) {
                for (int i = avatarCache.size() - maxShowCount; i < avatarCache.size(); i++) {
                    sb.append(avatarCache.get(i));
                    sb.append(",");
                }
            } else {
                for (int i = 0; i < avatarCache.size(); i++) {
                    sb.append(avatarCache.get(i));
                    sb.append(",");
                }
            }
            // Removes the final comma, so ids a and b are stored as "a,b" rather than "a,b,".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            PreferenceCache.getInstance().put("sp_key_4_feed_avatar_cache", sb.toString());
        }
    }

    /**
     * Adds an INTEGER TYPE column to FEED_INFO_DB_ENTITY when the table lacks one; runs on a pool
     * thread started by the constructor and returns quietly when the service or database is not
     * available.
     */
    private static void ensureTypeColumn() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23696, new Class[0], void.class).isSupported) {
            return;
        }
        ThreadPool.INSTANCE.setThreadName("Thread-FeedDH-init");
        Cursor cursor = null;
        try {
            VchatKitService service = ServiceManager.vchatKitService;
            if (service == null) {
                return;
            }
            SQLiteDatabase database = service.getDatabase();
            if (database == null) {
                return;
            }
            // LIMIT 0 returns no rows but still exposes the column names, so the column can be
            // looked up without reading data.
            cursor = database.rawQuery("select * from FEED_INFO_DB_ENTITY limit 0;", null);
            if (cursor == null) {
                return;
            }
            // getColumnIndex returns -1 for a missing column, which is the only case that reaches
            // the ALTER statement.
            int typeIndex = cursor.getColumnIndex("TYPE");
            // Closed and nulled at once so the finally block does not close the same cursor a
            // second time.
            cursor.close();
            cursor = null;
            if (typeIndex >= 0) {
                return;
            }
            database.execSQL("alter table FEED_INFO_DB_ENTITY add TYPE INTEGER;");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends the comma-split preference value to the list; it is called only from the
     * constructor, so the list starts empty. A stored value that is not a String, or any other
     * failure, removes the key so the next load finds nothing.
     */
    private void loadAvatarCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23655, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            String cache = (String) PreferenceCache.getInstance().get("sp_key_4_feed_avatar_cache", null);
            if (!TextUtils.isEmpty(cache)) {
                // For example "a,b,c" becomes three entries; split drops trailing empty strings,
                // so "a,b," gives two.
                String[] caches = cache.split(",");
                avatarCache.addAll(Arrays.asList(caches));
            }
        } catch (Exception e) {
            PreferenceCache.getInstance().remove("sp_key_4_feed_avatar_cache");
        }
    }

    /**
     * Private so the only instance is the one built by InstanceHolder.
     */
    private FeedDbHelper() {
        loadAvatarCache();
        if (!ensuredTypeColumn) {
            ensuredTypeColumn = true;
            // The column check runs off the calling thread, so construction returns before the
            // table may have been altered.
            ThreadPool.INSTANCE.runAsync(
                    () -> ensureTypeColumn()
            );
        }
    }

    /**
     * InstanceHolder is loaded, and the instance built, on the first call that is not patched;
     * class initialisation makes that happen exactly once.
     */
    public static FeedDbHelper getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23656, new Class[0],
                FeedDbHelper.class);
        if (result.isSupported) {
            return (FeedDbHelper) result.result;
        }
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final FeedDbHelper INSTANCE = new FeedDbHelper();
    }

    /**
     * Returns null whenever the feed application service is not set; callers here check for null
     * and skip the read or write.
     */
    public VchatFeedInfoDbEntityDao getFeedInfoDao() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23658, new Class[0],
                VchatFeedInfoDbEntityDao.class);
        if (result.isSupported) {
            return (VchatFeedInfoDbEntityDao) result.result;
        }
        if (com.talvetra.vchat.feed.ServiceManager.feedApplicationService == null) {
            return null;
        }
        return com.talvetra.vchat.feed.ServiceManager.feedApplicationService.getFeedInfoDao();
    }

    /**
     * Same as getFeedInfoDao but for the id rows table, with the same null result when the service
     * is missing.
     */
    public VchatFeedInfoIdsDbEntityDao getFeedInfoIdsDao() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23659, new Class[0],
                VchatFeedInfoIdsDbEntityDao.class);
        if (result.isSupported) {
            return (VchatFeedInfoIdsDbEntityDao) result.result;
        }
        if (com.talvetra.vchat.feed.ServiceManager.feedApplicationService == null) {
            return null;
        }
        return com.talvetra.vchat.feed.ServiceManager.feedApplicationService.getInfoIdsDao();
    }

    /**
     * Returns every id row with this feed id, possibly several, or an empty list when none; null
     * means the DAO was missing or the query threw, and the save methods treat null like empty and
     * insert a new row.
     */
    private List<FeedInfoIdsDbEntity> queryIdsByFeedId(String feedid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feedid}, this, changeQuickRedirect, false, 23660,
                new Class[]{String.class}, List.class);
        if (result.isSupported) {
            return (List<FeedInfoIdsDbEntity>) result.result;
        }
        try {
            VchatFeedInfoIdsDbEntityDao dao = getFeedInfoIdsDao();
            if (dao == null) {
                return null;
            }
            return dao.queryBuilder().where(VchatFeedInfoIdsDbEntityDao.Properties.Feedid.eq(feedid)).build().list();
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return null;
    }

    /**
     * Replaces the stored feed row: any row with the same feed id is deleted before the converted
     * entry is inserted. Entries without a resource or feed id are ignored. The lock is on the
     * helper, as for the query and delete it calls, and is reentrant, so those nested calls do not
     * block.
     */
    private synchronized void saveFeedInfo(FeedInfo feedInfo) {
        if (PatchProxy.proxy(new Object[]{feedInfo}, this, changeQuickRedirect, false, 23661, new Class[]{FeedInfo.class},
                void.class).isSupported) {
            return;
        }
        if (feedInfo == null) {
            return;
        }
        try {
            if (feedInfo.resource == null || TextUtils.isEmpty(feedInfo.resource.feedid)) {
                return;
            }
            FeedInfoDbEntity entity = queryFeedInfo(feedInfo.resource.feedid);
            if (entity != null) {
                deleteFeedInfo(entity.feedid);
            }
            VchatFeedInfoDbEntityDao dao = getFeedInfoDao();
            if (dao != null)
                dao.insert(FeedInfoDbEntity.convertFeedInfo2DbEntity(feedInfo));
        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    /**
     * Deletes the single feed row with this id; an exception from unique(), for example when
     * several rows match, is logged and leaves the rows in place.
     */
    private synchronized void deleteFeedInfo(String feedid) {
        if (PatchProxy.proxy(new Object[]{feedid}, this, changeQuickRedirect, false, 23662, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        try {
            if (TextUtils.isEmpty(feedid)) {
                return;
            }
            VchatFeedInfoDbEntityDao dao = getFeedInfoDao();
            if (dao == null) {
                return;
            }
            FeedInfoDbEntity entity = dao.queryBuilder().where(VchatFeedInfoDbEntityDao.Properties.Feedid.eq(feedid)).build().unique();
            if (entity != null)
                dao.delete(entity);
        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    /**
     * Only posts the delete to the thread pool and returns; the helper lock is held just while
     * posting, and the delete itself runs without it in deleteFeedInfoSync.
     */
    public synchronized void deleteFeedInfoAsync(String feedid) {
        if (PatchProxy.proxy(new Object[]{feedid}, this, changeQuickRedirect, false, 23663, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        ThreadPool.INSTANCE.runAsync(() -> deleteFeedInfoSync(feedid));
    }

    /**
     * Same lookup and delete as deleteFeedInfo, but without the helper lock and after naming the
     * pool thread.
     */
    private void deleteFeedInfoSync(String feedid) {
        if (PatchProxy.proxy(new Object[]{feedid}, this, changeQuickRedirect, false, 23695, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        try {
            ThreadPool.INSTANCE.setThreadName("Thread-FeedDH-asyncDFIBFI");
            if (TextUtils.isEmpty(feedid)) {
                return;
            }
            VchatFeedInfoDbEntityDao dao = getFeedInfoDao();
            if (dao == null) {
                return;
            }
            FeedInfoDbEntity entity = dao.queryBuilder().where(VchatFeedInfoDbEntityDao.Properties.Feedid.eq(feedid)).build().unique();
            if (entity != null)
                dao.delete(entity);
        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    /**
     * Returns the one feed row for the id, or null when the id is empty, the DAO is missing, no
     * row matches or the query throws.
     */
    private synchronized FeedInfoDbEntity queryFeedInfo(String feedid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feedid}, this, changeQuickRedirect, false, 23664,
                new Class[]{String.class}, FeedInfoDbEntity.class);
        if (result.isSupported) {
            return (FeedInfoDbEntity) result.result;
        }
        try {
            VchatFeedInfoDbEntityDao dao = getFeedInfoDao();
            if (TextUtils.isEmpty(feedid) || dao == null) return null;
            return dao.queryBuilder().where(VchatFeedInfoDbEntityDao.Properties.Feedid.eq(feedid)).build().unique();
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return null;
    }

    /**
     * Runs on the handler; while a save is in progress it does nothing, because that save drains
     * the pending list when it finishes.
     */
    private void flushRecentIfIdle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23694, new Class[0], void.class).isSupported) {
            return;
        }
        if (!recentSaving.get()) {
            drainRecentFeeds();
        }
    }

    /**
     * Under the list's monitor, hands the pending list to a pool save and empties the slot,
     * returning true if there was one. Each save calls this at its end to chain the next save
     * while the busy flag stays set.
     */
    private boolean drainRecentFeeds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23667, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        synchronized (recentSaving) {
            if (pendingRecentFeeds == null) {
                return false;
            }
            postSaveRecentFeeds(pendingRecentFeeds);
            pendingRecentFeeds = null;
            return true;
        }
    }

    /**
     * The list is captured in the task, so later changes to the pending field do not affect this
     * save.
     */
    private void postSaveRecentFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23668, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        ThreadPool.INSTANCE.runAsync(() -> saveRecentFeeds(feeds));
    }

    /**
     * Rebuilds flag position 0: clear it on every row, purge rows left with no flag, then set it
     * for the incoming feeds. Example: a row "1010" becomes "0010" and stays, while "1000" becomes
     * "0000" and is deleted with its feed row; if that feed is in the new list it returns as a new
     * "1000" row.
     */
    private void saveRecentFeeds(List feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23693, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        // Set on the worker itself, so the flag is true from here until a final drain finds
        // nothing pending.
        recentSaving.set(true);
        ThreadPool.INSTANCE.setThreadName("Thread-FeedDH-saveFFRD");
        try {
            VchatFeedInfoIdsDbEntityDao dao = getFeedInfoIdsDao();
            List<FeedInfoIdsDbEntity> all = dao != null
                    ? dao.queryBuilder().build().list()
                    : new ArrayList<>();
            for (FeedInfoIdsDbEntity ed : all) {
                // Rows whose flag string is empty or not exactly four characters are left
                // unchanged and can never match the "0000" purge.
                if (ed == null || TextUtils.isEmpty(ed.backup1) || ed.backup1.length() != 4) {
                    continue;
                }
                // Rebuilds the string with position 0 forced to '0', for example "1101" becomes
                // "0101".
                char[] chars = ed.backup1.toCharArray();
                String temp = "";
                for (int i = 0; i < chars.length; i++) {
                    if (i == 0) {
                        temp += "0";
                    } else {
                        temp += chars[i];
                    }
                }
                ed.backup1 = temp;
            }
            if (dao != null) {
                // Writes every loaded row back in one transaction, changed or not, before the
                // purge query reads the new values.
                dao.updateInTx(all);
            }
            // A row still flagged for any other list survives; only rows with all four flags
            // cleared are selected.
            List<FeedInfoIdsDbEntity> recentFeeds = dao != null
                    ? dao.queryBuilder().where(VchatFeedInfoIdsDbEntityDao.Properties.Backup1.eq("0000")).build().list()
                    : null;
            if (recentFeeds != null && !recentFeeds.isEmpty()) {
                // The id rows are deleted in one transaction; the matching feed rows are then
                // removed one at a time by feed id.
                dao.deleteInTx(recentFeeds);
                for (FeedInfoIdsDbEntity entity : recentFeeds) {
                    if (entity == null || TextUtils.isEmpty(entity.feedid)) {
                        continue;
                    }
                    FeedInfoDbEntity feedInfoDbEntity = queryFeedInfo(entity.feedid);
                    if (feedInfoDbEntity != null) {
                        VchatFeedInfoDbEntityDao feedInfoDao = getFeedInfoDao();
                        if (feedInfoDao != null) {
                            feedInfoDao.delete(feedInfoDbEntity);
                        }
                    }
                }
            }

            // An empty list still clears the recent flag on every row and removes orphaned feeds.
            // It just adds nothing: realSize is 0 and the drain below still runs.
            // At most the first 30 entries are looked at; later ones are ignored, not saved later.
            int realSize = Math.min(feeds.size(), 30);
            for (int i = 0; i < realSize; i++) {
                FeedInfo feedInfo = (FeedInfo) feeds.get(i);
                // Only theme 10 entries with a resource are stored; skipped entries still count
                // toward the 30.
                if (feedInfo == null || feedInfo.theme != 10 || feedInfo.resource == null) {
                    continue;
                }
                FeedInfoResourceBean infoBean = feedInfo.resource;
                String feedid = infoBean.feedid;
                if (!TextUtils.isEmpty(feedid)) {
                    // Every id row with this feed id gets position 0 set to '1'; when none is
                    // found a new "1000" row is inserted with the current account id, or "" when
                    // no account service is set.
                    List<FeedInfoIdsDbEntity> recordList = queryIdsByFeedId(feedid);
                    if (recordList != null && !recordList.isEmpty()) {
                        for (FeedInfoIdsDbEntity feedDbEntity : recordList) {
                            if (feedDbEntity == null) {
                                continue;
                            }
                            String backup1 = feedDbEntity.backup1;
                            // A row with a malformed flag string is still written back unchanged,
                            // because the update is outside this check.
                            if (!TextUtils.isEmpty(backup1) && backup1.length() == 4) {
                                char[] chars = backup1.toCharArray();
                                String temp = "";
                                for (int j = 0; j < chars.length; j++) {
                                    if (j == 0) {
                                        temp += "1";
                                    } else {
                                        temp += chars[j];
                                    }
                                }
                                feedDbEntity.backup1 = temp;
                            }
                            if (dao != null) {
                                dao.update(feedDbEntity);
                            }
                        }
                    } else {
                        FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                        feedDbEntity.feedid = infoBean.feedid;
                        feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                ? ServiceManager.accountRouterService.getUserId()
                                : "";
                        feedDbEntity.backup1 = "1000";
                        feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                        if (dao != null) {
                            dao.insert(feedDbEntity);
                        }
                    }
                } else {
                    // An entry with an empty feed id still gets an id row, but saveFeedInfo then
                    // ignores the entry, so no feed row is written for it.
                    FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                    feedDbEntity.feedid = infoBean.feedid;
                    feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                            ? ServiceManager.accountRouterService.getUserId()
                            : "";
                    feedDbEntity.backup1 = "1000";
                    feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                    if (dao != null) {
                        dao.insert(feedDbEntity);
                    }
                }
                // Writes the full entry after its id row, replacing any stored copy with the same
                // feed id.
                saveFeedInfo(feedInfo);
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        // If a newer list was queued during this save it goes to a new pool task and the flag
        // stays set; otherwise the flag is cleared so the next flush can start a save.
        if (!drainRecentFeeds()) {
            recentSaving.set(false);
        }
    }

    /**
     * Handler-side check for the second list, the same as flushRecentIfIdle.
     */
    private void flushSecondIfIdle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23692, new Class[0], void.class).isSupported) {
            return;
        }
        if (!secondSaving.get()) {
            drainSecondFeeds();
        }
    }

    /**
     * Takes the pending second list under its monitor, with the same true/false result as
     * drainRecentFeeds.
     */
    private boolean drainSecondFeeds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23671, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        synchronized (secondSaving) {
            if (pendingSecondFeeds == null) {
                return false;
            }
            postSaveSecondFeeds(pendingSecondFeeds);
            pendingSecondFeeds = null;
            return true;
        }
    }

    private void postSaveSecondFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23672, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        ThreadPool.INSTANCE.runAsync(() -> saveSecondFeeds(feeds));
    }

    /**
     * Same steps as saveRecentFeeds on flag position 1: clear it on every row, purge rows with no
     * flag and their feed rows, then set it or insert "0100" for up to 30 theme 10 entries.
     */
    private void saveSecondFeeds(List feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23691, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        secondSaving.set(true);
        try {
            ThreadPool.INSTANCE.setThreadName("Thread-FeedDH-saveFFR2Db");
            VchatFeedInfoIdsDbEntityDao dao = getFeedInfoIdsDao();
            List<FeedInfoIdsDbEntity> all = dao != null
                    ? dao.queryBuilder().build().list()
                    : new ArrayList<>();
            for (FeedInfoIdsDbEntity ed : all) {
                if (ed == null || TextUtils.isEmpty(ed.backup1) || ed.backup1.length() != 4) {
                    continue;
                }
                char[] chars = ed.backup1.toCharArray();
                String temp = "";
                // Position 1 forced to '0', for example "0110" becomes "0010".
                for (int i = 0; i < chars.length; i++) {
                    if (i == 1) {
                        temp += "0";
                    } else {
                        temp += chars[i];
                    }
                }
                ed.backup1 = temp;
            }
            if (dao != null) {
                dao.updateInTx(all);
            }
            // Because position 1 has just been cleared on every row, a feed flagged only for this
            // list is purged here even when it is in the incoming list; it is then inserted again
            // as "0100" below.
            List<FeedInfoIdsDbEntity> recentFeeds = dao != null
                    ? dao.queryBuilder().where(VchatFeedInfoIdsDbEntityDao.Properties.Backup1.eq("0000")).build().list()
                    : null;
            if (recentFeeds != null && !recentFeeds.isEmpty()) {
                dao.deleteInTx(recentFeeds);
                for (FeedInfoIdsDbEntity entity : recentFeeds) {
                    if (entity == null || TextUtils.isEmpty(entity.feedid)) {
                        continue;
                    }
                    FeedInfoDbEntity feedInfoDbEntity = queryFeedInfo(entity.feedid);
                    VchatFeedInfoDbEntityDao feedInfoDao = getFeedInfoDao();
                    if (feedInfoDbEntity != null && feedInfoDao != null) {
                        feedInfoDao.delete(feedInfoDbEntity);
                    }
                }
            }

            // Same cap of 30 entries as the first list.
            int realSize = Math.min(feeds.size(), 30);
            for (int i = 0; i < realSize; i++) {
                FeedInfo feedInfo = (FeedInfo) feeds.get(i);
                if (feedInfo == null || feedInfo.theme != 10 || feedInfo.resource == null) {
                    continue;
                }
                FeedInfoResourceBean infoBean = feedInfo.resource;
                String feedid = infoBean.feedid;
                if (!TextUtils.isEmpty(feedid)) {
                    List<FeedInfoIdsDbEntity> recordList = queryIdsByFeedId(feedid);
                    if (recordList != null && !recordList.isEmpty()) {
                        for (FeedInfoIdsDbEntity feedDbEntity : recordList) {
                            if (feedDbEntity == null) {
                                continue;
                            }
                            String backup1 = feedDbEntity.backup1;
                            if (!TextUtils.isEmpty(backup1) && backup1.length() == 4) {
                                char[] chars = backup1.toCharArray();
                                String temp = "";
                                for (int j = 0; j < chars.length; j++) {
                                    if (j == 1) {
                                        temp += "1";
                                    } else {
                                        temp += chars[j];
                                    }
                                }
                                feedDbEntity.backup1 = temp;
                            }
                            if (dao != null) {
                                dao.update(feedDbEntity);
                            }
                        }
                    } else {
                        FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                        feedDbEntity.feedid = infoBean.feedid;
                        feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                ? ServiceManager.accountRouterService.getUserId()
                                : "";
                        // New rows carry only the second flag.
                        feedDbEntity.backup1 = "0100";
                        feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                        if (dao != null) {
                            dao.insert(feedDbEntity);
                        }
                    }
                } else {
                    FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                    feedDbEntity.feedid = infoBean.feedid;
                    feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                            ? ServiceManager.accountRouterService.getUserId()
                            : "";
                    feedDbEntity.backup1 = "0100";
                    feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                    if (dao != null) {
                        dao.insert(feedDbEntity);
                    }
                }
                saveFeedInfo(feedInfo);
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        // Chains a list queued during this save, or clears the busy flag when there is none.
        if (!drainSecondFeeds()) {
            secondSaving.set(false);
        }
    }

    /**
     * Null or empty lists are ignored, so they never replace a pending list or trigger a save.
     */
    public void enqueueThirdFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23673, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        if (feeds == null || feeds.isEmpty()) {
            return;
        }
        setPendingThirdFeeds(feeds);
    }

    private void flushThirdIfIdle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23690, new Class[0], void.class).isSupported) {
            return;
        }
        // When a save is running its final drain picks up the pending list instead.
        if (!thirdSaving.get()) {
            drainThirdFeeds();
        }
    }

    /**
     * Stores the list as the newest pending one and reposts the flush task; removing the queued
     * task first means several calls before the handler runs lead to one flush of the last list.
     * Example: lists A, B and C queued in a row give one save of C.
     */
    private void setPendingThirdFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23674, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        synchronized (thirdSaving) {
            pendingThirdFeeds = feeds;
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(thirdFlushTask);
            DeviceInfo.INSTANCE.getHandler().post(thirdFlushTask);
        }
    }

    /**
     * Under the monitor, posts the pending third list and empties the slot; returns false when
     * nothing was pending.
     */
    private boolean drainThirdFeeds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23675, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        synchronized (thirdSaving) {
            if (pendingThirdFeeds == null) {
                return false;
            }
            postSaveThirdFeeds(pendingThirdFeeds);
            pendingThirdFeeds = null;
            return true;
        }
    }

    /**
     * Public, so a caller can start a save directly, outside the pending slot and without the
     * busy-flag check.
     */
    public void postSaveThirdFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23676, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        ThreadPool.INSTANCE.runAsync(() -> saveThirdFeeds(feeds));
    }

    /**
     * Flag position 2 version of the save: clear it everywhere, purge rows with no flag together
     * with their feed rows, then set position 2 or insert "0010" for up to 30 theme 10 entries.
     * queryFlaggedFeeds reads this position.
     */
    private void saveThirdFeeds(List feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23689, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        thirdSaving.set(true);
        try {
            ThreadPool.INSTANCE.setThreadName("Thread-FeedDH-saveFFS2Db");
            VchatFeedInfoIdsDbEntityDao dao = getFeedInfoIdsDao();
            List<FeedInfoIdsDbEntity> all = dao != null
                    ? dao.queryBuilder().build().list()
                    : new ArrayList<>();
            // The emptiness check only skips the loop; updateInTx below still runs, with an empty
            // list.
            if (!all.isEmpty()) {
                for (FeedInfoIdsDbEntity ed : all) {
                    if (ed == null || TextUtils.isEmpty(ed.backup1) || ed.backup1.length() != 4) {
                        continue;
                    }
                    char[] chars = ed.backup1.toCharArray();
                    String temp = "";
                    for (int i = 0; i < chars.length; i++) {
                        if (i == 2) {
                            temp += "0";
                        } else {
                            temp += chars[i];
                        }
                    }
                    ed.backup1 = temp;
                }
            }
            if (dao != null) {
                dao.updateInTx(all);
            }
            List<FeedInfoIdsDbEntity> recentFeeds = dao != null
                    ? dao.queryBuilder().where(VchatFeedInfoIdsDbEntityDao.Properties.Backup1.eq("0000")).build().list()
                    : null;
            if (recentFeeds != null && !recentFeeds.isEmpty()) {
                dao.deleteInTx(recentFeeds);
                for (FeedInfoIdsDbEntity entity : recentFeeds) {
                    if (entity == null || TextUtils.isEmpty(entity.feedid)) {
                        continue;
                    }
                    FeedInfoDbEntity feedInfoDbEntity = queryFeedInfo(entity.feedid);
                    if (feedInfoDbEntity != null) {
                        VchatFeedInfoDbEntityDao feedInfoDao = getFeedInfoDao();
                        if (feedInfoDao != null) {
                            feedInfoDao.delete(feedInfoDbEntity);
                        }
                    }
                }
            }

            // Entries past index 29 are never stored for this list.
            int realSize = Math.min(feeds.size(), 30);
            for (int i = 0; i < realSize; i++) {
                FeedInfo feedInfo = (FeedInfo) feeds.get(i);
                if (feedInfo == null || feedInfo.theme != 10 || feedInfo.resource == null) {
                    continue;
                }
                FeedInfoResourceBean infoBean = feedInfo.resource;
                String feedid = infoBean.feedid;
                if (!TextUtils.isEmpty(feedid)) {
                    List<FeedInfoIdsDbEntity> recordList = queryIdsByFeedId(feedid);
                    if (recordList != null && !recordList.isEmpty()) {
                        for (FeedInfoIdsDbEntity feedDbEntity : recordList) {
                            if (feedDbEntity == null) {
                                continue;
                            }
                            String backup1 = feedDbEntity.backup1;
                            if (!TextUtils.isEmpty(backup1) && backup1.length() == 4) {
                                char[] chars = backup1.toCharArray();
                                String temp = "";
                                for (int j = 0; j < chars.length; j++) {
                                    if (j == 2) {
                                        temp += "1";
                                    } else {
                                        temp += chars[j];
                                    }
                                }
                                feedDbEntity.backup1 = temp;
                            }
                            if (dao != null) {
                                dao.update(feedDbEntity);
                            }
                        }
                    } else {
                        FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                        feedDbEntity.feedid = infoBean.feedid;
                        feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                ? ServiceManager.accountRouterService.getUserId()
                                : "";
                        // New rows flag only this list; a feed already in another list keeps that
                        // flag and gains this one through the update path.
                        feedDbEntity.backup1 = "0010";
                        feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                        if (dao != null) {
                            dao.insert(feedDbEntity);
                        }
                    }
                } else {
                    FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                    feedDbEntity.feedid = infoBean.feedid;
                    feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                            ? ServiceManager.accountRouterService.getUserId()
                            : "";
                    feedDbEntity.backup1 = "0010";
                    feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                    if (dao != null) {
                        dao.insert(feedDbEntity);
                    }
                }
                // The feed row is written for each stored entry, after its id row.
                saveFeedInfo(feedInfo);
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        // Chains a list queued during this save, or clears the busy flag when none is pending.
        if (!drainThirdFeeds()) {
            thirdSaving.set(false);
        }
    }

    /**
     * Null or empty lists are dropped; anything else becomes the pending fourth list.
     */
    public void enqueueFourthFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23677, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        if (feeds == null || feeds.isEmpty()) {
            return;
        }
        setPendingFourthFeeds(feeds);
    }

    private void flushFourthIfIdle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23688, new Class[0], void.class).isSupported) {
            return;
        }
        // While a save runs, its final drain picks up the pending list instead.
        if (!fourthSaving.get()) {
            drainFourthFeeds();
        }
    }

    /**
     * Same coalescing as the third list: the newest list replaces any unsaved one and at most one
     * flush task stays queued.
     */
    private void setPendingFourthFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23678, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        synchronized (fourthSaving) {
            this.pendingFourthFeeds = feeds;
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(fourthFlushTask);
            DeviceInfo.INSTANCE.getHandler().post(fourthFlushTask);
        }
    }

    private boolean drainFourthFeeds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23679, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Under the monitor, posts the pending fourth list and empties the slot; returns false
        // when nothing was pending.
        synchronized (fourthSaving) {
            if (pendingFourthFeeds == null) {
                return false;
            }
            postSaveFourthFeeds(pendingFourthFeeds);
            pendingFourthFeeds = null;
            return true;
        }
    }

    private void postSaveFourthFeeds(List<FeedInfo> feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23680, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        // The captured list is the one handed over by drainFourthFeeds.
        ThreadPool.INSTANCE.runAsync(() -> saveFourthFeeds(feeds));
    }

    /**
     * Unlike the other three, this save never clears its flag on other rows and has no 30-entry
     * cap; it keeps rows flagged exactly "0001" and trims them once adding would reach 600.
     * queryOwnerFeeds reads this position.
     */
    private void saveFourthFeeds(List feeds) {
        if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 23687, new Class[]{List.class},
                void.class).isSupported) {
            return;
        }
        fourthSaving.set(true);
        try {
            ThreadPool.INSTANCE.setThreadName("Thread-FeedDH-saveFFO2Db");
            VchatFeedInfoIdsDbEntityDao dao = getFeedInfoIdsDao();
            // Only rows flagged for this list alone are counted; a row also in another list, such
            // as "0011", is never counted or trimmed here.
            List<FeedInfoIdsDbEntity> all = dao != null
                    ? dao.queryBuilder().where(VchatFeedInfoIdsDbEntityDao.Properties.Backup1.eq("0001")).build().list()
                    : new ArrayList<>();
            // With no such rows the DAO may be null, which is why this branch guards each DAO
            // call.
            if (all.isEmpty()) {
                // Every entry is processed, not just the first 30.
                int realSize = feeds.size();
                for (int i = 0; i < realSize; i++) {
                    FeedInfo feedInfo = (FeedInfo) feeds.get(i);
                    if (feedInfo == null || feedInfo.theme != 10 || feedInfo.resource == null) {
                        continue;
                    }
                    FeedInfoResourceBean infoBean = feedInfo.resource;
                    String feedid = infoBean.feedid;
                    if (!TextUtils.isEmpty(feedid)) {
                        List<FeedInfoIdsDbEntity> recordList = queryIdsByFeedId(feedid);
                        if (recordList != null && !recordList.isEmpty()) {
                            for (FeedInfoIdsDbEntity feedDbEntity : recordList) {
                                if (feedDbEntity == null) {
                                    continue;
                                }
                                String backup1 = feedDbEntity.backup1;
                                if (!TextUtils.isEmpty(backup1) && backup1.length() == 4) {
                                    char[] chars = backup1.toCharArray();
                                    String temp = "";
                                    for (int j = 0; j < chars.length; j++) {
                                        if (j == 3) {
                                            temp += "1";
                                        } else {
                                            temp += chars[j];
                                        }
                                    }
                                    feedDbEntity.backup1 = temp;
                                }
                                if (dao != null) {
                                    dao.update(feedDbEntity);
                                }
                            }
                        } else {
                            FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                            feedDbEntity.feedid = infoBean.feedid;
                            feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                    ? ServiceManager.accountRouterService.getUserId()
                                    : "";
                            feedDbEntity.backup1 = "0001";
                            feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                            if (dao != null) {
                                dao.insert(feedDbEntity);
                            }
                        }
                    } else {
                        FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                        feedDbEntity.feedid = infoBean.feedid;
                        feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                ? ServiceManager.accountRouterService.getUserId()
                                : "";
                        feedDbEntity.backup1 = "0001";
                        feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                        if (dao != null) {
                            dao.insert(feedDbEntity);
                        }
                    }
                    saveFeedInfo(feedInfo);
                }
            } else if (all.size() + feeds.size() >= 600) {
                // Deletes as many counted rows as there are incoming entries, in query order.
                // Example: 590 rows and 20 entries give 610, so 20 rows go; 5 rows and 700 entries
                // remove just those 5. Only id rows are deleted; their feed rows stay in the feed
                // table.
                int minus = Math.min(all.size(), feeds.size());
                for (int i = 0; i < minus; i++) {
                    dao.delete(all.get(i));
                }
                // Same per-entry work as the branch above, with no cap.
                int realSize = feeds.size();
                for (int i = 0; i < realSize; i++) {
                    FeedInfo feedInfo = (FeedInfo) feeds.get(i);
                    if (feedInfo == null || feedInfo.theme != 10 || feedInfo.resource == null) {
                        continue;
                    }
                    FeedInfoResourceBean infoBean = feedInfo.resource;
                    String feedid = infoBean.feedid;
                    if (!TextUtils.isEmpty(feedid)) {
                        List<FeedInfoIdsDbEntity> recordList = queryIdsByFeedId(feedid);
                        if (recordList != null && !recordList.isEmpty()) {
                            for (FeedInfoIdsDbEntity feedDbEntity : recordList) {
                                if (feedDbEntity == null) {
                                    continue;
                                }
                                String backup1 = feedDbEntity.backup1;
                                if (!TextUtils.isEmpty(backup1) && backup1.length() == 4) {
                                    char[] chars = backup1.toCharArray();
                                    String temp = "";
                                    for (int j = 0; j < chars.length; j++) {
                                        if (j == 3) {
                                            temp += "1";
                                        } else {
                                            temp += chars[j];
                                        }
                                    }
                                    feedDbEntity.backup1 = temp;
                                }
                                dao.update(feedDbEntity);
                            }
                        } else {
                            FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                            feedDbEntity.feedid = infoBean.feedid;
                            feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                    ? ServiceManager.accountRouterService.getUserId()
                                    : "";
                            feedDbEntity.backup1 = "0001";
                            feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                            dao.insert(feedDbEntity);
                        }
                    } else {
                        FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                        feedDbEntity.feedid = infoBean.feedid;
                        feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                ? ServiceManager.accountRouterService.getUserId()
                                : "";
                        feedDbEntity.backup1 = "0001";
                        feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                        dao.insert(feedDbEntity);
                    }
                    saveFeedInfo(feedInfo);
                }
            } else {
                // Below the 600 mark nothing is trimmed; for example 300 rows plus 100 entries
                // only update or add rows.
                int realSize = feeds.size();
                for (int i = 0; i < realSize; i++) {
                    FeedInfo feedInfo = (FeedInfo) feeds.get(i);
                    if (feedInfo == null || feedInfo.theme != 10 || feedInfo.resource == null) {
                        continue;
                    }
                    FeedInfoResourceBean infoBean = feedInfo.resource;
                    String feedid = infoBean.feedid;
                    if (!TextUtils.isEmpty(feedid)) {
                        List<FeedInfoIdsDbEntity> recordList = queryIdsByFeedId(feedid);
                        if (recordList != null && !recordList.isEmpty()) {
                            for (FeedInfoIdsDbEntity feedDbEntity : recordList) {
                                if (feedDbEntity == null) {
                                    continue;
                                }
                                String backup1 = feedDbEntity.backup1;
                                if (!TextUtils.isEmpty(backup1) && backup1.length() == 4) {
                                    char[] chars = backup1.toCharArray();
                                    String temp = "";
                                    for (int j = 0; j < chars.length; j++) {
                                        if (j == 3) {
                                            temp += "1";
                                        } else {
                                            temp += chars[j];
                                        }
                                    }
                                    feedDbEntity.backup1 = temp;
                                }
                                // Every matching row is written back, even when its flag string
                                // was malformed and left unchanged.
                                dao.update(feedDbEntity);
                            }
                        } else {
                            FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                            feedDbEntity.feedid = infoBean.feedid;
                            feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                    ? ServiceManager.accountRouterService.getUserId()
                                    : "";
                            feedDbEntity.backup1 = "0001";
                            feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                            dao.insert(feedDbEntity);
                        }
                    } else {
                        FeedInfoIdsDbEntity feedDbEntity = new FeedInfoIdsDbEntity();
                        feedDbEntity.feedid = infoBean.feedid;
                        feedDbEntity.accountUserid = ServiceManager.accountRouterService != null
                                ? ServiceManager.accountRouterService.getUserId()
                                : "";
                        feedDbEntity.backup1 = "0001";
                        feedDbEntity.feedOwnerUserid = infoBean.owner == null ? "" : infoBean.owner.userid;
                        dao.insert(feedDbEntity);
                    }
                    // The full entry is stored after its id row, replacing any earlier copy.
                    saveFeedInfo(feedInfo);
                }
            }
        } catch (Exception e) {
            // An exception stops the batch; the drain below still runs.
            VLog.error(e.toString());
        }
        // Chains a list queued during this save, or clears the busy flag when none is pending.
        if (!drainFourthFeeds()) {
            fourthSaving.set(false);
        }
    }

    /**
     * Collects feeds whose id row has position 2 set, whatever the other positions hold, and
     * rebuilds each from its stored feed row. Returns an empty list when nothing matches or the
     * DAO is missing, and null only when an exception is thrown.
     */
    public List<FeedInfo> queryFlaggedFeeds() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23683,
                new Class[0], List.class);
        if (patchResult.isSupported) {
            return (List<FeedInfo>) patchResult.result;
        }
        try {
            List<FeedInfo> result = new ArrayList<>();
            VchatFeedInfoIdsDbEntityDao dao = getFeedInfoIdsDao();
            List<FeedInfoIdsDbEntity> all = dao != null
                    ? dao.queryBuilder().distinct().build().list()
                    : new ArrayList<>();
            List<FeedInfoIdsDbEntity> flaggedFeeds = new ArrayList<>();
            for (FeedInfoIdsDbEntity ed : all) {
                if (ed == null || TextUtils.isEmpty(ed.backup1) || ed.backup1.length() != 4) {
                    continue;
                }
                // Position 2 is the third flag; for example "0110" matches and "1101" does not.
                String flag = String.valueOf(ed.backup1.charAt(2));
                if (flag.equals("1")) {
                    flaggedFeeds.add(ed);
                }
            }
            if (!flaggedFeeds.isEmpty()) {
                for (FeedInfoIdsDbEntity idEntity : flaggedFeeds) {
                    if (idEntity == null || TextUtils.isEmpty(idEntity.feedid)) {
                        continue;
                    }
                    FeedInfoDbEntity infoEntity = queryFeedInfo(idEntity.feedid);
                    // Id rows whose feed row is missing add nothing to the result.
                    if (infoEntity == null) {
                        continue;
                    }
                    FeedInfo info = FeedInfoDbEntity.convertDbEntity2FeedInfo(infoEntity);
                    result.add(info);
                }
            }
            return result;
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return null;
    }

    /**
     * Same as queryFlaggedFeeds but limited to one owner's rows and reading position 3. Always
     * returns a list: empty for an empty owner id, and whatever was collected so far if an
     * exception occurs.
     */
    public List<FeedInfo> queryOwnerFeeds(String ownzerid) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ownzerid}, this, changeQuickRedirect, false, 23684,
                new Class[]{String.class}, List.class);
        if (patchResult.isSupported) {
            return (List<FeedInfo>) patchResult.result;
        }
        List<FeedInfo> result = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(ownzerid)) {
                return result;
            }
            VchatFeedInfoIdsDbEntityDao dao = getFeedInfoIdsDao();
            List<FeedInfoIdsDbEntity> all = dao != null
                    ? dao.queryBuilder().where(VchatFeedInfoIdsDbEntityDao.Properties.FeedOwnerUserid.eq(ownzerid)).distinct().build().list()
                    : new ArrayList<>();
            List<FeedInfoIdsDbEntity> flaggedFeeds = new ArrayList<>();
            for (FeedInfoIdsDbEntity ed : all) {
                if (ed == null || TextUtils.isEmpty(ed.backup1) || ed.backup1.length() != 4) {
                    continue;
                }
                // Position 3 is the fourth flag; for example "0001" and "1011" match, "0010" does
                // not.
                String flag = String.valueOf(ed.backup1.charAt(3));
                if (flag.equals("1")) {
                    flaggedFeeds.add(ed);
                }
            }
            if (!flaggedFeeds.isEmpty()) {
                for (FeedInfoIdsDbEntity idEntity : flaggedFeeds) {
                    if (idEntity == null || TextUtils.isEmpty(idEntity.feedid)) {
                        continue;
                    }
                    FeedInfoDbEntity infoEntity = queryFeedInfo(idEntity.feedid);
                    if (infoEntity == null) {
                        continue;
                    }
                    FeedInfo info = FeedInfoDbEntity.convertDbEntity2FeedInfo(infoEntity);
                    result.add(info);
                }
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }
        return result;
    }
}
