/*
 * Loads the native crash library once when the class is initialized, trying the strategy's custom
 * loader first and then System.loadLibrary, and records the result in isLoaded. init and the test
 * triggers check isLoaded before calling native code. init registers a callback with the native
 * side. On a crash the callback either reports a dump error with the minidump's file size, or
 * hands RifleHandler an IRifleHandler that renames the minidump to stack.dmp in the crash
 * directory and writes JVM thread stacks as JSON to jvm.dmp. Symbol upload is started only in the
 * main process.
 */
package com.mm.rifle;

import android.os.Looper;

import com.mm.rifle.log.CrashEventManager;
import com.mm.rifle.symbols.NativeCrashInterpolator;
import com.mm.rifle.symbols.SystemSymbolsUploader;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * native call back
 */
public class NativeCollector {

    private static final String LIB_NAME = "rifle";

    /**
     * Written only by the static block; while it is false, init and the test triggers only log and
     * return without touching native code.
     */
    private static boolean isLoaded = false;
    static {
        synchronized (NativeCollector.class) {
            if (!isLoaded) {
                boolean loaded = false;
                // first, use user diy loader
                if(Global.strategy != null && Global.strategy.getLibraryLoader() != null){
                    try {
                        // The custom loader gets LIB_NAME, the same name the fallback below loads,
                        // so both paths ask for the same library.
                        loaded = Global.strategy.getLibraryLoader().loadLibrary(LIB_NAME);
                    } catch (Throwable t) {
                        CrashLog.e("diy library loader load lib error");
                        CrashLog.printErrStackTrace(t);
                    }
                }
                // second, use system default loader
                if (!loaded) {
                    try {
                        System.loadLibrary("rifle");
                        loaded = true;
                    } catch (Throwable t) {
                        CrashLog.e("system loader load lib error, compile native lib first");
                        CrashLog.printErrStackTrace(t);
                    }
                }
                // Stays false when the custom loader returned false or threw and
                // System.loadLibrary also threw.
                isLoaded = loaded;
            }
        }
    }

    public static void init(){
        if(!isLoaded){
            CrashLog.e("can not init native collector, compile native lib first");
            return;
        }
        // The native side receives the crash directory, the callback and two strategy flags; init
        // requires Global.strategy to be non-null, because it is read here without a check.
        nativeInit(Global.crashHomeDir, new NativeCrashCallback() {
            @SuppressWarnings("unused")
            @Override
            public void onCrash(NativeCrashDescriptor descriptor) {
                try {
                    NativeCollector.onNativeCrash(descriptor);
                }catch (final Throwable e){
                    // A failure while handling the crash is rethrown to the native caller unless
                    // CrashHelper.onRifleCrash reports it as handled, in which case it is
                    // swallowed.
                    if(!CrashHelper.onRifleCrash(e)){
                        throw e;
                    }
                    return;
                }
            }
        } , Global.strategy.isConsumeCrash(), Global.strategy.isNativePrintOtherThread());

        // The main process is taken to be the one whose name equals the package name.
        if(Global.context.getPackageName().equals(Global.curProcessName)){
            // only support for main process
            SystemSymbolsUploader.getInstance().init();
        }
    }

    private static void onNativeCrash(NativeCrashDescriptor descriptor){
        CrashLog.e("here is jvm, native crash receiver, info: %s", descriptor.toString());
        long startTime = System.currentTimeMillis();

        if(!descriptor.isSucceeded()){
            // The size passed to the event tells the cases apart: -2 means the dump path does not
            // exist, -1 means it exists but is not a regular file, and any other value is the file
            // length in bytes, for example 0 for an empty file.
            long fileSize = -2;
            File file = new File(descriptor.getDumpFilePath());
            if (file.exists()) {
                fileSize = file.isFile() ? file.length() : -1;
            }
            CrashEventManager.getInstance().onNativeCrashStackDumpError(fileSize);
            CrashLog.e("dump minidump file error");
            return;
        }

        persistenceNativeCrash(descriptor);
        long spend = System.currentTimeMillis() - startTime;
        CrashLog.i("handle native crash cost time: %d", spend);
    }

