package com.talvetra.vchat.framework.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** Work handed to postToMain runs once on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreadPoolTest {

    @Test
    public void postToMainRunsTheWorkOnTheMainLooper() {
        AtomicInteger runs = new AtomicInteger();
        ThreadPool.postToMain(runs::incrementAndGet);
        // Robolectric's main looper does not run posted work by itself; idle runs it. The count
        // shows the work ran exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }
}
