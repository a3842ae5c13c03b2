/*
 * A serializable skin record: an Int time left, plus a nullable URL, frame and type.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class SkinInfo(
        val leftTime: Int,
        val skinUrl: String?,
        val skinFrame: String?,
        val type: String?
): Serializable {
}
