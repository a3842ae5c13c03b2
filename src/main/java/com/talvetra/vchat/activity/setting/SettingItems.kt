/*
 * Builds the settings screen's rows as PushSettingItemInfo objects grouped into PushSettingInfo
 * lists, fresh on every read of settingGroups or cacheSettings. The settingGroups getter also
 * stores several of the rows it builds in this object's fields, and the set*Enable and
 * set*RedPoint methods change those stored rows in place. Because the list returned by
 * settingGroups holds the same objects, a setter called after a read changes the rows that list
 * shows. The next read replaces every stored row with new defaults from VchatCloundConfig, so
 * setters must run after the read they are meant to affect.
 */
package com.talvetra.vchat.activity.setting

import android.text.TextUtils
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.PushSettingInfo
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo
import com.talvetra.vchat.app.common.api.response.VchatChildSettingAction
import com.talvetra.vchat.app.common.api.response.VchatChildSettingType
import com.talvetra.vchat.framework.AppEnvironment

/**
 * A single shared instance: the row fields are readable from outside, but only this object assigns
 * them, through the settingGroups getter.
 */
object SettingItems {
    var guardRank: PushSettingItemInfo? = null
        private set
    var accompanyRank: PushSettingItemInfo? = null
        private set
    var giftWall: PushSettingItemInfo? = null
        private set
    private var account: PushSettingItemInfo? = null
    private var notification: PushSettingItemInfo? = null
    var blackListItem: PushSettingItemInfo? = null
        private set
    var inRoomVisible: PushSettingItemInfo? = null
        private set
    var extraItem: PushSettingItemInfo? = null
        private set
    var myRank: PushSettingItemInfo? = null
        private set
    var myCharm: PushSettingItemInfo? = null
        private set
    private var enterRoomTip: PushSettingItemInfo? = null
    /**
     * Row order: the first group holds enterRoomTip, inRoomVisible, gift wall if enabled,
     * guardRank, notification, account, blackList and young mode if titled. The second group holds
     * rule, feedback, about, clearCache and debugMode if ready. For example, with giftwall_enable
     * 0 and no young-mode title, the first group has six rows.
     */
    val settingGroups: List<PushSettingInfo>
        get() {
            val groups: MutableList<PushSettingInfo> = ArrayList()
            val mineInfos: MutableList<PushSettingItemInfo> = ArrayList()
            // ON is "0" and OFF is "1" here, and only the enterRoomTip row uses them.
            val ON = "0"
            val OFF = "1"
            // isRoomEffectEnabled true gives this row enable "0", and false gives "1".
            enterRoomTip = PushSettingItemInfo(
                "",
                "开启进房间以及上麦提示音", if (VchatCloundConfig
                        .isRoomEffectEnabled
                ) ON else OFF,
                "",
                "",
                "",
                VchatChildSettingType.SELECT_TYPE,
                VchatChildSettingAction.ACTION_ENTER_ROOM,
                false,
                null
            )
            // This row, giftWall, guardRank and accompanyRank start at "1" on every read, so a
            // value set earlier through their setters does not survive the next read.
            inRoomVisible = PushSettingItemInfo(
                "",
                "展示自己在房间中",
                "1",
                "",
                "",
                "关闭后，别人不能在动态、个人中心、聊天消息中发现你在房间中",
                VchatChildSettingType.SELECT_TYPE,
                VchatChildSettingAction.ACTION_SELF_IN_ROOM,
                false,
                null
            )
            giftWall = PushSettingItemInfo(
                "",
                "展示我的礼物勋章墙",
                "1",
                "",
                "",
                "关闭后，别人不能再查看你的礼物勋章墙",
                VchatChildSettingType.SELECT_TYPE,
                VchatChildSettingAction.ACTION_SHOW_GIF_WALL,
                false,
                null
            )
            guardRank = PushSettingItemInfo(
                "",
                "展示我的守护榜",
                "1",
                "",
                "",
                "关闭后，他人不可查看你的守护榜",
                VchatChildSettingType.SELECT_TYPE,
                VchatChildSettingAction.ACTION_SHOW_GUAR_DRANK,
                false,
                null
            )
            accompanyRank = PushSettingItemInfo(
                "",
                "你的陪伴榜对他人可见",
                "1",
                "",
                "",
                "关闭后，别人不可以在房间卡片中查看你的陪伴榜",
                VchatChildSettingType.SELECT_TYPE,
                VchatChildSettingAction.ACTION_SHOW_ACCOMPANY,
                false,
                null
            )
            // Read once per getter call, so the check at the young-mode append uses this same
            // snapshot.
            val kids_mode_get =
                VchatCloundConfig.hasYoungModeTitle()
            // showRedPoint starts false on each read, so setNotificationRedPoint only affects rows
            // built by an earlier read.
            notification = PushSettingItemInfo(
                "",
                "通知",
                "0",
                "",
                "",
                "",
                VchatChildSettingType.NORMAL_TYPE,
                VchatChildSettingAction.ACTION_NOTIFICATION,
                false,
                null
            )
            // The ninth argument is true only when VchatCloundConfig.hasBoundPhone() is false.
            account = PushSettingItemInfo(
                "",
                "账户与安全",
                "0",
                "",
                "",
                "",
                VchatChildSettingType.NORMAL_TYPE,
                VchatChildSettingAction.ACTION_ACCOUNT,
                !VchatCloundConfig.hasBoundPhone(),
                null
            )
            // Local to this getter rather than stored in a field, and always appended to the first
            // group.
            val blackList = PushSettingItemInfo(
                "",
                "黑名单",
                "0",
                "",
                "",
                "",
                VchatChildSettingType.NORMAL_TYPE,
                VchatChildSettingAction.ACTION_BLACK_LIST,
                false,
                null
            )
            // Assigns the property declared after this getter. The starting value follows
            // VchatCloundConfig.isYoungModeActive(), "1" when active.
            youngMode = PushSettingItemInfo(
                "",
                "青少年模式",
                if (VchatCloundConfig.isYoungModeActive()) "1" else "0",
                "",
                "",
                "",
                VchatChildSettingType.NORMAL_TYPE,
                VchatChildSettingAction.ACTION_YOUNG_MODE,
                false,
                null
            )
            // Rows are appended in display order, so moving these blocks reorders the screen.
            if (enterRoomTip != null) {
                mineInfos.add(enterRoomTip!!)
            }
            if (inRoomVisible != null) {
                mineInfos.add(inRoomVisible!!)
            }
            // The gift wall row needs both a non-null voiceIdentityConfig and giftwall_enable
            // exactly 1. For example, a config with giftwall_enable 0, or no config at all, omits
            // the row while giftWall is still stored.
            if (giftWall != null && VchatCloundConfig.voiceIdentityConfig != null && VchatCloundConfig.voiceIdentityConfig!!.giftwall_enable == 1) {
                mineInfos.add(giftWall!!)
            }
            if (guardRank != null) {
                mineInfos.add(guardRank!!)
            }
            // notification was assigned earlier in this getter, so it is non-null here.
            mineInfos.add(notification!!)
            if (account != null) {
                mineInfos.add(account!!)
            }

            mineInfos.add(blackList)
            // Both conditions must hold: hasYoungModeTitle() from the snapshot above, and the
            // youngMode row built earlier in this getter.
            if (kids_mode_get && youngMode != null) {
                mineInfos.add(youngMode!!)
            }
            // The first group is finished here. Rows added to mineInfos after this line would
            // still appear, because the group keeps the same list.
            groups.add(PushSettingInfo("常用设置", mineInfos))
            // Holds the second group's rows, built as locals, so no setter can change them.
            val settingInfos: MutableList<PushSettingItemInfo> = ArrayList()
            val rule =
                PushSettingItemInfo(
                    "",
                    "平台行为规范",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_PLATFORM,
                    false,
                    null
                )
            val feedback =
                PushSettingItemInfo(
                    "",
                    "意见反馈",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_FEED_BACK,
                    false,
                    null
                )
            val about =
                PushSettingItemInfo(
                    "",
                    "关于",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_ABOUT,
                    false,
                    null
                )
            val clearCache =
                PushSettingItemInfo(
                    "",
                    "清理缓存",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_CLEAR_CACHE,
                    false,
                    null
                )
            val verisionUpdate =
                PushSettingItemInfo(
                    "",
                    "检查更新",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_CHECK_VERISON,
                    false,
                    null
                )
            val debugMode =
                PushSettingItemInfo(
                    "",
                    "调试模式",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_DEBUG_MODE,
                    false,
                    null
                )
            // The second group's rows go in this fixed order, with debugMode last when it is
            // added.
            settingInfos.add(rule)
            settingInfos.add(feedback)
            settingInfos.add(about)
            settingInfos.add(clearCache)
            // The debug row is shown only while AppEnvironment.isReady() is true at the moment of
            // this read.
            if (AppEnvironment.isReady()) {
                settingInfos.add(debugMode)
            }
            // The returned list always has exactly two groups, whatever the config.
            groups.add(PushSettingInfo("通用设置", settingInfos))
            return groups
        }
    /**
     * Set only by the settingGroups getter and by setYoungModeEnable; it stays null until the
     * first read.
     */
    private var youngMode: PushSettingItemInfo? = null
    /**
     * Returns one group with an empty title. It does not touch any stored field, so the setters
     * have no effect on these rows.
     */
    val cacheSettings: List<PushSettingInfo>
        get() {
            val groups: MutableList<PushSettingInfo> = ArrayList()
            val settingInfos: MutableList<PushSettingItemInfo> = ArrayList()
            val clearCache =
                PushSettingItemInfo(
                    "",
                    "清理缓存",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_CLEAR_CACHE,
                    false,
                    null
                )
            val harmonious =
                PushSettingItemInfo(
                    "",
                    "平台行为规范",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_PLATFORM,
                    false,
                    null
                )
            // Uses the same ACTION_ABOUT as the about row in settingGroups, under a different
            // label.
            val about =
                PushSettingItemInfo(
                    "",
                    "关于声谷",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_ABOUT,
                    false,
                    null
                )
            val debugMode =
                PushSettingItemInfo(
                    "",
                    "调试模式",
                    "0",
                    "",
                    "",
                    "",
                    VchatChildSettingType.NORMAL_TYPE,
                    VchatChildSettingAction.ACTION_DEBUG_MODE,
                    false,
                    null
                )
            // Row order here is clearCache, then harmonious, then debugMode, which differs from
            // settingGroups.
            settingInfos.add(clearCache)
            settingInfos.add(harmonious)
            // Checked on every read, so the debug row can appear or vanish between reads.
            if (AppEnvironment.isReady()) {
                settingInfos.add(debugMode)
            }
            groups.add(PushSettingInfo("", settingInfos))
            return groups
        }

