/*
 * Puts each message it handles into NotifyMessageBatcher's queue instead of acting on it here.
 * When and how the notification is processed depends on the batcher.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.notify.NotifyMessageBatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotifyMessageHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final NotifyMessageHandler INSTANCE = new NotifyMessageHandler();

    private NotifyMessageHandler() {
    }

    public static NotifyMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37496,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // handle returns straight after enqueueing, and nothing is shown or posted synchronously.
        NotifyMessageBatcher.enqueue(message);
    }

    @Override
    public int getType() {
        return 100;
    }
}
