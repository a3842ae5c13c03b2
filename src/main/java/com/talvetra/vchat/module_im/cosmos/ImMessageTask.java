/*
 * Abstract send task built on UiSendCallback that holds one VchatMessage and a retry flag, both
 * set at construction; subclasses read the flag through getRetry, and clearMessage drops the
 * message reference.
 */
package com.talvetra.vchat.module_im.cosmos;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;

@kotlin.Metadata
public abstract class ImMessageTask extends UiSendCallback {

    public static ChangeQuickRedirect changeQuickRedirect;
    private VchatMessage message;

    private boolean retry;

    public ImMessageTask(VchatMessage message, boolean retry) {
        // The task carries its own message; the parent holds no UI message.
        super(null, false);
        this.message = message;
        this.retry = retry;
    }

    public final boolean getRetry() {
        return retry;
    }

    /**
     * After this call the message field stays null, since nothing in this class sets it again.
     */
    public void clearMessage() {
        message = null;
    }

}
