package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): SendingMessageCross, an
// outgoing packet kept until the server acknowledges it.
public final class SendingMessageCross {
    final String id;
    final String chatWith;
    final ChatTypeCross chatType;
    final byte[] pbData;
    final int pbDatasize;

    public SendingMessageCross(String id, String chatWith, ChatTypeCross chatType, byte[] pbData, int pbDatasize) {
        this.id = id;
        this.chatWith = chatWith;
        this.chatType = chatType;
        this.pbData = pbData;
        this.pbDatasize = pbDatasize;
    }

    public String getId() { return id; }
    public String getChatWith() { return chatWith; }
    public ChatTypeCross getChatType() { return chatType; }
    public byte[] getPbData() { return pbData; }
    public int getPbDatasize() { return pbDatasize; }
}
