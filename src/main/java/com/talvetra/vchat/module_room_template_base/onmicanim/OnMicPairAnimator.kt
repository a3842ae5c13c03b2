/*
 * Plays a one-shot SVGA animation over up to two members of a horizontal on-mic member row, inside
 * the animation layout inherited from OnMicAnimController. playPairAnimation first maps each
 * member view to a cell index and a horizontal center. It then places one overlay FrameLayout over
 * the row, creates one SVGA view per member and records each in animatingInfos. The overlay
 * follows the row through the row's scroll listener and a layout-change listener on the row's
 * parent. The return value tells the caller whether both members lie beyond the right edge of the
 * screen.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.MicAnimCallback
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.OnMicAnimHolder
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.OnMicAnimItem
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.RoomHorizontalOnMicMemberLayout
import com.talvetra.vchat.module_room_template_base.onmicanim.widget.RoomOnMicAnimLayout

/**
 * 两人上麦动画控制器
 * 管理容器View和容器内所有的SVGA View
 */
class OnMicPairAnimator(
    roomOnMicAnimLayout: RoomOnMicAnimLayout
) : OnMicAnimController(roomOnMicAnimLayout) {

    // 容器View，用于容纳所有的SVGA View
    private var container: FrameLayout? = null

    // SVGA尺寸：52dp
    private val svgaSize = DensityUtil.dpToPx(AppEnvironment.context, 52f)

    // 单个item宽度：69dp
    private val cellWidth = DensityUtil.dpToPx(AppEnvironment.context, 69f)

    // item间距：-12dp
    private val cellGap = -DensityUtil.dpToPx(AppEnvironment.context, 12f)


    // 动画区域是成员布局的Top +30 bottom +30
    private val verticalPadding: Int = DensityUtil.dpToPx(AppEnvironment.context, 30f)
    // 动画区域是成员布局的right +9
    private val rightMargin: Int = DensityUtil.dpToPx(AppEnvironment.context, 9f)


    /**
     * 获取上麦动画item的宽度（SVGA的宽度）
     */
    override fun getItemWidth(): Int {
        // Width and height are both svgaSize, so each item is a 52dp square, narrower than the
        // 69dp cell it sits over.
        return svgaSize
    }

    /**
     * 获取上麦动画item的高度（SVGA的高度）
     */
    override fun getItemHeight(): Int {
        return svgaSize
    }

    /**
     * 播放两人上麦动画
     *
     * @param tag1 成员1的标签
     * @param memberView1 成员1的View
     * @param tag2 成员2的标签
     * @param memberView2 成员2的View
     * @param svgaUrl SVGA地址
     * @return 两个成员都在屏幕外时返回较大的位置，否则返回-1
     */
    fun playPairAnimation(
        tag1: String?,
        memberView1: View?,
        tag2: String?,
        memberView2: View?,
        horizontalOnMicMemberLayout: RoomHorizontalOnMicMemberLayout,
        svgaUrl: String
    ): Int {
        // 查找成员1的位置
        val info1 = if (memberView1 != null) {
            // findMemberPosition returns an item even when memberView is not inside the row. The
            // tag becomes the item's title and later the holder's animTag.
            findMemberPosition(memberView1, horizontalOnMicMemberLayout).also { it.title = tag1 }
        } else {
            // A null view gives no item, so no SVGA is created for that member and the off-screen
            // check is skipped, which leaves -1 as the result.
            null
        }

        // 查找成员2的位置
        val info2 = if (memberView2 != null) {
            findMemberPosition(memberView2, horizontalOnMicMemberLayout).also { it.title = tag2 }
        } else {
            null
        }

        // 获取布局位置，递归累加所有父View的offsetTop
        // 创建或更新容器View
        updateContainer(horizontalOnMicMemberLayout)

        // 为两个成员创建SVGA View并播放动画
        return startPairAnimations(info1, info2, svgaUrl)
    }

    /**
     * 查找成员View在成员布局中的位置
     */
    private fun findMemberPosition(memberView: View, layout: RoomHorizontalOnMicMemberLayout): OnMicAnimItem {
        // anchorView is kept so that a member outside the row can still be animated at its own
        // bounds by createSvgaViewForView.
        val info = OnMicAnimItem()
        info.anchorView = memberView

        // 向上遍历查找直接子View
        var currentView: View? = memberView
        // Climbs from memberView through its ancestors until one is a direct child of the row,
        // compared by reference. If none matches, the loop ends at the root and position keeps the
        // value OnMicAnimItem starts with.
        while (currentView != null) {
            var childIndex = -1
            for (i in 0 until layout.childCount) {
                if (layout.getChildAt(i) == currentView) {
                    childIndex = i
                    break
                }
            }

            if (childIndex >= 0) {
                info.position = childIndex
                // Cells repeat every cellWidth + cellGap. Because cellGap is negative, neighbours
                // overlap by 12dp and the stride is 57dp, and adding half a cell gives the cell's
                // center. With cellWidth 207px and cellGap -36px, index 2 gives 2 * 171 + 103 =
                // 445px.
                info.columnIndex = childIndex * (cellWidth + cellGap) + (cellWidth / 2)
                info.setRowIndex(cellWidth / 2)
                break
            }

            currentView = currentView.parent as? View
        }

        return info
    }

    /**
     * 更新容器View，获取布局高度，递归累加Top值
     */
    private fun updateContainer(layout: RoomHorizontalOnMicMemberLayout) {
        // 获取布局位置，递归累加所有父View的offsetTop
        var totalOffsetTop = 0
        // Sums left and top for the row and each ancestor up to, but not including, the animation
        // layout's parent.
        var totalOffsetLeft = 0
        var currentView: View? = layout
        val rootView: View = this.layout.parent as View
        while (currentView != rootView) {
            totalOffsetLeft += currentView?.left ?: 0
            totalOffsetTop += currentView?.top ?: 0
            currentView = currentView?.parent as? View
        }

        // 动画区域向上扩展verticalPadding
        totalOffsetTop -= verticalPadding

        // 容器高度为设置item的高度+ top+bottom

        val itemHeight: Int = layout.measuredHeight + verticalPadding * 2
        // 创建或更新容器View
        if (container != null && container?.parent != null) {
            // The container is already attached, so its layoutParams are reassigned only when one
            // of the four values differs, which avoids a relayout on every call.
            val lp = container?.layoutParams as? FrameLayout.LayoutParams
            if (lp?.leftMargin != totalOffsetLeft
                || lp.topMargin != totalOffsetTop
                || lp.height != itemHeight
                || lp.rightMargin != rightMargin
            ) {
                lp?.height = itemHeight
                lp?.leftMargin = totalOffsetLeft
                lp?.topMargin = totalOffsetTop
                lp?.rightMargin = rightMargin
                container?.layoutParams = lp
            }
        } else {
            if (container == null) {
                container = FrameLayout(this.layout.context)
            }
            // The container is full width minus rightMargin, and its height is the row height plus
            // verticalPadding on both sides. For example, a 200px row with 90px padding gives a
            // 380px container whose top sits 90px above the row.
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            )
            lp.leftMargin = totalOffsetLeft
            lp.topMargin = totalOffsetTop
            lp.rightMargin = rightMargin
            container?.layoutParams = lp
            // Copies the row's current scroll so SVGA views placed at columnIndex line up with
            // cells that are already scrolled.
            container?.scrollTo(layout.scrollX, layout.scrollY)
            // 添加到父容器
            this.layout.addView(container)
        }

        // 设置滚动监听，每次滚动时都需要刷新svga位置
        layout.setOnScrollListener(scrollListener)
        // Removing the listener before adding it means repeated calls leave exactly one
        // registration on the row's parent.
        val parent = layout.parent as? View
        parent?.removeOnLayoutChangeListener(onMemberLayoutChanged)
        parent?.addOnLayoutChangeListener(onMemberLayoutChanged)
    }

    /**
     * Reacts only when the parent's left or top changed; a change in size alone leaves the
     * container as it is.
     */
    private val onMemberLayoutChanged = View.OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
        if (left != oldLeft || top != oldTop) {
            //  位置偏移更新
            val vg = v as ViewGroup
            // Only the first RoomHorizontalOnMicMemberLayout child is used to recompute the
            // container.
            for (i in 0 until vg.childCount) {
                val child = vg.getChildAt(i)
                if (child is RoomHorizontalOnMicMemberLayout) {
                    updateContainer(child)
                    break
                }
            }
        }
    }

    // 成员布局滚动时同步容器的滚动位置
    private val scrollListener = object : RoomHorizontalOnMicMemberLayout.OnScrollListener {
        override fun onScrolled(dx: Int, dy: Int) {
            // scrollTo sets an absolute position, so dx and dy become the container's scroll
            // offsets rather than being added to its current scroll.
            container?.scrollTo(dx, dy)
        }
    }

    /**
     * 为两个成员创建SVGA View并播放动画
     *
     * @param info1 成员1的信息
     * @param info2 成员2的信息
     * @param svgaPath SVGA地址
     * @return 两个成员都在屏幕外时返回较大的位置，否则返回-1
     */
    private fun startPairAnimations(
        info1: OnMicAnimItem?,
        info2: OnMicAnimItem?,
        svgaPath: String
    ): Int {
        // 动画层未挂载到窗口时不播放
        if (!layout.isAttachedToWindow) {
            return -1
        }

        // 为成员1创建SVGA并播放动画
        if (info1 != null) {
            // A non-negative position means the member was found in the row and is animated inside
            // the container. Otherwise the anchorView set by findMemberPosition is used.
            val svgaView1 = if (info1.position >= 0) {
                createSvgaView(info1, svgaPath)
            } else {
                createSvgaViewForView(info1.anchorView!!, svgaPath)
            }

            val holder = OnMicAnimHolder()
            holder.animTag = info1.title
            holder.svgaView = svgaView1
            // Holders are appended, so holders from earlier calls stay in animatingInfos alongside
            // the new ones.
            animatingInfos.add(holder)
        }

        // 为成员2创建SVGA并播放动画
        if (info2 != null) {
            val svgaView2 = if (info2.position >= 0) {
                createSvgaView(info2, svgaPath)
            } else {
                createSvgaViewForView(info2.anchorView!!, svgaPath)
            }

            val holder = OnMicAnimHolder()
            holder.animTag = info2.title
            holder.svgaView = svgaView2
            animatingInfos.add(holder)
        }

        // 只要有一个成员在屏幕内，就返回-1
        if (info1 != null && info2 != null) {
            if (info1.position >= 0 && info2.position >= 0) {
                // This check runs only when both members were found in the row; any other
                // combination returns -1.
                val screenWidth = ScreenUtil.getScreenWidth(AppEnvironment.context)
                // 获取container的leftMargin，设置了leftMargin就用设置的leftMargin，没有的话就用left
                val containerLeftMargin = (container?.layoutParams as? FrameLayout.LayoutParams)?.leftMargin ?: 0
                // A zero leftMargin is treated as unset, and the container's laid-out left is used
                // instead.
                val actualLeftMargin = if (containerLeftMargin != 0) containerLeftMargin else container!!.left
                val scrollX = container!!.scrollX

                // 计算成员SVGA在屏幕中的位置（减去滚动偏移，加上容器的left）
                val member1ScreenX = svgaSize / 2 + info1.columnIndex - scrollX + actualLeftMargin
                // svgaSize / 2 plus the center columnIndex gives the SVGA's right edge inside the
                // container, which is then shifted by scroll and the left offset to get a screen
                // x. For example, 78 + 445 - 0 + 30 = 553, which fits a 1080px screen, so -1 is
                // returned.
                val member2ScreenX = svgaSize / 2 + info2.columnIndex - scrollX + actualLeftMargin

                // 检查成员1是否在可视区
                if (member1ScreenX <= screenWidth && container!!.left >= 0) {
                    // A member counts as visible only if its right edge is within the screen width
                    // and the container's left is not negative.
                    return -1
                }

                // 检查成员2是否在可视区
                if (member2ScreenX <= screenWidth && container!!.left >= 0) {
                    return -1
                }

                // Both right edges are past the screen, so the larger cell index is returned; for
                // example, positions 8 and 9 return 9.
                return info1.position.coerceAtLeast(info2.position)
            }
        }

        return -1
    }

    /**
     * 创建SVGA View并添加到容器
     * @param position 成员位置（用于定位）
     * @param svgaPath SVGA地址
     * @return 创建的SVGA View
     */
    private fun createSvgaView(position: OnMicAnimItem, svgaPath: String): MomoSVGAImageView {
        // The view is obtained from the animation layout and plays one loop. Its callback gets the
        // container as parent and the shared animatingInfos list.
        val svgaView: MomoSVGAImageView = layout.obtainSvgaImageView()
        svgaView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        svgaView.loops = 1
        val callback = MicAnimCallback()
        callback.svgaView = svgaView
        callback.parentView = this.container
        callback.layout = this.layout
        callback.items = this.animatingInfos
        svgaView.setCallback(callback)

        // 设置布局参数（使用svgaSize作为宽高，52dp）
        val lp = FrameLayout.LayoutParams(
            svgaSize,
            svgaSize
        )

        // 以columnIndex为SVGA的水平中心点定位
        lp.leftMargin = (position.columnIndex - svgaSize / 2)
        // 垂直居中
        lp.gravity = Gravity.CENTER_VERTICAL

        // The left margin of columnIndex minus half the view's size centers it on the cell.
        // Vertical centering lines it up with the row, because the container extends equally above
        // and below the row.
        this.container?.addView(svgaView, lp)
        playSvga(svgaView, svgaPath)

        return svgaView
    }

    /**
     * 为View创建SVGA View并添加到layout（用于没有position的View）
     * @param targetView 目标View
     * @param svgaPath SVGA地址
     * @return 创建的SVGA View
     */
    private fun createSvgaViewForView(targetView: View, svgaPath: String): MomoSVGAImageView {
        // Set up the same way as in createSvgaView, except that the callback's parentView is the
        // animation layout, because the view is added there.
        val svgaView: MomoSVGAImageView = layout.obtainSvgaImageView()
        svgaView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        svgaView.loops = 1
        val callback = MicAnimCallback()
        callback.svgaView = svgaView
        callback.parentView = this.layout
        callback.layout = this.layout
        callback.items = this.animatingInfos
        svgaView.setCallback(callback)

        // 设置布局参数
        val layoutParams = this.layout.parent as View

        // The variable named layoutParams holds the animation layout's parent view, which
        // createLayoutParamsInParent receives together with targetView.
        svgaView.layoutParams = createLayoutParamsInParent(targetView, layoutParams)
        this.layout.addView(svgaView)
        playSvga(svgaView, svgaPath)

        return svgaView
    }

    /**
     * 启动所有动画
     */
    fun startAllAnimations() {
        // Passes each listed holder's SVGA view, including holders from earlier calls, to
        // SvgaViewUtils.stopAllAnimations.
        for (holder in animatingInfos) {
            SvgaViewUtils.stopAllAnimations(holder.svgaView)
        }
    }

    /**
     * 停止所有动画
     */
    fun stopAllAnimations() {
        // Passes each listed holder's SVGA view to SvgaViewUtils.releaseViews.
        for (holder in animatingInfos) {
            SvgaViewUtils.releaseViews(holder.svgaView)
        }
    }
}
