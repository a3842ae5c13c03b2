/*
 * Checks arguments for null and caps string length. On a violation it either throws the exception
 * at once (failFast) or logs it and carries on.
 */
package com.mm.rifle;

//Object 参数保证不为空和String参数的长度小于指定长度
public class Validator {

    private final int maxStringLength;
    private boolean failFast;

    public Validator(int defaultValue, boolean fastFail)
    {
        maxStringLength = defaultValue;
        failFast = fastFail;
    }

    /**
     * A 120-character string with a limit of 100 keeps characters 0 to 99. With failFast the
     * exception is thrown before the cut, so nothing is returned. s must not be null.
     */
    public String limitStringLength(String s) {
        if (s.length() > maxStringLength) {
            logOrThrowException(new IllegalArgumentException(String.format("String is too long, truncating to %d characters", maxStringLength)));
            s = s.substring(0, maxStringLength);
        }
        return s;
    }

    /**
     * Returns true after logging when o is null and failFast is off.
     */
    public boolean isNull(Object o, String name) {

        if (o == null) {

            logOrThrowException(new NullPointerException(name + " must not be null"));

            return true;
        }

        return false;
    }

    private void logOrThrowException(RuntimeException exception) {

        if (failFast) {
            throw exception;
        } else {
            CrashLog.printErrStackTrace(exception);
        }
    }
}
