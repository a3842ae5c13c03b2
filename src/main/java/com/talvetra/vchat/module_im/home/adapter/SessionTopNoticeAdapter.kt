package com.talvetra.vchat.module_im.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class SessionTopNoticeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private var clickListener: OnItemClickListener? = null
    private val unreadCounts = intArrayOf(0, 0, 0, 0)
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup = SingleSpanSizeLookup()

    fun setListener(listener: OnItemClickListener?) {
        this.clickListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val lm = recyclerView.layoutManager
        if (lm is GridLayoutManager) {
            val gm = lm
            gm.spanSizeLookup = spanSizeLookup
        }
    }

    fun clearUnreadBadges(recyclerView: RecyclerView) {
        for (i in unreadCounts.indices) {
            unreadCounts[i] = 0
        }
        val viewCount = recyclerView.childCount
        for (i in 0 until viewCount) {
            val child = recyclerView.getChildAt(i)
            val badge = child.findViewById<View>(R.id.message_type_unread)
            if (badge != null) {
                badge.visibility = GONE
            }
        }
    }

    fun updateUnreadBadge(recyclerView: RecyclerView?, type: Int, unreadCount: Int) {
        unreadCounts[type] = unreadCount
        if (recyclerView != null) {
            val viewCount = recyclerView.childCount
            for (i in 0 until viewCount) {
                val child = recyclerView.getChildAt(i)
                if (child.tag != type) {
                    continue
                }
                val unreadView = child.findViewById<TextView>(R.id.message_type_unread)
                if (unreadCount > 0) {
                    unreadView.visibility = VISIBLE
                    if (unreadCount > 99) {
                        unreadView.text = "99+"
                    } else {
                        unreadView.text = unreadCount.toString()
                    }
                } else {
                    unreadView.visibility = GONE
                }
                return
            }
        }
        notifyItemChanged(type)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTopNotice(holder as TopNoticeViewHolder, position)
    }

    fun createTopNoticeViewHolder(parent: ViewGroup, viewType: Int): TopNoticeViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_session_top_notice, parent, false)
        // 屏幕宽度减去32dp后三等分
        val width = (DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(32f)) / 3
        val lp = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        v.layoutParams = lp
        return TopNoticeViewHolder(v)
    }

    fun bindTopNotice(holder: TopNoticeViewHolder, type: Int) {
        val newType = getItemViewType(type)
        when (newType) {
            2 -> {
                holder.icon.setImageResource(R.drawable.like_session_avatar_new)
                holder.nameView.text = "谁喜欢我"
            }
            1 -> {
                holder.icon.setImageResource(R.drawable.oval_icon_new)
                holder.nameView.text = "谁看过我"
            }
            0 -> {
                holder.icon.setImageResource(R.drawable.notify_empty_icon_new)
                holder.nameView.text = "最新关注"
            }
        }

        if (unreadCounts[newType] > 0) {
            holder.badgeView.visibility = VISIBLE
            if (unreadCounts[newType] > 99) {
                holder.badgeView.text = "99+"
            } else {
                holder.badgeView.text = unreadCounts[newType].toString()
            }
        } else {
            holder.badgeView.visibility = GONE
        }

        holder.itemView.tag = newType
        holder.itemView.setOnClickListener(itemClickListener)
    }

    override fun getItemCount(): Int {
        return 3
    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> {
                return 0
            }
            1 -> {
                return 1
            }
            2 -> {
                return 2
            }
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTopNoticeViewHolder(parent, viewType)
    }

    class TopNoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 图标
         */
        val icon: ImageView = itemView.findViewById(R.id.iv_item_bg)
        /**
         * 角标
         */
        val badgeView: TextView = itemView.findViewById(R.id.message_type_unread)
        val nameView: TextView = itemView.findViewById(R.id.message_type_name)

    }

    interface OnItemClickListener {
        fun onClick(view: View, position: Int)

    }

    internal class SingleSpanSizeLookup() : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }

    }


    private val itemClickListener = View.OnClickListener { v -> if (DoubleClickInterceptor.isNoDoubleClick(v)) clickListener?.onClick(v, v.tag as Int) }

}
