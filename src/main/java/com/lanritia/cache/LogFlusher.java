/*
 * Buffers log lines in memory and, once scheduled, writes them every 30 seconds on a background
 * HandlerThread into a DiskCache file named for the current day. One lazily created instance is
 * shared; append adds to the pending list from any thread, while the handler's repeating task
 * joins the list, appends it through DiskCache and clears it. stop quits the thread and clears the
 * handler and the schedule flag, so a later scheduleFlush builds a fresh thread.
 */
package com.lanritia.cache;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogFlusher {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile LogFlusher instance;

    /**
     * Created on the first append and read by the flush task.
     */
    private CopyOnWriteArrayList<String> pending;
    private volatile boolean flushScheduled = false;

    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private HandlerThread thread;
    private Handler handler;


    private LogFlusher() {
        // Both helpers create lazily, so getHandler reuses the thread just started.
        thread = createThread();
        handler = getHandler();
    }

    public static LogFlusher getInstance() {
        if (instance == null) {
            synchronized (LogFlusher.class) {
                if (instance == null) {
                    instance = new LogFlusher();
                }
            }
        }
        return instance;
    }

    private HandlerThread createThread() {
        try {
            // Reuses the running thread; after stop nulls the field, the next call starts a new
            // one.
            if (thread == null) {
                thread = new HandlerThread("TinyTaskManager");
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thread;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(createThread().getLooper());
        }
        return handler;
    }

    void stop() {
        // quitSafely, available from API 18, lets messages already due finish; older versions fall
        // back to quit.
        if (Build.VERSION.SDK_INT >= 18) {
            createThread().quitSafely();
        } else {
            createThread().quit();
        }
        this.handler = null;
        this.thread = null;
        this.flushScheduled = false;
    }

    public void append(String s) {
        // Lazy creation runs before the empty check, so even an empty string creates the list.
        if (pending == null) {
            pending = new CopyOnWriteArrayList<String>();
        }

        if (TextUtils.isEmpty(s)) {
            return;
        }
        pending.add(s);
    }

    // writes the pending lines to the day's file every 30 seconds
    void scheduleFlush() {
        // Keeps a second repeating task from being posted; stop resets the flag.
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pending != null && !pending.isEmpty()) {
                    // The file name is the current day, so each day's lines go to their own file.
                    DiskCache.getInstance().append(dayFormat.format(new Date()), join("\n", pending));
                    pending.clear();
                }
                // Re-posts itself, which makes the task repeat every 30 seconds until the thread
                // is quit.
                getHandler().postDelayed(this, 30 * 1000);
            }
        }, 30 * 1000);
    }

    /**
     * Unlike a plain join, the result also ends with the delimiter: ["a","b"] with "\n" gives
     * "a\nb\n", and an empty input gives "", so consecutive flushes land on separate lines.
     */
    public static String join(CharSequence delimiter, Iterable<?> tokens) {
        Iterator<?> it = tokens.iterator();
        if (!it.hasNext()) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(it.next());
        while (it.hasNext()) {
            sb.append(delimiter);
            sb.append(it.next());
        }
        return sb.append(delimiter).toString();
    }
}
