/*
 * Lets a RecyclerView stop its enclosing pull-to-refresh container from starting a refresh by
 * touch while HomeNewRoomFragment.appBarCollapsed is set. The container is resolved lazily on the
 * first touch event and cached. Every event then goes on to normal RecyclerView dispatch.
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

class FixCollapsPtrRecyclerViewV2 : RecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val ptrFrameLayoutLazy by lazy {
        //向上查找最近的下拉刷新容器
        var p = parent
        while (p is ViewGroup && p !is PtrFrameLayout) {
            p = p.parent
        }
        // This is null if no PtrFrameLayout is found, or if the nearest one is not a
        // VchatBasePullToRefreshView. In that case touches leave refresh untouched.
        return@lazy p as? VchatBasePullToRefreshView
    }

    private val ptrFrameLayout: VchatBasePullToRefreshView?
        get() {
            return ptrFrameLayoutLazy
        }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The collapsed flag of HomeNewRoomFragment is read at touch-down and held for
                // the gesture. Up or cancel always re-enables touch refresh.
                ptrFrameLayout?.disableTouchRefresh = HomeNewRoomFragment.appBarCollapsed
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                ptrFrameLayout?.disableTouchRefresh = false
            }
        }
        // Only the refresh flag is changed; the event is not consumed, so scrolling and child
        // touches proceed as usual.
        return super.dispatchTouchEvent(ev)
    }
}
