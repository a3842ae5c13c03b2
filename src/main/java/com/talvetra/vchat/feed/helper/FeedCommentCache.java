/*
 * Caches comment lists in a local database table, one row per feed id. Saving replaces the feed's
 * old row, and trimming empties the whole table once it holds more than 1000 rows. Both are queued
 * on ThreadDispatcher.executor, while queryByFeedId runs on the caller's thread under the instance
 * lock. The DAO is fetched from ServiceManager on each call, so nothing happens while that service
 * is absent. Database exceptions are logged, not thrown.
 */
package com.talvetra.vchat.feed.helper;

import android.text.TextUtils;

import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.feed.ServiceManager;
import com.talvetra.vchat.feed.entity.FeedCommentListDbEntity;
import com.talvetra.vchat.feed.entity.FeedCommentListInfo;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedCommentListDbEntityDao;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class FeedCommentCache {
    public static ChangeQuickRedirect changeQuickRedirect;

    private FeedCommentCache() {}

    /**
     * Loaded on the first getInstance call, so the single instance is created lazily and once,
     * under class initialisation rules.
     */
    public static class InstanceHolder {

        public static final FeedCommentCache INSTANCE = new FeedCommentCache();
    }

    public static FeedCommentCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VchatFeedCommentListDbEntityDao getDao() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23640, new Class[0], VchatFeedCommentListDbEntityDao.class);
            if (result.isSupported) {
                return (VchatFeedCommentListDbEntityDao)result.result;
            }
        }

        // Null when the feed application service is not set; callers treat that as nothing to do.
        return ServiceManager.feedApplicationService == null ? null : ServiceManager.feedApplicationService.getCommentListDao();
    }


    /**
     * 保存最新的评论列表到数据库
     */
    public void saveCommentList(final List<FeedCommentListInfo> commentInfoList) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{commentInfoList}, this, changeQuickRedirect, false, 23642, new Class[]{List.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // Runs off the caller's thread; the caller gets no result or error back.
        ThreadDispatcher.executor.execute(() -> {
            saveToDb(commentInfoList);
        });
    }

    /**
     * 保存评论列表到数据库（根据FeedId存在则删除再添加）
     */
    private void saveToDb(List commentInfoList) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{commentInfoList}, this, changeQuickRedirect, false, 23649, new Class[]{List.class}, Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        try {
            if (commentInfoList != null && !commentInfoList.isEmpty()) {
                // The feed id comes from the first item only, so the whole list is stored under
                // that feed; a null first item skips saving.
                FeedCommentListInfo commentList = (FeedCommentListInfo) commentInfoList.get(0);
                if (commentList == null) {
                    return;
                }

                String newFeedId = commentList.feedid;
                FeedCommentListDbEntity oldCommentList = this.queryByFeedId(newFeedId);
                VchatFeedCommentListDbEntityDao dao = this.getDao();
                if (oldCommentList != null && dao != null) {
                    // Removes the feed's existing row before the whole list is inserted as one
                    // converted entity, keeping one row per feed.
                    dao.delete(this.queryByFeedId(newFeedId));
                }

                if (dao != null) {
                    dao.insert(FeedCommentListDbEntity.convertCommentList2Json(commentInfoList));
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a first item that is not a FeedCommentListInfo, is logged
            // and the save is dropped.
            VLog.error(e.toString());
        }

    }

    /**
     * 清空所有缓存的评论列表
     */
    private synchronized void clearAll() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23643, new Class[0], Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        try {
            // Deletes every cached row, not just the excess.
            VchatFeedCommentListDbEntityDao dao = this.getDao();
            if (dao != null) {
                dao.deleteAll();
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }

    }

    /**
     * 检查缓存是否超限
     *
     */
    public synchronized void trimCache() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23644, new Class[0], Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        // The lock covers only the queuing; trimIfOverLimit runs on the executor and takes the
        // lock only inside clearAll.
        ThreadDispatcher.executor.execute(() -> {
            trimIfOverLimit();
        });
    }


    private void trimIfOverLimit() {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23648, new Class[0], Void.TYPE);
            if (result.isSupported) {
                return;
            }
        }

        try {
            VchatFeedCommentListDbEntityDao dao = this.getDao();
            if (dao == null) {
                return;
            }

            // Loads every row just to count them: 1001 rows empties the table, while 1000 leaves
            // it untouched.
            List<FeedCommentListDbEntity> list = dao.queryBuilder().build().list();
            if (list != null && list.size() > 1000) {
                this.clearAll();
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }

    }

    public synchronized FeedCommentListDbEntity queryByFeedId(String feedId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{feedId}, this, changeQuickRedirect, false, 23645, new Class[]{String.class}, FeedCommentListDbEntity.class);
            if (result.isSupported) {
                return (FeedCommentListDbEntity)result.result;
            }
        }

        FeedCommentListDbEntity entity = null;

        try {
            // A null or empty feedId returns null without touching the database.
            if (!TextUtils.isEmpty(feedId)) {
                VchatFeedCommentListDbEntityDao dao = this.getDao();
                if (dao == null) {
                    return null;
                }

                // unique() expects at most one row per id; if it throws, the exception is logged
                // and null is returned.
                entity = (FeedCommentListDbEntity)dao.queryBuilder().where(VchatFeedCommentListDbEntityDao.Properties.Feedid.eq(feedId)).build().unique();
            }
        } catch (Exception e) {
            VLog.error(e.toString());
        }

        return entity;
    }
}
