/*
 * Four constants, each holding a lowercase string tag in its type field.
 */
package com.talvetra.vchat.app.common.event

//小红点类型对应的消息分类
enum class RedPointType(var type: String) {
    GIFT_PACKAGE("gift_package"),
    USER_CENTER_INFO_LIKE("user_info_like"),
    CLEAR_TYPE_FOR_FAVORABLE_LIST_PAGE("clear_user_info_like"),
    SHOW_TYPE_FOR_FAVORABLE_LIST_PAGE("show_user_info_like")
}
