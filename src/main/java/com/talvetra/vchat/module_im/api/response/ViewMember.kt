/*
 * Member record where only userId is required and non-null; the rest are nullable.
 */
package com.talvetra.vchat.module_im.api.response

data class ViewMember(
    var userId: String,
    var avatar: String?,
    var name: String?,
    var isVip: Boolean?,
    var expireTime: Long?
)
