/*
 * Fallback handler that logs "Single message not support message type" under the MessageDispatcher
 * tag and discards the message. It reports type -1, while every other handler here returns a
 * positive code.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UnsupportedMessageHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final UnsupportedMessageHandler INSTANCE = new UnsupportedMessageHandler();

    private UnsupportedMessageHandler() {
    }

    public static UnsupportedMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37495,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // The log line does not include the message or its type, so it does not show which type
        // went unhandled.
        VLog.info("MessageDispatcher", "Single message not support message type");
    }

    @Override
    public int getType() {
        return -1;
    }
}
