/*
 * Forwards navigation and goto-parameter building to ServiceManager.gotoHelperService, doing
 * nothing or returning null when that service is null.
 */
package com.talvetra.vchat.module_im

import android.content.Context
import com.talvetra.vchat.bb.common.service.ServiceManager

object GotoHelper2 {
    fun jumpTo(context: Context, url: String?) {
        ServiceManager.gotoHelperService?.gotoPage(context, url)
    }

    fun getGotoParams(url: String?, normalizePackage: Boolean = true): Map<String, String?>? {
        return ServiceManager.gotoHelperService?.buildGotoParams(url, normalizePackage)
    }
}
