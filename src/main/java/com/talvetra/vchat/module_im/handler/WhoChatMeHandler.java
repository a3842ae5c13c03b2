/*
 * Handles type 307 by queueing the message on WhoChatMeDispatcher, like the visitor handler but
 * with a different dispatcher.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.sawme.WhoChatMeDispatcher;

public class WhoChatMeHandler implements MessageHandler {

    private static final WhoChatMeHandler INSTANCE = new WhoChatMeHandler();

    private WhoChatMeHandler() {
    }

    public static WhoChatMeHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // There is no filtering here, so every message of this type is queued.
        WhoChatMeDispatcher.enqueue(message);
    }

    @Override
    public int getType() {
        return 307;
    }
}
