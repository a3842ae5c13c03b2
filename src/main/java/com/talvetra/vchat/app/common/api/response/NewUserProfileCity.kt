/*
 * Serializable city entry: nullable name plus a non-null integer type code.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileCity(
    val name: String?,  //城市名
    val type: Int  //城市类型
) : Serializable
