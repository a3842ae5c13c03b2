/*
 * Holds process-wide timestamps and boolean flags keyed by feature tag. markTime stores the
 * current time, isRecent measures against it, and null tags are ignored.
 */
package com.talvetra.vchat.module_room.home

object ActionCooldownCache {

    val recentTimestamps by lazy {
        mutableMapOf<String, Long>()
    }

    val flags by lazy {
        mutableMapOf<String, Boolean>()
    }

    /**
     * 标记时间戳到缓存
     * @param featureTag 业务feature的TAG
     */
    fun markTime(featureTag: String?) {
        if (featureTag == null) {
            return
        }

        recentTimestamps[featureTag] = System.currentTimeMillis()
    }

    fun setFlag(featureTag: String?, boolean: Boolean) {
        if (featureTag == null) {
            return
        }

        flags[featureTag] = boolean
    }

    /**
     * 获取相差1分钟的bool值
     */
    fun isRecent(featureTag: String?): Boolean {
        if (featureTag == null) {
            return false
        }
        // A tag that was never marked falls back to 0, so the call returns true. A tag marked 30 s
        // ago gives 30000, which is below 60000, so the call returns false.
        return System.currentTimeMillis() - (recentTimestamps[featureTag] ?: 0L) >= 1000 * 60
    }

}
