/*
 * A BaseHttpRepostException subtype adding nothing beyond the empty, message and
 * message-with-cause constructors.
 */
package com.galravan.mmenc.exception;

public class RepostWithTokenException extends BaseHttpRepostException {

    public RepostWithTokenException() {
    }

    public RepostWithTokenException(String message) {
        super(message);
    }

    public RepostWithTokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
