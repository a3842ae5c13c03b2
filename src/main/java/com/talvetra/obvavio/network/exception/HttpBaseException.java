/*
 * Checked exception for HTTP failures that can carry an error code and the raw response text. Each
 * constructor sets only the fields it takes, leaving errorCode at -1 and httpResultString null
 * otherwise.
 */
package com.talvetra.obvavio.network.exception;

/**
 * Http异常
 */
public class HttpBaseException extends Exception {

    /**
     * 错误码
     */
    public int errorCode = -1;

    public String httpResultString;


    public HttpBaseException(String msg) {
        super(msg);
    }

    public HttpBaseException(String msg, int errCode) {
        super(msg);
        errorCode = errCode;
    }

    public HttpBaseException(String msg, int errCode, String httpResultString) {
        super(msg);
        errorCode = errCode;
        this.httpResultString = httpResultString;
    }

    public HttpBaseException(String msg, Throwable ex) {
        super(msg, ex);
    }


}
