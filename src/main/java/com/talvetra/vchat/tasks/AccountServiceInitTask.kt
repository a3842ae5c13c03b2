/*
 * Initializes the account service with the application, only when the current process name equals
 * the package name.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.app.common.ProcessNameUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.launch.task.AppTask
import com.meldatra.login.api.AccountHelper

class AccountServiceInitTask(private val application: Application) : AppTask() {
    override fun run() {
        if (TextUtils.equals(ProcessNameUtil.getProcessName(), AppEnvironment.context.packageName)) {
            // The safe call skips init when no account service is returned.
            AccountHelper.getAccountService()?.init(application)
        }
    }
}
