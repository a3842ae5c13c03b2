/*
 * Adapts a manually reported exception to IRifleHandler. It keeps the thread, dump thread,
 * RifleException and Throwable given at construction. It hands them out when asked for stack text,
 * thread identity, a stack dump or basic info.
 */
package com.mm.rifle.exception;

import com.mm.rifle.BasicInfo;
import com.mm.rifle.CrashCallback;
import com.mm.rifle.CrashLog;
import com.mm.rifle.DumpStackException;
import com.mm.rifle.IRifleHandler;
import com.mm.rifle.JavaCollector;

import java.io.File;
import java.util.Arrays;

public class RifleExceptionHandler implements IRifleHandler {

    private final Thread mThread;
    private final RifleException mException;
    private final Throwable mThrowable;
    private final Thread mDumpThread;

    public RifleExceptionHandler(Thread thread, Thread dumpThread, RifleException exception, Throwable throwable) {
        mThread = thread;
        mException = exception;
        mThrowable = throwable;
        mDumpThread = dumpThread;
    }

    @Override
    public void handleError(String reason) {
        CrashLog.e(reason);
    }

    @Override
    public String getStack() {
        // With no exception this returns the literal text "null". Otherwise it returns the
        // call-stack array formatted by Arrays.toString, for example "[a, b]".
        return mException == null ? "null" : Arrays.toString(mException.getCallStack());
    }

    @Override
    public String getThreadName() {
        return mThread.getName();
    }

    @Override
    public String getThreadId() {
        // The numeric thread id is returned as a decimal string.
        return "" + mThread.getId();
    }

    @Override
    public void dumpStack(File dumpFile) throws DumpStackException {
        // The stack is taken from mDumpThread, not from mThread, together with the stored
        // Throwable and the fixed method-name string.
        JavaCollector.dumpStack(dumpFile, mDumpThread, mThrowable, "com.mm.rifle.Rifle.reportException");
    }

    @Override
    public void onBasicInfoCollect(BasicInfo build) {
        // Attaches the reported exception to the collected basic info so that it travels with the
        // report.
        build.setRifleException(mException);
    }

    @Override
    public void dumpLogcat(File crashPath) {

    }

    @Override
    public CrashCallback getCrashCallback() {
        return null;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean shortUpload() {
        return true;
    }
}
