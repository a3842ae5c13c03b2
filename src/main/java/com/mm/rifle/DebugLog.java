/*
 * Collects non-empty debug messages in a static list and joins them under a header line, one
 * message per line. Both methods lock the class, so adds and reads never interleave.
 */
package com.mm.rifle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugLog {

    private static List<String> debugLogList = new ArrayList<>();

    public synchronized static void printDebugLog(String debugLog) {
        if (TextUtils.isEmpty(debugLog)) {
            return;
        }

        debugLogList.add(debugLog);
    }

    synchronized static String getDebugLog() {
        // Empty list gives "" with no header. Entries are never removed, so each call returns
        // every message added so far.
        if (debugLogList.isEmpty()) {
            return "";
        }

        StringBuilder debugLogBuilder = new StringBuilder();
        debugLogBuilder.append("=========================>DebugLog:\n");
        for (String log : debugLogList) {
            debugLogBuilder.append(log).append("\n");
        }
        return debugLogBuilder.toString();
    }
}
