/*
 * Hosts a room's on-mic animations and hands each kind to a helper: relation-graph animations,
 * horizontal member animations and SVGA on-mic animations. All three helpers are created in the
 * constructor, and the first two receive this layout. playOnMicAnim resolves both users in the
 * message through RoomMemberManager and plays only when at least one of them resolves and the
 * message carries both a type and an SVGA URL. The layout also keeps a pool of at most two SVGA
 * views: obtainSvgaView takes one from the pool or creates a new one, and recycleSvgaView resets a
 * view and returns it to the pool.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.module_room_template_base.OnMicAnimCallback
import com.talvetra.vchat.module_room_template_base.entity.OnMicRelationGraphAnimationViewInfo
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomOnMicAnimMessage
import java.util.LinkedList

class RoomOnMicAnimLayout : FrameLayout, OnMicAnimCallback {
    /**
     * Caps the SVGA view pool. Views recycled while the pool already holds this many are not kept.
     */
    private val maxCachedViews = 2
    private val cachedSvgaViews = LinkedList<MomoSVGAImageView>()

    /**
     * 关系图
     */
    private var relationGraphAnimator: RelationGraphAnimator?

    private var memberAnimator: HorizontalMemberAnimator?

    /**
     * 上麦动画
     */
    private var svgaAnimator: SvgaOnMicAnimator?

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The helper fields are nullable, but the shown code assigns them here and never sets them
        // to null.
        relationGraphAnimator = RelationGraphAnimator(this)
        memberAnimator = HorizontalMemberAnimator(this)
        svgaAnimator = SvgaOnMicAnimator()
    }

    override fun removeRelationGraphUser(userId: String) {
        relationGraphAnimator?.removeRelationGraphUser(userId)
    }

    fun removeHorizontalMember(userId: String) {
        memberAnimator?.removeMember(userId)
    }

    /**
     * 显示关系图动画
     */
    override fun showRelationGraph(list: List<OnMicRelationGraphAnimationViewInfo>, type: String) {
        relationGraphAnimator?.showRelationGraph(list, type)
    }

    /**
     * 显示成员动画
     */
    override fun showMemberAnimation(firstUserId: String, firstView: View?, secondUserId: String, secondView: View?, type: String, svgaUrl: String) {
        relationGraphAnimator?.showMemberAnimation(firstUserId, firstView, secondUserId, secondView, type, svgaUrl)
    }

    fun startHorizontalAnim(
            fromId: String?, fromView: View?,
            toId: String?, toView: View?, layout: RoomHorizontalOnMicMemberLayout, type :String, url: String): Int {
        // The result is -1 when memberAnimator is null; otherwise it is whatever the helper
        // returns.
        return memberAnimator?.startHorizontalAnim(fromId, fromView, toId, toView, layout, url) ?: -1
    }

    /**
     * 播放上麦动画
     *
     * @param stub                跑道动画将要填充的视图
     * @param messagePacket       上麦消息
     * @param animBroadcastSource 是否来源于群播消息
     */
    fun playOnMicAnim(stub: ViewStub, messagePacket: RoomOnMicAnimMessage, isHorizontal: Boolean, animBroadcastSource: String?) {
        // Horizontal mode uses buildMemberUserInfo, which doesn't require the mic to be on and
        // ignores the mystery identity. Otherwise buildMicUserInfo applies both rules.
        val firstUserInfo = if (isHorizontal) buildMemberUserInfo(messagePacket.firstUserId) else buildMicUserInfo(messagePacket.firstUserId)
        val secondUserInfo = if (isHorizontal) buildMemberUserInfo(messagePacket.secondUserId) else buildMicUserInfo(messagePacket.secondUserId)

        // Only the case where both users are unresolved stops here. One missing user goes on to
        // the SVGA animator as null.
        if (firstUserInfo == null && secondUserInfo == null) return

        val type = messagePacket.type
        // svgaUrl is null when the message has no SVGA resource, and in that case nothing plays.
        val svgaUrl = if (messagePacket.svgaResource != null) messagePacket.svgaResource!!.url else null
        if (type != null && svgaUrl != null)
            svgaAnimator?.playOnMicAnim(stub, firstUserInfo, secondUserInfo, type, svgaUrl, animBroadcastSource)
    }

    fun cancelAnimations() {
        svgaAnimator?.cancelAnimations()
    }

    /**
     * Returns null when the id is empty, the member is unknown, the member has no mic, the mic is
     * off, or the chosen avatar is empty.
     */
    private fun buildMicUserInfo(userId: String?): OnMicUserInfo? {
        if (TextUtils.isEmpty(userId)) return null

        val memberInfo = RoomMemberManager.getInstance().getMemberInfo(userId)

        if (memberInfo == null || memberInfo.mic == null || !memberInfo.mic.isMicOn) return null

        val onMicUserInfo = OnMicUserInfo()

        // The !! can't throw here, because TextUtils.isEmpty returns true for null and the method
        // already returned in that case.
        onMicUserInfo.userId = userId!!

        val avator: String?
        val name: String?
        if (memberInfo.isMysteryMen == 1 && memberInfo.mysteryMen != null) {
            avator = memberInfo.mysteryMen.avatar
            name = memberInfo.mysteryMen.nickName
        } else {
            avator = memberInfo.avatar
            name = memberInfo.name
        }

        if (TextUtils.isEmpty(avator)) {
            return null
        }

        onMicUserInfo.avatarUrl = UrlUtil.getFullImageUrl(avator, UrlUtil.ImageSizeType.SMALL)
        // A null name becomes an empty nickname, but an empty avatar rejects the user entirely.
        onMicUserInfo.nickname = name ?: ""
        return onMicUserInfo
    }

    /**
     * Unlike buildMicUserInfo, only a non-null mic object is required, and the member's own avatar
     * and name are always used.
     */
    private fun buildMemberUserInfo(userId: String?): OnMicUserInfo? {
        if (TextUtils.isEmpty(userId)) return null

        val memberInfo = RoomMemberManager.getInstance().getMemberInfo(userId)

        if (memberInfo == null || memberInfo.mic == null) return null

        val avator = memberInfo.avatar
        val name = memberInfo.name

        if (TextUtils.isEmpty(avator)) return null

        val onMicUserInfo = OnMicUserInfo()

        onMicUserInfo.userId = userId!!

        onMicUserInfo.avatarUrl = UrlUtil.getFullImageUrl(avator, UrlUtil.ImageSizeType.SMALL)
        onMicUserInfo.nickname = name ?: ""
        return onMicUserInfo
    }

    fun obtainSvgaView(): MomoSVGAImageView {
        return if (cachedSvgaViews.size > 0) {
            // Takes from the head of the list, while recycleSvgaView adds to the tail, so the
            // oldest recycled view is reused first.
            cachedSvgaViews.pollFirst()
        } else MomoSVGAImageView(this.context)
    }

    /**
     * Relation-graph views are not pooled; every call builds a new one.
     */
    fun obtainRelationGraphView(): RoomRelationGraphOnMicAnimImageView {
        return RoomRelationGraphOnMicAnimImageView(this.context)
    }

    fun recycleSvgaView(svgaImageView: MomoSVGAImageView) {
        // Stops the animation and clears the callback and drawable, so a reused view carries
        // nothing from its last animation.
        svgaImageView.stopAnimCompletely()
        svgaImageView.setCallback(null)
        svgaImageView.setImageDrawable(null)

        // The contains check stops the same instance from being pooled twice. For example, with
        // two views already cached, a third recycled view is simply not kept.
        if (cachedSvgaViews.size < maxCachedViews && !cachedSvgaViews.contains(svgaImageView)) {
            cachedSvgaViews.addLast(svgaImageView)
        }
    }

    /**
     * Calls release on the three helpers. Unlike onDetachedFromWindow, it does nothing with the
     * pooled SVGA views.
     */
    fun release() {
        svgaAnimator?.release()
        relationGraphAnimator?.release()
        memberAnimator?.release()
    }

    /**
     * Cached views are passed to SvgaViewUtils.releaseViews here, but the cache list itself isn't emptied,
     * so the same instances stay in it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        svgaAnimator?.clear()
        for (svgaView in cachedSvgaViews) {
            SvgaViewUtils.releaseViews(svgaView)
        }
        relationGraphAnimator?.clear()
        memberAnimator?.clear()
    }
}
