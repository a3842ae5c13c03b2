/*
 * Keeps process-wide app settings in one singleton: sections of the server app config held in
 * fields, plus many flags, counters and timestamps stored in PreferenceCache, often keyed by the
 * current user id. handleAppConfigResponse is the entry point for server data. It passes each
 * section of AppConfigResponse to a private save helper, which assigns a field, writes a
 * preference or hands the data to another helper. The getters then turn those fields into booleans
 * and values, each with its own fixed default when a section is missing. The A/B config and
 * several local switches are read from preferences on first access and served from memory
 * afterwards, so they work before the server responds.
 */
package com.talvetra.vchat.app.common

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.DisplayCutout
import com.google.gson.Gson
import com.talvetra.location.Location
import com.talvetra.module_net.ServerTimestampDataHelper
import com.talvetra.vchat.app.common.api.response.AppConfigResponse
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.FeedFriendTabInfo
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.IMCommonLayerConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.ImGiftTabInfo
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.LocationUpdateFrequency
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.PushChannelInfo
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.ValentineConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VchatAbTestConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VchatCustomerServiceConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VchatGlobalPushConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VchatSoulMatchConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VchatSwitchConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VchatYoungModeConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VersionUpdateConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VoiceIdentityConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse.VoiceResourceConfig
import com.talvetra.vchat.app.common.api.response.MemberOnlineInfo
import com.talvetra.vchat.app.common.api.response.YoungModeTotalResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.HomeTabEntity
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type
import com.talvetra.vchat.bb.common.entity.SecretPasswordEntity
import com.talvetra.vchat.bb.common.entity.appconfig.LikeHomeConfigEntity
import com.talvetra.vchat.common.helper.FirstRechargeState
import com.talvetra.vchat.common.helper.AgreementResourceManager
import com.talvetra.vchat.common.helper.SoulMatchFileHelper
import com.talvetra.vchat.common.helper.VchatConfigDataHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.widget.emoji.font.EmojiCache
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.Stack
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object VchatCloundConfig {


    val isEnabledByDefault: Boolean
        get() = true
    val chatRoomName: String
        get() = "聊天室"
    /**
     * 当前tabindex
     */
    var homeTabIndex: Int = 0
    private var tabSubIndex: Int = 0
    private var roomGiftOverride = false
    /**
     * 上次设置房间播放开关标记
     */
    private var roomEffectEnabled: Boolean = false

    /**
     * 是否已经从sp中加载进入房间播放开关
     */
    private var roomEffectLoaded: Boolean = false
    /**
     * Cache for the IM effect switch; once imEffectLoaded is true, isImEffectEnabled answers from
     * this field alone and stops reading preferences.
     */
    private var imEffectEnabled: Boolean = false
    private var imEffectLoaded: Boolean = false
    /**
     * Do-not-disturb switch and hour window, each paired with its own loaded flag; every getter
     * reads its preference once, then returns the field.
     */
    private var disturbEnabled: Boolean = false
    private var disturbLoaded: Boolean = false
    private var disturbStartTimeLoaded: Boolean = false
    private var disturbEndTimeLoaded: Boolean = false
    private var disturbStartTime = 0
    /**
     * In-memory value before the first load; getDisturbEndTime replaces it with the stored value,
     * which defaults to 9 when nothing was saved.
     */
    private var disturbEndTime = 8

    /**
     * 上次新消息对话标记
     */
    private var newChatEnabled: Boolean = false
    private var loadedTime: Long = -1

    /**
     * 是否已经初始化过
     */
    private var initialized: Boolean = true
    /**
     * Cutout of the last activity passed to updateDisplayCutout; it stays null until a device on
     * API 29 or higher reports insets.
     */
    private var displayCutout: DisplayCutout? = null

    /**
     * Latest switch section from the server; null until a config response carries one, and each
     * switch getter below then applies its own default.
     */
    private var switchConfig: VchatSwitchConfig? = null
    var voiceIdentityConfig: VoiceIdentityConfig? = null
        private set
    private var valentineConfig: ValentineConfig? = null
    var youngModeConfig: VchatYoungModeConfig? = null
        private set
    var soulMatchConfig: VchatSoulMatchConfig? = null
        private set
    var youngModeTotal: YoungModeTotalResponse? = null
    private var customerServiceConfig: VchatCustomerServiceConfig? = null
    var versionUpdateConfig: VersionUpdateConfig? = null
        private set
    var locationUpdateFrequency: LocationUpdateFrequency? = null
        private set
    var voiceResourceConfig: VoiceResourceConfig? = null
        private set
    /**
     * Memory copy of the A/B config; getAbTestConfigValue fills it from preferences while it is
     * null, so A/B getters work from stored data before any response arrives.
     */
    private var abTestConfig: VchatAbTestConfig? = null
    var globalPushConfig: VchatGlobalPushConfig? = null
        private set
    /**
     * 推送渠道配置
     */
    var pushChannels: List<PushChannelInfo>? = null
        private set
    @JvmStatic
    var isRoomSwitchEnabled: Boolean = false
    var isMsgSwitchEnabled: Boolean = false
    var isGuestSwitchEnabled: Boolean = false
    var isTabSwitchEnabled: Boolean = false
    var blockedUserIds: List<String>? = null
    var imHost: String? = null


    /**
     * Zero means markConnectTime has not run yet, and isConnectTimeoutElapsed then reports false.
     */
    private var lastConnectTime: Long = 0

    var pendingToken: String? = null

    /** Whether a chat screen is in front; ChatActivity clears it when it closes. */
    var active: Boolean = false

    /** Whether the chat in front is with an official account. */
    var officialChat: Boolean = false
    val onlineMemberStack = Stack<MemberOnlineInfo>()
    val onlineMembers: MutableList<MemberOnlineInfo> = ArrayList()
    val pendingIdStack = Stack<String>()
    val pendingIds: MutableList<String> = ArrayList()
    private var currentRoomId: String? = null
    var storedValue: String? = null
    /** The invite code accepted on the registration avatar page; registration requests fall back to it. */
    var cachedLabel: String? = null
    /** Set while the soul-match page opened from the match home is up; the match home clears it on resume. */
    var isSoulMatching = false

    /**
     * Read lazily from preferences and trimmed at both ends of every character up to the space
     * code point, which covers whitespace and control characters. A non-empty result is cached; an
     * empty one is looked up again on each access.
     */
    var userAgent: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = PreferenceCache.getInstance().get("user_agent", "").toString().trim { it <= ' ' }
            }
            return field
        }
        private set

    /**
     * Same lazy, trimmed and cached read as userAgent, taken from its own preference key.
     */
    var mkUserAgent: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = PreferenceCache.getInstance().get("mk_user_agent", "").toString().trim { it <= ' ' }
            }
            return field
        }
        private set

    /**
     * Same lazy, trimmed and cached read as userAgent, using the accept_language key.
     */
    var acceptLanguage: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = PreferenceCache.getInstance().get("accept_language", "").toString().trim { it <= ' ' }
            }
            return field
        }
        private set

    fun setTabSubIndex(c:Int){
        tabSubIndex = c
    }
    fun setLoadedTime(e: Long) {
        loadedTime = e
    }

    /** When the match page last started matching. */
    var matchStartTime: Long = 0
        private set

    fun recordMatchStart() {
        matchStartTime = System.currentTimeMillis()
    }

    fun setInitialized(y: Boolean) {
        initialized = y
    }

    fun setRoomGiftOverride(z: Boolean) {
        roomGiftOverride = z
    }

    fun assignCurrentRoomId(s: String?) {
        currentRoomId = s
    }

    /**
     * Updates one entry in the hide-type map, then rewrites the whole map as JSON under the
     * per-user key. A null key is ignored and a null value is stored as an empty string.
     */
    fun setImWarnHideType(s: String?, s1: String?) {
        if (s == null) {
            return
        }
        // The getter builds the map on first access and loads any stored JSON into it, so earlier
        // entries are kept when the map is written back.
        val list = imWarnHideTypes ?: return
        list[s] = s1 ?: ""

        val jsonObject = JSONObject()
        list.keys.forEach {
            jsonObject.put(it, list[it])
        }
        // The user id goes in through a string template, so with no account service the key
        // becomes null_im_hide_type.
        PreferenceCache.getInstance().put("${ServiceManager.accountRouterService?.userId}_im_hide_type", jsonObject.toString())

    }

    /**
     * Only API 29 and higher (SDK_INT greater than 28) read the cutout; on older devices, or for a
     * null activity, the field keeps its previous value.
     */
    fun updateDisplayCutout(activity: Activity?) {
        if (Build.VERSION.SDK_INT > 28) {
            if (activity == null) {
                return
            }
            displayCutout = activity.window?.decorView?.rootWindowInsets?.displayCutout
        }
    }


    /**
     * Enabled unless the server sends 0 or a negative value; a missing switch config counts as
     * enabled.
     */
    val isRoomGiftEnabled: Boolean
        get() = (switchConfig?.room_gift_enable ?: 1) > 0

    /**
     * Computed exactly like isRoomGiftEnabled, with the same default of enabled.
     */
    val isRoomGiftEnabledCheck: Boolean
        get() = (switchConfig?.room_gift_enable ?: 1) > 0

    /**
     * True when the server value is 0 or the switch config is absent; any other value makes it
     * false. It is only used as the default for the stored room effect switch.
     */
    private val isRoomJoinSoundEnabled: Boolean
        get() = (switchConfig?.room_join_sound_enable ?: 0) == 0

    /**
     * Enabled unless the server sends a value of 0 or less; it defaults to enabled with no switch
     * config.
     */
    val isRoomShareMissionEnabled: Boolean
        get() = (switchConfig?.room_share_mission_enable ?: 1) > 0

    /**
     * On first access reads the stored switch, falling back to isRoomJoinSoundEnabled when none
     * was saved; after that the in-memory field is returned.
     */
    val isRoomEffectEnabled: Boolean
        get() {
            if (!roomEffectLoaded) {
                roomEffectEnabled =
                    PreferenceCache.getInstance().get("sp_key_for_room_effct", isRoomJoinSoundEnabled) as Boolean
                roomEffectLoaded = true
            }
            return roomEffectEnabled
        }

    /**
     * The field changes at once, while the preference write runs later on a GlobalScope coroutine
     * without blocking the caller.
     */
    fun setRoomEffectEnabled(z: Boolean) {
        roomEffectEnabled = z
        GlobalScope.launch {
            PreferenceCache.getInstance().put("sp_key_for_room_effct", z)
        }
    }

    val isImEffectEnabled: Boolean
        get() {
            if (!imEffectLoaded) {
                imEffectEnabled = PreferenceCache.getInstance().get("sp_key_for_im_effct", false) as Boolean
                imEffectLoaded = true
            }
            return imEffectEnabled
        }

    /**
     * Sets the memory value and persists it on a background coroutine, like setRoomEffectEnabled.
     */
    fun setDisturbEnabled(z: Boolean) {
        disturbEnabled = z
        GlobalScope.launch {
            PreferenceCache.getInstance().put("sp_key_for_switch_disturb", z)
        }
    }

    fun setDisturbStartTime(i: Int) {
        disturbStartTime = i
        GlobalScope.launch {
            PreferenceCache.getInstance().put("sp_key_for_disturb_start_time", i)
        }
    }

    /**
     * Loads the stored start hour once, 0 when unset; later calls return the field.
     */
    fun getDisturbStartTime(): Int {
        if (!disturbStartTimeLoaded) {
            disturbStartTime = PreferenceCache.getInstance().get("sp_key_for_disturb_start_time", 0) as Int
            disturbStartTimeLoaded = true
        }
        return disturbStartTime
    }

    /**
     * Stores the end hour in memory and writes it to preferences in the background.
     */
    fun setDisturbEndtime(i: Int) {
        disturbEndTime = i
        GlobalScope.launch {
            PreferenceCache.getInstance().put("sp_key_for_disturb_end_time", i)
        }
    }

    /**
     * Loads the stored end hour once, 9 when unset; later calls return the field.
     */
    fun getDisturbEndTime(): Int {
        if (!disturbEndTimeLoaded) {
            disturbEndTime = PreferenceCache.getInstance().get("sp_key_for_disturb_end_time", 9) as Int
            disturbEndTimeLoaded = true
        }
        return disturbEndTime
    }

    /**
     * Loads the stored do-not-disturb switch once, false when unset.
     */
    val isDisturbEnabled: Boolean
        get() {
            if (!disturbLoaded) {
                disturbEnabled = PreferenceCache.getInstance().get("sp_key_for_switch_disturb", false) as Boolean
                disturbLoaded = true
            }
            return disturbEnabled
        }

    /**
     * The getter reads the preference on every access. The setter writes it on a background
     * coroutine, so a read right after a set can return the earlier stored value.
     */
    var isNewChat: Boolean
        get() = PreferenceCache.getInstance().get("sp_key_for_new_chat", false) as Boolean
        set(newChatEnabled) {
            this.newChatEnabled = newChatEnabled
            GlobalScope.launch {
                PreferenceCache.getInstance().put("sp_key_for_new_chat", newChatEnabled)
            }
        }

    /**
     * True only when a young mode config exists and its title is non-empty.
     */
    fun hasYoungModeTitle(): Boolean {
        return youngModeConfig?.title?.isNotEmpty() == true
    }

    /**
     * hasYoungModeTitle has already established that youngModeConfig is non-null, which the !!
     * relies on; the mode counts as active only when state equals 1.
     */
    fun isYoungModeActive(): Boolean {
        return hasYoungModeTitle() && youngModeConfig!!.state == 1
    }

    /**
     * Saves the coordinates as JSON under LOCATION plus the user id, or plain LOCATION when there
     * is no account service.
     */
    fun setLocation(lat: Double, lng: Double) {
        val location = Location()
        location.lat = lat
        location.lng = lng
        val userid = ServiceManager.accountRouterService?.userId ?: ""
        PreferenceCache.getInstance().putJson("LOCATION$userid", location)
    }

    /**
     * Per-user flag, false until markImGiftRedPoint stores true for the same user id.
     */
    fun isImGiftRedPoint(): Boolean {
        val userid = ServiceManager.accountRouterService?.userId ?: ""
        return PreferenceCache.getInstance().get("sp_key_for_im_gift_red_point$userid", false) as Boolean
    }

    fun markImGiftRedPoint() {
        val userId = ServiceManager.accountRouterService?.userId ?: ""
        PreferenceCache.getInstance().put(
            "sp_key_for_im_gift_red_point$userId",
            true
        )
    }

    /**
     * Due when the time since the last tab request reaches the stored interval, 4 hours by
     * default. With no stored request time, 0 is used, so the first check is always due.
     */
    val isTabRequestDue: Boolean
        get() {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            val interval = PreferenceCache.getInstance().get(
                    "sp_key_for_tab_interval$userId",
                    DateUtils.HOUR_IN_MILLIS * 4
            ) as Long
            val time = PreferenceCache.getInstance().get(
                    "sp_key_for_tab_last_rquest$userId",
                    0L
            ) as Long
            return System.currentTimeMillis() - time >= interval
        }

    /**
     * Returns the time elapsed since the last request, capped at the interval. For example, with
     * the default 4-hour interval and a request 1 hour ago it returns 1 hour; after 5 hours it
     * returns 4 hours.
     */
    val tabRequestRemaining: Long
        get() {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            val interval = PreferenceCache.getInstance().get(
                    "sp_key_for_tab_interval$userId",
                    DateUtils.HOUR_IN_MILLIS * 4
            ) as Long
            val time = PreferenceCache.getInstance().get(
                    "sp_key_for_tab_last_rquest$userId",
                    0L
            ) as Long
            val remaining = System.currentTimeMillis() - time
            return if (remaining < interval) remaining else interval
        }

    /**
     * Both values are written under keys suffixed with the user id, matching the reads in
     * isTabRequestDue and tabRequestRemaining.
     */
    fun saveTabRequestTimes(new_interval: Long, last_request_time: Long) {
        val userId = ServiceManager.accountRouterService?.userId ?: ""
        PreferenceCache.getInstance().put(
            "sp_key_for_tab_interval$userId",
            new_interval
        )
        PreferenceCache.getInstance().put(
            "sp_key_for_tab_last_rquest$userId",
            last_request_time
        )
    }

    /**
     * Restores the 4-hour interval and a last request time of 0, so the next isTabRequestDue check
     * is true.
     */
    fun resetTabInterval() {
        saveTabRequestTimes(DateUtils.HOUR_IN_MILLIS * 4, 0L)
    }

    /**
     * Device-wide one-time flag, not keyed by user; it stays true once markCreateCallDialogShown
     * runs.
     */
    val isCreateCallDialogShown: Boolean
        get() = PreferenceCache.getInstance().get("sp_key_for_create_call_dialog", false) as Boolean

    fun markCreateCallDialogShown() {
        PreferenceCache.getInstance().put("sp_key_for_create_call_dialog", true)
    }


    val isColinGuideShown: Boolean
        get() = PreferenceCache.getInstance().get("sp_key_for_colin_guide", false) as Boolean

    fun markColinGuideShown() {
        PreferenceCache.getInstance().put("sp_key_for_colin_guide", true)
    }

    /**
     * 保存上传的声音数量
     */
    fun saveUploadVoiceCount(count: Int) {
        PreferenceCache.getInstance().put("sp_key_for_upload_voice_count", count)
    }
    /**
     * 保存上传的声音数量
     */
    fun decrementUploadVoiceCount() {
        // Clamps at zero: a stored count of 0 gives -1 here, and 0 is saved again.
        val count = uploadVoiceCount - 1
        saveUploadVoiceCount(if (count >= 0 ) count else 0)
    }
    /**
     * 保存上传的声音最大数量
     */
    fun saveUploadVoiceMaxCount(count: Int) {
        PreferenceCache.getInstance().put("sp_key_for_upload_voice_max_count", count)
    }

    /**
     * 用户上传的声音数量
     */
    val uploadVoiceCount: Int
        get() {
            return PreferenceCache.getInstance().get("sp_key_for_upload_voice_count", 0) as Int
        }
    /**
     * Defaults to true, so the guide shows until dismissGuidResonance stores false.
     */
    val isGuidResonanceShow: Boolean
        get() = PreferenceCache.getInstance().get("sp_key_for_guid_resonance_show", true) as Boolean

    fun dismissGuidResonance() {
        PreferenceCache.getInstance().put("sp_key_for_guid_resonance_show", false)
    }

    /**
     * True when the account service reports a non-empty phone; a missing service counts as no
     * phone.
     */
    fun hasBoundPhone(): Boolean {
        return !TextUtils.isEmpty(ServiceManager.accountRouterService?.phone)
    }

    /**
     * Keeps the config in memory for the proxy user getters and persists it as JSON, which
     * pickCustomerServiceUserId and customerServiceUserIds read back.
     */
    private fun saveCustomerServiceConfig(config: VchatCustomerServiceConfig?) {
        customerServiceConfig = config
        PreferenceCache.getInstance().putJson("vchat_custom", config)
    }

    /**
     * Picks one customer service id at random from the persisted list, or returns the fixed
     * fallback id when no config or no ids are stored.
     */
    fun pickCustomerServiceUserId(): String {
        var id = "10001"
        val conf = PreferenceCache.getInstance().getJson(
                "vchat_custom",
                VchatCustomerServiceConfig::class.java
        )
        if (conf?.userids != null && conf.userids!!.size > 0) {
            try {
                // Example: with three ids, nextInt(3) yields 0, 1 or 2, giving each id equal odds.
                id = conf.userids!![Random().nextInt(conf.userids!!.size)]
            } catch (ignored: Exception) {
            }

        }
        return id
    }

    val customerServiceUserIds: List<String>?
        get() {
            val config = PreferenceCache.getInstance().getJson(
                    "vchat_custom",
                    VchatCustomerServiceConfig::class.java
            ) ?: return null
            return config.userids
        }


    /**
     * Requires phone binding by default: with no switch config the check is on, otherwise only a
     * value of 1 turns it on.
     */
    val isRoomMsgBindPhoneCheck: Boolean
        get() = if (switchConfig != null) switchConfig!!.roomMsgBindPhoneCheck == 1 else true


    val isP2pMsgBindPhoneCheck: Boolean
        get() = if (switchConfig != null) switchConfig!!.p2pMsgBindPhoneCheck == 1 else true

    /**
     * Same rule as the room and P2P checks, applied to the group message flag.
     */
    fun isGroupMsgBindPhoneCheck(): Boolean {
        return if (switchConfig != null) switchConfig!!.groupMsgBindPhoneCheck == 1 else true
    }

    fun markConnectTime() {
        lastConnectTime = System.currentTimeMillis()
    }

    /**
     * True once at least 38000 ms have passed since markConnectTime. For example, with a mark at
     * t=0 it is false at 37999 and true at 38000; before any mark it stays false.
     */
    val isConnectTimeoutElapsed: Boolean
        get() {
            if (lastConnectTime > 0) {
                val currentTimeMillis = System.currentTimeMillis()
                return currentTimeMillis - lastConnectTime >= 38000
            }
            return false
        }

    /**
     * Uses only the in-memory customer service config, so it is false until a config response has
     * been handled in this process.
     */
    fun hasProxyUserId(): Boolean {
        return customerServiceConfig?.proxy_userid?.isNotEmpty() == true
    }

    fun getProxyUserId(): String? {
        return customerServiceConfig?.proxy_userid
    }

    /**
     * Room IM push defaults to on when nothing is stored; the red dot flag below also defaults to
     * showing.
     */
    fun isRoomImPushEnabled(): Boolean {
        return PreferenceCache.getInstance().get("sp_key_for_room_im_push_enable", true) as Boolean
    }

    fun setRoomImPushEnabled(enable: Boolean) {
        PreferenceCache.getInstance().put("sp_key_for_room_im_push_enable", enable)
    }

    fun isRoomImPushRedDot(): Boolean {
        return PreferenceCache.getInstance().get("sp_key_for_room_im_push_red_dot", true) as Boolean
    }

    fun setRoomImPushRedDot(show: Boolean) {
        PreferenceCache.getInstance().put("sp_key_for_room_im_push_red_dot", show)
    }

    /**
     * 获取首页Tab展示顺序
     */
    val serviceHomeTab: Int
        get() = ServiceManager.homeTabManagerService?.getHomeTabOrder() ?: 0

    /**
     * True only when the A/B config exists and voiceShowStyle equals 1.
     */
    val isVoiceShowStyle: Boolean
        get() {
            val abTestConfig = getAbTestConfigValue()
            return if (abTestConfig != null) abTestConfig.voiceShowStyle == 1 else false
        }

    /**
     * 无配置时使用默认配置
     *
     * @return 首页tab配置
     */
    val likeHomeConfigs: List<LikeHomeConfigEntity>
        get() {
            // The server list is used only when it has at least two entries; a missing config, a
            // null list or a single entry fall back to the built-in two tabs.
            val vchatAbTestConfig = getAbTestConfigValue() ?: return defaultLikeHomeConfigs()
            return if (vchatAbTestConfig.likeHomeConfig == null || vchatAbTestConfig.likeHomeConfig.size <= 1) {
                defaultLikeHomeConfigs()
            } else vchatAbTestConfig.likeHomeConfig
        }

    /**
     * Null when there is no A/B config, no feed friend section, or the section has disable set to
     * 1; otherwise its tabs.
     */
    private val feedFriendTabs: List<FeedFriendTabInfo>?
        get() {
            val vchatAbTestConfig = getAbTestConfigValue() ?: return null
            if (vchatAbTestConfig.feedFriendConfig == null) {
                return null
            }
            return if ((vchatAbTestConfig.feedFriendConfig?.disable == 1)) {
                null
            } else vchatAbTestConfig.feedFriendConfig?.tabs
        }


    /**
     * Old style unless the A/B config exists and roomCardStyle is exactly type_new.
     */
    val isRoomCardOldStyle: Boolean
        get() {
            val vchatAbTestConfig = getAbTestConfigValue() ?: return true
            return "type_new" != vchatAbTestConfig.roomCardStyle
        }



    /**
     * feed新闻 样式exp1
     */
    fun isFeedNewsExp1(): Boolean {
        // Only the exact value exp1 yields true; exp2, any other value and a missing config yield
        // false.
        val abTestConfig = getAbTestConfigValue()
        if (abTestConfig == null) {
            return false
        }
        if ("exp2" == abTestConfig.feedNews) {
            return false
        }
        return if ("exp1" == abTestConfig.feedNews) {
            true
        } else false
    }

    /**
     * With no A/B config the exp1 style is assumed; otherwise the value must be exactly exp1.
     */
    fun isLoveMatchStyleExp1(): Boolean {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            true
        } else "exp1" == abTestConfig.loveMatchStyle
    }

    /**
     * Enabled unless roomNewRecommend is exactly exp2; a missing config counts as enabled.
     */
    val isRoomNewRecommendEnabled: Boolean
        get() {
            val vchatAbTestConfig = getAbTestConfigValue() ?: return true
            return "exp2" != vchatAbTestConfig.roomNewRecommend
        }


    /**
     * True only when the A/B config exists and giftSdkPlay equals 1.
     */
    fun isGiftSdkPlay(): Boolean {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            false
        } else abTestConfig.giftSdkPlay == 1
    }

    /**
     * Returns an empty string when no A/B config is available.
     */
    fun getRoomNewRecommend(): String {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            ""
        } else abTestConfig.roomNewRecommend
    }

    /**
     * Null when no A/B config is available, otherwise the server's bottom tabs as sent.
     */
    fun getBottomTabs(): List<HomeTabEntity>? {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            null
        } else abTestConfig.bottomTabs
    }


    fun getHomePageV3(): String? {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            null
        } else abTestConfig.homePageV3
    }


    fun isFairOpen(): Boolean {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            false
        } else abTestConfig.fairOpen == 1
    }

    /**
     * Also true when there is no A/B config, because a null value is not equal to 2.
     */
    fun isHomePageV3Not2(): Boolean {
        return getHomePageV3() != "2"
    }

    /**
     * 首页是否音浪推荐
     *
     * @return true is use
     */
    fun isHomepageVoiceRecommend(): Boolean {
        // Only a homepageVoiceRecommed value of 2 enables it.
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            false
        } else {abTestConfig.homepageVoiceRecommed == 2}
    }

    val isHomeMusicType: Boolean
        get() = PreferenceCache.getInstance().get("sp_key_for_home_music_type", false) as Boolean


    /**
     * 0 when there is no A/B config; when the config exists the value is passed through and can be
     * null.
     */
    val giftThreshold: Int?
        get() {
            val abTestConfig = getAbTestConfigValue()
            return if (abTestConfig == null) {
                0
            } else abTestConfig.giftThreshold
        }

    fun isUseOpusPlayer(): Boolean {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            false
        } else abTestConfig.useOpusPlayer == 1
    }

    /**
     * Stores the current time under a per-user key, which isAuctionGuideDue measures against.
     */
    fun markAuctionGuideNeverTip() {
        PreferenceCache.getInstance().put("sp_key_for_auction_guide_never_tip_${ServiceManager.accountRouterService?.userId}", System.currentTimeMillis())
    }

    private val auctionGuideNeverTipTime: Long
        get() = PreferenceCache.getInstance().get("sp_key_for_auction_guide_never_tip_${ServiceManager.accountRouterService?.userId}", 0L) as Long

    /**
     * Due after 7 days. A guide never marked reads as time 0, so it is due at once; one marked 3
     * days ago is not.
     */
    fun isAuctionGuideDue(): Boolean {
        return System.currentTimeMillis() - auctionGuideNeverTipTime >= DateUtils.DAY_IN_MILLIS * 7
    }

    fun setQuickGiftDialogShown(shown: Boolean) {
        PreferenceCache.getInstance().put("sp_key_for_quick_gift_dialog_${ServiceManager.accountRouterService?.userId}", shown)
    }

    fun isQuickGiftDialogShown(): Boolean {
        return PreferenceCache.getInstance().get("sp_key_for_quick_gift_dialog_${ServiceManager.accountRouterService?.userId}", false) as Boolean
    }

    /**
     * The first comparison is implied by the second, so the result is true only when
     * roomCardListStyle is exactly exp1.
     */
    fun isRoomCardListExp1(): Boolean {
        val abTestConfig = getAbTestConfigValue()
        return if (abTestConfig == null) {
            false
        } else "exp2" != abTestConfig.roomCardListStyle && "exp1" == abTestConfig.roomCardListStyle
    }

    /**
     * A null section is ignored, so the previously cached and persisted config stays in place.
     */
    private fun saveAbTestConfig(item: VchatAbTestConfig?) {
        if (item != null) {
            abTestConfig = item
            PreferenceCache.getInstance().putJson("sp_key_for_vchat_ab_test", item)
        }
    }

    /**
     * Also resets the home tab service, then caches and persists a default config with an empty
     * strategy key, voice style 1 and the two default like tabs.
     */
    fun resetAbTestConfig() {
        val item = VchatAbTestConfig()
        ServiceManager.homeTabManagerService?.resetHomeTab()
        item.strategyKey = ""
        item.voiceShowStyle = 1
        item.likeHomeConfig = defaultLikeHomeConfigs()
        abTestConfig = item
        PreferenceCache.getInstance().putJson("sp_key_for_vchat_ab_test", item)
    }

    /**
     * Clears the three server sections so their getters return null until the next config response
     * supplies them.
     */
    fun clearVoiceConfigs() {
        voiceResourceConfig = null
        versionUpdateConfig = null
        locationUpdateFrequency = null
    }

    /**
     * Built-in tabs: index 0 of type like and index 1 of type match.
     */
    private fun defaultLikeHomeConfigs(): List<LikeHomeConfigEntity> {
        val likeHomeConfigEntities = ArrayList<LikeHomeConfigEntity>()
        var entity = LikeHomeConfigEntity()
        entity.index = 0
        entity.name = "找朋友"
        entity.type = "like"
        val entity1 = LikeHomeConfigEntity()
        entity1.index = 1
        entity1.name = "匹配"
        entity1.type = "match"
        likeHomeConfigEntities.add(entity)
        likeHomeConfigEntities.add(entity1)
        return likeHomeConfigEntities
    }

    /**
     * Reloads from preferences only while the field is null; after a successful load, later calls
     * skip the preference read.
     */
    private fun getAbTestConfigValue(): VchatAbTestConfig? {
        if (abTestConfig == null) {
            abTestConfig = PreferenceCache.getInstance().getJson(
                    "sp_key_for_vchat_ab_test",
                    VchatAbTestConfig::class.java
            )
        }
        return abTestConfig
    }

    val isUserAgeShow: Boolean
        get() {
            return "show" == getAbTestConfigValue()?.user_age
        }


    /**
     * Falls back to an empty string when the config or its strategy key is null.
     */
    val strategyKey: String
        get() {
            val vchatAbTestConfig = getAbTestConfigValue() ?: return ""
            return if (vchatAbTestConfig.strategyKey != null) vchatAbTestConfig.strategyKey else ""
        }

    val isResonanceUserSkip: Boolean
        get() {
            return "skip" == getAbTestConfigValue()?.resonanceUserSkip
        }

    /**
     * True when matchUIType is absent or exactly type_new.
     */
    val isMatchUiTypeNew: Boolean
        get() {
            return if (getAbTestConfigValue()?.matchUIType == null) {
                true
            } else "type_new" == getAbTestConfigValue()!!.matchUIType
        }

    /**
     * True when matchOptionType is absent or exactly enable.
     */
    val isMatchOptionEnable: Boolean
        get() {
            return if (getAbTestConfigValue()?.matchOptionType == null) {
                true
            } else "enable" == getAbTestConfigValue()!!.matchOptionType
        }

    /**
     * Compares against the string 1, not a number; no config means false.
     */
    val isLikeUploadConduct: Boolean
        get() {
            val abTestConfig = getAbTestConfigValue()
            return if (abTestConfig != null)  "1" == abTestConfig.likeUploadConduct else false
        }


    /**
     * The first call stores a count of 1 with the current time; later calls update the time and
     * add one to the count.
     */
    fun markUploadNoticeShown() {
        val uploadNoticeEntity = uploadNoticeEntity
        if (uploadNoticeEntity == null) {
            PreferenceCache.getInstance().putJson(
                    uploadNoticeKey,
                    UploadNoticeEntity(1, System.currentTimeMillis())
            )
            return
        }
        uploadNoticeEntity.showTime = System.currentTimeMillis()
        uploadNoticeEntity.showTimeCount = uploadNoticeEntity.showTimeCount + 1
        PreferenceCache.getInstance().putJson(uploadNoticeKey, uploadNoticeEntity)
    }

    private val uploadNoticeKey: String
        get() {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            return "sp_key_for_new_user_upload$userId"
        }

    /**
     * Shows when nothing is stored, never after two shows, and after one show only on a later
     * calendar day. For example, shown once on a day encoded as 20 and checked on day 21 gives
     * true; a check on day 20 gives false. A stored count of 0 also falls through to false.
     */
    fun shouldShowUploadNotice(): Boolean {
        val uploadNoticeEntity = uploadNoticeEntity ?: return true
        if (uploadNoticeEntity.showTimeCount >= 2) {
            return false
        }

        if (uploadNoticeEntity.showTimeCount == 1) {
            val lastShowTimeFormat = DateUtil.toDateInt(uploadNoticeEntity.showTime) //只精确到每天
            val nowTimeFormat = DateUtil.toDateInt(System.currentTimeMillis())
            VLog.error(
                    "VchatCloundConfig",
                    "lastShowTimeFormat=$lastShowTimeFormat nowTimeFormat=$nowTimeFormat"
            )
            if (nowTimeFormat == lastShowTimeFormat) {
                return false
            } else if (nowTimeFormat > lastShowTimeFormat) {
                return true
            }
        }
        return false
    }

    /**
     * A parse error is caught and returned as null, which shouldShowUploadNotice treats as never
     * shown.
     */
    private val uploadNoticeEntity: UploadNoticeEntity?
        get() {
            return try {
                PreferenceCache.getInstance().getJson(
                        uploadNoticeKey,
                        UploadNoticeEntity::class.java
                )
            } catch (e: Exception) {
                null
            }

        }

    /**
     * The key is the compact date plus the user id, so each new day reads a fresh key that
     * defaults to true until markShownToday stores false.
     */
    val isNotShownToday: Boolean
        get() {
            val dateStr = DateUtil.formatCompactDate(System.currentTimeMillis())
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            return PreferenceCache.getInstance().get("$dateStr$userId", true) as Boolean
        }

    fun markShownToday() {
        val dateStr = DateUtil.formatCompactDate(System.currentTimeMillis())
        val userId = ServiceManager.accountRouterService?.userId ?: ""
        PreferenceCache.getInstance().put("$dateStr$userId", false)
    }


    /**
     * Per-user counter, 0 when unset; the setter writes through immediately.
     */
    var newMsgCount: Int
        get() {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            return PreferenceCache.getInstance().get("NewMsg$userId", 0) as Int
        }
        set(num) {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            PreferenceCache.getInstance().put("NewMsg$userId", num)
        }

    var emptyMsgNum: Int
        get() {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            return PreferenceCache.getInstance().get("EmptyMsgNum$userId", 0) as Int
        }
        set(num) {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            PreferenceCache.getInstance().put("EmptyMsgNum$userId", num)
        }

    /**
     * Defaults to the current time when nothing is stored, so an unset value reads as just now.
     */
    var emptyMsgTime: Long
        get() {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            return PreferenceCache.getInstance().get(
                    "EmptyMsgTime$userId",
                    System.currentTimeMillis()
            ) as Long
        }
        set(num) {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            PreferenceCache.getInstance().put("EmptyMsgTime$userId", num)
        }

    /** Exits from an empty match chat that the user confirmed; the exit prompt shows on every third. */
    var backPressCount: Int
        get() {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            return PreferenceCache.getInstance().get("BackPressCount$userId", 0) as Int
        }
        set(num) {
            val userId = ServiceManager.accountRouterService?.userId ?: ""
            PreferenceCache.getInstance().put("BackPressCount$userId", num)
        }

    /**
     * These limits are off by default and turn on only for server values above 0.
     */
    val isPrivateHiLimitEnabled: Boolean
        get() = (switchConfig?.private_hi_limit ?: 0) > 0

    val isGroupHiLimitEnabled: Boolean
        get() = (switchConfig?.group_hi_limit ?: 0) > 0

    val isSelectGiftHidden: Boolean
        get() = (switchConfig?.im_select_gift_hide ?: 0) > 0

    val isGiftRedPointDisabled: Boolean
        get() = (switchConfig?.im_gift_red_point_disable ?: 0) > 0

    fun markUserCenterShown() {
        val userId = ServiceManager.accountRouterService?.userId ?: ""
        PreferenceCache.getInstance().put("UserCenter$userId", true)
    }

    /**
     * Due when at least 2 days have passed since the last stored request; with none stored, 0 is
     * used, so it is due.
     */
    fun isPermissionRequestDue(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val lastRequestTime = PreferenceCache.getInstance().get("sp_key_for_request_permisstion", 0L) as Long
        return currentTimeMillis - lastRequestTime >= DateUtils.DAY_IN_MILLIS * 2
    }

    fun markPermissionRequested() {
        PreferenceCache.getInstance().put("sp_key_for_request_permisstion", System.currentTimeMillis())
    }

    fun markMatchLocationPermissionRequested() {
        PreferenceCache.getInstance().put("sp_key_for_match_request_location_permisstion", System.currentTimeMillis())
    }

    /**
     * The limit is fateLoveLimit hours in milliseconds. For example, 24 gives 86,400,000 ms; a
     * value of 0 makes every check due.
     */
    fun isMatchLocationPermissionDue(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val lastRequestTime = PreferenceCache.getInstance().get("sp_key_for_match_request_location_permisstion", 0L) as Long
        val limit =  AppConfigCache.fateLoveLimit * 60 * 60 * 1000L
        return currentTimeMillis - lastRequestTime >= limit
    }

    /**
     * Reads the general location permission timestamp, 0 when none is stored.
     */
    fun getLocationPermissionTime() =
            PreferenceCache.getInstance().get("sp_key_for_request_location_permisstion", 0L) as Long

    /**
     * Converts the server's seconds to milliseconds, so 30 gives 30000; with no soul match config
     * the wait is one minute.
     */
    fun getMaxMatchWaitTime(): Long {
        return if (soulMatchConfig == null) {
            DateUtils.MINUTE_IN_MILLIS
        } else soulMatchConfig!!.maxMatchWaitTime * DateUtils.SECOND_IN_MILLIS
    }


    /**
     * 0 when there is no voice identity config, otherwise the server's period as sent.
     */
    val safeUploadPeriod: Int
        get() = if (voiceIdentityConfig == null) {
            0
        } else voiceIdentityConfig!!.safe_upload_period


    val isRoomTikEnabled: Boolean
        get() = voiceIdentityConfig?.room_tik_enable == 1

    /**
     * Prefers the server value; when it is empty, falls back to the per-user stored status, which
     * defaults to happy.
     */
    fun getFeelingStatus(): String? {
        var feelingStatus = voiceIdentityConfig?.feelingStatus
        if (TextUtils.isEmpty(feelingStatus)) {
            feelingStatus = PreferenceCache.getInstance().get(
                    "${ServiceManager.accountRouterService?.userId}_feelingStatus", "happy"
            ) as? String
        }
        return feelingStatus
    }


    val imGiftTabs: List<ImGiftTabInfo>?
        get() = voiceIdentityConfig?.imGiftTab


    val isValentineActivityEnabled: Boolean
        get() = valentineConfig?.activity_valentine_enable == 1


    /**
     * Returns the Valentine common layer only when it exists and its enable value is not 0.
     */
    fun getValentineCommonLayer(): IMCommonLayerConfig? {
        return if (valentineConfig?.commonLayerConfig != null && valentineConfig!!.commonLayerConfig.enable != 0) {
            valentineConfig!!.commonLayerConfig
        } else null
    }

    /**
     * With no Valentine config both this and isNotFateLove are false, and any value other than 0
     * or 1 also makes both false.
     */
    val isFateLove: Boolean
        get() = valentineConfig?.fatelove == 1

    val isNotFateLove: Boolean
        get() = valentineConfig?.fatelove == 0

    /**
     * Creates an empty Valentine config when none exists so the flag can be set before any server
     * response.
     */
    fun setFateLove(fatelove: Int) {
        if (valentineConfig == null) {
            valentineConfig = ValentineConfig()
        }
        valentineConfig?.fatelove = fatelove
    }


    val isVoiceIdentityNull: Boolean
        get() = voiceIdentityConfig == null

    val viewlogUploadCount: Int
        get() = voiceIdentityConfig?.viewlog_upload_count ?: 0

    val viewlogUploadDuration: Long
        get() = voiceIdentityConfig?.viewlog_upload_duration ?: 0L


    /**
     * True only when the config exists and gloabl_geetest_enable equals 1.
     */
    val isGloabalGeetestEnabled: Boolean
        get() = if (voiceIdentityConfig == null) {
            false
        } else voiceIdentityConfig!!.gloabl_geetest_enable == 1

    val sonicMicDuration: Int?
        get() = voiceIdentityConfig?.sonic_mic_duration


    val sonicMaxDuration: Int?
        get() = voiceIdentityConfig?.sonic_max_duration


    val isRoomMonitorLog: Boolean
        get() = voiceIdentityConfig?.room_monitor_log == 1

    val isGeetestEnabled: Boolean
        get() = voiceIdentityConfig?.geetest_enable == 1


    val isFeedTabsEmpty: Boolean
        get() = feedFriendTabs == null


    val feedTabCount: Int
        get() = feedFriendTabs?.size ?: 0


    /**
     * A non-null tab list requires position to be in 0 until feedTabCount, because get throws
     * outside that range; with no tabs it returns an empty string.
     */
    fun getFeedTabId(position: Int): String {
        return feedFriendTabs?.get(position)?.id ?: ""
    }

    fun getFeedTabName(position: Int): String {
        return feedFriendTabs?.get(position)?.name ?: ""
    }

    val billboards: String?
        get() = if (soulMatchConfig == null) {
            null
        } else soulMatchConfig!!.billboards

    var currentRoomIdNullable: String?
        get() = currentRoomId
        set(id) {
            currentRoomId = id
        }
    /**
     * Created lazily as a HashMap and filled from the per-user JSON preference when it is
     * non-empty; the server setter replaces the whole map.
     */
    var imWarnHideTypes: MutableMap<String, String>? = null
        get() {
            if (field == null) {
                field = HashMap()
                val hideStr =
                    PreferenceCache.getInstance().get("${ServiceManager.accountRouterService?.userId}_im_hide_type", "") as String
                if (!TextUtils.isEmpty(hideStr)) {
                    val jsonObject = JSONObject(hideStr)
                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        field?.set(key, jsonObject.optString(key))
                    }
                }
            }

            return field
        }
        private set

    /**
     * The key ends with the user id, or with nothing when there is no account service.
     */
    fun markPayTipShown() {
        PreferenceCache.getInstance().put("sp_key_for_pay_tip${ServiceManager.accountRouterService?.userId ?: ""}", true)
    }

    val isPayTipShown: Boolean
        get() = PreferenceCache.getInstance().get("sp_key_for_pay_tip${ServiceManager.accountRouterService?.userId ?: ""}", false) as Boolean


    /**
     * 记录用户是否点击过同意关键字
     * 是否点击过同意注册说明
     */
    fun markUserAgreeClicked() {
        // Device-wide flag, not tied to any user id.
        PreferenceCache.getInstance().put("sp_key_for_user_has_click_agree", true)
    }

    fun hasUserAgreed(): Boolean =
            PreferenceCache.getInstance().get("sp_key_for_user_has_click_agree", false) as Boolean

    /**
     * 标记共鸣问卷是否编辑过
     */
    fun markResonanceEdit(type: ResonanceFromV2Type) {
        // Uses the literal null as the id fallback, so these keys match the ones the
        // template-based keys produce without an account.
        val userId = ServiceManager.accountRouterService?.userId ?: "null"
        PreferenceCache.getInstance().put(
                "${userId}_sp_key_for_user_profile_resonance_edit_${type.value}",
                true
        )
    }

    fun isResonanceEdited(type: ResonanceFromV2Type): Boolean {
        val userId = ServiceManager.accountRouterService?.userId ?: "null"
        return PreferenceCache.getInstance().get(
                "${userId}_sp_key_for_user_profile_resonance_edit_${type.value}",
                false
        ) as Boolean
    }

    /**
     * 标记是否有来自Msg的推送点击
     */
    fun markMsgPushClicked() {
        // With no account service the template turns the id into null, giving the key
        // null_sp_key_for_msg_push_click.
        val userId = ServiceManager.accountRouterService?.userId
        PreferenceCache.getInstance().put("${userId}_sp_key_for_msg_push_click", true)
    }

    fun isMsgPushClicked(): Boolean {
        val userId = ServiceManager.accountRouterService?.userId
        return PreferenceCache.getInstance().get("${userId}_sp_key_for_msg_push_click", false) as Boolean
    }

    /**
     * 记录登录弹窗次数
     */
    fun incrementLoginResonanceCount() {
        // Read-modify-write on the per-user count: the first call stores 1.
        val count = getLoginResonanceCount() + 1
        val userId = ServiceManager.accountRouterService?.userId
        PreferenceCache.getInstance().put("${userId}_sp_key_for_login_resonance_count", count)
    }

    fun getLoginResonanceCount(): Int {
        val userId = ServiceManager.accountRouterService?.userId
        return PreferenceCache.getInstance().get("${userId}_sp_key_for_login_resonance_count", 0) as Int
    }

    /**
     * The switch is on only when the server sends the string 1.
     */
    val isHuaweiMarketSwitchOn: Boolean
        get() {
            return "1" == (voiceIdentityConfig?.huaweiMarketSwitch)
        }


    /**
     * Hidden by default: true when the value is absent or 1, false for any other value.
     */
    fun isHideUserOnLineState(): Boolean {
        return null == getAbTestConfigValue()?.hideUserOnLineState || "1" == getAbTestConfigValue()?.hideUserOnLineState
    }

    /**
     * Falls back to all when there is no A/B config or no room_home value.
     */
    val roomHome: String
        get() = getAbTestConfigValue()?.room_home ?: "all"

    /**
     * 房间首页房间页面的随机匹配入口
     */
    val isRoomRandomMatch: Boolean
        get() = "1" == getAbTestConfigValue()?.roomRandomMatch

    /**
     * A missing value counts as 1, so the recommendation is on by default.
     */
    fun isSonicRecommendRoomUser(): Boolean {
        return (getAbTestConfigValue()?.sonicRecommendRoomUser ?: "1") == "1"
    }


    /**
     * Show count and last show time of the upload notice, stored as per-user JSON.
     */
    data class UploadNoticeEntity
    /**
     * @param showTimeCount 更新提示弹窗 展示次数
     * @param showTime      更新提示弹窗最后一次展示的时间
     */
    (var showTimeCount: Int, var showTime: Long) : Serializable


    /**
     * The response must not be null, because the !! throws otherwise; responses that are not ok or
     * carry no data change nothing.
     */
    fun handleAppConfigResponse(response: VchatResponse<AppConfigResponse>?) {
        if (response!!.isOk && response.data != null) {
            // timesec is in seconds, so it is multiplied by 1000 to milliseconds before the year
            // is taken.
            ServerTimestampDataHelper.serverYear = DateUtil.formatYear(response.timesec * 1000)

            val data: AppConfigResponse = response.data

            // Each helper handles only its own section and leaves state alone when that section is
            // absent, except savePushChannels, which always sets pushChannels.
            saveHomeFrequency(data)
            saveImServer(data)
            saveVersionUpdate(data)
            saveLocationFrequency(data)
            // 保存服务端返回的隐私授权协议
            saveResourceConfig(data)
            saveSecretPasswords(data)
            saveKtvSetting(data)
            saveVoiceResource(data)
            saveSwitchConfig(data)
            saveVoiceIdentity(data)
            saveValentine(data)
            saveCustomerService(data)
            handleVirusKey(data)
            saveAbTest(data)
            saveYoungMode(data)
            saveImWarnHideTypes(data)
            saveSoulMatch(data)
            saveGlobalPush(data)
            savePushChannels(data)
        }
    }


    /**
     * Stores the host part of the first server, the text before its first colon; for example,
     * host:5000 is saved as host. An empty or null list writes nothing.
     */
    private fun saveImServer(data: AppConfigResponse) {
        val hostIms = data.imServerConfig?.servers
        if (hostIms?.isNotEmpty() == true) {
            val hostIm = hostIms[0].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            PreferenceCache.getInstance().put("sp_im_server", hostIm)
            VLog.error("IM:hostIm", "hostIm: --->$hostIm--servers.tostring${data.imServerConfig?.servers}")
        }
    }

    private fun saveVersionUpdate(data: AppConfigResponse) {
        data.versionUpdateConfig?.let {
            VchatCloundConfig.versionUpdateConfig = it
        }
    }

    private fun saveLocationFrequency(data: AppConfigResponse) {
        data.frequency?.let {
            VchatCloundConfig.locationUpdateFrequency = it
        }
    }

    /**
     * Copies the home refresh interval and page size into ServerTimestampDataHelper when the
     * section is present.
     */
    private fun saveHomeFrequency(appConfigResponse: AppConfigResponse) {

        val homeFrequency = appConfigResponse.homeFrequency
        if (homeFrequency != null) {
            //首页刷新间隔时间
            ServerTimestampDataHelper.homeInterval = homeFrequency.interval
            //首页每次请求的数量
            ServerTimestampDataHelper.homeFrequency = homeFrequency.frequency
        }

    }

    /**
     * Passes follow_guide_interval to VchatConfigDataHelper as the delay for the room relation
     * popup.
     */
    private fun saveKtvSetting(appConfigResponse: AppConfigResponse) {

        val ktvSettingConfig = appConfigResponse.ktvSettingConfig
        if (ktvSettingConfig != null) {
            val interval = ktvSettingConfig.follow_guide_interval
            //房间内弹窗自动弹出 间隔时间
            VchatConfigDataHelper.getInstance().roomRelationPopAutoShowTime = interval
        }
    }

    private fun saveVoiceResource(data: AppConfigResponse) {
        data.voiceResource?.let {
            VchatCloundConfig.voiceResourceConfig = it
        }
    }

    /**
     * Hands both agreement lists to AgreementResourceManager for download when the resource
     * section exists.
     */
    private fun saveResourceConfig(data: AppConfigResponse) {
        val resourceConfig = data.resourceConfig
        resourceConfig?.let {
            // 分别保存服务端返回的隐私授权协议&用户协议
            AgreementResourceManager.downloadPrivacyAgreements(it.privacyagreements)
            AgreementResourceManager.downloadUserAgreements(it.useragreements)
        }

    }

    /**
     * Needs both the section and its secrets list; the entity goes to the kit service and is also
     * persisted as JSON.
     */
    private fun saveSecretPasswords(data: AppConfigResponse) {
        val secretPasswordConfig = data.secretPasswordConfig
        if (secretPasswordConfig != null && secretPasswordConfig.secrets != null) {
            val secretPasswordEntity = SecretPasswordEntity()
            secretPasswordEntity.setSecretPasswordConfigs(secretPasswordConfig.secrets)
            ServiceManager.vchatKitService?.savePassword(secretPasswordEntity)
            PreferenceCache.getInstance().putJson("sp_key_4_secret_password_config", secretPasswordEntity)
        }
    }

    private fun saveSwitchConfig(data: AppConfigResponse) {
        data.vchatSwitchConfig?.let {
            VchatCloundConfig.switchConfig = it
        }
    }

    /**
     * Besides caching the section, it updates the emoji font, the first-charge state and the
     * per-user feeling status from the same data.
     */
    private fun saveVoiceIdentity(data: AppConfigResponse) {

        // 保存声纹的配置
        val config = data.voiceIdentityConfig
        config?.let {
            VchatCloundConfig.voiceIdentityConfig = it

            // 换字体
            if (!TextUtils.isEmpty(it.android_font)) {
                PreferenceCache.getInstance().put("emoji_font_url", it.android_font)
                // The font URL is written first so EmojiCache.init can use the new value.
                EmojiCache.init(DeviceInfo.getAppContext2())
            }
            // 首充活动
            FirstRechargeState.setShowFirstCharge(voiceIdentityConfig?.show_firstcharge ?: 1)
            // Persisted per user so getFeelingStatus can fall back to it when a later config has
            // no status.
            if (!TextUtils.isEmpty(it.feelingStatus)) {
                PreferenceCache.getInstance().put("${ServiceManager.accountRouterService?.userId}_feelingStatus", it.feelingStatus ?: "")
            }

        }
    }

    private fun saveValentine(data: AppConfigResponse) {
        data.valentineConfig?.let {
            valentineConfig = it
        }
    }

    /**
     * 保存客服服务
     */
    private fun saveCustomerService(data: AppConfigResponse) {
        // 保存客服uid
        val config = data.customerServiceConfig
        config?.let {
            saveCustomerServiceConfig(it)
        }
    }

    /**
     * Only an explicit value of 0 disables the key; a missing section leaves it as it was.
     */
    private fun handleVirusKey(data: AppConfigResponse) {
        // 检测病毒的key是否可以使用
        if (data.virusKeyConfig?.virus_available == 0) {
            ServiceManager.vchatKitService?.disableVirusKey()
        }
    }

    /**
     * The JSON dump is logged only when FeatureSwitch reports the feature as enabled.
     */
    private fun saveAbTest(data: AppConfigResponse) {
        data.vchatAbTestConfig?.let {
            saveAbTestConfig(it)
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.info("abtesttag", "abtest配置=" + Gson().toJson(it))
            }
        }
    }

    private fun saveYoungMode(data: AppConfigResponse) {
        // 青少年模式配置项
        data.vchatYoungModeConfig?.let {
            youngModeConfig = it
        }
    }

    /**
     * An empty map replaces the in-memory map but is not written, so the stored JSON keeps its
     * previous content.
     */
    private fun saveImWarnHideTypes(data: AppConfigResponse) {
        data.imWarnHideTypeMap?.let {
            imWarnHideTypes = it
            if (it.isNotEmpty()) {
                val str = JSONObject()
                it.keys.forEach { key ->
                    str.put(key, it[key])
                }
                PreferenceCache.getInstance().put("${ServiceManager.accountRouterService?.userId}_im_hide_type", str.toString())
            }
        }
    }


    /**
     * Caches the section and starts loading its background music through SoulMatchFileHelper.
     */
    private fun saveSoulMatch(data: AppConfigResponse) {
        // 灵魂匹配配置
        if (data.vchatSoulMatchConfig == null) {
            return
        }
        soulMatchConfig = data.vchatSoulMatchConfig
        SoulMatchFileHelper.loadBgm(soulMatchConfig?.bgm, BgmListener())
    }


    private fun saveGlobalPush(data: AppConfigResponse) {
        //保存全局推送配置
        data.vchatGlobalPushConfig?.let {
            globalPushConfig = it
        }
    }

    /**
     * Takes the server's channel list when it is non-empty; otherwise replaces it with a single
     * default message channel.
     */
    private fun savePushChannels(data: AppConfigResponse?) {
        if (data == null) {
            return
        }
        pushChannels = data.vchatPushChannel
        if (pushChannels?.isNotEmpty() == true) {
            return
        }
        // Fallback channel with a fixed id and display name, so pushChannels is never left null or
        // empty after a config response.
        val channels = ArrayList<PushChannelInfo>()
        val channelInfo = PushChannelInfo()
        channelInfo.channelId = "channel_hertz_push_msg"
        channelInfo.channelName = "新消息提醒"
        channels.add(channelInfo)
        pushChannels = channels
    }


}
