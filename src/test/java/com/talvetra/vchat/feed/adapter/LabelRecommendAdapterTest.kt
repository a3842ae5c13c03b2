package com.talvetra.vchat.feed.adapter

import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.feed.model.data.response.FeedLabelRecommendLabelInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class LabelRecommendAdapterTest {

    private fun entry(labelId: String) = FeedLabelRecommendLabelInfo(
        null, FeedLableBean().apply { labelid = labelId }, false, null, null, null
    )

    @Test
    fun headerTakesPositionZeroAndFollowUpdatesOnlyTheMatchingLabel() {
        val adapter = LabelRecommendAdapter()
        val first = entry("1")
        val second = entry("2")
        adapter.setRecommendData(listOf(first, second))

        // Two entries give three items: the header at position 0 (view type 0), then one row per
        // entry (view type 1).
        assertEquals(3, adapter.itemCount)
        assertEquals(0, adapter.getItemViewType(0))
        assertEquals(1, adapter.getItemViewType(1))

        // Only the entry with label id "2" changes. Entry "1" must stay unfollowed.
        adapter.updateFollowState("2", true)
        assertEquals(true, second.followLabel)
        assertEquals(false, first.followLabel)
    }
}
