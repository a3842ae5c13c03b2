package com.talvetra.vchat.module_im.sawme;

import android.text.TextUtils;

import com.talvetra.vchat.common.dao.DatabaseManager;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VisitorMessage;
import com.talvetra.vchat.module_im.greendao.im.VisitorMessageTableDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the newest visitor notice (type 303) as the visitor row of the message list: its text, its
 * time and, in isRead, how many visits are not yet seen. Notices are written in order on one
 * worker thread, then the unread count is sent.
 */
public final class VisitorMessageDispatcher {

    public static final String NOTIFY_ID = "visitor";
    /**
     * One thread for all visitor notices, so saves run one at a time in arrival order and the
     * read, delete and insert below never interleave.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private VisitorMessageDispatcher() {
    }

    public static void enqueue(VchatMessage message) {
        WORKER.execute(() -> save(NOTIFY_ID, message));
    }

    /** Replaces the row of the notify id with this notice, one more not yet seen. */
    static void save(String notifyId, VchatMessage message) {
        if (message == null) {
            return;
        }
        VisitorMessageTableDao dao = DatabaseManager.INSTANCE.getDao(VisitorMessageTableDao.class);
        if (dao == null) {
            return;
        }
        List<VisitorMessage> rows = dao.queryBuilder().where(VisitorMessageTableDao.Properties.NotifyId.eq(notifyId)).list();
        int unseen = 0;
        // The unseen count is the largest isRead among the old rows, so duplicate rows never add
        // up. Rows with 2 and 5 give 5, and the new row gets 6.
        for (VisitorMessage row : rows) {
            unseen = Math.max(unseen, row.getIsRead());
        }
        if (!rows.isEmpty()) {
            // Deleting before the insert leaves one row for this notify id.
            dao.deleteInTx(rows);
        }
        String text = message.getRealText();
        // A send time of 0 or below falls back to the device clock.
        long time = message.getMessageSendTime() > 0 ? message.getMessageSendTime() : System.currentTimeMillis();
        // A null text is stored as an empty string, never as null.
        dao.insert(new VisitorMessage(null, notifyId, message.getFrom(), TextUtils.isEmpty(text) ? "" : text, time, unseen + 1));
        // Sent after the insert, so the new count is already in the table.
        VchatMessageCache.sendUnreadCountOnlyMessage();
    }
}
