/*
 * Loads the broadcast list for a user search through the broadcast query service on the IO
 * dispatcher. The response comes back inside a ResponseResult built by withContextSafeResult.
 */
package com.talvetra.vchat.module_room.model.respository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BroadcastInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.model.BroadcastQueryApi
import kotlinx.coroutines.Dispatchers

class SearchUserBroadcastListRepository : MvvmKt(){

    private val api : BroadcastQueryApi by lazy {
        ServiceLocator.instance.createDefaultService(BroadcastQueryApi::class.java)
    }

    /**
     * The count string is passed unchanged as the only query argument, and nothing here parses or
     * checks it.
     */
    suspend fun getSearchUserBroadcastList(count : String
    ) : ResponseResult<VchatResponse<List<BroadcastInfo>>> = withContextSafeResult(Dispatchers.IO){
        api.queryBroadcasts(count)
    }
}
