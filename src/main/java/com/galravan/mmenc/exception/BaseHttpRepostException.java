package com.galravan.mmenc.exception;

import java.io.IOException;

/**
 * Base of the exceptions that ask for a request to be encrypted or posted again; an IOException so
 * that an OkHttp interceptor can throw it.
 */
public class BaseHttpRepostException extends IOException {

    /**
     * The no-argument form gives a null message; the others keep a message or cause.
     */
    public BaseHttpRepostException() {
    }

    public BaseHttpRepostException(String message) {
        super(message);
    }

    public BaseHttpRepostException(String message, Throwable cause) {
        super(message, cause);
    }
}
