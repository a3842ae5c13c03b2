/*
 * Holds one mission row's views, each looked up once by id when the holder is built so binding can
 * set them without repeated searches; a field is null if its id is missing from the inflated
 * layout.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.widget.VerticalProgress
import com.talvetra.vchat.module_room.R

class MissionViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

    private var rootView: View = itemview

    val levelText: TextView? = itemview.findViewById(R.id.tv_level)

    val levelTitleText: TextView? = itemview.findViewById(R.id.tv_level_title)

    val diamondsText: TextView? = itemview.findViewById(R.id.tv_diamonds_nums)

    val percentText: TextView? = itemview.findViewById(R.id.tv_parcent)

    val verticalProgress: VerticalProgress? = itemview.findViewById(R.id.vp_progress)

}
