/*
 * Binds type 211 to the shared soul-match path and inherits handle unchanged from the superclass.
 */
package com.talvetra.vchat.module_im.handler;

public class SoulMatchHandler211 extends AbstractSoulMatchHandler {


    private static final SoulMatchHandler211 INSTANCE = new SoulMatchHandler211();

    private SoulMatchHandler211() {
    }

    public static SoulMatchHandler211 getInstance() {
        return INSTANCE;
    }

    @Override
    public int getType() {
        return 211;
    }
}
