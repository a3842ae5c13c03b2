/*
 * Response timeout exception in the IMPbException family, carrying only a message.
 */
package com.talvetra.im.client.exception;

public class ResponseTimeoutException extends IMPbException {
    private static final long serialVersionUID = 1L;

    public ResponseTimeoutException(String msg) {
        super(msg);
    }
}
