/*
 * Before each gesture, turns off touch refresh on the nearest enclosing pull-to-refresh container
 * when HomeNewRoomFragment.appBarCollapsed is set, and turns it back on at the end. The container
 * is found once and cached. Every event still goes on to normal RecyclerView dispatch.
 */
package com.talvetra.vchat.module_room.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.widget.VchatBasePullToRefreshView
import com.talvetra.vchat.module_room.home.fragment.HomeNewRoomFragment
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 按下时根据页面状态禁用外层下拉刷新，抬起或取消时恢复的Recyclerview
 */
class FixCollapsPtrRecyclerView : RecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    /**
     * Walks up the parents until it finds a PtrFrameLayout or reaches a parent that is not a
     * ViewGroup. The result, null included, is cached on the first touch and never looked up
     * again.
     */
    private val ptrFrameLayoutLazy by lazy {
        //向上查找最近的下拉刷新容器
        var p = parent
        while (p is ViewGroup && p !is PtrFrameLayout) {
            p = p.parent
        }
        return@lazy p as? VchatBasePullToRefreshView
    }

    private val ptrFrameLayout: VchatBasePullToRefreshView?
        get() {
            return ptrFrameLayoutLazy
        }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                ptrFrameLayout?.disableTouchRefresh = HomeNewRoomFragment.appBarCollapsed
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                ptrFrameLayout?.disableTouchRefresh = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
