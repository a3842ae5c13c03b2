/*
 * A BaseHttpRepostException subtype for AES encode failures, offering empty, message and
 * message-with-cause constructors.
 */
package com.galravan.mmenc.exception;

public class AesEncodeFaildException extends BaseHttpRepostException {

    public AesEncodeFaildException() {
    }

    public AesEncodeFaildException(String message) {
        super(message);
    }

    public AesEncodeFaildException(String message, Throwable cause) {
        super(message, cause);
    }

}
