/*
 * Implements the feed application service: hands out three feed DAOs from the current user's
 * database session and opens a share panel for a feed. showSharePanel first checks the activity is
 * still alive, then decides whether the feed may only be shared inside the app, and builds a
 * VchatSharePanel whose click callback branches on the chosen platform. The WeChat branches load
 * the cover with Glide and share a webpage only once the bitmap arrives or fails to load. The QQ
 * branches hand the cover value straight to QqManager and report through one shared toast
 * listener. The in-app branch serialises the feed into a Bundle and routes to "/feed/share".
 */
package com.talvetra.vchat.service

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.thridparty.qq.QqManager
import com.talvetra.thridparty.wechat.VchatShareWXType
import com.talvetra.thridparty.wechat.WeChatShareManager
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.entity.RoomShareBean
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.chat.common.util.ImageUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.database.DatabaseManager
import com.talvetra.vchat.feed.greendao.feed.VchatFeedCommentListDbEntityDao
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoDbEntityDao
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoIdsDbEntityDao
import com.talvetra.vchat.feed.helper.FeedShareHelper
import com.talvetra.vchat.feed.service.FeedApplicationService
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.BitmapUtils
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.FeedInviteLog
import com.talvetra.vchat.widget.VchatSharePanel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * Holds no per-call state; the only field is the listener reused by every panel this instance
 * opens.
 */
class FeedApplicationServiceImpl : FeedApplicationService {
    /**
     * Turns QQ share outcomes into short toasts for success, failure and cancel; warnings are
     * ignored and show nothing.
     */
    class ShareListener : IUiListener {
        override fun onComplete(response: Any?) {
            ToastUtil.showOne("分享成功")
        }

        override fun onWarning(code: Int) {
        }

        override fun onError(error: UiError?) {
            ToastUtil.showOne("分享失败")
        }

        override fun onCancel() {
            ToastUtil.showOne("分享取消")
        }
    }

    /**
     * One instance serves both QQ branches and the panel's bindShareDetail call.
     */
    private val shareListener = ShareListener()

    /**
     * Nothing needs setting up; every DAO is looked up on each call instead.
     */
    override fun init(context: Context?) {
    }

    /**
     * Needs a logged-in user session: if userSession is null, the !! throws NullPointerException.
     * The same rule holds for the two getters below.
     */
    override fun getCommentListDao(): VchatFeedCommentListDbEntityDao {
        return DatabaseManager.getInstance().userSession!!.feedCommentDao
    }

    override fun getFeedInfoDao(): VchatFeedInfoDbEntityDao {
        return DatabaseManager.getInstance().userSession!!.feedInfoDao
    }

    override fun getInfoIdsDao(): VchatFeedInfoIdsDbEntityDao {
        return DatabaseManager.getInstance().userSession!!.feedInfoIdsDao
    }