    static void persistenceNativeCrash(final NativeCrashDescriptor descriptor) {

        // The callbacks below give RifleHandler this crash's data: type 2, the fixed stack text
        // "native crash" and the crashing thread's name and id, while the real stacks go into the
        // files written by dumpStack.
        RifleHandler.get().handle(new IRifleHandler() {

            @Override
            public void handleError(String errMsg) {
                CrashLog.e(errMsg);
            }

            @Override
            public CrashCallback getCrashCallback() {
                // A new NativeCrashInterpolator wraps the user's crash callback, which may be
                // null, on every call.
                return new NativeCrashInterpolator(Global.strategy == null ? null : Global.strategy.getCrashCallback());
            }

            @Override
            public int getType() {
                return 2;
            }

            @Override
            public String getThreadName() {
                return descriptor.getThreadName();
            }

            @Override
            public String getThreadId() {
                return "" + descriptor.getThreadId();
            }

            @Override
            public String getStack() {
                return "native crash";
            }

            @Override
            public boolean shortUpload() {
                return true;
            }

            @Override
            public void dumpStack(File crashDir) throws DumpStackException {

                CrashLog.i("native collector, start dump native stack  --->");
                // A failed rename aborts dumpStack with DumpStackException, but a failure in the
                // JVM stack dump below is only logged, so the renamed minidump is kept even
                // without jvm.dmp.
                File stackFile = new File(crashDir, "stack.dmp");
                try {
                    CrashUtil.renameTo(new File(descriptor.getDumpFilePath()), stackFile);
                } catch (IOException e) {
                    throw new DumpStackException("rename minidump file error", e);
                }

                CrashLog.i("native collector, start dump java stack --->");
                try {
                    dumpJvmStack(crashDir, descriptor);
                }catch (Throwable tr){
                    CrashLog.printErrStackTrace(tr);
                }

                CrashLog.i("native collector, finish dump stack --->");
            }

            @Override
            public void dumpLogcat(final File crashDir) {
                // Only when the strategy enables it, the abort message is written with the append
                // flag and then logcat is dumped; a failed write is logged and logcat is still
                // dumped.
                if (Global.strategy.isPrintLogcatForNativeCrash()) {
                    try {
                        CrashUtil.writeStr(crashDir, "abortMessage: " + descriptor.getAbortMessage() + "\n", true);
                    } catch (IOException e) {
                        CrashLog.printErrStackTrace(e);
                    }
                    LogcatUtils.dumpLogcat(crashDir);
                }
            }

            @Override
            public void onBasicInfoCollect(BasicInfo info) {
                String abortMessage = descriptor.getAbortMessage(); //当前可能为空
                // A null, empty or whitespace-only abort message leaves BasicInfo's abort message
                // untouched.
                if (abortMessage != null && abortMessage.trim().length() != 0) {
                    info.setAbortMessage(abortMessage);
                }
            }
        });
    }


    /**
     * dump jvm thread stacktraces into jvm.dmp
     */
    private static void dumpJvmStack(File crashDir, NativeCrashDescriptor descriptor) throws DumpStackException {
        // 崩溃线程为主线程时只取主线程堆栈，否则通过 ThreadStackHelper.getAllStackTraces() 获取所有线程堆栈
        boolean hasDumpJvmStack = false;
        // Each thread becomes an object with threadName, threadId, isCrashThread (1 for the
        // crashing thread, 0 otherwise) and a stackList whose lines are numbered from 1.
        JSONArray jvmStack = new JSONArray();

        // The process id is compared with the crashing thread id; on Linux-based Android the main
        // thread's tid equals the pid, so a match means the main thread crashed and only its stack
        // is recorded.
        int myTid = android.os.Process.myPid();
        Looper mainLooperThread = Looper.getMainLooper();
        Thread mian = mainLooperThread.getThread();
        if (myTid == descriptor.getThreadId()) {
            CrashLog.i("pid = tid, is main thread crashed");
            dumpCrashJvmStack(jvmStack, mian, mian.getStackTrace());
            hasDumpJvmStack = true;
        } else {
            Map<Thread, StackTraceElement[]> stackTraceElementMap = ThreadStackHelper.getAllStackTraces();
            // A null map ends the dump without writing jvm.dmp.
            if (stackTraceElementMap == null) {
                CrashLog.e("native crash get all stack traces map is empty");
                return;
            }


            for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraceElementMap.entrySet()) {
                Thread thread = entry.getKey();
                StackTraceElement[] stackElements = entry.getValue();
                CrashLog.i("dumpJvmStack thread: %s(%d)(%d)", thread.getName(), thread.hashCode(), thread.getId());
                if (stackElements == null || stackElements.length == 0) {
                    CrashLog.e("stackElements is empty, shit");
                    continue;
                }

                // Only the first thread that passes isOtherThreadCrash is recorded as the crash
                // thread; any later match falls through and is recorded with isCrashThread 0.
                if (!hasDumpJvmStack && isOtherThreadCrash(descriptor, thread, stackElements)) {
                    // 与崩溃线程同名且栈顶为 native 方法的 jvm 线程，按崩溃线程记录
                    CrashLog.i("exit jvm stack");
                    dumpCrashJvmStack(jvmStack, thread, stackElements);
                    hasDumpJvmStack = true;
                    continue;
                }

                try {
                    if (null == stackElements || stackElements.length == 0) {
                        continue;
                    }
                    JSONObject threadInfo = new JSONObject();
                    threadInfo.put("threadName", thread.getName());
                    threadInfo.put("threadId", thread.getId());
                    JSONArray stackList = new JSONArray();
                    int index = 1;
                    for (StackTraceElement element : stackElements) {
                        JSONObject stack = new JSONObject();
                        stack.put("lineId", index++);
                        stack.put("line", element.toString());
                        stackList.put(stack);
                    }
                    threadInfo.put("isCrashThread", 0);
                    threadInfo.put("stackList", stackList);
                    jvmStack.put(threadInfo);
                } catch (JSONException e) {
                    throw new DumpStackException(e);
                }
            }
        }

