package com.mm.rifle;

import java.io.File;

/**
 * One crash as RifleHandler.handle processes it: its type, thread and stack, and how to dump its
 * stack and logcat into the crash folder.
 */
public interface IRifleHandler {
    void handleError(String reason);

    CrashCallback getCrashCallback();

    int getType();

    String getThreadName();

    String getThreadId();

    String getStack();

    /**
     * Writes the stack into dumpDir and throws DumpStackException when it can't.
     */
    void dumpStack(File dumpDir) throws DumpStackException;

    void dumpLogcat(File crashPath);

    /**
     * Adds this crash's own fields to the BasicInfo being built.
     */
    void onBasicInfoCollect(BasicInfo info);

    /** Whether the report goes out at once, in its short form. */
    boolean shortUpload();
}
