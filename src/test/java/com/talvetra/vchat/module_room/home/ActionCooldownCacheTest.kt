package com.talvetra.vchat.module_room.home

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A feature marked less than a minute ago is not "recent" again; one never marked is. */
class ActionCooldownCacheTest {

    @Test
    fun markedTagWaitsOneMinute() {
        // A tag that was never marked counts as recent from the start.
        assertTrue(ActionCooldownCache.isRecent("never-marked"))
        ActionCooldownCache.markTime("room-guide")
        assertFalse(ActionCooldownCache.isRecent("room-guide"))
        // Back-dating the mark by exactly 60 000 ms (one minute) makes it recent again, so the
        // one-minute boundary itself counts as passed.
        ActionCooldownCache.recentTimestamps["room-guide"] = System.currentTimeMillis() - 60_000L
        assertTrue(ActionCooldownCache.isRecent("room-guide"))
    }
}
