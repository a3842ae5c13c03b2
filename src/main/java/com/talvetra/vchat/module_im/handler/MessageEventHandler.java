package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.eventbus.event.TopNoticeEvent;

/**
 * Handles type 52 (a top floating notice) by wrapping the whole message in an event for subscribers.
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
        EventBusUtil.postEvent(new TopNoticeEvent(message));
    }

    @Override
    public int getType() {
        return 52;
    }
}
