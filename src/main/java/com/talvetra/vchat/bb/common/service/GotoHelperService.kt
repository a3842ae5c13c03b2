package com.talvetra.vchat.bb.common.service

import android.content.Context
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service, implemented by GotoHelperServiceImpl.
 */
interface GotoHelperService : IProvider {
    fun gotoPage(context: Context?, gotoUrl: String?)
    fun gotoPageWithParams(context: Context?, gotoUrl: String?, params: Map<String, String?>?)
    fun gotoPageWithCallback(context: Context?, gotoUrl: String?, callback: ResultCallback?)
    fun isGotoSchemeValid(gotoUrl: String?) : Boolean
    /**
     * The return type is non-null, so callers get a map even for a null gotoUrl.
     */
    fun parseGotoQuery(gotoUrl: String?) : Map<String, String?>
    fun buildGotoParams(message: String?, auth: Boolean) : Map<String, String?>
    /**
     * Default arguments apply only to Kotlin callers; from Java all six must be passed.
     */
    fun gotoPaymentCashDesk(context: Context?, value: Int?, isInStartReturn: Boolean? = null, from: String? = null, roomId: String? = null, params: Map<String, String?>? = null)
    fun gotoPageWithFlag(context: Context?, gotoUrl: String?, flag: Boolean, source: String?)
    fun buildGotoUrl(baseUrl: String?, key: String, value: String?) : String?
    fun isSameGotoTarget(url1: String?, url2: String?) : Boolean
}
