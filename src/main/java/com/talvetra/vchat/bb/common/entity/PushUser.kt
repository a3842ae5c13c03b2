/*
 * Immutable, serializable user record used for both users of NewUserMsgAcceptInfo; every field is
 * nullable.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class PushUser(val userId: String?, val name: String?, val avatar: String?, val sex: String?) : Serializable
