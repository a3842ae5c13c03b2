/*
 * Builds the host's control panel dialog for a room group PK and turns its clicks into
 * PkDataManager requests and further dialogs. Each click listener set in initListeners forwards to
 * a private extension function in the companion, which reads the shared
 * GroupPkController.pkDataItem2 and the current room id from RoomStateManager. refreshStageViews
 * maps the current stage onto the progress layout and onto the selected state of the buttons, and
 * the click handlers read that selected state back as "not available". The optional BlockChecker
 * can veto the bottom-right action and is dropped whenever the dialog is dismissed.
 */
package com.talvetra.vchat.module_room.grouppk.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.grouppk.RoomPkStageType
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.grouppk.data.PkDataManager
import com.talvetra.vchat.module_room.grouppk.ui.RoomPlayerKillingHostControlStageProgressLayout
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.PkTeamTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomPlayerKillingHostControlDialog : BaseDialogFragment() {

    companion object Launcher {

        private const val TAG = "RoomHostControlDialog"

        /**
         * Removes any previous instance before showing, so at most one dialog carrying TAG stays
         * attached through this entry point. Returns null when no manager is given.
         */
        fun show(manager: FragmentManager?): RoomPlayerKillingHostControlDialog? {
            // This runs before the null check, and dismissExisting is itself a no-op for a null
            // manager.
            dismissExisting(manager)
            if (manager == null) {
                return null
            }
            return RoomPlayerKillingHostControlDialog().also { dialog ->
                dialog.show(manager, TAG)
            }
        }

        /**
         * Finds the dialog by TAG and dismisses it only if it is still added. The state-loss
         * variant lets this run even after the host has saved its state.
         */
        fun dismissExisting(manager: FragmentManager?) {
            val existingDialog = manager?.findFragmentByTag(TAG) as? RoomPlayerKillingHostControlDialog
            if (existingDialog?.isAdded == true) {
                existingDialog.dismissAllowingStateLoss()
            }
        }

        /**
         * Declared as private extensions on the dialog inside the companion, so they can reach the
         * private callback, context and dismiss methods of the instance that received the click.
         */
        private fun RoomPlayerKillingHostControlDialog.dismissOnBackgroundClick(view: View) {
            // Returns early unless DoubleClickInterceptor.isNoDoubleClick accepts this view, so a
            // rapid repeat tap does not dismiss twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            dismissAllowingStateLoss()
        }

        private fun RoomPlayerKillingHostControlDialog.onCancelPkClick(view: View) {
            // A missing pkDataItem2 counts as stage 0. In that case the close button only shows
            // the error toast; otherwise it calls resetPkTeam with the current pkId and room id.
            if ((GroupPkController.pkDataItem2?.stage ?: 0) == 0) {
                ToastUtil.showSystemDialogToastError("不可操作")
                return
            }
            PkDataManager.resetPkTeam(
                GroupPkController.pkDataItem2?.pkId,
                RoomStateManager.getInstance().roomId
            )
        }

        private fun RoomPlayerKillingHostControlDialog.onStartOrRestartClick(view: View) {
            // Takes the same null-as-zero stage reading. At stage 0 the primary button calls
            // requestPkInfo, and at any other stage it calls setPkStage. The button's selected
            // state is not checked here.
            if ((GroupPkController.pkDataItem2?.stage ?: 0) == 0) {
                PkDataManager.requestPkInfo(
                    GroupPkController.pkDataItem2?.pkId,
                    RoomStateManager.getInstance().roomId
                )
            } else {
                PkDataManager.setPkStage(
                    GroupPkController.pkDataItem2?.pkId,
                    RoomStateManager.getInstance().roomId
                )
            }
        }

        private fun RoomPlayerKillingHostControlDialog.onPunishTeamClick(view: View) {
            // In this dialog a selected button means the action is unavailable. The bottom buttons
            // are marked selected by the stage logic in refreshStageViews, and a click on one only
            // shows an error toast.
            if (view.isSelected) {
                ToastUtil.showSystemDialogToastError("不可操作")
                return
            }
            RoomPlayerKillingPunishTeamSettingDialog.show(
                (context?.findActivity() as? AppCompatActivity)?.supportFragmentManager,
                GroupPkController.pkDataItem2?.punishTeamId ?: 0,
            )
            PkTeamTracker.INSTANCE.reportHostOperatePunishmentClick()
        }

        /**
         * Gated by the selected flag that refreshStageViews sets from the extend limit and count.
         * When that flag is clear, it calls clearPkTeam and then reports the tracker event.
         */
        private fun RoomPlayerKillingHostControlDialog.onExtendTimeClick(view: View) {
            if (view.isSelected) {
                ToastUtil.showSystemDialogToastError("不可操作")
                return
            }
            PkDataManager.clearPkTeam(
                GroupPkController.pkDataItem2?.pkId,
                RoomStateManager.getInstance().roomId
            )
            PkTeamTracker.INSTANCE.reportHostOperateExtratimeClick()
        }

        private fun RoomPlayerKillingHostControlDialog.onEndPkClick(view: View) {
            // Blocked either by the stage-driven selected flag or by a BlockChecker that answers
            // true. With no callback set, only the selected flag applies.
            if (view.isSelected || callback?.isBlocked() == true) {
                ToastUtil.showSystemDialogToastError("不可操作")
                return
            }
            // The result lambda acts only when the code is 5015. It opens the tip dialog with the
            // server message and closes this dialog, using the extension receiver through
            // this@onEndPkClick. Any other code leaves the dialog open.
            PkDataManager.requestPkInfo(
                GroupPkController.pkDataItem2?.pkId,
                RoomStateManager.getInstance().roomId
            ) { code, msg ->
                if (code == 5015) {
                    RoomPlayerKillingRestartOrEndTipDialog.show(
                        (context?.findActivity() as? AppCompatActivity)?.supportFragmentManager,
                        msg,
                    )
                    this@onEndPkClick.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Supplied from outside through setCallback. Only onEndPkClick consults it.
     */
    fun interface BlockChecker {
        fun isBlocked(): Boolean
    }

    /**
     * Cleared in both dismiss overrides, so the dialog does not keep the checker after it closes.
     */
    private var callback: BlockChecker? = null

    fun setCallback(callback: BlockChecker?) {
        this.callback = callback
    }

    private var closeButton: ImageView? = null
    private var progressLayout: RoomPlayerKillingHostControlStageProgressLayout? = null
    private var primaryButton: TextView? = null
    private var bottomLeftButton: TextView? = null
    private var bottomMiddleButton: TextView? = null
    private var bottomRightButton: TextView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PkTeamTracker.INSTANCE.reportHostOperateShow()
    }

    override fun getLayoutId(): Int {
        return R.layout.room_player_killing_host_control_dialog_layout
    }

    /**
     * Looks the views up in contentView. Any id that is not found leaves its field null, and
     * initListeners then attaches no listener to that view.
     */
    override fun onViewReady(view: View) {
        closeButton = contentView?.findViewById(R.id.room_player_killing_host_control_close)
        progressLayout = contentView?.findViewById(R.id.room_player_killing_host_control_progress_layout)
        primaryButton = contentView?.findViewById(R.id.room_player_killing_host_control_btn)
        bottomLeftButton = contentView?.findViewById(R.id.room_player_killing_host_control_bottom_left_btn)
        bottomMiddleButton = contentView?.findViewById(R.id.room_player_killing_host_control_bottom_middle_btn)
        bottomRightButton = contentView?.findViewById(R.id.room_player_killing_host_control_bottom_right_btn)
    }

    /**
     * Depends on the fields filled by onViewReady. Each listener only forwards the clicked view to
     * its companion handler.
     */
    override fun initListeners() {

        //点击空白关闭弹窗
        contentView?.setOnClickListener { view ->
            dismissOnBackgroundClick(view)
        }
        // Despite the field name, this listener runs onCancelPkClick, which can call resetPkTeam
        // rather than just closing the dialog.
        closeButton?.setOnClickListener { view ->
            onCancelPkClick(view)
        }
        //开始游戏
        primaryButton?.setOnClickListener { view ->
            onStartOrRestartClick(view)
        }
        //惩罚组队
        bottomLeftButton?.setOnClickListener { view ->
            onPunishTeamClick(view)
        }
        //延长时间
        bottomMiddleButton?.setOnClickListener { view ->
            onExtendTimeClick(view)
        }
        //结束对局
        bottomRightButton?.setOnClickListener { view ->
            onEndPkClick(view)
        }
        // These five labels are set before refreshStageViews runs, so the progress layout already
        // has its stages when the current stage is applied.
        progressLayout?.setStages(listOf("准备", "组队", "PK对决", "惩罚时刻", "结束对局"))
        refreshStageViews()

    }

    /**
     * Public so that callers can re-sync the buttons after pkDataItem2 changes. It rereads the
     * shared item on every call, and a stage that matches none of the branches leaves the buttons
     * exactly as they were.
     */
    fun refreshStageViews() {
        progressLayout?.setCurrentStage(GroupPkController.pkDataItem2?.stage ?: 0)
        // A null item reads as stage 0, the same default the click handlers use.
        val currentStage = GroupPkController.pkDataItem2?.stage ?: 0
        // Stages are compared by RoomPkStageType ordinal, so reordering that enum changes which
        // branch a stored stage number picks.
        if (currentStage == RoomPkStageType.INIT.ordinal) {//初始化未开始
            bottomLeftButton?.setSelected(true)
            bottomMiddleButton?.setSelected(true)
            bottomRightButton?.setSelected(true)
            primaryButton?.setBackgroundResource(
                R.drawable.room_player_killing_host_control_btn_bg
            )
            primaryButton?.setSelected(false)
            primaryButton?.setText("开始游戏")

        } else if (currentStage == RoomPkStageType.CHOOSE_TEAM.ordinal) {
            bottomLeftButton?.setSelected(true)
            // The elvis operators bind tighter than <=, so this compares (limit ?: 0) with (count
            // ?: 0). For example, a limit of 2 and a count of 2 selects the button (unavailable),
            // while a count of 1 leaves it enabled; a null item gives 0 <= 0, so the button is
            // selected.
            bottomMiddleButton?.setSelected(GroupPkController.pkDataItem2?.extendTimeLimit ?: 0 <= GroupPkController.pkDataItem2?.extendTimeCount ?: 0)
            bottomRightButton?.setSelected(false)
            primaryButton?.setBackgroundResource(
                R.drawable.room_player_killing_host_control_btn_restart_bg
            )
            primaryButton?.setSelected(true)
            primaryButton?.setText("重启游戏")

        } else if (currentStage == RoomPkStageType.PK_TIME.ordinal) {
            bottomLeftButton?.setSelected(false)
            bottomMiddleButton?.setSelected(GroupPkController.pkDataItem2?.extendTimeLimit ?: 0 <= GroupPkController.pkDataItem2?.extendTimeCount ?: 0)
            bottomRightButton?.setSelected(false)
            primaryButton?.setBackgroundResource(
                R.drawable.room_player_killing_host_control_btn_restart_bg
            )
            primaryButton?.setSelected(true)
            primaryButton?.setText("重启游戏")

        } else if (currentStage == RoomPkStageType.HONOR_TIME.ordinal || currentStage == RoomPkStageType.PUNISH_TIME.ordinal) {
            bottomLeftButton?.setSelected(true)
            bottomMiddleButton?.setSelected(true)
            bottomRightButton?.setSelected(false)
            primaryButton?.setBackgroundResource(
                R.drawable.room_player_killing_host_control_btn_restart_bg
            )
            primaryButton?.setSelected(true)
            primaryButton?.setText("重启游戏")
        }
    }

    /**
     * Both dismiss paths drop the BlockChecker after the superclass dismissal runs.
     */
    override fun dismiss() {
        super.dismiss()
        this.callback = null
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        this.callback = null
    }

}
