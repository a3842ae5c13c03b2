/*
 * Shows a three-column grid of room background entries once the view's XML children have been
 * inflated. onFinishInflate builds the RecyclerView and its BackgroundAdapter; setBackgroundList
 * hands data to that adapter and refreshList redraws every row. The click listener can be assigned
 * before or after inflation, because both the setter and initRecyclerView pass it to the adapter.
 */
package com.talvetra.vchat.module_room.background.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.background.adapter.BackgroundAdapter
import com.talvetra.vchat.module_room.background.adapter.SpacingItemDecoration
import com.talvetra.vchat.roomlink.room.api.response.RoomBackgroundResponse

class RoomBackgroundV2ContentListLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private var adapter: BackgroundAdapter? = null

    var onBackgroundImageItemClickListener: BackgroundAdapter.OnBackgroundSelectedListener? = null
    set(value) {
        field = value
        // The adapter is still null before onFinishInflate, so an early value only reaches it
        // later, in initRecyclerView.
        adapter?.setListener(value)
    }


    public override fun onFinishInflate() {
        super.onFinishInflate()
        initRecyclerView()
    }



    private fun initRecyclerView(){
        recyclerView = findViewById(R.id.room_background_v2_recycler_view)

        recyclerView?.layoutManager = GridLayoutManager(context, 3)

        // Removes decorations from the last index down, so exactly one SpacingItemDecoration stays
        // attached.
        while ((recyclerView?.itemDecorationCount ?: 0) > 0) {
            recyclerView?.removeItemDecorationAt((recyclerView?.itemDecorationCount ?: 0) - 1)
        }
        recyclerView?.addItemDecoration(SpacingItemDecoration())

        // 屏蔽列表刷新时自动闪动的动画
        recyclerView?.itemAnimator?.changeDuration = 0

        adapter = BackgroundAdapter().apply {
            setListener(onBackgroundImageItemClickListener)
        }

        recyclerView?.adapter = adapter
    }



    /**
     * Before onFinishInflate the adapter is null and this call has no effect.
     */
    fun setBackgroundList(list: List<RoomBackgroundResponse.RoomBackgroundEntity>?) {
        adapter?.setItems(list)
    }

    fun refreshList() {
        adapter?.notifyDataSetChanged()
    }
}
