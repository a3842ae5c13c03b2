/*
 * Same four integer fields as NewUserProfileEditLimit, but a separate type, so instances never
 * compare equal.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileEditMaxLimit(
    var avatar: Int,
    var sign: Int,
    var name: Int,
    var birthday: Int
) : Serializable
