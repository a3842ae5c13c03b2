package com.talvetra.vchat.bb.common.widget;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's class by its memory: 0 for a low-RAM device or under 2 GB, 1 under 4 GB, 2 above.
 * Worked out once per process.
 */
public final class DeviceLevel {
    private static final long GB = 1024L * 1024L * 1024L;
    private static volatile int level = -1;

    private DeviceLevel() {
    }

    public static int getLevel(Context context) {
        // Reads the volatile once; -1 means the level is not worked out yet.
        int cached = level;
        if (cached >= 0) {
            return cached;
        }
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Without the service the result is 0 and is not cached, so a later call tries again.
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        int result;
        if (am.isLowRamDevice() || info.totalMem < 2 * GB) {
            result = 0;
        } else if (info.totalMem < 4 * GB) {
            result = 1;
        } else {
            result = 2;
        }
        // Threads that race here each compute the level from the same device memory, so the last
        // write does not matter.
        level = result;
        return result;
    }
}
