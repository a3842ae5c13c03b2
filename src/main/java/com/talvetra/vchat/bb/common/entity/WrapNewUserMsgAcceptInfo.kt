/*
 * Wraps a nullable NewUserMsgAcceptInfo in a single Serializable data class.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class WrapNewUserMsgAcceptInfo(
    val newUserMsgAcceptInfo: NewUserMsgAcceptInfo?
): Serializable
