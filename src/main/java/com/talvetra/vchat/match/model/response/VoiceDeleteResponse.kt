/*
 * Holds the upload and like counts returned after a voice is deleted; both fields are mutable and
 * the class can be Java-serialized.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class VoiceDeleteResponse(
        /**
         * 上传数
         */
        var upload_count: Int,

        /**
         * 点赞数
         */
        var last_like_count: Int
) : Serializable {
}
