/*
 * Keeps a stack of visited pages and turns it into a source string for messages. Callers build an
 * entry with createPageSourceInfo, push it with recordPageSource, and pop it with onPageExit. The
 * trail is read through getMessageFrom, which joins the labels with "-" and trims the result back
 * to the nearest tab label. Removed entries are reset and kept in a pool of up to 100, and
 * createPageSourceInfo draws from that pool first.
 */
package com.talvetra.vchat.chat.common.util

import android.text.TextUtils
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.framework.log.VLog
import java.util.LinkedList

/**
 * 页面来源跟踪
 */
object PageSourceTracker {
    /**
     * Oldest entry first, newest last, and held to at most 100 entries.
     */
    private val pageSourceList = LinkedList<PageSourceInfo>()
    private val recycledPool = LinkedList<PageSourceInfo>()
    private val tabNames = arrayOf("缘分恋爱", "房间", "动态", "消息帧", "我的", "首页")

    /**
     * 新的来源页面入栈
     */
    fun recordPageSource(pageSourceInfo: PageSourceInfo) {
        if (pageSourceList.size > 0) {
            // A type in 0..12 starts a fresh trail, so everything recorded so far is recycled
            // before the new entry is added.
            if (isValidPageType(pageSourceInfo.pageType)) {
                recycleAll()
            } else {
                // Re-entering the same type replaces the top entry instead of stacking a
                // duplicate.
                if (pageSourceInfo.pageType == pageSourceList.last.pageType) {
                    trimLast()
                } else if (pageSourceInfo.pageType == 22 && pageSourceList.last.pageType == 21
                    || pageSourceInfo.pageType == 21 && pageSourceList.last.pageType == 22
                ) {
                    // "聊天"与"发消息"互相替换
                    trimLast()
                }
            }
        }
        pageSourceList.addLast(pageSourceInfo)
        // Drops the oldest entries until at most 100 remain.
        while (pageSourceList.size > 100) {
            trimFirst()
        }
        if (FeatureSwitch.isFeatureEnabled()) {
            logPageSource()
        }
    }

