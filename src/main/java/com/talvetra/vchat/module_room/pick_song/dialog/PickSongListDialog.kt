/*
 * Shows the room's queue of ordered songs in a full-screen popup and lets the queue be reordered
 * by dragging. onViewReady binds the views, then initWidgets wires the clicks, sets up the list
 * with an ItemTouchHelper and loads the queue from PickSongApi. When a drag ends, the new position
 * is sent to the server and the list is replaced by the server's reply. The empty-state group and
 * the list are shown one at a time, and the order buttons post a PickSongStateEvent instead of
 * opening a screen directly.
 */
package com.talvetra.vchat.module_room.pick_song.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.pick_song.adapter.PickSongAdapter2
import com.talvetra.vchat.module_room.pick_song.api.PickSongApi
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room.pick_song.event.PickSongDialogType
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent
import com.talvetra.vchat.module_room.pick_song.widget.DragStateListener
import com.talvetra.vchat.module_room.pick_song.widget.SongItemTouchCallback
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.SongOrderTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R

class PickSongListDialog : BaseFullPopDialogFragment() {

    /**
     * The lambda runs only on first use of songAdapter, so it can read dragListenerLazy even
     * though that field is declared further down.
     */
    private val songAdapterLazy = lazy {
        PickSongAdapter2(dragListenerLazy.value)
    }
    private var blurBackground: AppCompatImageView? = null
    private var orderSongButton: AppCompatTextView? = null
    private var songRecyclerView: RecyclerView? = null
    /**
     * Assigned in setupRecyclerView; the drag listener and the move callbacks all use it, so none
     * of them may fire before setupRecyclerView has run.
     */
    private lateinit var dragCallback: SongItemTouchCallback


    private var gotoPickSongButton: AppCompatTextView? = null
    private var emptyGroup: Group? = null

    // 高斯模糊位图
    private var blurBitmap: Bitmap? = null

    /**
     * Both order buttons share this listener; onOrderButtonClick tells them apart by view id.
     */
    private val clickListener = View.OnClickListener {
        onOrderButtonClick(it)
    }

    private val songAdapter: PickSongAdapter2 by songAdapterLazy

