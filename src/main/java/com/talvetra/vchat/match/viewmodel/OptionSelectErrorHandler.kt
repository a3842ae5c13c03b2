/*
 * Handles a failed option request by building a default MatchOptionSelectBean and setting it
 * directly on optionSelectLiveData.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.meldatra.login.api.AccountHelper

class OptionSelectErrorHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        //请求失败时使用默认选项
        val errorDialogData = MatchOptionSelectBean()
        // Each of the five fields gets the opposite of the account's sex: getSex() returning "M"
        // gives "F", and any other value, including null, gives "M".
        errorDialogData.sex = if ("M" == AccountHelper.getAccountService().getSex()) "F" else "M"
        errorDialogData.homepage = if ("M" == AccountHelper.getAccountService().getSex()) "F" else "M"
        errorDialogData.homepagev3 = if ("M" == AccountHelper.getAccountService().getSex()) "F" else "M"
        errorDialogData.voice = if ("M" == AccountHelper.getAccountService().getSex()) "F" else "M"
        errorDialogData.online = if ("M" == AccountHelper.getAccountService().getSex()) "F" else "M"
        viewModel.optionSelectLiveData.value = errorDialogData
    }
}
