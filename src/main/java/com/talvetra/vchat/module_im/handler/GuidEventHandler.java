/*
 * Handles type 10005 by posting a MessageGuidEvent that carries only the message's guid.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.MessageGuidEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class GuidEventHandler implements MessageHandler {

    private static final GuidEventHandler INSTANCE = new GuidEventHandler();

    private GuidEventHandler() {
    }

    public static GuidEventHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // Subscribers get just the guid string. The body and all other fields of the message are
        // not passed on.
        EventBusUtil.postEvent(new MessageGuidEvent(message.getGuid()));
    }

    @Override
    public int getType() {
        return 10005;
    }
}
