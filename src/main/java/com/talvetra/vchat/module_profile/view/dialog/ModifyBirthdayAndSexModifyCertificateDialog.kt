/*
 * Prompts the user to start authentication again, passing the name and number read from the
 * arguments on to the authentication screen. Tapping anywhere on the content closes the dialog,
 * subject to the double-click check. The start button navigates, closes the dialog and logs the
 * click. initData logs the show once each time it runs.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.satistics.log.ChangeBirthdayLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class ModifyBirthdayAndSexModifyCertificateDialog : BaseFullPopDialogFragment() {

    private var userName: String? = null
    private var userNumber: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // These are read before the base view is created; absent keys give null extras when
        // navigating.
        userName = arguments?.getString("name")
        userNumber = arguments?.getString("number")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.profile_dialog_modify_birthday_sex_modify_certificate_dialog

    override fun initData() {
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }

        contentView?.findViewById<View>(R.id.modify_birthday_sex_certificate_start_btn)?.setOnClickListener {
            // This uses the same route and extras as the certification dialog, with the number
            // sent under the country key.
            ARouter.getInstance()
                .build("/payment/authenticationModifyForSexBirthday")
                .withString("bundle_key_goto_authentication_country", userNumber)
                .withString("bundle_key_goto_authentication_name", userName)
                .navigation()
            dismissAllowingStateLoss()
            ChangeBirthdayLog.secondChangeBirthdayClick()
        }
        ChangeBirthdayLog.secondChangeBirthdayShow()
    }

    companion object
}
