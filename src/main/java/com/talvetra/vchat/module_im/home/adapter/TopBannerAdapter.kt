/*
 * Shows a strip of user avatars above the message list and keeps it updated, with the signed-in
 * user's own "today's status" entry appended after the others. refreshBanners rebuilds the list
 * from new users (placed first) and existing relations. updateTagList merges fresh online, mic and
 * room-link values. It pulls existing relations that just came online or went on mic out of place
 * and re-inserts them one by one, on a delay, right after the new-user block. onBindViewHolder
 * styles each cell by self, new-user, sex, online and mic state, and logs the first showing of
 * each user id. Clicks open either a room link or a chat page.
 */
package com.talvetra.vchat.module_im.home.adapter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.largeUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.MessageSendHelper
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment
import com.talvetra.vchat.module_im.moudle.MsgTopBannerBean
import com.talvetra.vchat.satistics.log.RecommendLog2
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * happy seeds isHappy on the self entry that updateTagList and refreshBanners build;
 * updateSelfHappy keeps it current so later rebuilds show the latest mood.
 */
class TopBannerAdapter(
    val mContext: Activity,
    private val recyclerView: RecyclerView,
    private val linearLayoutManager: LinearLayoutManager?,
    private var happy: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries are nullable. After updateTagList, or after refreshBanners with something to show,
     * the self entry is last, which updateSelfHappy depends on.
     */
    val bannerList: MutableList<MsgTopBannerBean?> = mutableListOf()
    //已经出现过得头像
    private val shownUserIds: HashSet<String> = HashSet()
    private var clickListener: OnItemTopClickListener? = null
    /**
     * Filled from recyclerView on each delayed insert, not from the constructor's
     * linearLayoutManager.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Returns the live set, so a caller that adds or clears ids changes which avatars get a show
     * log.
     */
    fun getShownUserIds(): HashSet<String> {
        return shownUserIds
    }

    /**
     * 选中监听
     */
    interface OnItemTopClickListener {
        /**
         * Called after every click that passes the double-click check, including clicks on the
         * self entry, with that entry's userId.
         */
        fun itemTopClickListener(userId: String?)
    }

    /**
     * 设置选中监听
     */
    fun setItemTopClickListener(listener: OnItemTopClickListener?) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = TopBannerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_msg_list_tip_item_layout, parent, false)
        )
        return holder
    }

    override fun getItemCount(): Int {
        return bannerList.size
    }

    /**
     * The position is stored in the view's tag so the shared itemClickListener can index
     * bannerList without a holder reference.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopBannerViewHolder) {
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(itemClickListener)
            holder.avatarView?.let {
                GlideManagers.with(it.mCircleImageView)
                    .load(bannerList[position]?.avatar?.largeUrl)
                    .into(it.mCircleImageView)
            }
            // Logs a show once per userId for the adapter's lifetime; the self entry is never
            // logged or added, so the check repeats on each bind.
            if (!shownUserIds.contains(bannerList[position]?.userId)) {
                if (!TextUtils.equals(bannerList[position]?.userId, AccountHelper.getSelfUserId())) {
                    RecommendLog2.recommendAvatarShow(
                        bannerList[position]?.userId?:"",
                        if(bannerList[position]?.isNewUser == true)"1" else "2",
                        bannerList[position]?.label?:""
                    )
                    shownUserIds.add(bannerList[position]?.userId!!)
                }
            }
            // New users get a 54dp tag area, show their name and play the love animation; others
            // get 46dp, show relationStr and play the fire animation.
            if (bannerList[position]?.isNewUser == true) {
                holder.ownerTagLayout?.layoutParams?.width = DeviceInfo.dpToPx(54F)
                holder.nameView?.text = bannerList[position]?.name
                holder.tagPag?.play("https://s.momocdn.com/s1/u/fjbadbijd/love_top_banner_item.pag", null, -1)
            } else {
                holder.ownerTagLayout?.layoutParams?.width = DeviceInfo.dpToPx(46F)
                holder.nameView?.text = bannerList[position]?.relationStr
                holder.tagPag?.play("https://s.momocdn.com/s1/u/fjbadbijd/fire_top_banner_item.pag", null, -1)
            }
            // The tag area is shown only when there is a label; an empty or null label hides it,
            // whatever width was set above.
            if (!TextUtils.isEmpty(bannerList[position]?.label)) {
                holder.ownerTagLayout?.visibility = View.VISIBLE
            } else {
                holder.ownerTagLayout?.visibility = View.GONE
            }
            // For the self entry this overrides the name set above with "今日状态", shows the mood
            // icon and divider, and clears both backgrounds.
            if (TextUtils.equals(
                    bannerList[position]?.userId,
                    AccountHelper.getSelfUserId()
                )
            ) {
                holder.nameView?.text = "今日状态"
                holder.statusLayout?.visibility = View.VISIBLE
                holder.smileIcon?.setImageResource(
                    if ((bannerList[position]?.isHappy != true)) R.drawable.im_feeling_dismay_image else R.drawable.im_feeling_happy_image
                )
                holder.divider?.visibility = View.VISIBLE
                holder.nameView?.setTextColor(Color.parseColor("#242323"))
                holder.ownerTagLayout?.setBackgroundDrawable(null)
                holder.containerLayout?.setBackgroundDrawable(null)
            } else {
                holder.statusLayout?.visibility = View.GONE
                // Only "M" picks the blue backgrounds; any other value, null included, gets pink.
                if (TextUtils.equals("M", bannerList[position]?.sex)) {
                    holder.ownerTagLayout?.setBackgroundDrawable(
                        mContext.getDrawable(R.drawable.msg_top_tip_blue_bg))
                    holder.containerLayout?.setBackgroundDrawable(
                        mContext.getDrawable(R.drawable.msg_top_icon_blue_bg))
                } else {
                    holder.ownerTagLayout?.setBackgroundDrawable(
                        mContext.getDrawable(R.drawable.msg_top_tip_pink_bg))
                    holder.containerLayout?.setBackgroundDrawable(
                        mContext.getDrawable(R.drawable.msg_top_icon_pink_bg))
                }
                holder.divider?.visibility = View.GONE
                holder.nameView?.setTextColor(Color.parseColor("#999999"))
            }
            holder.tipView?.text = bannerList[position]?.label
            // The tag animation's left margin depends on label length: 2 characters gives 5dp, 3
            // gives 4dp, any other length or a null label gives 3dp. Each cast requires tagPag to
            // exist inside a LinearLayout.
            if (bannerList[position]?.label?.length == 2){
                (holder.tagPag?.layoutParams as LinearLayout.LayoutParams).apply {
                    this.leftMargin = DeviceInfo.dpToPx(5f)
                }.also {
                    holder.tagPag?.layoutParams = it
                }
            }else if (bannerList[position]?.label?.length == 3){
                (holder.tagPag?.layoutParams as LinearLayout.LayoutParams).apply {
                    this.leftMargin = DeviceInfo.dpToPx(4f)
                }.also {
                    holder.tagPag?.layoutParams = it
                }
            }else{
                (holder.tagPag?.layoutParams as LinearLayout.LayoutParams).apply {
                    this.leftMargin = DeviceInfo.dpToPx(3f)
                }.also {
                    holder.tagPag?.layoutParams = it
                }
            }
            // The online dot appears only for online users who are not on mic; mic state replaces
            // it with the animated ring below.
            if (bannerList[position]?.onlineStatus == 1 && bannerList[position]?.micStatus != 1) {
                holder.onlineIcon?.visibility = View.VISIBLE
            } else {
                holder.onlineIcon?.visibility = View.GONE
            }
            // On mic, the static background is dropped and a sex-colored animation plays in its
            // place, for the self entry too.
            if (bannerList[position]?.micStatus == 1){
                holder.containerLayout?.setBackgroundDrawable(null)
                holder.onlinePag?.visibility = View.VISIBLE
                if (TextUtils.equals("M", bannerList[position]?.sex)) {
                    holder.onlinePag?.play("https://s.momocdn.com/s1/u/fjbadbijd/blue_top_banner_item.pag", null, -1)
                }else{
                    holder.onlinePag?.play("https://s.momocdn.com/s1/u/fjbadbijd/pink_top_banner_item.pag", null, -1)
                }
            }else{
                // This if has no braces and governs only the background choice; the line hiding
                // onlinePag runs for every entry not on mic.
                if (!TextUtils.equals(bannerList[position]?.userId, AccountHelper.getSelfUserId()))
                    if (TextUtils.equals("M", bannerList[position]?.sex)){
                        holder.containerLayout?.setBackgroundDrawable(
                            mContext.getDrawable(R.drawable.msg_top_icon_blue_bg))
                    }else{
                        holder.containerLayout?.setBackgroundDrawable(
                            mContext.getDrawable(R.drawable.msg_top_icon_pink_bg))
                    }
                holder.onlinePag?.visibility = View.GONE
            }
        }
    }

    /**
     * 刷新状态
     */
    fun updateTagList(tagList: List<MsgTopBannerBean?>) {
        // Removes the self entry, refreshes statuses in place, then re-appends the self entry and
        // queues moved entries for delayed re-insertion. If bannerList and tagList differ in size,
        // retainCommonBeans is called with both before merging.
        try {
            val insertIds = mutableListOf<MsgTopBannerBean?>()

            if (bannerList.size != tagList.size) {
                HomeMsgContainerFragment.retainCommonBeans(tagList, bannerList)
            }

            // The self entry is removed here so it can be rebuilt from current account data and
            // placed last again.
            val iterator = bannerList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (TextUtils.equals(item?.userId, AccountHelper.getSelfUserId())) {
                    iterator.remove()
                }
            }

            // The count of new-user entries becomes the insert index for moved entries. Example:
            // [N1, N2, E1, E2, self] becomes [N1, N2, E1, E2] and gives 2. If E2 then comes
            // online, it returns at index 2, giving [N1, N2, E2, E1, self].
            val existingIds = bannerList.filter { it?.isNewUser == true }
            val existingIdsSize = existingIds.size

            for (item in tagList) {
                val beanIterator = bannerList.iterator()
                while (beanIterator.hasNext()) {
                    val it = beanIterator.next()
                    // The room link is taken only when the incoming value is non-empty; otherwise
                    // the stored link is cleared so a stale room is not opened.
                    if (TextUtils.equals(it?.userId, item?.userId)) {
                        if (it != null && !TextUtils.isEmpty(item?.roomGoto)){
                            it.roomGoto = item?.roomGoto
                        }else{
                            it?.roomGoto = ""
                        }
                        // New-user entries keep their place; only their statuses are copied.
                        if (it?.isNewUser == true) {
                            it.onlineStatus = item?.onlineStatus
                            it.micStatus = item?.micStatus
                            continue
                        }

                        // Only a change from 0 to 1 in online or mic status moves an entry; a null
                        // stored status never matches 0, so such an entry only gets its values
                        // copied.
                        val shouldBeRemove = (item?.onlineStatus == 1 && it?.onlineStatus == 0)
                                || (item?.micStatus == 1 && it?.micStatus == 0)

                        if (!shouldBeRemove) {
                            it?.onlineStatus = item?.onlineStatus
                            it?.micStatus = item?.micStatus
                            continue
                        }

                        it?.onlineStatus = item?.onlineStatus
                        it?.micStatus = item?.micStatus

                        // Removing through the iterator avoids a concurrent modification error;
                        // the entry returns later through insertItemDelayed.
                        beanIterator.remove()
                        insertIds.add(it)
                    }
                }
            }

            // Unlike refreshBanners, the self entry is appended here even when nothing else is
            // left.
            bannerList.add(MsgTopBannerBean(AccountHelper.getSelfUserId(), "今日状态", AccountHelper.getAvatarGuid(), AccountHelper.getSex(), "","","",0,0,0,"","",false, happy))
            notifyDataSetChanged()
            // Each moved entry gets its own delay, so index 0 lands after 500ms, index 1 after
            // 1500ms and index 2 after 2500ms.
            insertIds.indices.forEach { i ->
                recyclerView.postDelayed({
                    insertItemDelayed(existingIdsSize, insertIds, i)
                }, i.toLong() * 1000 + 500L)
            }
        } catch (e: Exception) {
            // Any exception during the merge hides the whole strip rather than showing a
            // half-updated list.
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * 设置新用户与老关系列表
     */
    fun refreshBanners(
        newIds: List<MsgTopBannerBean?>?,
        existingIds: MutableList<MsgTopBannerBean?>?
    ) {
        // New users come first and are flagged as new. Existing relations follow, flagged not new,
        // after any entry already present is dropped from them.
        try {
            bannerList.clear()
            if (newIds != null && newIds.isNotEmpty()) {
                newIds.forEach { it?.isNewUser = true }
                bannerList.addAll(newIds)
            }
            // This removes items from the caller's existingIds list itself, using contains on
            // bannerList, so an entry never appears twice.
            existingIds?.let {
                it.iterator().let {
                    while (it.hasNext()) {
                        if (bannerList.contains(it.next()))
                            it.remove()
                    }
                }
            }
            if (existingIds != null && existingIds.isNotEmpty()) {
                existingIds.forEach { it?.isNewUser = false }
                bannerList.addAll(existingIds)
            }
            // The self entry is added only when there is at least one other entry, so an empty
            // result stays empty.
            if (bannerList.isNotEmpty()) {
                bannerList.add(MsgTopBannerBean(AccountHelper.getSelfUserId(), "今日状态", AccountHelper.getAvatarGuid(), AccountHelper.getSex(), "","","",0,0,0,"","",false, happy))
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Does nothing unless the last entry belongs to the signed-in user. It updates happy too, so
     * later rebuilds keep the new mood.
     */
    fun updateSelfHappy(isHappy: Boolean) {
        val selfItem = bannerList.lastOrNull()
        if (selfItem != null && TextUtils.equals(selfItem.userId, AccountHelper.getSelfUserId())) {
            selfItem.isHappy = isHappy
            happy = isHappy
            bannerList[bannerList.size - 1] = selfItem
            notifyItemChanged(bannerList.size - 1)
        }
    }

    /**
     * nameView returns the group_member_tip view and tipView returns the group_member_owner_tag
     * view; binding code goes through these getters.
     */
    class TopBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ownerTagLayout: LinearLayout? = itemView.findViewById(R.id.ll_group_member_owner_tag)
        val containerLayout: FrameLayout? = itemView.findViewById(R.id.fl_container)
        val statusLayout: FrameLayout? = itemView.findViewById(R.id.fl_status)
        val tagPag: MomoPAGView? = itemView.findViewById(R.id.mpg_tag_pag)
        val onlinePag: MomoPAGView? = itemView.findViewById(R.id.mpg_online)
        val avatarView: PortraitView? = itemView.findViewById(
            R.id.group_member_avatar
        )
        private val nameField: TextView? = itemView.findViewById(
            R.id.group_member_name
        )
        private val tipField: TextView? = itemView.findViewById(
            R.id.group_member_tip
        )
        private val ownerTagField: TextView? = itemView.findViewById(
            R.id.group_member_owner_tag
        )
        private val onlineField: ImageView? = itemView.findViewById(R.id.iv_online)
        private val dividerField: View? = itemView.findViewById(R.id.view_line)
        private val smileField: ImageView? = itemView.findViewById(R.id.iv_smile_status)

        val nameView: TextView?
            get() = tipField
        val tipView: TextView?
            get() = ownerTagField
        val onlineIcon: ImageView?
            get() = onlineField
        val divider: View?
            get() = dividerField
        val smileIcon: ImageView?
            get() = smileField
    }
    /**
     * Throttled by DoubleClickInterceptor. For other users, an entry on mic with a room link opens
     * that link and logs "1". Otherwise it logs "2" and opens the chat page with the user's
     * profile and recommendation details, using request code 100995. The self entry skips both and
     * only notifies clickListener.
     */
    private val itemClickListener = View.OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@OnClickListener
        }

        // The position comes from the tag set in onBindViewHolder.
        val i = v.tag as Int
        if (!TextUtils.equals(bannerList[i]?.userId, AccountHelper.getSelfUserId())) {
            if (bannerList[i]?.micStatus == 1 && !TextUtils.isEmpty(bannerList[i]?.roomGoto)){
                RecommendLog2.recommendAvatarClick(
                    bannerList[i]?.userId?:"",
                    if(bannerList[i]?.isNewUser == true)"1" else "2",
                    bannerList[i]?.label?:"",
                    "1"
                )
                ServiceManager.gotoHelperService?.gotoPage(mContext, bannerList[i]?.roomGoto)
            }else{
                RecommendLog2.recommendAvatarClick(
                    bannerList[i]?.userId?:"",
                    if(bannerList[i]?.isNewUser == true)"1" else "2",
                    bannerList[i]?.label?:"",
                    "2"
                )
                val bundle = Bundle()
                bundle.putString("bundle_key_4_user_id", bannerList[i]?.userId)
                bundle.putString("bundle_key_4_source", if (bannerList[i]?.isNewUser == true) "today_serendipity" else "old_relation_serendipity")
                bundle.putString("bundle_key_4_user_nick_name", bannerList[i]?.name)
                bundle.putString("bundle_key_4_user_portrait_url", bannerList[i]?.avatar)
                bundle.putString("bundle_key_4_gender", bannerList[i]?.sex)
                bundle.putString("bundle_key_4_from_session_relation_recommend_title", bannerList[i]?.reason)
                bundle.putString("bundle_key_4_from_session_relation_recommend_desc", bannerList[i]?.desc)
                bannerList[i]?.reasonType?.let {
                    bundle.putInt("bundle_key_4_from_session_relation_recommend_type", it)
                }
                bundle.putBoolean("bundle_key_4_from_session_relation_recommend_online", bannerList[i]?.onlineStatus == 1)
                bundle.putBoolean("bundle_key_4_is_from_session_relation_recommend", true)
                ARouter.getInstance().build("/im_module/chat").with(bundle).navigation(mContext, 100995)
                MessageSendHelper.getInstance().clearDismissedUserIds()
            }
        }
        clickListener?.run {
            itemTopClickListener(bannerList[i]?.userId)
        }
    }

    /**
     * Puts a moved entry back at existLimit, the index right after the new-user block. It skips
     * the entry if that index is past the list end or if the entry is already in the list again.
     */
    private fun insertItemDelayed(
        existLimit: Int,
        insertedIds: MutableList<MsgTopBannerBean?>,
        index: Int
    ) {
        layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Read before inserting, so it reflects whether the user was at the start before the list
        // shifted.
        val position = layoutManager!!.findFirstCompletelyVisibleItemPosition()
        val insertIndex = existLimit
        if (insertIndex > bannerList.size || bannerList.contains(insertedIds[index])) {
            return
        }
        bannerList.add(insertIndex, insertedIds[index])
        notifyItemInserted(insertIndex)
        // All rows are rebound because positions after the insert shift and each row's tag stores
        // its position for click handling.
        notifyItemRangeChanged(0, bannerList.size)
        // With no new users the entry lands at 0; the list scrolls to it only if the first row was
        // fully visible before, so a user who has scrolled away is not moved.
        if (insertIndex == 0) {
            //新消息插入刷新后如果RecyclerView没有滑动则滑动到第0条
            if (position == 0)
                recyclerView.scrollToPosition(0)
        }
    }
}
