package com.dorviria.rtcbase;

import android.util.Log;

/**
 * Logging of the RTC audio layer; c writes an info line.
 */
public class Logging {
    /**
     * Always info level, whatever the tag or message.
     */
    public static void c(String tag, String message) {
        Log.i(tag, message);
    }
}
