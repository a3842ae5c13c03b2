/*
 * Handles IM kick events by logging the account out through a new LogoutHandler on each call,
 * always with the fixed reason "imKick".
 */
package com.talvetra.vchat.service

import android.content.Context
import com.talvetra.vchat.im.LogoutHandler
import com.talvetra.vchat.module_im.service.ImAccountLogoutService

/**
 * @desc im login kick
 * @file ImAccountLogoutServiceImpl.kt
 */
class ImAccountLogoutServiceImpl:ImAccountLogoutService{
    override fun init(context: Context?) {
    }

    override fun logout(reason: String) {
        LogoutHandler().logout("imKick")
    }

}
