/*
 * Counts down ticks on the main thread and calls onFinish once the count reaches zero. Each tick
 * decrements remaining under the timer's lock and reschedules itself, correcting drift against
 * targetTime.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    public long targetTime;
    public long interval;
    public int remaining;
    public boolean running = false;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            synchronized (CountdownTimer.this) {
                // Ticks that arrive after running is cleared are dropped, so clearing the flag
                // stops the timer without removing queued messages.
                if (!running) {
                    return;
                }

                remaining--;
                if (remaining > 0) {
                    long delay = interval;
                    long realtime = SystemClock.elapsedRealtime();

                    // Re-align the remaining ticks with the target time once the drift exceeds a second
                    if (realtime + interval * remaining - targetTime > 1000) {
                        // Example: with interval 1000, remaining 5 and realtime 3500 ms before
                        // targetTime, the drift is 1500; remaining becomes 3 and the next delay
                        // becomes 1500.
                        long diff = targetTime - realtime;
                        remaining = (int) (diff / interval);
                        delay += diff % interval;
                    }

                    sendMessageDelayed(obtainMessage(1), delay);
                } else {
                    running = false;
                    onFinish();
                }
            }
        }
    };

    public CountdownTimer(int remaining) {
        this(remaining, 1000);
    }

    public CountdownTimer(int remaining, long interval) {
        this.remaining = remaining;
        this.interval = interval;
    }

    public abstract void onFinish();
}
