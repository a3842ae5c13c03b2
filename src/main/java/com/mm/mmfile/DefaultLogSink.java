package com.mm.mmfile;

import android.util.Log;

/** MMFileFacade's reporter: writes each report to Android's log under its tag. */
class DefaultLogSink implements LogSink {
    @Override
    public void write(String tag, String message) {
        // Every report is written at info level, whatever it says.
        Log.i(tag, message);
    }
}
