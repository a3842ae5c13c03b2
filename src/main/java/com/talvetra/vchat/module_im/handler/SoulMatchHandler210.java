/*
 * Binds type 210 to the shared soul-match path and inherits handle unchanged from the superclass.
 */
package com.talvetra.vchat.module_im.handler;

public class SoulMatchHandler210 extends AbstractSoulMatchHandler {

    private static final SoulMatchHandler210 INSTANCE = new SoulMatchHandler210();

    private SoulMatchHandler210() {
    }

    public static SoulMatchHandler210 getInstance() {
        return INSTANCE;
    }

    @Override
    public int getType() {
        return 210;
    }
}
