/*
 * Sorts VchatSession objects for a list, with null sessions placed last, through a fixed cascade
 * of flag tiers followed by a mode picked by SequenceHolder.getSequence(). Each tier settles the
 * order as soon as exactly one side has the flag, and otherwise passes the decision to the next
 * tier. Subclasses report filtering and searching state, which turns off the top-status tier and
 * the sequence modes. Ties in every mode end in compareByOfficialUnread, which puts the newest
 * lastMsgTime first, and any exception makes the pair compare equal.
 */
package com.talvetra.vchat.module_im

import com.talvetra.vchat.module_im.bubble.SessionChecker
import com.talvetra.vchat.module_im.entity.VchatSession

/**
 * 自定义排序规则
 * 依次比较：横向置顶、置顶通知、挑战、会话类型、置顶状态
 * 之后根据 SequenceHolder.getSequence()
 * 1 根据在线状态排序
 * 2 根据头像标签排序
 * 3 根据未读状态排序
 * 其他 根据官方未读消息与最近聊天时间排序
 */
abstract class VchatSessionComparator : Comparator<VchatSession> {
    override fun compare(session: VchatSession?, session1: VchatSession?) = compareSessions(session, session1)

    /**
     * Whether sessions are being filtered
     */
    abstract fun isFiltering(): Boolean

    /**
     * Whether sessions are being searched
     */
    abstract fun isSearching(): Boolean

    /**
     * Returns a negative value when session should come first. For example, if session has
     * isTopNotify true and session1 has it false, the result is -1 and session sorts ahead.
     */
    fun compareSessions(session: VchatSession?, session1: VchatSession?): Int {
        //a<b返回一个值<0即可
        //两者都为空视为相等，空会话排在后面
        if (session == null) {
            return if (session1 == null) 0 else 1
        }
        try {
            if (session1 == null) {
                return -1
            }
            //先根据置顶
            if (session?.isTopHorizontalItemList == true) {
                if (!session1.isTopHorizontalItemList) {
                    return -1
                }
            } else {
                if (session1?.isTopHorizontalItemList == true) {
                    return 1
                }
            }
            //再根据置顶
            if (session?.isTopNotify == true) {
                if (!session1?.isTopNotify!!) {
                    return -1
                }
            } else {
                if (session1?.isTopNotify == true) {
                    return 1
                }
            }
            //再根据挑战排序
            if (session?.isChallenge == true) {
                if (session1?.isChallenge == false) {
                    return -1
                }
            } else {
                if (session1?.isChallenge == true) {
                    return 1
                }
            }
            //再根据会话类型
            if (session?.sessionType == -3) {
                if (session1?.sessionType != -3) {
                    return -1
                }
            } else {
                if (session1?.sessionType == -3) {
                    return 1
                }
            }
            //再根据置顶状态
            if (!isFiltering()) {
                if (session?.isTopSessionStatus == true) {
                    if (session1?.isTopSessionStatus == false) {
                        return -1
                    }
                } else {
                    if (session1?.isTopSessionStatus == true) {
                        return 1
                    }
                }
            }
            // Sequence 1 puts online sessions first. If both sessions are online or neither is,
            // only recency decides, because isNormal true skips the official-unread check.
            if (!isFiltering() && !isSearching() && 1 == SequenceHolder.getSequence()) {
                val o1Online = SessionChecker.isOnline(session)
                val o2Online = SessionChecker.isOnline(session1)
                if (o1Online && o2Online || !o1Online && !o2Online) {
                    return compareByOfficialUnread(session, session1, true)
                } else if (o1Online) {
                    return -1
                } else if (o2Online) {
                    return 1
                }
            } else if (!isFiltering() && !isSearching() && 2 == SequenceHolder.getSequence()) {
                val o1HasStatus = SessionChecker.hasAvatarLabel(session)
                val o2HasStatus = SessionChecker.hasAvatarLabel(session1)
                if (o1HasStatus && o2HasStatus || !o1HasStatus && !o2HasStatus) {
                    return compareByOfficialUnread(session, session1, true)
                } else if (o1HasStatus) {
                    return -1
                } else if (o2HasStatus) {
                    return 1
                }
            } else if (!isFiltering() && !isSearching() && 3 == SequenceHolder.getSequence()) {
                // Mode 3 treats any count of zero or below as read. For example, counts 0 and -1
                // tie and fall through to recency.
                val o1Unread = session.unReadCount
                val o2Unread = session1.unReadCount
                if (o1Unread > 0 && o2Unread > 0 || o1Unread <= 0 && o2Unread <= 0) {
                    return compareByOfficialUnread(session, session1, true)
                } else if (o1Unread > 0) {
                    return -1
                } else if (o2Unread > 0) {
                    return 1
                }
            } else {
                // This branch handles sequence values other than 1 to 3, and any comparison made
                // while filtering or searching. Official sessions with unread messages come first
                // here.
                return compareByOfficialUnread(session, session1, false)
            }
        } catch (e: Exception) {
            // A failure while reading session data makes the pair equal, so sorting continues
            // instead of throwing.
            return 0
        }
        return 1
    }

    /**
     * With isNormal false, a session counts as official-unread only when its user is non-null with
     * offical == 1 and unReadCount > 0. A session with only one of these sorts ahead of one with
     * neither.
     */
    private fun compareByOfficialUnread(o1: VchatSession, o2: VchatSession,
                                        isNormal: Boolean): Int {
        val o1Unread = o1.user?.offical == 1 && o1.unReadCount > 0
        val o2Unread = o2.user?.offical == 1 && o2.unReadCount > 0
        if (!isNormal) {
            if (o1Unread && o2Unread || !o1Unread && !o2Unread) {
            } else if (o1Unread) {
                return -1
            } else if (o2Unread) {
                return 1
            }
        }
        // Comparing o2 against o1 gives descending time. For example, o1 at 200 and o2 at 100
        // yields 100.compareTo(200) < 0, so o1 comes first.
        return o2.lastMsgTime.compareTo(o1.lastMsgTime)

    }


}
