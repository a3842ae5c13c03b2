/*
 * Supplies an ImApi by calling ServiceLocator's shared instance to create the default service on
 * every invocation.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_im.api.im.ImApi

object ImApiServiceProvider : (() -> ImApi) {
    override fun invoke(): ImApi = ServiceLocator.instance.createDefaultService(ImApi::class.java)
}
