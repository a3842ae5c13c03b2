/*
 * Handles type 303 by queueing the message on VisitorMessageDispatcher. Nothing is processed here.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.sawme.VisitorMessageDispatcher;

public class VisitorMessageHandler implements MessageHandler {

    private static final VisitorMessageHandler INSTANCE = new VisitorMessageHandler();

    private VisitorMessageHandler() {
    }

    public static VisitorMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // Every message is passed on unchanged, and all further handling is left to the
        // dispatcher.
        VisitorMessageDispatcher.enqueue(message);
    }

    @Override
    public int getType() {
        return 303;
    }
}
