/*
 * Tags log messages with the calling class and method, found through a new stack trace, and passes
 * them to MediaLogger. One shared instance is reached through getInstance. Every method does
 * nothing unless the enabled flag, read once at class load, is true, and only log also forwards
 * the text to a StatusListener when one is held.
 */
package com.dorviria.pipline.log;

import com.talvetra.medialog.MediaLogger;
import com.talvetra.medialog.api.MediaLogApi;

public class PipelineLogger {
    public final static boolean enabled = MediaLogApi.getInstance().isEnabled();
    private StatusListener sink;


    /**
     * The holder class is initialized only on first access, so the logger is built lazily and
     * exactly once.
     */
    public static class InstanceHolder {
        private static PipelineLogger instance = new PipelineLogger();
    }

    /**
     * Keeps the text after the last dot, so "com.a.Foo" gives "Foo"; a name with no dot, or whose
     * only dot is at index 0, comes back unchanged.
     */
    private static String simpleName(String s) {
        if (s.lastIndexOf(".") > 0) {
            return s.substring(s.lastIndexOf(".") + 1);
        } else {
            return s;
        }
    }

    public static PipelineLogger getInstance() {
        return InstanceHolder.instance;
    }

    private PipelineLogger() {
    }

    public void log(String tag, String message) {
        if (enabled) {
            // Element 0 is this method and element 1 its caller, so Foo.run logging "hi" yields
            // "Foo->run->hi".
            StackTraceElement[] traces = new Exception().getStackTrace();
            if (traces.length > 1) {
                String s = simpleName(traces[1].getClassName()) + "->" + traces[1].getMethodName() + "->" + message;
                MediaLogger.log(tag, s);
                if (sink != null) {
                    sink.onMessage(s);
                }
            }
        }

    }

    public void logCaller(String tag, String message) {
        if (enabled) {
            StackTraceElement[] traces = new Exception().getStackTrace();
            if (traces.length > 1) {
                MediaLogger.logCaller(tag, simpleName(traces[1].getClassName()) + "->" + traces[1].getMethodName() + "->" + message);
            }
        }
    }

    public void logCallerLine(String tag, String message) {
        if (enabled) {
            StackTraceElement[] traces = new Exception().getStackTrace();
            if (traces.length > 1) {
                MediaLogger.logWithLine(tag, simpleName(traces[1].getClassName()) + "->" + traces[1].getMethodName() + "->" + traces[1].getLineNumber() + "->" + message);
            }

        }
    }

    // Reports the caller of the method that called this one
    public void logGrandCallerLine(String tag, String message) {
        if (enabled) {
            StackTraceElement[] traces = new Exception().getStackTrace();
            // Index 2 is the frame above the caller, so at least three frames are required.
            if (traces.length > 2) {
                MediaLogger.logWithLine(tag, simpleName(traces[2].getClassName()) + "->" + traces[2].getMethodName() + "->" + traces[2].getLineNumber() + "->" + message);
            }
        }
    }

}
