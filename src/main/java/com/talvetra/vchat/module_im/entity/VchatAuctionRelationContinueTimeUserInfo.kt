/*
 * Immutable user record with id, name and avatar, each nullable, so callers must handle missing
 * values; implements Serializable.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatAuctionRelationContinueTimeUserInfo
 constructor(
         // 用户id
         val userId: String?,
         // 用户name
         val name: String?,
         // 用户头像
         val avatar: String?
): Serializable
