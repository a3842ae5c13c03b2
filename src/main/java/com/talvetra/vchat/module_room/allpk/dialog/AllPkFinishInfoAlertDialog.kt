/*
 * Shows a full-screen dialog with the result of a room PK, built from a RoomMessage passed in the
 * fragment arguments under "result_pk_info". The companion's showDialog is the entry point: it
 * closes any dialog already shown under the same tag, falls back to AllPkFinishAlertDialog when
 * openNewPkResultUI is false, and otherwise attaches the message and shows this dialog. Once the
 * view is ready, the message is split into self info, other info and chop-kill records, which
 * drive the background, a looping top animation and two item views. initData wires tap-to-close
 * and starts a one-second Timer that counts loadingDialog down, refreshing the close label and
 * dismissing when it runs out.
 */
package com.talvetra.vchat.module_room.allpk.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.RoomMicPKChopKillHistoryRecord
import com.talvetra.vchat.bb.common.entity.RoomMicPKResultInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.allpk.dialog.widget.AllPkFinishInfoItemView
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Timer
import java.util.TimerTask
import org.libpag.PAGFile
import org.libpag.PAGView

class AllPkFinishInfoAlertDialog : BaseDialogFragment(), LifecycleObserver {

    override fun getAnimationStyle(): Int {
        return R.style.bbc_ScaleFullDialogAnimationStyle
    }

    private var otherInfoItem: AllPkFinishInfoItemView? = null
    private var selfInfoItem: AllPkFinishInfoItemView? = null
    private var closeButton: TextView? = null

    private var centerLayout: LinearLayout? = null
    private var topAnimView: PAGView? = null
    /**
     * Kept so a restart or onDestroy can cancel it; the countdown sets it to null after
     * dismissing.
     */
    var timer: Timer? = null
    private var selfResultInfo: RoomMicPKResultInfo? = null
    private var otherResultInfo: RoomMicPKResultInfo? = null
    private var chopKillRecords: List<RoomMicPKChopKillHistoryRecord>? = null
    // Remaining time in milliseconds before the dialog closes itself
    var loadingDialog: Int = if (AppEnvironment.isReady()) 110000 else 11000

