/*
 * A fixed table of error kinds. Each constant pairs a numeric code from 1 to 8 with a short
 * message. Callers pass the pair on through MediaEventListener.onErrorCode by reading code() and
 * msg().
 */
package com.lanritia.linkcore.media.callback;

public enum ErrorConstant {
    NETWORK(1, "network error"),
    CAMERA(2, "camera error"),
    AUDIO(3, "audio error"),
    VIDEO_CODEC(4, "video codec error"),
    AUDIO_CODEC(5, "audio codec error"),
    RECORD_STOP(6, "record stop"),
    IM_NOT_CONNECT(7, "im can't conn"),
    SERVICE_DESTROYED(8, "service has been destroyed");
    private final int mErrorCode;
    private final String mErrorMsg;

    ErrorConstant(int errorCode, String errorMsg) {
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
    }

    public int code() {
        return mErrorCode;
    }

    public String msg() {
        return mErrorMsg;
    }

}
