/*
 * Gathers incoming VchatMessage notifications into batches and processes each batch in one pass.
 * enqueue adds a message to pendingMessages; when no FlushTask exists or the last one has finished
 * (state 2), it moves the whole pending list into a new task and posts it with a 200 ms delay on
 * DeviceInfo's handler. FlushTask.run marks the task running and hands handleMessages to
 * ThreadPool. handleMessages splits the batch: "feedMsg" messages raise a per-user unread counter
 * in PreferenceCache and post index and feed refresh events, while the others become NotifyMessage
 * rows saved through greenDAO. A successful flush calls enqueue(null), so messages that queued
 * meanwhile form the next batch.
 */
package com.talvetra.vchat.module_im.notify;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.common.dao.DatabaseManager;
import com.talvetra.vchat.app.common.event.FeedRefreshEvent;
import com.talvetra.vchat.app.common.event.IndexEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.module_im.VchatLogCache;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.NotifyMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.NotifyEvent;
import com.talvetra.vchat.module_im.greendao.im.NotifyMessageTableDao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessageBatcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds messages that arrived while flushTask was waiting or running. It is drained entirely
     * into each newly created FlushTask.
     */
    private static List<VchatMessage> pendingMessages = new ArrayList<>();
    /**
     * The most recent batch. It is null until the first non-empty enqueue and is replaced only
     * once its state reaches 2.
     */
    public static FlushTask           flushTask;

    public static class FlushTask implements Runnable {

        public static ChangeQuickRedirect changeQuickRedirect;

        public List<VchatMessage> messages = new ArrayList<>();
        /**
         * 0 means posted but not started, 1 means running and 2 means finished (either completed
         * or failed). Only state 2 lets enqueue create a successor.
         */
        public int                state    = 0;

        /**
         * Private, so only enqueue creates tasks, always already filled with their messages.
         */
        private FlushTask() {}

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37548, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            state = 1;
            // BackpressureStrategy.ERROR is enough because handleMessages emits at most one item
            // before completing.
            ThreadPool.INSTANCE.subscribeWithObserver(Flowable.create(emitter -> handleMessages(emitter), BackpressureStrategy.ERROR), new io.reactivex.subscribers.DisposableSubscriber() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onNext(Object obj) {
                    if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 37552, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    onNext((NotifyEvent) obj);
                }

                // Left empty because handleMessages already posts its events on the EventBus
                // itself; the emitted value is not needed here.
                public void onNext(NotifyEvent event) {
                }

                // The failed batch is discarded. Unlike onComplete, this does not call
                // enqueue(null), so pending messages wait until the next real enqueue.
                public void onError(Throwable e) {
                    if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 37550, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    messages.clear();
                    state = 2;
                }

                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37551, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    messages.clear();
                    state = 2;
                    // A null argument adds nothing. It only starts a new task if messages piled up
                    // in pendingMessages during this flush.
                    NotifyMessageBatcher.enqueue(null);
                }
            });
        }

        private void handleMessages(final FlowableEmitter emitter) throws Exception {
            if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 37549, new Class[]{FlowableEmitter.class}, Void.TYPE).isSupported) {
                return;
            }
            ThreadPool.INSTANCE.setThreadName("Thread-NotifyMD-handle");
            // An empty batch completes without emitting anything, which still leads to onComplete
            // and the enqueue(null) hand-off.
            if (messages.isEmpty()) {
                emitter.onComplete();
                return;
            }
            List<NotifyMessage> notifyMessages = new ArrayList<>();
            VchatMessage feedNotify = null;
            int count = 0;
            for (int i = 0; i < messages.size(); i++) {
                VchatMessage message = messages.get(i);
                // Feed messages are only counted. feedNotify keeps the one with the largest
                // retTime (the first one wins on ties), but it is used only as a flag that at
                // least one feed message was seen.
                if (TextUtils.equals("feedMsg", message.getBell())) {
                    count++;
                    if (feedNotify == null || feedNotify.getRetTime() < message.getRetTime()) {
                        feedNotify = message;
                    }
                } else {
                    // Each other message maps remoteId, realText, retTime as the creation time,
                    // and messageID as the notify id.
                    NotifyMessage notifyMessage = new NotifyMessage();
                    notifyMessage.setRemoteId(message.getRemoteId());
                    notifyMessage.setText(message.getRealText());
                    notifyMessage.setCreateTime(message.getRetTime());
                    notifyMessage.setNotifyId(message.getMessageID());
                    notifyMessages.add(notifyMessage);
                }
            }
            if (feedNotify != null) {
                int lastCount = (int) PreferenceCache.getInstance().get("feed_notify_unread_user_" + AccountHelper.getSelfUserId(), 0);
                // If the per-user counter is not positive and the "feed_notify_unread_user" marker
                // holds this user's id, the marker is cleared and the counter is seeded with 1. So
                // the marker counts as one unread.
                if (lastCount <= 0 && TextUtils.equals(AccountHelper.getSelfUserId(), (String) PreferenceCache.getInstance().get("feed_notify_unread_user", ""))) {
                    PreferenceCache.getInstance().put("feed_notify_unread_user", "");
                    PreferenceCache.getInstance().put("feed_notify_unread_user_" + AccountHelper.getSelfUserId(), 1);
                    lastCount = 1;
                }
                // Example: a stored count of 4 and a batch with 2 feed messages saves and posts 6.
                // With the marker case above, 1 + 2 gives 3.
                int current = lastCount + count;
                PreferenceCache.getInstance().put("feed_notify_unread_user_" + AccountHelper.getSelfUserId(), current);
                EventBusUtil.postEvent(new IndexEvent(current));
                EventBusUtil.postEvent(new FeedRefreshEvent(current > 0, null, true));
            }

            if (!notifyMessages.isEmpty()) {
                try {
                    NotifyMessageTableDao DAO = DatabaseManager.INSTANCE.getDao(NotifyMessageTableDao.class);
                    // If the DAO is unavailable, storing is skipped silently, but the NotifyEvent
                    // and the unread recount below still happen.
                    if (DAO != null) {
                        DAO.insertOrReplaceInTx(notifyMessages);
                    }
                } catch (Exception e) {
                    // A database failure is logged and flushed right away, then processing
                    // continues, so listeners are still notified of rows that may not have been
                    // saved.
                    VchatLogCache.instance.saveLocalError("db_fix", "notify msg fix db failed" + e.toString(), VchatLocalErrorType.ERROR_RECEVIE_DB_FIX);
                    VchatLogCache.instance.flush();
                }
                // The event carries the last message in arrival order, not the one with the latest
                // create time.
                NotifyEvent event = new NotifyEvent(notifyMessages.get(notifyMessages.size() - 1));
                EventBusUtil.postEvent(event);
                VchatMessageCache.sendUnreadCountMessageSync(true);
                emitter.onNext(event);
            } else {
                // A batch made only of feed messages still emits an event, with a null payload.
                emitter.onNext(new NotifyEvent(null));
            }
            emitter.onComplete();
        }

    }

    /**
     * Example: message A creates task 1 and posts it. Message B arrives 100 ms later while task 1
     * is still in state 0, so B waits in pendingMessages. When task 1 completes, enqueue(null)
     * moves B into task 2.
     */
    public static void enqueue(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 37547, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (message != null) {
            pendingMessages.add(message);
        }
        // Stops here when there is nothing to flush, which is the usual outcome of the
        // enqueue(null) call after a flush.
        if (pendingMessages.isEmpty()) return;
        if (flushTask == null || flushTask.state == 2) {
            flushTask = new FlushTask();
            flushTask.messages.addAll(pendingMessages);
            pendingMessages.clear();
            flushTask.state = 0;
            DeviceInfo.INSTANCE.getHandler().postDelayed(flushTask, 200L);
        }
    }
}
