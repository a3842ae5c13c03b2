package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.MessageEvent;

/**
 * Handles type 52 by wrapping the whole message in an event for subscribers.
 */
public class MessageEventHandler implements MessageHandler {

    private static final MessageEventHandler INSTANCE = new MessageEventHandler();

    private MessageEventHandler() {
    }

    public static MessageEventHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        EventBusUtil.postEvent(new MessageEvent(message));
    }

    @Override
    public int getType() {
        return 52;
    }
}
