/*
 * Shows a panel of recommended games that slides in from the right and is inflated lazily from a
 * ViewStub. On first use, show inflates the stub and runs initViews, which sets up the gradient
 * title, click handling, the list and the refresh button. Later calls only make the root visible
 * and replay the slide-in. Each show and each refresh tap fetches the game list on an IO thread,
 * then switches between the list and the empty view on the main thread. A tap outside the dialog
 * area slides the panel out and hides the root once the animation ends.
 */
package com.talvetra.vchat.module_room.dialog

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RecommendGameAdapter
import com.talvetra.vchat.module_room.sud_game.api.GameApi
import com.talvetra.vchat.module_room.sud_game.entity.GameInRoomInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GameRecommendPanel {
    /**
     * Set only when the stub inflates into a FrameLayout. While it is null, each show tries to
     * inflate again.
     */
    private var rootLayout: FrameLayout? = null
    private var dialogView: View? = null
    private var refreshView: View? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    /**
     * The adapter is created with the panel, so its entries and reportedRoomIds survive hiding and
     * showing again.
     */
    private val adapter = RecommendGameAdapter()

    /**
     * Paints the spanned characters with a linear gradient through colors. With null positions the
     * colours are spread evenly along the gradient line.
     */
    class GradientSpan(private val colors: IntArray) : CharacterStyle() {
        override fun updateDrawState(paint: TextPaint) {
            if (PatchProxy.proxy(arrayOf<Any>(paint), this, changeQuickRedirect, false, 47266, arrayOf<Class<*>>(TextPaint::class.java), Void.TYPE).isSupported) {
                return
            }
            // The gradient runs from (w, 0) to (0, w), where w is the measured width of the title
            // string. A point (x, y) therefore gets position (w - x + y) / (2w). Along the
            // baseline, the left edge sits at 0.5 and the right edge at 0, so the right end shows
            // the first colour and only half the ramp is visible.
            val shaderWidth = paint.measureText("游戏房推荐")
            paint.shader = LinearGradient(
                shaderWidth, 0F, 0F,
                shaderWidth, colors, null, Shader.TileMode.CLAMP
            )
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    private fun initViews() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47259, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        rootLayout?.let {
            it.visibility = View.VISIBLE
            dialogView = it.findViewById(R.id.view_dialog)
            val title = it.findViewById<TextView>(R.id.tv_recommend_game_title)
            // 给标题加上渐变色
            val spanString = SpannableString("游戏房推荐")
            // The span covers indices 0 to 5, which is the whole five-character title. Changing
            // the title means changing this end index and the string measured in GradientSpan.
            spanString.setSpan(GradientSpan(intArrayOf(Color.parseColor("#FF00FFF9"), Color.parseColor("#FFEDFF00"))), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            title.text = spanString
            // On the first show the slide-in starts here, once dialogView has been found. On later
            // shows it is started from show instead.
            showEnterAnimation()
            // Taps that land on the root outside dialogView close the panel. dialogView's own
            // empty listener consumes taps inside the dialog so they never reach the root.
            it.setOnClickListener { onCloseClick(it) }
            dialogView?.setOnClickListener { onEmptyClick(it) }
            recyclerView = it.findViewById(R.id.ry_romance)
            recyclerView?.layoutManager = LinearLayoutManager(it.context)
            recyclerView?.adapter = adapter
            emptyView = it.findViewById(R.id.ll_empty)
            refreshView = it.findViewById(R.id.iv_game_refresh)
            refreshView?.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    if (PatchProxy.proxy(arrayOf<Any>(v), this, changeQuickRedirect, false, 47271, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // Empties the adapter's reportedRoomIds before reloading, so the set starts
                    // fresh for the new list.
                    adapter.reportedRoomIds.clear()
                    loadGames()
                }
            })
        }
    }

    private fun onCloseClick(v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true, 47264, arrayOf<Class<*>>(GameRecommendPanel::class.java,
                View::class.java), Void.TYPE).isSupported) {
            return
        }
        // A tap that DoubleClickInterceptor flags as a repeat does not restart the hide animation.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        hideWithAnimation()
    }

    // 消费面板内部的点击，避免触发外层的关闭
    private fun onEmptyClick(v: View) {
    }

    private fun loadGames() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47260, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // A new request is made on every call. Results are delivered on the main thread because
        // the handlers change view visibility.
        ServiceLocator.instance.createDefaultService(GameApi::class.java)
            .getGameList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<GameInRoomInfo?>> {
                override fun onSubscribe(d: Disposable) {
                    if (PatchProxy.proxy(arrayOf<Any>(d), this, changeQuickRedirect, false, 47267, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                }

                override fun onNext(response: VchatResponse<GameInRoomInfo?>) {
                    if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 47268, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // A response that is not OK, or that has no data, leaves the list and empty
                    // view as they were; only onError resets them.
                    if (!response.isOk || response.data == null) {
                        return
                    }
                    // A non-empty item list shows the list. A null or empty one clears the adapter
                    // and shows the empty view instead, so the non-null assertion below never
                    // meets null.
                    if (!ListUtil.isListEmpty(response.data?.items)) {
                        val items = response.data?.items!!
                        adapter.setEntries(items)
                        recyclerView?.visibility = View.VISIBLE
                        emptyView?.visibility = View.GONE
                    } else {
                        adapter.setEntries(null)
                        recyclerView?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                    }
                }

                override fun onError(e: Throwable) {
                    if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 47269, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // Any request or parsing error shows its message as a toast and falls back to
                    // the cleared, empty state.
                    ToastUtil.show(e.message)
                    adapter.setEntries(null)
                    recyclerView?.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * The stub is inflated only while it still has a ViewGroup parent, because a ViewStub leaves
     * its parent once inflated. If the stub is null, or inflates into something other than a
     * FrameLayout, rootLayout stays null and nothing appears, but loadGames still runs.
     */
    fun show(stub: ViewStub?) {
        if (PatchProxy.proxy(arrayOf<Any?>(stub), this, changeQuickRedirect, false, 47258, arrayOf<Class<*>>(ViewStub::class.java), Void.TYPE).isSupported) {
            return
        }
        val layout = rootLayout
        if (layout == null) {
            val view = stub?.run { if (parent is ViewGroup) inflate() else null }
            if (view is FrameLayout) {
                rootLayout = view
                initViews()
            }
        } else {
            layout.visibility = View.VISIBLE
            showEnterAnimation()
        }
        // This runs on every show, so reopening the panel always refreshes the list.
        loadGames()
    }

    private fun showEnterAnimation() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47261, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val set = AnimationSet(true)
        // 在200毫秒内从右侧平移到原始位置
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F
        )
        translateAnimation.duration = 200
        // fillAfter keeps the final transform once the 200 ms run ends. For the entry animation,
        // that final transform is the original position.
        set.fillAfter = true
        set.addAnimation(translateAnimation)
        dialogView?.startAnimation(set)
    }

    private fun hideWithAnimation() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47262, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // If dialogView is null because the stub never inflated, nothing animates and the root is
        // not hidden.
        dialogView?.let { dialogView ->
            val set = AnimationSet(true)
            // 在200毫秒内从原始位置平移到右侧屏幕外
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F
            )
            translateAnimation.duration = 200
            // The dialog is kept at its off-screen position until onAnimationEnd hides the root,
            // so it does not jump back into place first.
            set.fillAfter = true
            set.addAnimation(translateAnimation)
            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeQuickRedirect, false, 47272, arrayOf<Class<*>>(Animation::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    // The root is set to GONE rather than removed, so the next show can reuse the
                    // inflated views and only needs to make them visible.
                    rootLayout?.let {
                        it.visibility = View.GONE
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            dialogView.startAnimation(set)
        }
    }

    companion object {
        /**
         * This is the static redirect read by every proxy check in this class. It is null unless
         * something assigns it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
