package com.talvetra.vchat.module_im.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.event.IntEvent01;
import com.talvetra.vchat.common.dao.DatabaseManager;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.entity.GameInviteInfo;
import com.talvetra.vchat.module_im.entity.VchatExtMessage;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatGroupAtMemberMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageContentType;
import com.talvetra.vchat.module_im.entity.VchatMessageStatusType;
import com.talvetra.vchat.module_im.entity.VchatQAMessage;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatSessionType;
import com.talvetra.vchat.module_im.entity.VisitorMessage;
import com.talvetra.vchat.module_im.greendao.im.VchatExtSessionTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatMessageTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatSessionTableDao;
import com.talvetra.vchat.module_im.greendao.im.VisitorMessageTableDao;
import com.talvetra.vchat.module_im.sawme.VisitorMessageDispatcher;
import com.talvetra.vchat.module_im.sawme.WhoChatMeDispatcher;
import com.meldatra.login.api.AccountHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM message store: the sessions (VCHAT_SESSION and its ext rows), one message table per
 * session ("VCHAT_MESSAGE_" + session id) and the visitor rows, with the recent messages of each
 * session kept in memory. Saves run in order on one worker thread; a message handed to
 * checkSendFakeMessage or sendSaveMsgHandler counts as pending until its row is written.
 * Ext session flags: extInt1 top, extInt2 bits (1 join-group apply, 2 at-self, 4 muted).
 */
public class VchatMessageCache {

    /** Told whether a message row was written, with its id and row id. */
    public interface DbStateCallback {
        void msgToDbState(boolean success, String msgId, long rowId);
    }

    public static final String MESSAGE_TABLE_PREFIX = "VCHAT_MESSAGE_";
    private static final int FLAG_APPLY_JOIN_GROUP = 1;
    private static final int FLAG_AT_SELF = 2;
    private static final int FLAG_MUTED = 4;
    private static final int CONTENT_RESONANCE_CARD = 304;
    private static final int MEMORY_LIMIT = 50;

    private static final VchatMessageCache INSTANCE = new VchatMessageCache();
    private static final Set<String> resonanceCardSessions = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static volatile String channel;

    /** Recent messages of each session, oldest first. */
    private final Map<String, List<VchatMessage>> messages = new ConcurrentHashMap<>();
    /** Messages of each session that wait for their row. */
    private final Map<String, List<VchatMessage>> pending = new ConcurrentHashMap<>();
    private final ExecutorService saver = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VchatMessageCache() {
    }

    public static VchatMessageCache getInstance() {
        return INSTANCE;
    }

    // ---- daos ----

    private static VchatMessageTableDao messageDao(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        return DatabaseManager.INSTANCE.getTableDao(VchatMessageTableDao.class, MESSAGE_TABLE_PREFIX + sessionId);
    }

    private static VchatSessionTableDao sessionDao() {
        return DatabaseManager.INSTANCE.getDao(VchatSessionTableDao.class);
    }

    private static VchatExtSessionTableDao extDao() {
        return DatabaseManager.INSTANCE.getDao(VchatExtSessionTableDao.class);
    }

    private static VisitorMessageTableDao visitorDao() {
        return DatabaseManager.INSTANCE.getDao(VisitorMessageTableDao.class);
    }

    private static boolean isSelf(String userId) {
        return !TextUtils.isEmpty(userId) && TextUtils.equals(userId, AccountHelper.getSelfUserId());
    }

    /**
     * The session a message belongs to: its target, else the peer (the receiver of what this
     * account sent, the sender of what it received).
     */
    private static String sessionIdOf(VchatMessage message) {
        if (message == null) {
            return null;
        }
        if (!TextUtils.isEmpty(message.getTargetId()) && !isSelf(message.getTargetId())) {
            return message.getTargetId();
        }
        return isSelf(message.getFrom()) ? message.getTo() : message.getFrom();
    }

    // ---- sending and saving ----

    /**
     * Sets the session of a message (the group for a group message, the peer for a single one,
     * "realTo_realFr" for a relayed one) and marks it pending until it is saved.
     */
    public static void checkSendFakeMessage(VchatMessage message, boolean isSend, boolean isGroup) {
        if (message == null) {
            return;
        }
        String sessionId;
        if (isGroup) {
            sessionId = message.getTo();
        } else if (isSend || isSelf(message.getFrom())) {
            sessionId = message.getTo();
        } else if (isSelf(message.getTo())) {
            sessionId = message.getFrom();
        } else if (!TextUtils.isEmpty(message.getRealfr()) && !TextUtils.isEmpty(message.getRealTo())) {
            sessionId = message.getRealTo() + "_" + message.getRealfr();
        } else {
            sessionId = sessionIdOf(message);
        }
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        message.setTargetId(sessionId);
        INSTANCE.addTo(INSTANCE.pending, sessionId, message);
    }

    public boolean isMessageCachedPendingToDb(String sessionId) {
        List<VchatMessage> list = sessionId == null ? null : pending.get(sessionId);
        return list != null && !list.isEmpty();
    }

