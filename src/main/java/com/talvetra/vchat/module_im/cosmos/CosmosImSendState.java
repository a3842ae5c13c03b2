package com.talvetra.vchat.module_im.cosmos;

/**
 * Result codes of an IM send as the callbacks report them: 0 is a message the server took, 1 one
 * that is still going out.
 */
public enum CosmosImSendState {
    /**
     * Callbacks compare against getCode(). The ordinal only matches because of the declaration
     * order.
     */
    SEND_SUCCESS(0),
    SEND_ING(1);

    private final int code;

    CosmosImSendState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
