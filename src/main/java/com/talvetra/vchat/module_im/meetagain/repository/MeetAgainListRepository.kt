/*
 * Fetches the meet-again list and removes entries from it, running each MeetAgainApi call inside
 * withContextSafeResult on Dispatchers.IO.
 */
package com.talvetra.vchat.module_im.meetagain.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_im.api.im.MeetAgainApi
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray

class MeetAgainListRepository : MvvmKt() {

    /**
     * The service is built on the first call of either method and reused afterwards.
     */
    private val api by lazy { ServiceLocator.instance.createDefaultService(MeetAgainApi::class.java) }

    suspend fun meetAgainList() = withContextSafeResult(Dispatchers.IO) {
        api.getMeetAgainList()
    }

    /**
     * 从再遇列表中移除指定对象
     */
    suspend fun meetAgainRemove(remoteIds: JSONArray?) = withContextSafeResult(Dispatchers.IO) {
        // remoteIds is passed through unchanged, including null.
        api.removeMeetAgain(remoteIds)
    }


}
