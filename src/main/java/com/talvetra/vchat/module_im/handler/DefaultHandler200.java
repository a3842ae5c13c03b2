/*
 * Handler for type 200 that adds nothing of its own; handle delegates entirely to
 * AbstractSoulMatchHandler, and the single instance comes from getInstance.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;

public class DefaultHandler200 extends AbstractSoulMatchHandler {

    private static final DefaultHandler200 INSTANCE = new DefaultHandler200();

    private DefaultHandler200() {

    }

    public static DefaultHandler200 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        super.handle(message);
    }

    @Override
    public int getType() {
        return 200;
    }
}
