/*
 * Adapter for a host screen with exactly two rows: a header bound from the stored income response,
 * and a row holding a nested list that shows the week data through HostIncomeAdapter.
 * setHostIncome stores the response and rebinds both rows, so every value shown comes from that
 * one field. Header clicks either act here (finish, open rules, open own room, open own profile)
 * or go to the external HostActionListener (history). The nested list's layout manager, divider
 * and adapter are set up on first bind and reused on later binds.
 */
package com.talvetra.vchat.module_room.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.startIntent
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ImmersiveHelper
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.SuperRoomRulesActivity
import com.talvetra.vchat.module_room.api.response.SuperRoomHostIncomeResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class SuperRoomHostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callback for the history text in the header; it receives the clicked view.
     */
    interface HostActionListener {
        fun onHostActionClick(view: View)
    }

    /**
     * While this is null, tapping history does nothing.
     */
    private var listener: HostActionListener? = null

    /**
     * Read once when the adapter is built; a value of 0 makes bindTopHolder fall back to
     * ScreenUtil.
     */
    private val statusBarHeight = com.talvetra.vchat.framework.util.StatusBarUtil.getStatusBarHeight(AppEnvironment.context) // 状态栏高度

    /**
     * Null until setHostIncome is called; the header then shows "暂无" and empty stats, and the list
     * gets a null week.
     */
    private var hostIncome: SuperRoomHostIncomeResponse? = null  // 接口返回的房主信息

    /**
     * Column headers handed to the nested adapter on each bind of the data row.
     */
    private val titles = listOf("房主ID", "本周累计\n主持时长", "主持期间\n奖励收益")  // 本周数据表头

    private val emptyText = "暂无开播数据"  // 空数据提示语

    // 头部关闭按钮点击事件
    private val closeClickListener = View.OnClickListener {
        // When the interceptor reports the tap as a repeat, the listener returns without finishing
        // the activity.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return@OnClickListener
        }
        (it.context as? Activity)?.finish()
    }

    // 头部规则说明按钮点击事件
    private val rulesClickListener = View.OnClickListener {
        // The lambda builds the Intent that startIntent launches, using the clicked view's
        // context.
        it.context?.startIntent {
            Intent(it.context, SuperRoomRulesActivity::class.java)
        }
    }

    // 房主操作项点击事件
    private val itemClickListener = View.OnClickListener {
        listener?.onHostActionClick(it)
    }

    // 我的房间点击事件
    private val mineRoomClickListener = View.OnClickListener {
        // Opens the route by path string and does not depend on hostIncome.
        ARouter.getInstance().build("/room_module/mineHosterRoomActivity").navigation()
    }

    // 头像点击事件：进入个人主页
    private val profileClickListener = View.OnClickListener {
        (it.context as? Activity)?.let { activity ->
            ProfileNavigator.openProfile(activity, AccountHelper.getSelfUserId(), "")
        }
    }

    // 设置监听器
    fun setListener(listener: HostActionListener?) {
        // The click listener reads this field at click time, so a new listener takes effect
        // without rebinding.
        this.listener = listener
    }

    // 设置数据
    fun setHostIncome(income: SuperRoomHostIncomeResponse?) {
        hostIncome = income
        // Rebinds both rows, so the header text and the nested list refresh together.
        notifyDataSetChanged()
    }

    // 创建 ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, which maps position 0 to the header and every
        // other position to content.
        return when (viewType) {
            TYPE_TOP -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.super_room_host_top_item_layout,
                    parent, false
                )
                TopHeaderViewHolder(view)
            }

            TYPE_CONTENT -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.super_room_host_bottom_item_layout,
                    parent, false
                )
                DataViewHolder(view)
            }

            else -> EmptyViewHolder(View(parent.context))
        }
    }

    // 绑定 ViewHolder
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the holder is not of the expected class, the safe cast yields null and the row is
        // left unbound.
        when (getItemViewType(position)) {
            TYPE_TOP -> bindTopHolder(holder as? TopHeaderViewHolder ?: return)
            TYPE_CONTENT -> bindDataHolder(holder as? DataViewHolder ?: return)
        }
    }

    // 绑定顶部 Header
    private fun bindTopHolder(holder: TopHeaderViewHolder) {
        // 设置状态栏高度
        val height = statusBarHeight.takeIf { it != 0 } ?: ScreenUtil.getStatusHeight(AppEnvironment.context)
        // Top padding is set to the status bar height, taken from the cached value or from
        // ScreenUtil when the cached value is 0.
        holder.topHeaderLayout?.let {
            it.setPadding(it.paddingLeft, height, it.paddingRight, it.paddingBottom)
        }

        // 房主ID（如果有开播，显示“点击查看”）
        val hasRoom = hostIncome?.hostCount ?: 0 > 0
        // hostCount null or 0 gives false; hostCount 3 gives true, which makes the room label
        // clickable with an arrow.
        if (hasRoom) {
            holder.roomNameView?.text = "点击查看"
            holder.roomNameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.super_room_manager_arrow_right, 0)
            holder.roomNameView?.setOnClickListener(mineRoomClickListener)
        } else {
            // The header can be rebound after new data arrives, so this branch must clear the
            // arrow and the click listener set by the other branch.
            holder.roomNameView?.text = "暂无"
            holder.roomNameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.roomNameView?.setOnClickListener(null)
        }

        // 设置点击事件
        holder.backView?.setOnClickListener(closeClickListener)
        holder.infoView?.setOnClickListener(rulesClickListener)
        // This is the only header click that goes to the external listener.
        holder.historyView?.setOnClickListener(itemClickListener)
        holder.avatarView?.setOnClickListener(profileClickListener)

        // 头像加载
        holder.avatarView?.mCircleImageView?.let {
            // The avatar comes from the signed-in account's avatar guid, not from hostIncome.
            GlideManagers.with(it).load(UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.MEDIUM)).into(it)
        }

        // 本周钻石与收益
        holder.weekView?.text = hostIncome?.weekDiamond
        // With a null response these TextViews receive null text and show empty.
        holder.weekTotalView?.text = hostIncome?.weekIncome

        // 主持时长
        holder.weekIncomeTotalView?.text = hostIncome?.weekHostTime
    }

    // 绑定下方数据列表
    private fun bindDataHolder(holder: DataViewHolder) {
        // 设置 LayoutManager
        if (holder.dataRecyclerView?.layoutManager !is LinearLayoutManager) {
            // Only replaced when absent or not linear, so rebinding keeps the existing layout
            // manager and its scroll state.
            holder.dataRecyclerView?.layoutManager = LinearLayoutManager(holder.dataRecyclerView?.context)
        }

        // 添加分割线
        holder.dataRecyclerView?.let {
            // If the first decoration is not a SeparatorItemDecoration, all decorations are
            // removed and one separator is added. With none present, one is added. This keeps
            // repeated binds from stacking dividers.
            val decorations = it.itemDecorationCount
            if (decorations > 0) {
                val decoration = it.getItemDecorationAt(0)
                if (decoration !is SeparatorItemDecoration) {
                    while (it.itemDecorationCount > 0) {
                        // Removing from the last index keeps the remaining indices valid while the
                        // count shrinks.
                        it.removeItemDecorationAt(it.itemDecorationCount - 1)
                    }
                    it.addItemDecoration(SeparatorItemDecoration())
                }
            } else {
                it.addItemDecoration(SeparatorItemDecoration())
            }
        }

        // 设置数据
        setupDataAdapter(holder)

        // 请求焦点
        holder.dataRecyclerView?.requestFocus()
    }

    // 设置数据适配器
    private fun setupDataAdapter(holder: DataViewHolder) {
        // The adapter is created on the first bind and reused afterwards.
        val adapter = holder.dataRecyclerView?.adapter ?: HostIncomeAdapter(true).also {
            holder.dataRecyclerView?.adapter = it
        }

        // An adapter of another type already on the list gets no data.
        if (adapter is HostIncomeAdapter) {
            // Week data may be null when no response is set; the empty-state text is passed with
            // it.
            adapter.setData(titles, hostIncome?.week, emptyText)
        }
    }

    // 顶部 Header ViewHolder
    class TopHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 基础控件
        val backView: ImageView? = itemView.findViewById(R.id.iv_common_back)
        private val titleView: TextView? = itemView.findViewById(R.id.tv_common_title)
        val topHeaderLayout: View? = itemView.findViewById(R.id.top_header_layout)
        val infoView: ImageView? = itemView.findViewById(R.id.iv_common_info)
        val avatarView: PortraitView? = itemView.findViewById(R.id.user_avatar_iv)

        private val nameLayout: View? = itemView.findViewById(R.id.super_room_name_layout)
        val roomNameView: TextView? = itemView.findViewById(R.id.room_name_tv)
        val historyView: TextView? = itemView.findViewById(R.id.super_room_history_tv)
        private val roomNameTitleView: TextView? = itemView.findViewById(R.id.room_name_title_tv)

        // 数据控件
        val weekView: TextView? = itemView.findViewById(R.id.super_room_week_tv)            // 钻石
        val weekTotalView: TextView? = itemView.findViewById(R.id.super_room_week_total_tv) // 收益
        val weekIncomeTotalView: TextView? = itemView.findViewById(R.id.super_room_week_income_total_tv) // 主持时长
    }

    // 底部数据列表 ViewHolder
    class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null if the layout lacks this id; every bind step on it then does nothing.
         */
        val dataRecyclerView: RecyclerView? = itemView.findViewById(R.id.super_room_data_recycler_view)
    }

    // 空 ViewHolder
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 获取数据数量
    override fun getItemCount(): Int {
        /**
         * Always two rows, even before any data arrives.
         */
        return 2
    }

    // 获取 ViewType
    override fun getItemViewType(position: Int): Int {
        // Every position other than 0 is treated as content.
        return if (position == 0) TYPE_TOP else TYPE_CONTENT
    }

    companion object {
        /**
         * Values returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private const val TYPE_TOP = 0
        private const val TYPE_CONTENT = 1
    }
}