    /**
     * An empty string is ignored, so the current value stays. A null row, before any settingGroups
     * read, is also a no-op.
     */
    fun setAccompanyRankEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (accompanyRank != null) {
                accompanyRank!!.enable = enable
            }
        }
    }

    /**
     * Unlike the enable setters, this takes any Boolean, so false clears a shown red point.
     */
    fun setAccompanyRankRedPoint(show: Boolean) {
        if (accompanyRank != null) {
            accompanyRank!!.showRedPoint = show
        }
    }

    /**
     * This and the setters below share one pattern: an empty value is skipped, and they only write
     * to the row from the latest settingGroups read.
     */
    fun setGiftWallEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (giftWall != null) {
                giftWall!!.enable = enable
            }
        }
    }

    fun setGuardRankEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (guardRank != null) {
                guardRank!!.enable = enable
            }
        }
    }

    fun setInRoomVisibleEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (inRoomVisible != null) {
                inRoomVisible!!.enable = enable
            }
        }
    }

    fun setEnterRoomTipEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (enterRoomTip != null) {
                enterRoomTip!!.enable = enable
            }
        }
    }

    /**
     * Changes the stored notification row, which the returned first group also holds, so the
     * change shows without a new read.
     */
    fun setNotificationRedPoint(show: Boolean) {
        if (notification != null) {
            notification!!.showRedPoint = show
        }
    }

    /**
     * Changes the stored young-mode row only. The next settingGroups read resets it from
     * VchatCloundConfig.isYoungModeActive().
     */
    fun setYoungModeEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (youngMode != null) {
                youngMode!!.enable = enable
            }
        }
    }

    fun setBlackListItemEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (blackListItem != null) {
                blackListItem!!.enable = enable
            }
        }
    }

    fun setExtraItemEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (extraItem != null) {
                extraItem!!.enable = enable
            }
        }
    }

    fun setMyRankEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (myRank != null) {
                myRank!!.enable = enable
            }
        }
    }

    fun setMyCharmEnable(enable: String) {
        if (!TextUtils.isEmpty(enable)) {
            if (myCharm != null) {
                myCharm!!.enable = enable
            }
        }
    }
}