    /**
     * Keeps the message in memory and writes its row and its session on the worker thread.
     */
    public void sendSaveMsgHandler(VchatMessage message) {
        final String sessionId = sessionIdOf(message);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (TextUtils.isEmpty(message.getTargetId())) {
            message.setTargetId(sessionId);
        }
        addTo(messages, sessionId, message);
        if (!message.isSaveDb()) {
            removeFrom(pending, sessionId, message);
            return;
        }
        addTo(pending, sessionId, message);
        saver.execute(() -> {
            try {
                saveMessage(sessionId, message);
            } catch (Exception e) {
                VLog.error("VchatMessageCache", "save " + message.getMessageID(), e);
            } finally {
                removeFrom(pending, sessionId, message);
            }
        });
    }

    private void saveMessage(String sessionId, VchatMessage message) {
        VchatMessageTableDao dao = messageDao(sessionId);
        if (dao == null) {
            return;
        }
        if (message.getMessageSendTime() <= 0) {
            message.setMessageSendTime(message.getTime() > 0 ? message.getTime() : System.currentTimeMillis());
        }
        VchatMessage stored = message.getDbId() != null ? message : findStored(dao, message.getMessageID());
        if (stored != null && stored != message) {
            message.setDbId(stored.getDbId());
        }
        dao.insertOrReplace(message);

        boolean incoming = !isSelf(message.getFrom()) && !message.isSelfSendMessage();
        VchatSession session = getSession(sessionId);
        if (session == null) {
            session = new VchatSession();
            session.setSessionId(sessionId);
            int type = VchatSessionType.getTypeByMsgType(message.getMessageType(), message.getContentType());
            session.setSessionType(type == VchatSessionType.NONE ? VchatSessionType.SINGLE : type);
        }
        session.setLastMsgTime(Math.max(session.getLastMsgTime(), message.getMessageSendTime()));
        if (stored == null && incoming && !message.isReceiveToUi()) {
            session.setUnReadCount(session.getUnReadCount() + 1);
        }
        VchatSessionTableDao sessions = sessionDao();
        if (sessions != null) {
            sessions.insertOrReplace(session);
        }
        VchatGroupAtMemberMessage atMessage = incoming && message.getContentType() == VchatMessageContentType.MSG_GROUP_AT_MEMBER_TEXT
                ? message.getGroupAtMemberMessage() : null;
        if (atMessage != null && atMessage.isAtSelf() == 1) {
            VchatExtSession ext = getExtSession(sessionId);
            if (ext == null) {
                ext = new VchatExtSession();
                ext.setSessionId(sessionId);
            }
            ext.setExtInt2(ext.getExtInt2() | FLAG_AT_SELF);
            insertOrUpdateExtSession(ext);
        }
        if (incoming) {
            sendUnreadCountOnlyMessage();
        }
    }

