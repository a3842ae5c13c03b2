/*
 * Shows a list of paired users in a RecyclerView, one row per CpInfo, with both avatars and names,
 * a heartbeat value and a bless count. setItems replaces the adapter's list and redraws all rows.
 * Each bind attaches three click listeners: the send-heart button goes to the optional
 * ItemClickListener, and each avatar opens its own side's goto target through the goto helper
 * service.
 */
package com.talvetra.vchat.module_room.blinddate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.CpInfo

/**
 * The listener may be null, and then a send-heart tap ends after the double-click check.
 */
class CpRankAdapter(private val listener: ItemClickListener<CpInfo>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read by the goto handlers; click listeners are attached only
     * in onBindViewHolder, after a holder exists, so it is set before any avatar tap.
     */
    private lateinit var context: Context

    private val items = mutableListOf<CpInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.room_cp_top_item, parent, false)
        return CpViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates CpViewHolder.
        holder as CpViewHolder
        val cpInfo = items[position]
        // All three listeners are set again on every bind, so a recycled row acts on the item it
        // now shows.
        holder.sendHeartButton.setOnClickListener { v -> dispatchItemClick(position, cpInfo, v) }
        holder.leftAvatar.setOnClickListener { view -> openLeftGoto(cpInfo, view) }
        holder.rightAvatar.setOnClickListener { view -> openRightGoto(cpInfo, view) }
        // Both avatar URLs are resolved at MEDIUM size through getAlbumImageUrl before Glide loads
        // them.
        Glide.with(holder.leftAvatar.mCircleImageView)
                .load(UrlUtil.getAlbumImageUrl(cpInfo.left.avatar, UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.leftAvatar.mCircleImageView)
        Glide.with(holder.rightAvatar.mCircleImageView)
                .load(UrlUtil.getAlbumImageUrl(cpInfo.right.avatar, UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.rightAvatar.mCircleImageView)
        holder.leftName.text = cpInfo.left.name
        holder.rightName.text = cpInfo.right.name
        holder.heartNum.text = cpInfo.heartBeat
        // The bless count is put into a fixed sentence; a bless of 3 puts 3 between the two fixed
        // parts.
        holder.totalHeartNum.text = "收到过${cpInfo.bless}次祝福"
    }


    /**
     * Forwards the view, the bound position and the item to the listener, but only when
     * isNoDoubleClick returns true for the view.
     */
    private fun dispatchItemClick(position: Int, cpInfo: CpInfo, view: View) {
        if(!com.talvetra.vchat.util.DoubleClickInterceptor.isNoDoubleClick(view)){
            return
        }

        listener?.onItemClick(view, position, cpInfo)
    }

    private fun openLeftGoto(cpInfo: CpInfo, view: View) {
        // When the goto helper service is null, the tap does nothing.
        ServiceManager.gotoHelperService?.gotoPage(context,cpInfo.left.`goto`)
    }

    private fun openRightGoto(cpInfo: CpInfo, view: View) {
        ServiceManager.gotoHelperService?.gotoPage(context,cpInfo.right.`goto`)
    }

    class CpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val leftAvatar: PortraitView = itemView.findViewById(R.id.pv_left_avatar)
        val rightAvatar: PortraitView = itemView.findViewById(R.id.pv_right_avatar)
        val leftName: TextView = itemView.findViewById(R.id.tv_left_name)
        val rightName: TextView = itemView.findViewById(R.id.tv_right_name)
        val heartNum: TextView = itemView.findViewById(R.id.tv_heart_num)
        val totalHeartNum: TextView = itemView.findViewById(R.id.tv_total_heart_num)
        val sendHeartButton: LinearLayout = itemView.findViewById(R.id.ll_send_heart_button)
    }

    /**
     * Same rule as the other list setter: null or empty input keeps the current rows; anything
     * else replaces them all and triggers a full rebind.
     */
    fun setItems(items: List<CpInfo>?) {
        items ?: return
        if (items.isEmpty()) {
            return
        }
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
