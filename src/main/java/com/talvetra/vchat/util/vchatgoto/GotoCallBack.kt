package com.talvetra.vchat.util.vchatgoto

import android.content.Context
import com.talvetra.vchat.framework.util.ToastUtil

/**
 * gotoHelper 页面跳转回调
 *
 */
interface GotoCallBack {

    /**
     * 不支持
     */
    fun noSupport()

    /**
     * 启动activity
     */
    fun startActivity(context: Context, map: Map<String, String>, clickLog: String? = null)

    /** A message of a goto's answer. */
    fun toast(msg: String) {
        ToastUtil.show(msg)
    }

    /** A goto request that failed, with its reason. */
    fun responseFailed(msg: String) {
        ToastUtil.showError(msg)
    }

    // The type-coded gotos 57-61 open pages of the caller; a caller without such a page leaves them.
    fun toBindCellPhone(context: Context) {}

    fun toOverloadGif() {}

    fun firstAlertCharge() {}

    fun secondAlertCharge() {}

    fun toShowAccidentAnimDialog(context: Context, params: Map<String, String>) {}
}
