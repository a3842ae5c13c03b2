package com.galravan.photon.im;

import com.galravan.photon.im.messagebody.PhotonIMBaseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One IM message as the SDK hands it to the app and takes it back for sending.
 * chatType: 1 single, 2 group, 3 custom, 4 room. messageType: 1 custom, 2 text, 3 image, 4 audio,
 * 5 video, 6 file, 7 location. status: 0 default, 1 recalled, 2 sending, 3 send failed, 4 sent,
 * 5 sent and read, 6 received and read. The send options (all on by default) are turned off with
 * the un* methods and travel in the packet's inner extra.
 */
public class PhotonIMMessage {
    public String id;
    public String chatWith;
    public String from;
    public String to;
    public long time;
    public int chatType;
    public int messageType;
    public int status;
    /**
     * May be null; nothing here gives it a default.
     */
    public Map<String, String> extra;
    public PhotonIMBaseBody body;
    /** The ids a read, recall or delete notice refers to. */
    public List<String> msgIds = new ArrayList<>();
    /** Group @ type (0 none, 1 @ some, 2 @ all) and the ids @-ed. */
    public int atType;
    /**
     * May be null; unlike msgIds it gets no default.
     */
    public List<String> msgAtList;
    public String notic;
    public String snippetContent;
    /** Set on the first message of a block fetched from the server: older history remains there. */
    public boolean remainHistory;

    /**
     * All options start on. The un* methods can only turn them off; nothing here turns them back
     * on.
     */
    private boolean saveMessageOnServer = true;
    private boolean sendPush = true;
    private boolean increaseUnRead = true;
    private boolean saveMessage = true;
    private boolean updateSessionOrderId = true;
    /**
     * The only flag that starts off; markResendMsg sets it.
     */
    private boolean resendMsg;

    public void unSaveMessageOnServer() {
        saveMessageOnServer = false;
    }

    public void unSendPush() {
        sendPush = false;
    }

    public void unIncreaseUnRead() {
        increaseUnRead = false;
    }

    public void unSaveMessage() {
        saveMessage = false;
    }

    public void unUpdateSessionOrderId() {
        updateSessionOrderId = false;
    }

    public void markResendMsg() {
        resendMsg = true;
    }

    /**
     * The *Value getters expose the flags, since the fields themselves are private.
     */
    public boolean getSaveMessageOnServerValue() {
        return saveMessageOnServer;
    }

    public boolean getSendPushValue() {
        return sendPush;
    }

    public boolean getIncreaseUnReadValue() {
        return increaseUnRead;
    }

    public boolean getSaveMessageValue() {
        return saveMessage;
    }

    public boolean getUpdateSessionOrderIdValue() {
        return updateSessionOrderId;
    }

    public boolean getMarkResendMsgValue() {
        return resendMsg;
    }
}
