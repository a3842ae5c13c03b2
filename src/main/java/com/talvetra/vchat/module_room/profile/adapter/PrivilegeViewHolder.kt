/*
 * Holds the view references for one privilege row: three numbered privilege items, a fourth item
 * inside a card layout, and the VIP level name and status texts. Every lookup runs once, when the
 * holder is built, so binding code reads these fields after recycling instead of searching the row
 * again.
 */
package com.talvetra.vchat.module_room.profile.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.module_room.R

class PrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val privilegeRoot = itemView.findViewById<FrameLayout>(R.id.fl_privilege_root)
    val privilegeListRoot = itemView.findViewById<LinearLayout>(R.id.ll_privileges_root)
    val privilegeCardRoot = itemView.findViewById<ConstraintLayout>(R.id.cl_privileges_root)

    /**
     * Each item reuses the same child ids, so its icon, title and description are looked up inside
     * that item's view. A search from itemView would return the first match for every item.
     */
    val privilegeItem1 = itemView.findViewById<View>(R.id.privilege_item_1)
    val privilegeIcon1 = privilegeItem1.findViewById<ImageView>(R.id.iv_privilege_icon)
    val privilegeTitle1 = privilegeItem1.findViewById<TextView>(R.id.tv_title)
    val privilegeDesc1 = privilegeItem1.findViewById<TextView>(R.id.tv_desc)

    val privilegeItem2 = itemView.findViewById<View>(R.id.privilege_item_2)
    val privilegeIcon2 = privilegeItem2.findViewById<ImageView>(R.id.iv_privilege_icon)
    val privilegeTitle2 = privilegeItem2.findViewById<TextView>(R.id.tv_title)
    val privilegeDesc2 = privilegeItem2.findViewById<TextView>(R.id.tv_desc)

    val privilegeItem3 = itemView.findViewById<View>(R.id.privilege_item_3)
    val privilegeIcon3 = privilegeItem3.findViewById<ImageView>(R.id.iv_privilege_icon)
    val privilegeTitle3 = privilegeItem3.findViewById<TextView>(R.id.tv_title)
    val privilegeDesc3 = privilegeItem3.findViewById<TextView>(R.id.tv_desc)

    /**
     * The fourth set is looked up inside the card layout rather than in a numbered item view, with
     * the same child ids.
     */
    val privilegeIcon4 = privilegeCardRoot.findViewById<ImageView>(R.id.iv_privilege_icon)
    val privilegeTitle4 = privilegeCardRoot.findViewById<TextView>(R.id.tv_title)
    val privilegeDesc4 = privilegeCardRoot.findViewById<TextView>(R.id.tv_desc)

    val vipLevelName = itemView.findViewById<TextView>(R.id.tv_vip_level_name)
    val vipItemStatus = itemView.findViewById<TextView>(R.id.tv_vip_item_status)
}
