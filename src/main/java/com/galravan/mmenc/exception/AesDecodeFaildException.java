/*
 * A BaseHttpRepostException subtype for AES decode failures, with empty, message and
 * message-plus-cause constructors.
 */
package com.galravan.mmenc.exception;

public class AesDecodeFaildException extends BaseHttpRepostException {

    public AesDecodeFaildException() {
    }

    public AesDecodeFaildException(String message) {
        super(message);
    }

    public AesDecodeFaildException(String message, Throwable cause) {
        super(message, cause);
    }

}
