/*
 * A BaseHttpRepostException subtype with no extra fields, only empty, message and
 * message-plus-cause constructors.
 */
package com.galravan.mmenc.exception;

public class ExchangeKeyFinishException extends BaseHttpRepostException {

    public ExchangeKeyFinishException() {
    }

    public ExchangeKeyFinishException(String message) {
        super(message);
    }

    public ExchangeKeyFinishException(String message, Throwable cause) {
        super(message, cause);
    }

}
