/*
 * Serializable holder of one mutable integer per profile field: avatar, sign, name, birthday.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileEditLimit(
    var avatar: Int,
    var sign: Int,
    var name: Int,
    var birthday: Int
) : Serializable
