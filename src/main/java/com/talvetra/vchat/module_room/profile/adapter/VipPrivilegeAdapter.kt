/*
 * Feeds a RecyclerView that shows one header card for the user's VIP state, followed by one card
 * per entry of privilegeList. Position 0 always gets view type 0 and a VipViewHolder. Every later
 * position maps to privilegeList[position - 1] in a PrivilegeViewHolder, so the item count is one
 * more than the list size. Both bind paths read the same vipInfo: userRights.status 1 is shown as
 * activated and 0 as not activated, and level is compared with the size of vipLevelList. Every
 * method except getItemViewType first calls PatchProxy.proxy and returns its result when
 * isSupported is set, so each body below runs only when it is not.
 */
package com.talvetra.vchat.module_room.profile.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.LevelPrivilegeUIItem
import com.talvetra.vchat.module_room.entity.RoomVipDataInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * vipInfo may be null, and then the header card is left unbound. privilegeList is indexed directly
 * by the bind code, so its order is the on-screen order of the privilege cards below the header.
 */
class VipPrivilegeAdapter(val vipInfo: RoomVipDataInfo?, val privilegeList: MutableList<LevelPrivilegeUIItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 高亮颜色
    private val highlightColor = "#FFFCDD9C"

    // 正常颜色
    private val normalColor = "#ffffffff"

    /**
     * Returns one of two ARGB hex strings that bindTopItem passes to Color.parseColor: the gold
     * highlight at max level, plain white otherwise.
     */
    fun getTitleColor(): String {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 53552, arrayOf<Class<*>>(), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        return if (isMaxLevel()) {
            highlightColor
        } else {
            normalColor
        }
    }

    /**
     * True only when vipLevelList is non-empty, userRights.level is set, status is 1, and level is
     * at least the number of levels. For example, status 1 with level 5 and five levels gives
     * true, level 4 gives false, and any status other than 1 gives false.
     */
    fun isMaxLevel(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 53553, arrayOf<Class<*>>(), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        vipInfo?.apply {
            if (vipLevelList != null && (vipLevelList?.isEmpty() != true)) {
                if (userRights?.level != null) {
                    return userRights?.status == 1 && (userRights?.level ?: 0) >= (vipLevelList?.size ?: 0)
                }
            }
        }
        return false
    }

    /**
     * Gives the coin target used as the progress denominator. A user at level 0 gets the
     * upgradeCoinNum of the level-1 entry, and any other user gets the nextCoinNum of the entry
     * whose level equals theirs. Returns 0 when nothing matches or data is missing.
     */
    fun getNextLevelCoinNum(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 53554, arrayOf<Class<*>>(), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }
        vipInfo?.apply {
            if (vipLevelList != null && (vipLevelList?.isEmpty() != true)) {
                if (userRights?.level != null) {
                    // Returns on the first matching entry in list order, so for a level-0 user an
                    // entry with level 0 is never consulted, only the level-1 entry.
                    vipInfo!!.vipLevelList.forEach {
                        if (vipInfo!!.userRights.level == 0 && it.level == 1) {
                            return it.upgradeCoinNum
                        }
                        if (it.level == vipInfo!!.userRights.level) {
                            return it.nextCoinNum
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Sums the privilege counts of every level the user has reached, or returns 0 for a
     * non-activated user (status 0) or when levels or the user's level are missing.
     */
    fun getUnlockedPrivilegeCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 53555, arrayOf<Class<*>>(), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }

        if (vipInfo?.userRights != null && vipInfo?.userRights?.status == 0) {
            return 0
        } else if (vipInfo?.vipLevelList != null && (vipInfo?.vipLevelList?.isEmpty() != true)) {
            vipInfo?.userRights?.level?.apply {
                vipInfo?.vipLevelList?.let { levelList ->
                    var count = 0
                    // The loop stops at the first entry above the user's level, so the sum assumes
                    // ascending levels. For levels 1, 2, 3 holding 2, 3 and 1 privileges, a
                    // level-2 user gets 2 + 3 = 5, and a null levelPrivilege adds 0.
                    for (levelItem in levelList) {
                        if (vipInfo!!.userRights.level < levelItem.level) {
                            break
                        }
                        count += levelItem.levelPrivilege?.run {
                            this.size
                        }
                                ?: 0
                    }
                    return count
                }
            }
        }
        return 0
    }

    /**
     * The second parameter is the view type from getItemViewType, not the adapter position, so 0
     * inflates the header layout and anything else inflates a privilege card.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any>(viewGroup, i), this, changeQuickRedirect, false, 53556, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        return if (i == 0) {
            VipViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.room_vip_top_item, viewGroup, false))
        } else {
            PrivilegeViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.room_vip_privilege_item, viewGroup, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, i), this, changeQuickRedirect, false, 53557, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // With no privileges nothing is bound, not even the header. This also keeps bindTopItem's
        // privilegeList[0] reads within range.
        if (privilegeList.isEmpty()) {
            return
        }
        if (getItemViewType(i) == 0) {
            bindTopItem(holder)
        } else {
            // Shifts the adapter position past the header, so position 1 binds privilegeList[0].
            bindPrivilegeItem(i - 1, holder)
        }
    }

    /**
     * Finds the privilege index that gets the about-to-unlock label, or returns -1 for none. The
     * result is compared with list indexes, not adapter positions.
     */
    fun getFirstLockedIndex(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 53558, arrayOf<Class<*>>(), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }
        // A non-activated user at level 0 or below gets index 0. A non-activated user above level
        // 0 gets -1, so none of their cards is labelled about to unlock. Everyone else gets the
        // first entry whose unlock flag is false.
        if (vipInfo?.userRights != null && vipInfo?.userRights?.status == 0 && (vipInfo?.userRights?.level ?: 0) <= 0) {
            return 0
        } else if (vipInfo?.userRights != null && vipInfo?.userRights?.status == 0) {
            return -1
        }
        privilegeList.forEachIndexed { index, levelPrivilegeUIItem ->
            if (!levelPrivilegeUIItem.unlock) {
                return index
            }
        }
        return -1
    }

    private fun bindPrivilegeItem(i: Int, holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any>(i, holder), this, changeQuickRedirect, false, 53559, arrayOf<Class<*>>(Int::class.java, RecyclerView.ViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }
        // Skips binding when the shifted index falls outside the list.
        if (i >= privilegeList.size) {
            return
        }
        val levelPrivilege = privilegeList[i].levelPrivilege
        val isDoubleLine = levelPrivilege.size > 1
        // The card fills the screen width minus twice the side margin, and the height keeps a
        // 323-wide aspect. If the margin resolved to 78 px on a 1080 px screen, the width is 924,
        // giving 623 px for double-line cards and 349 px for single-line ones (integer division).
        val itemWidth = DeviceInfo.getScreenWidth() - DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_26_dp) * 2
        val itemHeight = if (isDoubleLine) {
            itemWidth * 218 / 323
        } else {
            itemWidth * 122 / 323
        }

        val privilegeHolder = holder as PrivilegeViewHolder
        // The activated background needs both an unlocked item and status 1. Unlocked items of a
        // non-activated user get the locked background.
        if (privilegeList[i].unlock && vipInfo?.userRights?.status == 1) {
            privilegeHolder.privilegeRoot.setBackgroundResource(if (isDoubleLine) R.drawable.room_vip_privilege_item_bg_activation else R.drawable.room_vip_privilege_item_bg_activation_l)
        } else {
            privilegeHolder.privilegeRoot.setBackgroundResource(if (isDoubleLine) R.drawable.room_vip_privilege_item_bg_lock else R.drawable.room_vip_privilege_item_bg_lock_l)
        }
        privilegeHolder.privilegeRoot.layoutParams.height = itemHeight
        // The label below reads as name.level. The status text splits unlocked items into not
        // activated (status 0, or userRights missing) and unlocked, and splits locked items into
        // about to unlock (the getFirstLockedIndex match) and not unlocked.
        ViewUtil.applyTypeface(privilegeHolder.vipLevelName)

        // 设置特权等级
        privilegeHolder.vipLevelName.text = "${privilegeList[i].name}.${privilegeList[i].level}"
        // 设置状态
        privilegeHolder.vipItemStatus.text = if (privilegeList[i].unlock) if ((vipInfo?.userRights?.status ?: 0) == 0) "未激活" else "已解锁" else if (getFirstLockedIndex() == i) "即将解锁" else "未解锁"
        // Cards with two or more privileges use the three-slot list. Slots past the list size are
        // INVISIBLE, so they keep their space, and any privileges beyond the third are not shown.
        if (isDoubleLine) {  // 如果双行
            privilegeHolder.privilegeListRoot.visibility = View.VISIBLE
            privilegeHolder.privilegeCardRoot.visibility = View.GONE

            // 设置第一个item
            if (levelPrivilege.isNotEmpty()) {
                privilegeHolder.privilegeItem1.visibility = View.VISIBLE
                GlideManagers.with(privilegeHolder.privilegeIcon1).load(levelPrivilege[0].privilegeIcon).into(privilegeHolder.privilegeIcon1)
                privilegeHolder.privilegeTitle1.text = levelPrivilege[0].privilegeName
                privilegeHolder.privilegeDesc1.text = levelPrivilege[0].privilegeDetail
            } else {
                //设置特权为空，需要隐藏item
                privilegeHolder.privilegeItem1.visibility = View.INVISIBLE
            }

            // 设置第二个item
            if (levelPrivilege.size >= 2) {
                privilegeHolder.privilegeItem2.visibility = View.VISIBLE
                GlideManagers.with(privilegeHolder.privilegeIcon2).load(levelPrivilege[1].privilegeIcon).into(privilegeHolder.privilegeIcon2)
                privilegeHolder.privilegeTitle2.text = levelPrivilege[1].privilegeName
                privilegeHolder.privilegeDesc2.text = levelPrivilege[1].privilegeDetail
            } else {
                //设置特权为空，需要隐藏item
                privilegeHolder.privilegeItem2.visibility = View.INVISIBLE
            }


            // 设置第三个item
            if (levelPrivilege.size >= 3) {
                privilegeHolder.privilegeItem3.visibility = View.VISIBLE
                GlideManagers.with(privilegeHolder.privilegeIcon3).load(levelPrivilege[2].privilegeIcon).into(privilegeHolder.privilegeIcon3)
                privilegeHolder.privilegeTitle3.text = levelPrivilege[2].privilegeName
                privilegeHolder.privilegeDesc3.text = levelPrivilege[2].privilegeDetail
            } else {
                //设置特权为空，需要隐藏item
                privilegeHolder.privilegeItem3.visibility = View.INVISIBLE
            }

        } else {
            // A single-privilege card uses the separate card layout with the fourth icon and text
            // views. An empty list hides that card while the background and height set above still
            // apply.
            privilegeHolder.privilegeListRoot.visibility = View.GONE
            if (levelPrivilege.isNotEmpty()) {
                privilegeHolder.privilegeCardRoot.visibility = View.VISIBLE
                GlideManagers.with(privilegeHolder.privilegeIcon4).load(levelPrivilege[0].privilegeIcon).into(privilegeHolder.privilegeIcon4)
                privilegeHolder.privilegeTitle4.text = levelPrivilege[0].privilegeName
                privilegeHolder.privilegeDesc4.text = levelPrivilege[0].privilegeDetail
            } else {
                privilegeHolder.privilegeCardRoot.visibility = View.GONE
            }
        }

    }


    /**
     * Fills the header from vipInfo and does nothing when it is null. It is public, but
     * onBindViewHolder calls it only for position 0 after confirming privilegeList is non-empty.
     */
    fun bindTopItem(holder: RecyclerView.ViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any>(holder), this, changeQuickRedirect, false, 53560, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }

        val vipHolder = holder as VipViewHolder
        val info = vipInfo

        if (info != null) {
            // 设置头像
            vipHolder.portraitView?.apply {
                GlideManagers.with(mCircleImageView).load(UrlUtil.getAlbumImageUrl(info.userRights.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(mCircleImageView)
            }

            // Level 0 shows only the next-step label. At max level both labels show only when
            // status is not 0, and every other level shows both.
            if (info.userRights.level == 0) {
                vipHolder.vipStepPre.visibility = View.GONE
                vipHolder.vipStepNext.visibility = View.VISIBLE
            } else if (isMaxLevel()) {
                // 已满级
                if (info.userRights.status == 0) {
                    // 未激活
                    vipHolder.vipStepPre.visibility = View.GONE
                    vipHolder.vipStepNext.visibility = View.GONE
                } else {
                    vipHolder.vipStepPre.visibility = View.VISIBLE
                    vipHolder.vipStepNext.visibility = View.VISIBLE
                }
            } else {
                vipHolder.vipStepPre.visibility = View.VISIBLE
                vipHolder.vipStepNext.visibility = View.VISIBLE
            }

            // 显示VIP名
            vipHolder.vipName?.text = info.userRights.name

            // 状态
            vipHolder.vipStatus?.setTextColor(Color.parseColor(getTitleColor()))

            // 容量数
            vipHolder.vipVolumeNums?.setTextColor(Color.parseColor(getTitleColor()))

            // 容量
            vipHolder.vipVolume?.setTextColor(Color.parseColor(getTitleColor()))

            // The unlocked-privilege count is hidden for a non-activated user above level 0,
            // matching getUnlockedPrivilegeCount, which would return 0 for them.
            if (vipInfo?.userRights?.status == 0 && (vipInfo?.userRights?.level ?: 0) > 0) {
                vipHolder.vipPrivilegeNums?.visibility = View.GONE
            } else {
                vipHolder.vipPrivilegeNums?.visibility = View.VISIBLE
                vipHolder.vipPrivilegeNums?.text = "已解锁${getUnlockedPrivilegeCount()}项特权"
            }

            vipHolder.vipVolumeNums?.text = "${info.userRights.amount}"
            ViewUtil.applyFont(vipHolder.vipVolumeNums.context, vipHolder.vipVolumeNums)
            vipHolder.vipRoomName?.text = info.vipName
            vipHolder.vipLevel?.text = "${info.userRights.level}"
            // The step labels take their prefix from the first privilege item's name and append
            // the current level and the level after it.
            vipHolder.vipStepPre?.text = "${privilegeList[0].name}.${info.userRights.level}"
            vipHolder.vipStepNext?.text = if (isMaxLevel()) {
                "已满级"
            } else {
                "${privilegeList[0].name}.${info.userRights.level + 1}"
            }

            // Progress is amount as a percentage of getNextLevelCoinNum, using integer division:
            // 300 coins toward 1200 gives 25. A target of 0 gives 0 instead of dividing by zero,
            // and max level is fixed at 100.
            if (isMaxLevel()) {
                vipHolder.progressBar?.progress = 100
            } else {
                vipHolder.progressBar?.progress = if (getNextLevelCoinNum() > 0) {
                    info.userRights.amount * 100 / getNextLevelCoinNum()
                } else {
                    0
                }
            }

            if (!TextFormatUtils.isNullOrEmpty(info.userRights.levelIcon)) {
                vipHolder.vipTagRoot.visibility = View.VISIBLE
                // submit() loads the drawable without a view target, so the icon appears only
                // through LevelIconListener, which sets it as the tag background.
                val imgBuilder = Glide.with(vipHolder.vipTagRoot).asDrawable().load(info.userRights.levelIcon).listener(LevelIconListener(vipHolder))
                imgBuilder.submit()
            } else {
                vipHolder.vipTagRoot.visibility = View.GONE
            }

            // 提示文字
            vipHolder.vipProgressNext?.text = vipInfo?.tipSecond

            // The rank line is shown only from level 1 up.
            if (info.userRights.level > 0) {
                vipHolder.vipNo?.text = "No." + info.userRights.vipRoomRank
                vipHolder.vipNo?.visibility = View.VISIBLE
            } else {
                vipHolder.vipNo?.visibility = View.GONE
            }
            // Activated users get card art 3 at max level and card art 2 below it. Everyone else
            // gets card art 1, with text separating level 0 (not yet joined) from not activated.
            if (info.userRights.status == 1) {
                vipHolder.vipStatus?.text = "已激活"
                vipHolder.vipCardIcon?.apply {
                    if (isMaxLevel()) {
                        setImageResource(R.drawable.room_vip_card_3)
                    } else {
                        setImageResource(R.drawable.room_vip_card_2)
                    }
                }
            } else {
                vipHolder.vipStatus?.text = if (info.userRights.level == 0) "尚未加入VIP" else "未激活"
                vipHolder.vipCardIcon?.setImageResource(R.drawable.room_vip_card_1)
            }
        }
    }

    /**
     * One extra item for the header at position 0.
     */
    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 53561, arrayOf<Class<*>>(), Int::class.java)
        if (result.isSupported) {
            return result.result as Int
        }

        return privilegeList.size + 1
    }

    /**
     * Only two types exist: 0 for the header and 1 for every privilege card.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 0
            else -> 1
        }
    }


    /**
     * Receives the level-icon load started in bindTopItem and holds the header holder it should
     * paint.
     */
    class LevelIconListener(private val vipHolder: VipViewHolder) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(e, model, target, (if (isFirstResource) 1 else 0).toByte()), this, changeQuickRedirect, false, 53562, arrayOf<Class<*>>(GlideException::class.java, Any::class.java, Target::class.java, Boolean::class.java), Boolean::class.java)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Returning false leaves failure handling to Glide. The tag root stays visible with
            // whatever background it already had.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(resource, model, target, dataSource, (if (isFirstResource) 1 else 0).toByte()), this, changeQuickRedirect, false, 53563, arrayOf<Class<*>>(Drawable::class.java, Any::class.java, Target::class.java, DataSource::class.java, Boolean::class.java), Boolean::class.java)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // The background is set inside post, so the change runs on the view's message queue
            // rather than directly in the callback. Returning false lets Glide finish its normal
            // delivery.
            vipHolder.vipTagRoot.post { vipHolder.vipTagRoot.background = resource }
            return false
        }

        companion object {

            /**
             * PatchProxy.proxy receives this field in both listener callbacks. It starts null, and
             * nothing here assigns it.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    companion object {

        /**
         * Passed to PatchProxy.proxy by every proxied adapter method. It is a JVM static field,
         * starts null, and is never assigned here.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
