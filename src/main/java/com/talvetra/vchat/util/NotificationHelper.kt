/*
 * Shows an in-app banner for an incoming chat message by adding a view to the activity's decor
 * view, sliding it in, holding it and sliding it out. showNotification resolves the sender's
 * avatar, name and spam flag, first from the local user store and otherwise through an
 * asynchronous profile request. showMessageContent picks the banner text by content type and drops
 * messages without text. inflateNotificationView builds and binds the view and its click handler,
 * and showAnimatedNotification positions and animates it. After the animation ends, hideView
 * removes it from the decor view.
 */
package com.talvetra.vchat.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.transform.BlurTransformation
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.SessionText
import com.talvetra.vchat.bb.common.follow.UserProfileRepository
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.room.api.event.RoomRequest
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.ChatNoticeTracker
import com.talvetra.vchat.satistics.log.FamilyLog
import org.json.JSONObject

object NotificationHelper {

    /**
     * Created on first use by showNotification and then reused for every later profile lookup.
     */
    private var userProfileApi: UserProfileRepository? = null

    /**
     * The view is attached only while the activity is not finishing; a null activity or a
     * finishing one leaves it unattached.
     */
    private fun addViewToWindow(activity: Activity?, view: View?) {
        if (activity != null) {
            if (!activity.isFinishing) {
                val decorView = activity.window.decorView as ViewGroup
                decorView.addView(view)
            }
        }
    }

    /**
     * Removal happens only if the view is still a child of the decor view, so a repeated call or a
     * view that was never added does nothing.
     */
    private fun hideView(activity: Activity?, view: View?) {
        if (activity == null) {
            return
        }
        if (!activity.isFinishing) {
            val decorView = activity.window.decorView as ViewGroup
            if (decorView.indexOfChild(view) != -1) {
                decorView.removeView(view)
                VLog.d("gfla", "hideViewIng")
            }
        }
    }

    /**
     * 获取消息内容
     */
    fun showNotification(activity: Activity?, message: VchatMessage?, extra: String?) {
        // Null messages and messages of content type 226 never produce a banner.
        if (message == null ||
                message.contentType == 226) {
            return
        }
        try {
            val from = message.from
            if (TextUtils.isEmpty(from)) {
                return
            }
            // The locally stored user is preferred; only when none is found is the profile fetched
            // from the network, and the banner then appears after the response arrives.
            val vchatUserInfo = VchatUserHelper.getInstance().getUser(from)
            if (vchatUserInfo != null) {
                showMessageContent(activity, message, vchatUserInfo.avatar, vchatUserInfo.name, from,
                                1 == vchatUserInfo.is_spam, extra)
            } else {
                if (userProfileApi == null) {
                    userProfileApi = UserProfileRepository()
                }
                userProfileApi!!.loadUserProfile(from, null, null, 0,
                        object : ResponseCallback<UserProfileResponse>() {
                            // The banner is shown only when the response is OK and carries a
                            // non-null profile. Failures, errors and loading callbacks are all
                            // ignored.
                            override fun onSuccess(data: VchatResponse<UserProfileResponse>) {
                                if (!data.isOk) {
                                    return
                                }
                                val profileResponse = data.data

                                if (profileResponse != null) {
                                    val profile: BaseProfileNoCompanionResponse.Profile? = profileResponse.profile
                                    if (profile != null) {
                                        showMessageContent(activity, message,
                                                profile.avatar,
                                                profile.name,
                                                from,
                                                1 == profile.is_spam,
                                                extra)
                                    }
                                }
                            }

                            override fun onFailure(msg: String) {
                            }

                            override fun showLoading() {}

                            override fun dissMissLoading() {}
                            override fun onError() {}
                            override fun onComplete() {}
                        })
            }
        } catch (e: Exception) {
            // Exceptions thrown while resolving the sender are printed and swallowed. Exceptions
            // raised later inside the asynchronous callback are not caught here.
            e.printStackTrace()
        }
    }

