/*
 * Groups six nullable, mutable string fields about a user, with no defaults, so every constructor
 * argument is required.
 */
package com.talvetra.vchat.module_room.entity

data class UserInfo106(
    var userId: String?,
    var userName: String?,
    var sex: String?,
    var avatar: String?,
    var avatarFrame: String?,
    var userGoTo: String?
) {
}
