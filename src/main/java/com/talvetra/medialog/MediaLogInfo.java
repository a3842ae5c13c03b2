package com.talvetra.medialog;

import java.io.FileInputStream;

/**
 * The process the media log runs in: its id and its name (from /proc/self/cmdline, "" when it
 * cannot be read).
 */
public final class MediaLogInfo {
    private static final MediaLogInfo INSTANCE = new MediaLogInfo();

    private String processName;

    private MediaLogInfo() {
    }

    public static MediaLogInfo getInstance() {
        return INSTANCE;
    }

    public long getProcessId() {
        return android.os.Process.myPid();
    }

    public synchronized String getProcessName() {
        if (processName == null) {
            // Reads at most 256 bytes. The name ends at the first zero byte, because cmdline
            // separates its arguments with NUL.
            byte[] buffer = new byte[256];
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                int n = in.read(buffer);
                int end = 0;
                while (end < n && buffer[end] != 0) {
                    end++;
                }
                processName = new String(buffer, 0, end);
            } catch (Exception e) {
                // A failed read is not kept, so the next call tries the file again.
                return "";
            }
        }
        return processName;
    }
}
