/*
 * Shows a bottom dialog that lists income missions in a RecyclerView through RoomMissionAdapter,
 * along with the level of the current mission. newInstance() packs the mission list and the
 * current mission into the arguments, and onCreate() unpacks them. initData() then finds the
 * views, wires the clicks and builds the list. A tap on the content root, filtered by
 * DoubleClickInterceptor, or on the close icon dismisses the dialog. getContext() is overridden so
 * it always returns a non-null Context.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeMission
import com.talvetra.vchat.util.DoubleClickInterceptor

class SuperRoomTaskListDialog : BaseDialogFragment() {
    private var missionListRv: RecyclerView? = null
    /**
     * Filled from the arguments in onCreate(). It stays null if newInstance() was given null or
     * the key is missing.
     */
    private var missions: ArrayList<SuperRoomIncomeMission>? = null
    private var currentMission: SuperRoomIncomeMission? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance() writes.
        missions = arguments?.getParcelableArrayList("mission")
        currentMission = arguments?.getParcelable("currentMission")
    }

    override fun getLayoutId(): Int = R.layout.dialog_super_room_task_list_bottom

    override fun getWindowHeight(): Int {
        // The flag is set before the base class computes the height.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.run {
            // Writing the attributes back through the window applies the 0.4 dim. This runs on
            // every onStart().
            dimAmount = 0.4f
            dialog?.window?.attributes = this
        }
    }

    override fun initData() {
        super.initData()
        missionListRv = contentView?.findViewById(R.id.recycler_view)
        // Root taps pass through the double-click filter. The close icon below does not.
        contentView?.setOnClickListener { onDismissClick(it) }
        contentView?.findViewById<View>(R.id.room_notice_close_iv)
            ?.setOnClickListener { onCloseClick(it) }
        missionListRv?.layoutManager = LinearLayoutManager(context)
        // Level 0 is passed when there is no current mission or its level is null.
        missionListRv?.adapter = RoomMissionAdapter(context, missions, currentMission?.level ?: 0)
    }

    private fun onDismissClick(v: View) {
        //只允许单击点击消息
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(v: View) {
        // Closes the dialog without any click filtering.
        dismissAllowingStateLoss()
    }

    override fun getContext(): Context {
        // Falls back to the app-wide context when no activity is attached. The layout manager and
        // adapter therefore always receive a non-null Context.
        return activity ?: AppEnvironment.context
    }

    companion object {
        fun newInstance(
            missions: ArrayList<SuperRoomIncomeMission>?,
            currentMission: SuperRoomIncomeMission?
        ): SuperRoomTaskListDialog {
            val fragment = SuperRoomTaskListDialog()
            val args = Bundle()
            // These keys must match the ones onCreate() reads. The list elements and the current
            // mission are stored as Parcelables.
            args.putParcelableArrayList("mission", missions)
            args.putParcelable("currentMission", currentMission)
            fragment.arguments = args
            return fragment
        }
    }
}
