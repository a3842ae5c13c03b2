/*
 * Factory whose every call returns a new, empty MutableLiveData for the account-diamond response,
 * typed as a response nested inside another response.
 */
package com.talvetra.vchat.match.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.response.AccountDiamondResponse

object MatchAccountDiamondLazy : () -> MutableLiveData<VchatResponse<VchatResponse<AccountDiamondResponse>>> {
    override fun invoke(): MutableLiveData<VchatResponse<VchatResponse<AccountDiamondResponse>>> {
        return MutableLiveData()
    }
}
