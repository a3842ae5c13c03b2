/*
 * Binds a list of GroupItemEntity cards, each sized to a third of the screen width less 40dp, and
 * chooses each card's look from its numeric type. updateData stores a userId, replaces the list
 * and forces a full rebind. onBindViewHolder writes each position into the view's tag and attaches
 * one shared click listener. handleItemClick reads that tag back to find the item, opens its
 * gotoAction and logs a click keyed by type. Types 1, 2, 3, 5 and the fallback each switch between
 * a filled state with up to three avatars from loadAvatars and an empty state with a placeholder
 * icon and text, decided by count; type 0 has its own styling.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.GroupItemEntity
import com.talvetra.vchat.satistics.constants.LogConstants.ProfileButtonType
import com.talvetra.vchat.satistics.log.FamilyGroupLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Keeps its own copy of the cards plus a userId; both change only through updateData, so nothing
 * is shown until that has been called.
 */
class ProfileGroupAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The id passed to updateData; it is sent with each click log and compared with the signed-in
     * id in the type 5 empty state.
     */
    private var userId: String? = null
    private val items: MutableList<GroupItemEntity> = arrayListOf()
    /**
     * One listener is shared by every card. It locates the card from the position stored in the
     * view's tag instead of capturing an item, so recycled views keep the same listener.
     */
    private val itemClickListener = View.OnClickListener { v: View? -> handleItemClick(v!!) }

    private fun handleItemClick(v: View) {
        // Clicks the interceptor treats as repeats are dropped before any navigation or logging
        // happens.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        // This is the position written by onBindViewHolder; a view without an Int tag falls back
        // to the first card.
        val index = if (v.tag is Int) v.tag as Int else 0
        // Bounds check: with 3 items, index 2 passes (2 >= 2) and index 3 is ignored; an empty
        // list gives -1 >= index, so every click is ignored.
        if (items.size -1 >= index) {
            val item = items[index]
            item?.let { item ->
                val gotoHelperService = ServiceManager.gotoHelperService
                // If the helper service is null no page opens, but the click is still logged
                // below.
                gotoHelperService?.gotoPage(v.context, item.gotoAction)
                //埋点跳转详情
                when (item.type) {
                    // Types 0, 4 and any other value, including a null type, fall through to the
                    // GROUP_OTHER log.
                    1 -> FamilyGroupLogger.clickPersonalPageButton(userId, ProfileButtonType.GROUP_CHAT)
                    2 -> FamilyGroupLogger.clickPersonalPageButton(userId, ProfileButtonType.FAIMALY)
                    3 -> FamilyGroupLogger.clickPersonalPageButton(userId, ProfileButtonType.FANS)
                    5 -> FamilyGroupLogger.clickPersonalPageButton(userId, ProfileButtonType.ACHIEVEMENT)
                    else -> FamilyGroupLogger.clickPersonalPageButton(userId, ProfileButtonType.GROUP_OTHER)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.profile_group_item_layout, viewGroup, false)
        // For example, a 1080 px screen where 40dp is 120 px gives (1080 - 120) / 3.0 = 320 px, so
        // three cards span the width less 40dp.
        view.layoutParams.width = ((DeviceInfo.getScreenWidth() - AppEnvironment.dpToPx(40f)) / 3.0).toInt()
        return GroupItemViewHolder(view)
    }

    /**
     * Bind order: position tag and listener first, then shared resets, then per-type styling.
     * Holders are reused across types, so each branch must set every view a previous bind may have
     * changed.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is GroupItemViewHolder) {
            // The tag is rewritten on every bind so a recycled view always carries its current
            // position for handleItemClick.
            viewHolder.itemView.tag = i
            viewHolder.itemView.setOnClickListener(itemClickListener)
            if (items.size -1 >= i) {
                val item = items[i]
                item?.let { item ->
                    viewHolder.titleView?.text = item.title
                    // These resets run before the type branches because type 0 can dim the
                    // description to 0.4 alpha, and a recycled view would otherwise keep that on a
                    // card of another type.
                    viewHolder.levelView?.setVisibility(View.GONE)
                    viewHolder.descView?.setAlpha(1F)
                    // A null type throws here, so every item must have its type set before it is
                    // bound.
                    when(item.type!!) {
                        0 -> {
                            // 礼物墙卡片：背景和箭头随等级名称变化
                            viewHolder.arrowView?.setVisibility(View.VISIBLE)
                            viewHolder.privacyView?.setVisibility(View.GONE)
                            viewHolder.tagView?.setVisibility(View.GONE)
                            // Type 0 shows count as plain description text, and hides the
                            // description when count is null or empty.
                            if (!item.count.isNullOrEmpty()) {
                                viewHolder.descView?.text = item.count
                                viewHolder.descView?.setVisibility(View.VISIBLE)
                            } else {
                                viewHolder.descView?.text = ""
                                viewHolder.descView?.setVisibility(View.GONE)
                            }
                            // leveName picks the background and arrow as a pair; "6" to "9" each
                            // have their own pair, and any other value, including null, gets the
                            // default pair.
                            when (item.leveName) {
                                "6" -> {
                                    viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_group_wall_bg)
                                    viewHolder.arrowView?.setImageResource(R.drawable.icon_gift_wall_arrow_pink)
                                }
                                "7" -> {
                                    viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_achievement_wall_bg)
                                    viewHolder.arrowView?.setImageResource(R.drawable.icon_gift_wall_arrow_gold)
                                }
                                "8" -> {
                                    viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_fans_wall_bg)
                                    viewHolder.arrowView?.setImageResource(R.drawable.icon_gift_wall_arrow_purple)
                                }
                                "9" -> {
                                    viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_other_wall_bg)
                                    viewHolder.arrowView?.setImageResource(R.drawable.icon_gift_wall_arrow_green)
                                }
                                else -> {
                                    viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_card_gift_wall_bg)
                                    viewHolder.arrowView?.setImageResource(R.drawable.icon_gift_wall_arrow_blue)
                                }
                            }
                            viewHolder.levelView?.setVisibility(View.GONE)
                            // 有自定义颜色时使用该颜色，否则使用默认蓝色并降低描述透明度
                            if (!StringUtil.isEmpty(item.maximum)) {
                                viewHolder.titleView?.setTextColor(Color.parseColor(item.maximum))
                                viewHolder.descView?.setTextColor(Color.parseColor(item.maximum))
                            } else {
                                viewHolder.titleView?.setTextColor(Color.parseColor("#2A96E4"))
                                viewHolder.descView?.setTextColor(Color.parseColor("#2A96E4"))
                                // This alpha stays on a recycled view until the 1F reset at the
                                // start of its next bind.
                                viewHolder.descView?.setAlpha(0.4F)
                            }
                            // The avatar container is hidden, so type 0 never shows avatars.
                            viewHolder.containerLayout?.setVisibility(View.GONE)
                        }
                        1 -> {
                            // Type 1 sets its own background, icon and text colors on every bind,
                            // replacing whatever a recycled holder showed for another type.
                            viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_group_wall_bg)
                            viewHolder.privacyView?.setImageResource(R.drawable.ic_other_profile_gift_wall_group)
                            viewHolder.tagView?.setBackgroundResource(R.drawable.profile_group_item_tag_bg)
                            viewHolder.titleView?.setTextColor(Color.parseColor("#EF684B"))
                            viewHolder.descView?.setTextColor(Color.parseColor("#EF684B"))
                            viewHolder.arrowView?.setVisibility(View.GONE)
                            // The empty state applies when count is null, empty or "0". For
                            // example, count "12" shows the tag "群聊·12" with avatars, while "0"
                            // shows "暂未进群" with the placeholder icon.
                            var isPrivacy = item.count.isNullOrEmpty() || "0" == item.count
                            if (!isPrivacy) {
                                viewHolder.containerLayout?.setVisibility(View.VISIBLE)
                                // With a null avatar list, loadAvatars is skipped and the avatar
                                // slots are left as they are.
                                item.avatar?.let {
                                    loadAvatars(viewHolder, it)
                                }
                                // In the filled state, the placeholder icon and description are
                                // hidden so the tag and avatars take their place.
                                viewHolder.privacyView?.setVisibility(View.GONE)
                                viewHolder.tagView?.setVisibility(View.VISIBLE)
                                viewHolder.tagView?.text = "群聊·" + item.count
                                viewHolder.descView?.setVisibility(View.GONE)
                            } else {
                                viewHolder.tagView?.setVisibility(View.GONE)
                                viewHolder.descView?.setVisibility(View.VISIBLE)
                                viewHolder.descView?.text = "暂未进群"
                                viewHolder.containerLayout?.setVisibility(View.GONE)
                                viewHolder.privacyView?.setVisibility(View.VISIBLE)
                            }
                        }
                        2 -> {
                            viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_family_wall_bg)
                            viewHolder.privacyView?.setImageResource(R.drawable.ic_other_profile_gift_wall_famliy)
                            viewHolder.titleView?.setTextColor(Color.parseColor("#FBA017"))
                            viewHolder.descView?.setTextColor(Color.parseColor("#FBA017"))
                            viewHolder.arrowView?.setVisibility(View.GONE)
                            // This uses the same empty rule as type 1: null, empty or "0".
                            var isPrivacy = item.count.isNullOrEmpty() || "0" == item.count
                            if (!isPrivacy) {
                                viewHolder.containerLayout?.setVisibility(View.VISIBLE)
                                item.avatar?.let {
                                    loadAvatars(viewHolder, it)
                                }
                                viewHolder.privacyView?.setVisibility(View.GONE)
                                viewHolder.tagView?.setVisibility(View.VISIBLE)
                                // The text is cleared because, for this type, the tag shows only
                                // the level drawable chosen below.
                                viewHolder.tagView?.text = ""
                                viewHolder.descView?.setVisibility(View.GONE)
                                // Here count doubles as a family level: "3" picks
                                // group_family_level_3, and anything outside "1" to "10", such as
                                // "11", yields null.
                                val level = when(item.count) {
                                    "1" -> R.drawable.group_family_level_1
                                    "2" -> R.drawable.group_family_level_2
                                    "3" -> R.drawable.group_family_level_3

                                    "4" -> R.drawable.group_family_level_4
                                    "5" -> R.drawable.group_family_level_5
                                    "6" -> R.drawable.group_family_level_6

                                    "7" -> R.drawable.group_family_level_7
                                    "8" -> R.drawable.group_family_level_8
                                    "9" -> R.drawable.group_family_level_9

                                    "10" -> R.drawable.group_family_level_10
                                    else -> null
                                }
                                // When no drawable matches the level, the tag is hidden instead of
                                // showing a blank badge.
                                level?.let {
                                    viewHolder.tagView?.setBackgroundResource(level)
                                } ?: viewHolder.tagView?.setVisibility(View.GONE)
                            } else {
                                viewHolder.tagView?.setVisibility(View.GONE)
                                viewHolder.descView?.setVisibility(View.VISIBLE)
                                viewHolder.descView?.text = "暂无家族"
                                viewHolder.containerLayout?.setVisibility(View.GONE)
                                viewHolder.privacyView?.setVisibility(View.VISIBLE)
                            }
                        }
                        3 -> {
                            viewHolder.privacyView?.setImageResource(R.drawable.ic_other_profile_gift_wall_fans)
                            viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_fans_wall_bg)
                            viewHolder.tagView?.setBackgroundResource(R.drawable.profile_fans_item_tag_bg)
                            viewHolder.titleView?.setTextColor(Color.parseColor("#AD00FF"))
                            viewHolder.descView?.setTextColor(Color.parseColor("#AD00FF"))
                            viewHolder.arrowView?.setVisibility(View.GONE)
                            // Unlike types 1, 2 and 5, only null, empty or "-1" count as empty
                            // here, so count "0" still shows avatars and a tag of "0人".
                            var isPrivacy = item.count.isNullOrEmpty() || "-1" == item.count
                            if (!isPrivacy) {
                                viewHolder.containerLayout?.setVisibility(View.VISIBLE)
                                item.avatar?.let {
                                    loadAvatars(viewHolder, it)
                                }
                                viewHolder.privacyView?.setVisibility(View.GONE)
                                viewHolder.tagView?.setVisibility(View.VISIBLE)
                                // count is known to be non-empty here, so for example "25" becomes
                                // "25人".
                                viewHolder.tagView?.text = item.count + "人"
                                viewHolder.descView?.setVisibility(View.GONE)
                            } else {
                                viewHolder.tagView?.setVisibility(View.GONE)
                                viewHolder.descView?.setVisibility(View.VISIBLE)
                                viewHolder.descView?.text = "暂未开通"
                                viewHolder.containerLayout?.setVisibility(View.GONE)
                                viewHolder.privacyView?.setVisibility(View.VISIBLE)
                            }
                        }
                        // Type 5 never sets a tag background because its tag is hidden in both of
                        // its states.
                        5 -> {
                            viewHolder.privacyView?.setImageResource(R.drawable.ic_other_profile_gift_wall_achievement)
                            viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_achievement_wall_bg)
                            viewHolder.titleView?.setTextColor(Color.parseColor("#FF870F"))
                            viewHolder.descView?.setTextColor(Color.parseColor("#FF870F"))
                            // The empty rule matches types 1 and 2; a non-empty count appears in
                            // the description, for example "4个", while the tag stays hidden.
                            var isPrivacy = item.count.isNullOrEmpty() || "0" == item.count
                            if (!isPrivacy) {
                                viewHolder.containerLayout?.setVisibility(View.VISIBLE)
                                item.avatar?.let {
                                    loadAvatars(viewHolder, it)
                                }
                                viewHolder.privacyView?.setVisibility(View.GONE)
                                viewHolder.tagView?.setVisibility(View.GONE)
                                viewHolder.descView?.text = item.count + "个"
                                viewHolder.descView?.setVisibility(View.VISIBLE)
                                // The arrow is hidden whenever the count is shown; only the empty
                                // state below can make it visible.
                                viewHolder.arrowView?.setVisibility(View.GONE)
                            } else {
                                viewHolder.tagView?.setVisibility(View.GONE)
                                viewHolder.descView?.setVisibility(View.VISIBLE)
                                // The text and arrow depend on whether userId equals
                                // AccountHelper.getSelfUserId(). Only when they match does the card
                                // show "去获得" and a visible arrow. Otherwise it shows "暂无成就" with
                                // the arrow hidden.
                                viewHolder.descView?.text = if(userId == AccountHelper.getSelfUserId()) "去获得" else "暂无成就"
                                viewHolder.arrowView?.setVisibility(if(userId == AccountHelper.getSelfUserId()) View.VISIBLE else View.GONE)
                                viewHolder.containerLayout?.setVisibility(View.GONE)
                                viewHolder.privacyView?.setVisibility(View.VISIBLE)
                            }
                        }
                        else -> {
                            // Fallback for type 4 and any type not listed above; it reuses the
                            // fans placeholder icon and type 3's "-1" empty rule.
                            viewHolder.privacyView?.setImageResource(R.drawable.ic_other_profile_gift_wall_fans)
                            viewHolder.cardLayout?.setBackgroundResource(R.drawable.profile_other_wall_bg)
                            viewHolder.tagView?.setBackgroundResource(R.drawable.profile_other_item_tag_bg)
                            viewHolder.titleView?.setTextColor(Color.parseColor("#1EC995"))
                            viewHolder.descView?.setTextColor(Color.parseColor("#1EC995"))
                            viewHolder.arrowView?.setVisibility(View.GONE)
                            var isPrivacy = item.count.isNullOrEmpty() || "-1" == item.count
                            if (!isPrivacy) {
                                viewHolder.containerLayout?.setVisibility(View.VISIBLE)
                                item.avatar?.let {
                                    loadAvatars(viewHolder, it)
                                }
                                viewHolder.privacyView?.setVisibility(View.GONE)
                                viewHolder.tagView?.setVisibility(View.VISIBLE)
                                viewHolder.tagView?.text = item.count + "人"
                                viewHolder.descView?.setVisibility(View.GONE)
                            } else {
                                viewHolder.tagView?.setVisibility(View.GONE)
                                viewHolder.descView?.setVisibility(View.VISIBLE)
                                viewHolder.descView?.text = "暂未开通"
                                viewHolder.containerLayout?.setVisibility(View.GONE)
                                viewHolder.privacyView?.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces every card and the userId at once. The adapter copies tagList's elements into its
     * own list, so later changes to the caller's list do not reach it until the next call.
     * notifyDataSetChanged rebinds all cards, which also refreshes every position tag.
     */
    fun updateData(tagList: List<GroupItemEntity>, userId: String?) {
        this.userId = userId
        items.clear()
        items.addAll(tagList)
        notifyDataSetChanged()
    }

    /**
     * Every field is nullable and binding uses ?. on each one, so a layout missing one of these
     * ids simply skips that view's updates.
     */
    class GroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.tv_group_achievement_title)
        val descView: TextView? = itemView.findViewById(R.id.group_achievement_card_item_desc)
        val tagView: TextView? = itemView.findViewById(R.id.group_achievement_card_item_tag)
        val privacyView: ImageView? = itemView.findViewById(R.id.group_achievement_card_item_privacy)
        val containerLayout: FrameLayout? = itemView.findViewById(R.id.fl_container_profile_group)
        val avatar1View: PortraitView? = itemView.findViewById(R.id.new_profile_user_avatar1)
        val avatar2View: PortraitView? = itemView.findViewById(R.id.new_profile_user_avatar2)
        val avatar3View: PortraitView? = itemView.findViewById(R.id.new_profile_user_avatar3)
        val cardLayout: RelativeLayout? = itemView.findViewById(R.id.group_achievement_card_item)
        val arrowView: ImageView? = itemView.findViewById(R.id.group_achievement_card_item_arrow)
        val levelView: TextView? = itemView.findViewById(R.id.group_top_level)
    }

    /**
     * Only the first three URLs are loaded, one per avatar slot, and any extra entries are
     * ignored. An empty list loads nothing and clears every slot.
     */
    private fun loadAvatars(holder: GroupItemViewHolder?, list: List<String>) {
        // Each slot is loaded only if the list has an entry for it. A list of two fills the first
        // and second slots and clears the third.
        if (list.size > 0 && holder != null) {
            // The URL is loaded into the PortraitView's mCircleImageView, not into the
            // PortraitView itself.
            holder.avatar1View?.let {
                GlideManagers.with(it.mCircleImageView).load(list[0]).into(it.mCircleImageView) }
        } else {
            // Clearing a slot that has no URL stops a recycled holder from keeping an avatar from
            // an earlier bind.
            holder?.avatar1View?.mCircleImageView?.let { GlideManagers.with(it).clear(it) }
        }
        if (list.size > 1 && holder != null) {
            holder.avatar2View?.let {
                GlideManagers.with(it.mCircleImageView).load(list[1]).into(it.mCircleImageView) }
        } else {
            holder?.avatar2View?.mCircleImageView?.let { GlideManagers.with(it).clear(it) }
        }
        if (list.size > 2 && holder != null) {
            holder.avatar3View?.let {
                GlideManagers.with(it.mCircleImageView).load(list[2]).into(it.mCircleImageView) }
        } else {
            holder?.avatar3View?.mCircleImageView?.let { GlideManagers.with(it).clear(it) }
        }
    }
}
