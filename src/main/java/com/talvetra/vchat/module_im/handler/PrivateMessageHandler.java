/*
 * Sends each message it handles straight to PrivateMessageDispatcher.dispatchPrivateMessage on the
 * calling thread. It adds no filtering, parsing or thread switch, so any ordering or threading
 * rules belong to the dispatcher.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.PrivateMessageDispatcher;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PrivateMessageHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final PrivateMessageHandler INSTANCE = new PrivateMessageHandler();

    private PrivateMessageHandler() {
    }

    public static PrivateMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37512,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        PrivateMessageDispatcher.INSTANCE.dispatchPrivateMessage(message);
    }

    @Override
    public int getType() {
        return 400;
    }
}
