package com.galravan.photon.im.core.gen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the Photon IM native engine binding (JNI, not served): IMDatabaseCross, the
// engine's message and session store. Here it keeps the rows of the open user in memory (no file
// is written); queries filter and order those rows. A missing row is answered with the
// "photon_im_exception" marker row, as the callers expect. Extra maps stay in the encoded form
// the callers pass.
public final class IMDatabaseCross {
    private static final String NOT_FOUND = "photon_im_exception";
    private static final IMDatabaseCross INSTANCE = new IMDatabaseCross();

    private final Map<String, LinkedHashMap<String, MessageCross>> messages = new HashMap<>();
    private final Map<String, SessionCross> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> sessionExtras = new HashMap<>();
    private final Map<String, Map<String, String>> messageExtras = new HashMap<>();
    private final LinkedHashMap<String, SendingMessageCross> sending = new LinkedHashMap<>();
    private SessionDataChangeObserverCross observer;
    private String path;
    private long orderSeq;

    public static IMDatabaseCross GetInstance() {
        return INSTANCE;
    }

    public synchronized void Open(String dbPath) {
        if (dbPath != null && !dbPath.equals(path)) {
            clearAll();
        }
        path = dbPath;
    }

    public synchronized void Close() {
        clearAll();
        path = null;
    }

    public void EnableFTS() {
    }

    public synchronized void SetSessionDataChangeObserver(SessionDataChangeObserverCross o) {
        observer = o;
    }

    // ---- sending table

    public synchronized void SaveSendingMessage(SendingMessageCross m) {
        sending.put(m.getId(), m);
    }

    public synchronized void DeleteSendingMessage(String id) {
        sending.remove(id);
    }

    public synchronized ArrayList<SendingMessageCross> FindSendingMessages() {
        return new ArrayList<>(sending.values());
    }

    // ---- messages

    public synchronized void SaveMessage(MessageCross m, boolean update) {
        LinkedHashMap<String, MessageCross> list = msgs(m.chatType, m.chatWith);
        if (list.containsKey(m.id) && !update) {
            return;
        }
        list.put(m.id, m);
        touchSession(m);
    }

    public synchronized void SaveMessageBatch(ChatTypeCross ct, String chatWith, ArrayList<MessageCross> list, boolean update) {
        for (MessageCross m : list) {
            SaveMessage(m, update);
        }
    }

    public synchronized void UpdateMessage(MessageCross m) {
        SaveMessage(m, true);
    }

    public synchronized void DeleteMessages(ChatTypeCross ct, String chatWith, ArrayList<String> ids) {
        LinkedHashMap<String, MessageCross> list = msgs(ct, chatWith);
        for (String id : ids) {
            list.remove(id);
        }
    }

    public synchronized void ClearMessage(ChatTypeCross ct, String chatWith) {
        msgs(ct, chatWith).clear();
    }

    public synchronized boolean IsMessageExist(ChatTypeCross ct, String chatWith, String id) {
        return msgs(ct, chatWith).containsKey(id);
    }

    public synchronized MessageCross FindMessage(ChatTypeCross ct, String chatWith, String id) {
        MessageCross m = msgs(ct, chatWith).get(id);
        return m != null ? m : notFoundMessage();
    }

    public synchronized MessageCross FindMessageWithAnchorTimeStamp(ChatTypeCross ct, String chatWith) {
        MessageCross anchor = null;
        for (MessageCross m : msgs(ct, chatWith).values()) {
            if (m.remainHistory && (anchor == null || m.time < anchor.time)) {
                anchor = m;
            }
        }
        return anchor != null ? anchor : notFoundMessage();
    }

    public synchronized ArrayList<MessageCross> FindMessageListByStatus(MessageStatusCross status) {
        ArrayList<MessageCross> out = new ArrayList<>();
        for (LinkedHashMap<String, MessageCross> list : messages.values()) {
            for (MessageCross m : list.values()) {
                if (m.status == status) {
                    out.add(m);
                }
            }
        }
        return sortByTime(out);
    }

