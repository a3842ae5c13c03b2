/*
 * Binds a list of users, each showing an avatar, a name, a gender tag and a selection mark. The
 * list is replaced as a whole through setUpRelations, which rebinds every row. Clicks only report
 * the position to the listener; the caller changes isSelect and calls refreshItem to redraw that
 * row.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.UpRelationEntity
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class UpRelationAdapter : RecyclerView.Adapter<UpRelationAdapter.UpRelationViewHolder>() {

    /**
     * Keeps the list reference it is given, not a copy, so getUpRelations returns the same list
     * the caller passed in.
     */
    private var upRelations: List<UpRelationEntity> = ArrayList()
    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun getUpRelations(): List<UpRelationEntity> = upRelations

    fun setUpRelations(data: List<UpRelationEntity>) {
        this.upRelations = data
        notifyDataSetChanged()
    }

    fun setItemClickListener(onItemClickLitener: OnItemClickListener) {
        this.itemClickListener = onItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): UpRelationViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.onekey_send_gift_item, parent, false)
        return UpRelationViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return upRelations.size
    }

    override fun onBindViewHolder(holder: UpRelationViewHolder, position: Int) {
        val entity = upRelations[position] ?: return
        // Only the exact string "M" picks the male tag; any other value, including null, gets the
        // female one.
        if (TextUtils.equals("M", entity.sex)) {
            holder.genderView?.setBackgroundResource(R.drawable.bbc_profile_male_tag_bg)
            holder.genderView?.setImageResource(R.drawable.bbc_room_member_card_male)
        } else {
            holder.genderView?.setBackgroundResource(R.drawable.bbc_profile_female_tag_bg)
            holder.genderView?.setImageResource(R.drawable.bbc_room_member_card_female)
        }
        holder.nameView?.setText(entity.name)
        // The image is loaded into the portrait's inner circle view using the avatar's small URL
        // variant.
        holder.avatarView?.let {
            GlideManagers.with(it.mCircleImageView)
                .load(entity.avatar?.smallUrl)
                .into(it.mCircleImageView)
        }
        if (entity.isSelect) {
            holder.selectView?.visibility = View.VISIBLE
        } else {
            holder.selectView?.visibility = View.GONE
        }
        holder.itemView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            // The position is the one captured at bind time; a listener must be set before any
            // click, since it is dereferenced with !!.
            itemClickListener!!.onItemClick(position)
        }
    }

    class UpRelationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: PortraitView? = itemView?.findViewById(R.id.onekey_pv_user_avatar)
        val nameView: TextView? = itemView?.findViewById(R.id.onekey_tv_user_name)
        val selectView: ImageView? = itemView?.findViewById(R.id.onekey_iv_user_select)
        val genderView: ImageView? = itemView?.findViewById(R.id.onekey_iv_user_gender)
    }

    /**
     * Rebinds just one row, for example after the caller toggles isSelect on that entity.
     */
    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }
}
