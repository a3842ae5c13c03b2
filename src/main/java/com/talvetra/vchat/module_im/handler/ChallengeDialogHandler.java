/*
 * Turns each message it handles into a StringEvent carrying "showChallengeDialog" on the default
 * EventBus. The message content is never read, so the subscribers that match that string decide
 * what appears.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.StringEvent;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;

public class ChallengeDialogHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final ChallengeDialogHandler INSTANCE = new ChallengeDialogHandler();

    private ChallengeDialogHandler() {
    }

    public static ChallengeDialogHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37493,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // The event goes to EventBus.getDefault() directly rather than through EventBusUtil, which
        // several sibling handlers use.
        EventBus.getDefault().post(new StringEvent("showChallengeDialog"));
    }

    @Override
    public int getType() {
        return 605;
    }
}
