/*
 * Serializable user entry with id, avatar and name, all nullable.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatBestPartnerRecordUser(
        val userId: String?,
        val avatar: String?,
        val name: String?
) : Serializable
