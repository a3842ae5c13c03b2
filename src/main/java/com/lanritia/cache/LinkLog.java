/*
 * Static front end for a diagnostic log: each message goes to MDLog.e under the tag LINK_IM and,
 * while enabled, is timestamped and queued on LogFlusher, which writes the queue to disk every 30
 * seconds. configure has to run before the first flush, since DiskCache reads its directory and
 * size then. The prefixed helpers label messages by area, and a line containing the logInit prefix
 * is written after two newlines.
 */
package com.lanritia.cache;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LinkLog {

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static volatile boolean enabled;


    public static void configure(String cacheDir, int maxSize) {
        // An empty path throws; a maxSize of 0 falls back to 50,000,000 bytes, while negative
        // values pass through unchanged.
        if (TextUtils.isEmpty(cacheDir)) {
            throw new IllegalStateException("path can not be null or empty");
        }
        if (maxSize == 0) {
            maxSize = 50 * 1000 * 1000;
        }
        DiskCache.cacheDir = cacheDir;
        DiskCache.maxSize = maxSize;
    }

    public static void enable() {
        // Repeated calls do nothing here; scheduleFlush also has its own guard.
        if (enabled) {
            return;
        }
        LogFlusher.getInstance().scheduleFlush();
        enabled = true;
    }

    public static void disable() {
        enabled = false;
        // Stopping discards the flusher's thread and handler; queued lines stay in its pending
        // list until a later enable schedules a new flush.
        LogFlusher.getInstance().stop();
    }

    private static void emit(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        // Logged whether or not file output is enabled.
        MDLog.e("LINK_IM",info);

        if (enabled) {
            // Example: "x" becomes "<yyyy-MM-dd HH:mm:ss> : x" in the default locale.
            info = timeFormat.format(new Date()) + " : " + info;
            if (info.contains("Init -->")) {
                info = "\n\n" + info;
            }
            LogFlusher.getInstance().append(info);
        }
    }

    /**
     * Builds a header naming the current thread, then one line per frame in the form
     * class(file:line).
     */
    public static String currentStackInfo() {
        Thread currentThread = Thread.currentThread();
        StackTraceElement[] stackTrace = currentThread.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append("Stack info, thread:");
        stringBuilder.append(Thread.currentThread().getName());
        stringBuilder.append("\n");
        if (null != stackTrace) {
            for (StackTraceElement e : stackTrace) {
                stringBuilder.append(e.getClassName());
                stringBuilder.append("(");
                stringBuilder.append(e.getFileName());
                stringBuilder.append(":");
                stringBuilder.append(e.getLineNumber());
                stringBuilder.append(")");
                stringBuilder.append("\n");
            }
        }

        return stringBuilder.toString();
    }

    public static void log(Object msg) {
        // String.valueOf turns null into "null", so a null message is still logged.
        emit(String.valueOf(msg));
    }

    public static void info(Object msg) {
        emit(String.valueOf(msg));
    }

    public static void debug(Object msg) {
        emit(String.valueOf(msg));
    }

    public static void logInit(Object msg) {
        emit("Init --> " + msg);
    }

    public static void logConnection(Object msg) {
        emit("IMConnection --> " + msg);
    }

    public static void logLianMai(Object msg) {
        emit("imLianMai --> " + msg);
    }

    public static void logPipeline(Object msg) {
        emit("imPipeline --> " + msg);
    }
}
