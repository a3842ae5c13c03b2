/*
 * Holds the view references for one VIP row so binding code can fill them after recycling without
 * searching the layout again. The fields group into identity views, room and level texts, volume
 * texts, and a progress section that pairs a bar with its label and its previous and next step
 * texts. All lookups run once, when the holder is created.
 */
package com.talvetra.vchat.module_room.profile.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R

class VipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vipNo = itemView.findViewById<TextView>(R.id.tv_vip_no)
    val vipCardIcon = itemView.findViewById<ImageView>(R.id.iv_room_vip_card)
    /**
     * The lookup is typed to the project's PortraitView widget, so pv_person in the row layout has
     * to be one.
     */
    val portraitView = itemView.findViewById<PortraitView>(R.id.pv_person)
    val vipName = itemView.findViewById<TextView>(R.id.tv_vip_name)
    val vipStatus = itemView.findViewById<TextView>(R.id.tv_vip_status)
    val vipTagRoot = itemView.findViewById<LinearLayout>(R.id.ll_vip_tag_root)
    val vipRoomName = itemView.findViewById<TextView>(R.id.tv_vip_room_name)
    val vipLevel = itemView.findViewById<TextView>(R.id.tv_vip_level)
    val vipVolumeNums = itemView.findViewById<TextView>(R.id.tv_vip_volume_nums)
    val vipVolume = itemView.findViewById<TextView>(R.id.tv_vip_volume)
    val vipProgressNext = itemView.findViewById<TextView>(R.id.tv_vip_progress_next)
    val vipStepPre = itemView.findViewById<TextView>(R.id.tv_vip_step_pre)
    val vipStepNext = itemView.findViewById<TextView>(R.id.tv_vip_step_next)
    val progressBar = itemView.findViewById<ProgressBar>(R.id.pg_vip_progress_next)
    val vipPrivilegeNums = itemView.findViewById<TextView>(R.id.tv_vip_privilege_nums)
}
