/*
 * Binds the shared parts of a chat message row: the sender's and the user's own avatars with their
 * decorator frames, bubble backgrounds, group badges and the send-status icon. It also routes
 * avatar, resend and read taps to the ChatItemActionListener. bindMessage or bindMessageInternal
 * should run before updateBadges and handleSendStateView, because it stores isGroupChat and those
 * two read it to choose group or private behaviour. Every tap handler reads the bound message from
 * itemView.tag, so that tag must hold a VchatUIMessage before taps arrive. Private-chat avatar
 * taps go through PrivateChatPortraitClickListener, which tells single taps from double taps with
 * a delayed main-thread runnable.
 */
package com.talvetra.vchat.module_im.adapter

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.imageloader.transform.BlurTransformation
import com.talvetra.vchat.chat.common.util.ContextUtils
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.bb.common.helper.DecoratorHelper
import com.talvetra.vchat.common.helper.ReadStatusHelper
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.UserBadgeListLinearLayout
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.StringUtils
import com.talvetra.vchat.module_group.cache.GroupMemberCache
import com.talvetra.vchat.module_im.activity.ChatActivity
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper
import com.talvetra.vchat.module_im.api.response.MessageBubbleInfo
import com.talvetra.vchat.module_im.bubble.BubbleCache
import com.talvetra.vchat.module_im.db.UserHeadwearDbHelper
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.group.GroupNameResolver
import com.talvetra.vchat.R
import com.talvetra.vchat.satistics.log.ClickLogger
import com.talvetra.vchat.satistics.log.ExposureLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meldatra.login.api.AccountHelper

/**
 * Views are looked up by id and may be null in a layout that lacks them, so every use goes through
 * a safe call.
 */
abstract class BaseChatViewHolder<T>(itemView: View, val listener: ChatItemActionListener?) : RecyclerView.ViewHolder(itemView) {

    companion object {

        private val changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * updateBadges inflates this stub at most once, the first time a group sender has any badge
     * icon; after that, badgeList holds the inflated view.
     */
    private val badgeViewStub: ViewStub? = itemView.findViewById(R.id.group_user_badge_list_view_stub)
    /**
     * Starts false and is overwritten by bindMessageInternal on each bind.
     */
    var isGroupChat: Boolean = false
    var badgeList: UserBadgeListLinearLayout? = null
        private set
    val timeView: TextView? = itemView.findViewById(R.id.tv_chat_time)
    val bottomDescView: TextView? = itemView.findViewById(R.id.tv_chat_text_bottom_desc)

    /**
     * Created on first use. It drops taps that DoubleClickInterceptor rejects, logs the click,
     * then reports the avatar tap with the message read from itemView.tag.
     */
    private val portraitClickLazy = lazy { return@lazy object : View.OnClickListener {
        override fun onClick(v: View) {

            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                return
            }

            ClickLogger.logClick("portrait")

            // The cast throws if itemView.tag is not a VchatUIMessage.
            listener?.onAvatarClick(v, itemView.tag as VchatUIMessage)
        }
    } }

    /**
     * One listener per holder, so its pending-click state carries over between taps on the same
     * avatar.
     */
    private val privateChatClickLazy: Lazy<PrivateChatPortraitClickListener> = lazy { return@lazy PrivateChatPortraitClickListener(this, itemView) }

