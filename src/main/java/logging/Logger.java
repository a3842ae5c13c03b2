/*
 * Passes warnings and errors, tagged with Android's WARN or ERROR level, to the shared delegate,
 * which must also be a LogSink; with no delegate they are dropped.
 */
package logging;

import ai.LogSink;
import android.util.Log;

public class Logger {
    public static LogHandler delegate;

    public static void warn(String tag, String msg) {
        LogHandler handler = delegate;
        if(handler == null) return;
        ((LogSink) handler).log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        LogHandler handler = delegate;
        if(handler == null) return;
        ((LogSink) handler).log(Log.ERROR, tag, msg);
    }
}
