/*
 * Shows a room's VIP members as a paged list inside a dialog, loading pages from the room API.
 * initListeners resets the paging state and requests the first page through fetchMembers. Each
 * successful page is appended to VipMemberAdapter and moves offset forward. When the adapter binds
 * its last row while hasMore is true, it asks the fragment for the next page. isLoading keeps a
 * second request from starting while one is in flight. Tapping a member's avatar opens a profile
 * dialog and closes this list.
 */
package com.talvetra.vchat.module_room.vip

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.RoomVipMemberList
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class RoomVipMemberListFragment : BaseDialogFragment() {
    companion object {
        /**
         * Any instance already registered under the same tag is dismissed before a new one is
         * shown. A null manager makes both steps do nothing.
         */
        fun show(manager: FragmentManager?) {
            dismissExisting(manager)
            if (manager != null) {
                RoomVipMemberListFragment().show(manager, "RoomVipMemberListFragment")
            }
        }

        fun dismissExisting(manager: FragmentManager?) {
            if (manager != null) {
                val existing = manager.findFragmentByTag("RoomVipMemberListFragment")
                // Only an instance that is still attached is dismissed. State loss is allowed, so
                // this also works after the host has saved its state.
                if (existing is RoomVipMemberListFragment && existing.isAdded()) {
                    existing.dismissAllowingStateLoss()
                }
            }
        }

    }

    private var titleView: TextView? = null
    private var backView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var spamTipsLayout: View? = null
    private var spamTipsClose: View? = null
    private var emptyTips: TextView? = null
    /**
     * Start index of the next page to request. It grows by pageSize only when a non-empty page
     * arrives, so after two such pages it is 100.
     */
    private var offset = 0
    private val pageSize = 50
    /**
     * Set through compareAndSet in fetchMembers and cleared in both callbacks. Binding the last
     * row again before the reply arrives cannot start a duplicate request.
     */
    private val isLoading: AtomicBoolean = AtomicBoolean(false)

    private val roomService: RoomApi by lazy {
        ServiceLocator.instance.createDefaultService(RoomApi::class.java)
    }

    /**
     * Created lazily, so the listeners below are wired before initData attaches the adapter.
     * Load-more requests go to fetchMembers.
     */
    private val adapter: VipMemberAdapter by lazy {
        VipMemberAdapter().apply {
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    this@RoomVipMemberListFragment.fetchMembers()
                }
            })
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View) {
                    val tag = view.tag
                    // The tag is the FollowerEntity set on the avatar in bindItemViewHolder. Any
                    // other tag, or no tag, ends the click here.
                    val follower = if (tag is FollowerEntity) tag else null ?: return
                    val context = view.context
                    val activity = if (context != null) context.findActivity() else null
                    var fragmentManager: FragmentManager? = null
                    if (activity is AppCompatActivity) {
                        fragmentManager = activity.supportFragmentManager
                    }

                    // If the user is a current room member, their stored member info opens the
                    // profile. Otherwise a single-entry follower list holding only the userid is
                    // passed, together with the room owner's userid when an owner is known.
                    val memberInfo = RoomMemberManager.getInstance().getMember(follower.userid)
                    if (memberInfo != null) {
                        OtherUserProfileDialogFragmentOld.showProfile(fragmentManager, memberInfo, false, null)
                    } else {
                        val followersList = arrayListOf<FollowerEntity>()
                        val temp = FollowerEntity()
                        temp.userid = follower.userid
                        followersList.add(temp)
                        val ownerInfo = RoomMemberManager.getInstance().ownerMember
                        OtherUserProfileDialogFragmentOld.showFollowerProfile(fragmentManager, followersList, 0, ownerInfo?.userid, false , null)
                    }
                    // The list closes after the profile dialog has been requested.
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_room_vip_member_list
    }

    /**
     * Every view may be null. The later safe calls then skip that view instead of failing.
     */
    override fun onViewReady(view: View) {
        titleView = contentView?.findViewById(R.id.room_vip_member_list_title)
        backView = contentView?.findViewById(R.id.room_vip_member_list_back)
        recyclerView = contentView?.findViewById(R.id.room_vip_member_list_recycler_view)
        emptyTips = contentView?.findViewById(R.id.room_vip_member_list_empty_tips)
        spamTipsLayout = contentView?.findViewById(R.id.room_vip_member_spam_tips_layout)
        spamTipsClose = contentView?.findViewById(R.id.spam_tips_close)
    }

    override fun initData() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // A tap on the root view closes the dialog, but only after the double-click check passes.
        // The back button closes it without that check.
        contentView?.setOnClickListener { this.onCloseClick(it) }
        backView?.setOnClickListener { this.onBackClick(it) }
        spamTipsClose?.setOnClickListener { this.onSpamTipsClose(it) }
    }

    private fun onCloseClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onBackClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSpamTipsClose(view: View) {
        spamTipsLayout?.visibility = View.GONE
    }

    /**
     * offset must be 0 before fetching, because onSuccess uses offset == 0 to set the title and
     * the empty state. Clearing the adapter and setting hasMore back to true lets paging start
     * over.
     */
    override fun initListeners() {
        // 1.获取VIP成员列表
        offset = 0
        adapter.clearMembers()
        adapter.hasMore = true
        fetchMembers()
    }

    private fun fetchMembers() {
        // Returns at once if a request is already running. The flag is released only in onSuccess
        // or onFailure.
        if (!isLoading.compareAndSet(false, true)) {
            return
        }

        val lifecycleActivity = activity
        NetRequests.subscribe6(lifecycleActivity, this, this.roomService.getVipMemberList(RoomStateManager.getInstance().roomId, offset, pageSize), object : ResponseCallback<RoomVipMemberList>() {
            override fun onSuccess(response: VchatResponse<RoomVipMemberList>?) {
                // The title shows the total only on the first page with ok data. For example, a
                // total of 12 gives "VIP成员(12)".
                if (offset == 0 && response != null && response.isOk && response.getData() != null) {
                    titleView?.text = "VIP成员(${response.data?.total})"
                }
                when {
                    // The empty state appears only when the first page returns an empty list. A
                    // null list counts as false here, so it takes the else branch and keeps the
                    // list visible.
                    offset == 0 && response?.data?.members?.isEmpty() ?: false -> {
                        emptyTips?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                        spamTipsLayout?.visibility = View.GONE
                    }
                    else -> {
                        emptyTips?.visibility = View.GONE
                        recyclerView?.visibility = View.VISIBLE
                    }
                }
                // A null or empty page ends paging. Otherwise offset grows by the full pageSize
                // however many rows arrived: a 30-row first page still moves offset to 50. hasMore
                // stays true after a short page, so paging ends only when a later request comes
                // back empty.
                if (response?.data?.members.isNullOrEmpty()) {
                    adapter.hasMore = false
                } else {
                    adapter.appendMembers(response?.data?.members)
                    offset += pageSize
                }
                // The spam tip is shown whenever a page sets tip. It is hidden again only by its
                // close button or by the first-page empty state.
                val ifTip = response?.data?.tip ?: false
                if (ifTip) {
                    spamTipsLayout?.visibility = View.VISIBLE
                }
                isLoading.set(false)
            }

            override fun onFailure(msg: String?) {
                // Failure releases the lock but leaves hasMore true. The next bind of the last row
                // therefore retries the same offset.
                isLoading.set(false)
            }
        })
    }


    class VipMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val members = mutableListOf<FollowerEntity>()
        var hasMore: Boolean = true
        private var onLoadMoreListener: OnLoadMoreListener? = null
        private var onItemClickListener: OnItemClickListener? = null
        /**
         * One listener is shared by every avatar. The double-click check drops repeated taps
         * before the item listener runs.
         */
        private val clickListener = View.OnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@OnClickListener
            }
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(v)
            }
        }

        fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
            this.onLoadMoreListener = onLoadMoreListener
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
            this.onItemClickListener = onItemClickListener
        }

        /**
         * Rows are inserted starting at the old size. With 50 rows held and 50 new ones, positions
         * 50 to 99 are notified. A null or empty list changes nothing.
         */
        fun appendMembers(newMembers: List<FollowerEntity>?) {
            val oldSize = members.size
            if (!newMembers.isNullOrEmpty()) {
                members.addAll(newMembers)
                this.notifyItemRangeInserted(oldSize, newMembers.size)
            }
        }

        /**
         * A full refresh is used because every row is removed.
         */
        fun clearMembers() {
            members.clear()
            this.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val contentView = layoutInflater.inflate(R.layout.layout_room_vip_member_list_item, parent, false)
            return VipMemberViewHolder(contentView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemViewHolder(holder as VipMemberViewHolder, position)
        }

        private fun bindItemViewHolder(holder: VipMemberViewHolder, position: Int) {
            val member = members[position]
            holder.avatarView?.mCircleImageView?.let {
                GlideManagers.with(it)
                        .load(member.avatar?.let { avatar -> avatar.smallUrl })
                        .into(it)
            }
            holder.avatarView?.setDecorators(member.decorators) // 设置头饰
            // Only the avatar carries the member tag and the click listener, so taps elsewhere on
            // the row do nothing.
            holder.avatarView?.tag = member
            holder.avatarView?.setOnClickListener(clickListener)
            // "M" in any case shows the male icon, any other non-empty value shows the female
            // icon, and an empty value hides the icon.
            if (!TextUtils.isEmpty(member.sex)) {
                holder.genderView?.visibility = View.VISIBLE
                holder.genderView?.setImageResource(
                    if (member.sex.equals("M", ignoreCase = true)) R.drawable.bbc_profile_sex_male
                    else R.drawable.bbc_profile_sex_female)
            } else {
                holder.genderView?.visibility = View.GONE
            }
            holder.nameView?.text = member.name

            // An age of 0 or less blanks the text. The current user's own row adds a suffix after
            // the age, such as "25岁 · 自己".
            if (member.age > 0) {
                val sb = StringBuilder()
                val selfUserId = AccountHelper.getSelfUserId()
                // A member whose userid equals the current user id is labelled as yourself.
                if (member.userid == selfUserId) {
                    sb.append(member.age).append("岁").append(" · ").append("自己")
                } else {
                    sb.append(member.age).append("岁")
                }
                holder.ageView?.text = sb.toString()
            } else {
                holder.ageView?.text = ""
            }

            if (!TextUtils.isEmpty(member.userRight?.levelIcon)) {
                holder.levelIconView?.visibility = View.VISIBLE
                holder.levelIconView?.let {
                    GlideManagers.with(it)
                        .load(member.userRight?.levelIcon)
                        .into(it)
                }
            } else {
                holder.levelIconView?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(member.vipInfo?.levelIcon)) {
                holder.vipInfoLayout?.visibility = View.VISIBLE
                holder.vipIconView?.let {
                    GlideManagers.with(it)
                        .load(member.vipInfo?.levelIcon)
                        .into(it)
                }
                holder.vipNameView?.text = member.vipInfo?.name
                // The elvis operator binds tighter than the comparison, so a missing level counts
                // as 0 and gets white text. Levels 8 and above get the dark color.
                if (member.vipInfo?.level ?: 0 >= 8) {
                    holder.vipNameView?.setTextColor(Color.parseColor("#31314A"))
                } else {
                    holder.vipNameView?.setTextColor(Color.parseColor("#ffffff"))
                }
                holder.vipLevelView?.text = member.vipInfo?.level?.toString()
            } else {
                holder.vipInfoLayout?.visibility = View.GONE
            }
            val amount = member.vipInfo?.amount ?: 0L
            // Amounts of 10000 and above are shown in units of ten thousand with one decimal
            // place. They are rounded at the thousands digit first: 12345 becomes 12.345, rounds
            // to 12 and shows "1.2w", while 15500 rounds to 16 and shows "1.6w".
            holder.voiceValueView?.text = if (amount >= 10000) {
                String.format(
                    "%.1fw",
                    (amount / 1000.0f).roundToInt() / 10.0f
                )
            } else {
                amount.toString()
            }

            // Binding the last row while more pages may exist asks for the next page. Repeated
            // binds are absorbed by isLoading in the fragment.
            if (hasMore && position == itemCount - 1) {
                onLoadMoreListener?.onLoadMore()
            }
        }

        override fun getItemCount(): Int = members.size

    }

    /**
     * Finds every row view once per holder. The level and voice value views get the app font when
     * they are created.
     */
    class VipMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: PortraitView? = itemView.findViewById(R.id.room_vip_member_item_avatar) //头像
        val genderView: ImageView? = itemView.findViewById(R.id.room_vip_member_item_gender)//性别图标
        val nameView: TextView? = itemView.findViewById(R.id.room_vip_member_item_name)//名字
        val ageView: TextView? = itemView.findViewById(R.id.room_vip_member_item_age)//年龄
        val levelIconView: ImageView? = itemView.findViewById(R.id.room_vip_member_item_island_level_icon)
        val vipInfoLayout: View? = itemView.findViewById(R.id.room_vip_member_item_vip_info_layout)
        val vipIconView: ImageView? = itemView.findViewById(R.id.room_vip_member_item_vip_info_icon)
        val vipNameView: TextView? = itemView.findViewById(R.id.room_vip_member_item_vip_info_name)
        val vipLevelView: TextView? = itemView.findViewById<TextView>(R.id.room_vip_member_item_vip_info_level)?.also {
            ViewUtil.applyFont(AppEnvironment.context, it)
        }

        private val vipLevelBgView: View? = itemView.findViewById(R.id.room_vip_member_item_vip_info_level_bg)
        private val voiceValueTitleView: TextView? = itemView.findViewById(R.id.room_vip_member_item_voice_value_title)
        val voiceValueView: TextView? = itemView.findViewById<TextView>(R.id.room_vip_member_item_voice_value)?.also {
            ViewUtil.applyFont(AppEnvironment.context, it)
        }
    }

    /**
     * Called by the adapter when the last row is bound while hasMore is true.
     */
    fun interface OnLoadMoreListener {
        fun onLoadMore()

    }

    /**
     * Receives the avatar view that was tapped, with its member in the view's tag.
     */
    fun interface OnItemClickListener {
        fun onItemClick(view: View)

    }

}
