/*
 * Records topic, emotion and follow analytics. Parameterless clicks go to EventTracker.onEvent.
 * The others put one string value under a fixed key and call EventTracker.recordEvent, and a null
 * argument usually drops the event. trackFollowPosition picks the event name from its flag, and
 * trackFollowAll sends nothing for a non-positive count.
 */
package com.talvetra.vchat.satistics.log

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 *  话题 分析打点
 *
 */
object TopicTracker {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 点击表情
     */
    fun trackEmotionClick() {
        // When PatchProxy reports the call as supported, the hook has handled it and no event is
        // sent from here.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61251, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("emotionBtnClick")
    }

    /**
     * 点击gif动图
     */
    fun trackGifClick(id: String?) {
        if (PatchProxy.proxy(arrayOf(id), this, changeQuickRedirect, false, 61252, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null id drops the event, so no gifClick is recorded without an id.
        if (id == null) {
            return
        }
        val map = HashMap<String, String>()
        map["id"] = id
        EventTracker.recordEvent("gifClick", map)
    }

    /**
     * 展开话题卡片
     */
    fun trackTopicMoreClick(isOwner: String?) {
        if (PatchProxy.proxy(arrayOf(isOwner), this, changeQuickRedirect, false, 61253, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // isOwner already arrives as a string and is forwarded as it is; only null is filtered
        // out.
        if (isOwner == null) {
            return
        }
        val map = HashMap<String, String>()
        map["is_owner"] = isOwner
        EventTracker.recordEvent("topicCardMoreTopicBtnClick", map)
    }

    /**
     * 关闭话题卡片
     */
    fun trackTopicCloseClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61254, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("topicCardCloseBtnClick")
    }

    /**
     * 点击话题
     */
    fun trackTopicClick(isOwner: String) {
        if (PatchProxy.proxy(arrayOf(isOwner), this, changeQuickRedirect, false, 61255, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // isOwner is non-null by type here, so topicCardBtnClick is sent without the null check
        // that trackTopicMoreClick does.
        val map = HashMap<String, String>()
        map["is_owner"] = isOwner
        EventTracker.recordEvent("topicCardBtnClick", map)
    }

    /**
     * 共鸣音开关点击
     */
    fun trackResonanceVoiceClick(isPlay: String) {
        if (PatchProxy.proxy(arrayOf(isPlay), this, changeQuickRedirect, false, 61256, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        val map = HashMap<String, String>()
        // isPlay is forwarded as the caller's string, with no conversion from a boolean.
        map["is_play"] = isPlay
        EventTracker.recordEvent("resonanceVoiceClick", map)
    }

    /**
     * 发布动态话题点击
     */
    fun trackMomentPublishTopicClick(id: String?) {
        if (PatchProxy.proxy(arrayOf(id), this, changeQuickRedirect, false, 61257, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (id == null) {
            return
        }
        val map = HashMap<String, String>()
        map["id"] = id
        EventTracker.recordEvent("momentPublishTopicClick", map)
    }

    /**
     * 关注点位
     *
     * @param follow 关注/取消
     */
    fun trackFollowPosition(follow: Boolean, type: String?) {
        if (PatchProxy.proxy(arrayOf(follow, type), this, changeQuickRedirect, false, 61258, arrayOf<Class<*>>(Boolean::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null type records neither the follow nor the unfollow event.
        if (type == null) {
            return
        }
        val map = HashMap<String, String>()
        map["type"] = type
        // Both event names carry the same type map: true sends followPosition, false sends
        // unfollowPosition.
        if (follow) {
            EventTracker.recordEvent("followPosition", map)
        } else {
            EventTracker.recordEvent("unfollowPosition", map)
        }
    }

    /**
     * 关注所有点位
     */
    fun trackFollowAll(count: Int) {
        if (PatchProxy.proxy(arrayOf(count), this, changeQuickRedirect, false, 61259, arrayOf<Class<*>>(Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // A count of zero or less records nothing. Otherwise it is sent as a decimal string, so 3
        // becomes "3".
        if (count > 0) {
            val map: MutableMap<String, String> = HashMap()
            map["count"] = count.toString()
            EventTracker.recordEvent("followAll", map)
        }
    }


}
