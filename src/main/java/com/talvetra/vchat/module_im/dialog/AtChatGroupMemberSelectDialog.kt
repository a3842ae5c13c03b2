/*
 * Shows a full-screen picker of group members and reports the chosen one through the event bus.
 * show() dismisses any attached instance under the same tag and passes groupId and canAtAll as
 * fragment arguments, which onCreate reads back. The view-model loads the member list in
 * initWidgets, and the observer set up in initListeners feeds each non-null result into the
 * adapter. A selection in the adapter closes the dialog and posts a GroupMemberEvent carrying the
 * chosen member.
 */
package com.talvetra.vchat.module_im.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_im.adapter.GroupMemberAdapter
import com.talvetra.vchat.module_im.event.GroupMemberEvent
import com.talvetra.vchat.module_im.viewmodel.AtChatGroupMemberViewModel
import com.talvetra.vchat.res.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class AtChatGroupMemberSelectDialog : BaseFullPopDialogFragment() {
    companion object {
        @JvmStatic
        fun show(fm: FragmentManager?, groupId: String, canAtAll: Boolean) {
            // Looking up the same tag that show() uses lets a repeated call replace an open picker
            // instead of stacking a second one.
            val atChatGroupMemberSelectDialog = fm?.findFragmentByTag("AtChatGroupMemberSelectDialog")
            if (atChatGroupMemberSelectDialog is AtChatGroupMemberSelectDialog) {
                if (atChatGroupMemberSelectDialog.isAdded) {
                    atChatGroupMemberSelectDialog.dismissAllowingStateLoss()
                }
            }
            val dialogFragment = AtChatGroupMemberSelectDialog()
            val bundle = Bundle()
            bundle.putString("groupId", groupId)
            bundle.putBoolean("canAtAll", canAtAll)
            dialogFragment.arguments = bundle
            // With a null manager nothing is shown, and the dialog and its arguments are built and
            // then dropped.
            if (fm != null) {
                dialogFragment.show(fm, "AtChatGroupMemberSelectDialog")
            }
        }
    }

    private var groupId: String? = null
    private var canAtAll = false
    private var cancelButton: TextView? = null
    private var recyclerView: RecyclerView? = null
    private val memberSelectListener = object : GroupMemberAdapter.SelectionListener {
        override fun onSelectionChanged() {
            // The selection is read before the dismiss is requested, and the event is still posted
            // after the dialog starts closing.
            val selectedMember = adapter.getSelectedMember()
            dismissAllowingStateLoss()
            EventBusUtil.postEvent(GroupMemberEvent(selectedMember))
        }
    }
    /**
     * The adapter is lazy, so setClan reads groupId only at first access. groupId must already be
     * read from the arguments by then, or hasGpfPrefix receives null.
     */
    private val adapter: GroupMemberAdapter by lazy {
        GroupMemberAdapter().apply {
            setSelectionListener(memberSelectListener)
            setClan(GroupHelper.hasGpfPrefix(groupId))
        }
    }
    private val viewModel: AtChatGroupMemberViewModel by lazy {
        ViewModelProvider(this).get(AtChatGroupMemberViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.dialog_at_chat_group_member_select

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = arguments?.getString("groupId")
        // A missing argument falls back to false.
        canAtAll =  arguments?.getBoolean("canAtAll")?:false
    }

    override fun onViewReady(view: View) {
        cancelButton = view.findViewById(R.id.at_group_member_select_cancel)
        recyclerView = view.findViewById(R.id.at_group_member_select_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // 关闭条目变更动画
        recyclerView?.itemAnimator?.changeDuration = 0
        recyclerView?.adapter = adapter
    }

    override fun initData() {
        contentView?.setOnClickListener {
            // Taps rejected by the double-click guard are ignored, so rapid repeats do not request
            // the dismissal twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // 点击空白遮罩层dismiss
            dismissAllowingStateLoss()
        }
        cancelButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initListeners() {
        // The fragment itself is the lifecycle owner here. canAtAll is passed with every list
        // update, so the adapter gets the at-all permission each time.
        viewModel.memberListLiveData.observe(this) {
            it?.let {
                adapter.updateMembers(it.result , canAtAll)
            }
        }
    }

    override fun initWidgets() {
        // A missing groupId is sent as an empty string. Results arrive through memberListLiveData,
        // which is observed in initListeners.
        viewModel.getGroupMemberList(groupId ?: "", "2")
    }
}
