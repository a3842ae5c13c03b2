package com.talvetra.vchat.util.vchatgoto

import android.content.Context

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
}
