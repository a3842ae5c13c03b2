/*
 * Posts a new NoDataEvent through EventBusUtil for each message that reaches the body of handle.
 * The message content is never read, so the event carries no data from it.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.NoDataEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RefreshHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final RefreshHandler INSTANCE = new RefreshHandler();

    private RefreshHandler() {
    }

    public static RefreshHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37503,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        EventBusUtil.postEvent(new NoDataEvent());
    }

    @Override
    public int getType() {
        return 10001;
    }
}
