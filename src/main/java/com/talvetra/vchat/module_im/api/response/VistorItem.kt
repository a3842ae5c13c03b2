/*
 * Serializable record of one visitor entry: a time, a count and an optional user.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class VistorItem(
    var time: Long,
    var count: Int,
    var user: NotifyListDataResponse.User?
): Serializable
