/*
 * Handles type 504 by posting a StringIntEvent that pairs the sender id with the message type.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.StringIntEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class SenderEventHandler504 implements MessageHandler {


    private static final SenderEventHandler504 INSTANCE = new SenderEventHandler504();

    private SenderEventHandler504() {
    }

    public static SenderEventHandler504 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // The int comes from the message's own type field, so subscribers can tell these events
        // apart from the 503 ones that have the same shape.
        EventBusUtil.postEvent(new StringIntEvent(message.getFrom(), message.getMessageType()));
    }

    @Override
    public int getType() {
        return 504;
    }
}