    private static VchatMessage findStored(VchatMessageTableDao dao, String messageId) {
        if (dao == null || TextUtils.isEmpty(messageId)) {
            return null;
        }
        List<VchatMessage> list = dao.queryBuilder().where(VchatMessageTableDao.Properties.MessageID.eq(messageId)).limit(1).list();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void updateMessage(VchatMessage message) {
        updateMessage(message, null);
    }

    /**
     * Writes the message's row (found by row id, else by message id) on the worker thread.
     */
    public void updateMessage(VchatMessage message, DbStateCallback callback) {
        final String sessionId = sessionIdOf(message);
        if (TextUtils.isEmpty(sessionId)) {
            if (callback != null) {
                callback.msgToDbState(false, message == null ? null : message.getMessageID(), -1);
            }
            return;
        }
        updateCacheMessage(sessionId, message);
        saver.execute(() -> {
            boolean success = false;
            long rowId = -1;
            try {
                VchatMessageTableDao dao = messageDao(sessionId);
                if (dao != null) {
                    if (message.getDbId() == null) {
                        VchatMessage stored = findStored(dao, message.getMessageID());
                        if (stored != null) {
                            message.setDbId(stored.getDbId());
                        }
                    }
                    if (message.getDbId() != null) {
                        dao.update(message);
                        rowId = message.getDbId();
                        success = true;
                    }
                }
            } catch (Exception e) {
                VLog.error("VchatMessageCache", "update " + message.getMessageID(), e);
            }
            if (callback != null) {
                callback.msgToDbState(success, message.getMessageID(), rowId);
            }
        });
    }

    /** Replaces the in-memory copy of the message (same message id) in the session. */
    public void updateCacheMessage(String sessionId, VchatMessage message) {
        if (TextUtils.isEmpty(sessionId) || message == null) {
            return;
        }
        List<VchatMessage> list = messages.get(sessionId);
        if (list == null) {
            return;
        }
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getMessageID(), message.getMessageID())) {
                    list.set(i, message);
                }
            }
        }
    }

    public void updateContentTypeStatus(String sessionId, VchatMessage message) {
        if (message != null && TextUtils.isEmpty(message.getTargetId())) {
            message.setTargetId(sessionId);
        }
        updateMessage(message);
    }

    private void addTo(Map<String, List<VchatMessage>> map, String sessionId, VchatMessage message) {
        List<VchatMessage> list = map.get(sessionId);
        if (list == null) {
            list = new ArrayList<>();
            List<VchatMessage> old = map.put(sessionId, list);
            if (old != null) {
                list.addAll(old);
            }
        }
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                VchatMessage m = list.get(i);
                if (m == message || (!TextUtils.isEmpty(m.getMessageID())
                        && TextUtils.equals(m.getMessageID(), message.getMessageID()))) {
                    list.set(i, message);
                    return;
                }
            }
            list.add(message);
            if (map == messages && list.size() > MEMORY_LIMIT) {
                list.remove(0);
            }
        }
    }

    private void removeFrom(Map<String, List<VchatMessage>> map, String sessionId, VchatMessage message) {
        List<VchatMessage> list = map.get(sessionId);
        if (list != null) {
            synchronized (list) {
                list.remove(message);
            }
        }
    }

    /** Whether a message with this id is already held for its session, in memory or stored. */
    public boolean isContainMessage(VchatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getMessageID())) {
            return false;
        }
        String sessionId = sessionIdOf(message);
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        List<VchatMessage> list = messages.get(sessionId);
        if (list != null) {
            synchronized (list) {
                for (VchatMessage m : list) {
                    if (m != message && TextUtils.equals(m.getMessageID(), message.getMessageID())) {
                        return true;
                    }
                }
            }
        }
        return findStored(messageDao(sessionId), message.getMessageID()) != null;
    }

    // ---- reading messages ----

    public VchatMessage getMessage(String sessionId, String messageId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(messageId)) {
            return null;
        }
        List<VchatMessage> list = messages.get(sessionId);
        if (list != null) {
            synchronized (list) {
                for (VchatMessage m : list) {
                    if (TextUtils.equals(m.getMessageID(), messageId)) {
                        return m;
                    }
                }
            }
        }
        VchatMessage stored = findStored(messageDao(sessionId), messageId);
        if (stored != null && TextUtils.isEmpty(stored.getTargetId())) {
            stored.setTargetId(sessionId);
        }
        return stored;
    }

    public static VchatMessage getTargetMessageByMessageId(String sessionId, String messageId) {
        return INSTANCE.getMessage(sessionId, messageId);
    }

    /**
     * The question message of the peer's session that the accepted answer belongs to (same
     * invite answer id), else the newest question message.
     */
    public static VchatMessage getTargetMessageByInvited(VchatMessage data) {
        String sessionId = sessionIdOf(data);
        String inviteAnswerId = data == null || data.getAcceptAnswerInfo() == null ? null
                : data.getAcceptAnswerInfo().getInviteAnswerId();
        VchatMessage newest = null;
        List<VchatMessage> list = querySession(sessionId, null, 200, true);
        for (VchatMessage m : list) {
            VchatQAMessage qa = m.getContentType() == VchatMessageContentType.QA_MESSAGE_CARD ? m.getVchatQAMessage() : null;
            if (qa == null) {
                continue;
            }
            if (!TextUtils.isEmpty(inviteAnswerId) && TextUtils.equals(inviteAnswerId, qa.getInviteAnswerId())) {
                return m;
            }
            if (newest == null) {
                newest = m;
            }
        }
        return newest;
    }

    /**
     * Rows of a session, newest first (or oldest first when newestFirst is false), optionally
     * only those before a row id.
     */
    private static List<VchatMessage> querySession(String sessionId, Long beforeDbId, int count, boolean newestFirst) {
        List<VchatMessage> result = new ArrayList<>();
        VchatMessageTableDao dao = messageDao(sessionId);
        if (dao == null || count <= 0) {
            return result;
        }
        try {
            org.greenrobot.greendao.query.QueryBuilder<VchatMessage> qb = dao.queryBuilder();
            if (beforeDbId != null && beforeDbId >= 0) {
                qb.where(VchatMessageTableDao.Properties.DbId.lt(beforeDbId));
            }
            List<VchatMessage> list = qb.orderDesc(VchatMessageTableDao.Properties.DbId).limit(count).list();
            if (list != null) {
                for (VchatMessage m : list) {
                    if (TextUtils.isEmpty(m.getTargetId())) {
                        m.setTargetId(sessionId);
                    }
                    result.add(m);
                }
            }
        } catch (Exception e) {
            VLog.error("VchatMessageCache", "query " + sessionId, e);
        }
        if (!newestFirst) {
            Collections.reverse(result);
        }
        return result;
    }

    /** The newest count messages, oldest first. */
    public List<VchatMessage> getSessionMessageList(String sessionId, int count) {
        return querySession(sessionId, null, count, false);
    }

    /** The count messages before the given row, oldest first. */
    public List<VchatMessage> getSessionMessageList(String sessionId, Long beforeDbId, int count) {
        return querySession(sessionId, beforeDbId, count, false);
    }

    /** Messages of others that can be reported, oldest first; -1 starts at the newest. */
    public List<VchatMessage> getReportSessionMessageList(String sessionId, long beforeDbId, int count) {
        return reportList(sessionId, beforeDbId, count, false);
    }

    /** The group notices of the session that can be reported, oldest first. */
    public List<VchatMessage> getReportSessionNoticeMessageList(String sessionId, long beforeDbId, int count) {
        return reportList(sessionId, beforeDbId, count, true);
    }

    public List<VchatMessage> getReportSessionMessageList(String sessionId, Long beforeDbId, int count) {
        return reportList(sessionId, beforeDbId == null ? -1 : beforeDbId, count, false);
    }

    public List<VchatMessage> getReportSessionNoticeMessageList(String sessionId, Long beforeDbId, int count) {
        return reportList(sessionId, beforeDbId == null ? -1 : beforeDbId, count, true);
    }

    private List<VchatMessage> reportList(String sessionId, long beforeDbId, int count, boolean notices) {
        List<VchatMessage> result = new ArrayList<>();
        Long before = beforeDbId;
        while (result.size() < count) {
            List<VchatMessage> page = querySession(sessionId, before, count * 2, true);
            if (page.isEmpty()) {
                break;
            }
            for (VchatMessage m : page) {
                boolean notice = m.getContentType() == VchatMessageContentType.MSG_GROUP_NOTICE_BROADCAST
                        || m.getContentType() == VchatMessageContentType.MSG_GROUP_NEW_NOTICE_RICH_TEXT;
                if (notices ? notice : (!notice && !isSelf(m.getRemoteId()) && m.getContentType() != 608)) {
                    result.add(m);
                    if (result.size() >= count) {
                        break;
                    }
                }
                before = m.getDbId();
            }
        }
        Collections.reverse(result);
        return result;
    }

    public static VchatMessage getSessionLastMessage(String sessionId) {
        List<VchatMessage> list = querySession(sessionId, null, 1, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest message; when unread messages exist it is the newest one received.
     */
    public static VchatMessage getSessionLastMessage(String sessionId, int unreadCount) {
        if (unreadCount > 0) {
            for (VchatMessage m : querySession(sessionId, null, unreadCount, true)) {
                if (!isSelf(m.getRemoteId())) {
                    return m;
                }
            }
        }
        return getSessionLastMessage(sessionId);
    }

    /**
     * The newest message; fromDb false looks at the messages held in memory first.
     */
    public static VchatMessage getSessionLastMessage(String sessionId, boolean fromDb) {
        if (!fromDb && sessionId != null) {
            List<VchatMessage> list = INSTANCE.messages.get(sessionId);
            if (list != null) {
                synchronized (list) {
                    if (!list.isEmpty()) {
                        return list.get(list.size() - 1);
                    }
                }
            }
        }
        return getSessionLastMessage(sessionId);
    }

    /** The last message of a "today's match" session: the newest one that is no recall. */
    public static VchatMessage getHePaiSessionLastMessage(String sessionId) {
        for (VchatMessage m : querySession(sessionId, null, 20, true)) {
            if (m.getContentType() != 608) {
                return m;
            }
        }
        return getSessionLastMessage(sessionId);
    }

    /** Received messages of the session not yet read. */
    public List<VchatMessage> queryReceiveUnReadMsg(String sessionId) {
        List<VchatMessage> result = new ArrayList<>();
        VchatMessageTableDao dao = messageDao(sessionId);
        if (dao == null) {
            return result;
        }
        for (VchatMessage m : dao.queryBuilder()
                .where(VchatMessageTableDao.Properties.MessageStatusType.eq(VchatMessageStatusType.RECEIVE_DEFAULT)).list()) {
            if (!isSelf(m.getRemoteId())) {
                result.add(m);
            }
        }
        return result;
    }

    private static boolean hasContentType(String sessionId, int contentType) {
        VchatMessageTableDao dao = messageDao(sessionId);
        return dao != null && dao.queryBuilder()
                .where(VchatMessageTableDao.Properties.ContentType.eq(contentType)).limit(1).count() > 0;
    }

    public static boolean checkSessionHasProfileCardMsg(String sessionId) {
        return hasContentType(sessionId, VchatMessageContentType.PROFILE_CARD);
    }

    public static boolean checkSessionHasResonanceCardMsg(String sessionId) {
        if (sessionId == null) {
            return false;
        }
        if (resonanceCardSessions.contains(sessionId)) {
            return true;
        }
        boolean has = hasContentType(sessionId, CONTENT_RESONANCE_CARD);
        if (has) {
            resonanceCardSessions.add(sessionId);
        }
        return has;
    }

    public static void updateSessionHasResonanceCardMsg(String sessionId, boolean has) {
        if (sessionId == null) {
            return;
        }
        if (has) {
            resonanceCardSessions.add(sessionId);
        } else {
            resonanceCardSessions.remove(sessionId);
        }
    }

    /** Whether one of the session's unread messages is a welcome gift. */
    public static boolean checkSessionHasUnreadFreeGiftMsg(String sessionId) {
        VchatSession session = INSTANCE.getSession(sessionId);
        int unread = session == null ? 0 : session.getUnReadCount();
        for (VchatMessage m : querySession(sessionId, null, unread, true)) {
            if (m.getContentType() == VchatMessageContentType.MSG_INVITE_USER_WELCOME_GIFT) {
                return true;
            }
        }
        return false;
    }

    /** Whether the session's ext row asks for the gift icon. */
    public static boolean giftSessionIconNeedShow(String sessionId) {
        VchatExtSession ext = INSTANCE.getExtSession(sessionId);
        return ext != null && "show".equals(ext.getExtStr2());
    }

    private VchatMessage newestUnread(String sessionId, int contentType) {
        VchatSession session = getSession(sessionId);
        int unread = session == null ? 0 : session.getUnReadCount();
        for (VchatMessage m : querySession(sessionId, null, unread, true)) {
            if (m.getContentType() == contentType) {
                return m;
            }
        }
        return null;
    }

    private VchatMessage newestOfType(String sessionId, int contentType) {
        VchatMessageTableDao dao = messageDao(sessionId);
        if (dao == null) {
            return null;
        }
        List<VchatMessage> list = dao.queryBuilder().where(VchatMessageTableDao.Properties.ContentType.eq(contentType))
                .orderDesc(VchatMessageTableDao.Properties.DbId).limit(1).list();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public boolean checkHasPaiPaiUnReadMessage(String sessionId) {
        return newestUnread(sessionId, VchatMessageContentType.MSG_MEET_AGAIN_PAI_PAI_TYPE) != null;
    }

    public boolean checkHasChatPaiPaiUnReadMessage(String sessionId) {
        return newestUnread(sessionId, VchatMessageContentType.MSG_CHAT_PAI_PAI_TYPE) != null;
    }

    public boolean isSelfPaiPaiOther(String sessionId) {
        VchatMessage m = newestOfType(sessionId, VchatMessageContentType.MSG_MEET_AGAIN_PAI_PAI_TYPE);
        return m != null && isSelf(m.getRemoteId());
    }

    public boolean isSelfChatPaiPaiOther(String sessionId) {
        VchatMessage m = newestOfType(sessionId, VchatMessageContentType.MSG_CHAT_PAI_PAI_TYPE);
        return m != null && isSelf(m.getRemoteId());
    }

    // ---- message states ----

    private void updateStatus(String sessionId, List<String> messageIds, int fromStatus, int toStatus, boolean received) {
        VchatMessageTableDao dao = messageDao(sessionId);
        if (dao == null) {
            return;
        }
        List<VchatMessage> changed = new ArrayList<>();
        List<VchatMessage> rows = messageIds == null
                ? dao.queryBuilder().where(VchatMessageTableDao.Properties.MessageStatusType.eq(fromStatus)).list()
                : dao.queryBuilder().where(VchatMessageTableDao.Properties.MessageID.in(messageIds)).list();
        for (VchatMessage m : rows) {
            if (isSelf(m.getRemoteId()) != received && m.getMessageStatusType() != toStatus) {
                m.setMessageStatusType(toStatus);
                changed.add(m);
            }
        }
        if (!changed.isEmpty()) {
            dao.updateInTx(changed);
        }
        List<VchatMessage> list = messages.get(sessionId);
        if (list != null) {
            synchronized (list) {
                for (VchatMessage m : list) {
                    if ((messageIds == null ? m.getMessageStatusType() == fromStatus : messageIds.contains(m.getMessageID()))
                            && isSelf(m.getRemoteId()) != received) {
                        m.setMessageStatusType(toStatus);
                    }
                }
            }
        }
    }

    /** Marks every received message of the session read. */
    public void updateReceive2ReadState(String sessionId) {
        saver.execute(() -> updateStatus(sessionId, null, VchatMessageStatusType.RECEIVE_DEFAULT, VchatMessageStatusType.RECEIVE_READ, true));
    }

    public void updateReceive2ReadStateAction(String sessionId, String messageId) {
        if (messageId == null) {
            return;
        }
        List<String> ids = Collections.singletonList(messageId);
        saver.execute(() -> updateStatus(sessionId, ids, VchatMessageStatusType.RECEIVE_DEFAULT, VchatMessageStatusType.RECEIVE_READ, true));
    }

    /** The peer read the messages this account sent it. */
    public void updateSendReadStateFromPhoto(String from, List<String> messageIds) {
        if (TextUtils.isEmpty(from) || messageIds == null || messageIds.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>(messageIds);
        saver.execute(() -> updateStatus(from, ids, VchatMessageStatusType.SENT, VchatMessageStatusType.SENT_READ, false));
    }

    private interface JsonEdit {
        boolean edit(JSONObject json) throws Exception;
    }

    /** Rewrites the stored text (a JSON object) of one message of the session. */
    private void editText(String sessionId, String messageId, JsonEdit edit) {
        VchatMessage message = getMessage(sessionId, messageId);
        if (message == null || TextUtils.isEmpty(message.getText())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message.getText());
            if (edit.edit(json)) {
                message.setText(json.toString());
                if (TextUtils.isEmpty(message.getTargetId())) {
                    message.setTargetId(sessionId);
                }
                updateMessage(message);
            }
        } catch (Exception e) {
            VLog.error("VchatMessageCache", "edit " + messageId, e);
        }
    }

    public void updateWelcomeStatusMessage(String sessionId, String messageId, String status) {
        editText(sessionId, messageId, json -> {
            json.put("status", status);
            return true;
        });
    }

    public void updateInterestTopicQuestionStar(String sessionId, String messageId) {
        editText(sessionId, messageId, json -> {
            json.put("star", 1);
            return true;
        });
    }

    /** status "1" agreed, "2" refused: written into the relation apply or remove card. */
    public void updateRelationApplyOrRemoveStatusMessage(String sessionId, String messageId, String status) {
        editText(sessionId, messageId, json -> {
            json.put("isAgree", "1".equals(status) ? 1 : 0);
            json.put("isReject", "2".equals(status) ? 1 : 0);
            return true;
        });
    }

    public void updateRelationApplyOrRemoveStatusInMemoryCache(String sessionId, String messageId, String status) {
        List<VchatMessage> list = sessionId == null ? null : messages.get(sessionId);
        if (list == null) {
            return;
        }
        int agree = "1".equals(status) ? 1 : 0;
        int reject = "2".equals(status) ? 1 : 0;
        synchronized (list) {
            for (VchatMessage m : list) {
                if (!TextUtils.equals(m.getMessageID(), messageId)) {
                    continue;
                }
                if (m.getContentType() == VchatMessageContentType.MSG_RELATION_APPLY && m.getRelationApplyMessage() != null) {
                    m.getRelationApplyMessage().setAgree(agree);
                    m.getRelationApplyMessage().setReject(reject);
                }
                if (m.getContentType() == VchatMessageContentType.MSG_RELATION_REMOVE && m.getRelationRemoveMessage() != null) {
                    m.getRelationRemoveMessage().setAgree(agree);
                    m.getRelationRemoveMessage().setReject(reject);
                }
            }
        }
    }

    /** Sets the status of the game invite (by invite id) in the messages of this content type. */
    public void updateGameInviteStatusMessage(String sessionId, String inviteId, int status, int contentType) {
        VchatMessageTableDao dao = messageDao(sessionId);
        if (dao == null || inviteId == null) {
            return;
        }
        saver.execute(() -> {
            List<VchatMessage> rows = dao.queryBuilder().where(VchatMessageTableDao.Properties.ContentType.eq(contentType)).list();
            for (VchatMessage m : rows) {
                if (m.getVchatGameInviteMessage() == null || !inviteId.equals(m.getVchatGameInviteMessage().getInviteId())) {
                    continue;
                }
                VchatExtMessage ext = m.getVchatExtMessage();
                GameInviteInfo info = ext.getGameInvite() == null ? new GameInviteInfo() : ext.getGameInvite();
                info.setInviteStatus(status);
                ext.setGameInvite(info);
                m.setAdditionalText(GsonUtils.toJson(ext));
                dao.update(m);
                m.setTargetId(sessionId);
                updateCacheMessage(sessionId, m);
            }
        });
    }

    // ---- deleting ----

    public void deleteMessage(VchatMessage message, String sessionId) {
        if (message == null || TextUtils.isEmpty(sessionId)) {
            return;
        }
        removeFrom(messages, sessionId, message);
        saver.execute(() -> {
            VchatMessageTableDao dao = messageDao(sessionId);
            if (dao == null) {
                return;
            }
            VchatMessage stored = message.getDbId() != null ? message : findStored(dao, message.getMessageID());
            if (stored != null && stored.getDbId() != null) {
                dao.deleteByKey(stored.getDbId());
            }
        });
    }

    public static void deleteGroupNoticeBroadcastMessage(String groupId, String messageId) {
        VchatMessage message = INSTANCE.getMessage(groupId, messageId);
        if (message != null) {
            INSTANCE.deleteMessage(message, groupId);
        }
    }

    /** Drops the session's messages from memory (the rows stay). */
    public void clearCacheByUserId(String sessionId) {
        if (sessionId != null) {
            messages.remove(sessionId);
        }
    }

    public void clear() {
        messages.clear();
        pending.clear();
        resonanceCardSessions.clear();
    }

    /** Deletes all rows of the session's message table. */
    public void deleteSessionMessage(String sessionId) {
        clearCacheByUserId(sessionId);
        VchatMessageTableDao dao = messageDao(sessionId);
        if (dao != null) {
            dao.deleteAll();
        }
    }

    public static void clearGroupAllMessage(String groupId, Runnable callback) {
        INSTANCE.saver.execute(() -> {
            try {
                INSTANCE.deleteSessionMessage(groupId);
            } catch (Exception e) {
                VLog.error("VchatMessageCache", "clear " + groupId, e);
            }
            if (callback != null) {
                INSTANCE.mainHandler.post(callback);
            }
        });
    }

    public void deleteSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        VchatSessionTableDao dao = sessionDao();
        if (dao != null) {
            dao.queryBuilder().where(VchatSessionTableDao.Properties.SessionId.eq(sessionId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /** Removes the session row; the reason goes to the log. */
    public static void sessionRemove(String sessionId, String reason) {
        VLog.info("VchatMessageCache", "session " + sessionId + " " + reason);
        INSTANCE.deleteSession(sessionId);
    }

    public void batchDeleteSession(List<String> sessionIds, boolean deleteMessages) {
        if (sessionIds == null || sessionIds.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>(sessionIds);
        saver.execute(() -> {
            for (String id : ids) {
                deleteSession(id);
                if (deleteMessages) {
                    deleteSessionMessage(id);
                }
            }
            sendUnreadCountOnlyMessage();
        });
    }

    // ---- sessions ----

    public VchatSession getSession(String sessionId) {
        VchatSessionTableDao dao = sessionDao();
        if (dao == null || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        List<VchatSession> list = dao.queryBuilder().where(VchatSessionTableDao.Properties.SessionId.eq(sessionId)).limit(1).list();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void insertSession(VchatSession session) {
        VchatSessionTableDao dao = sessionDao();
        if (dao == null || session == null || TextUtils.isEmpty(session.getSessionId())) {
            return;
        }
        VchatSession stored = getSession(session.getSessionId());
        if (stored != null) {
            session.setDbId(stored.getDbId());
        }
        dao.insertOrReplace(session);
    }

    /** Records the app channel the sessions are made under. */
    public static void createSessionInDb(String appChannel) {
        channel = appChannel;
    }

    public VchatExtSession getExtSession(String sessionId) {
        VchatExtSessionTableDao dao = extDao();
        if (dao == null || TextUtils.isEmpty(sessionId)) {
            return null;
        }
        List<VchatExtSession> list = dao.queryBuilder().where(VchatExtSessionTableDao.Properties.SessionId.eq(sessionId)).limit(1).list();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void insertOrUpdateExtSession(VchatExtSession ext) {
        VchatExtSessionTableDao dao = extDao();
        if (dao == null || ext == null || TextUtils.isEmpty(ext.getSessionId())) {
            return;
        }
        if (ext.getDbId() == null) {
            VchatExtSession stored = getExtSession(ext.getSessionId());
            if (stored != null) {
                ext.setDbId(stored.getDbId());
            }
        }
        dao.insertOrReplace(ext);
    }

    private void editExt(String sessionId, ExtEdit edit) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        VchatExtSession ext = getExtSession(sessionId);
        if (ext == null) {
            ext = new VchatExtSession();
            ext.setSessionId(sessionId);
        }
        edit.edit(ext);
        insertOrUpdateExtSession(ext);
    }

    private interface ExtEdit {
        void edit(VchatExtSession ext);
    }

    public void refreshTopSessionStatusInDb(String sessionId, boolean isTop) {
        editExt(sessionId, ext -> ext.setExtInt1(isTop ? 1 : 0));
    }

    public void updateGroupSessionMute(String sessionId, boolean mute) {
        editExt(sessionId, ext -> ext.setExtInt2(mute ? ext.getExtInt2() | FLAG_MUTED : ext.getExtInt2() & ~FLAG_MUTED));
    }

    public static boolean hasApplyJoinGroupMsgFlag(VchatExtSession ext) {
        return ext != null && (ext.getExtInt2() & FLAG_APPLY_JOIN_GROUP) != 0;
    }

    public static boolean hasAtSelfMsgFlag(VchatExtSession ext) {
        return ext != null && (ext.getExtInt2() & FLAG_AT_SELF) != 0;
    }

    /** Sets the session's unread count to 0 and clears its at-self mark, waiting for the write. */
    public void resetSessionUnReadSync(String sessionId) {
        VchatSession session = getSession(sessionId);
        if (session != null && session.getUnReadCount() != 0) {
            session.setUnReadCount(0);
            sessionDao().update(session);
        }
        VchatExtSession ext = getExtSession(sessionId);
        if (ext != null && hasAtSelfMsgFlag(ext)) {
            ext.setExtInt2(ext.getExtInt2() & ~FLAG_AT_SELF);
            insertOrUpdateExtSession(ext);
        }
        sendUnreadCountOnlyMessage();
    }

    /** Moves the session's time to its newest message. */
    public static void refreshSessionLastMessage(String sessionId) {
        INSTANCE.saver.execute(() -> {
            VchatSession session = INSTANCE.getSession(sessionId);
            VchatMessage last = getSessionLastMessage(sessionId);
            if (session != null && last != null && last.getMessageSendTime() != session.getLastMsgTime()) {
                session.setLastMsgTime(last.getMessageSendTime());
                sessionDao().update(session);
            }
        });
    }

    private static List<VchatSession> sessionsOfTypes(boolean include, Integer... types) {
        List<VchatSession> result = new ArrayList<>();
        VchatSessionTableDao dao = sessionDao();
        if (dao == null) {
            return result;
        }
        List<Integer> list = java.util.Arrays.asList(types);
        for (VchatSession s : dao.queryBuilder().orderDesc(VchatSessionTableDao.Properties.LastMsgTime).list()) {
            if (list.contains(s.getSessionType()) == include) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * The sessions of the list (hi sessions are collapsed and the challenge has its own entry).
     */
    public static List<VchatSession> getAllSession(boolean skipSyncServer) {
        return sessionsOfTypes(false, VchatSessionType.SINGLE_HI_TYPE, VchatSessionType.SINGLE_HI_FEED_TYPE,
                VchatSessionType.CHALLENGE_TYPE);
    }

    /** One session per id, the newest kept, in the list's order. */
    public static List<VchatSession> removeDuplicatesSession(List<VchatSession> sessions) {
        Map<String, VchatSession> byId = new LinkedHashMap<>();
        List<VchatSession> noId = new ArrayList<>();
        for (VchatSession s : sessions) {
            if (s == null) {
                continue;
            }
            if (s.getSessionId() == null) {
                noId.add(s);
                continue;
            }
            VchatSession old = byId.get(s.getSessionId());
            if (old == null || s.getLastMsgTime() > old.getLastMsgTime()) {
                byId.put(s.getSessionId(), s);
            }
        }
        List<VchatSession> result = new ArrayList<>(byId.values());
        result.addAll(noId);
        return result;
    }

    /** Attaches each session's ext row. */
    public static void fillSourceSession(List<VchatSession> sessions) {
        if (sessions == null) {
            return;
        }
        VchatExtSessionTableDao dao = extDao();
        if (dao == null) {
            return;
        }
        Map<String, VchatExtSession> exts = new java.util.HashMap<>();
        for (VchatExtSession ext : dao.loadAll()) {
            exts.put(ext.getSessionId(), ext);
        }
        for (VchatSession s : sessions) {
            if (s.getSessionExt() == null) {
                s.setSessionExt(exts.get(s.getSessionId()));
            }
        }
    }

    /** Top sessions first, then by the session's own order (more unread, then newer). */
    public static void sortSessionList(List<VchatSession> sessions) {
        if (sessions == null) {
            return;
        }
        Collections.sort(sessions, (a, b) -> {
            if (a.isTopSessionStatus() != b.isTopSessionStatus()) {
                return a.isTopSessionStatus() ? -1 : 1;
            }
            return a.compareTo(b);
        });
    }

    /**
     * The entry of the hi sessions: the newest one, carrying their summed unread count and
     * their number; null when there is none.
     */
    public static VchatSession getCollapseHiSession() {
        List<VchatSession> hi = sessionsOfTypes(true, VchatSessionType.SINGLE_HI_TYPE, VchatSessionType.SINGLE_HI_FEED_TYPE);
        if (hi.isEmpty()) {
            return null;
        }
        VchatSession newest = hi.get(0);
        VchatSession session = new VchatSession(newest.getDbId(), newest.getSessionId(), VchatSessionType.COLLAPSE_HI_TYPE,
                0, newest.getLastMsgTime());
        int unread = 0;
        for (VchatSession s : hi) {
            unread += s.getUnReadCount();
        }
        session.setUnReadCount(unread);
        session.setHiSessionTypeItemCount(hi.size());
        return session;
    }

    public static void resetHiSessionTypeUnreadCount() {
        VchatSessionTableDao dao = sessionDao();
        if (dao == null) {
            return;
        }
        List<VchatSession> changed = new ArrayList<>();
        for (VchatSession s : sessionsOfTypes(true, VchatSessionType.SINGLE_HI_TYPE, VchatSessionType.SINGLE_HI_FEED_TYPE)) {
            if (s.getUnReadCount() != 0) {
                s.setUnReadCount(0);
                changed.add(s);
            }
        }
        if (!changed.isEmpty()) {
            dao.updateInTx(changed);
        }
        sendUnreadCountOnlyMessage();
    }

    /** The newest challenge session, or null. */
    public static VchatSession getChallengeMessage() {
        List<VchatSession> list = sessionsOfTypes(true, VchatSessionType.CHALLENGE_TYPE);
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- visitors ----

    private static VisitorMessage visitorRow(String notifyId) {
        VisitorMessageTableDao dao = visitorDao();
        if (dao == null) {
            return null;
        }
        List<VisitorMessage> list = dao.queryBuilder().where(VisitorMessageTableDao.Properties.NotifyId.eq(notifyId))
                .orderDesc(VisitorMessageTableDao.Properties.CreateTime).limit(1).list();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The newest visitor row; its isRead holds the visitors not yet seen. */
    public static VisitorMessage getLastVisitorMessage() {
        return visitorRow(VisitorMessageDispatcher.NOTIFY_ID);
    }

    /** The newest "who chatted with me" row; its isRead holds the count not yet seen. */
    public static VisitorMessage getLastWhoChatMeMessage() {
        return visitorRow(WhoChatMeDispatcher.NOTIFY_ID);
    }

    private static void resetVisitorRow(String notifyId) {
        VisitorMessage row = visitorRow(notifyId);
        if (row != null && row.getIsRead() != 0) {
            row.setIsRead(0);
            visitorDao().update(row);
        }
    }

    public static void updateChatMeUnRead() {
        resetVisitorRow(WhoChatMeDispatcher.NOTIFY_ID);
    }

    public static void updateOutVisitorEnterCount() {
        resetVisitorRow(VisitorMessageDispatcher.NOTIFY_ID);
    }

    // ---- unread count ----

    /** The unread messages of all sessions that are not muted. */
    private static int countUnread() {
        VchatSessionTableDao dao = sessionDao();
        if (dao == null) {
            return 0;
        }
        Set<String> muted = new HashSet<>();
        VchatExtSessionTableDao exts = extDao();
        if (exts != null) {
            for (VchatExtSession ext : exts.loadAll()) {
                if ((ext.getExtInt2() & FLAG_MUTED) != 0) {
                    muted.add(ext.getSessionId());
                }
            }
        }
        int count = 0;
        for (VchatSession s : dao.loadAll()) {
            if (!muted.contains(s.getSessionId())) {
                count += s.getUnReadCount();
            }
        }
        return count;
    }

    /** Counts the unread messages; post true also sends the count to the message tab. */
    public static int sendUnreadCountMessageSync(boolean post) {
        int count = countUnread();
        if (post) {
            EventBusUtil.postEvent(new IntEvent01(count));
        }
        return count;
    }

    /** Counts on the worker thread and sends the count to the message tab. */
    public static void sendUnreadCountMessage() {
        INSTANCE.saver.execute(() -> sendUnreadCountMessageSync(true));
    }

    public static void sendUnreadCountOnlyMessage() {
        sendUnreadCountMessageSync(true);
    }
}
