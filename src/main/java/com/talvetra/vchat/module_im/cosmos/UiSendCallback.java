package com.talvetra.vchat.module_im.cosmos;

import com.galravan.photon.im.PhotonIMClient;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

/**
 * Send callback of a message shown in the chat list: the IM client's result is written into the
 * message (error code and text) and handed on with the message and its id.
 */
public abstract class UiSendCallback implements PhotonIMClient.PhotonIMSendCallback {

    private final VchatUIMessage message;
    /**
     * Only stored here. Subclasses read it through isSilent().
     */
    private final boolean silent;
    private boolean detached;

    public UiSendCallback(VchatUIMessage message, boolean silent) {
        this.message = message;
        this.silent = silent;
    }

    public VchatUIMessage getMessage() {
        return message;
    }

    public boolean isSilent() {
        return silent;
    }

    /** Stops this callback once its message has a final result: later results are dropped. */
    public void detach() {
        detached = true;
    }

    @Override
    public void onSent(int code, String msg, long time) {
        // After detach() nothing is written to the message and onSendResult is not called.
        if (detached) {
            return;
        }
        // With no UI message or inner message, nothing is written and onSendResult gets a null id.
        VchatMessage vchatMessage = message == null ? null : message.getMessage();
        if (vchatMessage != null) {
            // Written before onSendResult so the handler already sees the result on the message.
            vchatMessage.setErrorCode(code);
            vchatMessage.setErrorMsg(msg);
        }
        onSendResult(message, vchatMessage == null ? null : vchatMessage.getMessageID(), code, msg);
    }

    public abstract void onSendResult(VchatUIMessage currentMsg, String messageId, int errorCode, String errorMsg);
}