    /**
     * Example: the trail "首页-匹配" then "聊天" splits into [首页, 匹配, 聊天]. "首页" is found at index 0, so
     * the result is "首页-匹配-聊天".
     */
    fun getMessageFrom(): String {
        val pageSourceLog = getPageSourceLog()
        val pageList = pageSourceLog.split("-")
        var messageFrom: String? = null
        // Tabs are tried in array order, so an earlier tab name wins even if a later one sits
        // closer to the end.
        for (tabName in tabNames) {
            var index = pageList.size - 1
            while (index >= 0) {
                // Only the last 10 segments are searched; a tab name further back is ignored.
                if (index < pageList.size - 10) {
                    break
                }
                val pageName = pageList[index]
                if (pageName == tabName) {
                    break
                }
                index--
            }
            if (index < 0 || index < pageList.size - 10) {
                continue
            }
            val sb = StringBuilder()
            for (i in index until pageList.size) {
                sb.append(pageList[i])
                sb.append("-")
            }
            messageFrom = if (sb.isNotEmpty()) {
                sb.substring(0, sb.length - 1)
            } else {
                sb.toString()
            }
            break
        }
        // With an empty stack the log is "", which splits to [""]. No tab matches, so the result
        // falls back to "其他".
        if (TextUtils.isEmpty(messageFrom)) {
            messageFrom = "其他"
        }
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.info("PageSourceTracker", "getMessageFrom=$messageFrom")
        }
        return messageFrom!!
    }

    /**
     * Pops the top entry only if it matches pageType, or if "聊天" and "发消息" stand in for each
     * other.
     */
    fun onPageExit(pageType: Int) {
        if (pageSourceList.size > 0) {
            if (pageSourceList.last.pageType == pageType) {
                trimLast()
            } else if (pageType == 21 && pageSourceList.last.pageType == 22
                || pageType == 22 && pageSourceList.last.pageType == 21
            ) {
                trimLast()
            } else {
                // A mismatched exit leaves the stack unchanged and skips logging.
                return
            }
            if (FeatureSwitch.isFeatureEnabled()) {
                logPageSource()
            }
        }
    }

    private fun recycleAll() {
        while (pageSourceList.size > 0) {
            val sInfo = pageSourceList.removeFirst()
            recycle(sInfo)
        }
    }

    private fun trimFirst() {
        if (pageSourceList.size > 0) {
            val pageSourceInfo = pageSourceList.removeFirst()
            recycle(pageSourceInfo)
        }
    }

    private fun trimLast() {
        if (pageSourceList.size > 0) {
            val pageSourceInfo = pageSourceList.removeLast()
            recycle(pageSourceInfo)
        }
    }

    private fun logPageSource() {
        VLog.info("PageSourceTracker", "PageSource:${getPageSourceLog()}")
    }

    private fun getPageSourceLog(): String {
        val sb = StringBuilder()
        for (pageSourceInfo in pageSourceList) {
            sb.append(pageSourceInfo.pageSource).append("-")
        }
        val log = if (sb.isNotEmpty()) {
            sb.substring(0, sb.length - 1)
        } else {
            sb.toString()
        }
        return log
    }


    private fun recycle(pageSourceInfo: PageSourceInfo) {
        // Once the pool holds 100 objects, further removed entries are simply dropped.
        if (recycledPool.size < 100) {
            pageSourceInfo.reset()
            recycledPool.addLast(pageSourceInfo)
        }
    }

    private fun obtainPageSourceInfo(): PageSourceInfo {
        return if (recycledPool.size > 0) {
            // Reused objects were reset in recycle, so they start with an empty label and type 25.
            recycledPool.pollFirst()
        } else {
            PageSourceInfo()
        }
    }

    fun markFindFriend() {
        // 最后一个来源为"首页-匹配"时，细化为"首页-匹配-找朋友"
        if (pageSourceList.size > 0) {
            // Only an exact "首页-匹配" label is refined; any other top entry is left alone.
            if (pageSourceList[pageSourceList.size - 1].pageSource == "首页-匹配") {
                pageSourceList[pageSourceList.size - 1].pageSource = "首页-匹配-找朋友"
            }
        }
    }

    /**
     * messageFrom归一化
     * 无法归类的messageFrom返回空字符串
     *
     * @param messageFrom   来源string
     */
    fun normalizeMessageFrom(messageFrom: String): String {
        if (TextUtils.isEmpty(messageFrom)) {
            return ""
        }
        // 取第一个子串
        val segment = if (messageFrom.contains("-")) messageFrom.split("-")[0] else messageFrom
        // The first "-" segment is checked against known labels, then the whole string is tested
        // in this order. For example, "首页-匹配-找朋友" hits "匹配" first and gives "在线匹配", while "首页-找朋友"
        // gives "找朋友".
        val result = when {
            segment == "动态" || segment == "房间" || segment == "在线匹配" || segment == "声音"
                    || segment == "今日合拍" || segment == "缘分恋爱" || segment == "今日缘分"
                    || segment == "平行宇宙" || segment == "星座奇缘" || segment == "附近奇遇" -> {
                segment
            }

            messageFrom == "sonic_like" -> {
                "声音"
            }

            // Must precede the plain "匹配" check, which would otherwise capture voice matches.
            messageFrom.contains("语音匹配") -> {
                "语音匹配"
            }

            messageFrom.contains("匹配") -> {
                "在线匹配"
            }

            messageFrom.contains("找朋友") -> {
                "找朋友"
            }

            messageFrom.contains("声音") -> {
                "声音"
            }

            messageFrom.contains("房间") -> {
                "房间"
            }

            messageFrom.contains("动态") -> {
                "动态"
            }

            messageFrom.contains("online_anchor_reply") -> {
                "自动招呼"
            }

            messageFrom.contains("缘分恋爱") -> {
                "缘分恋爱"
            }

            else -> {
                ""
            }
        }
        return result
    }

    fun createPageSourceInfo(pageType: Int): PageSourceInfo {
        val info = obtainPageSourceInfo()
        info.pageType = pageType
        // Types not listed keep the empty label left by reset or by a new instance.
        when (pageType) {
            0 -> {
                info.pageSource = "首页-声音"
            }

            1 -> {
                info.pageSource = "首页-匹配"
            }

            2 -> {
                info.pageSource = "首页-找朋友"
            }

            3 -> {
                info.pageSource = "首页-房间列表"
            }

            4, 5, 6,
            26, 28, 29 -> {
                info.pageSource = "动态"
            }

            7 -> {
                info.pageSource = "消息帧"
            }

            8, 9, 10,
            11 -> {
                info.pageSource = "我的"
            }

            12 -> {
                info.pageSource = "我的-陪伴榜"
            }

            13 -> {
                info.pageSource = "半屏资料卡"
            }

            14 -> {
                info.pageSource = "个人页"
            }

            15 -> {
                info.pageSource = "动态详情"
            }

            16 -> {
                info.pageSource = "通知"
            }

            17 -> {
                info.pageSource = "通讯录"
            }

            18 -> {
                info.pageSource = "喜欢我的人"
            }

            19 -> {
                info.pageSource = "房间"
            }

            20 -> {
                info.pageSource = "在线匹配"
            }

            21 -> {
                info.pageSource = "发消息"
            }

            22 -> {
                info.pageSource = "聊天"
            }

            23 -> {
                info.pageSource = "访问我的人"
            }

            24 -> {
                info.pageSource = "缘分恋爱"
            }

            27 -> {
                info.pageSource = "语音匹配"
            }

            25 -> {
                info.pageSource = "其他"
            }
        }
        return info
    }

    /**
     * Types 0..12 are the tab-level pages whose arrival clears the trail in recordPageSource.
     */
    private fun isValidPageType(pageType: Int): Boolean {
        return pageType in 0..12
    }

}
