/*
 * Exposes one suspend call to the IM service's uploadLikePilot, run through withContextSafeResult
 * with Dispatchers.IO.
 */
package com.talvetra.vchat.module_im.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_im.api.im.ImApiService
import kotlinx.coroutines.Dispatchers

class QuickReplyRepository : MvvmKt() {
    private val quickReplyApi by lazy {
        ServiceLocator.instance.createDefaultService(ImApiService::class.java)
    }

    /**
     * Created from ImApiService the same way as quickReplyApi; this instance is the one
     * voiceUploadPilot calls, built on its first invocation.
     */
    private val quickReplyVoiceApi by lazy {
        ServiceLocator.instance.createDefaultService(ImApiService::class.java)
    }

    /**
     * Takes no arguments; the block's result is whatever uploadLikePilot returns.
     */
    suspend fun voiceUploadPilot() = withContextSafeResult(Dispatchers.IO) {
        quickReplyVoiceApi.uploadLikePilot()
    }
}
