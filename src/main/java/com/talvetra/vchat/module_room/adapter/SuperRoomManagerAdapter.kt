/*
 * Drives a two-row screen: row 0 shows the room's income summary, the weekly mission and
 * navigation buttons, and row 1 shows per-member data under three tabs through a nested
 * HostIncomeAdapter. setIncomeResponse stores one response object that both bind methods read, and
 * then rebinds both rows. The click listeners are fields created once and shared by every bind.
 * Values a click needs are read from view tags at click time. A tab click updates the shared
 * tabIndex and rebinds only the bottom holder, reaching it through a tag rather than through the
 * adapter.
 */
package com.talvetra.vchat.module_room.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.formatString
import com.talvetra.vchat.bb.common.dimen.startIntent
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ImmersiveHelper
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.SuperRoomRulesActivity
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeMission
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeResponse
import com.talvetra.vchat.module_room.ui.SuperRoomTaskListDialog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class SuperRoomManagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives only clicks on the history text in the top row; the clicked view is passed on
     * unchanged.
     */
    interface ClickListener {
        fun onItemClick(v: View)
    }

    /**
     * Fallback for view types other than 0 and 1; getItemViewType returns only those two, so this
     * exists to complete the when.
     */
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Null until setIncomeResponse is called; the bind code then shows empty text or "0" fallbacks
     * instead of failing.
     */
    private var incomeResponse: SuperRoomIncomeResponse? = null
    /**
     * Selected tab: 0 is today, 1 is week and 2 is lastWeek. It lives on the adapter, so a data
     * refresh keeps the current tab.
     */
    private var tabIndex = 0

    private var listener: ClickListener? = null

    /**
     * Read once when the adapter is built; a value of 0 makes bindTopHolder fall back to
     * ScreenUtil's height.
     */
    private val statusBarHeight = com.talvetra.vchat.framework.util.StatusBarUtil.getStatusBarHeight(AppEnvironment.context)

    /**
     * The same column titles are handed to HostIncomeAdapter for every tab; only the row list
     * changes.
     */
    private val tabTitles = listOf("成员", "在麦时长", "在麦房间流水/钻")
    private val emptyText = "暂无开播数据"

    fun setListener(listener: ClickListener?) {
        this.listener = listener
    }

    /**
     * A full refresh, because both rows read from this single field; passing null clears the
     * screen to its fallback values.
     */
    fun setIncomeResponse(response: SuperRoomIncomeResponse?) {
        incomeResponse = response
        notifyDataSetChanged()
    }

    /**
     * View type 0 inflates the header layout and 1 inflates the tabbed list layout, matching
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                return TopViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.super_room_manager_top_item_layout, parent, false))
            }

            1 -> {
                return BottomViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.super_room_manager_bottom_item_layout, parent, false))
            }

            else -> {
                return EmptyViewHolder(View(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The as? cast skips binding when the holder does not match the view type instead of
            // throwing.
            0 -> (holder as? TopViewHolder)?.run(::bindTopHolder)
            1 -> (holder as? BottomViewHolder)?.run(::bindBottomHolder)
        }
    }

    private fun bindTopHolder(holder: TopViewHolder) {
        // fall back to the screen's status bar height when the immersive height is unknown
        val hh = if (statusBarHeight != 0) statusBarHeight else ScreenUtil.getStatusHeight(AppEnvironment.context)
        holder.headerLayout?.apply {
            // Only the top padding is replaced, so header content sits below the status bar while
            // the side and bottom paddings stay as inflated.
            setPadding(paddingLeft, hh, paddingRight, paddingBottom)
        }
        holder.backButton?.setOnClickListener(onCloseClickListener)
        holder.infoButton?.setOnClickListener(onRulesClickListener)

        // The room link is kept in the tag for onGotoRoomClickListener to read at click time; with
        // no link the tag is null and a click does nothing.
        holder.roomNameText?.tag = incomeResponse?.gotoRoom
        holder.roomNameText?.setOnClickListener(onGotoRoomClickListener)

        holder.historyText?.setOnClickListener(onListenerClickListener)

        // 头像
        holder.avatarView?.setOnClickListener(onAvatarClickListener)
        // The avatar is the signed-in account's, from AccountHelper, not from the response.
        holder.avatarView?.mCircleImageView?.run {
            GlideManagers.with(this).load(
                    UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.MEDIUM)
            ).into(this)
        }
        holder.roomNameText?.text = incomeResponse?.roomName
        holder.settleTimeText?.text = incomeResponse?.settleTime

        // A missing hostCount is formatted as 0.
        holder.memberText?.text = formatString(R.string.super_room_host_count, incomeResponse?.hostCount
                ?: 0)
        holder.weekDiamondText?.text = incomeResponse?.weekDiamond
        // 周任务
        val currentMission = incomeResponse?.currentMission
        // Every field is reset in this branch, so a recycled holder shows no listener, icons or
        // progress left from an earlier mission.
        if (currentMission == null) {
            // 周任务按钮
            holder.weekTaskText?.setOnClickListener(null)
            // 周任务按钮
            holder.weekTaskText?.text = "0"
            // 任务icon
            holder.weekTaskText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.weekProgress?.progress = 0
            holder.weekTaskDesc?.text = "暂无任务安排"
        } else {
            // 周任务按钮
            holder.weekTaskText?.setOnClickListener(onTaskClickListener)
            // 周任务按钮
            holder.weekTaskText?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.super_room_manager_task_level_icon,
                    0,
                    R.drawable.super_room_manager_arrow_right,
                    0
            )
            // 当前等级 >>
            holder.weekTaskText?.text = formatString(
                    R.string.super_room_task_value,
                    incomeResponse?.currentMission?.level?.toString() ?: "0",
                    incomeResponse?.currentMission?.maxDiamond?.toString() ?: "0"
            )
            // 任务进度
            val gap = incomeResponse?.toNext?.toInt() ?: 0
            // For example, maxDiamond 1000 and toNext 250 give 100 - 25000 / 1000 = 75. Integer
            // division truncates, so toNext 333 gives 100 - 33 = 67.
            val maxDiamond = incomeResponse?.currentMission?.maxDiamond ?: 0
            // This guard avoids dividing by zero; when maxDiamond is 0 or missing, the bar's
            // progress is not touched.
            if (maxDiamond > 0) {
                holder.weekProgress?.progress = 100 - gap * 100 / maxDiamond
            }
            // 任务描述
            holder.weekTaskDesc?.text = formatString(
                    R.string.super_room_task_desc,
                    incomeResponse?.currentMission?.baseProfit ?: "0",
                    incomeResponse?.toNext ?: "0",
                    incomeResponse?.currentMission?.accomplishProfit ?: "0"
            )
        }
        holder.monthDiamondText?.text = incomeResponse?.monthDiamond
    }

    /**
     * Sets up the nested list and the tab views, then fills the list through bindTabs. It is
     * called on every bind, so each setup step first checks the current state.
     */
    private fun bindBottomHolder(holder: BottomViewHolder) {
        holder.recyclerView?.apply {
            if (layoutManager !is LinearLayoutManager) {
                layoutManager = LinearLayoutManager(context)
            }
            // Only the first decoration is checked. If it is not a SeparatorItemDecoration, all
            // decorations are replaced by one; otherwise they are left as they are, so repeated
            // binds do not add more separators.
            if (itemDecorationCount > 0) {
                val decoration = getItemDecorationAt(0)
                if (decoration !is SeparatorItemDecoration) {
                    // Removing from the last index keeps the remaining indices valid while the
                    // count shrinks.
                    while (itemDecorationCount > 0) {
                        removeItemDecorationAt(itemDecorationCount - 1)
                    }
                    addItemDecoration(SeparatorItemDecoration())
                }
            } else {
                addItemDecoration(SeparatorItemDecoration())
            }
        }
        holder.todayText?.run {
            // Each tab carries its index as the plain tag and the holder under a keyed tag. This
            // lets the single onTabClickListener know which tab was clicked and which holder to
            // rebind.
            tag = 0
            setTag(R.id.super_room_manager_member_data_item, holder)
            setOnClickListener(onTabClickListener)
        }

        holder.weekText?.run {
            tag = 1
            setTag(R.id.super_room_manager_member_data_item, holder)
            setOnClickListener(onTabClickListener)
        }

        holder.lastWeekText?.run {
            tag = 2
            setTag(R.id.super_room_manager_member_data_item, holder)
            setOnClickListener(onTabClickListener)
        }
        bindTabs(holder)

        holder.recyclerView?.requestFocus()
    }

    /**
     * Updates which tab looks selected and sends the matching list to the inner adapter. It runs
     * on every bind and directly on each tab click.
     */
    private fun bindTabs(holder: BottomViewHolder) {
        when (tabIndex) {
            0 -> {
                holder.todayText?.isSelected = true
                holder.weekText?.isSelected = false
                holder.lastWeekText?.isSelected = false
            }
            1 -> {
                holder.todayText?.isSelected = false
                holder.weekText?.isSelected = true
                holder.lastWeekText?.isSelected = false
            }
            2 -> {
                holder.todayText?.isSelected = false
                holder.weekText?.isSelected = false
                holder.lastWeekText?.isSelected = true
            }
        }
        // The inner adapter is created on the first bind and reused afterwards; setData then
        // replaces its contents.
        var adapter = holder.recyclerView?.adapter
        if (adapter == null) {
            adapter = HostIncomeAdapter().also {
                holder.recyclerView?.adapter = it
            }
        }
        // The list may be null when there is no response or no data for that tab; it is passed as
        // is, together with emptyText.
        val list = when (tabIndex) {
            0 -> incomeResponse?.today
            1 -> incomeResponse?.week
            2 -> incomeResponse?.lastWeek
            else -> null
        }
        (adapter as? HostIncomeAdapter)?.setData(tabTitles, list, emptyText)
    }

    /**
     * There are always two rows, even before any response arrives.
     */
    override fun getItemCount() = 2

    override fun getItemViewType(position: Int): Int {
        // Any position other than 0 maps to type 1.
        return if (position == 0) 0 else 1
    }

    /**
     * Views are looked up once per holder. The nullable casts turn a missing id into null, which
     * the bind code skips with ?.
     */
    class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerLayout = itemView.findViewById<View>(R.id.top_header_layout)

        val backButton = itemView.findViewById<View>(R.id.iv_common_back) as ImageView?

        private val titleText = itemView.findViewById<View>(R.id.tv_common_title) as TextView?

        val infoButton = itemView.findViewById<View>(R.id.iv_common_info) as ImageView?

        val avatarView = itemView.findViewById<View>(R.id.user_avatar_iv) as PortraitView?

        private val nameLayout = itemView.findViewById<View>(R.id.super_room_name_layout)

        private val roomNameTitle = itemView.findViewById<View>(R.id.room_name_title_tv) as TextView?

        val roomNameText = itemView.findViewById<View>(R.id.room_name_tv) as TextView?

        private val timeLayout = itemView.findViewById<View>(R.id.super_room_time_layout)

        private val settleTimeTitle = itemView.findViewById<View>(R.id.super_room_time_title_tv) as TextView?

        val settleTimeText = itemView.findViewById<View>(R.id.super_room_time_tv) as TextView?

        private val memberLayout = itemView.findViewById<View>(R.id.super_room_member_layout)

        private val memberTitle = itemView.findViewById<View>(R.id.super_room_member_title_tv) as TextView?

        val memberText = itemView.findViewById<View>(R.id.super_room_member_tv) as TextView?

        val weekDiamondText = itemView.findViewById<View>(R.id.super_room_week_tv) as TextView?

        val weekTaskText = itemView.findViewById<View>(R.id.super_room_week_task_tv) as TextView?

        private val monthLayout = itemView.findViewById<View>(R.id.super_room_month_layout)

        private val monthTitle = itemView.findViewById<View>(R.id.super_room_month_title_tv) as TextView?

        val monthDiamondText = itemView.findViewById<View>(R.id.super_room_month_tv) as TextView?

        val historyText = itemView.findViewById<View>(R.id.super_room_history_tv) as TextView?

        // 任务进度
        val weekProgress = itemView.findViewById<View>(R.id.super_room_week_task_progress_tv) as ProgressBar?

        // 任务描述
        val weekTaskDesc = itemView.findViewById<View>(R.id.super_room_week_task_desc_tv) as TextView?
    }

    /**
     * Holds the three tab views and the nested list that bindTabs fills.
     */
    class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val todayText = itemView.findViewById<View>(R.id.super_room_data_today) as TextView?

        val weekText = itemView.findViewById<View>(R.id.super_room_data_week) as TextView?

        val lastWeekText = itemView.findViewById<View>(R.id.super_room_data_last_week) as TextView?

        val recyclerView = itemView.findViewById<View>(R.id.super_room_data_recycler_view) as RecyclerView?
    }

    /**
     * Shows the mission list dialog; DoubleClickInterceptor drops repeated clicks.
     */
    private val onTaskClickListener = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@OnClickListener

        val ctx = view.context as? FragmentActivity
        ctx?.supportFragmentManager?.run {
            val fragment = findFragmentByTag("SuperRoomTaskListDialog")
            // Any earlier dialog under the same tag is dismissed first, so only one mission dialog
            // is on screen.
            if (fragment is SuperRoomTaskListDialog && fragment.isAdded) {
                fragment.dismissAllowingStateLoss()
            }
            // Copies the missions into a new ArrayList, or passes an empty list when there are
            // none, so the dialog always gets a non-null list.
            val missions = if (incomeResponse?.mission != null && incomeResponse?.mission!!.isNotEmpty()) {
                ArrayList(incomeResponse?.mission!!)
            } else {
                ArrayList<SuperRoomIncomeMission>()
            }
            (SuperRoomTaskListDialog.newInstance(missions, incomeResponse?.currentMission) as SuperRoomTaskListDialog)
                    .show(this, "SuperRoomTaskListDialog")
        }
    }

    /**
     * A tag that is not an Int selects tab 0.
     */
    private val onTabClickListener = View.OnClickListener { view ->
        tabIndex = view.tag as? Int ?: 0
        (view.getTag(R.id.super_room_manager_member_data_item) as? BottomViewHolder)?.let {
            // Rebinds only the bottom holder, without notifying the adapter, so the header row is
            // not rebound.
            bindTabs(it)
        }
    }

    /**
     * Finishes the host only when the view's context is an Activity; otherwise the click does
     * nothing.
     */
    private val onCloseClickListener = View.OnClickListener {
        (it.context as? Activity)?.finish()
    }

    private val onRulesClickListener = View.OnClickListener {
        // Opens the rules screen from the clicked view's context.
        it.context?.startIntent { Intent(it.context, SuperRoomRulesActivity::class.java) }
    }

    private val onListenerClickListener = View.OnClickListener {
        // Does nothing when no listener has been set.
        listener?.onItemClick(it)
    }

    /**
     * Reads the link stored by bindTopHolder; nothing happens when the tag is not a String or
     * gotoHelperService is null.
     */
    private val onGotoRoomClickListener = View.OnClickListener {
        (it.tag as? String)?.let { link ->
            ServiceManager.gotoHelperService?.gotoPage(it.context, link)
        }
    }

    private val onAvatarClickListener = View.OnClickListener {
        (it.context as? Activity)?.run {
            // Opens the signed-in user's own profile, not one taken from the response.
            ProfileNavigator.openProfile(this, AccountHelper.getSelfUserId(), "")
        }
    }
}
