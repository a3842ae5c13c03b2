/*
 * Renders a vertical list of function groups followed by one trailing footer row, and each group
 * row hosts its own nested RecyclerView of function items. setData replaces the group list and
 * rebinds everything, and getItemViewType marks the position equal to the group count as the
 * footer. Each group row picks a five-column grid or a horizontal list from the group type, then
 * attaches a fresh GroupChildAdapter. Tapping a child either passes local items to listener or
 * dismisses the fragment and opens the item's goto target through the helper service.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.RoomFunctionHandler
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionEntranceInfo
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionItem
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.RoomVipTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

/**功能入口分组列表适配器,末尾带一个底部占位项
 */
class FunctionEntranceAdapter2 (val fragment: BaseDialogFragment?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives clicks on items whose localInfo is true; while null, such clicks only send the
     * tracking report.
     */
    var listener: RoomFunctionHandler? = null

    /**
     * Backing list, created on first access through groups; setData and every bind share this one
     * instance.
     */
    private val lazyGroups = lazy { mutableListOf<FunctionEntranceInfo>() }

    private val groups: MutableList<FunctionEntranceInfo> get() = lazyGroups.value

    /**
     * Copies the groups into the existing list rather than keeping the caller's list, so later
     * changes to the argument do not reach the adapter; null leaves only the footer.
     */
    fun setData(list: List<FunctionEntranceInfo>?) {
        groups.clear()
        if (list != null) {
            groups.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Type 0 inflates a group row; any other type, which getItemViewType only yields as 1,
     * inflates the footer.
     */
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return if (i == 0) {
            val view = LayoutInflater.from(group.context)
                .inflate(R.layout.item_function_group_new, group, false)
            GroupViewHolder(view)
        } else {
            val footView = LayoutInflater.from(group.context)
                .inflate(R.layout.item_function_group_foot, group, false)
            FooterViewHolder(footView)
        }
    }

    /**
     * The footer sits one past the last group: with 3 groups, positions 0 to 2 return 0 and
     * position 3 returns 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == groups.size) 1 else 0
    }

    /**
     * Footer holders are skipped, so groups[i] is only read for positions below groups.size.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is GroupViewHolder) {
            val info = groups[i]
            holder.bind(info)
        }
    }

    override fun getItemCount(): Int {
        // One extra slot for the footer, so an empty group list still shows one row.
        return groups.size + 1
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: AppCompatTextView? = itemView.findViewById(R.id.tv_group_title)
        private val groupRecyclerView: RecyclerView? = itemView.findViewById(R.id.rlv_function_group)
        /**
         * Lazy, so it is built only when this holder first binds a non-grid group, and then reused
         * on later binds.
         */
        private val layoutManager by lazy { LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false) }

        fun bind(info: FunctionEntranceInfo?) {
            titleView?.text = info?.groupName

            val type: String? = info?.type
            val isThird: Boolean

            // Only a non-null group whose type is exactly "999" gets the five-column grid; a null
            // type falls back to the horizontal list.
            isThird = info != null && type != null && "999" == type
            if (isThird) {
                groupRecyclerView?.layoutManager = GridLayoutManager(itemView.context, 5)
                // 复用同一个 ViewHolder 时不重复叠加间距
                if (groupRecyclerView?.itemDecorationCount == 0) {
                    groupRecyclerView?.addItemDecoration(GroupItemSpacingDecoration())
                }
            } else {
                groupRecyclerView?.layoutManager = layoutManager
            }
            // A new child adapter is set on every bind, so the nested list is rebuilt for the
            // current group.
            groupRecyclerView?.adapter = GroupChildAdapter(info)
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Lists one group's functionList; a null group or null list gives zero items.
     */
    inner class GroupChildAdapter(val info: FunctionEntranceInfo?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(group.context).inflate(R.layout.item_function_child_new, group, false)
            return ChildViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (holder is ChildViewHolder) {
                // i stays below the functionList size that getItemCount reported.
                val item = info?.functionList?.get(i)
                holder.bind(item, i)
            }
        }

        override fun getItemCount(): Int {
            return info?.functionList?.size ?: 0
        }

        inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val cardLayout: FrameLayout? = itemView.findViewById(R.id.rl_card)
            private val iconView: AppCompatImageView? = itemView.findViewById(R.id.iv_icon)
            private val nameView: AppCompatTextView? = itemView.findViewById(R.id.tv_name)
            private val redPointView: CircleImageView? = itemView.findViewById(R.id.view_red_point)

            /**
             * i is the item's position within its group and is passed on to the listener for local
             * clicks.
             */
            fun bind(item: FunctionItem?, i: Int) {
                nameView?.text=item?.functionName

                iconView?.apply {
                    if (item?.localInfo == true) {
                        // Local items use a bundled drawable, with 0 when localInfoIconRes is
                        // null; other items load functionIcon through GlideManagers.
                        setImageResource(item.localInfoIconRes ?: 0)
                    } else {
                        GlideManagers.with(this).load(item?.functionIcon).into(this)
                    }
                }
                // The red dot shows only for type "3012" while the cached
                // "voice_change_point_click" flag is false, which is also the default when nothing
                // was stored; every other item hides it so recycled views keep no stale dot.
                if (StringUtil.isEqualStrings(item?.type, "3012")) {
                    val value = PreferenceCache.getInstance().get(
                        "voice_change_point_click", false)
                    // A cached value that is not a Boolean also hides the dot.
                    if (value is Boolean && !value) {
                        redPointView?.visibility = View.VISIBLE
                    } else {
                        redPointView?.visibility = View.GONE
                    }
                } else {
                    redPointView?.visibility = View.GONE
                }
                cardLayout?.apply {
                    // isCancel equal to 1 uses the cancel background; any other value, null
                    // included, uses the selector.
                    if (item?.isCancel == 1) {
                        setBackgroundResource(R.drawable.more_item_cancel)
                    } else {
                        setBackgroundResource(R.drawable.more_item_selector)
                    }
                }
                // Only selected equal to 1 marks the row selected; null counts as unselected.
                itemView.isSelected = item?.selected == 1
                // Rapid repeat taps rejected by DoubleClickInterceptor are dropped, and with no
                // network a toast is shown instead; the report is sent before any dispatch.
                itemView.setOnClickListener { v ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return@setOnClickListener
                    }

                    if (!AppEnvironment.isNetworkAvailable()) {
                        ToastUtil.show("请检查你的网络")
                        return@setOnClickListener
                    }
                    // Sends the group type, room mode as "2" in custom mode else "1", role as "2"
                    // for owner, "1" for host and "3" otherwise, and the item type.
                    RoomVipTracker.INSTANCE.reportRoomButtonTabMoreClick(info?.type,
                        if (RoomStateManager.getInstance().isCustomMode()) "2" else "1",
                        if (RoomMemberManager.getInstance().isSelfOwner()) "2" else if (RoomMemberManager.getInstance()
                                .isSelfHost()) "1" else "3", item?.type)

                    // Local items keep the dialog open; others first close it with
                    // dismissAllowingStateLoss, which does not throw after state is saved, then
                    // navigate using the fragment's activity.
                    if (item?.localInfo == true) {
                        listener?.dispatchFunctionClick(v, i, item)
                    } else {
                        fragment?.dismissAllowingStateLoss()
                        ServiceManager.gotoHelperService?.gotoPage(fragment?.activity, item?.functionGoto)
                    }
                }
            }
        }
    }
}
