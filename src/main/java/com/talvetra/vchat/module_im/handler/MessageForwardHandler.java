/*
 * Posts a StringIntEvent with the message's sender and type on the event bus for each message of
 * type 502. This handler keeps no state.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.event.StringIntEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class MessageForwardHandler implements MessageHandler {
    private MessageForwardHandler() { }

    private static final MessageForwardHandler INSTANCE = new MessageForwardHandler();

    public static MessageForwardHandler getInstance(){
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message){
        // Subscribers get the sender and the message's own type; nothing else from the message is
        // forwarded.
        EventBusUtil.postEvent(new StringIntEvent(message.getFrom(), message.getMessageType()));
    }

    @Override
    public int getType() {
        return 502;
    }
}