    private fun startCountdown() {
        // 初始化
        timer?.cancel()
        timer = Timer()

        // 创建任务
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The TimerTask runs on a background thread, so the label update and the dismiss
                // are posted to the main handler, while the decrement below stays on the timer
                // thread.
                DeviceInfo.getHandler().post {
                    // With the 11000 start the value steps 11000, 10000 … 0 and drops below zero
                    // after twelve decrements, so the dialog closes about twelve seconds after
                    // initData.
                    if (loadingDialog < 0) {
                        try {
                            // Dismissing can throw if the fragment is already gone; the error is
                            // dropped and the timer is still cancelled.
                            dismissAllowingStateLoss()
                        } catch (ignored: Throwable) {

                        }
                        timer?.cancel()
                        timer = null
                    } else {
                        updateCloseText()
                    }
                }
                loadingDialog -= 1000
            }
        }, 0, 1000)
    }

    private fun updateCloseText() {
        // Integer division truncates, so 10500 ms shows as 10s.
        closeButton?.text = "关闭 ${loadingDialog / 1000}s"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so no further tick posts work for this dialog.
        timer?.cancel()
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_all_pk_finish_info_layout
    }

    override fun onViewReady(view: View) {
        // Anything other than a RoomMessage under the key counts as missing and the dialog
        // dismisses itself, but the view lookup below still runs with the result fields left null.
        arguments?.getSerializable("result_pk_info")?.takeIf { it is RoomMessage }?.also {
            val roomMessage = it as RoomMessage
            selfResultInfo = roomMessage.roomMicPKResultInfo
            otherResultInfo = roomMessage.otherRoomMicPKResultInfo
            chopKillRecords = roomMessage.chopKillHistoryRecord
        } ?: kotlin.run {
            dismissAllowingStateLoss()
        }
        contentView.also { v ->
            centerLayout = v?.findViewById(R.id.all_pk_invite_dialog_center_layout)
            topAnimView = v?.findViewById(R.id.pk_result_top_anim)
            otherInfoItem = v?.findViewById(R.id.other_info_item)
            selfInfoItem = v?.findViewById(R.id.self_info_item)
            closeButton = v?.findViewById(R.id.iv_close)
        }
        updateCloseText()
        updateResultViews()

    }

    private fun updateResultViews() {
        selfResultInfo?.also {
            var imgResId: Int
            var pagFilePath: String
            // "1" picks the win background and suc animation, "2" the fail pair, and any other
            // value, including null, the peace pair.
            if (it.result == "1") {
                imgResId = R.drawable.room_pk_win_info_bg
                pagFilePath = "room_pk_result_top_suc.pag"
            } else if (it.result == "2") {
                imgResId = R.drawable.room_pk_fail_info_bg
                pagFilePath = "room_pk_result_top_fail.pag"
            } else {
                imgResId = R.drawable.room_pk_peace_info_bg
                pagFilePath = "room_pk_result_top_peace.pag"
            }
            centerLayout?.setBackgroundResource(imgResId)
            topAnimView?.run {
                if (!isPlaying) {
                    // The animation file is loaded only when no composition is set, so later calls
                    // reuse it; play is skipped while it is already playing.
                    composition ?: run {
                        composition = PAGFile.Load(this@AllPkFinishInfoAlertDialog.context?.assets, "pag/$pagFilePath")
                        setRepeatCount(-1)
                    }
                    play()
                }
            }
        }
        // Both items get the same records; the boolean is true only for the self item.
        selfInfoItem?.bindInfo(true, selfResultInfo, chopKillRecords)
        otherInfoItem?.bindInfo(false, otherResultInfo, chopKillRecords)
    }

    override fun initData() {
        contentView?.setOnClickListener {
            // Only the content-view tap goes through DoubleClickInterceptor; the close button
            // dismisses on every click.
            if(!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        closeButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        startCountdown()
    }

    /**
     * When an observed lifecycle reaches ON_DESTROY, closes any dialog under this tag and
     * unregisters from the activity; any exception is ignored.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        try {
            val activity = context?.findActivity() as? AppCompatActivity

            AllPkFinishInfoCompanion.dismissExisting(activity?.supportFragmentManager)

            activity?.lifecycle?.removeObserver(this)
        } catch (e: Exception) {

        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    override fun dismiss() {
        super.dismiss()
    }

    companion object AllPkFinishInfoCompanion {
        private const val TAG = "AllPkFinishInfoAlertDialog"

        fun showDialog(fragmentManager: FragmentManager?, roomMessage: RoomMessage?): BaseDialogFragment? {
            fragmentManager ?: return null
            // Runs before the null check on roomMessage, so even a null message closes the current
            // dialog.
            dismissExisting(fragmentManager)
            roomMessage ?: return null
            if (!roomMessage.openNewPkResultUI) {
                // 旧版结果弹框
                return AllPkFinishAlertDialog.show(fragmentManager, roomMessage.roomMicPKResultInfo)
            }
            val dialog = AllPkFinishInfoAlertDialog()
            dialog.arguments = Bundle().apply {
                // This key must match the one read in onViewReady.
                putSerializable("result_pk_info", roomMessage)
            }
            dialog.show(fragmentManager, TAG)
            return dialog
        }

        fun dismissExisting(fragmentManager: FragmentManager?) {
            fragmentManager ?: return
            fragmentManager.findFragmentByTag(TAG)?.also {
                // Only an added instance of this class is dismissed; any other fragment under the
                // tag is left alone.
                if (it is AllPkFinishInfoAlertDialog && it.isAdded) {
                    it.dismissAllowingStateLoss()
                }
            }
        }
    }
}