    public synchronized ArrayList<MessageCross> FindMessageListByParams(ChatTypeCross ct, String chatWith, MessageQueryParameterCross q) {
        ArrayList<MessageCross> out = new ArrayList<>();
        for (MessageCross m : sortByTime(new ArrayList<>(msgs(ct, chatWith).values()))) {
            if (matches(m, q)) {
                out.add(m);
            }
        }
        return page(out, q.anchorMsgId, q.beforeAnchor, q.size);
    }

    public synchronized int GetMessageCountByParamter(ChatTypeCross ct, String chatWith, MessageQueryParameterCross q) {
        int n = 0;
        for (MessageCross m : msgs(ct, chatWith).values()) {
            if (matches(m, q)) {
                n++;
            }
        }
        return n;
    }

    public synchronized int GetMessageCountByMsgType(ChatTypeCross ct, String chatWith, ArrayList<MessageTypeCross> types, long begin, long end) {
        int n = 0;
        for (MessageCross m : msgs(ct, chatWith).values()) {
            if ((types.isEmpty() || types.contains(m.messageType)) && inTime(m, begin, end)) {
                n++;
            }
        }
        return n;
    }

    public synchronized ArrayList<MessageCross> FindMessageList(ChatTypeCross ct, String chatWith, ArrayList<MessageTypeCross> types, long begin, long end,
                                                                String anchorId, boolean before, int limit, String extraKey, String extraValue) {
        ArrayList<MessageCross> out = new ArrayList<>();
        for (MessageCross m : sortByTime(new ArrayList<>(msgs(ct, chatWith).values()))) {
            if ((types.isEmpty() || types.contains(m.messageType)) && inTime(m, begin, end)
                    && extraMatches(m, extraKey, extraValue)) {
                out.add(m);
            }
        }
        return page(out, anchorId, before, limit);
    }

    public synchronized ArrayList<MessageCross> SearchPageMessages(ChatTypeCross ct, String chatWith, String from, String to, int msgType,
                                                                   String anchorId, String keyword, int limit) {
        ArrayList<MessageCross> out = search(msgs(ct, chatWith).values(), from, to, msgType, keyword);
        return page(out, anchorId, true, limit);
    }

    public synchronized ArrayList<MessageCross> SearchSessionMessages(ChatTypeCross ct, String chatWith, String from, String to, int msgType, String anchorId) {
        return page(search(msgs(ct, chatWith).values(), from, to, msgType, ""), anchorId, true, 0);
    }

    public synchronized ArrayList<MessageCross> SearchAllMessages(String from, String to, int msgType, String keyword, String anchorId, int limit) {
        ArrayList<MessageCross> all = new ArrayList<>();
        for (LinkedHashMap<String, MessageCross> list : messages.values()) {
            all.addAll(list.values());
        }
        return page(search(all, from, to, msgType, keyword), anchorId, true, limit);
    }

    public synchronized ArrayList<SessionCross> SearchFtsSession(String from, String to, int msgType, String keyword, int limit) {
        ArrayList<SessionCross> out = new ArrayList<>();
        for (SessionCross s : sortedSessions()) {
            int hits = search(msgs(s.chatType, s.chatWith).values(), from, to, msgType, keyword).size();
            if (hits > 0) {
                s.ftsResultCount = hits;
                out.add(s);
            }
            if (limit > 0 && out.size() >= limit) {
                break;
            }
        }
        return out;
    }

    public synchronized String GetMessageExtraValue(ChatTypeCross ct, String chatWith, String id, String key) {
        Map<String, String> extra = messageExtras.get(key(ct, chatWith) + "\n" + id);
        String v = extra == null ? null : extra.get(key);
        return v == null ? "" : v;
    }

    public synchronized void SetMessageExtraValue(ChatTypeCross ct, String chatWith, String id, String key, String value) {
        String k = key(ct, chatWith) + "\n" + id;
        if (!messageExtras.containsKey(k)) {
            messageExtras.put(k, new HashMap<String, String>());
        }
        messageExtras.get(k).put(key, value);
    }

