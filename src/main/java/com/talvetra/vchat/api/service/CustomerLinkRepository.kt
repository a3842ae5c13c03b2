/*
 * Wraps a lazily created CustomerLinkService in two suspend calls that return a customer link
 * response: getOpenLink takes no arguments, and getAppealLink looks the link up by unique key.
 */
package com.talvetra.vchat.api.service

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator

class CustomerLinkRepository : MvvmKt() {
    private val service by lazy { ServiceLocator.instance.createDefaultService(CustomerLinkService::class.java) }

    suspend fun fetchCustomerLink(): VchatResponse<CustomerLinkResponse> = service.getOpenLink()
    suspend fun fetchCustomerLinkByKey(uniqueKey:String): VchatResponse<CustomerLinkResponse> = service.getAppealLink(uniqueKey)
}
