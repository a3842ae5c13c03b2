/*
 * Drives the device vibrator through a single enum instance, offering a one-shot pattern, an
 * endlessly repeating pattern, a plain timed vibration and cancellation. Each call fetches the
 * Vibrator service anew and swallows any exception, so failures are silent.
 */
package com.talvetra.vchat.framework.util;

import android.content.Context;
import android.os.Vibrator;

public enum VibratorUtil {
    INSTANCE;

    public void shockOnceByTime(Context context, final int time) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern entries alternate off then on: with time 200 it waits 200 ms, vibrates 200
            // ms, and the -1 repeat index means it plays once.
            long[] pattern = new long[]{time, time};
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
        }
    }

    public void shockRepeatByTime(final Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Starts at once with 400 ms on, 1200 off, 400 on, 1200 off; repeat index 0 loops from
            // the start until cancelShock.
            long[] pattern = new long[]{0, 400, 1200, 400, 1200};
            vibrator.vibrate(pattern, 0);
        } catch (Exception e) {
        }
    }

    public void shockByMilliseconds(final Context context, final long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
        }
    }

    public void cancelShock(final Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.cancel();
        } catch (Exception e) {
        }
    }
}
