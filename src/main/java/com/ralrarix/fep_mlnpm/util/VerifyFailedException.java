/*
 * Unchecked exception, a kind of IllegalStateException, built from either a message or a cause.
 */
package com.ralrarix.fep_mlnpm.util;

public class VerifyFailedException extends IllegalStateException {
    public VerifyFailedException(String s) {
        super(s);
    }

    public VerifyFailedException(Throwable throwable) {
        super(throwable);
    }
}
