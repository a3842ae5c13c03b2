package com.galravan.photon.im;

/**
 * A message that was handed to the IM core and has no answer yet: its id, the peer or group it
 * goes to, the chat type code, and the encoded packet (pbData, pbDataSize bytes). Kept in the
 * database's sending table and in PhotonIMHelper's sending queue until the answer comes.
 */
public class PendingMessage {
    public String id;
    public String chatWith;
    public int chatType;
    public byte[] pbData;
    /**
     * Set together with pbData by the constructors and stored beside it.
     */
    public int pbDataSize;
    /** The sender's callback while the message waits in memory; null once read back from the database. */
    public PhotonIMClient.PhotonIMSendCallback sendCallback;

    /**
     * For filling the fields one by one, as when a row is read back from the database.
     */
    public PendingMessage() {
    }

    public PendingMessage(String id, String chatWith, int chatType, byte[] pbData, int pbDataSize) {
        // No callback: used where nobody waits for the answer in memory.
        this(id, chatWith, chatType, pbData, pbDataSize, null);
    }

    public PendingMessage(String id, String chatWith, int chatType, byte[] pbData, int pbDataSize,
                          PhotonIMClient.PhotonIMSendCallback sendCallback) {
        this.id = id;
        this.chatWith = chatWith;
        this.chatType = chatType;
        this.pbData = pbData;
        this.pbDataSize = pbDataSize;
        this.sendCallback = sendCallback;
    }
}