    /**
     * 显示消息内容
     */
    private fun showMessageContent(activity: Activity?, message: VchatMessage,
                                   avatar: String?, name: String?, from: String?, isSpam: Boolean,
                                   extra: String?) {
            // The text chosen here decides whether any banner appears, because empty or null
            // content is filtered out further down.
            var content: String? = null
            // 按消息类型取通知文案
            when (message.contentType) {
                1 -> content = message.realText
                // These types set empty content, so the emptiness check below drops them and no
                // banner is shown.
                2, 3, 4, 15, 45 -> content = ""
                14 -> {
                    val textHiMessage = message.vchatTextHiMessage
                    if (textHiMessage != null) {
                        content = textHiMessage.text
                    }
                }
                22 -> {
                    val textImageMessage = message.textImageMessage
                    if (textImageMessage != null) {
                        content = textImageMessage.text
                    }
                }
                8 -> {
                    val voiceHiMessage = message.voiceHiMessage
                    if (voiceHiMessage != null) {
                        content = voiceHiMessage.session_text
                    }
                }
                9, 10 -> {
                    val vchatTextImageHiMessage = message.vchatTextHiMessage
                    if (vchatTextImageHiMessage != null) {
                        content = vchatTextImageHiMessage.text
                    }
                }
                17 -> {
                    val vchatQAMessage = message.vchatQAMessage
                    if (vchatQAMessage != null) {
                        val to: SessionText? = vchatQAMessage.to
                        if (to != null) {
                            content = to.session_text
                        }
                    }
                }
                // For type 73 the raw body is used. inflateNotificationView later parses it as a
                // JSON card.
                73 -> {
                    content = message.body
                }
                else -> content = null
            }

            // Type 73 is the only case that sets the "from_create_famliy_call" marker. That marker
            // selects the call layout, the JSON parsing, the click branch and the 5000 ms hold
            // time. The caller's extra is passed separately as msgExtra.
            val isCreateFamilyCall = 73 == message.contentType
            val currentExtra = if (isCreateFamilyCall) "from_create_famliy_call" else ""
            if (!TextUtils.isEmpty(content)) {
                // A message counts as anonymous when its anonymousTime is greater than zero.
                inflateNotificationView(activity, avatar, name, content, from, isSpam, currentExtra, extra,
                        message.anonymousTime > 0)
            }
    }


