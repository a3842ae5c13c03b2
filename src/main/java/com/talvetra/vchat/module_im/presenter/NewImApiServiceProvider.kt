/*
 * A function object returning an ImApi from ServiceLocator's default service factory, with the
 * same body as ImApiServiceProvider.
 */
package com.talvetra.vchat.module_im.presenter

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_im.api.im.ImApi

object NewImApiServiceProvider : (() -> ImApi) {
    override fun invoke(): ImApi = ServiceLocator.instance.createDefaultService(ImApi::class.java)
}
