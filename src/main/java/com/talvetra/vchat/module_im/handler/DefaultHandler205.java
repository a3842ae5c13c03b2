/*
 * Handler for type 205 that adds nothing of its own; handle delegates entirely to
 * AbstractSoulMatchHandler, and the single instance comes from getInstance.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;

public class DefaultHandler205 extends AbstractSoulMatchHandler {

    private static final DefaultHandler205 INSTANCE = new DefaultHandler205();

    private DefaultHandler205() {

    }

    public static DefaultHandler205 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        super.handle(message);
    }

    @Override
    public int getType() {
        return 205;
    }
}
