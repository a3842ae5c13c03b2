/*
 * One stage reward entry: threshold and expiryDays are required, while the sub-widgets and tag
 * background may be null.
 */
package com.talvetra.vchat.module_room.blinddate.api.response

import java.io.Serializable

data class X3(
    val expireDays: Int,
    val subWidgets: SubWidgets1?,
    val tagBackground: String?,
    val threshold: Int
) : Serializable
