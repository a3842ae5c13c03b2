/*
 * Gives each of eight actions a camelCase string in type, distinct from the constant's own name,
 * so callers should read type rather than name.
 */
package com.talvetra.vchat.bb.common.entity

enum class SecType(var type:String) {
    LAUNCH("launch"),
    LOGIN("login"),
    REGISTER("register"),
    JOIN_ROOM("joinRoom"),
    PUBLISH_FEED("publishFeed"),
    FEED_COMMENT("feedComment"),
    EDIT_ACCOUNT_INFO("editAccountInfo"),
    SEND_MSG("sendMsg")
}
