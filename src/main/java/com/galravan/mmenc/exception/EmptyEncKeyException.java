/*
 * A BaseHttpRepostException subtype with no added state, only the three usual constructors.
 */
package com.galravan.mmenc.exception;

public class EmptyEncKeyException extends BaseHttpRepostException {

    public EmptyEncKeyException() {
    }

    public EmptyEncKeyException(String message) {
        super(message);
    }

    public EmptyEncKeyException(String message, Throwable cause) {
        super(message, cause);
    }

}
