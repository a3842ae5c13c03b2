package com.talvetra.vchat.match.fragment

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A same-city refresh counts as recent only when the one before it lies within the last minute. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeRecommendSameCityRoomListFragmentTest {

    @Test
    fun secondRefreshWithinAMinuteIsRecent() {
        val fragment = HomeRecommendSameCityRoomListFragment()
        // The first mark has no earlier one to compare with, so it is not recent, yet the time it
        // stores counts as fresh.
        fragment.markRefreshTime()
        assertFalse(fragment.refreshedRecently)
        assertTrue(fragment.isRefreshTimeFresh())
        // This mark falls within a minute of the first, which sets refreshedRecently.
        fragment.markRefreshTime()
        assertTrue(fragment.refreshedRecently)
    }
}
