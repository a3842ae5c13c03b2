/*
 * Shows exactly one of three panels for a room's custom backgrounds: locked, empty, or a grid
 * list. Each panel comes from a ViewStub that is inflated on first use. updateContent picks the
 * panel from the lock flag and the response. Each show method inflates its stub once, wires its
 * clicks and hides the other two panels. Grid taps go through CustomImageItemListener, which
 * either asks to add an image or opens RoomBackgroundMenuDialog, whose apply and delete choices
 * are forwarded to onCustomRoomBackgroundItemClickListener. bindViews must run through
 * onFinishInflate first, or the stubs are null and no panel appears.
 */
package com.talvetra.vchat.module_room.background.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundImageInfo
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundResponse
import com.talvetra.vchat.module_room.background.RoomBackgroundMenuDialog
import com.talvetra.vchat.module_room.background.adapter.CustomBackgroundAdapter
import com.talvetra.vchat.module_room.background.adapter.SpacingItemDecoration
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomBackgroundV2CustomLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var unlockStub: ViewStub? = null
    private var emptyStub: ViewStub? = null
    private var listStub: ViewStub? = null

    /**
     * These stay null until their stub is inflated, and the show methods use that null as an
     * inflate-once flag.
     */
    private var listView: View? = null
    private var lockView: View? = null
    private var emptyView: View? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: CustomBackgroundAdapter? = null

    var onCustomRoomBackgroundItemClickListener : OnCustomRoomBackgroundItemClickListener? = null

    /**
     * Keeps this layout so that item taps read whatever outer listener is set at the time of the
     * click.
     */
    private val itemClickListener = CustomImageItemListener(this)

    private val lockClickListener = View.OnClickListener {
        // The tap is dropped when DoubleClickInterceptor.isNoDoubleClick returns false for this
        // view.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@OnClickListener

        onCustomRoomBackgroundItemClickListener?.onLockClick()
    }

    private val emptyAddClickListener = View.OnClickListener {
        onCustomRoomBackgroundItemClickListener?.onAddImageClick()
    }


    public override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {
        unlockStub = findViewById(R.id.room_background_custom_unlock_view_stub)
        emptyStub = findViewById(R.id.room_background_custom_empty_view_stub)
        listStub = findViewById(R.id.room_background_custom_list_view_stub)
    }

    private fun showLockView() {
        // A ViewStub can be inflated only once, so later calls only switch visibility.
        if (lockView == null) {
            lockView = unlockStub?.inflate()

            lockView?.findViewById<View>(R.id.room_background_custom_lock_view_detail)?.setOnClickListener(lockClickListener)
        }

        lockView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        listView?.visibility = View.GONE
    }

    private fun showEmptyView(maxImageNum: Int) {
        if (emptyView == null) {
            emptyView = emptyStub?.inflate()

            emptyView?.findViewById<View>(R.id.room_background_custom_empty_add_pic)?.setOnClickListener(emptyAddClickListener)

            // This text is built only on first inflation, so later calls with a different
            // maxImageNum leave it unchanged. With room level 3 and maxImageNum 6 it reads level 3
            // and a limit of 6. A missing roomResponse or roomLevel shows level 0.
            emptyView?.findViewById<TextView>(R.id.room_background_custom_tips_rule)?.let {
                it.text = "当前房间等级为${RoomStateManager.getInstance().roomResponse?.roomLevel?.level ?: 0}" +
                "，最多支持${maxImageNum}张自定义背景\n超过${maxImageNum}张时，请替换现有自定义背景"
            }
        }

        lockView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        listView?.visibility = View.GONE
    }

    private fun showListView(withAddImage: Boolean, maxImageNum: Int, images: MutableList<CustomRoomBackgroundImageInfo>?) {
        if (listView == null) {
            listView = listStub?.inflate()

            // Like the empty panel's tip, this is set once and then keeps the level and limit from
            // the first call.
            listView?.findViewById<TextView>(R.id.room_background_custom_top_rule_text)?.let {
                it.text = "当前房间等级为${RoomStateManager.getInstance().roomResponse?.roomLevel?.level ?: 0}" +
                        "，最多支持${maxImageNum}张自定义背景\n超过${maxImageNum}张时，请替换现有自定义背景"
            }

            recyclerView = listView?.findViewById(R.id.room_background_custom_list_recycler_view)

            recyclerView?.layoutManager = GridLayoutManager(context, 3)

            // Clears existing decorations, last index first, before adding the single spacing
            // decoration.
            while ((recyclerView?.itemDecorationCount ?: 0) > 0) {
                recyclerView?.removeItemDecorationAt((recyclerView?.itemDecorationCount ?: 0) - 1)
            }
            recyclerView?.addItemDecoration(SpacingItemDecoration())

            // 屏蔽列表刷新时自动闪动的动画
            recyclerView?.itemAnimator?.changeDuration = 0

            adapter = CustomBackgroundAdapter().apply {
                setListener(itemClickListener)
            }

            recyclerView?.adapter = adapter
        }

        // 如果还有空间可以加图，则在列表数据末尾加上一个添加图标
        if (withAddImage) {
            // The placeholder goes into the passed list itself, so the response's images list
            // grows by one entry. Its isAddImage is true, which CustomImageItemListener uses to
            // route the tap.
            images?.add(CustomRoomBackgroundImageInfo(null, null, 0, true))
        }

        adapter?.setItems(images)

        lockView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        listView?.visibility = View.VISIBLE
    }



    fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * For example, locked is true and the lock panel shows. Null or empty images show the empty
     * panel with currentLevelImageNum, or 0 when the response is null. Two images with
     * currentLevelImageNum 5 give the list plus an add tile (2 < 5), and five images give no add
     * tile.
     */
    fun updateContent(locked: Boolean, response: CustomRoomBackgroundResponse?) {
        if (locked) {
            showLockView()
        } else {
            if (response?.images == null || response.images.isEmpty()) {
                showEmptyView(response?.currentLevelImageNum ?: 0)
            } else {
                showListView(
                        response.images.size < response.currentLevelImageNum,
                        response.currentLevelImageNum,
                        response.images
                )
            }
        }
    }

    interface OnCustomRoomBackgroundItemClickListener {
        fun onLockClick()

        fun onAddImageClick()

        fun onImageDelete(info: CustomRoomBackgroundImageInfo?)

        fun getFragmentManager(): FragmentManager

        fun onImageApply(info: CustomRoomBackgroundImageInfo?)
    }

    /**
     * A nested class holding the layout explicitly, so it only reaches the outer listener through
     * that reference.
     */
    class CustomImageItemListener(private val layout: RoomBackgroundV2CustomLayout): CustomBackgroundAdapter.OnCustomImageSelectedListener {

        override fun onCustomImageSelected(info: CustomRoomBackgroundImageInfo) {
            if (info.isAddImage) {
                layout.onCustomRoomBackgroundItemClickListener?.onAddImageClick()
            }
            else {
                // Items with status 1 open no menu.
                if(info?.status == 1) {
                    return
                }
                // The dialog is shown with the outer listener's FragmentManager, or null when no
                // listener is set. If show returns null, no menu listener is attached.
                val dialog = RoomBackgroundMenuDialog.show(layout.onCustomRoomBackgroundItemClickListener?.getFragmentManager(), info)
                dialog?.setListener(ImageMenuListener(layout))
            }
        }

        /**
         * Forwards the dialog's apply and delete choices, with their image info, to the layout's
         * current outer listener.
         */
        class ImageMenuListener(private val layout: RoomBackgroundV2CustomLayout): RoomBackgroundMenuDialog.Listener {

            override fun onSetBackground(info: CustomRoomBackgroundImageInfo?) {
                layout.onCustomRoomBackgroundItemClickListener?.onImageApply(info)
            }

            override fun onDeleteBackground(info: CustomRoomBackgroundImageInfo?) {
                layout.onCustomRoomBackgroundItemClickListener?.onImageDelete(info)
            }
        }
    }
}
