/*
 * Installs a process-wide uncaught exception handler that records a Java crash and then forwards
 * the exception to whatever default handler was installed before it. init starts a helper thread
 * that blocks on a shared string monitor. When a crash arrives, the handler stores the thread and
 * throwable in static fields, wakes the helper and waits up to 5 seconds for it; if the helper is
 * not waiting, it records the crash itself. The crash is handed to RifleHandler as an
 * IRifleHandler adapter whose callbacks supply stack text, thread identity, logcat and a jvm.dmp
 * JSON file built by dumpStack. dumpStack writes the crashing thread's cause chain first, then the
 * frames of the other threads, capping line counts.
 */
package com.mm.rifle;

import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavaCollector {
    /**
     * A string literal used as the monitor shared by the dump thread and the crash handler;
     * literals are interned, so any code synchronizing on the same literal shares this monitor.
     */
    private static final String JAVA_COLLECTOR_LOCKER = "RifleJavaDump";
    /**
     * Starts true, so a crash that arrives before the dump thread has entered its wait is recorded
     * inline on the crashing thread. The dump thread sets it false under the lock just before
     * waiting, and sets it back to true only if it is interrupted.
     */
    private static volatile boolean dumpThreadDied = true;
    /**
     * The handler that was current before init replaced it; every crash is forwarded to it after
     * recording, when it is non-null.
     */
    private static Thread.UncaughtExceptionHandler mDefaultExceptionHandler = null;
    /**
     * These two fields pass the crash from the handler to the dump thread. They are written under
     * the lock, and both must be non-null for the dump thread to record anything.
     */
    private static Thread crashThread;
    private static Throwable crashException;


    /** 每个线程输出的最大堆栈行数，超过则截断 */
    private static final long MAX_STACK_LENGTH = 10000L;

    /**
     * Reads the current default handler first so it can be chained to, then starts the dump
     * thread, then installs the new handler; only crashes after this call are recorded.
     */
    public static void init() {
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 添加一个dump线程，收到通知后在该线程中处理崩溃
        new Thread(new Runnable() {
            // Holds the lock for its whole body. wait() releases it, which lets the crash handler
            // enter its own synchronized block, set the fields and notify. After one wake-up the
            // thread records the crash, notifies the handler and returns.
            @Override
            public void run() {
                synchronized (JAVA_COLLECTOR_LOCKER) {
                    try {
                        dumpThreadDied = false;
                        // Blocks until the handler calls notifyAll. This thread cannot resume
                        // until the handler gives up the monitor, which happens when the handler
                        // itself calls wait(5000).
                        JAVA_COLLECTOR_LOCKER.wait();
                        CrashLog.i("dump thread run");
                        if (crashThread != null && crashException != null) {
                            performHandleException(crashThread, crashException);
                        }

                        // Wakes the handler blocked in wait(5000), so it can chain to the previous
                        // handler without waiting out the full timeout.
                        JAVA_COLLECTOR_LOCKER.notifyAll();
                        CrashLog.i("dump thread finish");
                    } catch (InterruptedException e) {
                        CrashLog.printErrStackTrace(e);
                        // Marks the helper as gone, so later crashes are recorded inline on the
                        // crashing thread.
                        dumpThreadDied = true;// 线程挂掉了
                    }
                }
            }
        }).start();

        // Runs on the thread that threw. Example: the main thread crashes while the dump thread is
        // waiting. The handler stores main and the throwable, notifies, and blocks for up to 5000
        // ms. The dump thread records the crash and notifies back, and then main forwards to the
        // old handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    synchronized (JAVA_COLLECTOR_LOCKER) {
                        if (dumpThreadDied) {// 如果线程不存在就直接执行Dump
                            performHandleException(t, e);
                        } else {// 线程存在则选择通知线程去处理
                            crashThread = t;
                            crashException = e;
                            JAVA_COLLECTOR_LOCKER.notifyAll();

                            // 等待5秒去让线程完成Crash的捕获
                            try {
                                // Releases the monitor so the dump thread can run. It returns on
                                // the dump thread's notify or after 5 seconds, whichever comes
                                // first, so a slow dump cannot hold back the previous handler
                                // beyond that.
                                JAVA_COLLECTOR_LOCKER.wait(5000);
                            } catch (InterruptedException ie) {
                                CrashLog.printErrStackTrace(ie);
                            }

                            CrashLog.i("finish handle exception");
                        }
                    }
                } catch (Throwable t2) {
                    // Catching everything here, including a rethrow from performHandleException,
                    // ensures the previous handler below is still reached.
                    CrashLog.printErrStackTrace(t2);
                }

                // The call to the previous handler happens outside the lock, so that handler never
                // runs while holding the collector's monitor.
                if (null != mDefaultExceptionHandler) {
                    mDefaultExceptionHandler.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Wraps the recording step. A failure inside it is logged and offered to
     * CrashHelper.onRifleCrash; if that returns false, the failure is rethrown to the caller.
     */
    private static void performHandleException(Thread t, Throwable e) {
        try {
            handleException(t, e);
        } catch (Throwable ex) {
            CrashLog.i("catch recycle crash");
            CrashLog.printErrStackTrace(ex);
            boolean handle = CrashHelper.onRifleCrash(ex);

            if (!handle) throw ex;
        }
    }

    /**
     * Times persistenceJavaCrash and logs the elapsed milliseconds.
     */
    private static void handleException(Thread t, Throwable e) {
        CrashLog.i("crash happened, fuck !!!", e.getMessage());
        long begin = System.currentTimeMillis();

        persistenceJavaCrash(t, e);

        CrashLog.i("dump java crash info cost time: %s", System.currentTimeMillis() - begin);
    }

    /**
     * Wraps the thread and throwable in an anonymous IRifleHandler and passes it to RifleHandler.
     * The callbacks capture t and e, so they stay valid if invoked after this method returns.
     */
    static void persistenceJavaCrash(final Thread t, final Throwable e) {
        RifleHandler.get().handle(new IRifleHandler() {
            @Override
            public void handleError(String errMsg) {
                CrashLog.e(errMsg);
            }

            @Override
            public CrashCallback getCrashCallback() {
                // Returns null when no strategy has been set, instead of failing.
                return Global.strategy == null ? null : Global.strategy.getCrashCallback();
            }

            @Override
            public boolean shortUpload() {
                return true;
            }

            @Override
            public String getStack() {
                // Full stack text, causes included, as formatted by Log.getStackTraceString.
                return Log.getStackTraceString(e);
            }

            @Override
            public String getThreadName() {
                return t.getName();
            }

            @Override
            public String getThreadId() {
                // The long id is converted to decimal text by concatenating it with an empty
                // string.
                return "" + t.getId();
            }

            @Override
            public void dumpStack(File dumpDir) throws DumpStackException {
                // A null filter keeps every frame line in jvm.dmp.
                JavaCollector.dumpStack(dumpDir, t, e, null);
            }

            @Override
            public void dumpLogcat(File dumpDir) {
                // Logcat is collected when the strategy asks for it or when the throwable's exact
                // class is OutOfMemoryError; subclasses do not match the == comparison.
                if (Global.strategy.isPrintLogcatForJavaCrash()
                        || e.getClass() == OutOfMemoryError.class) {
                    LogcatUtils.dumpLogcat(dumpDir);
                }
            }

            @Override
            public int getType() {
                return 1;
            }

            @Override
            public void onBasicInfoCollect(BasicInfo basicInfo) {

            }
        });
    }

    /**
     * Always throws a RuntimeException, which exercises the handler path.
     */
    public static void javaCrash() {
        throw new RuntimeException("this crash is only for test");
    }

    /**
     *
     * 输出jvm.dmp，将所有线程的堆栈信息写入该文件
     *
     * @param dumpDir 输出目录
     * @param thread 崩溃线程
     * @param e 崩溃异常
     * @param filter 以此开头的堆栈行不记录
     * @throws DumpStackException
     */
    public static void dumpStack(final File dumpDir, final Thread thread, final Throwable e, final String filter) throws DumpStackException {
        CrashLog.i("start dump java stack");
        // The output is a JSON array. Its first entry is the crashing thread and the following
        // entries are the other threads. Each entry has threadName, threadId, isCrashThread (1 or
        // 0) and a stackList of objects with lineId and line.
        File file = new File(dumpDir, "jvm.dmp");
        try {
            JSONArray jvmInfo = new JSONArray();

            JSONObject currentThreadObj = new JSONObject();
            currentThreadObj.put("threadName", thread.getName());
            currentThreadObj.put("threadId", thread.getId());
            currentThreadObj.put("isCrashThread", 1);
            JSONArray currentStacks = new JSONArray();
            // One lineId counter, starting at 1, numbers the crash thread's whole stackList across
            // all causes. The same counter drives the MAX_STACK_LENGTH cap.
            int i = 1;

            // After the loop this holds the trace of the last throwable examined; crashLine is
            // taken from it further down.
            StackTraceElement[] stackTrace = null;
            // The last throwable in the chain whose trace was non-empty.
            Throwable crashThrowable = null;
            Throwable temp = e;

            // 抓取堆栈，并依次向cause抓取
            do {
                // A throwable with an empty trace adds nothing, not even a Caused by marker.
                stackTrace = temp.getStackTrace();
                // 如果存在堆栈，则抓取信息
                if (stackTrace != null && stackTrace.length > 0) {
                    // i is still 1 only while no line has been written yet. So the first throwable
                    // that produces lines gets no marker, and each later one gets two marker lines
                    // before its frames.
                    if (i != 1) {
                        // 每一次不同的crash输出前需要加标志
                        JSONObject causeObj = new JSONObject();
                        causeObj.put("lineId", i++);
                        causeObj.put("line", "Caused by:" + temp.getClass().getName() + "(" + temp.getMessage() + ")");
                        currentStacks.put(causeObj);

                        causeObj = new JSONObject();
                        causeObj.put("lineId", i++);
                        causeObj.put("line", e.getClass().getName() + ":" + e.getMessage());
                        currentStacks.put(causeObj);
                    }

                    for (StackTraceElement element : stackTrace) {
                        String line = element.toString();
                        // Frames that begin with filter are dropped and do not use up a lineId.
                        if (filter == null || !line.startsWith(filter)) {
                            JSONObject currentStackItem = new JSONObject();
                            currentStackItem.put("lineId", i++);
                            currentStackItem.put("line", line);
                            currentStacks.put(currentStackItem);

                            // Example: once the line with lineId 9999 is put, i becomes 10000 and
                            // the frame loop stops. At most 9999 frame lines are kept across the
                            // whole chain.
                            if (i >= MAX_STACK_LENGTH) {
                                break;
                            }
                        }
                    }

                    // 如果数量达到了需要截断的量，打一个标记
                    if (i >= MAX_STACK_LENGTH) {
                        // Appends the truncation marker as lineId 10000 and leaves the cause walk,
                        // with temp still pointing at the throwable that was cut.
                        JSONObject stackItem = new JSONObject();
                        stackItem.put("lineId", i++);
                        stackItem.put("line", "too long be cutted!");
                        currentStacks.put(stackItem);
                        break;
                    }

                    crashThrowable = temp;
                }
            } while ((temp = temp.getCause()) != null);

            // On a normal loop exit temp is null, so it falls back to the last throwable that had
            // frames. After a truncation temp is already non-null and is kept.
            if (temp == null) {
                temp = crashThrowable;
            }

            currentThreadObj.put("stackList", currentStacks);

            // 找到最底层的cause
            if (temp != null) {
                // Walks from temp down to its innermost cause, stopping after at most 100 steps.
                int j = 0;
                do {
                    if (temp.getCause() != null) {
                        temp = temp.getCause();
                    } else {
                        break;
                    }
                    j++;
                } while (j < 100); // protect
            }

            // 传递指定的crash行、崩溃类信息、message
            if (temp != null && stackTrace != null && stackTrace.length > 0) {
                // crashLine is taken from the last examined trace: the first frame that does not
                // start with filter, or frame 0 when there is no filter. If every frame matches
                // the filter, no crashLine is written. crashName and crashMessage come from the
                // innermost cause found above.
                if (filter != null) {
                    for (StackTraceElement element : stackTrace) {
                        String line = element.toString();
                        if (!line.startsWith(filter)) {
                            // 记录发生崩溃的行
                            currentThreadObj.put("crashLine", line);
                            break;
                        }
                    }
                } else {
                    currentThreadObj.put("crashLine", stackTrace[0].toString());
                }

                currentThreadObj.put("crashName", temp.getClass().getName());
                currentThreadObj.put("crashMessage", temp.getMessage());
            }

            jvmInfo.put(currentThreadObj);

            // Snapshot of the live threads. The crashing thread is skipped by id because it was
            // already written first, and threads with no frames are left out.
            Map<Thread, StackTraceElement[]> threadStackMap = Thread.getAllStackTraces();
            Set<Thread> allThreads = threadStackMap.keySet();
            for (Thread otherThread : allThreads) {
                if (otherThread.getId() == thread.getId()) {
                    continue;
                }

                StackTraceElement[] stackTraceElems = threadStackMap.get(otherThread);
                if (stackTraceElems == null || stackTraceElems.length == 0) {
                    continue;
                }

                // Each other thread numbers its lines from 1 and has its own cap; the filter is
                // not applied to these threads.
                i = 1;

                JSONObject threadObj = new JSONObject();
                threadObj.put("threadName", otherThread.getName());
                threadObj.put("threadId", otherThread.getId());
                threadObj.put("isCrashThread", 0);
                JSONArray jsonArray = new JSONArray();

                for (StackTraceElement element : stackTraceElems) {
                    JSONObject stackItem = new JSONObject();
                    stackItem.put("lineId", i++);
                    stackItem.put("line", element.toString());
                    jsonArray.put(stackItem);

                    // Same cap as for the crash thread: at most 9999 frames, followed by the
                    // marker.
                    if (i >= MAX_STACK_LENGTH) {
                        stackItem = new JSONObject();
                        stackItem.put("lineId", i++);
                        stackItem.put("line", "too long be cutted!");
                        jsonArray.put(stackItem);
                        break;
                    }
                }

                threadObj.put("stackList", jsonArray);
                jvmInfo.put(threadObj);
            }

            CrashLog.i("start write java stack");
            // The whole array is serialized to one string and written to jvm.dmp inside dumpDir.
            CrashUtil.writeStr(file, jvmInfo.toString());
            CrashLog.i("write java stack finish");
        } catch (Exception ex) {
            // Any Exception, whether from JSON or I/O, is rethrown wrapped in DumpStackException;
            // Errors are not caught here.
            throw new DumpStackException(ex);
        }
    }
}
