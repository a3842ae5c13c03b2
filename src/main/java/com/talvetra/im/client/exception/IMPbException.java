/*
 * Checked base exception for the client's protocol errors, with constructors taking no message, a
 * message, or a message and a cause.
 */
package com.talvetra.im.client.exception;

public class IMPbException extends Exception {
    private static final long serialVersionUID = -7033821921389774449L;

    public IMPbException() {
    }

    public IMPbException(String msg) {
        super(msg);
    }

    public IMPbException(String msg, Throwable t) {
        super(msg, t);
    }
}
