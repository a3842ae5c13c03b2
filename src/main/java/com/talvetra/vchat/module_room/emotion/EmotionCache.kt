/*
 * Process-wide holder of the room emotion list: getEmotions lazily creates an empty list, and
 * setEmotions refills that same list in place, so a list returned earlier sees later updates.
 */
package com.talvetra.vchat.module_room.emotion

import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo

object EmotionCache {
    private var emotions:MutableList<RoomEmotionInfo>? = null

    fun getEmotions():MutableList<RoomEmotionInfo>{
        emotions?:run{
            emotions = mutableListOf()
        }
        return emotions!!
    }

    fun setEmotions(list: MutableList<RoomEmotionInfo>?): Unit {
        emotions?:run{
            emotions = mutableListOf()
        }
        emotions?.clear()
        list?.apply{
            emotions?.addAll(this)
        }
    }
}