    /**
     * onDragStarted turns dragging on and onItemCleared turns it off again, so a drag is enabled
     * only from the adapter's start signal until release; an itemCount of 0 switches to the empty
     * state.
     */
    private val dragListenerLazy = lazy {
        object : DragStateListener {
            override fun onDragStarted(position: Int) {
                dragCallback.setDragEnabled(true)
            }

            override fun onDragStateChanged(itemCount: Int) {
                updateEmptyState(itemCount <= 0)
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_pick_song_list

    /**
     * Every lookup goes through contentView, so if it is null all views stay null and later safe
     * calls do nothing.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        blurBackground = contentView?.findViewById(R.id.iv_blur_bg)
        orderSongButton = contentView?.findViewById(R.id.tv_order_song)
        songRecyclerView = contentView?.findViewById(R.id.rlv_song_list)
        gotoPickSongButton = contentView?.findViewById(R.id.tv_goto_pick_song)
        emptyGroup = contentView?.findViewById(R.id.group_empty_list)
    }

    override fun initWidgets() {
        super.initWidgets()

        // The empty handler makes the panel clickable, so taps inside it are consumed and don't
        // reach the dismiss listener on contentView.
        contentView?.findViewById<View>(R.id.cl_root)?.setOnClickListener(::onRootClick)

        contentView?.setOnClickListener { onDismissClick(this, it) }
        gotoPickSongButton?.setOnClickListener(clickListener)
        orderSongButton?.setOnClickListener(clickListener)

        // isCurrentUserHost may return null, which is treated like a non-host and keeps the button
        // visible.
        if (PickSongHelper.instance.isCurrentUserHost() == true) {
            orderSongButton?.visibility = View.GONE
        } else {
            orderSongButton?.visibility = View.VISIBLE
        }
        // 初始化RecyclerView和拖拽功能
        setupRecyclerView()

        // A null or empty result shows the empty state and reports "2", otherwise "1"; the result
        // is passed to updateItems in both cases.
        PickSongApi.songHasOrderList(RoomStateManager.getInstance().roomId) { result ->
            if (result == null || result.isEmpty()) {
                updateEmptyState(true)
                SongOrderTracker.INSTANCE.reportOrderedShow("2")
            } else {
                updateEmptyState(false)
                SongOrderTracker.INSTANCE.reportOrderedShow("1")
            }
            songAdapter.updateItems(result)
        }
    }

    private fun setupRecyclerView() {
        // 创建拖拽回调
        dragCallback = SongItemTouchCallback(object : SongItemTouchCallback.OnSongMoveListener {
            // Moving the backing data is left to dragCallback, which is given the adapter and its
            // item list.
            override fun onItemMoved(fromPosition: Int, toPosition: Int) {
                // 交由拖拽回调移动列表数据
                dragCallback.moveItem(
                    songAdapter,
                    songAdapter.itemsData,
                    fromPosition,
                    toPosition
                )
            }

            // The picked-up row is scaled to 1.2 times its size as drag feedback; onItemCleared
            // restores 1.0.
            override fun onItemSelected(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
                viewHolder.itemView.apply {
                    alpha = 1.0f
                    scaleX = 1.2f
                    scaleY = 1.2f
                }
            }

            // On release, dragging is turned off, the row's look is reset, and the moved item is
            // sent to the server together with its current adapterPosition and sortKey.
            override fun onItemCleared(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                // 拖动结束，关闭拖动
                dragCallback.setDragEnabled(false)

                viewHolder.itemView.apply {
                    alpha = 1.0f
                    scaleX = 1.0f
                    scaleY = 1.0f
                }

                // 在拖拽结束时同步到后端服务器
                val info = songAdapter.getItem(viewHolder)

                PickSongApi.songHasOrderSort(
                    RoomStateManager.getInstance().roomId,
                    info?.pickSongSinger?.userId,
                    info?.songInfo?.songId,
                    info?.songInfo?.tabId.toString(),
                    info?.pickSongMember?.userId,
                    info?.pickSongMember?.orderSongTime,
                    null, viewHolder.adapterPosition, info?.sortKey
                ) { result ->
                    //刷新数据
                    songAdapter.updateItems(result)
                }
            }

            override fun onItemSwiped(
                viewHolder: RecyclerView.ViewHolder,
                position: Int,
                direction: Int
            ) {
            }
        })

        // The context is set before the adapter is attached to the list.
        songAdapter.setContext(attachedContext)
        // 设置RecyclerView
        songRecyclerView?.layoutManager = LinearLayoutManager(attachedContext)
        songRecyclerView?.adapter = songAdapter

        // 设置拖拽功能
        val itemTouchHelper = ItemTouchHelper(dragCallback)
        itemTouchHelper.attachToRecyclerView(songRecyclerView)
    }

    /**
     * The background is loaded after the base class has created the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 加载模糊背景图片
        loadBlurBackground()
    }


    /**
     * 加载模糊背景图片
     */
    private fun loadBlurBackground() {
        // The bg_blur drawable is used when there is no bitmap, and also when setting the bitmap
        // throws.
        try {
            if (blurBitmap == null) blurBackground?.setImageResource(R.drawable.bg_blur) else
                blurBackground?.setImageBitmap(blurBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            blurBackground?.setImageResource(R.drawable.bg_blur)
        }
    }

    /**
     * The flag is nullable: only true shows the empty group, while false or null shows the list.
     */
    private fun updateEmptyState(isEmpty: Boolean?) {
        emptyGroup?.visibility = if (isEmpty == true) View.VISIBLE else View.GONE
        songRecyclerView?.visibility = if (isEmpty == true) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Left empty on purpose; setting it is enough to stop clicks from passing through.
         */
        private fun onRootClick(view: View?) {}

        private fun onDismissClick(dialog: PickSongListDialog, view: View?) {
            // Dismissing while allowing state loss keeps this from throwing after the host's state
            // has been saved.
            dialog.dismissAllowingStateLoss()
        }

        private fun onOrderButtonClick(view: View?) {
            // Repeated taps that DoubleClickInterceptor rejects are dropped before any tracking or
            // event is sent.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

            // Each button reports its own click to the tracker.
            if (view?.id == R.id.tv_goto_pick_song) {
                SongOrderTracker.INSTANCE.reportOrderedSelectSongClick()
            } else if (view?.id == R.id.tv_order_song) {
                SongOrderTracker.INSTANCE.reportOrderedRightSelectSongClick()
            }

            // A host posts WAIT_PICK_SONG_TYPE and anyone else posts PICK_SONG_TYPE, each with the
            // current user id; this dialog stays open.
            if (PickSongHelper.instance.isCurrentUserHost() == true) {
                EventBusUtil.postEvent(
                    PickSongStateEvent(
                        PickSongDialogType.WAIT_PICK_SONG_TYPE.value,
                        ServiceManager.accountRouterService?.getUserId(),
                        null
                    )
                )
            } else {
                EventBusUtil.postEvent(
                    PickSongStateEvent(
                        PickSongDialogType.PICK_SONG_TYPE.value,
                        ServiceManager.accountRouterService?.getUserId(),
                        null
                    )
                )
            }
        }
    }
}
