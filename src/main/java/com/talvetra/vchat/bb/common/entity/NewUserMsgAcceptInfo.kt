/*
 * Serializable holder of nullable texts, a type code and two PushUser values.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * type defaults to 0 when omitted but still accepts null.
 */
data class NewUserMsgAcceptInfo(
        val msgAcceptMainTitle: String?,
        val msgAcceptSubtitle: String?,
        var imText: String?,
        var explicitText: String?,
        var type: Int? = 0,
        val leftUser: PushUser?,
        val rightUser: PushUser?
) : Serializable
