/*
 * Opens the feed detail screen through ARouter when a feed in the recommend list is tapped; the
 * load-more and data-changed callbacks do nothing.
 */
package com.talvetra.vchat.feed.activity

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.feed.adapter.RecommendFeedAdapter

class FeedItemClickListener internal constructor() : RecommendFeedAdapter.FeedAdapterListener {
    override fun onFeedClick(feedId: String, feedInfo: FeedInfo) {
        // An empty id skips navigation entirely, so the tap is silently ignored.
        if (!TextUtils.isEmpty(feedId)) {
            val bundle = Bundle()
            bundle.putString("feedid", feedId)
            bundle.putSerializable("bundle_key_4_feed_info", feedInfo)
            ARouter.getInstance().build("/feed/detail").with(bundle).navigation()
        }
    }

    override fun onLoadMore() {

    }

    override fun onDataChanged() {

    }
}
