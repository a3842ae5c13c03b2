/*
 * Shows a slide-in side panel with the cabin list, inflated from a ViewStub the first time it is
 * needed. The first show() inflates the stub and wires the views through initViews; later calls
 * only make the existing container visible and replay the slide-in animation. Every show() then
 * refetches the list, which arrives on the main thread and drives the count text, the adapter and
 * the empty view together. Taps on the outer container slide the panel out and hide the container,
 * while taps on the inner panel are consumed so they do not close it.
 */
package com.talvetra.vchat.module_room.accompany.dialog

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
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.accompany.adapter.CabinAdapter
import com.talvetra.vchat.module_room.accompany.api.CabinApi
import com.talvetra.vchat.module_room.accompany.response.Cabin
import com.talvetra.vchat.module_room.accompany.response.CabinListResponse
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 约会包厢列表面板
 */
class CabinListPanel {
    /**
     * Stays null until a show() inflates the stub into a FrameLayout; while it is null, each
     * show() goes through the inflate branch again.
     */
    private var container: FrameLayout? = null
    private var panelView: View? = null
    private var romanceList: RecyclerView? = null
    private var countText: TextView? = null
    private var emptyView: View? = null
    /**
     * Created eagerly and kept across show() calls, so loadCabins can hand it data even when the
     * views were never found.
     */
    private var adapter: CabinAdapter = CabinAdapter()

    fun show(containerStub: ViewStub?) {
        if (container == null) {
            // ViewStub.inflate() throws once the stub has left its parent, so the parent check
            // turns a repeated or already-inflated stub into null instead of a crash.
            val inflated = if (containerStub != null && containerStub.parent is ViewGroup) containerStub.inflate() else null
            container = if (inflated is FrameLayout) inflated else null
            initViews()
        } else {
            container?.run {
                visibility = View.VISIBLE
                showPanelAnimation()
            }
        }
        // Runs on every show(), so the list and count are refreshed each time the panel opens, not
        // only on first inflation.
        loadCabins()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        container?.run {
            visibility = View.VISIBLE
            panelView = findViewById(R.id.view_dialog)
            // Must follow the panelView lookup above, because showPanelAnimation does nothing
            // while panelView is still null.
            showPanelAnimation()
            setOnClickListener { v -> onContainerClick(v) }
            // The inner panel's own listener consumes taps, so only taps outside it reach the
            // container's listener and close the panel.
            panelView?.setOnClickListener { v -> onEmptyClick(v) }
            romanceList = findViewById(R.id.ry_romance)
            romanceList?.setLayoutManager(LinearLayoutManager(context))
            romanceList?.setAdapter(adapter)
            countText = findViewById(R.id.tv_number)
            emptyView = findViewById(R.id.ll_empty)
        }
    }

    /**
     * 获取包厢列表
     */
    private fun loadCabins() {
        // Without a network the method returns after the toast, leaving whatever list and count
        // were shown before.
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }
        ServiceLocator.instance.createDefaultService(CabinApi::class.java)
            .fetchCabinList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<CabinListResponse>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: VchatResponse<CabinListResponse>) {
                    val cabinList = response.data
                    // A response that is not ok or has no data changes nothing on screen.
                    if (response.isOk && cabinList != null) {
                        if (!ListUtil.isListEmpty(cabinList.cabinList)) {
                            countText?.visibility = View.VISIBLE
                            // The count is the list size; for example, three cabins put 3 in front
                            // of the fixed suffix.
                            countText?.text = "${cabinList.cabinList?.size}对聊友正在约会"
                            adapter.setCabins(cabinList.cabinList!!)
                            emptyView?.visibility = View.GONE
                        } else {
                            // An empty list still gives the adapter one placeholder Cabin (null
                            // fields, last flag true) while the count is hidden and the empty view
                            // shown.
                            adapter.setCabins(listOf(Cabin(null, null, null, null, true)))
                            countText?.visibility = View.GONE
                            emptyView?.visibility = View.VISIBLE
                        }
                    }
                }

                // Errors only show the exception message as a toast; the list and views keep their
                // previous state.
                override fun onError(e: Throwable) {
                    ToastUtil.show(e.message)
                }

                override fun onComplete() {
                }
            })
    }

    private fun onEmptyClick(view: View) {
        // 空点击拦截，避免父控件被点击
    }

    /**
     * 点击空白区域隐藏
     */
    private fun onContainerClick(view: View) {
        // Taps that DoubleClickInterceptor rejects are ignored, so rapid taps do not start a
        // second slide-out.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        hidePanel()
    }

    /**
     * 面板从右侧滑入动画
     */
    private fun showPanelAnimation() {
        val animationSet = AnimationSet(true)
        // X moves from one own width to zero with Y fixed; a 300 px wide panel starts 300 px to
        // the right and slides into place over 200 ms.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation.duration = 200
        // fillAfter keeps the panel at the animation's end position rather than snapping back.
        animationSet.fillAfter = true
        animationSet.addAnimation(translateAnimation)
        panelView?.startAnimation(animationSet)
    }

    /**
     * 面板向右滑出后隐藏
     */
    private fun hidePanel() {
        // With no panelView, nothing animates and the container is never hidden.
        panelView?.run {
            val animationSet = AnimationSet(true)
            val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
            translateAnimation.duration = 200
            animationSet.fillAfter = true
            animationSet.addAnimation(translateAnimation)
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The container goes GONE only after the slide-out ends; show() is what makes
                    // it visible again.
                    container?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            startAnimation(animationSet)
        }
    }
}
