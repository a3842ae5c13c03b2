/*
 * Serializable config payload; shareNeedFriend is true when constructed without it.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1001Data(
    val shareNeedFriend: Boolean = true
) : Serializable
