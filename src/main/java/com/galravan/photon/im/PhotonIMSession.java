package com.galravan.photon.im;

import java.util.Map;

/**
 * One conversation of the local IM database: the peer (chatWith) and chat type, its unread count
 * and flags, a copy of its last message's summary fields and the last message itself, and the
 * app's own fields (extra, draft, customArg1/2). ftsCount is the number of matches of a full-text
 * search.
 */
public class PhotonIMSession {
    public String chatWith;
    public int chatType;
    public boolean ignoreAlert;
    public boolean sticky;
    public int unreadCount;
    /**
     * The lastMsg* fields are a copy of the last message's summary, so they can be read without
     * lastMsg.
     */
    public int lastMsgType;
    public String lastMsgId;
    public String lastMsgFr;
    public String lastMsgTo;
    public String lastMsgContent;
    public long lastMsgTime;
    public int lastMsgStatus;
    public Map<String, String> extra;
    public long orderId;
    public String draft;
    public int lastMsgArg1;
    public int lastMsgArg2;
    public int customArg1;
    public int customArg2;
    public int atType;
    public long createTime;
    /**
     * Holds the last message itself, beside the copied summary fields.
     */
    public PhotonIMMessage lastMsg;
    public int ftsCount;
}
