package com.talvetra.vchat.module_im.service

import com.alibaba.android.arouter.facade.template.IProvider

/** Logs the account out when the IM connection is kicked. */
interface ImAccountLogoutService : IProvider {
    /**
     * The reason is passed straight through; this interface sets no format for it.
     */
    fun logout(reason: String)
}
