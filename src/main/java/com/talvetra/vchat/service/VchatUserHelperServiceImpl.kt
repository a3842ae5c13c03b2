/*
 * Implements the user helper service by passing follow, block and relation updates to local
 * database helpers, and by building share panels for profile cards and feeds. Both share methods
 * return early unless the activity is alive and the payload is non-null. They then open a
 * VchatSharePanel whose callback reacts only to the AppBusiness platform. For that platform it
 * serialises the payload to JSON in a Bundle and routes to "/feed/share" through ARouter. Each
 * panel gets the single shareListener.
 */
package com.talvetra.vchat.service

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo
import com.talvetra.vchat.bb.common.entity.UserProfileCardShareInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.service.VchatUserHelperService
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.db.UserHeadwearDbHelper
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.satistics.log.Log377
import com.talvetra.vchat.widget.VchatSharePanel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class VchatUserHelperServiceImpl : VchatUserHelperService {
    /**
     * One listener instance is shared by every panel this service opens, so it holds no per-share
     * state.
     */
    private val shareListener = ShareListener()
    override fun init(context: Context?) {

    }

    /**
     * The shown body only stores extStr3 against targetId in the local helper.
     */
    override fun followUserWithSource(targetId: String, extStr3: String) {
        VchatUserHelper.getInstance().updateExtStr3(targetId, extStr3)
    }

    /**
     * Blocking is handled as an ordinary relation update, with remoteRelation stored as given.
     */
    override fun blockUser(targetId: String, remoteRelation: String) {
        updateRelation(targetId, remoteRelation)
    }

    override fun updateRelation(targetId: String, remoteRelation: String) {
        VchatUserHelper.getInstance().updateRelation(targetId, remoteRelation)
    }

    override fun followBatch(batchInfos: List<FollowBatchInfo>?) {
        VchatUserHelper.getInstance().updateRelations(batchInfos)
    }

    /**
     * The only action taken here is saving headwear for remoteid.
     */
    override fun followUser(remoteid: String) {
        UserHeadwearDbHelper.saveUserHeadwear(remoteid)
    }

    override fun shareProfileCard(activity: Activity?, userProfileCardShareInfo: UserProfileCardShareInfo?) {
        if (activity == null) return
        // The panel is built on the activity, so a finishing or destroyed activity ends the call
        // before any panel is created.
        if (activity.isFinishing || activity.isDestroyed) return
        if (userProfileCardShareInfo == null) return
        val vchatSharePanel =
            VchatSharePanel(activity, { platform ->
                when (platform) {
                    VchatSharePanel.VchatSharePlatform.AppBusiness -> {
                        val bundle =
                            Bundle().apply {
                                putString("share_feed_json", GsonUtils.toJson(userProfileCardShareInfo))
                                // Both share routes put their payload under the same JSON key.
                                // Only this content type differs: 25 here and 26 for feeds.
                                putInt("share_msg_content_type", 25)
                            }
                        ARouter
                            .getInstance().build("/feed/share")
                            .with(bundle)
                            .navigation()
                    }
                    else -> {
                    }
                }
            })
        // The text arguments are empty strings, the list holds only "hz_friend", and no extra
        // panel entries are passed.
        vchatSharePanel.bindShareDetail(
            "", "", "", "", activity, shareListener, "",
            mutableListOf<String>("hz_friend"),
            null
        )
        vchatSharePanel.show()
    }

    override fun openFeed(activity: Activity?, publishFeedBlock: (() -> Unit)?, feedInfo: FeedInfo?) {
        if (activity == null) return
        if (activity.isFinishing || activity.isDestroyed) return
        if (feedInfo == null) return
        val vchatSharePanel =
            VchatSharePanel(activity, { platform ->
                when (platform) {
                    VchatSharePanel.VchatSharePlatform.AppBusiness -> {
                        // The friend-share success log is written when AppBusiness is chosen,
                        // before navigation.
                        Log377.SoundCardLog.logShareFriendSuccess()
                        val bundle =
                            Bundle().apply {
                                putString("share_feed_json", GsonUtils.toJson(feedInfo))
                                putInt("share_msg_content_type", 26)
                            }
                        ARouter
                            .getInstance().build("/feed/share")
                            .with(bundle)
                            .navigation()
                    }
                    else -> {
                    }
                }
            })
        vchatSharePanel.bindShareDetail(
            "", "", "", "", activity, shareListener, "",
            mutableListOf<String>("hz_friend"),
            mutableListOf(VchatSharePanel.ShareUiInfo(R.drawable.icon_share_feed_method, "动态", null) {
                Log377.SoundCardLog.logShareDynamicSuccess()
                // A null publishFeedBlock means tapping the entry only writes the log.
                publishFeedBlock?.invoke()
            })
        )
        vchatSharePanel.show()
    }


    /**
     * Shows a toast for completion, error and cancel, and ignores warnings.
     */
    class ShareListener : IUiListener {
        override fun onComplete(response: Any?) {
            ToastUtil.show("分享成功")
        }

        override fun onError(error: UiError) {
            ToastUtil.show("分享失败")
        }

        override fun onCancel() {
            ToastUtil.show("分享取消")
        }

        override fun onWarning(code: Int) {
        }

    }
}
