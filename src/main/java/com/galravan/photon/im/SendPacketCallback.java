/*
 * Completes one pending message when the native layer reports its send result. The result is
 * traced and the message is deleted from the database and, through the send handler, from the
 * in-memory resend map. The outcome then goes to the message's own callback if it has one,
 * otherwise to the client's shared resend callback.
 */
package com.galravan.photon.im;

import com.galravan.photon.im.util.Logger;
import com.galravan.photon.im.core.gen.SendPacketCallbackCross;

/**
 * SendPacketCallbackCross.
 */
public final class SendPacketCallback extends SendPacketCallbackCross {

    final PhotonIMClient client;

    final PendingMessage pendingMessage;

    SendPacketCallback(PhotonIMClient client, PendingMessage pendingMessage) {
        this.client = client;
        this.pendingMessage = pendingMessage;
    }

    @Override
    public final void method(final int code, final String desc, final long timeStamp, long mergermsgId) {
        ConfigEndpointBase.getInstance().traceResult(pendingMessage.id, "msg_ret", code, desc);
        PhotonIMDatabase.getInstance().deleteSendingMessage(pendingMessage.id);
        PhotonIMClient.postDelayed(client.sendHandler, new Runnable() {
            @Override
            public void run() {
                PhotonIMHelper.removeSendingMessageQueue(pendingMessage.id);
            }
        }, 0L);
        // The resend-map removal is requested before this check, but callbacks are posted only
        // when a send handler exists.
        if (client.sendHandler == null) {
            return;
        }
        if (pendingMessage.sendCallback != null) {
            PhotonIMClient.postDelayed(client.sendHandler, new Runnable() {
                @Override
                public void run() {
                    Logger.info("PIM_INFO", "SendPacketCallBack Memery Msg");
                    pendingMessage.sendCallback.onSent(code, desc, timeStamp);
                }
            }, 0L);
        }
        // A message without its own callback goes to reSendCallback, which gets the local time
        // instead of the server timeStamp, plus the chat type, target and id that identify the
        // message.
        if (pendingMessage.sendCallback == null && client.reSendCallback != null) {
            PhotonIMClient.postDelayed(client.sendHandler, new Runnable() {
                @Override
                public void run() {
                    if (client.reSendCallback != null) {
                        Logger.info("PIM_INFO", "SendPacketCallBack DB Msg");
                        client.reSendCallback.onSent(code, desc, System.currentTimeMillis(),
                                pendingMessage.chatType, pendingMessage.chatWith, pendingMessage.id);
                    }
                }
            }, 0L);
        }
    }

}
