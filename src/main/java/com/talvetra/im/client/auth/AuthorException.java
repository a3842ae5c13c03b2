/*
 * Checked exception for authentication failures that keeps an integer error code next to the
 * message, read back through getErrorCode.
 */
package com.talvetra.im.client.auth;

import com.meituan.robust.ChangeQuickRedirect;

public class AuthorException extends Exception {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    public AuthorException(int code, String message) {
        super(message);
        this.errorCode = code;
    }
}
