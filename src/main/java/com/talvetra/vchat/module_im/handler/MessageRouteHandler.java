/*
 * Passes every message it receives to ValentineCpManager.handleIntimacyMessage without looking at
 * it or keeping any state.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.ValentineCpManager;
import com.talvetra.vchat.module_im.entity.VchatMessage;

/**
 * 亲密度消息
 */
public class MessageRouteHandler implements MessageHandler {
    private MessageRouteHandler() {
    }

    private static final MessageRouteHandler INSTANCE = new MessageRouteHandler();

    public static MessageRouteHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        ValentineCpManager.handleIntimacyMessage(message);
    }

    @Override
    public int getType() {
        // Type 18 is the single type that routes to this handler.
        return 18;
    }
}
