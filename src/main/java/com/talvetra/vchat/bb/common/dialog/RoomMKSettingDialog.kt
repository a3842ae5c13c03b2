package com.talvetra.vchat.bb.common.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import androidx.fragment.app.DialogFragment
import com.talvetra.vchat.bb.common.api.service.RoomApi
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil

/**
 * The room's mic-control (MK) setting: one switch for free mic, where anyone may take a free seat
 * without the host's leave. A change is sent at once; when it fails the switch goes back.
 */
class RoomMKSettingDialog : DialogFragment() {

    private var roomId: String? = null
    private var micFree = false
    private var micFreeSwitch: Switch? = null

    companion object {
        /**
         * Both values travel in the arguments, so they survive the dialog being recreated.
         * onCreate reads them back.
         */
        fun newInstance(roomId: String?, micFree: Boolean): RoomMKSettingDialog {
            val dialog = RoomMKSettingDialog()
            dialog.arguments = Bundle().apply {
                putString("roomId", roomId)
                putBoolean("micFree", micFree)
            }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = arguments?.getString("roomId")
        // This gives false when the arguments or the key are missing.
        micFree = arguments?.getBoolean("micFree") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This is 16 dp in pixels, for example 32 px at density 2.0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(padding, padding, padding, padding)
        val switch = Switch(requireContext())
        switch.text = "自由上麦"
        switch.isChecked = micFree
        switch.setOnCheckedChangeListener(listener)
        root.addView(switch, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        micFreeSwitch = switch
        return root
    }

    /**
     * This is a property, so setChecked can reattach the same listener. It is set when the dialog
     * is built, before onCreateView uses it.
     */
    private val listener = CompoundButton.OnCheckedChangeListener { _, checked -> updateMicFree(checked) }

    /**
     * micFree changes only on success, so it always holds the last value the server accepted. A
     * failure reverts the switch to that value.
     */
    private fun updateMicFree(checked: Boolean) {
        NetRequests.subscribe3(context,
            ServiceLocator.instance.createDefaultService(RoomApi::class.java).updateMicFree(roomId, if (checked) 1 else 0),
            object : ResponseCallback<Any>() {
                override fun onSuccess(response: VchatResponse<Any>) {
                    micFree = checked
                }

                override fun onFailure(errorInfo: String) {
                    ToastUtil.show(errorInfo)
                    setChecked(micFree)
                }
            })
    }

    private fun setChecked(checked: Boolean) {
        // Before the view exists there is nothing to revert.
        val switch = micFreeSwitch ?: return
        // The listener is detached so that reverting the switch does not send another request.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener(listener)
    }
}
