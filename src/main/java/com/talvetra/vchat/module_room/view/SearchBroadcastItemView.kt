package com.talvetra.vchat.module_room.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.entity.BroadcastInfo
import com.talvetra.vchat.module_room.adapter.BroadcastAdapter

/**
 * The broadcast card of the room home list and of the search page: the latest broadcasts, one row
 * each, drawn by BroadcastAdapter. The card does not scroll on its own; the page around it does.
 */
class SearchBroadcastItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val broadcastAdapter = BroadcastAdapter(context)

    init {
        layoutManager = LinearLayoutManager(context)
        // Turned off so the enclosing scrolling page handles the scroll instead of this list.
        isNestedScrollingEnabled = false
        adapter = broadcastAdapter
    }

    /** Shows the given broadcasts in place of the ones shown before; none hides the card. */
    fun setBroadListData(list: List<BroadcastInfo>?) {
        broadcastAdapter.setBroadcasts(list)
        // Null and empty both hide the card. The adapter still receives the list first, null
        // included.
        visibility = if (list.isNullOrEmpty()) GONE else VISIBLE
    }
}
