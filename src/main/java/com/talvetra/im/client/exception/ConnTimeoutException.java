/*
 * Timeout exception in the IMPbException family, built from a message only.
 */
package com.talvetra.im.client.exception;

public class ConnTimeoutException extends IMPbException {
    private static final long serialVersionUID = 1L;

    public ConnTimeoutException(String msg) {
        super(msg);
    }
}
