/*
 * Formats SDK log messages and sends them to the console through CrashLog and to
 * Global.logPrinter, whose output handle saves into each crash's logs directory. Two static
 * switches control these routes: console printing is off by default, and the upload level filters
 * what reaches the printer.
 */
package com.mm.rifle;

import android.util.Log;

public class RifleLog {
    public static enum Level {
        /**
         * The numbers order the levels for the upload filter.
         */
        V(1), D(2), I(3), W(4), E(5);

        private final int value;

        private Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static boolean sPrintConsole = false;

    /**
     * A message reaches logPrinter only when this level's value is strictly below the message
     * level's, so the default V records every d, i, w and e call, while setting W lets only E
     * through.
     */
    private static Level sUploadLevel = Level.V;

    public static void d(String tag, String msg, Object... ls) {
        // A null or empty tag or message drops the call entirely.
        if (isNull(tag, msg)) {
            return;
        }

        // Formatting happens only when arguments are given, so a message that contains % but has
        // no arguments is logged as is.
        if (ls != null && ls.length != 0) {
            msg = String.format(msg, ls);
        }

        if (sPrintConsole) {
            CrashLog.tagD(tag, msg);
        }

        if (sUploadLevel.getValue() < Level.D.getValue()) {
            Global.logPrinter.log(Level.D.name(), msg);
        }
    }

    public static void i(String tag, String msg, Object... ls) {
        if (isNull(tag, msg)) {
            return;
        }

        if (ls != null && ls.length != 0) {
            msg = String.format(msg, ls);
        }

        if (sPrintConsole) {
            CrashLog.tagI(tag, msg);
        }

        if (sUploadLevel.getValue() < Level.I.getValue()) {
            Global.logPrinter.log(Level.I.name(), msg);
        }
    }

    public static void w(String tag, String msg, Object... ls) {
        if (isNull(tag, msg)) {
            return;
        }

        if (ls != null && ls.length != 0) {
            msg = String.format(msg, ls);
        }

        if (sPrintConsole) {
            CrashLog.tagW(tag, msg);
        }

        if (sUploadLevel.getValue() < Level.W.getValue()) {
            Global.logPrinter.log(Level.W.name(), msg);
        }
    }

    public static void e(String tag, String msg, Object... ls) {
        if (isNull(tag, msg)) {
            return;
        }

        if (ls != null && ls.length != 0) {
            msg = String.format(msg, ls);
        }

        if (sPrintConsole) {
            CrashLog.tagE(tag, msg);
        }

        if (sUploadLevel.getValue() < Level.E.getValue()) {
            Global.logPrinter.log(Level.E.name(), msg);
        }
    }

    /**
     * Appends the Throwable's stack trace text to the message on both routes.
     */
    public static void e(String tag, String msg, Throwable tr, Object... ls) {
        if (isNull(tag, msg)) {
            return;
        }

        if (ls != null && ls.length != 0) {
            msg = String.format(msg, ls);
        }

        if (sPrintConsole) {
            CrashLog.tagE(tag, msg + "\n" + Log.getStackTraceString(tr));
        }

        if (sUploadLevel.getValue() < Level.E.getValue()) {
            Global.logPrinter.log(Level.E.name(), msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    private static boolean isNull(Object... tag) {
        if (tag == null) {
            return true;
        }

        for (Object obj : tag) {
            if (obj == null || "".equals(obj)) {
                return true;
            }
        }

        return false;
    }

    public static void setPrintConsole(boolean printConsole) {
        sPrintConsole = printConsole;
    }

    public static void setUploadLevel(Level level) {
        sUploadLevel = level;
    }
}
