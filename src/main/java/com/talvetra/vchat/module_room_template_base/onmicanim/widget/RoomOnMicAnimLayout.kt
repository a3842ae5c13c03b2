/*
 * Hosts three on-mic animation controllers in one FrameLayout and forwards calls to them. Member
 * and relation-graph requests go to the controller built with this view, and horizontal pair
 * animations go to the pair animator. Full-screen SVGA entries are turned into a pair of
 * FullScreenSvgaAnimInfo from RoomMemberManager data and queued. obtainSvgaImageView and
 * recycleSvgaImageView form a borrow/return pair around a small cache of SVGA views. Every
 * controller field is nullable and reached through ?., so a null controller makes the call a
 * no-op.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.module_room_template_base.OnMicRelationAnimationCallback
import com.talvetra.vchat.module_room_template_base.entity.OnMicRelationGraphAnimationViewInfo
import com.talvetra.vchat.module_room_template_base.onmicanim.OnMicAnimController2
import com.talvetra.vchat.module_room_template_base.onmicanim.OnMicAnimQueue
import com.talvetra.vchat.module_room_template_base.onmicanim.OnMicPairAnimator
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomOnMicAnimMessage
import java.util.LinkedList

/**
 * des: 主播位动画 view
 */
class RoomOnMicAnimLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), OnMicRelationAnimationCallback {

    /**
     * Upper bound on idle SVGA views kept for reuse. Views recycled while the cache already holds
     * two are dropped rather than stored.
     */
    private val maxCacheSize = 2
    /** 可复用的 SVGA view */
    private val cachedSvgaImageViewList = LinkedList<MomoSVGAImageView>()

    /** 主播位动画控制 */
    private var memberAnimController: OnMicAnimController2? = OnMicAnimController2(this)
    /** 亲密度动画控制 */
    private var relationGraphAnimController: OnMicPairAnimator? = OnMicPairAnimator(this)
    /** SVGA 动画队列 */
    private var svgaAnimController: OnMicAnimQueue? = OnMicAnimQueue()

    /**
     * 移除亲密动画用户
     */
    fun removeRelationUser(userId: String) {
        relationGraphAnimController?.removeAnimationsByUserId(userId)
    }

    /**
     * 显示动画
     */
    override fun showAnimation(userId: String) {
        memberAnimController?.showAnimation(userId)
    }

    /**
     * 显示亲密度图
     */
    override fun showRelationGraph(
        onMicRelationGraphAnimationViewInfoList: List<OnMicRelationGraphAnimationViewInfo>, type: String
    ) {
        memberAnimController?.showRelationGraphs(onMicRelationGraphAnimationViewInfoList, type)
    }

    /**
     * 播放动画
     */
    override fun playRelationAnimation(
        firstUserId: String, selfV: View?,
        secondUserId: String, destV: View?,
        type: String,
        svgaUrl: String
    ) {
        memberAnimController?.playPairAnimation(firstUserId, selfV, secondUserId, destV, type, svgaUrl)
    }

    /**
     * 播放动画
     */
    fun startHorizontalPairAnim(
        selfId: String?, selfV: View?,
        destId: String?, destV: View?,
        horizontalOnMicMemberLayout: RoomHorizontalOnMicMemberLayout,
        type: String,
        svgaUrl: String
    ): Int {
        // Returns -1 when the pair animator is null; otherwise returns the animator's own result.
        return relationGraphAnimController?.playPairAnimation(
            selfId, selfV,
            destId, destV,
            horizontalOnMicMemberLayout,
            svgaUrl
        ) ?: -1
    }

    /**
     * 播放进场动画
     */
    fun playOnMicAnim(
        roomOnMicAnimViewStub: ViewStub,
        roomOnMicAnimMessage: RoomOnMicAnimMessage,
        isRelation: Boolean,
        tag: String?
    ) {
        // Relation messages use the member's real avatar and name, while ordinary messages also
        // require the mic to be on and honour the mystery-man identity.
        val selfUserAnim: FullScreenSvgaAnimInfo?
        val destUserAnim: FullScreenSvgaAnimInfo?
        if (isRelation) {
            selfUserAnim = buildRelationAnimInfo(roomOnMicAnimMessage.firstUserId)
            destUserAnim = buildRelationAnimInfo(roomOnMicAnimMessage.secondUserId)
        } else {
            selfUserAnim = buildMicAnimInfo(roomOnMicAnimMessage.firstUserId)
            destUserAnim = buildMicAnimInfo(roomOnMicAnimMessage.secondUserId)
        }
        // One side may be null, for example when the second user left the mic; the animation is
        // skipped only when neither side can be shown.
        if (selfUserAnim == null && destUserAnim == null) {
            return
        }
        val type = roomOnMicAnimMessage.type
        val svgaUrl = roomOnMicAnimMessage.svgaResource?.url
        // A message without a type or an SVGA resource URL is dropped silently and never reaches
        // the queue.
        if (type != null && svgaUrl != null) {
            svgaAnimController?.enqueueAnimation(roomOnMicAnimViewStub, selfUserAnim, destUserAnim, type, svgaUrl, tag)
        }
    }

