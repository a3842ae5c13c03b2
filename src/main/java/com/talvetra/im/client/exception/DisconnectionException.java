/*
 * Error-code exception for disconnections that keeps a second string, returned by
 * getOriginalMessage, apart from the message handed to IMPbErrorCodeException. The two strings may
 * differ, and only message reaches the superclass.
 */
package com.talvetra.im.client.exception;

import com.meituan.robust.ChangeQuickRedirect;

public class DisconnectionException extends IMPbErrorCodeException {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    private String originalMessage;

    public DisconnectionException(int errorCode, String message, String originalMessage) {
        super(errorCode, message);
        this.originalMessage = null;
        this.originalMessage = originalMessage;
    }

    public String getOriginalMessage() {
        return this.originalMessage;
    }
}
