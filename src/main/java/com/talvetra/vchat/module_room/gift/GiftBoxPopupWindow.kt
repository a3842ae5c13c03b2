/*
 * Shows a full-screen popup with a grid of room chests in a bottom panel, three per row. After the
 * window is shown, the panel slides up, and a tap on the backdrop slides it down before
 * dismissing. updateItemStatus turns a grid item into a countdown or a claimable state, and the
 * claimable case starts a looping bounce on that item's image through the shared handler.
 * itemImage, animatorSet and dismissing are shared by the bounce, cancel and dismiss paths.
 * Callers create the window, set the listener and list, call showAtLocation, then feed status
 * updates, and close it with animateDismiss.
 */
package com.talvetra.vchat.module_room.gift

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.PopupWindowUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RoomChestResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The window is focusable and sized MATCH_PARENT in both directions, so its content view acts as a
 * backdrop over the whole screen.
 */
class GiftBoxPopupWindow(contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {

    private lateinit var mGiftBoxRootLayout: View
    private lateinit var mGiftBoxGridView: GridView
    private var adapter: GiftBoxAdapter? = null
    private var listener: ItemClickListener? = null

    /**
     * Only one image bounces at a time; whichever path last assigns this field becomes the target,
     * and the animator's update listeners read it on every frame.
     */
    private var itemImage: ImageView? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Suppresses the rescheduling in the bounce set's end callback, which also fires when the set
     * is cancelled.
     */
    private var dismissing = false

    companion object {
        fun create(context: Context): GiftBoxPopupWindow {
            val content = View.inflate(context, R.layout.room_gift_box_layout, null)
            return GiftBoxPopupWindow(content)
        }
    }

    init {
        // setAttachedInDecor exists only from API 22, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 22) {
            setAttachedInDecor(false)
        }
        PopupWindowUtil.enableLayoutInScreen(this)
        initViews()
    }

    private fun initViews() {
        mGiftBoxRootLayout = contentView.findViewById(R.id.room_gift_box_root_layout)
        mGiftBoxGridView = contentView.findViewById(R.id.gift_box_gird_view)

        val itemWidth = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_102_dp)
        val screenWidth = ScreenUtil.getScreenWidth(DeviceInfo.getAppContext2())
        // Three columns leave two gaps; for example, a 1080 px screen with 30 px padding on each
        // side and 306 px items gives (1080 - 60 - 918) / 2 = 51 px per gap.
        val horizontalSpacing = (screenWidth - mGiftBoxGridView.paddingLeft - mGiftBoxGridView.paddingRight - itemWidth * 3) / 2

        mGiftBoxGridView.horizontalSpacing = horizontalSpacing
        adapter = GiftBoxAdapter()
        // Availability events are ignored, and clicks are forwarded with the adapter's type value.
        adapter?.setListener(object : GiftBoxAdapter.OnGiftBoxClickListener {
            override fun onBoxAvailable(view: View) {}
            override fun onBoxClick(
                view: View,
                type: Int
            ) {
                listener?.onItemClick(view,type)
            }
        })
        mGiftBoxGridView.adapter = adapter

        // Taps that reach the content view start the animated dismiss, and DoubleClickInterceptor
        // drops rapid repeats.
        contentView.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            animateDismiss()
        }
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    private var collapsedHeight = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_220_dp)
    private var expandedHeight = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_345_dp)

    fun setChestList(list: MutableList<RoomChestResponse.RoomChestInfo>?) {
        // Falls back to new params at collapsed height when the root has none yet.
        val lp = mGiftBoxRootLayout.layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, collapsedHeight
        )

        // More than three chests need a second row, so four chests expand the panel, while null or
        // up to three collapse it. Params are reassigned only when the height actually changes.
        if (list != null && list.size > 3) {
            if (lp.height != expandedHeight) {
                lp.height = expandedHeight
                mGiftBoxRootLayout.layoutParams = lp
            }
        } else {
            if (lp.height != collapsedHeight) {
                lp.height = collapsedHeight
                mGiftBoxRootLayout.layoutParams = lp
            }
        }

        adapter?.setBoxes(list)
    }

    fun updateItemStatus(index: Int, countdown: Int) {
        // index addresses the grid's current child views, not adapter positions, and an index
        // beyond them is ignored.
        if (index >= mGiftBoxGridView.childCount) return

        val itemView = mGiftBoxGridView.getChildAt(index)
        val statusView = itemView.findViewById<TextView>(R.id.gift_box_item_status)
        val layout = itemView.findViewById<FrameLayout>(R.id.gift_box_item_status_layout)
        val image = itemView.findViewById<ImageView>(R.id.gift_box_item_image)
        if (countdown > 0) {
            // 显示倒计时
            statusView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    DeviceInfo.getAppContext2(), R.drawable.gift_box_time_icon),null,null,null)

            if (!statusView.paint.isFakeBoldText){
                statusView.paint.isFakeBoldText = true
            }
            // Minutes and seconds from total seconds; for example, 125 gives "02:05".
            val timeStr = String.format("%1$02d:%2$02d", countdown / 60, countdown % 60)
            statusView.text = timeStr
        } else {
            // 显示"可领取"
            layout.setBackgroundResource(R.drawable.room_gift_box_available_bg)
            statusView.setCompoundDrawablesWithIntrinsicBounds(
                null,null,null,null)
            statusView.setTextColor(
                ContextCompat.getColor(
                    DeviceInfo.getAppContext2(),R.color.color_000000
                )
            )
            if (!statusView.paint.isFakeBoldText){
                statusView.paint.isFakeBoldText = true
            }
            statusView.text = "可领取"
            // Removing before posting keeps at most one pending bounce, so repeated claimable
            // updates restart it rather than stacking it.
            itemImage = image
            DeviceInfo.getHandler().removeCallbacks(bounceRunnable)
            DeviceInfo.getHandler().post(bounceRunnable)
        }
    }

    private fun playBounce() {
        // The set is built once and reused. pivotY is set to the bottom edge of the image current
        // at build time, so the scale grows upward.
        if (animatorSet == null) {
            // Goes 0→1→0, so at its peak the image is 1.1× wide and 1.3× tall, back to normal
            // after 480 ms.
            val scaleAnim = ValueAnimator.ofFloat(0f, 1f, 0f).apply {
                duration = 480
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    itemImage?.scaleX = 1f + value * 0.1f
                    itemImage?.scaleY = 1f + value * 0.3f
                }
            }
            // Lifts the image up to 60 px and back over 280 ms, starting 40 ms after the scale.
            val posAnim = ValueAnimator.ofFloat(0f, 1f, 0f).apply {
                duration = 280
                startDelay = 40
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    itemImage?.translationY = -value * 60
                }
            }
            itemImage!!.pivotY = 1f * itemImage!!.measuredHeight
            animatorSet = AnimatorSet().apply {
                playTogether(scaleAnim, posAnim)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(p0: Animator) {
                        // Loops the bounce with a 500 ms pause, but only while the window is
                        // showing and no cancel is in progress.
                        if (isShowing && !dismissing){
                            DeviceInfo.getHandler().removeCallbacks(bounceRunnable)
                            DeviceInfo.getHandler().postDelayed(bounceRunnable,500)
                        }
                    }
                    override fun onAnimationCancel(p0: Animator) {  }
                    override fun onAnimationRepeat(p0: Animator) { }
                    override fun onAnimationStart(p0: Animator) {  }
                })
            }
        }

        // Cancelling also calls onAnimationEnd, so dismissing is raised first to stop that
        // callback from posting another run, then cleared before restarting.
        if (animatorSet!!.isRunning) {
            dismissing = true
            animatorSet!!.cancel()
        }
        dismissing = false
        animatorSet!!.start()
    }

    private val bounceRunnable = Runnable { playBounce() }

    /**
     * Clears the pending run, leaves dismissing set so the cancel's end callback cannot
     * reschedule, and restores the image to its resting transform.
     */
    fun cancelAnimations() {
        DeviceInfo.getHandler().removeCallbacks(bounceRunnable)
        dismissing = true
        animatorSet?.let {
            it.isRunning
            animatorSet?.cancel()
            itemImage?.translationY = 0f
            itemImage?.scaleX = 1f
            itemImage?.scaleY = 1f
        }
    }

    /**
     * Stops the bounce loop before the panel slides out, so no bounce is posted while the window
     * closes.
     */
    fun animateDismiss() {
        // 取消弹跳动画
        DeviceInfo.getHandler().removeCallbacks(bounceRunnable)
        // 取消正在执行的动画
        cancelAnimations()
        // 执行滑动关闭动画
        slideOut()
    }

    /**
     * Listeners are added after showing, so their first callback comes from the shown window's
     * layout, when measured sizes are known.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        mGiftBoxRootLayout.viewTreeObserver.addOnGlobalLayoutListener(rootLayoutListener)
        mGiftBoxGridView.viewTreeObserver.addOnGlobalLayoutListener(gridLayoutListener)
    }

    /**
     * One-shot: it removes itself and starts slideIn once the panel has a measured height.
     */
    private val rootLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val observer = mGiftBoxRootLayout.viewTreeObserver
            observer.removeOnGlobalLayoutListener(this)
            slideIn()
        }
    }

    private val gridLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val observer = mGiftBoxGridView.viewTreeObserver
            observer.removeOnGlobalLayoutListener(this)

            // Picks the first item whose tagged bean has a status other than 1 and no remaining
            // countdown, and bounces its image; if there is none, no bounce starts.
            for (i in 0 until mGiftBoxGridView.childCount) {
                val itemView = mGiftBoxGridView.getChildAt(i)
                val bean = itemView.getTag(R.id.gift_box_item_bean_tag) as? RoomChestResponse.RoomChestInfo
                if (bean != null && bean.status!=1 && bean.countDownTime <= 0) {
                    itemImage = itemView.findViewById(R.id.gift_box_item_image)
                    DeviceInfo.getHandler().removeCallbacks(bounceRunnable)
                    DeviceInfo.getHandler().post(bounceRunnable)
                    return
                }
            }
        }
    }

    private fun slideIn() {
        // Animates from a full-height offset down to 0; for example, a 690 px panel starts 690 px
        // below its place.
        val anim = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 200
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                val trans = (mGiftBoxRootLayout.measuredHeight * value).toInt()
                mGiftBoxRootLayout.translationY = trans.toFloat()
            }
        }
        anim.start()
    }

    private fun slideOut() {
        // The reverse of slideIn; the window is dismissed only when the slide finishes.
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                val trans = (mGiftBoxRootLayout.measuredHeight * value).toInt()
                mGiftBoxRootLayout.translationY = trans.toFloat()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // 在动画结束后再关闭PopupWindow
                    dismiss()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        anim.start()
    }

    /**
     * Removes both layout listeners in case the window closes before its first layout. Exceptions
     * from the platform dismiss are caught and printed.
     */
    override fun dismiss() {
        val observer1 = mGiftBoxRootLayout.viewTreeObserver
        observer1.removeOnGlobalLayoutListener(rootLayoutListener)
        val observer2 = mGiftBoxGridView.viewTreeObserver
        observer2.removeOnGlobalLayoutListener(gridLayoutListener)
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onPopupHidden() {
    }

    /**
     * The second argument carries the type value that the adapter reports on click.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?,position: Int)
    }
}
