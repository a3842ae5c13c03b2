/*
 * Connect timeout exception in the IMPbException family, carrying only a message.
 */
package com.talvetra.im.client.exception;

public class ConnectTimeoutException extends IMPbException {
    private static final long serialVersionUID = 1L;

    public ConnectTimeoutException(String msg) {
        super(msg);
    }
}
