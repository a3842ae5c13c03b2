/*
 * Hosts the list of feeds the user has interacted with by embedding a FeedListFragment. initEvent
 * sets the title, reports a log event, wires the back button and adds the fragment. Each onResume
 * then tells the fragment it is visible.
 */
package com.talvetra.vchat.feed.activity

import android.os.Bundle
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.fragment.FeedListFragment
import com.talvetra.vchat.satistics.log.FeedNotifyLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 和我相关列表
 */
class FeedRelevantActivity: BaseUIActivity() {
    private var fragment: FeedListFragment? = null


    override fun onBindContentLayout(): Int {
        return R.layout.feed_activity_feed_relevant
    }

    override fun initBundleParms(bundle: Bundle?) {

    }

    override fun initData() {

    }

    override fun initEvent() {
        showCommonTitleDesc("我互动过的动态")
        showCommonTitleBottomLine(true)
        FeedNotifyLog.INSTANCE.reportFeedBehaveLists()
        commonBack?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            finish()
        }

        loadFragment()
    }

    private fun loadFragment() {
        // The list type is selected by the first and last string arguments; the fragment fills the
        // fragment_layout container.
        fragment = FeedListFragment.create("type_4_feed_list_relevant", "", "", "relevant")
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.fragment_layout, fragment!!)
        ft.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; on the first resume the fragment was already added during
        // initEvent.
        fragment?.setFragmentVisible(true)
    }
}
