/*
 * Builds the report screen list from ReportChatGroupBean entries, where the type picks the row: 0
 * is a topic row, 1 a member section title and 2 a group member. setReports replaces the whole
 * list and refreshes it. getItemViewType maps the type to a view type, and onCreateViewHolder
 * inflates the matching layout with a fixed size. onBindViewHolder wires clicks to the
 * OnReportItemClickListener. Topic clicks pass through DoubleClickInterceptor before onItemClick.
 * Member clicks call onUserClick with the user's name and leave the user id in the view's tag.
 */
package com.talvetra.vchat.module_group.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_group.R
import com.talvetra.vchat.module_group.entity.ReportChatGroupBean
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.bumptech.glide.Glide

/**
 * 提交信息进行举报的适配器
 */
class ReportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val reports = mutableListOf<ReportChatGroupBean>()

    private var listener: OnReportItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 0: 话题, 1: 成员标题, 2: 群成员
        return when (viewType) {
            // View.inflate with a null parent drops the layout root's params, so each branch sets
            // its own: here full width and 79dp tall.
            0 -> {
                val itemView =
                    View.inflate(parent.context, R.layout.report_chat_group_topic_item_layout, null)
                val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_79_dp)
                )
                itemView.layoutParams = params
                PlainViewHolder(itemView)
            }
            1 -> {
                val itemView =
                    View.inflate(parent.context, R.layout.report_chat_group_member_title_item_layout, null)
                itemView.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                PlainViewHolder(itemView)
            }
            // Member rows are full width and 73dp tall.
            2 -> {
                val itemView =
                    View.inflate(parent.context, R.layout.report_chat_group_member_item_layout, null)
                val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_73_dp)
                )
                itemView.layoutParams = params
                ReportMemberViewHolder(itemView)
            }
            else -> {
                // Any other view type gets an empty View with no content.
                val itemView = View(parent.context)
                PlainViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = reports[position]
        val viewType = getItemViewType(position)
        when (viewType) {
            0 -> {
                // Set again on every bind, which replaces the listener from whatever row this
                // holder showed before.
                holder.itemView.setOnClickListener { v ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return@setOnClickListener
                    }
                    listener?.onItemClick(v)
                }
            }
            2 -> {
                //绑定点击事件，获取向上层设置了监听回调
                holder.itemView.tag = data.itemBean?.user?.userid
                holder.itemView.setOnClickListener { v -> listener?.onUserClick(v, data.itemBean?.user?.name) }
                val memberViewHolder = holder as ReportMemberViewHolder
                //群成员头像渲染
                val avatar = if (data.itemBean != null && data.itemBean!!.user != null) {
                    data.itemBean!!.user!!.avatar
                } else {
                    ""
                }
                Glide.with(holder.avatarView)
                    .load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.SMALL))
                    .into(holder.avatarView)
                if (data.itemBean != null) {
                    //群成员昵称渲染
                    if (!TextUtils.isEmpty(data.itemBean!!.group_name)) {
                        holder.nickNameView.text = data.itemBean!!.group_name
                    } else {
                        holder.nickNameView.text = data.itemBean!!.user?.name ?: ""
                    }
                    //群成员额外信息渲染(年龄/陪伴时长/群主)
                    val builder = StringBuilder()
                    if (data.itemBean!!.user != null) {
                        builder.append(data.itemBean!!.user.age)
                        builder.append("岁")
                        if (data.itemBean!!.companion_time > 0) {
                            builder.append(" · 陪伴时长" + data.itemBean!!.companion_time + "分钟")
                        }
                        //是否为群主
                        if (data.itemBean!!.role == 1) {
                            builder.append(" · 群主")
                        }
                        holder.companionView.text = builder.toString()
                    }
                } else {
                    // With no itemBean both text views are cleared, so a recycled row shows no
                    // stale text.
                    holder.nickNameView.text = ""
                    holder.companionView.text = ""
                }
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = reports[position]
        // Types 0, 1 and 2 map to themselves. Any other value falls back to the base adapter's
        // view type, which is 0 in RecyclerView.Adapter, so such an entry is created as a topic
        // row.
        return when (data.type) {
            2 -> {
                2
            }
            1 -> {
                1
            }
            0 -> {
                0
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * The elements of the given list are copied into reports, so later changes to dataList are not
     * seen until it is set again.
     */
    fun setReports(dataList: List<ReportChatGroupBean>) {
        this.reports.clear()
        this.reports.addAll(dataList)
        notifyDataSetChanged()
    }

    fun setOnReportItemClickListener(listener: OnReportItemClickListener) {
        this.listener = listener
    }

    companion object

    inner class PlainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ReportMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //群成员头像
        val avatarView: CircleImageView = itemView.findViewById<CircleImageView>(R.id.report_chat_group_user_avatar)!!
        //群成员昵称
        val nickNameView: TextView = itemView.findViewById<TextView>(R.id.report_chat_group_user_nick_name)!!
        //群成员信息(年龄/陪伴时长/群主)
        val companionView: TextView = itemView.findViewById<TextView>(R.id.report_chat_group_user_companion)!!
    }

    /**
     * onItemClick fires for topic rows; onUserClick fires for member rows with the user's name, or
     * null.
     */
    interface OnReportItemClickListener {
        fun onItemClick(view: View)
        fun onUserClick(view: View, name: String?)
    }

}
