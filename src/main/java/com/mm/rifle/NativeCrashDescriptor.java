/*
 * Carries the details of one native crash to the Java side: the minidump path, the crashing
 * thread's name and id, whether the dump succeeded, whether the thread is a JVM thread, and the
 * abort message. It has no setters and only a package-private constructor, so the Java code here
 * never assigns its fields apart from jvmThread's default.
 */
package com.mm.rifle;

/**
 * 1. 线程id可能为jvm主线程, jvm子线程, c线程；
 * 2. 获取dump minidump文件相关信息
 */
public class NativeCrashDescriptor {

    String getDumpFilePath() {
        return dumpFilePath;
    }

    String getThreadName() {
        return threadName;
    }

    int getThreadId() {
        return threadId;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public boolean isJvmThread() {
        return jvmThread;
    }

    public String getAbortMessage() {
        return abortMessage;
    }

    @Override
    public String toString() {
        return "NativeCrashDescriptor{" +
                "dumpFilePath='" + dumpFilePath + '\'' +
                ", threadName='" + threadName + '\'' +
                ", threadId=" + threadId +
                ", succeeded=" + succeeded +
                ", isJvmThread=" + jvmThread +
                ", abortMessage=" + abortMessage +
                '}';
    }

    private String dumpFilePath;
    private String threadName;
    private int threadId;
    private boolean succeeded;
    /**
     * Defaults to true, so a descriptor whose flag is never set lets isOtherThreadCrash match a
     * JVM thread.
     */
    private boolean jvmThread = true;
    private String abortMessage;

    NativeCrashDescriptor() {
    }
}
