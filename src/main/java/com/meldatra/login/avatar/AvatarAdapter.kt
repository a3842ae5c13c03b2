/*
 * Fills a grid of square avatar tiles from a list of PersonAvatarInfo that the adapter keeps and
 * replaces as a whole. Each tile is sized at creation to a third of the screen width, less a
 * margin. Binding then picks the tile's look from the item type, its VIP level and whether it is
 * selected. Taps on the tile and on its select icon go to one listener as the bound position.
 * AvatarViewHolder looks its child views up once so that binding can reuse them.
 */
package com.meldatra.login.avatar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.res.R
import com.meldatra.login.bean.PersonAvatarInfo
import java.io.File

class AvatarAdapter(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context:Context = mContext
    /**
     * Callers get this same list from getAvatars, so changes they make there show only after a
     * notify call.
     */
    private val avatars: MutableList<PersonAvatarInfo> = ArrayList()

    private var itemClickListener: AvatarClickListener? = null

    /**
     * onItemClick fires for a tap anywhere on the tile. onAvatarClick fires only for the select
     * icon, which is visible only on local-file tiles.
     */
    interface AvatarClickListener {
        fun onItemClick(position: Int)

        fun onAvatarClick(position: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        
        return createAvatarViewHolder(viewGroup,viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        
        // The cast holds because createAvatarViewHolder is the only source of holders here.
        bindAvatar(holder as AvatarViewHolder,position)
    }

    override fun getItemCount(): Int {
        
        return avatars.size
    }


    fun getAvatars():MutableList<PersonAvatarInfo>{
        return avatars
    }


    fun createAvatarViewHolder(viewGroup: ViewGroup,viewType: Int): AvatarViewHolder {

        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_personal_avatar,viewGroup,false)



        val viewHolder = AvatarViewHolder(itemView)

        //对itemView的大小进行调整
        val itemWidth = (DeviceInfo.getScreenWidth() - DisplayUtils2.dpToPx(48f,context).toInt()) / 3


        val actionItemParam = viewHolder.itemView.layoutParams
        // Width and height are set to the same value so each tile is square. The params exist
        // because the inflate call was given the parent.
        actionItemParam.width = itemWidth
        actionItemParam.height = itemWidth

         
        return viewHolder
    }


    fun bindAvatar( holder: AvatarViewHolder, position: Int) {

        val avatar = avatars[position]

        // 1: 添加入口, 2: 本地图片文件, 其他: 网络头像
        when (avatar.type) {
            // Every branch sets the visibility of the group, the select icon and the avatar, so a
            // recycled holder does not keep views from its previous item.
            1 -> {
                holder.getGroup()?.visibility = View.VISIBLE
                holder.getSelectIcon()?.visibility = View.GONE
                holder.getAvatarView()?.visibility = View.GONE
            }
            2 -> {
                holder.getGroup()?.visibility = View.GONE
                holder.getSelectIcon()?.visibility = View.VISIBLE
                holder.getAvatarView()?.let {
                    val avatarUrl = avatar.avatarUrl
                    if (avatarUrl != null) {
                        val imageFile = File(avatarUrl)
                        Glide.with(it).load(imageFile).into(it)
                        it.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                holder.getGroup()?.visibility = View.GONE
                holder.getSelectIcon()?.visibility = View.GONE
                holder.getAvatarView()?.let {
                    Glide.with(it).load(UrlUtil.getAlbumImageUrl(avatar.avatarUrl,UrlUtil.ImageSizeType.SMALL)).into(it)
                    it.visibility = View.VISIBLE
                }
            }
        }

        // SVIP is checked first, so an item flagged as both SVIP and VIP shows only the SVIP
        // badge.
        if (avatar.isSvip) {
            holder.getVipIcon()?.visibility = View.VISIBLE
            holder.getVipIcon()?.setImageResource(R.drawable.icon_svip_avatar)
        } else if (avatar.isVip) {
            holder.getVipIcon()?.visibility = View.VISIBLE
            holder.getVipIcon()?.setImageResource(R.drawable.icon_vip_avatar)
        } else {
            holder.getVipIcon()?.visibility = View.GONE
        }

        holder.getSelectView()?.visibility = if (avatar.isSelect) View.VISIBLE else View.GONE

        // The position is captured at bind time. The listener is read at click time, so a listener
        // set after binding still receives taps.
        holder.itemView.setOnClickListener {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(position)
            }
        }
        holder.getSelectIcon()?.setOnClickListener {
            if (itemClickListener != null) {
                itemClickListener!!.onAvatarClick(position)
            }
        }


    }


    /**
     * A null list is ignored and keeps the current items. An empty list clears the grid. Any other
     * list replaces all items and redraws everything.
     */
    fun setAvatars(list: List<PersonAvatarInfo>?) {
        if (list != null) {
            getAvatars().clear()
            getAvatars().addAll(list)
            notifyDataSetChanged()
        }
    }


    /**
     * 设置item点击监听
     *
     *
     * [AvatarAdapter.AvatarClickListener]
     */
    fun setItemClickListener(itemClick: AvatarClickListener) {
        itemClickListener = itemClick
    }

    /**
     * The child views are looked up once per holder. A lookup returns null when the layout lacks
     * the id, and binding then skips that view through its safe calls.
     */
    inner class  AvatarViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private var group:Group? =null
        private var selectView:View? = null
        private var avatarView:CircleImageView?=null
        private var selectIcon: ImageView? = null
        private var vipIcon: ImageView? = null

        init {
            group = itemView.findViewById(R.id.create_group)
            selectView = itemView.findViewById(R.id.v_select_ed)
            avatarView = itemView.findViewById(R.id.iv_avatar)
            selectIcon = itemView.findViewById(R.id.iv_avatar_select)
            vipIcon = itemView.findViewById(R.id.iv_vip_avatar_exclusive)
        }


        fun getGroup():Group?{
            return group
        }

        fun getSelectView():View?{
            return selectView
        }

        fun getVipIcon():ImageView?{
            return vipIcon
        }

        fun getAvatarView():CircleImageView?{
            return avatarView
        }

        fun getSelectIcon():ImageView?{
            return selectIcon
        }
    }


}
