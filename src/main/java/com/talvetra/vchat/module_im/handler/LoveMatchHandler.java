/*
 * Passes each message it handles, unchanged, to
 * LoveMatchEventDispatcher.dispatchLoveMatchCloseLocationShareMessage. All parsing and any
 * reaction happen in that dispatcher.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.lovematch.LoveMatchEventDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoveMatchHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final LoveMatchHandler INSTANCE = new LoveMatchHandler();

    private LoveMatchHandler() {
    }

    public static LoveMatchHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37491,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // There are no null or body checks here, so whatever the message holds reaches the
        // dispatcher as it is.
        LoveMatchEventDispatcher.INSTANCE.dispatchLoveMatchCloseLocationShareMessage(message);
    }

    @Override
    public int getType() {
        return 106;
    }
}
