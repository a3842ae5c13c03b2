/*
 * A checked exception whose constructors each pass their arguments straight to the matching
 * Exception constructor, adding no fields or behaviour.
 */
package com.mm.rifle;

public class DumpStackException extends Exception {
    public DumpStackException() {
        super();
    }

    public DumpStackException(String message) {
        super(message);
    }

    public DumpStackException(String message, Throwable cause) {
        super(message, cause);
    }

    public DumpStackException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false disables suppressed-exception recording or stack-trace capture, as in
     * Throwable.
     */
    public DumpStackException(String message, Throwable cause,
                              boolean enableSuppression,
                              boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
