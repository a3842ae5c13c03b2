package com.talvetra.im.client.exception;

/** An IM client exception that carries the server's error code. */
public class IMPbErrorCodeException extends IMPbException {
    /**
     * The fixed serialVersionUID keeps the serialized form compatible across builds.
     */
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public IMPbErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
