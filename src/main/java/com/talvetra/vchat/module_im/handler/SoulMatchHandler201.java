/*
 * Binds type 201 to the shared soul-match path. handle only delegates to the superclass, which
 * moves the message onto the main thread and passes it to the match service.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;

public class SoulMatchHandler201 extends AbstractSoulMatchHandler {

    private static final SoulMatchHandler201 INSTANCE = new SoulMatchHandler201();

    private SoulMatchHandler201() {
    }

    public static SoulMatchHandler201 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        super.handle(message);
    }

    @Override
    public int getType() {
        return 201;
    }
}
