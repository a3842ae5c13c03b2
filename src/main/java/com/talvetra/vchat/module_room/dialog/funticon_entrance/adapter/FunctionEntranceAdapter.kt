/*
 * Shows a two-level grid of function entrances: an outer list of groups, each bound to a titled
 * nested RecyclerView with five columns whose ChildAdapter draws that group's function items. The
 * outer adapter holds the group list and an optional dialog fragment. The inner click handlers
 * read that fragment: they dismiss the dialog, report the click with the room mode and the user's
 * role, then hand the item's goto value to the helper service.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionEntranceInfo
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionItem
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.RoomVipTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class FunctionEntranceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is only created on first access through items, which delegates to this lazy.
     */
    private val itemsLazy = lazy { mutableListOf<FunctionEntranceInfo>() }

    private val items by itemsLazy

    /**
     * When null, a click skips the dismiss and passes a null activity to gotoPage.
     */
    var fragment: BaseDialogFragment? = null

    /**
     * 间距配置
     */
    internal inner class ItemSpacingDecoration : RecyclerView.ItemDecoration(){
        //水平间距
        private val horizontalSpacing = DensityUtil.dp2px(13f)
        //上间隔
        private val topSpacing = DensityUtil.dp2px(13f)

        /**
         * Only outRect.top is set, so every cell, first row included, gets topSpacing above it.
         * The left, right and bottom offsets stay zero.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.top = topSpacing
        }

    }

    /**
     * Every position uses the same group layout; viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_function_group,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun getItemCount(): Int = items.size

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView? =
            itemView.findViewById(R.id.rlv_function_group)
        private val titleView: AppCompatTextView? =
            itemView.findViewById(R.id.tv_group_title)
        /**
         * Each holder creates one five-column GridLayoutManager on its first bind and reuses it on
         * later binds.
         */
        private val layoutManagerLazy = lazy { GridLayoutManager(itemView.context,5) }
        private val layoutManager by layoutManagerLazy

        fun bind(info: FunctionEntranceInfo?) {
            titleView?.text = info?.groupName
            // bind runs again each time this holder is reused, so the ItemSpacingDecoration is
            // added only when none is attached yet and the top offset is applied once.
            recyclerView?.setLayoutManager(layoutManager)
            if (recyclerView?.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(ItemSpacingDecoration())
            }
            // A fresh ChildAdapter is set on every bind. A null info gives zero children, because
            // ChildAdapter.getItemCount falls back to 0.
            recyclerView?.adapter = ChildAdapter(info)
        }
    }

    inner class ChildAdapter(val groupInfo: FunctionEntranceInfo?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ChildViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_function_child, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChildViewHolder) {
                // get is only reached when getItemCount was above zero, so functionList is
                // non-null here.
                holder.bind(groupInfo?.functionList?.get(position))
            }
        }

        /**
         * A null group or a null function list both count as zero items.
         */
        override fun getItemCount(): Int = groupInfo?.functionList?.size ?: 0

        inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val iconView: AppCompatImageView? = itemView.findViewById(R.id.iv_icon)
            private val nameView: AppCompatTextView? = itemView.findViewById(R.id.tv_name)
            private val redPointView: CircleImageView? = itemView.findViewById(R.id.view_red_point)
            fun bind(item: FunctionItem?) {
                nameView?.text = item?.functionName
                iconView?.let { GlideManagers.with(it).load(item?.functionIcon).into(it) }

                // Only items whose type string equals "3012" can show the red point.
                if (StringUtil.isEqualStrings(item?.type, "3012")) {

                    // The point shows only when the cached value is a Boolean false, and a missing
                    // key defaults to false. A stored true, or a non-Boolean value that as? turns
                    // into null, hides it.
                    if ((PreferenceCache.getInstance().get("voice_change_point_click", false) as? Boolean) == false) {
                        redPointView?.visibility = View.VISIBLE
                    } else {
                        redPointView?.visibility = View.GONE
                    }
                } else {
                    // Hiding it explicitly matters because a recycled holder may still show the
                    // point from a previous item.
                    redPointView?.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    // When isNoDoubleClick returns false, the click is dropped before any dismiss,
                    // report or navigation.
                    if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                    fragment?.dismissAllowingStateLoss()

                    // The mode argument is "2" in custom mode and "1" otherwise. The role argument
                    // is "2" for the owner, "1" for the host and "3" for anyone else. Owner is
                    // checked first, so an owner who is also host reports "2".
                    RoomVipTracker.INSTANCE.reportRoomButtonTabMoreClick(
                        groupInfo?.type,
                        if (RoomStateManager.getInstance().isCustomMode()) "2" else "1",
                        if (RoomMemberManager.getInstance().isSelfOwner()) "2" else if (RoomMemberManager.getInstance().isSelfHost()) "1" else "3",
                        item?.type
                    )

                    // The safe call skips navigation entirely when gotoHelperService is null.
                    ServiceManager.gotoHelperService?.gotoPage(fragment?.activity, item?.functionGoto)
                }
            }
        }
    }
}