    private fun inflateNotificationView(activity: Activity?, avatar: String?, name: String?, content: String?, from: String?, isSpam: Boolean, extra: String?, msgExtra: String?, anonymous: Boolean) {
        // Shadowed as a var so that the call branch can replace the raw JSON with the text taken
        // from the card.
        var content = content
        var layoutId = R.layout.notification_msg
        var gotoStr = ""
        val isFromCreateFamlyCall = TextUtils.equals(extra, "from_create_famliy_call")
        if (isFromCreateFamlyCall) {
            layoutId = R.layout.notification_call_msg
            // 召集消息的内容是卡片 JSON，含跳转地址
            try {
                // If the body is not valid JSON, the exception is swallowed, the raw body stays as
                // the text and gotoStr stays empty. Clicking then only logs and navigates nowhere.
                val cardJson = JSONObject(content)
                content = cardJson.optString("", "")
                gotoStr = cardJson.optString("gotoStr", "")
            } catch (e: Exception) {
            }
        }
        // The view is inflated with the application context and no parent. Its layout params are
        // assigned later in showAnimatedNotification.
        val inflate : View = LayoutInflater.from(AppEnvironment.context).inflate(layoutId, null)
        val tv_msg = inflate.findViewById<TextView>(R.id.tv_msg)
        val tv_title = inflate.findViewById<TextView>(R.id.tv_title)
        val iv_portrait = inflate.findViewById<ImageView>(R.id.iv_portrait)
        // A click handler is attached only when the sender id is non-empty. Without it, tapping
        // the banner does nothing.
        if (inflate != null && !TextUtils.isEmpty(from)) {
            val finalGotoStr = gotoStr
            val finalName = name
            val finalAvatar = avatar
            val finalContent = from
            inflate.setOnClickListener{
                onNotificationClick(isSpam,isFromCreateFamlyCall,msgExtra,finalGotoStr,finalName,finalAvatar,finalContent,it)
            }
        }
        if (tv_msg != null) {
            tv_msg.setText(content)
        }
        // Anonymous senders get an empty title, and their avatar is loaded with
        // BlurTransformation(24). Otherwise the name and the plain avatar are shown. In both cases
        // the image load is skipped when the avatar is empty.
        if (anonymous) {
            if (tv_title != null) {
                tv_title.text = ""
            }
            if (iv_portrait != null && !TextUtils.isEmpty(avatar)) {
                Glide.with(iv_portrait)
                        .load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.MEDIUM))
                        .apply(RequestOptions()
                                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                                .error(R.drawable.bbc_icon_home_placeholder_circle))
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                        .into(iv_portrait)
            }
        } else {
            if (tv_title != null) {
                tv_title.text = name
            }
            if (iv_portrait != null && !TextUtils.isEmpty(avatar)) {
                Glide.with(iv_portrait)
                        .load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.MEDIUM))
                        .apply(RequestOptions()
                                .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
                                .error(R.drawable.bbc_icon_home_placeholder_circle))
                        .into(iv_portrait)
            }
        }

        // R.id.room_im_msg is used as the tag key under which the AnimatorSet is stored on the
        // view.
        showAnimatedNotification(activity, inflate, R.id.room_im_msg, extra)
    }

    private fun onNotificationClick(isSpam : Boolean, isFromCreateFamlyCall : Boolean, msgExtra : String?, gotoStr: String, name: String?, avatar: String?, from: String?, view : View){
        // Clicks rejected by DoubleClickInterceptor return before tracking, so a rapid second tap
        // has no effect.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        // The reply is tracked before the branch, so it is recorded even for spam senders.
        ChatNoticeTracker.trackReply(RoomStateManager.getInstance().tagId)
        // The spam check comes first. A spam sender only sees a toast, even for a family-call
        // banner.
        if (isSpam) {
            ToastUtil.show("对方账户异常")
        } else if (isFromCreateFamlyCall) {
            // The family-call click is logged only when msgExtra is exactly "2" or "3".
            // Navigation, by contrast, depends only on a non-empty gotoStr.
            if (TextUtils.equals("2", msgExtra)) {
                FamilyLog.INSTANCE.logFamilyCallMsgClick("2")
            } else if (TextUtils.equals("3", msgExtra)) {
                FamilyLog.INSTANCE.logFamilyCallMsgClick("3")
            }

            if (!TextUtils.isEmpty(gotoStr)) {
                ServiceManager.gotoHelperService?.gotoPage(view.context, gotoStr)
            }
        } else {
            // Ordinary messages post a RoomRequest with the sender's name, avatar and id on the
            // event bus instead of navigating directly.
            EventBusUtil.postEvent(RoomRequest(name, avatar,from))
        }
    }

    private fun showAnimatedNotification(activity: Activity?, view: View?, tag: Int, extra: String?) {
        if (view == null) {
            return
        }

        if (activity != null) {
            if (!activity.isFinishing) {
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                // With screen mode 0, the banner sits 17 dp below the status bar. Otherwise the
                // value returned by getScreenMode() is used as the offset in place of the
                // status-bar height.
                if (DeviceInfo.getScreenMode() == 0) {
                    layoutParams.topMargin = DeviceInfo.getStatusBarHeight() + DeviceInfo.dpToPx(17f)
                } else {
                    layoutParams.topMargin = DeviceInfo.getScreenMode() + DeviceInfo.dpToPx(17f)
                }
                layoutParams.leftMargin = DeviceInfo.dpToPx(15f)
                layoutParams.rightMargin = DeviceInfo.dpToPx(15f)
                layoutParams.height = DeviceInfo.dpToPx(84f)
                view.layoutParams = layoutParams
                // The distance is the top margin plus the 84 dp height, so translating by -margin
                // puts the banner fully above the top edge. For example, with a 60 px status bar
                // at density 3: topMargin = 60 + 51 = 111, height = 252, and margin = 363 px.
                val margin = layoutParams.topMargin + DeviceInfo.dpToPx(84f)

                val animator1 = ObjectAnimator.ofFloat(view, "translationY", 0f, -margin.toFloat()).setDuration(500)
                val animator2 = ObjectAnimator.ofFloat(view, "translationY", -margin.toFloat(), 0f).setDuration(500)

                val animator = AnimatorSet()
                view.setTag(tag, animator)
                // animator2 (slide in) runs first. animator1 (slide out) starts only after
                // animator2 ends and after the delay measured from the set's start, 5000 ms for
                // family calls and 2000 ms otherwise. With 500 ms slides, the banner therefore
                // rests for about 4500 or 1500 ms.
                animator.play(animator1).after(animator2).after(
                        if (TextUtils.equals(extra, "from_create_famliy_call")) 5000.toLong() else 2000.toLong())
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Removal is posted 2000 ms after the set ends, when the banner is already
                        // off-screen. If the activity has begun finishing by then, hideView leaves
                        // the view in place.
                        DeviceInfo.getHandler().postDelayed({ hideView(activity, view) }, 2000)
                    }
                })

                // The view must be attached before start() so that the translation animates a
                // visible child of the decor view. If the activity is finishing, nothing is
                // attached and no animation starts.
                addViewToWindow(activity, view)
                animator.start()
            }
        }
    }
}
