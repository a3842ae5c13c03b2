/*
 * Shows a stack of at most two room notification cards that slide in from the left, stay for a
 * fixed time and then slide out. Each card is inflated and filled by inflateNotification and then
 * passed to displayView, which either places it or first pushes the oldest card out and moves the
 * remaining one up. Entry, exit and slide-up all share the isAnimating flag; any of them that
 * finds it set reposts itself after ANIM_DURATION, so only one animation runs at a time. Each
 * card's tag holds its ViewStatus, and visibleViews keeps on-screen order with index 0 as the
 * upper card.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.widget.MarqueTextView
import com.talvetra.vchat.roomlink.room.entity.RoomPotentialStarInfo
import com.talvetra.vchat.satistics.log.StarCardLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * 房间潜在明星布局
 */
class RoomPotentialStarNotificationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Also used as the retry delay while another animation runs and as the wait before
         * isAnimating is cleared, because the end of each step is timed with postDelayed.
         */
        const val ANIM_DURATION = 400L // 动画时长
        const val HOLD_DURATION = 5000L // 显示时长
        /**
         * Extra wait after a slide-up animation ends before the card's topMargin is rewritten.
         */
        const val QUEUE_DIFF_DURATION = 200L // 队列切换时间

    }

    /**
     * 显示的View队列
     */
    private val visibleViews = mutableListOf<View>()

    /**
     * View集合
     */
    private val inflatedViews = mutableListOf<View>()

    /**
     * 是否正在执行动画
     */
    private var isAnimating = false

    /**
     * Kept in each card's tag: DEFAULT after inflation, FIRST_TOP if the card entered an empty
     * stack, SHOW if it entered below another card, TOP after sliding up, and EXIT once its exit
     * has started.
     */
    enum class ViewStatus {
        DEFAULT,
        SHOW,
        FIRST_TOP,  // 首条，已位于顶部
        TOP,
        EXIT
    }

    /**
     * 显示通知
     */
    fun showNotification(notificationInfo: RoomPotentialStarInfo) {
        // Every call builds a separate card, so the same info shown twice gives two cards.
        inflateNotification(notificationInfo)
    }

    private fun inflateNotification(info: RoomPotentialStarInfo) {
        // 创建新的View
        val newView = LayoutInflater.from(context).inflate(
            R.layout.room_potential_star_notification_layout,
            null,
            false
        ).apply {
            findViewById<TextView>(R.id.room_potential_star_name)?.text = info.name
            // Null labels leave the tag text null.
            findViewById<MarqueTextView>(R.id.room_potential_star_tag_txt)?.text = info.labels?.joinToString(" ┆ ")
            findViewById<MarqueTextView>(R.id.room_potential_star_desc)?.text = info.msg
            findViewById<CircleImageView>(R.id.room_potential_star_avatar)?.let {
                GlideManagers.with(it)
                    .load(info.avatar?.smallUrl)
                    .into(it)
            }
            findViewById<ImageView>(R.id.room_potential_star_avatar_tag)?.let {
                GlideManagers.with(it)
                    .load("https://cdn.example/s1/u/fhdcejgic/room_potential_star_tag.png")
                    .into(it)
            }
            findViewById<TextView>(R.id.room_potential_star_btn)?.text = info.buttonName

            // 按钮点击处理
            findViewById<TextView>(R.id.room_potential_star_btn)?.setOnClickListener { view ->
                handleClick(info, this, view)
            }

            // Stays DEFAULT only until displayView assigns FIRST_TOP or SHOW; the click and
            // timeout checks compare only against EXIT.
            tag = ViewStatus.DEFAULT
            // A clickable view consumes touches, so taps on the card do not reach views behind
            // this layout.
            isClickable = true

            // 保存View引用
            inflatedViews.add(this)
        }
        // 显示View
        displayView(newView)
        // Logged when the card is created, even if displayView delays placing it through retries.
        StarCardLog.showStarCard(info.owner ?: "", AccountHelper.getUserId(), info.role ?: 2, info.userId ?: "", info.type ?: 1)
    }

    /**
     * 显示View到屏幕
     */
    private fun displayView(view: View) {
        // Reposts every 400 ms until no animation is running.
        if (isAnimating) {
            // 如果正在执行动画，延迟重试
            postDelayed({ displayView(view) }, ANIM_DURATION)
            return
        }

        // Example: A (FIRST_TOP) and B (SHOW) are visible and C arrives. A exits for 400 ms, B is
        // still in the lower slot so it slides up for 400 ms and becomes TOP, and then displayView
        // runs again with one visible card and places C below B.
        if (visibleViews.size > 1) {
            // 最多显示2个，将第一个移出屏幕
            animateOut(visibleViews[0]) {
                if (visibleViews.isNotEmpty() && visibleViews[0].tag != ViewStatus.TOP && visibleViews[0].tag != ViewStatus.FIRST_TOP) {
                    slideUp(visibleViews[0]) {
                        displayView(view) // 上移完成后再添加新View
                    }
                } else {
                    displayView(view) // 否则直接添加新View
                }
            }
            return
        }

        // Set before anything else is posted, so other entry, exit or slide-up calls wait until
        // this entry finishes.
        isAnimating = true

        // 初始化通知布局
        view.alpha = 0f
        // Keeps the card invisible for 50 ms after it is added, then restores full opacity while
        // the entry animation's own fade runs.
        postDelayed({ view.alpha = 1f }, 50)
        val layoutParams = LayoutParams(
            DisplayUtils2.dpToPx(269, context),
            DisplayUtils2.dpToPx(80, context)
        ).apply {
            marginStart = DisplayUtils2.dpToPx(10, context)
            // The second card sits 85 dp below the first; with cards 80 dp tall, this leaves a 5
            // dp gap.
            topMargin = if (visibleViews.size > 0) DisplayUtils2.dpToPx(85, context) else 0
        }
        view.layoutParams = layoutParams


        // 设置进入动画  从左到右
        val animationSet = AnimationSet(true).apply {
            addAnimation(AlphaAnimation(0f, 1f))
            // A start of minus 280 dp exceeds the 10 dp margin plus the 269 dp width (279 dp), so
            // the card starts fully past the left edge.
            addAnimation(TranslateAnimation(
                -DisplayUtils2.dpToPx(280, context).toFloat(), 0f,
                0f, 0f
            ))
            interpolator = LinearInterpolator()
            duration = ANIM_DURATION
            fillAfter = true
            fillBefore = false
            repeatMode = Animation.INFINITE
        }
        view.startAnimation(animationSet)
        // Undoes the GONE set by removeByAction when the stack emptied.
        visibility = View.VISIBLE
        addView(view)

        // 将View添加到可见列表
        view.tag = if (visibleViews.isEmpty()) ViewStatus.FIRST_TOP else ViewStatus.SHOW
        // The list order decides which card is pushed out or slid up next.
        visibleViews.add(view)

        // 等待动画完成
        postDelayed({ isAnimating = false }, ANIM_DURATION)

        // 设置定时器在指定时间后自动消失
        postDelayed({
            // Fires 5000 ms after placement; a card already exiting, whether clicked or pushed
            // out, is left alone.
            if (view.tag != ViewStatus.EXIT) {
                removeByAction(view)
            }
        }, HOLD_DURATION)
    }

    private fun handleClick(info: RoomPotentialStarInfo, root: View, btnView: View) {
        // Repeated taps that DoubleClickInterceptor rejects do nothing, so neither navigation nor
        // removal is repeated.
        if (!DoubleClickInterceptor.isNoDoubleClick(root)) {
            return
        }
        // 处理跳转
        ServiceManager.gotoHelperService?.gotoPage(context, info.gotoStr)
        // After navigating, the card is dismissed unless it is already leaving.
        if (root.tag != ViewStatus.EXIT) {
            removeByAction(root)
        }
        StarCardLog.clickStarCard(info.owner ?: "", AccountHelper.getUserId(), info.role ?: 2, info.userId ?: "", info.type ?: 1)

    }

    /**
     * 消息被点击或超时后移除
     */
    private fun removeByAction(view: View) {
        // Waits in the same retry loop as the other steps, so a click during an entry is handled
        // once that entry ends.
        if (isAnimating) {
            postDelayed({
                removeByAction(view)
            }, ANIM_DURATION)
            return
        }
        // 移出屏幕后，若列表为空则隐藏，否则将第一条上移
        animateOut(view) {
            // Example: clicking the upper card A while B (SHOW) sits below makes A exit, then B
            // slides up into the top slot.
            if (visibleViews.isEmpty()) {
                visibility = View.GONE
            } else if (visibleViews[0].tag != ViewStatus.TOP && visibleViews[0].tag != ViewStatus.FIRST_TOP) {
                slideUp(visibleViews[0])
            }
        }
    }

    /**
     * 退出逻辑
     */
    private fun animateOut(view: View, onEnd: (() -> Unit)?) {
        if (isAnimating) {
            postDelayed({
                animateOut(view, onEnd)
            }, ANIM_DURATION)
            return
        }
        // A card already leaving returns here without running onEnd.
        if (view.tag == ViewStatus.EXIT) return
        // The EXIT tag is set at the start of the exit, so a timeout or click during these 400 ms
        // does not start a second exit.
        isAnimating = true
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(AlphaAnimation(1f, 0f))
        animationSet.addAnimation(
            TranslateAnimation(
                0f, -DisplayUtils2.dpToPx(280, context).toFloat(),
                0f, 0f
            )
        )
        animationSet.interpolator = LinearInterpolator()
        animationSet.duration = ANIM_DURATION
        animationSet.fillAfter = true
        animationSet.fillBefore = false
        animationSet.repeatMode = Animation.INFINITE
        view.startAnimation(animationSet)
        // 标记View为退出状态
        view.tag = ViewStatus.EXIT
        // 在动画完成后回调
        postDelayed({
            // The card leaves both lists and the layout only after the animation. onEnd runs after
            // isAnimating is cleared, so it can start the next step at once.
            visibleViews.remove(view)
            inflatedViews.remove(view)
            removeView(view)  // 结束动画后移除该View
            isAnimating = false
            onEnd?.invoke()
        }, ANIM_DURATION)
    }

    /**
     * Moves a card from the lower slot to the top. The animation only shifts it visually by 85 dp;
     * the later margin change moves it for real, for example from a topMargin of 85 dp to 0.
     */
    private fun slideUp(view: View, onEnd: (() -> Unit)? = null) {
        if (isAnimating) {
            postDelayed({
                slideUp(view, onEnd)
            }, ANIM_DURATION)
            return
        }
        isAnimating = true
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(
            TranslateAnimation(
                0f,
                0f,
                0f,
                -DisplayUtils2.dpToPx(85, context).toFloat()
            )
        )
        animationSet.interpolator = LinearInterpolator()
        animationSet.duration = ANIM_DURATION
        animationSet.fillAfter = true
        animationSet.fillBefore = false
        animationSet.repeatMode = Animation.INFINITE
        view.startAnimation(animationSet)
        // 动画结束后更新布局位置
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            // clearAnimation drops the translation kept by fillAfter, and the margin is lowered by
            // the same 85 dp in the same step, so the card stays where the animation left it.
            override fun onAnimationEnd(animation: Animation) {

                // 延时后再更新布局
                postDelayed(Runnable {
                    // 清除旧的动画，确保新的topMargin生效
                    view.clearAnimation()
                    // 获取布局参数
                    val layoutParams = view.getLayoutParams() as LayoutParams
                    // 设置上移后的布局
                    layoutParams.topMargin -= DisplayUtils2.dpToPx(85, context)
                    view.setLayoutParams(layoutParams)
                }, QUEUE_DIFF_DURATION)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        // 标记View为上移状态
        view.tag = ViewStatus.TOP
        // 等待动画完成
        postDelayed({
            // onEnd runs after the flag is cleared so a chained displayView can proceed; the
            // margin rewrite posted at animation end comes about 200 ms later.
            isAnimating = false
            onEnd?.invoke()
        }, ANIM_DURATION)
    }
}
