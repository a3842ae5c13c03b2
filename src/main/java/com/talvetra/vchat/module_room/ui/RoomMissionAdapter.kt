/*
 * Shows a list of income missions as rows, each styled by how its level compares with the fixed
 * user level. RecyclerView's create and bind callbacks pass straight to createHolder and
 * bindHolder. bindHolder reads the mission at the row's position and fills a MissionViewHolder. A
 * null list yields zero rows.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeMission

class RoomMissionAdapter(
    private  var context: Context,
    private val missions: List<SuperRoomIncomeMission>?,
    private val userLevel: Int) : RecyclerView.Adapter<MissionViewHolder>() {


    override fun onBindViewHolder(holder: MissionViewHolder, position: Int) {
        return bindHolder(holder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissionViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): MissionViewHolder {
        // viewType is ignored, so every row uses this one layout.
        val itemView = View.inflate(context, R.layout.super_room_task_item, null)
        return MissionViewHolder(itemView)
    }

    open fun bindHolder(holder: MissionViewHolder, position: Int) {
        // A null list gives an item count of 0, so RecyclerView never asks to bind a position
        // here.
        val missions = missions ?: return
        val bean = missions[position]
        //处理进度信息
        if (position == itemCount - 1) {
            //最后一条不需要收处理这一块
            holder.verticalProgress?.visibility = View.GONE
        } else {
            // The bar is made visible again here because a recycled holder may last have shown the
            // final row, where it was hidden.
            holder.verticalProgress?.visibility = View.VISIBLE
            // With userLevel 3, a level-2 row gets 100, the level-3 row gets 50 and a level-4 row
            // gets 0.
            if (userLevel == bean.level) {
                holder.verticalProgress?.setProgress(50)
            } else if (userLevel > bean.level) {
                holder.verticalProgress?.setProgress(100)
            } else {
                holder.verticalProgress?.setProgress(0)
            }
        }

        //填充数据
        holder.diamondsText?.text = "${bean.maxDiamond}"
        holder.levelText?.text = "${bean.level}"
        holder.levelTitleText?.text = "任务等级${bean.level}"
        holder.percentText?.text = "基础分成比${bean.baseProfit}，阶梯分成${bean.accomplishProfit}"
        // Every branch sets both colors and the drawable, and the title was just reset, so a
        // recycled holder keeps no styling from its earlier row.
        if (userLevel == bean.level) {
            holder.levelTitleText?.text = "当前任务等级"
            holder.levelTitleText?.setTextColor(Color.parseColor("#00bdff"))
            holder.levelText?.setTextColor(Color.parseColor("#00bdff"))
            holder.levelText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_room_level_icon_blue, 0, 0, 0)
        } else if (userLevel > bean.level) {
            holder.levelTitleText?.setTextColor(Color.parseColor("#00bdff"))
            holder.levelText?.setTextColor(Color.parseColor("#00bdff"))
            holder.levelText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_room_level_icon_blue, 0, 0, 0)
        } else {
            holder.levelTitleText?.setTextColor(Color.parseColor("#999999"))
            holder.levelText?.setTextColor(Color.parseColor("#999999"))
            holder.levelText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_room_level_icon_gray, 0, 0, 0)
        }
    }

    override fun getItemCount(): Int {
        return missions?.size ?: 0
    }
}