    public synchronized void RemoveMessageExtraValue(ChatTypeCross ct, String chatWith, String id, String key) {
        Map<String, String> extra = messageExtras.get(key(ct, chatWith) + "\n" + id);
        if (extra != null) {
            extra.remove(key);
        }
    }

    public synchronized void UpdateMessageLocalFile(ChatTypeCross ct, String chatWith, String id, String localFile) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.localFile = localFile;
    }

    public synchronized void UpdateMessageContent(ChatTypeCross ct, String chatWith, String id, String content) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.content = content;
    }

    public synchronized void UpdateMessageStatus(ChatTypeCross ct, String chatWith, String id, MessageStatusCross status) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.status = status;
    }

    /** The server's acknowledgement of a sent packet: its message, when still unsent, becomes SENT. */
    synchronized void MarkSent(String id) {
        for (LinkedHashMap<String, MessageCross> list : messages.values()) {
            MessageCross m = list.get(id);
            if (m != null && (m.status == MessageStatusCross.DEFAULT || m.status == MessageStatusCross.SENDING
                    || m.status == MessageStatusCross.SENDFAILED)) {
                m.status = MessageStatusCross.SENT;
            }
        }
    }

    public synchronized void UpdateMessageFileUrl(ChatTypeCross ct, String chatWith, String id, String url) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.fileurl = url;
    }

    public synchronized void UpdateMessageWhRatio(ChatTypeCross ct, String chatWith, String id, double whRatio) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.whRatio = whRatio;
    }

    public synchronized void UpdateMessageMediaTime(ChatTypeCross ct, String chatWith, String id, long mediaTime) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.mediaTime = mediaTime;
    }

    public synchronized void UpdateMessageLocalMediaPlayed(ChatTypeCross ct, String chatWith, String id, boolean played) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.localMediaPlayed = played;
    }

    public synchronized void UpdateMessageExtra(ChatTypeCross ct, String chatWith, String id, String extra) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.extra = extra;
    }

    public synchronized void UpdateMessageCustom(ChatTypeCross ct, String chatWith, String id, int arg1, int arg2, byte[] data, int size) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) {
            m.customArg1 = arg1;
            m.customArg2 = arg2;
            m.customData = data;
            m.customDataSize = size;
        }
    }

    public synchronized void UpdateMessageStartLoadHistory(ChatTypeCross ct, String chatWith, String id, boolean remain) {
        MessageCross m = msgs(ct, chatWith).get(id);
        if (m != null) m.remainHistory = remain;
    }

    // ---- sessions

    public synchronized void SaveSession(SessionCross s) {
        boolean created = !sessions.containsKey(key(s.chatType, s.chatWith));
        if (s.orderId == 0) {
            s.orderId = ++orderSeq;
        }
        sessions.put(key(s.chatType, s.chatWith), s);
        notifySession(created ? SessionEventCross.CREATE : SessionEventCross.UPDATE, s);
    }

    public synchronized void SaveSessionBatch(ArrayList<SessionCross> list) {
        for (SessionCross s : list) {
            SaveSession(s);
        }
    }

    public synchronized void DeleteSession(ChatTypeCross ct, String chatWith, boolean clearMessages) {
        SessionCross s = sessions.remove(key(ct, chatWith));
        if (clearMessages) {
            messages.remove(key(ct, chatWith));
        }
        if (s != null) {
            notifySession(SessionEventCross.DELETE, s);
        }
    }

    public synchronized SessionCross FindSession(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        return s != null ? s : notFoundSession();
    }

    public synchronized boolean IsSessionExist(ChatTypeCross ct, String chatWith) {
        return sessions.containsKey(key(ct, chatWith));
    }

    public synchronized boolean IsSessionSticky(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        return s != null && s.sticky;
    }

    public synchronized int GetSessionCount(ArrayList<ChatTypeCross> types) {
        int n = 0;
        for (SessionCross s : sessions.values()) {
            if (types.isEmpty() || types.contains(s.chatType)) n++;
        }
        return n;
    }

    public synchronized int GetSessionUnreadCount(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        return s == null ? 0 : s.unreadCount;
    }

    public synchronized int GetTotalUnreadCount(boolean includeSilence, ArrayList<ChatTypeCross> types) {
        int n = 0;
        for (SessionCross s : sessions.values()) {
            if ((types.isEmpty() || types.contains(s.chatType)) && (includeSilence || !s.ignoreAlert)) {
                n += s.unreadCount;
            }
        }
        return n;
    }

    public synchronized void UpdateSessionUnreadCount(ChatTypeCross ct, String chatWith, int count) {
        SessionCross s = session(ct, chatWith);
        s.unreadCount = Math.max(0, count);
        notifySession(SessionEventCross.UPDATE, s);
    }

    public synchronized void IncOrDecUnreadCount(ChatTypeCross ct, String chatWith, int count, boolean includeSilence) {
        SessionCross s = session(ct, chatWith);
        if (s.ignoreAlert && !includeSilence) {
            return;
        }
        s.unreadCount = Math.max(0, s.unreadCount + count);
        notifySession(SessionEventCross.UPDATE, s);
    }

    public synchronized void ClearTotalUnreadCount(SessionUnreadCountClearObserverCross done) {
        for (SessionCross s : sessions.values()) {
            s.unreadCount = 0;
        }
        if (done != null) {
            done.method(true);
        }
    }

    public synchronized void UpdateSessionSticky(ChatTypeCross ct, String chatWith, boolean sticky) {
        session(ct, chatWith).sticky = sticky;
        notifySession(SessionEventCross.UPDATE, session(ct, chatWith));
    }

    public synchronized void UpdateSessionIgnoreAlert(ChatTypeCross ct, String chatWith, boolean ignore) {
        session(ct, chatWith).ignoreAlert = ignore;
        notifySession(SessionEventCross.UPDATE, session(ct, chatWith));
    }

    public synchronized void UpdateSessionAtType(ChatTypeCross ct, String chatWith, AtTypeCross atType) {
        session(ct, chatWith).atType = atType;
    }

    public synchronized void UpdateSessionCustomArg1(ChatTypeCross ct, String chatWith, int arg) {
        session(ct, chatWith).customArg1 = arg;
    }

    public synchronized void UpdateSessionCustomArg2(ChatTypeCross ct, String chatWith, int arg) {
        session(ct, chatWith).customArg2 = arg;
    }

    public synchronized void UpdateSessionDraft(ChatTypeCross ct, String chatWith, String draft) {
        session(ct, chatWith).draft = draft;
    }

    public synchronized String GetSessionDraft(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        return s == null || s.draft == null ? "" : s.draft;
    }

    public synchronized String GetSessionLastMsgId(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        return s == null || s.lastMsgId == null ? "" : s.lastMsgId;
    }

    public synchronized long GetSessionCreateTime(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        return s == null ? 0 : s.createTime;
    }

    public synchronized String GetSessionExtra(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        return s == null || s.extra == null ? "" : s.extra;
    }

    public synchronized void UpdateSessionExtra(ChatTypeCross ct, String chatWith, String extra) {
        session(ct, chatWith).extra = extra;
    }

    public synchronized String GetSessionExtraValue(ChatTypeCross ct, String chatWith, String key) {
        Map<String, String> extra = sessionExtras.get(key(ct, chatWith));
        String v = extra == null ? null : extra.get(key);
        return v == null ? "" : v;
    }

    public synchronized void SetSessionExtraValue(ChatTypeCross ct, String chatWith, String key, String value) {
        String k = key(ct, chatWith);
        if (!sessionExtras.containsKey(k)) {
            sessionExtras.put(k, new HashMap<String, String>());
        }
        sessionExtras.get(k).put(key, value);
    }

    public synchronized void RemoveSessinoExtraValue(ChatTypeCross ct, String chatWith, String key) {
        Map<String, String> extra = sessionExtras.get(key(ct, chatWith));
        if (extra != null) {
            extra.remove(key);
        }
    }

    public synchronized ArrayList<SessionCross> FindSessionList(int index, int pageSize, boolean filterIgnore) {
        ArrayList<SessionCross> out = new ArrayList<>();
        List<SessionCross> all = sortedSessions();
        for (int i = Math.max(0, index); i < all.size() && (pageSize <= 0 || out.size() < pageSize); i++) {
            if (!filterIgnore || !all.get(i).ignoreAlert) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    public synchronized ArrayList<SessionCross> FindSessionListByCustomArg1(final int condition, final boolean descending) {
        return byCustomArg(condition, descending, true);
    }

    public synchronized ArrayList<SessionCross> FindSessionListByCustomArg2(final int condition, final boolean descending) {
        return byCustomArg(condition, descending, false);
    }

    /** Sessions after the one whose chatWith is pageKey (all when empty), filtered by a session extra key/value when given. */
    public synchronized ArrayList<SessionCross> FindSessionPageList(String pageKey, int pageSize, String extraKey, String extraValue) {
        ArrayList<SessionCross> out = new ArrayList<>();
        boolean started = pageKey.isEmpty();
        for (SessionCross s : sortedSessions()) {
            if (!started) {
                started = s.chatWith.equals(pageKey);
                continue;
            }
            if (!extraKey.isEmpty() && !extraValue.equals(GetSessionExtraValue(s.chatType, s.chatWith, extraKey))) {
                continue;
            }
            out.add(s);
            if (pageSize > 0 && out.size() >= pageSize) {
                break;
            }
        }
        return out;
    }

    // ---- helpers

    private void clearAll() {
        messages.clear();
        sessions.clear();
        sessionExtras.clear();
        messageExtras.clear();
        sending.clear();
    }

    private static String key(ChatTypeCross ct, String chatWith) {
        return ct + "\n" + chatWith;
    }

    private LinkedHashMap<String, MessageCross> msgs(ChatTypeCross ct, String chatWith) {
        String k = key(ct, chatWith);
        LinkedHashMap<String, MessageCross> list = messages.get(k);
        if (list == null) {
            list = new LinkedHashMap<>();
            messages.put(k, list);
        }
        return list;
    }

    private SessionCross session(ChatTypeCross ct, String chatWith) {
        SessionCross s = sessions.get(key(ct, chatWith));
        if (s == null) {
            s = newSession(ct, chatWith);
            SaveSession(s);
        }
        return s;
    }

    private static SessionCross newSession(ChatTypeCross ct, String chatWith) {
        return new SessionCross(chatWith, ct, false, false, 0, MessageTypeCross.TEXT, "", "", "", "", 0,
                MessageStatusCross.DEFAULT, "", 0, "", 0, 0, 0, 0, AtTypeCross.NOAT, System.currentTimeMillis(),
                notFoundMessage(), 0);
    }

    /** A saved message becomes its session's last message when it is the newest one. */
    private void touchSession(MessageCross m) {
        SessionCross s = sessions.get(key(m.chatType, m.chatWith));
        boolean created = s == null;
        if (created) {
            s = newSession(m.chatType, m.chatWith);
        }
        if (created || m.time >= s.lastMsgTime) {
            s.lastMsg = m;
            s.lastMsgId = m.id;
            s.lastMsgFr = m.from;
            s.lastMsgTo = m.to;
            s.lastMsgType = m.messageType;
            s.lastMsgContent = m.content;
            s.lastMsgTime = m.time;
            s.lastMsgStatus = m.status;
            s.lastMsgArg1 = m.customArg1;
            s.lastMsgArg2 = m.customArg2;
            s.orderId = ++orderSeq;
        }
        sessions.put(key(m.chatType, m.chatWith), s);
        notifySession(created ? SessionEventCross.CREATE : SessionEventCross.UPDATE, s);
    }

    private void notifySession(SessionEventCross event, SessionCross s) {
        SessionDataChangeObserverCross o = observer;
        if (o != null) {
            o.method(event, s.chatType, s.chatWith);
        }
    }

    private List<SessionCross> sortedSessions() {
        List<SessionCross> all = new ArrayList<>(sessions.values());
        Collections.sort(all, new Comparator<SessionCross>() {
            @Override
            public int compare(SessionCross a, SessionCross b) {
                if (a.sticky != b.sticky) return a.sticky ? -1 : 1;
                return Long.compare(b.orderId, a.orderId);
            }
        });
        return all;
    }

    private ArrayList<SessionCross> byCustomArg(final int condition, final boolean descending, final boolean first) {
        ArrayList<SessionCross> out = new ArrayList<>();
        for (SessionCross s : sessions.values()) {
            int v = first ? s.customArg1 : s.customArg2;
            if (descending ? v < condition || condition <= 0 : v > condition) {
                out.add(s);
            }
        }
        Collections.sort(out, new Comparator<SessionCross>() {
            @Override
            public int compare(SessionCross a, SessionCross b) {
                int c = Integer.compare(first ? a.customArg1 : a.customArg2, first ? b.customArg1 : b.customArg2);
                return descending ? -c : c;
            }
        });
        return out;
    }

    private static ArrayList<MessageCross> sortByTime(ArrayList<MessageCross> list) {
        Collections.sort(list, new Comparator<MessageCross>() {
            @Override
            public int compare(MessageCross a, MessageCross b) {
                return Long.compare(a.time, b.time);
            }
        });
        return list;
    }

    private static boolean inTime(MessageCross m, long begin, long end) {
        return (begin <= 0 || m.time >= begin) && (end <= 0 || m.time <= end);
    }

    private boolean extraMatches(MessageCross m, String key, String value) {
        return key == null || key.isEmpty() || value.equals(GetMessageExtraValue(m.chatType, m.chatWith, m.id, key));
    }

    private boolean matches(MessageCross m, MessageQueryParameterCross q) {
        return (q.from.isEmpty() || q.from.equals(m.from)) && (q.to.isEmpty() || q.to.equals(m.to))
                && (q.messageTypeList.isEmpty() || q.messageTypeList.contains(m.messageType))
                && (q.messageStatusList.isEmpty() || q.messageStatusList.contains(m.status))
                && extraMatches(m, q.extraKey, q.extraValue) && inTime(m, q.beginTimeStamp, q.endTimeStamp);
    }

    private static ArrayList<MessageCross> search(Iterable<MessageCross> rows, String from, String to, int msgType, String keyword) {
        ArrayList<MessageCross> out = new ArrayList<>();
        for (MessageCross m : rows) {
            if ((from == null || from.isEmpty() || from.equals(m.from)) && (to == null || to.isEmpty() || to.equals(m.to))
                    && (msgType <= 0 || m.messageType.ordinal() == msgType)
                    && (keyword == null || keyword.isEmpty() || (m.content != null && m.content.contains(keyword)))) {
                out.add(m);
            }
        }
        return sortByTime(out);
    }

    /** The rows before (or after) the anchor id, nearest first kept in time order; at most limit when limit > 0. */
    private static ArrayList<MessageCross> page(ArrayList<MessageCross> sorted, String anchorId, boolean before, int limit) {
        int at = -1;
        if (anchorId != null && !anchorId.isEmpty()) {
            for (int i = 0; i < sorted.size(); i++) {
                if (sorted.get(i).id.equals(anchorId)) {
                    at = i;
                    break;
                }
            }
        }
        List<MessageCross> part;
        if (at < 0) {
            part = sorted;
            before = true;
        } else {
            part = before ? sorted.subList(0, at) : sorted.subList(at + 1, sorted.size());
        }
        if (limit > 0 && part.size() > limit) {
            part = before ? part.subList(part.size() - limit, part.size()) : part.subList(0, limit);
        }
        return new ArrayList<>(part);
    }

    private static MessageCross notFoundMessage() {
        return new MessageCross("", NOT_FOUND, "", "", 0, MessageTypeCross.UNKNOWN, MessageStatusCross.DEFAULT,
                ChatTypeCross.SINGLE, "", "", "", 0, 0.0, "", "", "", 0, FileHashAlgCross.FILEHASHALG_NONE, "", false, "",
                false, CoordSystemCross.COORDSYSTEM_WGS84, "", "", 0.0, 0.0, 0, 0, new byte[0], 0, true, AtTypeCross.NOAT);
    }

    private static SessionCross notFoundSession() {
        return newSession(ChatTypeCross.SINGLE, NOT_FOUND);
    }
}
