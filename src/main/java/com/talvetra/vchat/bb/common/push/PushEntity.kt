/*
 * Holds the fields of one push message with a nested serializable user record, plus a companion
 * that maps incoming push type codes and builds the fixed record-voice prompt.
 */
package com.talvetra.vchat.bb.common.push

import android.text.TextUtils

import java.io.Serializable

/**
 * 推送消息
 */
class PushEntity() {
    var title: String? = null
    var action: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var buttonText: String? = null
    var user: PushUserEntity? = null
    var desc: String? = null
    var link: String? = null
    var sound: String? = null
    var page: String? = null
    var tag: String? = null

    class PushUserEntity() : Serializable {
        var name: String? = null
        var avatar: String? = null
        var userid: String? = null
        var avatar_url: String? = null
    }

    companion object PushEntityFactory {

        // 推送类型映射，空值或未知类型返回 "1"
        fun mapType(type: String?): String {
            // For example mapType("2") returns "3" and mapType("4") returns "2", while "0" and "1"
            // map to themselves.
            if (TextUtils.isEmpty(type))
                return "1"
            when (type) {
                "0" -> return "0"
                "1" -> return "1"
                "2" -> return "3"
                "3" -> return "4"
                "4" -> return "2"
                else -> return "1"
            }
        }

        /**
         * Only content and action are set; title and every other field stay null.
         */
        fun createRecordVoicePush(): PushEntity {
            val pushEntity = PushEntity()
            pushEntity.content = "现在录制声音，让在线的人优先看到你！"
            pushEntity.action = "recordVoicePage"
            return pushEntity
        }
    }
}
