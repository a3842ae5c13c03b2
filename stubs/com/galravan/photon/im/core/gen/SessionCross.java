package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SessionCross, one session
// row as the engine's database keeps it.
public final class SessionCross {
    String chatWith;
    ChatTypeCross chatType;
    boolean ignoreAlert;
    boolean sticky;
    int unreadCount;
    MessageTypeCross lastMsgType;
    String lastMsgId;
    String lastMsgFr;
    String lastMsgTo;
    String lastMsgContent;
    long lastMsgTime;
    MessageStatusCross lastMsgStatus;
    String extra;
    long orderId;
    String draft;
    int lastMsgArg1;
    int lastMsgArg2;
    int customArg1;
    int customArg2;
    AtTypeCross atType;
    long createTime;
    MessageCross lastMsg;
    int ftsResultCount;

    public SessionCross(String chatWith, ChatTypeCross chatType, boolean ignoreAlert, boolean sticky, int unreadCount, MessageTypeCross lastMsgType, String lastMsgId, String lastMsgFr, String lastMsgTo, String lastMsgContent, long lastMsgTime, MessageStatusCross lastMsgStatus, String extra, long orderId, String draft, int lastMsgArg1, int lastMsgArg2, int customArg1, int customArg2, AtTypeCross atType, long createTime, MessageCross lastMsg, int ftsResultCount) {
        this.chatWith = chatWith;
        this.chatType = chatType;
        this.ignoreAlert = ignoreAlert;
        this.sticky = sticky;
        this.unreadCount = unreadCount;
        this.lastMsgType = lastMsgType;
        this.lastMsgId = lastMsgId;
        this.lastMsgFr = lastMsgFr;
        this.lastMsgTo = lastMsgTo;
        this.lastMsgContent = lastMsgContent;
        this.lastMsgTime = lastMsgTime;
        this.lastMsgStatus = lastMsgStatus;
        this.extra = extra;
        this.orderId = orderId;
        this.draft = draft;
        this.lastMsgArg1 = lastMsgArg1;
        this.lastMsgArg2 = lastMsgArg2;
        this.customArg1 = customArg1;
        this.customArg2 = customArg2;
        this.atType = atType;
        this.createTime = createTime;
        this.lastMsg = lastMsg;
        this.ftsResultCount = ftsResultCount;
    }

    public String getChatWith() { return chatWith; }
    public ChatTypeCross getChatType() { return chatType; }
    public boolean getIgnoreAlert() { return ignoreAlert; }
    public boolean getSticky() { return sticky; }
    public int getUnreadCount() { return unreadCount; }
    public MessageTypeCross getLastMsgType() { return lastMsgType; }
    public String getLastMsgId() { return lastMsgId; }
    public String getLastMsgFr() { return lastMsgFr; }
    public String getLastMsgTo() { return lastMsgTo; }
    public String getLastMsgContent() { return lastMsgContent; }
    public long getLastMsgTime() { return lastMsgTime; }
    public MessageStatusCross getLastMsgStatus() { return lastMsgStatus; }
    public String getExtra() { return extra; }
    public long getOrderId() { return orderId; }
    public String getDraft() { return draft; }
    public int getLastMsgArg1() { return lastMsgArg1; }
    public int getLastMsgArg2() { return lastMsgArg2; }
    public int getCustomArg1() { return customArg1; }
    public int getCustomArg2() { return customArg2; }
    public AtTypeCross getAtType() { return atType; }
    public long getCreateTime() { return createTime; }
    public MessageCross getLastMsg() { return lastMsg; }
    public int getFtsResultCount() { return ftsResultCount; }
}
