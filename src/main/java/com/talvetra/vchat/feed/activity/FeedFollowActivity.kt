/*
 * Shows the feeds of followed users. It hosts a FeedListFragment created with follow arguments and
 * offers a publish shortcut in the title bar. On setup it posts a FeedRefreshEvent with false
 * flags and a null payload. The fragment is told when the host is destroyed.
 */
package com.talvetra.vchat.feed.activity

import android.content.Intent
import android.os.Bundle
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.app.common.event.FeedRefreshEvent
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.fragment.FeedListFragment
import com.talvetra.vchat.framework.event.EventBusUtil

class FeedFollowActivity : BaseUIActivity() {

    /**
     * Assigned in initEvent and read in onDestroy, so initEvent must have run before destruction
     * or a lateinit access error is thrown.
     */
    private lateinit var feedlistFragment: FeedListFragment
    override fun initBundleParms(parms: Bundle?) {
    }

    override fun initEvent() {
        showCommonTitleDesc("关注的动态")
        feedlistFragment = FeedListFragment.create("type_4_feed_list_follow", "", "", "follow")
        supportFragmentManager.beginTransaction().replace(R.id.feed_follow_content, feedlistFragment).commit()
        showCommonTitleBottomLine(true)
        showCommonRightTitleDesc("发布")
        bindRightDescClick {
            startPublishActivity()
        }
        EventBusUtil.postEvent( FeedRefreshEvent(false, null, false))
    }

    /**
     * 跳转到发布动态界面
     */
    private fun startPublishActivity() {
        val intent = Intent(this@FeedFollowActivity, FeedPublishActivity::class.java)
        // Marks the publish screen as opened from the relation entry.
        intent.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_RELATION)
        startActivity(intent)
    }

    override fun netDisconnect() {
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        feedlistFragment.onHostDestroy()
    }

    override fun onBindContentLayout(): Int {
        return R.layout.feed_activity_feed_follow
    }
}