    /**
     * Attached only while the message has status 2, and passes the tapped message to
     * onMessageResend.
     */
    private val retryClickLazy = lazy {
        object : View.OnClickListener {
            override fun onClick(v: View) {

                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return
                }

                listener?.onMessageResend(itemView.tag as VchatUIMessage)
            }
        }
    }

    /**
     * Used for the user's own avatar and, like portraitClickLazy, reports onAvatarClick after the
     * double-click check.
     */
    private val readClickLazy = lazy {
        object : View.OnClickListener {
            override fun onClick(v: View) {

                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return
                }

                listener?.onAvatarClick(v, itemView.tag as VchatUIMessage)
            }
        }
    }
    var portraitView: PortraitView? = itemView.findViewById<View>(R.id.civ_portrait) as? PortraitView
    var mePortraitView: PortraitView? = itemView.findViewById<View>(R.id.me_civ_portrait) as? PortraitView

    var retryIcon: ImageView? = itemView.findViewById<View>(R.id.iv_retry_send) as? ImageView
        private set
    private var onlineRoomTagView: TextView? = itemView.findViewById<View>(R.id.chat_avatar_online_room_tag_tv) as? TextView
    private var avatarLayout: ExtRippleCircleFrameLayout? =
        itemView.findViewById<View>(R.id.chat_avatar_layout) as? ExtRippleCircleFrameLayout

    init {
        avatarLayout?.let {
            it.setRippleColor(0xff, 0, 0xf1, 0xf7)
            // Ripple width is 9 dp, converted to pixels for the current screen density.
            it.rippleWidth = DensityUtil.dip2px(it.context, 9)
        }
        // isGroupChat still holds its initial false here, so the private-chat listener is the one
        // attached at construction, and bindMessageInternal does not replace it.
        if (isGroupChat) {
            portraitView?.setOnClickListener(getPortraitClickListener())
        } else {
            portraitView?.setOnClickListener(getPrivateChatClickListener())
        }
        mePortraitView?.setOnClickListener(getReadClickListener())
    }

    /**
     * 绑定气泡样式
     *
     * @param text   消息文字视图
     * @param leftBubble   气泡视图
     * @param rightBubble  气泡背景视图
     * @param bubbleInfo 气泡信息
     * @param isLeft     消息是否是左边显示的消息
     */
    fun applyBubbleStyle(
        text: TextView?,
        leftBubble: View?,
        rightBubble: View?,
        bubbleInfo: MessageBubbleInfo?,
        isLeft: Boolean
    ) {
        // With no bubble info, the outer view becomes transparent, the inner view gets the default
        // others/self shape, and the text goes back to black so a reused row drops any earlier
        // custom colour.
        if (bubbleInfo == null) {
            leftBubble?.setBackgroundResource(R.drawable.shape_chat_tran)
            if (isLeft) {
                rightBubble?.setBackgroundResource(
                    R.drawable.shape_chat_others
                )
            } else {
                rightBubble?.setBackgroundResource(
                    R.drawable.shape_chat_self
                )
            }
            text?.setTextColor(Color.BLACK)
            return
        }

        // The side only chooses which pair of URLs is used. For isLeft true, the leftBubble view
        // gets bubbleInfo.leftBubble and the rightBubble view gets leftBubbleBackground; for
        // false, they get rightBubble and rightBubbleBackground.
        val leftUrl = if (isLeft) bubbleInfo.leftBubble else bubbleInfo.rightBubble
        val rightUrl = if (isLeft) bubbleInfo.leftBubbleBackground else bubbleInfo.rightBubbleBackground
        val textColor = bubbleInfo.textColor
        // An empty colour keeps the current text colour; a non-empty one must be in a form
        // Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        if (!StringUtils.isEmpty(textColor)) {
            text?.setTextColor(Color.parseColor(textColor))
        }

        if (leftBubble != null) {
            val bitmap = leftUrl?.let { BubbleCache.loadBubbleBitmap(it) }
            // A missing or recycled bitmap leaves the view's current background in place.
            if (bitmap != null && !bitmap.isRecycled) {
                val array = BubbleCache.buildNinePatchChunk(bitmap)
                // The chunk built from the bitmap supplies the nine-patch stretch regions, and the
                // empty Rect gives zero padding.
                leftBubble.background = NinePatchDrawable(AppEnvironment.getResources(), bitmap, array, Rect(), null)
            }
        }

        if (rightBubble != null) {
            val bitmap = rightUrl?.let { BubbleCache.loadBubbleBitmap(it) }
            if (bitmap != null && !bitmap.isRecycled) {
                val array = BubbleCache.buildNinePatchChunk(bitmap)
                rightBubble.background = NinePatchDrawable(AppEnvironment.getResources(), bitmap, array, Rect(), null)
            }
        }
    }

    private fun getPortraitClickListener(): View.OnClickListener {
        return portraitClickLazy.value
    }

    private fun getPrivateChatClickListener(): View.OnClickListener {
        return privateChatClickLazy.value
    }

    private fun getRetryClickListener(): View.OnClickListener {
        return retryClickLazy.value
    }

    private fun getReadClickListener(): View.OnClickListener {
        return readClickLazy.value
    }

    /**
     * Passes isInRoom as false, so on this path the room tag is hidden and the ripple stopped in
     * both group and private chats.
     */
    fun bindMessage(
        isGroupChat: Boolean,
        userAvatar: String?,
        message: VchatUIMessage,
        myAvatar: String?,
        decorators: List<String?>?,
        myDecorators: List<String?>?
    ) {
        bindMessageInternal(isGroupChat, userAvatar, message, myAvatar, decorators, myDecorators, false)
    }

    /**
     * In group chats, the sender's avatar, frame, room tag, ripple and exposure log come from
     * group member data. In private chats, the avatar comes from userAvatar, blurred for anonymous
     * partners. The user's own avatar and both decorator sets are resolved afterwards.
     */
    fun bindMessageInternal(
        isGroupChat: Boolean,
        userAvatar: String?,
        message: VchatUIMessage,
        myAvatar: String?,
        decorators: List<String?>?,
        myDecorators: List<String?>?,
        isInRoom: Boolean
    ) {

        this.isGroupChat = isGroupChat

        if (isGroupChat) {

            val msg = message.message

            // Members are found by the message's targetId and then keyed by sender id; either
            // level may be missing.
            val groupMemberDataCacheMap = GroupMemberCache.getInstance()
                .getMembers(msg.targetId)

            val groupMemberData = groupMemberDataCacheMap?.get(msg.from)

            // A URL already stored on the UI message is used first; otherwise a sized URL is built
            // from member data and written back, so the next bind of the same message takes this
            // branch.
            if (!TextUtils.isEmpty(message.fromUserAvatarUrl)) {
                portraitView?.mCircleImageView?.run {
                    Glide.with(this).load(message.fromUserAvatarUrl).into(this)
                }
            } else {
                if (TextUtils.isEmpty(message.fromUserAvatarUrl)){
                    if(groupMemberData != null){
                        message.fromUserAvatarUrl = UrlUtil.getSizedImageUrl(groupMemberData.avatar, UrlUtil.ImageSizeType.SMALL)
                        portraitView?.mCircleImageView?.run {
                            GlideManagers.with(this).load(message.fromUserAvatarUrl).into(this)
                        }
                    }else{
                        // Cancels any pending load and clears the old image, so a reused row does
                        // not keep showing the previous sender while the fallback runs.
                        portraitView?.mCircleImageView?.run {
                            Glide.with(this).clear(this)
                        }
                        portraitView?.mCircleImageView?.setImageDrawable(null)
                        // Sender ids that start with GP skip both the local user lookup and the
                        // user-info request.
                        if(msg.from != null && !msg.from!!.startsWith("GP")){
                            val userDaoData = VchatUserHelper.getInstance().getUser(msg.from!!)
                            val userAvatar = userDaoData?.avatar
                            if (!TextUtils.isEmpty(userAvatar)){
                                portraitView?.mCircleImageView?.run {
                                    GlideManagers.with(this).load(
                                        if (userAvatar == null) {
                                            null
                                        } else {
                                            UrlUtil.getImageUrl(userAvatar, UrlUtil.ImageSizeType.SMALL)
                                        }
                                    ).into(this)
                                }
                            }else{
                                if (msg.from != null && !msg.from!!.startsWith("GP")) {
                                    // When the local user record has no avatar, the listener is
                                    // asked to fetch the user; this bind draws nothing more.
                                    listener?.requestUserInfo(msg.from!!)
                                }
                            }
                        }
                    }
                }
            }


            // A targetId containing GPF selects the family exposure tag, and any other id selects
            // the group tag; for an id without GP, isFamily stays false.
            val isGroup = msg.targetId?.contains("GP") ?: false
            val isFamily = if (isGroup) msg.targetId?.contains("GPF") ?: false else false
            val where = if (isFamily) "family_mag_chat" else "group_mag_chat"


            // A member with a frame shows it and gets no ripple; a member without one gets the
            // ripple only while in a room. In both cases the room tag follows isInRoom.
            if (groupMemberData != null) {
                if (!groupMemberData.avatarFrame.isNullOrEmpty()) {
                    portraitView?.setDecorators(groupMemberData.avatarFrame)
                    if (isInRoom) {
                        onlineRoomTagView?.visibility = View.VISIBLE
                    } else {
                        onlineRoomTagView?.visibility = View.GONE
                        avatarLayout?.stop()
                        avatarLayout?.setEnableRipple(false)
                    }
                } else {
                    portraitView?.setDecorators(null)
                    if (isInRoom) {
                        onlineRoomTagView?.visibility = View.VISIBLE
                        avatarLayout?.startRipple(true)
                        avatarLayout?.setEnableRipple(true)
                    } else {
                        onlineRoomTagView?.visibility = View.GONE
                        avatarLayout?.stop()
                        avatarLayout?.setEnableRipple(false)
                    }
                }
                // Each sender is logged for exposure at most once per ChatActivity, tracked
                // through the page's isUserReportedInRoom/markUserReportedInRoom. The check is skipped when the context does not resolve
                // to a ChatActivity, and in that case logging repeats on every bind.
                if (isInRoom) {
                    val isSingle =
                        (itemView.context?.let { ContextUtils.findActivity(it) } as? ChatActivity)?.isUserReportedInRoom(msg.from ?: "") ?: false
                    if (!isSingle) {
                        ExposureLogger.logExposure(msg.from, "1", where, null)
                        (itemView.context?.let { ContextUtils.findActivity(it) } as? ChatActivity)?.markUserReportedInRoom(msg.from)
                    }
                }
            } else {
                // Members missing from the cache are still logged for exposure while in a room,
                // but get no frame, tag or ripple.
                if (isInRoom) {
                    val isSingle =
                        (itemView.context?.let { ContextUtils.findActivity(it) } as? ChatActivity)?.isUserReportedInRoom(msg.from ?: "") ?: false
                    if (!isSingle) {
                        ExposureLogger.logExposure(msg.from, "1", where, null)
                        (itemView.context?.let { ContextUtils.findActivity(it) } as? ChatActivity)?.markUserReportedInRoom(msg.from)
                    }
                }
                portraitView?.setDecorators(null)
                onlineRoomTagView?.visibility = View.GONE
                avatarLayout?.stop()
                avatarLayout?.setEnableRipple(false)
            }
        } else {
            // Private chats always hide the room tag and stop the ripple.
            onlineRoomTagView?.visibility = View.GONE
            avatarLayout?.stop()
            avatarLayout?.setEnableRipple(false)
            // 匿名处理
            if (message.message != null
                && !message.message.remoteId.isNullOrEmpty()
                && !TextUtils.equals(
                    message.message.remoteId,
                    AccountHelper.getUserId()
                )
                && ChatAnonymousHelper.isAnonymous(
                    message.message.remoteId ?: ""
                )
            ) {
                // A partner other than the current user whom ChatAnonymousHelper marks anonymous
                // has the avatar shown blurred.
                portraitView?.mCircleImageView?.run {
                    Glide.with(this).load(userAvatar)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(24)))
                        .into(this)
                }
            } else if (!TextUtils.isEmpty(userAvatar)) {
                // An empty avatar URL leaves the image the view already had.
                portraitView?.mCircleImageView?.run {
                    Glide.with(this).load(userAvatar).into(this)
                }
            }
        }

        // The user's own avatar image is hidden when no URL is given.
        if (!TextUtils.isEmpty(myAvatar)) {
            mePortraitView?.mCircleImageView?.visibility = View.VISIBLE
            mePortraitView?.mCircleImageView?.run {
                Glide.with(this).load(myAvatar).into(this)
            }
        } else {
            mePortraitView?.mCircleImageView?.visibility = View.GONE
        }
        // The user's own frames come from the first non-empty source, in this order: myDecorators
        // (private chats only), the UserListCache entry for the current user, DecoratorHelper's
        // map, then the headwear DB callback.
        try {
            // 防止崩潰
            if (!isGroupChat && myDecorators != null && myDecorators.isNotEmpty()) {
                mePortraitView?.setDecorators(myDecorators)
            } else {
                val sessionDecorators = UserListCache.INSTANCE.getUserGroups()[AccountHelper.getUserId()]
                if (sessionDecorators != null && sessionDecorators.isNotEmpty()) {
                    mePortraitView?.setDecorators(UserListCache.INSTANCE.getUserGroups()[AccountHelper.getUserId()])
                } else {
                    val myDecoratorMap = DecoratorHelper.getDecoratorMap()[
                        AccountHelper.getUserId()]
                    if (myDecoratorMap == null) {
                        UserHeadwearDbHelper.getUserHeadwear(AccountHelper.getUserId()) {
                            mePortraitView?.setDecorators(it)
                        }
                    } else {
                        mePortraitView?.setDecorators(myDecoratorMap)
                    }
                }
            }

            // Partner frames use the same order without the UserListCache step; group chats skip
            // it, because their frames were already set from member data.
            if (!isGroupChat && decorators != null && decorators.isNotEmpty()) {
                portraitView?.setDecorators(decorators)
            } else {
                if (isGroupChat) {
                    // Returning here skips only the partner-frame lookup, since nothing follows
                    // the try block.
                    return
                }
                val decoratorsMap = DecoratorHelper.getDecoratorMap()[
                    message.message?.remoteId
                ]
                if (decoratorsMap == null) {
                    UserHeadwearDbHelper.getUserHeadwear(message.message?.remoteId) {
                        portraitView?.setDecorators(it)
                    }
                } else {
                    portraitView?.setDecorators(decoratorsMap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun getMessageTitle(message: VchatMessage): String? {
        return GroupNameResolver.getSenderName(message)
    }

    fun getMessageSubtitle(message: VchatMessage): String? {
        return GroupNameResolver.getSenderRole(message)
    }

    /**
     * Reads isGroupChat from the last bind, so it should run after bindMessage.
     */
    fun updateBadges(message: VchatMessage?) {
        if (message == null) {
            return
        }

        if (isGroupChat) {

            // Unlike bindMessageInternal, this looks members up by message.to.
            val groupMemberDataCacheMap = GroupMemberCache.getInstance()
                .getMembers(message.to)

            val groupMemberData = groupMemberDataCacheMap?.get(message.from)

            val wealthIcon = groupMemberData?.wealthIcon?.icon
            val charmIcon = groupMemberData?.charmIcon?.icon
            val starIcon = groupMemberData?.starIcon?.icon
            // The stub is inflated only once some icon is non-empty; later calls reuse badgeList
            // and pass all three icons, empty ones included.
            if ((!TextUtils.isEmpty(wealthIcon) || !TextUtils.isEmpty(charmIcon) || !TextUtils.isEmpty(
                    starIcon
                )) && badgeList == null
            ) {
                badgeList = badgeViewStub?.inflate() as? UserBadgeListLinearLayout
            }
            badgeList?.setBadges(wealthIcon, charmIcon, starIcon)

        } else {
            // Hides the list only if an earlier group bind inflated it; otherwise badgeList is
            // null and nothing happens.
            badgeList?.visibility = View.GONE
        }
    }

    /**
     * 处理发送状态view
     */
    fun handleSendStateView(message: VchatMessage, msgSending: LoadingImageView?) {
        VLog.debug(
            "handleSendStateView",
            "MessageID：" + message.messageID + ",messageStatusType:" + message.messageStatusType
        )
        // The status decides what shows. With read status enabled in a private chat, 11 shows the
        // read icon and 0 or 5 the unread icon. Status 2 shows the failed icon with resend, 3 and
        // 4 show the sending spinner, and every other case hides both.
        when (message.messageStatusType) {
            11 -> {
                retryIcon?.setOnClickListener{onRetryClick(it)}
                if (ReadStatusHelper.isReadStatusEnabled() && !isGroupChat) {
                    retryIcon?.visibility = View.VISIBLE
                    retryIcon?.setImageResource(R.drawable.icon_msg_read)
                    msgSending?.visibility = View.GONE
                } else {
                    retryIcon?.visibility = View.GONE
                    msgSending?.visibility = View.GONE
                }
            }
            2 -> {
                retryIcon?.visibility = View.VISIBLE
                msgSending?.visibility = View.GONE
                retryIcon?.setImageResource(R.drawable.icon_msg_failed)
                // Only this branch attaches the resend listener; the other branches replace it, so
                // a message that leaves status 2 no longer triggers a resend.
                retryIcon?.setOnClickListener(getRetryClickListener())

            }
            3, 4 -> {
                retryIcon?.setOnClickListener{onReadClick(it)}
                retryIcon?.visibility = View.GONE
                msgSending?.visibility = View.VISIBLE
            }
            0, 5 -> {
                retryIcon?.setOnClickListener{handleDoubleClick(it)}
                if (ReadStatusHelper.isReadStatusEnabled() && !isGroupChat) {
                    retryIcon?.visibility = View.VISIBLE
                    retryIcon?.setImageResource(R.drawable.icon_msg_unread)
                    msgSending?.visibility = View.GONE
                } else {
                    retryIcon?.visibility = View.GONE
                    msgSending?.visibility = View.GONE
                }
            }
            else -> {
                retryIcon?.setOnClickListener{onResendClick(it)}
                retryIcon?.visibility = View.GONE
                msgSending?.visibility = View.GONE
            }
        }
    }

    private fun onResendClick(retry: View) {
    }

    private fun onReadClick(retry: View) {
    }
    private fun onRetryClick(retry: View) {
    }

    private fun handleDoubleClick(retry: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(retry)) {
            return
        }
    }
}



/**
 * 私聊头像点击：双击超时内再次点击按双击处理，否则超时后按单击处理
 */
class PrivateChatPortraitClickListener(
    private val holder: BaseChatViewHolder<*>,
    private val itemView: View
) : View.OnClickListener {

    companion object {

        private val changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Non-null from a first tap until either a second tap or the delayed single-click run; it
     * marks a single click as waiting.
     */
    private var pendingClickView: View? = null

    /**
     * The platform double-tap timeout, in milliseconds, is the window for the second tap.
     */
    private val doubleTapTimeout: Long = ViewConfiguration.getDoubleTapTimeout().toLong()

    /**
     * The same Runnable instance is posted each time, so remove can cancel the pending post.
     */
    private val singleClickRunnable = Runnable {
        runSingleClick(holder, this, itemView)
    }

    override fun onClick(v: View) {

        // Example with a 300 ms timeout: a tap at 0 ms posts the runnable for 300 ms. A second tap
        // at 200 ms cancels it and reports a double click; with no second tap, the runnable fires
        // at 300 ms and reports a single click.
        if (pendingClickView != null) {

            ThreadPool.getMainHandler().remove(singleClickRunnable)

            // The double click reports the second tap's view, while a single click reports the
            // first tap's view.
            holder.listener?.onPortraitDoubleClick(v, itemView.tag as VchatUIMessage)

            pendingClickView = null

        } else {

            pendingClickView = v

            ThreadPool.getMainHandler().postDelayed(singleClickRunnable, doubleTapTimeout)
        }
    }

    /**
     * Runs on the main handler. pendingClickView is non-null here, because the runnable is posted
     * only after it is set and is removed before a double tap clears it.
     */
    private fun runSingleClick(holder: BaseChatViewHolder<*>, clickListener: PrivateChatPortraitClickListener, view: View) {

        ClickLogger.logClick("privateChatPortrait")

        holder.listener?.onAvatarClick(clickListener.pendingClickView!!, view.tag as VchatUIMessage)

        // Clearing it makes the next tap start a new single/double cycle.
        clickListener.pendingClickView = null
    }
}
