/*
 * Posts a new, empty ProfileRefreshEvent through EventBusUtil for every message it handles. The
 * message content is not read, so subscribers learn only that a refresh is due. Unlike
 * ProfileUpdateHandler, which wraps the message's profile payload, no data travels with the event.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.ProfileRefreshEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ProfileRefreshHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final ProfileRefreshHandler INSTANCE = new ProfileRefreshHandler();

    private ProfileRefreshHandler() {
    }

    public static ProfileRefreshHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37497,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        EventBusUtil.postEvent(new ProfileRefreshEvent());
    }

    @Override
    public int getType() {
        return 150;
    }
}
