/*
 * Two-row horizontal danmu strip that scrolls its RecyclerView by itself through a Handler loop.
 * setData fills the adapter and restarts the loop. ON_RESUME restarts the loop and ON_STOP pauses
 * it, but only once observeLifecycle has registered this view. Detaching stops the loop for good.
 */
package com.talvetra.vchat.match.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talvetra.vchat.match.R
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 弹幕
 */
class MatchDanmuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs), LifecycleObserver {

    var rv: RecyclerView? = null
    var rvAdapter: MatchDanmuAdapter? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.match_danmu_layout, this, true).apply {
                initViews(this)
            }
    }

    /**
     * A null list is ignored and the current items stay. Any other list replaces them and restarts
     * scrolling.
     */
    fun setData(list: List<String>?) {
        if (list == null) {
            return
        }
        rvAdapter?.setItems(list)

        // Posting runs the restart after the new items are queued for layout. Removing message 0
        // first keeps a single loop, because each handled message schedules the next one.
        rv?.post {
            animalHandler?.removeMessages(0)
            animalHandler?.sendEmptyMessageDelayed(0, 16)
        }
    }

    fun initViews(view: View) {
        rv = view.findViewById(R.id.rv_danmu)
        rv?.run {
            //创建一个横向两行的StaggeredGridLayoutManager对象
            val linearLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)

            //设置RecyclerView 布局
            layoutManager = linearLayoutManager

            // 不显示底部滚动条
            isHorizontalScrollBarEnabled = false
        }
        rvAdapter = MatchDanmuAdapter()

        // Setting a listener makes the mask clickable, so taps stop here and don't reach views
        // underneath.
        view.findViewById<View>(R.id.v_mask).setOnClickListener {
            onMaskClick(it)
        }

        rv?.adapter = rvAdapter
    }

    /**
     * 拦截遮罩点击事件
     */
    private fun onMaskClick(view: View) {
        val noDoubleClick = DoubleClickInterceptor.isNoDoubleClick(view)
        if (!noDoubleClick) {
            return
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The handler is never recreated. After the first detach, setData and resume no longer
        // start scrolling.
        animalHandler?.removeMessages(0)
        animalHandler = null
    }

    fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Each message scrolls 1 px and schedules the next one after 16 ms, about 62 px per second,
     * until removeMessages(0) breaks the chain.
     */
    var animalHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            rv?.scrollBy(1, 0)
            sendEmptyMessageDelayed(0, 16)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onActivityOnResume() {
        animalHandler?.removeMessages(0)
        animalHandler?.sendEmptyMessageDelayed(0, 16)
    }

    /**
     * Only the pending message is removed and the handler is kept, so a later resume can restart
     * the loop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onActivityOnStop() {
        animalHandler?.removeMessages(0)
    }
}
