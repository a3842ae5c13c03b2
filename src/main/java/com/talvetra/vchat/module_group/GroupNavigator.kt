/*
 * Opens a group page by passing the group id to the gotoHelperService from ServiceManager, and
 * does nothing if that service is absent.
 */
package com.talvetra.vchat.module_group

import android.content.Context
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager

object GroupNavigator {
    fun openGroup(context: Context, gid: String?) {
        val gotoHelperService: GotoHelperService? = ServiceManager.gotoHelperService
        if (gotoHelperService != null) {
            gotoHelperService!!.gotoPage(context, gid)
        }
    }
}
