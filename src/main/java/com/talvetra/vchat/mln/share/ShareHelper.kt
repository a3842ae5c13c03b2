/*
 * Builds a room invite link and shares it to WeChat, QQ or Qzone, reading the current room from
 * RoomStateManager and the local user from RoomMemberManager. Each entry point picks a link: a
 * fixed default when the room response has no share url, otherwise RoomInviteTextProvider's share
 * url tagged with a scene parameter naming the target. WeChat shares wait on an asynchronous Glide
 * load of the user's avatar to use as the thumbnail, falling back to the launcher icon. The QQ
 * paths pass the avatar url and invite texts straight to QqManager after checking that QQ is
 * installed.
 */
package com.talvetra.vchat.mln.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.thridparty.qq.QqManager
import com.talvetra.thridparty.qq.QqUtils
import com.talvetra.thridparty.wechat.VchatShareWXType
import com.talvetra.thridparty.wechat.WeChatShareManager
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.widget.popupwindow.RoomInviteTextProvider
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * Holds no state of its own; every call reads room and member state fresh, so the link follows
 * whichever room is current at call time.
 */
object ShareHelper{
    fun shareToWx(shareType: VchatShareWXType?, title: String, describe: String) {
        var shareUrl: String? = null
        val response = RoomStateManager.getInstance().roomResponse
        if (response != null && response.share != null) {
           shareUrl = response.share.url
        }

        val context  = AppEnvironment.context

        // A null share type ends the call here, after the room state was already read, and nothing
        // is shared.
        if (shareType == null) return

        // Without a room share url the default link is used as is
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "https://app.example/hz"
        } else {
            if (shareType == VchatShareWXType.SHARE_2_SESSION) { //wxfriend
                shareUrl = RoomInviteTextProvider.getShareUrl() + "&scene=wx"
            } else if (shareType == VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS) {
                shareUrl = RoomInviteTextProvider.getShareUrl() + "&scene=moment"
            }
        }

        val self = RoomMemberManager.getInstance().selfMember
        // With an avatar, the share is sent later from the Glide callback, so this method returns
        // before anything reaches WeChat.
        if (self != null && !TextUtils.isEmpty(self.avatar)) {
            val avatarUrl = UrlUtil.getAlbumImageUrl(self.avatar, UrlUtil.ImageSizeType.MEDIUM)
            val simpleTarget = object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A recycled bitmap cannot serve as the thumbnail, so the launcher icon stands
                    // in, as it does when the load fails.
                    if (!resource.isRecycled) {
                        WeChatShareManager.getInstance().shareWebpage(context, shareType, shareUrl, title, describe, resource)
                    } else {
                        WeChatShareManager.getInstance().shareWebpageWithResId(context, shareType, shareUrl, title, describe, R.drawable.ic_launcher)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    WeChatShareManager.getInstance().shareWebpageWithResId(context, shareType, shareUrl, title, describe, R.drawable.ic_launcher)
                }
            }
            // asBitmap makes Glide deliver a Bitmap to the target rather than a Drawable.
            Glide.with(context)
                    .asBitmap()
                    .load(avatarUrl)
                    .into(simpleTarget)

        } else {
            // No local member or an empty avatar: the launcher icon is the thumbnail and the share
            // goes out at once.
            WeChatShareManager.getInstance().shareWebpageWithResId(context, shareType, shareUrl, title, describe, R.drawable.ic_launcher)
        }

    }

    fun shareToQq(){
        val roomResponse = RoomStateManager.getInstance().roomResponse
        var url: String? = null
        if (roomResponse != null && roomResponse.share != null) {
            url = roomResponse.share.url
        }

        // With no local member the avatar url stays an empty string.
        val member = RoomMemberManager.getInstance().selfMember
        var avatarUrl = ""
        if (member != null) {
            avatarUrl = UrlUtil.getAlbumImageUrl(member.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }

        var shareLink = ""
        if (TextUtils.isEmpty(url)) {
            shareLink = "https://app.example/hz"
        } else {
            // Any non-empty room url leads to the provider url plus &scene=qq, whatever that room
            // url was.
            shareLink = RoomInviteTextProvider.getShareUrl() + "&scene=qq"
        }

        // The install check runs only after the link is built; on failure a toast is shown and
        // QqManager is never called.
        if (!QqUtils.isQqInstalled(AppEnvironment.context)) {
            ToastUtil.showToast("您的QQ版本过低或您当前未安装QQ,请安装最新版QQ后再试")
            return
        }
        // Sends the invite text, avatar url, activity status text, a fixed label and the link,
        // hosted on the top activity from ActivityTracker.
        QqManager.getInstance().shareToQq(
                RoomInviteTextProvider.getInviteText(),
                avatarUrl,
                RoomInviteTextProvider.getActivityStatusText(),
                "赫兹",
                shareLink,
                ActivityTracker.getTopActivity(),
                object : IUiListener {
                    override fun onWarning(code: Int) {
                    }

                    override fun onComplete(o: Any) {
                    }

                    override fun onError(uiError: UiError) {
                    }

                    override fun onCancel() {
                    }

                })
    }

    /**
     * Follows the same steps as shareToQq, differing in the Qzone scene tag and in passing
     * getStatusTextWithOwner for both text arguments.
     */
    fun shareToQzone(){
        val roomResponse = RoomStateManager.getInstance().roomResponse
        var url: String? = null
        if (roomResponse != null && roomResponse.share != null) {
            url = roomResponse.share.url
        }

        val member = RoomMemberManager.getInstance().selfMember
        var avatarUrl = ""
        if (member != null) {
            avatarUrl = UrlUtil.getAlbumImageUrl(member.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }

        var shareLink = ""
        if (TextUtils.isEmpty(url)) {
            shareLink = "https://app.example/hz"
        } else {
            shareLink = RoomInviteTextProvider.getShareUrl() + "&scene=Qzone"
        }

        if (!QqUtils.isQqInstalled(AppEnvironment.context)) {
            ToastUtil.showToast("您的QQ版本过低或您当前未安装QQ,请安装最新版QQ后再试")
            return
        }
        QqManager.getInstance().shareToQzone(
                RoomInviteTextProvider.getStatusTextWithOwner(),
               avatarUrl,
                RoomInviteTextProvider.getStatusTextWithOwner(),
                "赫兹",
                shareLink,
                ActivityTracker.getTopActivity(),
                object : IUiListener {
                    override fun onWarning(code: Int) {
                    }

                    override fun onComplete(o: Any) {
                    }

                    override fun onError(uiError: UiError) {
                    }

                    override fun onCancel() {
                    }

                })
    }
}
