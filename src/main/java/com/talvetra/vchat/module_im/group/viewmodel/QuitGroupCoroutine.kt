package com.talvetra.vchat.module_im.group.viewmodel

/**
 * Success and error both report through roleSetData, so observers see one outcome per quit.
 */
suspend fun quitGroupCoroutine(viewModel: GroupProfileViewModel, groupId: String) {
    viewModel.model.quitGroup(groupId).apply {
        onSuccess(QuitGroupSuccessHandler(viewModel))
        // the leading flag parameter keeps its default value
        onError { QuitGroupErrorHandler(viewModel).invoke(it) }
    }
}
