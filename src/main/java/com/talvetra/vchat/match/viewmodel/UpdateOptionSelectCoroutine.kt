package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.meldatra.login.api.AccountHelper
import kotlinx.coroutines.CoroutineScope

suspend fun HomeNewRootViewModel.updateOptionSelectCoroutine(optionData: MatchOptionSelectBean?){
    // The key is prefixed with the user id so each account keeps its own saved options,
    // and null is stored as an empty string.
    PreferenceCache.getInstance().put(AccountHelper.getSelfUserId() + "option_select_data", if (optionData == null) "" else GsonUtils.toJson(
            optionData
    ))
    optionSelect = optionData
    // This uses setValue, so the coroutine must be on the main thread; it fires only after
    // setOptionSelect has applied the data.
    booleanLiveData.value = true
}

/**
 * Caches the selected options for the current account and publishes them to the view model.
 */
internal class UpdateOptionSelectCoroutine(private val optionData: MatchOptionSelectBean?, private val viewModel: MatchNewViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The key is prefixed with the account id so each user keeps a separate cache; a null
        // selection is stored as an empty string.
        PreferenceCache.getInstance().put(
                AccountHelper.getCurrentUserId() + "option_select_data",
                if (optionData == null) "" else GsonUtils.toJson(optionData)
        )
        // Set the selection before flagging the result so observers read the new value.
        viewModel.optionSelect = optionData
        viewModel.flagResult().value = true
    }
}
