package com.talvetra.vchat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.SystemClock;

import com.talvetra.vchat.bb.common.constants.FeedShowPageType;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.framework.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The feed timer's base time is reset only when the feed page left was the recommend list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntervalTimeUtilTest {

    @Test
    public void baseTimeResetsOnlyAfterRecommendPage() {
        AppEnvironment.setContext(RuntimeEnvironment.getApplication());
        // The clock is moved well past 5 ms, so a reset cannot land on the seeded value.
        SystemClock.setCurrentTimeMillis(50_000L);
        IntervalTimeUtil timer = IntervalTimeUtil.getInstance();
        // 5 is a marker: if it is unchanged, no reset happened.
        timer.lastTickTime = 5L;

        // A non-recommend page must leave the marker alone.
        FeedDbHelper.getInstance().pageTypeOverride = FeedShowPageType.TYPE_FOR_RELATION;
        timer.refreshBaseTime();
        assertEquals(5L, timer.lastTickTime);

        FeedDbHelper.getInstance().pageTypeOverride = FeedShowPageType.TYPE_FOR_RECOMMENT;
        timer.refreshBaseTime();
        assertNotEquals(5L, timer.lastTickTime);
        // A reset takes the elapsed-realtime clock, not the wall-clock time set above.
        assertEquals(SystemClock.elapsedRealtime(), timer.lastTickTime);
    }
}
