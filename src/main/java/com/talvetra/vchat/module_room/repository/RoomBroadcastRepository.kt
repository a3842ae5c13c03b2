/*
 * Wraps the VipEmojiApi calls for room broadcast messages and the gif/emoji collection as suspend
 * functions. Each call runs on Dispatchers.IO inside withContextSafeResult, inherited through
 * MvvmKt, so callers receive that helper's result rather than the raw response. Both service
 * instances come lazily from ServiceLocator, and only getImGifList uses the second one.
 */
package com.talvetra.vchat.module_room.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomGifImageBean
import com.talvetra.vchat.bb.common.entity.SVIPEmojiData
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.response.RoomBroadcastRemainCountResponse
import com.talvetra.vchat.module_room.api.service.VipEmojiApi
import kotlinx.coroutines.Dispatchers

class RoomBroadcastRepository : MvvmKt() {

    /**
     * Created on first access and then reused by every method except getImGifList.
     */
    private val apiService: VipEmojiApi by lazy {
        ServiceLocator.instance.createDefaultService(VipEmojiApi::class.java)
    }

    // Same API created through the locator's second factory; only used for the IM gif list
    private val apiServiceAlt: VipEmojiApi by lazy {
        ServiceLocator.instance.createNewHostService(VipEmojiApi::class.java)
    }

    suspend fun getBroadcastCount() = withContextSafeResult(Dispatchers.IO) {
        apiService.getHornCount()
    }

    /**
     * Message and room id are forwarded unchanged, with no checks at this layer.
     */
    suspend fun sendBroadcastMessage(message: String, roomId: String) = withContextSafeResult(Dispatchers.IO) {
        apiService.sendHornMessage(message, roomId)
    }

    suspend fun getSVIPGifList() = withContextSafeResult(Dispatchers.IO) {
        apiService.getEmojiList()
    }

    suspend fun pinGif(gifId: String) = withContextSafeResult(Dispatchers.IO) {
        apiService.pinEmoji(gifId)
    }

    suspend fun deleteGif(gifId: String) = withContextSafeResult(Dispatchers.IO) {
        apiService.deleteEmoji(gifId)
    }

    suspend fun getImGifList() = withContextSafeResult(Dispatchers.IO) {
        apiServiceAlt.getDynamicGifList("")
    }

    suspend fun addGif(gifUrl: String?, guid: String?, width: Int?, height: Int?, isAnimated: Int?) = withContextSafeResult(Dispatchers.IO) {
        // Null arguments are sent as "" or 0, so the API always gets non-null values; a null
        // width, for example, goes out as 0.
        apiService.addEmoji(gifUrl ?: "", guid ?: "", width ?: 0, height ?: 0, isAnimated ?: 0)
    }

    suspend fun checkAddGifLimit() = withContextSafeResult(Dispatchers.IO) {
        apiService.checkEmojiRights()
    }
}
