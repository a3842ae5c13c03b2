/*
 * Handles type 503 by posting a StringIntEvent that pairs the sender id with the message type.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.StringIntEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class SenderEventHandler503 implements MessageHandler {

    private static final SenderEventHandler503 INSTANCE = new SenderEventHandler503();

    private SenderEventHandler503() {
    }

    public static SenderEventHandler503 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // The int comes from the message's own type field rather than the constant here, so
        // subscribers can tell this handler's events apart from similar ones.
        EventBusUtil.postEvent(new StringIntEvent(message.getFrom(), message.getMessageType()));
    }

    @Override
    public int getType() {
        return 503;
    }
}
