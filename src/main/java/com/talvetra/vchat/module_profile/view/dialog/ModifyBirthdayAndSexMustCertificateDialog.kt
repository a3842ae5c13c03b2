/*
 * Asks the user to go through authentication with no extras, logging both the show and the click.
 * The dialog closes on a tap on the content or after navigating. The companion removes any
 * instance found under a fixed tag before showing a new one. A null activity or fragment manager
 * makes both companion calls do nothing.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.satistics.log.ChangeBirthdayLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class ModifyBirthdayAndSexMustCertificateDialog : BaseFullPopDialogFragment() {

    override fun getLayoutId(): Int = R.layout.profile_dialog_modify_birthday_sex_must_certificate_dialog

    override fun initData() {
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }

        contentView?.findViewById<View>(R.id.modify_birthday_sex_certificate_start_btn)?.setOnClickListener {
            // Unlike the other two dialogs, this route takes no name or number.
            ARouter.getInstance().build("/payment/authenticationForSexBirthday").navigation()
            dismissAllowingStateLoss()
            ChangeBirthdayLog.newFirstChangeConfirmClick()
        }
        ChangeBirthdayLog.newFirstChangeShow()
    }

    companion object {
        fun show(activity: FragmentActivity?) {
            dismissIfShowing(activity)
            activity?.supportFragmentManager?.let {
                ModifyBirthdayAndSexMustCertificateDialog().show(it, "ModifyBirthdayAndSexMustCertificateDialog")
            }
        }

        fun dismissIfShowing(activity: FragmentActivity?) {
            val f = activity?.supportFragmentManager?.findFragmentByTag("ModifyBirthdayAndSexMustCertificateDialog")
            (f as? ModifyBirthdayAndSexMustCertificateDialog)?.run {
                // Only an instance still attached to its host is dismissed. A fragment under the
                // same tag but of another type is ignored by the safe cast.
                if (this.isAdded) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }
}
