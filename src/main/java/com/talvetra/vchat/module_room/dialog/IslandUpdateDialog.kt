/*
 * Shows a dialog about an island update, filled from one RoomMessage.ShowIslandUpdateDialogInfo
 * held in islandUpdateInfo. onViewReady looks up the views, and initWidgets needs those fields to
 * set up the close button and the privilege grid, so it must run after onViewReady.
 * setIslandUpdateInfo can be called at any time: each update step uses safe calls and does nothing
 * while the views are null, and initWidgets calls it again once the views exist. The inner adapter
 * reads the privilege list directly from the dialog's islandUpdateInfo, so rows change only when
 * refresh calls notifyDataSetChanged.
 */
package com.talvetra.vchat.module_room.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class IslandUpdateDialog : BaseDialogFragment() {
    /**
     * Null until setIslandUpdateInfo is called, and shared with PrivilegeAdapter, which reads its
     * privilege list on every count and bind.
     */
    private var islandUpdateInfo: RoomMessage.ShowIslandUpdateDialogInfo? = null


    private var backgroundIcon: AppCompatImageView? = null
    private var welcomeTitlePic: AppCompatImageView? = null
    private var titleText: AppCompatTextView? = null
    private var islandIcon: AppCompatImageView? = null
    private var privilegeTitle: AppCompatTextView? = null
    private var privilegeList: RecyclerView? = null
    private var privilegeBottomDesc: AppCompatTextView? = null
    private var button: AppCompatTextView? = null

    /**
     * Lazy, so calling setIslandUpdateInfo before the views exist creates the adapter with no
     * RecyclerView attached, and refresh then does nothing visible.
     */
    private val privilegeAdapter: PrivilegeAdapter by lazy { PrivilegeAdapter() }

    fun setIslandUpdateInfo(info: RoomMessage.ShowIslandUpdateDialogInfo?) {
        islandUpdateInfo = info
        updateWelcomeTitlePic()
        updateCitizenNum()
        updateIslandIcon()

        updateBackgroundIcon()
        updatePrivilegeTitle()
        // Reloads rows only; the grid's column count is fixed once in initWidgets and is not
        // recomputed for new info.
        refreshPrivilegeAdapter()
        updatePrivilegeBottomDesc()
        updateButtonText()
    }

    private fun updateButtonText() {
        button?.text = islandUpdateInfo?.dialogButtonDesc
    }

    private fun updatePrivilegeBottomDesc() {
        privilegeBottomDesc?.text = islandUpdateInfo?.islandPrivilegeBottomDesc

    }

    private fun refreshPrivilegeAdapter() {
        privilegeAdapter.refresh()
    }

    private fun updatePrivilegeTitle() {
        privilegeTitle?.text = islandUpdateInfo?.islandPrivilegeTitle

    }


    private fun updateBackgroundIcon() {
        backgroundIcon?.let {
            Glide.with(it).load(islandUpdateInfo?.backgroundImage).into(it)
        }
    }

    private fun updateIslandIcon() {
        islandIcon?.let {
            Glide.with(it).load(islandUpdateInfo?.islandIcon).into(it)
        }
    }

    private fun updateCitizenNum() {
        // The citizen-number description is placed in the title text view.
        titleText?.text = islandUpdateInfo?.islandCitizenNumDesc
    }


    private fun updateWelcomeTitlePic() {
        welcomeTitlePic?.let {
            Glide.with(it).load(islandUpdateInfo?.welcomeLoginIslandPic).into(it)
        }
    }

    override fun getLayoutId() = R.layout.dialog_island_update

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initWidgets() {
        super.initWidgets()
        button?.setOnClickListener {
            // Repeated taps are filtered, so a double tap dismisses only once.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        // Example: 3 privileges give 3 columns and 7 give 5. A null list gives 0 here, then falls
        // back to 5. An empty list gives 0 and is raised to 1, because GridLayoutManager rejects a
        // span count below 1.
        val privilegeCount = islandUpdateInfo?.islandPrivilegeList?.size ?: 0;
        // 列数不超过最大列数，数量较少时按实际数量分列
        // 最大列数
        val maxCount = 5;
        val columnCount = if (privilegeCount < maxCount) {
            islandUpdateInfo?.islandPrivilegeList?.size ?: maxCount
        } else {
            maxCount
        }.coerceAtLeast(1)

        privilegeList?.addItemDecoration(PrivilegeItemDecoration())
        privilegeList?.layoutManager = GridLayoutManager(context, columnCount)
        privilegeList?.adapter = privilegeAdapter
        // Replays the stored info now that the views exist, covering info that was set before the
        // view was created.
        setIslandUpdateInfo(this.islandUpdateInfo);
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        backgroundIcon = view.findViewById(R.id.iv_icon_background)
        welcomeTitlePic = view.findViewById(R.id.iv_welcome_title_pic)
        titleText = view.findViewById(R.id.tv_title)
        islandIcon = view.findViewById(R.id.iv_island_icon)
        privilegeTitle = view.findViewById(R.id.tv_privilege_title)
        privilegeList = view.findViewById(R.id.rlv_privilege)
        privilegeBottomDesc = view.findViewById(R.id.tv_privilege_bottom_desc)
        button = view.findViewById(R.id.tv_button)
    }


    /**
     * An inner class with no list of its own; it reads the list from the enclosing dialog each
     * time, so it always shows the current islandUpdateInfo.
     */
    inner class PrivilegeAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view =
                inflater.inflate(R.layout.item_uesr_island_privilege, parent, false)
            return PrivilegeViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is PrivilegeViewHolder) {
                val beans: List<RoomMessage.PrivilegeBean>? =
                    islandUpdateInfo?.islandPrivilegeList
                // The position is always below getItemCount, which is the size of this same list,
                // so get stays in range.
                holder.bind(beans?.get(position))
            }
        }

        override fun getItemCount(): Int {
            val beans: List<RoomMessage.PrivilegeBean>? =
                islandUpdateInfo?.islandPrivilegeList
            // A null info or a null list shows no rows.
            return beans?.size ?: 0
        }

        public fun refresh() {
            notifyDataSetChanged()
        }

        inner class PrivilegeViewHolder internal constructor(itemView: View) :
            ViewHolder(itemView) {
            private var privilegeIcon: AppCompatImageView? = null
            private var privilegeName: AppCompatTextView? = null

            init {

                privilegeIcon = itemView.findViewById(R.id.iv_uesr_privilege_icon)
                privilegeName = itemView.findViewById(R.id.tv_user_privilege_name)
            }

            /**
             * A null bean returns before any view is touched.
             */
            fun bind(bean: RoomMessage.PrivilegeBean?) {
                if (bean == null) {
                    return
                }
                privilegeName?.text = bean.privilegeName
                privilegeIcon?.let {
                    Glide.with(it).load(bean.privilegeIcon).into(it)
                }
                privilegeIcon?.setOnClickListener {
                    if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                    // A privilege without a goto target still has a click listener, but tapping it
                    // does nothing.
                    if (bean.privilegeGoto == null) {
                        return@setOnClickListener
                    }
                    // context is the dialog fragment's context, because neither the view holder
                    // nor the adapter has one of its own.
                    ServiceManager.gotoHelperService?.gotoPage(context, bean.privilegeGoto)
                }

            }
        }

    }

    class PrivilegeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Each item gets 4dp of space on its right and bottom edges and none on its left or
            // top.
            outRect.set(
                0,
                0,
                DeviceInfo.dpToPx(4f),
                DeviceInfo.dpToPx(4f)
            );
        }
    }

}
