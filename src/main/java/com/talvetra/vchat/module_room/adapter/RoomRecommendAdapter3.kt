/*
 * Shows recommended rooms in a RecyclerView, using one of two card layouts picked from each bean's
 * theme. setRooms replaces the backing list and refreshes everything. getItemViewType maps the
 * theme to view type 25 or 26, and onCreateViewHolder builds the matching holder. onBindViewHolder
 * then sends each position to a bind method. That method fills in the background, tag, texts and
 * avatars, and sets a click listener that opens the bean's gotoAction through
 * ServiceManager.gotoHelperService. Type 26 clicks pass a double-click check first, type 25 clicks
 * do not. Unless showAll is set, the list shows no more than four rooms.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * showAll only affects getItemCount: true shows every room, false caps the count at four.
 */
class RoomRecommendAdapter3(
    private val showAll: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list, filled only by setRooms; position-based lookups stay within it because
     * getItemCount never returns more than its size.
     */
    private val items: MutableList<RoomRecommendBean> by lazy { mutableListOf() };

    /**
     * Computed once in init from the screen width at construction time.
     */
    private var cardWidth: Int;

    companion object {
        /**
         * Returns without navigating when DoubleClickInterceptor rejects the click on this view as
         * a repeat. Otherwise it reads gotoHelperService at click time, and does nothing if that
         * service is null.
         */
        private fun handleRoomClickWithDebounce(bean: RoomResourceBean, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val gotoHelperService = ServiceManager.gotoHelperService
            gotoHelperService?.gotoPage(view.context, bean.gotoAction)
        }

        /**
         * Same navigation with no repeat-click check; only type 25 cards use it.
         */
        private fun handleRoomClick(bean: RoomResourceBean, view: View) {
            val gotoHelperService = ServiceManager.gotoHelperService
            gotoHelperService?.gotoPage(view.context, bean.gotoAction)
        }
    }

    init {
        // Worked example assuming gridSpacing 20 and halfGridSpacing 10 on a 1080 px screen:
        // totalSpacing is 60, half of 1020 truncates to 510, and 510 / 0.75 gives cardWidth 680.
        val totalSpacing =
            GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2

        // Half the usable screen width, stretched by a 3:4 ratio
        cardWidth =
            ((((DeviceInfo.getScreenWidth() - totalSpacing) / 2f).toInt()) / 0.75f).toInt()
    }

    /**
     * Any viewType other than 25 gets the type-21 layout and an ItemType26ViewHolder, including
     * the fallback value from getItemViewType.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == 25) {
            // Height is half the usable screen width, e.g. (1080 - 60) / 2 = 510 px under the
            // spacing assumed above; the width fills the cell.
            val totalSpacingH =
                GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
            val itemWidth = ((DeviceInfo.getScreenWidth() - totalSpacingH) / 2f).toInt()

            // Inflated with a null parent, so the layout's root params are dropped; the next
            // statement supplies the fixed-height params instead.
            val view = View.inflate(
                parent.context,
                R.layout.item_home_room_type_20,
                null
            )

            view.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemWidth)
            // Both branches set this tag with the same key and value true, so the tag does not
            // tell the two card types apart.
            view.setTag(R.id.room_item_type_20, true)
            return ItemType25ViewHolder(view)
        } else {
            val totalSpacingH =
                GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
            val itemWidth = ((DeviceInfo.getScreenWidth() - totalSpacingH) / 2f).toInt()

            val view = View.inflate(
                parent.context,
                R.layout.item_home_room_type_21,
                null
            )

            view.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemWidth)
            view.setTag(R.id.room_item_type_20, true)
            return ItemType26ViewHolder(view)
        }
    }

    /**
     * The view type is recomputed from the current item, and only 25 and 26 bind anything; the
     * casts rely on onCreateViewHolder having built the matching holder class for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            25 -> bindItemType25(holder as ItemType25ViewHolder, items[position])
            26 -> bindItemType26(holder as ItemType26ViewHolder, items[position])
        }
    }

    /**
     * Theme "101" gives 25 and "102" gives 26; a bean with theme "103" or null gets the base
     * adapter's value, which onCreateViewHolder builds as a type 26 holder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The room theme decides which card layout is used
        return when (item?.theme) {
            "101" -> 25
            "102" -> 26

            else -> super.getItemViewType(position)
        }
    }

    /**
     * Returns before touching any view when the resource is not a RoomResourceBean, so the holder
     * keeps whatever it last displayed.
     */
    private fun bindItemType26(holder: ItemType26ViewHolder, item: RoomRecommendBean?) {
        if (item?.resource !is RoomResourceBean) return
        val resourceBean = item.resource as RoomResourceBean
        // The drawable comes from the bean with the argument 10. When present, it becomes a radial
        // gradient centred at 20% across and 80% down, with a radius equal to the card height,
        // e.g. 510 px; when absent, the fixed background resource is used.
        val drawable = resourceBean.getBgServerColorDrawable(10)
        val totalSpacingH =
            GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
        val itemWidth = ((DeviceInfo.getScreenWidth() - totalSpacingH) / 2f).toInt()
        if (drawable != null) {
            drawable.setGradientCenter(0.2f, 0.8f)
            drawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            drawable.gradientRadius = itemWidth.toFloat()
            holder.itemLayout?.background = drawable as Drawable
        } else {
            holder.itemLayout?.setBackgroundResource(R.drawable.new_room_item_type_bg)
        }
        // The SVGA animation is restarted on every bind, with 0 passed as the second argument.
        holder.tagIcon?.playAnimation("room_item_play.svga", 0)
        // TextUtils.isEmpty treats both null and "" as no tag, which hides the tag view; any other
        // value is loaded into it by Glide.
        if ( TextUtils.isEmpty(resourceBean.tagIcon)) {
            holder.superRoomTag?.visibility = View.GONE
        } else {
            holder.superRoomTag?.let {
                it.visibility = View.VISIBLE
                Glide.with(it).load(resourceBean.tagIcon).into(it)

            }
        }
        holder.topicText?.text = resourceBean.sub_topic
        holder.modeText?.text = resourceBean.sub_description

        // The avatar URL is built from the owner's avatar at MEDIUM size; a null owner passes null
        // to UrlUtil.
        holder.userPortrait?.let {
            Glide.with(it).load(
                UrlUtil.getAlbumImageUrl(
                    resourceBean.owner?.avatar, UrlUtil.ImageSizeType.MEDIUM
                )
            )
                .into(it)
        }
        holder.userName?.let {
            it.text = resourceBean.owner?.name
        }
        // Only an owner sex of exactly "M" picks the male icon; a null owner or any other value
        // falls through to the female icon.
        holder.genderIcon?.let {
            it.setImageResource(
                if ("M" == resourceBean.owner?.sex)
                    R.drawable.bbc_profile_sex_male
                else
                    R.drawable.bbc_profile_sex_female
            )
        }
        // Unlike type 25, this card's click passes through the double-click check.
        holder.itemView.setOnClickListener { view -> handleRoomClickWithDebounce(resourceBean, view) }
    }

    /**
     * Shares the background and tag handling with bindItemType26, and adds the custom-room flag,
     * member count and member avatars.
     */
    private fun bindItemType25(holder: ItemType25ViewHolder, item: RoomRecommendBean?) {
        if (item?.resource !is RoomResourceBean) return
        val resourceBean = item.resource as RoomResourceBean
        val drawable = resourceBean.getBgServerColorDrawable(10)

        val totalSpacingH =
            GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
        val itemWidth = ((DeviceInfo.getScreenWidth() - totalSpacingH) / 2f).toInt()
        if (drawable != null) {
            drawable.setGradientCenter(0.2f, 0.8f)
            drawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            drawable.gradientRadius = itemWidth.toFloat()
            holder.itemLayout?.background = drawable as Drawable
        } else {
            holder.itemLayout?.setBackgroundResource(R.drawable.new_room_item_type_bg)
        }
        holder.tagIcon?.playAnimation("room_item_play.svga", 0)

        if (TextUtils.isEmpty(resourceBean.tagIcon)) {
            // With no tag URL, is_custom == 1 still shows the tag view, with whatever image it
            // already holds from the layout or an earlier bind.
            if (1 == resourceBean.is_custom) {
                holder.superRoomTag?.visibility = View.VISIBLE
            } else {
                holder.superRoomTag?.visibility = View.GONE
            }
        } else {
            holder.superRoomTag?.let {
                it.visibility = View.VISIBLE
                Glide.with(it).load(resourceBean.tagIcon).into(it)
            }
        }
        holder.topicText?.text = resourceBean.sub_topic
        holder.modeText?.text = resourceBean.sub_description
        // member_count is shown as its decimal string, e.g. 37 becomes "37".
        holder.onlineCountText?.text = resourceBean.member_count.toString()
        bindMemberAvatars(resourceBean, holder)
        // No repeat-click check here, so quick taps can each open the room.
        holder.itemView.setOnClickListener { view -> handleRoomClick(resourceBean, view) }
    }

    /**
     * Shows one avatar per URL for up to three URLs; the arrow is visible whenever at least one
     * avatar is.
     */
    private fun bindMemberAvatars(bean: RoomResourceBean?, holder: ItemType25ViewHolder) {
        // A null bean, null list or empty list hides all three avatars and the arrow.
        if (bean?.avatars == null || bean.avatars.isEmpty()) {
            holder.member1Avatar?.visibility = View.GONE
            holder.member2Avatar?.visibility = View.GONE
            holder.member3Avatar?.visibility = View.GONE
            holder.downArrow?.visibility = View.GONE
        } else if (1 == bean.avatars.size) {
            holder.member1Avatar?.visibility = View.VISIBLE
            holder.member2Avatar?.visibility = View.GONE
            holder.member3Avatar?.visibility = View.GONE
            holder.downArrow?.visibility = View.VISIBLE
            holder.member1Avatar?.let {
                GlideManagers.with(it)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            bean.avatars[0],
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(it)
            }
        } else if (2 == bean.avatars.size) {
            holder.member1Avatar?.visibility = View.VISIBLE
            holder.member2Avatar?.visibility = View.VISIBLE
            holder.member3Avatar?.visibility = View.GONE
            holder.downArrow?.visibility = View.VISIBLE
            holder.member1Avatar?.let {
                GlideManagers.with(it)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            bean.avatars[0],
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(it)
            }
            holder.member2Avatar?.let {
                GlideManagers.with(it)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            bean.avatars[1],
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(it)
            }
        } else {
            holder.member1Avatar?.visibility = View.VISIBLE
            holder.member2Avatar?.visibility = View.VISIBLE
            holder.member3Avatar?.visibility = View.VISIBLE
            holder.downArrow?.visibility = View.VISIBLE
            holder.member1Avatar?.let {
                GlideManagers.with(it)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            bean.avatars[0],
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(it)
            }
            holder.member2Avatar?.let {
                GlideManagers.with(it)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            bean.avatars[1],
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(it)
            }
            holder.member3Avatar?.let {
                GlideManagers.with(it)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            bean.avatars[2],
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(it)
            }
        }
    }

    /**
     * E.g. with seven rooms and showAll false this returns 4; with three rooms it returns 3 either
     * way.
     */
    override fun getItemCount(): Int {
        // Without showAll at most four rooms are shown
        return if (showAll) items.size else if (items.size > 4) 4 else items.size

    }

    /**
     * A null argument leaves the list empty. notifyDataSetChanged rebinds every visible card and
     * re-applies the four-item cap.
     */
    fun setRooms(rooms: List<RoomRecommendBean>?) {
        items.clear()
        if (rooms != null) items.addAll(rooms)
        notifyDataSetChanged()
    }

    /**
     * Every lookup is nullable, and the bind code reaches each view through a safe call, so a view
     * missing from the layout is skipped rather than crashing.
     */
    inner class ItemType25ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: ConstraintLayout? = itemView.findViewById(R.id.item_layout)
        val tagIcon: MomoSVGARVFixImageView? =
            itemView.findViewById(R.id.tv_room_tag_icon)
        val topicText: TextView? = itemView.findViewById(R.id.tv_room_topic)
        val modeText: TextView? = itemView.findViewById(R.id.tv_room_mode)
        val onlineCountText: TextView? = itemView.findViewById(R.id.tv_online_count)
        val superRoomTag: ImageView? = itemView.findViewById(R.id.iv_super_room_tag)
        val member1Avatar: CircleImageView? =
            itemView.findViewById(R.id.civ_room_member_1)
        val member2Avatar: CircleImageView? =
            itemView.findViewById(R.id.civ_room_member_2)
        val member3Avatar: CircleImageView? =
            itemView.findViewById(R.id.civ_room_member_3)
        val downArrow: View? = itemView.findViewById(R.id.iv_room_down_arrow)
    }

    /**
     * Carries the owner portrait, gender and name views in place of the member count and avatar
     * row; its lookups are nullable for the same reason as ItemType25ViewHolder.
     */
    inner class ItemType26ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: ConstraintLayout? = itemView.findViewById(R.id.item_layout)
        val tagIcon: MomoSVGARVFixImageView? =
            itemView.findViewById(R.id.tv_room_tag_icon)
        val topicText: TextView? = itemView.findViewById(R.id.tv_room_topic)
        val modeText: TextView? = itemView.findViewById(R.id.tv_room_mode)
        val superRoomTag: ImageView? = itemView.findViewById(R.id.iv_super_room_tag)
        val userPortrait: CircleImageView? =
            itemView.findViewById(R.id.civ_user_portrait)
        val genderIcon: ImageView? = itemView.findViewById(R.id.iv_gender)
        val userName: TextView? = itemView.findViewById(R.id.iv_user_name)
    }

}
