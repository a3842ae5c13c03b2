/*
 * Maps a feed voice tag string to its display style: a three-slot int array holding an icon
 * drawable, a text color and a background drawable. A new array is built on each call, so callers
 * may change it freely.
 */
package com.talvetra.vchat.feed

import android.graphics.Color

object FeedVoiceTagStyle {


    val tagNone: String = ""
    val tagMood: String = "mood"
    val tagMusic: String = "music"
    val tagPia: String = "pia"
    val tagDiary: String = "diary"

    /**
     * return [textImageRes,textColor,bgRes]
     */
    fun resolveTagStyle(tag: String?): IntArray {
        val style = IntArray(3)
        // A null tag is folded into tagNone's value. The diary tag has no branch of its own, so it
        // shares the else branch with any unrecognized string; for example, "music2" gets the
        // diary style.
        when (tag ?: "") {
            tagNone -> {
                // -1 stands for no icon image.
                style[0] = -1
                style[1] = Color.parseColor("#E8E8E8")
                style[2] = R.drawable.feed_voice_tag_bg4
            }
            tagMood -> {
                style[0] = R.drawable.feed_voice_mood_icon
                style[1] = Color.parseColor("#ffd2ff")
                style[2] = R.drawable.feed_voice_tag_bg0
            }
            tagMusic -> {
                style[0] = R.drawable.feed_voice_music_icon
                style[1] = Color.parseColor("#ebff33")
                style[2] = R.drawable.feed_voice_tag_bg1
            }
            tagPia -> {
                style[0] = R.drawable.feed_voice_pia_icon
                style[1] = Color.parseColor("#cbc6ff")
                style[2] = R.drawable.feed_voice_tag_bg2
            }
            else -> {
                style[0] = R.drawable.feed_voice_diary_icon
                style[1] = Color.parseColor("#91ffc6")
                style[2] = R.drawable.feed_voice_tag_bg3
            }
        }
        return style
    }

}
