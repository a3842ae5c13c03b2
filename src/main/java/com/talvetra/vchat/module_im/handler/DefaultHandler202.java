/*
 * Handler for type 202 that adds nothing of its own; handle delegates entirely to
 * AbstractSoulMatchHandler, and the single instance comes from getInstance.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;

public class DefaultHandler202 extends AbstractSoulMatchHandler {

    private static final DefaultHandler202 INSTANCE = new DefaultHandler202();

    private DefaultHandler202() {

    }

    public static DefaultHandler202 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        super.handle(message);
    }

    @Override
    public int getType() {
        return 202;
    }
}
