/*
 * Shows a dialog where the user edits the VIP title for the current room. `show` puts the current
 * name into the arguments, `onCreate` reads it back, `onViewReady` binds the views, and `initData`
 * fills the input and wires up the buttons. Confirm checks the input, asks for a second
 * confirmation, then `submitVipName` sends the name with the current room id. While the dialog is
 * open, the host `RoomActivity` leaves fullscreen and resizes for the keyboard. Both dismiss paths
 * put fullscreen back.
 */
package com.talvetra.vchat.module_room.vip

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.event.VipNameChangedEvent
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomVipModifyNameFragment :
    BaseDialogFragment() {
    private var backButton: ImageView? = null
    private var nameInput: EditText? = null
    private var confirmButton: TextView? = null
    private var vipName: String? = null
    /**
     * `matches` tests the whole string, so the input must be 1 to 3 ASCII letters or digits in
     * total. For example, "A7" passes and "ABCD" fails.
     */
    private val alphanumericRegex = Regex("[0-9A-Za-z]{1,3}")
    /**
     * Accepts one or two characters from the given CJK range only. Mixed input, such as one such
     * character plus a letter, fails both patterns and is rejected.
     */
    private val chineseRegex = Regex("[\u4e00-\u9fa5]{1,2}")

    private val roomApiService: RoomApi by lazy {
        ServiceLocator.instance.createDefaultService(RoomApi::class.java)
    }

    private fun getRoomApi(): RoomApi {
        return roomApiService
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Null when no arguments were set. `show` stores an empty string for a null name, so
        // `initData` then skips the prefill.
        vipName = args?.getString("vipName")
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_room_vip_modify_name
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists, so the keyboard can resize the layout while the input is on
        // screen. `setFullscreenFlag` reverses this on dismiss.
        clearFullscreenFlag()
    }

    override fun onViewReady(contentView: View) {
        backButton = contentView?.findViewById<ImageView>(R.id.room_vip_modify_name_back)
        nameInput = contentView?.findViewById<EditText>(R.id.room_vip_modify_name_input)
        confirmButton = contentView?.findViewById<TextView>(R.id.room_vip_modify_name_btn)
        // Tapping the root view closes the dialog. `DoubleClickInterceptor` drops rapid repeat
        // taps, so a double tap does not dismiss twice.
        contentView?.setOnClickListener{
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(vipName)) {
            nameInput?.setText(vipName)
            // Reads the length back from the field rather than from `vipName`, so the cursor is
            // placed at the end of whatever text the field holds.
            val length = nameInput?.text?.length ?: 0
            if (length > 0) {
                nameInput?.setSelection(length)
            }
        }
        backButton?.setOnClickListener{
            dismissAllowingStateLoss()
        }
        confirmButton?.setOnClickListener{
            val nameContent = nameInput?.text?.toString()

            if (TextUtils.isEmpty(nameContent)) {
                ToastUtil.show("输入内容不能为空")
                return@setOnClickListener
            }
            // `isEmpty` has already returned for null. This check only lets `nameContent`
            // smart-cast to a non-null `String` for the regex and submit calls below.
            if (nameContent == null) return@setOnClickListener
            // Input is accepted if it fully matches either pattern. Otherwise a toast is shown and
            // nothing is sent.
            if (!chineseRegex.matches(nameContent) && !alphanumericRegex.matches(nameContent)) {

                ToastUtil.show("只能输入1-2个汉字或2-3个字母数字")
                return@setOnClickListener
            }
            activity?.let {
                // Only the listener's click submits the name. The other button closes the dialog
                // without a request, so the user can keep editing.
                val confirmDialog = CommonConfirmDialog.show(
                    it.supportFragmentManager,
                    "roomVipModifyNameErrorTag"
                    , "VIP称号"
                    , "VIP称号每30天只能修改一次，请谨慎修改，确定要提交本次修改吗？"
                    , null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            submitVipName(nameContent)
                        }
                    }
                    , "重新修改",
                    "提交",
                    false,
                    false,
                    false
                )
                // The title tag is set inside the view-created callback because the confirm
                // dialog's views only exist at that point. It shows the candidate name.
                confirmDialog!!.getDialog().setViewCreatedListener(object :
                    CommonConfirmDialog.ViewCreatedListener {
                    override fun onViewCreated() {
                        confirmDialog!!.getDialog().setTitleTag(nameContent)
                    }
                })

                confirmDialog!!.getDialog().show(
                    it.supportFragmentManager,
                    confirmDialog!!.getTag()
                )
            }
        }
    }

    /**
     * The room id is read from `RoomStateManager` at submit time, not when the dialog opened.
     */
    private fun submitVipName(vipName: String) {
        NetRequests.subscribe6(
            activity,
            this@RoomVipModifyNameFragment,
            getRoomApi().editVipName(vipName, RoomStateManager.getInstance().roomId), object :
                ResponseCallback<Any>() {
                override fun onSuccess(response: VchatResponse<Any>?) {
                    response?.let {
                        // On success, the helper flag is cleared and `VipNameChangedEvent` is
                        // posted so listeners can refresh. The dismiss also restores fullscreen.
                        if (it.isOk) {
                            RoomLanriTiaHelper.getInstance().setChangingPwd(false)
                            EventBusUtil.postEvent(VipNameChangedEvent())
                            dismissAllowingStateLoss()
                            ToastUtil.show("新称号已生效，重新开启本页面可查看最终效果")
                        } else {
                            // When the response is not ok, the server message is shown only if it
                            // is non-empty. Otherwise the failure is silent.
                            if (!it.isOk && !TextUtils.isEmpty(it.em)) {
                                ToastUtil.show(it.em)
                            }
                        }
                    }
                }

                // Request-level failure: shows the given reason, or a generic network-error toast
                // when the reason is empty or null.
                override fun onFailure(reason: String?) {

                    if (!TextUtils.isEmpty(reason)) {
                        ToastUtil.show(reason)
                    } else {
                        ToastUtil.show("网络错误，请稍后重试")
                    }
                }
            })
    }

    /**
     * Does nothing unless the host is a `RoomActivity`. Other hosts keep their window flags.
     */
    private fun clearFullscreenFlag(){
        val activity = this.activity as? RoomActivity
        activity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }
    private fun setFullscreenFlag(){
        val activity = this.activity as? RoomActivity
        activity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }
    /**
     * Both dismiss overrides call `setFullscreenFlag`, so the room goes back to fullscreen with no
     * keyboard resizing whichever way the dialog closes.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        setFullscreenFlag()
    }

    override fun dismiss() {
        super.dismiss()
        setFullscreenFlag()
    }

    companion object{
        /**
         * A null manager means no dialog is shown.
         */
        fun show(manager: FragmentManager?, vipName: String?) {
            manager?.let {
                RoomVipModifyNameFragment().apply {
                    arguments = Bundle().apply {
                        putString("vipName", vipName ?: "")
                    }
                }.show(it, "RoomVipModifyNameFragment")
            }
        }
    }
}
