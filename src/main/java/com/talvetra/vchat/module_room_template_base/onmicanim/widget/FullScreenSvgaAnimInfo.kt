/*
 * Holds the user id, full avatar URL and display nickname that an on-mic SVGA animation shows;
 * each starts as an empty string.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget

/**
 * des: 麦位动画的基本数据结构体
 */
open class FullScreenSvgaAnimInfo {
    /**
     * 用户id
     */
    var userId = ""
    /**
     * 用户头像
     */
    var userAvatarUrl = ""
    /**
     * 用户昵称
     */
    var userNickName = ""

    override fun toString(): String {
        return "FullScreenSvgaAnimInfo(userId='$userId', userAvatarUrl='$userAvatarUrl', userNickName='$userNickName')"
    }
}
