/*
 * Fetches a link response from CustomerLinkRepository and, if it is ok and carries a goto action,
 * passes that action to GotoHelper with the application context. createModel supplies the
 * repository as the base model, and getService casts it back, so both fetch methods depend on that
 * pairing. The two entry points differ only in the request: one takes no arguments, the other is
 * keyed by a token.
 */
package com.talvetra.vchat.api.service

import android.app.Application
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.util.vchatgoto.GotoHelper

/**
 * 客服入口协议
 */
class CustomerServiceViewModule(application: Application) : BaseViewModel<MvvmKt>(application) {
    companion object {
        /**
         * This cast only holds because createModel supplies a CustomerLinkRepository; a different
         * model would make every fetch throw.
         */
        private fun CustomerServiceViewModule.getService(): CustomerLinkRepository {
            return model as CustomerLinkRepository
        }
    }

    override fun createModel(): MvvmKt {
        // The cast requires the repository to also be an MvvmKt, or model creation fails at
        // runtime.
        return createService() as MvvmKt
    }

    fun createService(): CustomerLinkRepository? {
        return CustomerLinkRepository()
    }

    fun getCustomLink() {
        launchOnlyresult(
            { getService().fetchCustomerLink() },
            { response: VchatResponse<CustomerLinkResponse> ->
                if (!response.isOk()||response.data.gotoAction==null) {
                    // A failed response or a missing action ends here with no navigation and
                    // nothing shown to the user.
                    return@launchOnlyresult
                }
                GotoHelper.gotoAction(
                    appContext,
                    response.data.gotoAction
                )
            },
            true,
            false
        )
    }

    /**
     * Same flow as getCustomLink, except the request is keyed by the given token.
     */
    fun getCustomLinkAppeal(token:String) {
        launchOnlyresult(
            { getService().fetchCustomerLinkByKey(token) },
            { response: VchatResponse<CustomerLinkResponse> ->
                if (!response.isOk()||response.data.gotoAction==null) {
                    return@launchOnlyresult
                }
                GotoHelper.gotoAction(
                    appContext,
                    response.data.gotoAction
                )
            },
            true,
            false
        )
    }
}
