/*
 * Asks ImSessionHelper to request settle rooms, passing false, each time a message of this type
 * arrives. The message content is not used at all.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.ImSessionHelper;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SystemMessageHandler implements MessageHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final SystemMessageHandler INSTANCE = new SystemMessageHandler();

    private SystemMessageHandler() {
    }

    public static SystemMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 37516,
                new Class[]{VchatMessage.class}, void.class).isSupported) {
            return;
        }
        // Every handled message triggers a new request, and duplicate messages are not merged
        // here.
        ImSessionHelper.INSTANCE.requestSettleRooms(false);
    }

    @Override
    public int getType() {
        return 113;
    }
}
