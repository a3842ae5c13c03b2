package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.framework.util.GsonUtils

/**
 * 换图消息，picImMsg 为 VchatPhotoExchangeMessage 的 JSON
 */
data class VchatPhotoExchangeServerMessage(
    var interactiveExpireTime: Long?, // 超时时间
    var picImMsg: String?
) {
    /**
     * Parsed copy of picImMsg; the getter fills it only once.
     */
    private var tempPhotoExchangeMessage: VchatPhotoExchangeMessage? = null

    // 首次访问时从 picImMsg 解析并缓存；设置时同时更新缓存和 picImMsg
    var photoExchangeMessage: VchatPhotoExchangeMessage?
        get() {
            // A null result from parsing is not cached, so each later read parses picImMsg again
            // until a non-null value is stored.
            if (tempPhotoExchangeMessage == null) {
                tempPhotoExchangeMessage =
                    GsonUtils.fromJson(picImMsg, VchatPhotoExchangeMessage::class.java)
            }
            return tempPhotoExchangeMessage
        }
        set(value) {
            tempPhotoExchangeMessage = value
            // Keeps picImMsg in step with the cache, so serializing this message carries the new
            // content.
            picImMsg = GsonUtils.toJson(value)
        }

    /**
     * 预览是否可用
     */
    val isPreviewEnable: Boolean
        get() = photoExchangeMessage?.status == 3
}
