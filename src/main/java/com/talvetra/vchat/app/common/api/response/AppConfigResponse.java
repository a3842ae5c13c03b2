/*
 * Holds the app configuration payload as a tree of Gson-mapped classes. The top-level JSON object
 * is keyed by numeric strings such as "202", "601" or "803", and each key fills one nested config
 * class. Some nested classes reach further down: VchatAbTestConfig pulls in FeedFriendConfig and
 * FeedPublisherConfig, ValentineConfig pulls in IMCommonLayerConfig, VoiceIdentityConfig holds a
 * list of ImGiftTabInfo, and KtvSettingConfig holds a VideoConfig. Fields without @SerializedName
 * take their JSON key from the field name. Initial values such as "1", -1 or 2 are set by the
 * implicit no-argument constructors that Gson runs, so they remain whenever the server omits the
 * key.
 */
package com.talvetra.vchat.app.common.api.response;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.HomeTabEntity;
import com.talvetra.vchat.bb.common.entity.appconfig.LikeHomeConfigEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppConfigResponse implements Serializable {

    /**
     * Key 202 carries the server list; like every top-level field here, this one has no
     * initializer, so it stays null when its key is missing.
     */
    @SerializedName("202")
    public ImServerConfig imServerConfig;

    @SerializedName("203")
    public VersionUpdateConfig versionUpdateConfig;

    @SerializedName("205")
    public LocationUpdateFrequency frequency;

    @SerializedName("208")
    public HomeUpdateFrequency homeFrequency;

    @SerializedName("301")
    public KtvSettingConfig ktvSettingConfig;

    @SerializedName("304")
    public VoiceResourceConfig voiceResource;

    @SerializedName("501")
    public ResourceConfig resourceConfig;

    @SerializedName("503")
    public SecretPasswordConfig secretPasswordConfig;

    /**
     * Key 601 carries the on/off switches, most of which are ints that read 0 when absent.
     */
    @SerializedName("601")
    public VchatSwitchConfig vchatSwitchConfig;
    @SerializedName("602")
    public VoiceIdentityConfig voiceIdentityConfig;
    @SerializedName("603")
    public ValentineConfig valentineConfig;
    /**
     * vchat客服配置
     */
    @SerializedName("605")
    public VchatCustomerServiceConfig customerServiceConfig;

    /**
     * Key 701 carries a single int whose own default is -1, not 0.
     */
    @SerializedName("701")
    public VchatVirusKeyConfig virusKeyConfig;

    /**
     * vchatab配置
     */
    @SerializedName("702")
    public VchatAbTestConfig vchatAbTestConfig;

    /**
     * vchat新内容分级推进方案
     */
    @SerializedName("703")
    public VchatYoungModeConfig vchatYoungModeConfig;

    /**
     * vchat新恋爱信警告
     */
    @SerializedName("704")
    public Map<String, String> imWarnHideTypeMap;


    /**
     * Gson matches these by key, not by position, so declaring 803 ahead of 802 and 801 changes
     * nothing.
     */
    @SerializedName("803")
    public List<PushChannelInfo> vchatPushChannel;

    /**
     * 隐藏模式推送开关
     */
    @SerializedName("802")
    public VchatGlobalPushConfig vchatGlobalPushConfig;

    /**
     * 字粒配置
     */
    @SerializedName("801")
    public VchatSoulMatchConfig vchatSoulMatchConfig;

    /**
     * Returns the constant 120 and reads no parsed response, so the frequency under key 205 is not
     * consulted here.
     */
    public static int getDefaultLocationUpdateFrequency() {
        return 120;
    }

    /**
     * One entry of the list under key 803; the snake_case JSON keys are bound to camelCase fields
     * by annotation.
     */
    public static class PushChannelInfo implements Serializable {
        @SerializedName("push_channel_id")
        public String channelId;
        @SerializedName("push_channel_name")
        public String channelName;
    }

    /**
     * Key 801 fills this. maxMatchWaitTime is a boxed Long, so an absent max_match_time gives null
     * rather than 0, and unboxing it without a null check throws.
     */
    public static class VchatSoulMatchConfig implements Serializable {
        public String billboards;
        public String copyright;
        public String bgm;
        /**
         * 正在匹配的准备页等待最大时间。
         */
        @SerializedName("max_match_time")
        public Long maxMatchWaitTime;
    }

    /**
     * Key 802 fills this; globalPushEnable is an int, so a missing enable key reads as 0.
     */
    public static class VchatGlobalPushConfig implements Serializable {
        @SerializedName("enable")
        public int globalPushEnable;
    }

    /**
     * Filled only through VchatAbTestConfig's feed_publisher key, not from a top-level key.
     */
    public static class FeedPublisherConfig implements Serializable {
        @SerializedName("enable_hide_mode")
        public int enableHideMode;
    }


    /**
     * Key 702 fills this. It mixes int flags, which read 0 when absent, with string values, which
     * read null. The exceptions are hideUserOnLineState, which starts as "1", and
     * roomNewRecommend, which starts as an empty string. The explicit 0 on useOpusPlayer,
     * giftThreshold and giftSdkPlay equals the Java default anyway.
     */
    public static class VchatAbTestConfig implements Serializable {
        @SerializedName("ab_strategy")
        public String strategyKey;
        /**
         * Has no annotation, so its JSON key is inviteFollow exactly as written.
         */
        public int inviteFollow;

        /**
         * ab组底部导航-tab配置
         */
        @SerializedName("bottom_bar")
        public List<HomeTabEntity> bottomTabs;

        /**
         * 推荐音频用户 显示方式
         */
        @SerializedName("like_style")
        public int voiceShowStyle;

        /**
         * 0关闭  1开启
         */
        @SerializedName("fair_open")
        public int fairOpen;

        /**
         * 推荐音频用户
         */
        @SerializedName("like_config")
        public List<LikeHomeConfigEntity> likeHomeConfig;

        /**
         * Feed推荐 音频推荐
         */
        @SerializedName("homepage_voice_recommed")
        public int homepageVoiceRecommed;

        /**
         * The field name doubles as the JSON key, so renaming it breaks the mapping.
         */
        public String user_age;

        /**
         * The JSON key like_filter differs from the Java name; search by key when tracing a server
         * payload.
         */
        @SerializedName("like_filter")
        public String matchOptionType;

        @SerializedName("find_index")
        public String matchUIType;

        @SerializedName("like_upload_conduct")
        public String likeUploadConduct;

        /**
         * 是否在线 新策略
         */
        @SerializedName("notOnline")
        public String hideUserOnLineState = "1";


        @SerializedName("regist_interest_skip")
        public String resonanceUserSkip;

        @SerializedName("room_theme")
        public String roomCardListStyle;

        @SerializedName("room_card")
        public String roomCardStyle;

        @SerializedName("room_name")
        public String roomName;

        @SerializedName("fate_love")
        public String loveMatchStyle;

        @SerializedName("feed_theme_new")
        public String feedNews;

        /**
         * Nested object; when feed_friend is absent it stays null, and its disable flag and tab
         * list are unreachable.
         */
        @SerializedName("feed_friend")
        public FeedFriendConfig feedFriendConfig;

        /**
         * 新首页v3
         */
        @SerializedName("homepagev3")
        public String homePageV3;

        /**
         * 新匹配引导聊天消息
         */
        @SerializedName("match_chat_pilot")
        public String matchGuideChat;

        @SerializedName("feed_publisher")
        public FeedPublisherConfig feedPublisherConfig;

        /**
         * Mapped by field name to the JSON key room_home.
         */
        public String room_home;

        /**
         * 新的opus播放器接入
         */
        @SerializedName("use_opus_player")
        public int useOpusPlayer = 0;

        /**
         * 送礼触发临界值
         */
        @SerializedName("gift_threshold")
        public int giftThreshold = 0;

        /**
         * 新快速匹配广告位房间
         */
        @SerializedName("room_random_match")
        public String roomRandomMatch;

        /**
         * 推荐房间用户
         */
        @SerializedName("sonic_recommend_user")
        public String sonicRecommendRoomUser;

        /**
         * 新的房间推荐位
         */
        @SerializedName("room_new_recommend")
        public String roomNewRecommend = "";

        /**
         * 送礼使用送礼组件
         */
        @SerializedName("gift_sdk_play")
        public int giftSdkPlay = 0;
    }

    /**
     * One item of FeedFriendConfig.tabs, holding an id and a display name as strings.
     */
    public static class FeedFriendTabInfo implements Serializable {
        public String id;
        public String name;
    }

    /**
     * disable is an int, so 0 is what an absent key yields.
     */
    public static class FeedFriendConfig implements Serializable {
        public int disable;
        public List<FeedFriendTabInfo> tabs;
    }

    /**
     * Reached through ValentineConfig's im_layer_common key, not from a top-level key.
     */
    public static class IMCommonLayerConfig implements Serializable {
        public int enable;
        public String pic_url;

        /**
         * goto is a reserved word in Java and cannot name a field, so the annotation binds the
         * JSON key goto to action.
         */
        @SerializedName("goto")
        public String action;
    }

    /**
     * Key 603 fills this; both int fields carry non-zero defaults that survive a missing key.
     */
    public static class ValentineConfig implements Serializable {
        public int activity_valentine_enable = -1;//开关关闭，或者服务端没有返回这个字段值为-1
        /**
         * Stays 2 when the server omits fatelove.
         */
        public int fatelove = 2;
        @SerializedName("im_layer_common")
        public IMCommonLayerConfig commonLayerConfig;
    }

    public static class VchatVirusKeyConfig implements Serializable {
        /**
         * Stays -1 when the key is absent, so a missing value can be told apart from any value the
         * server sends other than -1.
         */
        public int virus_available = -1;
    }

    /**
     * Key 605 fills this: a list of user id strings plus one proxy_userid string.
     */
    public static class VchatCustomerServiceConfig implements Serializable {
        public List<String> userids;
        public String proxy_userid;
    }

    public static class ImGiftTabSubBanner implements Serializable {
        public String img;
        /**
         * Same reason as in IMCommonLayerConfig: goto cannot be a Java identifier, so the key is
         * bound to gotoAction.
         */
        @SerializedName("goto")
        public String gotoAction;
    }

    /**
     * One tab of VoiceIdentityConfig's gift_tab list.
     */
    public static class ImGiftTabInfo implements Serializable {
        @SerializedName("tab_name")
        public String tabName;
        public String type;
        @SerializedName("category_id")
        public String categoryId;
        /**
         * Unannotated, so its key is subBanner in camelCase, unlike the snake_case keys tab_name
         * and category_id beside it.
         */
        public ImGiftTabSubBanner subBanner;

    }

    /**
     * Key 602 fills this. huaweiMarketSwitch and giftPanelStyle are strings that default to "0".
     * The remaining flags are ints that read 0 when absent.
     */
    public static class VoiceIdentityConfig implements Serializable {
        /**
         * 华为商店安装版本开关
         */
        public String huaweiMarketSwitch = "0";

        /**
         * debug模式
         */
        public int debug_mode;
        /**
         * 字体文件
         */
        public String android_font;
        /**
         * 房间上麦实时监测结论log
         *
         * */
        public int room_monitor_log;
        /**
         * 房间上麦弹窗邀请提示
         *
         * */
        public int invite_room_alert;

        public int room_tik_enable;

        public long viewlog_upload_duration;

        public int viewlog_upload_count;

        public int sonic_max_duration;
        public int sonic_mic_duration;

        /**
         * The annotation repeats the field name, which pins the key to giftPanelStyle even if a
         * Gson naming policy is configured.
         */
        @SerializedName("giftPanelStyle")
        public String giftPanelStyle = "0";

        /**
         * Three int switches keyed by their own names; each reads 0 when its key is missing.
         */
        public int china_mobile_login_enable;
        public int china_telecom_login_enable;
        public int china_unicom_login_enable;

        @SerializedName("feeling_status")
        public String feelingStatus;

        public int geetest_enable;
        /**
         * The key keeps this exact spelling, so correcting the field name would stop it from being
         * filled; the explicit 0 matches the Java default.
         */
        public int gloabl_geetest_enable = 0;

        public int giftwall_enable;

        public String goto_logoff;

        /**
         * Bound to the JSON key gift_tab; null when that key is absent.
         */
        @SerializedName("gift_tab")
        public List<ImGiftTabInfo> imGiftTab;

        public int safe_upload_period;

        public int show_firstcharge;
    }

    /**
     * Key 601 fills this; every field is an int, so each absent key reads as 0.
     */
    public static class VchatSwitchConfig implements Serializable {

        /**
         * 房间礼物
         */
        public int room_gift_enable;
        /**
         * 房间宝箱
         */
        public int room_chest_enable;

        /**
         * 房间任务宝箱
         */
        public int room_share_mission_enable;

        /**
         * These three JSON keys end in _enable while the Java names describe a phone-binding
         * check; match them by key when tracing payloads.
         */
        @SerializedName("group_message_enable")
        public int groupMsgBindPhoneCheck;
        @SerializedName("room_message_enable")
        public int roomMsgBindPhoneCheck;
        @SerializedName("p2p_message_enable")
        public int p2pMsgBindPhoneCheck;

        /**
         * 加入房间音效开关
         */
        public int room_join_sound_enable = 0;

        /**
         * 打招呼次数限制（单聊 / 群聊），私聊礼物入口隐藏，私聊礼物红点关闭
         */
        public int private_hi_limit;
        public int group_hi_limit;
        public int im_select_gift_hide;
        public int im_gift_red_point_disable;

    }

    /**
     * Key 703 fills this: a headimg and title string plus an int state.
     */
    public static class VchatYoungModeConfig implements Serializable {
        public String headimg;
        public String title;
        public int state;
    }


    /**
     * Filled through KtvSettingConfig.video rather than from a top-level key.
     */
    public static class VideoConfig implements Serializable {
        public int push_fps;
    }

    /**
     * Key 301 fills this; video stays null when its nested object is absent.
     */
    public static class KtvSettingConfig implements Serializable {
        public int follow_guide_interval;

        public VideoConfig video;

        /**
         * 引擎日志是否打印 0：不打印，1：打印
         */
        public int link_engine_log_enable;
    }

    /**
     * One entry of the secrets list under key 503, pairing a keyword string with an action string.
     */
    public static class SecretPasswordInfo implements Serializable {

        public String keyword;

        public String action;
    }

    public static class SecretPasswordConfig implements Serializable {
        public List<SecretPasswordInfo> secrets;
    }

    /**
     * Key 501 fills this; each field is a JSON object read as a string-to-string map.
     */
    public static class ResourceConfig implements Serializable {
        public Map<String, String> emoji;

        public Map<String, String> useragreements;//用户协议

        public Map<String, String> privacyagreements;//隐私协议
    }


    /**
     * Key 304 fills this with a list of voice strings.
     */
    public static class VoiceResourceConfig implements Serializable {
        public List<String> voices;
    }

    /**
     * Key 208 fills this with two ints, each 0 when absent.
     */
    public static class HomeUpdateFrequency implements Serializable {
        public int frequency;//更新时间间隔
        public int interval;//上报时间间隔
    }

    /**
     * Key 205 fills this; getDefaultLocationUpdateFrequency returns 120 without reading it.
     */
    public static class LocationUpdateFrequency implements Serializable {
        public int frequency;//更新时间间隔
    }

    /**
     * App版本检查更新控制
     */
    public static class VersionUpdateConfig {
        //服务器最新版本号
        public String version;
        //更新类型
        public String type;
        //包大小
        public long size;
        //包下载地址
        public String apkurl;
        //更新内容明细
        public List<String> details;
    }

    /**
     * Key 202 fills this with a plain list of server strings.
     */
    public static class ImServerConfig {
        public List<String> servers;
    }
}
