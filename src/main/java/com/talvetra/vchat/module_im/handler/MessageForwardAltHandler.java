/*
 * Posts a StringIntEvent with the sender and the message type to the event bus for each message of
 * type 501. It does the same as MessageForwardHandler, which is bound to 502.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.StringIntEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class MessageForwardAltHandler implements MessageHandler {

    private MessageForwardAltHandler() { }

    private static final MessageForwardAltHandler INSTANCE = new MessageForwardAltHandler();

    public static MessageForwardAltHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {

        // The int in the event comes from the message itself rather than from getType.
        EventBusUtil.postEvent(new StringIntEvent(message.getFrom(), message.getMessageType()));
    }

    @Override
    public int getType() {
        return 501;
    }
}
