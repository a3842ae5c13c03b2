/*
 * On a failed option-select request, publishes a new MatchOptionSelectBean to the view model's
 * option-select result. All five of its option fields get the same value, taken from the current
 * account's sex.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.meldatra.login.api.AccountHelper

/**
 * On failure every option falls back to the gender opposite to the current account's.
 */
internal class OptionSelectErrorLambda(private val viewModel: MatchNewViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.optionSelectResult().value = MatchOptionSelectBean().apply {
            // Only an exact "M" gives "F". Any other value, including null, gives "M". The account
            // service is read again for each field.
            sex = if ("M" == AccountHelper.getAccountService().sex) "F" else "M"
            homepage = if ("M" == AccountHelper.getAccountService().sex) "F" else "M"
            homepagev3 = if ("M" == AccountHelper.getAccountService().sex) "F" else "M"
            voice = if ("M" == AccountHelper.getAccountService().sex) "F" else "M"
            online = if ("M" == AccountHelper.getAccountService().sex) "F" else "M"
        }
    }
}
