/*
 * Loads the gift panel tab list for a category on the IO dispatcher and wraps the outcome in
 * ResponseResult for coroutine callers.
 */
package com.talvetra.vchat.module_room.grouppk.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.grouppk.api.GiftPanelZtResponse
import com.talvetra.vchat.module_room.grouppk.api.GroupPkApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import kotlinx.coroutines.Dispatchers

class RoomPlayerKillingSendGiftRepository : MvvmKt() {

  private val groupPkApi: GroupPkApi by lazy {
    ServiceLocator.instance.createDefaultService(GroupPkApi::class.java)
  }

  suspend fun ztGiftPanelV2(
    categoryId: Int, extType: Int?
  ): ResponseResult<VchatResponse<VchatResponse<GiftPanelZtResponse>>> = withContextSafeResult(context = Dispatchers.IO) {
    // The play type is read from RoomStateManager on every call, so each request carries the value
    // held at that moment.
    groupPkApi.getGiftTabList(categoryId, extType, RoomStateManager.getInstance().getPlayType())
  }

}
