/*
 * Holds the mutable state of a photo exchange message: the image file and size, the ids of the
 * sent and reply messages, and an integer status taken from the companion constants.
 */
package com.talvetra.vchat.module_im.entity

data class VchatPhotoExchangeMessage(
        var filePath: String?,
        var guid: String?,
        var imageWidth: Int?,
        var imageHeight: Int?,
        var sendMessageId: String?,
        var replyMessageId: String?,
        var replyProxyMessageId: String?,
        val isTake: Int,
        /**
         * 交换图片状态，取值见 VchatPhotoExchangeStatus* 常量
         */
        var status: Int,
) {
    /**
     * Status codes run from 0 to 4; no other values are defined here.
     */
    companion object {
        const val VchatPhotoExchangeStatusDefault = 0
        const val VchatPhotoExchangeStatusReviewFailure = 1
        const val VchatPhotoExchangeStatusReviewSuccess = 2
        const val VchatPhotoExchangeStatusExchangeSuccess = 3
        const val VchatPhotoExchangeStatusUploadFailure = 4
    }
}
