/*
 * Shows the real name and number passed in as arguments and offers two exits. The user can
 * confirm, which needs the agree check turned on, or go to the authentication screen with those
 * values. Arguments are read in onCreateView, view fields are looked up in onViewReady, and
 * initData fills in the text and wires the clicks, so initData depends on both earlier steps; if
 * the fields are still null, every ?. call is silently skipped. Each path closes the dialog, and
 * show and click events are logged.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.event.ExitEvent
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.satistics.log.ChangeBirthdayLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class ModifyBirthdayAndSexByCertificationDialog : BaseFullPopDialogFragment() {

    private var realNameView: TextView? = null
    private var numberView: TextView? = null
    private var agreeCheckView: ImageView? = null
    private var finishButton: TextView? = null
    private var certificateActionView: TextView? = null
    private var userName: String? = null
    private var userNumber: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments leave these values null, which shows empty text and sends null extras
        // when navigating.
        userName = arguments?.getString("name")
        userNumber = arguments?.getString("number")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.profile_dialog_modify_birthday_sex_by_certification

    override fun onViewReady(view: View) {
        realNameView = contentView?.findViewById(R.id.modify_birthday_sex_real_name)
        numberView = contentView?.findViewById(R.id.modify_birthday_sex_number_name)
        agreeCheckView = contentView?.findViewById(R.id.modify_birthday_sex_agree_check)
        finishButton = contentView?.findViewById(R.id.modify_birthday_sex_finish_btn)
        certificateActionView =
            contentView?.findViewById(R.id.modify_birthday_sex_agree_certificate_action)
    }

    override fun initData() {
        realNameView?.text = userName
        numberView?.text = userNumber

        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
        agreeCheckView?.setOnClickListener {
            // The finish button's enabled state doubles as the checkbox state. Each tap flips it
            // and swaps the icon to match, starting from whatever state the layout sets.
            if (finishButton?.isEnabled == true) {
                finishButton?.isEnabled = false
                agreeCheckView?.setImageResource(R.drawable.profile_modify_birthday_sex_uncheck)
            } else {
                finishButton?.isEnabled = true
                agreeCheckView?.setImageResource(R.drawable.profile_modify_birthday_sex_check)
            }
        }
        finishButton?.setOnClickListener {
            // This dismisses first, then posts an ExitEvent for other listeners and logs the
            // confirm click.
            dismissAllowingStateLoss()
            EventBusUtil.postEvent(ExitEvent())
            ChangeBirthdayLog.oldFirstChangeConfirmClick()
        }
        certificateActionView?.setOnClickListener {
            ARouter.getInstance()
                .build("/payment/authenticationModifyForSexBirthday")
                .withString("bundle_key_goto_authentication_country", userNumber)
                .withString("bundle_key_goto_authentication_name", userName)
                .navigation()
            dismissAllowingStateLoss()
        }
        ChangeBirthdayLog.oldFirstChangeShow()
    }

    companion object
}
