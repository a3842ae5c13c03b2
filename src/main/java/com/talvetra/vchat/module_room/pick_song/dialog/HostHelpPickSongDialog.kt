/*
 * Shows a popup dialog listing members in a RecyclerView backed by one PickSongAdapter.
 * initWidgets finds the views, wires clicks and attaches the adapter; initData asks
 * PickSongApi.hostHelpPickSong for members of the current room and host member, then feeds them to
 * that same adapter. Taps on the outer content view dismiss it, while taps on cl_root are
 * swallowed.
 */
package com.talvetra.vchat.module_room.pick_song.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.module_room.pick_song.adapter.PickSongAdapter
import com.talvetra.vchat.module_room.pick_song.api.PickSongApi
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.SongOrderTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 总帮点列表
 *
 */
class HostHelpPickSongDialog : BaseFullPopDialogFragment() {
    /**
     * Stays null until initWidgets looks up rlv_help_user; setupRecyclerView does nothing if the
     * lookup fails.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Lazy, so the adapter is built on first access and the same instance is reused; the list view
     * and the request callback both reach it through currentAdapter, so fetched members show in
     * the displayed list.
     */
    private val hostHelpPickAdapter: PickSongAdapter by lazy {
        PickSongAdapter()
    }

    private fun currentAdapter(): PickSongAdapter {
        
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 52751, arrayOfNulls<Class<*>>(0), PickSongAdapter::class.java)
        if (result.isSupported) {
            return result.result as PickSongAdapter
        }
        return hostHelpPickAdapter
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Static entry into the private currentAdapter, used by the request callback in initData.
         */
        fun adapterOf(dialog: HostHelpPickSongDialog): PickSongAdapter {
            
            val result = PatchProxy.proxy(arrayOf<Any>(dialog), null, changeQuickRedirect, true, 52758, arrayOf<Class<*>>(
                    HostHelpPickSongDialog::class.java), PickSongAdapter::class.java)
            if (result.isSupported) {
                return result.result as PickSongAdapter
            }
            return dialog.currentAdapter()
        }

        // Consumes clicks on the content so they don't reach the root's dismiss listener.
        private fun onContentClick(view: View) {
            
            if (PatchProxy.proxy(arrayOf<Any>(view), null, changeQuickRedirect, true, 52756, arrayOf<Class<*>>(
                    View::class.java), Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

        }

        private fun dismissOnClick(dialog: HostHelpPickSongDialog, view: View) {
            
            if (PatchProxy.proxy(arrayOf<Any>(dialog, view), null, changeQuickRedirect, true, 52757, arrayOf<Class<*>>(
                    HostHelpPickSongDialog::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Unlike dismiss, this does not throw if the host's state has already been saved; the
            // dismissal may then be lost on restore.
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_host_help_pick_song
    }

    override fun initWidgets() {
        
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 52752, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.initWidgets()
        recyclerView = contentView?.findViewById(R.id.rlv_help_user)
        // Because cl_root has its own click listener, taps on it are consumed there and never
        // reach the contentView listener below.
        contentView?.findViewById<View>(R.id.cl_root)?.setOnClickListener {
            onContentClick(it)
        }
        contentView?.setOnClickListener {
            dismissOnClick(this, it)
        }
        // Must follow the findViewById above, otherwise recyclerView is still null and no adapter
        // gets attached.
        setupRecyclerView()

    }

    private fun setupRecyclerView() {
        
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 52753, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@HostHelpPickSongDialog.context)
            adapter = currentAdapter()

        }
    }

    override fun initData() {
        
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 52754, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.initData()
        val roomId = RoomStateManager.getInstance().roomId
        // May be null, in which case the request is made with a null userid.
        val info = PickSongHelper.instance.getHostMember()

        // The callback hands its members straight to the adapter through adapterOf; nothing here
        // touches recyclerView directly.
        PickSongApi.hostHelpPickSong(roomId, info?.userid) { members ->

            adapterOf(this).setMembers(members)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        
        if (PatchProxy.proxy(arrayOf<Any?>(manager, tag), this, changeQuickRedirect, false, 52755, arrayOf<Class<*>>(
                FragmentManager::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        super.show(manager, tag)
        // Reported only after super.show, and only when no patch intercepted show.
        SongOrderTracker.INSTANCE.reportOrderSongsUsersListShow()

    }

}
