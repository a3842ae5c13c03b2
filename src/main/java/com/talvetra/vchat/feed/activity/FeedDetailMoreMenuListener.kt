/*
 * Handles the feed detail more-menu actions by forwarding them to the detail activity's adapter
 * and view model.
 */
package com.talvetra.vchat.feed.activity

import android.text.TextUtils
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.feed.widget.FeedMoreMenuDialog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.util.DoubleClickInterceptor

internal class FeedDetailMoreMenuListener(private val activity: FeedDetailActivity) : FeedMoreMenuDialog.Listener {
    override fun onFollow() {
        // Redraws every row so the follow state shown in the list updates.
        activity.feedAdapter?.notifyDataSetChanged()
    }

    override fun onDelete() {
        // Deletion needs confirmation. Rapid repeated taps are ignored, and nothing is sent when
        // the view model has no feed id.
        HAlertDialog.createWithMessage(activity, "确定删除当前动态吗?", null) {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@createWithMessage
            }
            if (!TextUtils.isEmpty(activity.detailViewModel().feedId)) {
                activity.detailViewModel().feedDelete(activity.detailViewModel().feedId)
            }
        }.show()
    }

    override fun onTopToggle(isTop: Boolean, feedId: String?) {
        // Non-SVIP users are sent to the VIP web page with the feed_top source instead of pinning,
        // and the toggle stops there.
        if (!VipHelper.isSvip()) {
            val userId = ServiceManager.accountRouterService!!.userId!!
            VipHelper.openVipWebPage(userId, "", "feed_top", 1)
            return
        }
        if (isTop) {
            activity.detailViewModel().pinFeed(feedId)
        } else {
            activity.detailViewModel().unPinFeed(feedId)
        }
    }

}
