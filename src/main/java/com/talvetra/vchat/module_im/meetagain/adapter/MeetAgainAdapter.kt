/*
 * Shows a list of meet-again entries in a RecyclerView, binding each entry to one inflated row
 * layout with name, avatar, age and sex tag, optional room label, online status and message. Only
 * four listener objects exist per adapter and every row shares them: bindItem stores the row's
 * item in the tag of the avatar, pai view and row view, and each listener reads that tag back and
 * forwards the tap to MeetAgainItemListener. setItems and removeItem change the list and send the
 * matching RecyclerView notifications. Taps are dropped while listener is null.
 */
package com.talvetra.vchat.module_im.meetagain.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.meetagain.model.MeetAgainListItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class MeetAgainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for getItemCount and bindItem; setItems and removeItem are the paths that
     * change it and notify the RecyclerView in the same step.
     */
    val items = mutableListOf<MeetAgainListItem>()
    var sourceName: String? = null
    var listener: MeetAgainItemListener? = null

    /**
     * Only avatar taps pass through DoubleClickInterceptor, so repeated avatar taps the
     * interceptor rejects never reach the listener, while row and pai taps are not filtered.
     */
    private val avatarClickListener = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@OnClickListener
        val item = view.tag as? MeetAgainListItem ?: return@OnClickListener
        listener?.onAvatarClick(view, item)
    }

    /**
     * This adapter always reports fromPop as false.
     */
    private val itemClickListener = View.OnClickListener { view ->
        val item = view.tag as? MeetAgainListItem ?: return@OnClickListener
        this.listener?.onItemClick(view, item, false)
    }

    /**
     * Returns true, consuming the long press even with no listener set; it returns false only when
     * the tag is not an item.
     */
    private val itemLongClickListener = View.OnLongClickListener { view ->
        val item = view.tag as? MeetAgainListItem ?: return@OnLongClickListener false
        this.listener?.onItemLongClick(view, item)
        return@OnLongClickListener true
    }

    private val paiClickListener = View.OnClickListener { view ->
        val item = view.tag as? MeetAgainListItem ?: return@OnClickListener
        this.listener?.onPaiClick(view, item)
    }

    /**
     * Replaces the whole list and picks notifications from the old and new sizes: old 2 and new 6
     * gives rows 0–1 changed and 4 inserted at 2; old 5 and new 3 gives rows 0–2 changed and 2
     * removed from 3; null data removes all old rows.
     */
    fun setItems(data: List<MeetAgainListItem>?) {
        val old = items.size
        items.clear()
        if (data == null) {
            items.clear()
            if (old > 0) notifyItemRangeRemoved(0, old)
            return
        }
        items.addAll(data)
        val new = items.size
        when {
            new > old -> {
                // Rows that still exist are marked changed because their contents were replaced,
                // not only appended to.
                if (old > 0) notifyItemRangeChanged(0, old)
                notifyItemRangeInserted(old, new - old)
            }
            new == old -> {
                if (old > 0) notifyItemRangeChanged(0, old)
            }
            else -> {
                if (new > 0) notifyItemRangeChanged(0, new)
                notifyItemRangeRemoved(new, old - new)
            }
        }
    }

    fun removeItem(item: MeetAgainListItem) {
        // Does nothing when the item is not found
        val index = items.indexOf(item)
        if (index < 0) return
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * viewType is not used; every row comes from the same layout, inflated without attaching so
     * the RecyclerView can attach it.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): MeetAgainViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.chat_im_meet_again_item, parent, false)
        return MeetAgainViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only builds MeetAgainViewHolder.
        bindItem(holder as MeetAgainViewHolder, position)
    }

    /**
     * Holders are recycled, so each optional part is written in both of its cases (sex style, room
     * tag shown or gone, status text or null) to keep the previous row's state from showing
     * through.
     */
    fun bindItem(holder: MeetAgainViewHolder, position: Int) {
        holder.nameView?.let {
            it.text = items[position].profile?.name
        }
        holder.avatarView?.let {
            val client = it.mCircleImageView
            client?.run {
                val url = items[position].profile?.avatar?.smallUrl
                GlideManagers.with(client).load(url).into(client)
            }
        }
        holder.avatarView?.let {
            it.tag = items[position]
        }
        holder.avatarView?.setOnClickListener(avatarClickListener)
        holder.ageSexView?.let { view ->
            view.text = if (VchatCloundConfig.isUserAgeShow) {
                items[position].profile?.age?.toString()
            } else {
                ""
            }
        }
        // Any sex value other than "M", including null, gets the female icon and background.
        if ("M" == items[position].profile?.sex) {
            holder.ageSexView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_male, 0, 0, 0)
            holder.ageSexView?.setBackgroundResource(R.drawable.bbc_room_member_card_male_tag_bg)
        } else {
            holder.ageSexView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_female, 0, 0, 0)
            holder.ageSexView?.setBackgroundResource(R.drawable.bbc_room_member_card_female_tag_bg)
        }

        if (items[position].roomLabel != null) {
            holder.animView?.playAnimation("room_anim_three.svga", 0)

            // Gradient from the label's first two colours, a default gradient otherwise
            var drawable: GradientDrawable = run {
                val colorCount = items[position].roomLabel?.colours?.size ?: 0
                // At least two colours are needed and only the first two are used; a missing point
                // or value is passed on as an empty string.
                if (colorCount >= 2) {
                    val firstColorPoint = items[position].roomLabel?.colours?.get(0)?.point ?: ""
                    val firstColorValue = items[position].roomLabel?.colours?.get(0)?.value ?: ""
                    val lastColorPoint = items[position].roomLabel?.colours?.get(1)?.point ?: ""
                    val lastColorValue = items[position].roomLabel?.colours?.get(1)?.value ?: ""
                    TextFormatUtils.createGradientDrawable(
                        Pair(firstColorPoint, firstColorValue),
                        Pair(lastColorPoint, lastColorValue)
                    )
                } else {
                    // Fallback gradient from two colour resources, running top-left to
                    // bottom-right.
                    val lastColor = ContextCompat.getColor(AppEnvironment.context, R.color.color_94EDFF)
                    val startColor = ContextCompat.getColor(AppEnvironment.context, R.color.color_40_percent_68F9FF)
                    val orientation = GradientDrawable.Orientation.TL_BR
                    val colorList = intArrayOf(lastColor, startColor)
                    GradientDrawable(orientation, colorList)
                }
            }

            // Both gradient cases get the same 10.5dp corner radius, converted to pixels.
            drawable.cornerRadius = DensityUtil.dp2px(10.5f).toFloat()
            holder.roomTagLayout?.visibility = View.VISIBLE
            holder.roomTagLayout?.background = drawable
            holder.roomTagView?.text = items[position].roomLabel?.title
        } else {
            // Stops the animation so a recycled row without a label does not keep playing the one
            // started for an earlier item.
            holder.animView?.stopAnimCompletely()
            holder.roomTagLayout?.visibility = View.GONE
        }

        val time = items[position].profile?.location?.timeesc
        time?.let { ts ->
            val onlineStatus = DateUtil.buildOnlineStatus(ts * 1000, "")
            holder.onlineStatusView?.let { view ->
                view.text = if (TextUtils.isEmpty(onlineStatus)) "" else onlineStatus?.toString() + " · "
            }
        } ?: run {
            // With no timestamp the text is cleared rather than left from the row's earlier
            // binding.
            holder.onlineStatusView?.text = null
        }

        holder.descView?.text = items[position].msg

        holder.paiPaiView?.setOnClickListener(paiClickListener)
        // The tags here are what the shared pai, row and long-press listeners read, so they are
        // refreshed on every bind.
        holder.paiPaiView?.tag = items[position]

        holder.itemView.setOnClickListener(itemClickListener)
        holder.itemView.setOnLongClickListener(itemLongClickListener)
        holder.itemView.tag = items[position]
    }

    override fun getItemCount(): Int = items.size

    interface MeetAgainItemListener {
        fun onItemClick(view: View, item: MeetAgainListItem, fromPop: Boolean)
        fun onItemLongClick(view: View, item: MeetAgainListItem)
        fun onAvatarClick(view: View, item: MeetAgainListItem)
        fun onPaiClick(view: View, item: MeetAgainListItem)
    }

    /**
     * Looks up each child view once per holder; bindItem treats every one as possibly null, so a
     * layout without one of these ids still binds.
     */
    class MeetAgainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatarView = itemView.findViewById<PortraitView>(R.id.meet_again_item_avatar)
        val roomTagLayout = itemView.findViewById<View>(R.id.meet_again_in_room_tag_layout)
        val animView = itemView.findViewById<MomoSVGARVFixImageView>(R.id.meet_again_in_room_anim)
        val roomTagView = itemView.findViewById<TextView>(R.id.meet_again_in_room_tag)
        val paiPaiView = itemView.findViewById<TextView>(R.id.meet_again_pai_pai)
        val nameView = itemView.findViewById<TextView>(R.id.meet_again_name)
        val ageSexView = itemView.findViewById<TextView>(R.id.meet_again_age_sex)
        val onlineStatusView = itemView.findViewById<TextView>(R.id.meet_again_online_status)
        val descView = itemView.findViewById<TextView>(R.id.meet_again_desc)
    }
}
