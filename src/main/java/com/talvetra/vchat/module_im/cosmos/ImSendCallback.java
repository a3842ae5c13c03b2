/*
 * Adapts the Photon IM client's send callback. onSent copies the result code and text onto the
 * held VchatMessage when there is one. It then hands the message, its ID, the code, the text and
 * the messageId argument to the abstract onSendResult that subclasses implement.
 */
package com.talvetra.vchat.module_im.cosmos;

import com.galravan.photon.im.PhotonIMClient;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@kotlin.Metadata
public abstract class ImSendCallback implements PhotonIMClient.PhotonIMSendCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    private VchatMessage message;

    private kotlin.jvm.functions.Function4<? super String, ? super Integer, ? super String, ? super Long, kotlin.Unit> callback;

    public ImSendCallback(VchatMessage message,
                          kotlin.jvm.functions.Function4<? super String, ? super Integer, ? super String, ? super Long, kotlin.Unit> callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSent(int code,
                       String msg,
                       long messageId) {
        // When a Robust patch handles this method, PatchProxy reports isSupported and the patched
        // body has already run, so the original steps below are skipped.
        if (PatchProxy.proxy(new Object[]{code, msg, messageId}, this, changeQuickRedirect, false,
                34630, new Class[]{int.class, String.class, long.class}, void.class).isSupported){
            return;
        }
        if (message != null) {
            message.setErrorCode(code);
        }
        if (message != null) {
            message.setErrorMsg(msg);
        }
        // With a null message, both the message and its ID are passed as null while code, msg and
        // messageId still go through; messageId is boxed to Long here.
        this.onSendResult(message, message == null ? null : message.getMessageID(), code,
                msg, messageId);
    }

    public abstract void onSendResult(VchatMessage message,
                                      String id,
                                      int code,
                                      String msg,
                                      Long messageId);

}