    /**
     * Returns silently for a null, finishing or destroyed activity, because Glide.with and the
     * panel both need a live activity.
     */
    override fun showSharePanel(activity: Activity?, info: FeedInfo?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Set when the feed carries a room share card (content type 1 with a card whose cardType
        // is "room_share_card"); it is passed to the panel as appBusinessOnly, so only in-app sharing is offered. A missing resource, an
        // empty card or unparseable JSON leaves it false.
        var isPrivateFeed = false
        // Only content type 1 is checked for a card. Example: a card whose JSON has cardType
        // "room_share_card" sets the flag, while any other cardType, or another content type,
        // leaves it false.
        if (info != null && info.resource != null && info.resource.contentType == 1) {
            if (!TextUtils.isEmpty(info.resource.card)) {
                val roomShareBean = GsonUtils.fromJson(info.resource.card, RoomShareBean::class.java)
                if (roomShareBean != null && StringUtil.isEqualStrings(roomShareBean.cardType, "room_share_card")) {
                    isPrivateFeed = true
                }
            }
        }
        // The lambda runs once per platform tap. Every branch first reports the channel tag to
        // FeedInviteLog and then shares through that channel.
        VchatSharePanel(activity, platformClickListener = {
            when (it) {
                VchatSharePanel.VchatSharePlatform.WechatTimeline -> {
                    FeedInviteLog.INSTANCE.reportInviteFeed("moment")
                    // The cover is fetched with the false variant of getShareCover. The WeChat
                    // share happens only inside the Glide callbacks, so nothing is sent until the
                    // image load finishes or fails.
                    Glide.with(activity)
                        .asBitmap()
                        .load(FeedShareHelper.getShareCover(info, false))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                shareBitmapToCircle(resource, transition)
                            }

                            private fun shareBitmapToCircle(source: Bitmap, transition: Transition<in Bitmap>?) {
                                var bitmap = source
                                // Video feeds get a play icon drawn over the cover
                                if (info?.resource?.feedVideo?.coverGuid?.length ?:0 > 0) {
                                    bitmap = ImageUtil.createWaterMaskCenter(
                                        bitmap,
                                        ImageUtil.drawableToBitmap(AppEnvironment.getDrawable(R.drawable.icon_video_play))
                                    )
                                }
                                // Moments sharing uses the false slogan variant, matching the
                                // cover variant chosen above. The transition argument is not used.
                                WeChatShareManager.getInstance().shareWebpage(
                                    activity,
                                    VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS,
                                    FeedShareHelper.getShareUrl(
                                        info
                                    ), FeedShareHelper.getShareTitle(info),
                                    FeedShareHelper.getShareSlogan(
                                        info,
                                        false
                                    ), bitmap
                                )
                            }

                            // If the cover cannot be loaded, the launcher drawable is converted to
                            // a bitmap so the share still goes out with the same URL, title and
                            // slogan.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                val bitmap = BitmapUtils.toBitmap(
                                    ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.share_ic_launcher
                                    )
                                )
                                WeChatShareManager.getInstance().shareWebpage(
                                    activity,
                                    VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS,
                                    FeedShareHelper.getShareUrl(
                                        info
                                    ), FeedShareHelper.getShareTitle(info),
                                    FeedShareHelper.getShareSlogan(
                                        info,
                                        false
                                    ), bitmap
                                )
                            }
                        })
                }
                // QZone gets the cover value directly with no local preloading. The fixed label
                // string is passed alongside it, and the result is reported only through
                // shareListener's toasts.
                VchatSharePanel.VchatSharePlatform.QZone -> {
                    FeedInviteLog.INSTANCE.reportInviteFeed("Qzone")
                    QqManager.getInstance().shareToQzone(
                        FeedShareHelper.getShareTitle(info),
                        FeedShareHelper.getShareCover(info, false),
                        FeedShareHelper.getShareSlogan(info, false),
                        "赫兹",
                        FeedShareHelper.getShareUrl(info),
                        activity,
                        shareListener
                    )
                }
                // Same flow as the timeline branch, but getShareCover and getShareSlogan take true
                // and the target is SHARE_2_SESSION.
                VchatSharePanel.VchatSharePlatform.WechatSession -> {
                    FeedInviteLog.INSTANCE.reportInviteFeed("wx")
                    Glide.with(activity)
                        .asBitmap()
                        .load(FeedShareHelper.getShareCover(info, true))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                shareBitmapToSession(resource, transition)
                            }

                            private fun shareBitmapToSession(source: Bitmap, transition: Transition<in Bitmap>?) {
                                var bitmap = source
                                // Video feeds get a play icon drawn over the cover
                                if (info?.resource?.feedVideo?.coverGuid?.length ?:0 > 0) {
                                    bitmap = ImageUtil.createWaterMaskCenter(
                                        bitmap,
                                        ImageUtil.drawableToBitmap(AppEnvironment.getDrawable(R.drawable.icon_video_play))
                                    )
                                }
                                WeChatShareManager.getInstance().shareWebpage(
                                    activity,
                                    VchatShareWXType.SHARE_2_SESSION,
                                    FeedShareHelper.getShareUrl(
                                        info
                                    ), FeedShareHelper.getShareTitle(info),
                                    FeedShareHelper.getShareSlogan(
                                        info,
                                        true
                                    ), bitmap
                                )
                            }

                            // A failed cover load falls back to the launcher icon, so a chat share
                            // is still sent.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                val bitmap = BitmapUtils.toBitmap(
                                    ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.share_ic_launcher
                                    )
                                )
                                WeChatShareManager.getInstance().shareWebpage(
                                    activity,
                                    VchatShareWXType.SHARE_2_SESSION,
                                    FeedShareHelper.getShareUrl(
                                        info
                                    ), FeedShareHelper.getShareTitle(info),
                                    FeedShareHelper.getShareSlogan(
                                        info,
                                        true
                                    ), bitmap
                                )
                            }
                        })
                }
                // Mirrors the QZone branch with the true cover and slogan variants and shareToQq
                // as the target.
                VchatSharePanel.VchatSharePlatform.QQSession -> {
                    FeedInviteLog.INSTANCE.reportInviteFeed("qq")
                    QqManager.getInstance().shareToQq(
                        FeedShareHelper.getShareTitle(info),
                        FeedShareHelper.getShareCover(info, true),
                        FeedShareHelper.getShareSlogan(info, true),
                        "赫兹",
                        FeedShareHelper.getShareUrl(info),
                        activity,
                        shareListener
                    )
                }
                VchatSharePanel.VchatSharePlatform.AppBusiness -> {
                    FeedInviteLog.INSTANCE.reportInviteFeed("recent")
                    // The whole FeedInfo goes across as JSON under "share_feed_json". The message
                    // content type falls back to 97 when info or its sendMsgContentType is null.
                    val bundle = Bundle()
                    bundle.putString("share_feed_json", GsonUtils.toJson(info))
                    bundle.putInt("share_msg_content_type", info?.sendMsgContentType?:97)
                    // Navigation uses ARouter's no-argument overload, so no activity is passed to
                    // the route.
                    ARouter.getInstance().build("/feed/share")
                        .with(
                            bundle
                        )
                        .navigation()
                }
                else -> {
                }
            }
        },
            appBusinessOnly = isPrivateFeed).apply {
            // Details are bound with empty strings and null extras; only the activity and the
            // shared listener carry values. The panel is shown after binding, and its flag limits
            // the choice to AppBusiness for room share cards.
            bindShareDetail("", "", "", "", activity, shareListener, "", null, null)
        }.show()
    }

}