        // jvm.dmp is written only when a crash thread was found, so when no JVM thread matched,
        // for example because descriptor.isJvmThread() is false, the other threads collected above
        // are dropped.
        if (hasDumpJvmStack) {
            File javaStack = new File(crashDir, "jvm.dmp");
            try {
                CrashUtil.writeStr(javaStack, jvmStack.toString());
            } catch (IOException e) {
                throw new DumpStackException("write jvm stack error", e);
            }
        } else {
            CrashLog.e("do not find jvm stack");
        }
    }

    /**
     * Appends one entry with isCrashThread set to 1 and rethrows a JSONException as
     * DumpStackException.
     */
    private static void dumpCrashJvmStack(JSONArray jvmStack, Thread thread, StackTraceElement[] stackElements) throws DumpStackException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("threadName", thread.getName());
            jsonObject.put("threadId", thread.getId());
            JSONArray stackList = new JSONArray();
            int index = 1;
            for (StackTraceElement element : stackElements) {
                JSONObject stack = new JSONObject();
                stack.put("lineId", index++);
                stack.put("line", element.toString());
                stackList.put(stack);
            }
            jsonObject.put("isCrashThread", 1);
            jsonObject.put("stackList", stackList);
            jvmStack.put(jsonObject);
        } catch (JSONException e) {
            throw new DumpStackException(e);
        }
    }

    private static boolean isOtherThreadCrash(NativeCrashDescriptor descriptor, Thread thread, StackTraceElement[] stackElements) {
        // A JVM thread counts as the crashing one only if the descriptor marks the crash as on a
        // JVM thread, the names match exactly and the top frame prints with "(Native Method)",
        // e.g. a top frame "Foo.bar(Native Method)" on a thread with the descriptor's name.
        return descriptor.isJvmThread()
                && descriptor.getThreadName() != null
                && descriptor.getThreadName().equals(thread.getName()) && stackElements.length > 0
                && (stackElements[0] + "").contains("(Native Method)");
    }

    /**
     * Calls into the native test entry point only when the library loaded; otherwise it just logs.
     */
    public static void testNativeCrash(){
        if(!isLoaded){
            CrashLog.e("can not init native collector, compile native lib first");
            return;
        }
        nativeCrash();
    }

    public static void testNativeThreadCrash() {
        if (!isLoaded) {
            CrashLog.e("can not init native collector, compile native lib first");
            return;
        }
        nativeThreadCrash();
    }

    /**
     * consume and needPrintOtherThread are passed from the strategy's isConsumeCrash and
     * isNativePrintOtherThread in init.
     */
    private native static void nativeInit(String crashDir, NativeCrashCallback callback, boolean consume, boolean needPrintOtherThread);

    private native static void nativeCrash();

    private native static void nativeThreadCrash();
}
