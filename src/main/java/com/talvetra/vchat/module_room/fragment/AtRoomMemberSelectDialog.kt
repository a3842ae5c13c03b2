/*
 * Shows a dialog listing the room members who can be mentioned, and reports the one the user taps.
 * The companion show() puts the canAtAll flag into the arguments, onCreate reads it back, and
 * onViewReady builds the member list and passes it to the adapter together with the flag. When the
 * adapter reports a selection, the listener closes the dialog and posts a SessionEvent with the
 * room id and the picked member's name and user id.
 */
package com.talvetra.vchat.module_room.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.SessionEvent
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RoomMemberAdapter
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class AtRoomMemberSelectDialog : BaseDialogFragment() {

    private var cancelButton: TextView? = null

    private var emptyLayout: LinearLayout? = null

    private var recyclerView: RecyclerView? = null

    private var canAtAll = false

    /**
     * The listener reads the lazy adapter only when a selection arrives, which happens after the
     * adapter has been built. If no member is selected, the event is still posted, with a null
     * name and a null user id.
     */
    private val memberSelectListener = object : RoomMemberAdapter.RoomMemberSelectionListener {
        override fun onMemberSelected() {
            val memberInfo: RoomMemberInfo? = adapter.getSelectedMember()

            dismissAllowingStateLoss()
            EventBusUtil.postEvent(
                SessionEvent(
                    RoomStateManager.getInstance().roomId,
                    memberInfo?.name,
                    memberInfo?.userid,
                    true
                )
            )
        }
    }

    private val adapter: RoomMemberAdapter by lazy {
        val adapter = RoomMemberAdapter()
        adapter.setSelectionListener(memberSelectListener)
        adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments were set, the flag defaults to false.
        canAtAll = arguments?.getBoolean("canAtAll") ?: false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_at_room_member_select
    }

    override fun onViewReady(view: View) {
        emptyLayout = view.findViewById(R.id.empty_layout)
        cancelButton = view.findViewById(R.id.at_group_member_select_cancel)
        recyclerView = view.findViewById(R.id.at_group_member_select_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.adapter = adapter
        val members: MutableList<RoomMemberInfo> = mutableListOf()
        // Outside custom mode the owner goes first in the list, ahead of the members from
        // RoomMemberManager.
        if (!RoomStateManager.getInstance().isCustomMode) {
            val ownerMember = RoomMemberManager.getInstance().ownerMember
            if (ownerMember != null) {
                members.add(ownerMember)
            }
        }
        val arrayList = RoomMemberManager.getInstance().members
        members.addAll(arrayList)
        val selfMember = RoomMemberManager.getInstance().selfMember
        // remove deletes only the first entry equal to the current user.
        members.remove(selfMember)
        // Mystery (anonymous) members cannot be mentioned
        val roomMember = RoomMemberManager.getInstance().members
        // Each mystery entry in the manager's list removes one equal entry from the local list, so
        // an owner equal to such an entry is dropped as well.
        roomMember.forEach {
            if (it.isMysteryMen == 1) {
                members.remove(it)
            }
        }
        // The empty layout shows when nothing is left, for example when every other member is a
        // mystery member.
        emptyLayout?.visibility = if (members.isEmpty()) View.VISIBLE else View.GONE
        adapter.updateMembers(members, canAtAll)
    }

    override fun initListeners() {
        contentView?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        cancelButton?.setOnClickListener { v ->
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
    }

    override fun initWidgets() {
    }

    companion object {

        @JvmStatic
        fun show(fm: FragmentManager?, atAll: Boolean) {
            // This tag matches the one used in show() below, so a second call closes the existing
            // dialog instead of stacking another. With a null manager, nothing is shown.
            var dialogFragment = fm?.findFragmentByTag("AtChatGroupMemberSelectDialog")
            if (dialogFragment is AtRoomMemberSelectDialog && dialogFragment.isAdded) {
                dialogFragment.dismissAllowingStateLoss()
            }
            val atRoomMemberSelectDialog = AtRoomMemberSelectDialog()
            val memberSelectDialog = atRoomMemberSelectDialog
            val bundle = Bundle()
            bundle.putBoolean("canAtAll", atAll)
            memberSelectDialog.arguments = bundle
            fm?.apply {
                memberSelectDialog.show(this, "AtChatGroupMemberSelectDialog")
            }
        }

    }
}
