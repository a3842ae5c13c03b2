/*
 * Hands each message it handles to LoveMatchEventDispatcher.showLoveMatchStartDialog with false as
 * the second argument. The dispatcher owns parsing and display. The sibling LoveMatchHandler sends
 * a different type to another dispatcher method.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.lovematch.LoveMatchEventDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoveMatchSilentHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final LoveMatchSilentHandler INSTANCE = new LoveMatchSilentHandler();

    private LoveMatchSilentHandler() {
    }

    public static LoveMatchSilentHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37492,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // The message is forwarded without checks, and only the dispatcher interprets the boolean.
        LoveMatchEventDispatcher.INSTANCE.showLoveMatchStartDialog(message, false);
    }

    @Override
    public int getType() {
        return 105;
    }
}
