/*
 * Logging contract with a settable tag and message prefix, methods for info, debug, warning and
 * error output, and an enum naming the levels implementations print.
 */
package com.talvetra.im.client.debugger;

import com.meituan.robust.ChangeQuickRedirect;

public interface Loger {
    String TAG = "Loger";

    void setTag(String tag);

    void setMsgPrefix(String msgPrefix);

    void i(Object msg);

    void e(Throwable e);

    void e(String msg, Throwable e);

    void d(Object msg);

    void w(Object msg);

    public static enum LOG_LEVEL {
        INFO,
        DEBUG,
        ERROR,
        WARNING,
        VERBOSE;

        public static ChangeQuickRedirect changeQuickRedirect;

        private LOG_LEVEL() {
        }
    }
}
