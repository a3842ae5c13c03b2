package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): MessageQueryParameterCross,
// the filter of a message query.
public final class MessageQueryParameterCross {
    String from;
    String to;
    java.util.ArrayList<MessageTypeCross> messageTypeList;
    java.util.ArrayList<MessageStatusCross> messageStatusList;
    String extraKey;
    String extraValue;
    long beginTimeStamp;
    long endTimeStamp;
    String anchorMsgId;
    boolean beforeAnchor;
    int size;

    public MessageQueryParameterCross(String from, String to, java.util.ArrayList<MessageTypeCross> messageTypeList, java.util.ArrayList<MessageStatusCross> messageStatusList, String extraKey, String extraValue, long beginTimeStamp, long endTimeStamp, String anchorMsgId, boolean beforeAnchor, int size) {
        this.from = from;
        this.to = to;
        this.messageTypeList = messageTypeList;
        this.messageStatusList = messageStatusList;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
        this.beginTimeStamp = beginTimeStamp;
        this.endTimeStamp = endTimeStamp;
        this.anchorMsgId = anchorMsgId;
        this.beforeAnchor = beforeAnchor;
        this.size = size;
    }

    public String getFrom() { return from; }
    public String getTo() { return to; }
    public java.util.ArrayList<MessageTypeCross> getMessageTypeList() { return messageTypeList; }
    public java.util.ArrayList<MessageStatusCross> getMessageStatusList() { return messageStatusList; }
    public String getExtraKey() { return extraKey; }
    public String getExtraValue() { return extraValue; }
    public long getBeginTimeStamp() { return beginTimeStamp; }
    public long getEndTimeStamp() { return endTimeStamp; }
    public String getAnchorMsgId() { return anchorMsgId; }
    public boolean getBeforeAnchor() { return beforeAnchor; }
    public int getSize() { return size; }
}
