/*
 * Shows a share-to-chat screen for a feed by embedding a fragment supplied by
 * homeTabManagerService. It passes along the feed JSON and the message content type from the
 * extras. A room-end event subscriber is registered in initData and finishes the activity when
 * such an event arrives. onDestroy clears the message fragment and unregisters the subscriber.
 */
package com.talvetra.vchat.feed.activity

import android.os.Bundle
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.event.RoomEventEnd
import com.talvetra.vchat.app.common.event.RoomEventEndSubscriber
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.feed.R

class FeedShareRecentlyChatActivity : BaseUIActivity() {
    private var feedJson: String? = null
    private var msgContentType: Int? = 24

    override fun initBundleParms(bundle: Bundle?) {
        feedJson = bundle?.getString("share_feed_json")
        // Overwrites the default 24: a missing key gives 97, and a null bundle gives null.
        msgContentType = bundle?.getInt("share_msg_content_type", 97)
    }

    override fun initData() {
        roomEventEndSubscriber.register()
    }

    override fun onBindContentLayout(): Int {
        return R.layout.feed_activity_share_recently_chat
    }

    override fun initEvent() {
        showCommonTitleDesc("分享给", true)
        // If the service or its fragment is null, the method returns and the screen stays empty.
        val fragment = ServiceManager.homeTabManagerService?.getFragment(feedJson, msgContentType)?: return
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.feed_fragment_root, fragment)
        ft.commitAllowingStateLoss()

    }

    override fun onDestroy() {
        super.onDestroy()

        ServiceManager.homeTabManagerService?.clearMsgFragment()
        roomEventEndSubscriber.unregister()
    }

    /**
     * Created at construction, so it already exists when initData registers it.
     */
    private val roomEventEndSubscriber = object : RoomEventEndSubscriber() {
        override fun onEventMainThread(event: RoomEventEnd?) {
            super.onEventMainThread(event)
            // Null events are ignored; any non-null room-end event closes the screen.
            if (event == null) {
                return
            }
            this@FeedShareRecentlyChatActivity.finish()
        }

    }
}
