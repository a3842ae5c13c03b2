/*
 * Overlays one-shot animations on seat views inside the shared RoomOnMicAnimLayout. For each
 * target view it builds an overlay view, sizes and places it with createLayoutParamsInParent
 * against the layout's parent, adds it to the layout, and records an OnMicAnimHolder tagged with a
 * user id in animatingInfos. Pair animations use SVGA views that play once, with a MicAnimCallback
 * holding that same list. Relation graphs use a dedicated image view that loads an avatar and
 * schedules its own dismissal. Both entry points do nothing while the layout is not attached to a
 * window.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_room_template_base.entity.OnMicRelationGraphAnimationViewInfo
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.MicAnimCallback
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.OnMicAnimHolder
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.RoomOnMicAnimLayout
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.RoomRelationGraphOnMicAnimImageView

class OnMicAnimController2(roomOnMicAnimLayout: RoomOnMicAnimLayout) : OnMicAnimController(roomOnMicAnimLayout) {

    /**
     * Computed once at construction and returned for both width and height, so every item is a
     * square of 66dp in pixels.
     */
    private val itemSize = DensityUtil.dpToPx(AppEnvironment.context, 66f)

    override fun getItemWidth(): Int {
        return itemSize
    }

    override fun getItemHeight(): Int {
        return itemSize
    }

    fun showRelationGraphs(
        onMicRelationGraphAnimationViewInfoList: MutableList<OnMicRelationGraphAnimationViewInfo>,
        type: String
    ) {
        // When detached, no views are created and animatingInfos is left unchanged.
        if (!layout.isAttachedToWindow){
            return
        }
        // One overlay and one holder per entry; an empty list adds nothing.
        for (task in onMicRelationGraphAnimationViewInfoList){
            val view = createRelationImageView(task.view,task.relationIconUrl)
            OnMicAnimHolder().also {
                it.imageView = view
                // The tag is the entry's user id, so holders in animatingInfos are matched by
                // user, not by view.
                it.animTag = task.userId // 这里强制使用 UserId
                animatingInfos.add(it)
            }
        }
    }

    /**
     * A null view skips its side, so zero, one or two holders are added, and both sides play the
     * same svgaUrl.
     */
    fun playPairAnimation(firstUserId: String, first: View?, secondUserId: String, second: View?,type: String,svgaUrl:String){
        if (!layout.isAttachedToWindow){
            return
        }
        first?.also {
            val view = createSvgaView(it,svgaUrl)
            OnMicAnimHolder().also {
                it.svgaView = view
                it.animTag = firstUserId // 这里强制使用 UserId
                animatingInfos.add(it)

                // The FrameLayout.LayoutParams cast relies on the params that createSvgaView
                // assigned from createLayoutParamsInParent.
                VLog.info("TestGridMicAnim", "userId=${it.animTag} left=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).leftMargin} top=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).topMargin} width=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).width} height=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).height}")
            }
        }

        second?.also {
            val view = createSvgaView(it,svgaUrl)
            OnMicAnimHolder().also {
                it.svgaView = view
                it.animTag = secondUserId // 这里强制使用 UserId
                animatingInfos.add(it)
                VLog.info("TestGridMicAnim", "userId=${it.animTag} left=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).leftMargin} top=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).topMargin} width=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).width} height=${(it.svgaView!!.layoutParams as FrameLayout.LayoutParams).height}")
            }
        }
    }

    private fun createSvgaView(view: View,svgaUrl:String):MomoSVGAImageView{
        return layout.obtainSvgaImageView().also { mSvgaImageView ->
            mSvgaImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // A single loop makes each overlay play once.
            mSvgaImageView.loops = 1
            // 动画回调
            val callback = MicAnimCallback().also {
                it.svgaView = mSvgaImageView
                it.parentView = layout
                it.layout = layout
                it.items = animatingInfos
            }
            mSvgaImageView.setCallback(callback)
            // The layout must have a View parent, because overlay positions are computed relative
            // to that parent.
            val parent = layout.parent as View
            val params = createLayoutParamsInParent(view, parent)
            mSvgaImageView.layoutParams = params
            // 添加 svgaImageView 到 layout
            layout.addView(mSvgaImageView)
            // Playback starts only after the view has its params and has been added to the layout.
            playSvga(mSvgaImageView, svgaUrl)
        }
    }

    private fun createRelationImageView(view: View, relationIconUrl: String?):RoomRelationGraphOnMicAnimImageView{
        val constraintLayoutImg = layout.createRelationGraphImageView().also { svgaImageView ->
            svgaImageView.bindViews(relationIconUrl, layout, animatingInfos)
            val parent = layout.parent as View
            var iconWidth = 0
            var iconHeight = 0
            // A decorated portrait gets an icon at 83% of its measured size; 120x120 gives 99x99,
            // since 99.6 is truncated by toInt. The size comes from measured dimensions, so an
            // unmeasured view yields 0.
            if (view is PortraitView && !view.decorators.isNullOrEmpty()) {
                iconWidth = (view.measuredWidth * 0.83f).toInt()
                iconHeight = (view.measuredHeight * 0.83f).toInt()
            } else {
                iconWidth = view.measuredWidth
                iconHeight = view.measuredHeight
            }
            val params = createLayoutParamsInParent(view, parent, iconWidth, iconHeight)
            svgaImageView.layoutParams = params
            layout.addView(svgaImageView)
            // Loading starts after the view is positioned and attached to the layout.
            svgaImageView.loadAvatarAndScheduleDismiss()
        }
        return constraintLayoutImg
    }

    /**
     * 暂停全部动画
     */
    fun pauseAnimations() {
        // Walks the shared list with an explicit iterator; in this class svgaView is set only on
        // holders created by playPairAnimation.
        val it = animatingInfos.iterator()
        while (it.hasNext()) {
            val info = it.next()
            SvgaViewUtils.stopAllAnimations(info.svgaView)
        }
    }

    /**
     * 恢复全部动画
     */
    fun resumeAnimations() {
        val it = animatingInfos.iterator()
        while (it.hasNext()) {
            val info = it.next()
            SvgaViewUtils.releaseViews(info.svgaView)
        }
    }
}