    /**
     * 停止进场动画
     */
    fun stopOnMicAnim() {
        svgaAnimController?.clearQueue()
    }

    /**
     * 构建结构体
     */
    private fun buildMicAnimInfo(
        userId: String?
    ): FullScreenSvgaAnimInfo? {
        // 判断是否有效性
        if (TextUtils.isEmpty(userId)) {
            // Covers both null and empty ids, which is why the later userId!! cannot throw.
            return null
        }
        // The member must be known to RoomMemberManager, hold a mic entry and have that mic
        // switched on.
        val tempInfo = RoomMemberManager.getInstance().getMember(userId)
        if (tempInfo?.mic == null) {
            return null
        }
        if (!tempInfo.mic.isMicOn) {
            return null
        }
        val info = FullScreenSvgaAnimInfo()
        // 判断是否神秘人
        val willShowAavatar: String?
        val willShowNickName: String?
        val aiFlag = tempInfo.isMysteryMen
        // Mystery-man substitution happens only when the flag equals 1 and the substitute data
        // exists. Otherwise the real avatar and name are used.
        if (aiFlag == 1 && tempInfo.mysteryMen != null) {
            willShowAavatar = tempInfo.mysteryMen.avatar
            willShowNickName = tempInfo.mysteryMen.nickName
        } else {
            willShowAavatar = tempInfo.avatar
            willShowNickName = tempInfo.name
        }
        val nick = willShowNickName ?: ""

        // A missing avatar cancels the whole entry, whereas a missing nickname only becomes "".
        if (TextUtils.isEmpty(willShowAavatar)) {
            //头像为空，就不显示动画
            return null
        }
        info.userId = userId!!
        // The raw avatar value is turned into a full image URL at the SMALL size before it is
        // stored.
        info.userAvatarUrl =
            UrlUtil.getFullImageUrl(willShowAavatar, UrlUtil.ImageSizeType.SMALL)
        info.userNickName = nick
        return info
    }

    /**
     * 构建亲密情侣结构体
     */
    private fun buildRelationAnimInfo(
        userId: String?
    ): FullScreenSvgaAnimInfo? {
        // 判断是否有效性
        if (TextUtils.isEmpty(userId)) {
            return null
        }
        val tempInfo = RoomMemberManager.getInstance().getMember(userId) ?: return null
        // Only a mic entry is required here; unlike buildMicAnimInfo, the mic's on/off state is
        // not checked.
        if (tempInfo.mic == null) {
            return null
        }
        val willShowAavatar = tempInfo.avatar
        if (TextUtils.isEmpty(willShowAavatar)) {
            //头像为空，就不显示动画
            return null
        }
        val willShowNickName = tempInfo.name
        val nick = willShowNickName ?: ""

        val info = FullScreenSvgaAnimInfo()
        info.userId = userId!!
        val userAvatarUrl = UrlUtil.getFullImageUrl(willShowAavatar, UrlUtil.ImageSizeType.SMALL)
        info.userAvatarUrl = userAvatarUrl
        info.userNickName = nick
        return info
    }

    /**
     * 缓存的view复用
     */
    fun obtainSvgaImageView(): MomoSVGAImageView {
        // Takes the oldest cached view first; when the cache is empty a fresh view is created with
        // this layout's context.
        return if (cachedSvgaImageViewList.size > 0) {
            cachedSvgaImageViewList.pollFirst()
        } else {
            MomoSVGAImageView(context)
        }
    }

    /**
     * 创建亲密度上主播image view
     */
    fun createRelationGraphImageView(): RoomRelationGraphOnMicAnimImageView {
        return RoomRelationGraphOnMicAnimImageView(context)
    }

    /**
     * 回收view，复用
     */
    fun recycleSvgaImageView(svgaImageView: MomoSVGAImageView) {
        // Stopping the animation and clearing the callback and drawable first means a reused view
        // carries no old animation or listener.
        svgaImageView.stopAnimCompletely()
        svgaImageView.setCallback(null)
        svgaImageView.setImageDrawable(null)
        // The contains check keeps a view that is recycled twice from being cached twice and
        // handed to two users.
        if (cachedSvgaImageViewList.size < maxCacheSize && !cachedSvgaImageViewList.contains(svgaImageView)) {
            cachedSvgaImageViewList.addLast(svgaImageView)
        }
    }

    /**
     * 释放动画
     */
    fun releaseAnims() {
        svgaAnimController?.resumeAnimation()
        memberAnimController?.resumeAnimations()
        relationGraphAnimController?.stopAllAnimations()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //清除并暂停所有SVGA
        svgaAnimController?.pauseAnimation()
        // Cached views are idle but may still hold animation state, so each one is stopped through
        // SvgaViewUtils when the layout leaves the window.
        cachedSvgaImageViewList.forEach {
            SvgaViewUtils.stopAllAnimations(it)
        }
        memberAnimController?.pauseAnimations()
        relationGraphAnimController?.startAllAnimations()
    }
}
