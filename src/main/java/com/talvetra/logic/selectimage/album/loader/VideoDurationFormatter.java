/*
 * Turns a millisecond duration into a clock string from string resources, using an hours format at
 * one hour or more and a minutes-and-seconds format below that.
 */
package com.talvetra.logic.selectimage.album.loader;

import com.talvetra.logic.selectimage.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VideoDurationFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String formatDuration(long durationMs) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(durationMs)}, null, changeQuickRedirect, true, 1363, new Class[]{Long.TYPE}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        int totalSeconds = 0;
        // A zero or negative duration shows as zero, and the fraction of a second is dropped, so
        // 59999 ms becomes 59 s.
        if (durationMs > 0) {
            totalSeconds = (int) Math.floor(durationMs / 1000.0d);
        }
        // For example, 3725000 ms is 3725 s, which gives hour 1, minute (3725 - 3600) / 60 = 2 and
        // second 5.
        if (totalSeconds >= 3600) {
            int hour = totalSeconds / 3600;
            int minute = (totalSeconds - (hour * 3600)) / 60;
            return String.format(DeviceInfo.INSTANCE.getString2(R.string.select_video_hour_time), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(totalSeconds % 60));
        }
        // Below 3600 s the minutes never exceed 59; for example, 125 s gives 2 and 5.
        return String.format(DeviceInfo.INSTANCE.getString2(R.string.select_video_time), Integer.valueOf(totalSeconds / 60), Integer.valueOf(totalSeconds % 60));
    }
}
