/*
 * Handler for type 204 that adds nothing of its own; handle delegates entirely to
 * AbstractSoulMatchHandler, and the single instance comes from getInstance.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;

public class DefaultHandler204 extends AbstractSoulMatchHandler {

    private static final DefaultHandler204 INSTANCE = new DefaultHandler204();

    private DefaultHandler204() {

    }

    public static DefaultHandler204 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        super.handle(message);
    }

    @Override
    public int getType() {
        return 204;
    }
}
