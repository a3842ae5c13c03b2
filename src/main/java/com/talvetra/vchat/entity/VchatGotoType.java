/*
 * Defines a flat set of string keys as public constants, one per field, so other code can refer to
 * a single shared spelling instead of repeating literals. Most values start with goto_, but
 * several use other forms, and many values do not mirror the constant name that holds them. The
 * class keeps no mutable state and has no methods, so there is no call order or initialization to
 * respect. Values are compared character for character by Java string equality, so each must stay
 * exactly as written, including case and spelling.
 */
package com.talvetra.vchat.entity;

/**
 * Only static fields are declared, so nothing needs an instance. Each field is a final String set
 * from a literal, which makes it a constant expression. Classes that refer to it take the value in
 * when they are built, so a changed value reaches only the classes rebuilt after the change.
 */
public class VchatGotoType {

    /**
     * This value and the three below, like GOTO_POST, lack the goto_ prefix used by most keys, so
     * a test on that prefix alone would not recognise them.
     */
    public static final String GOTO_ZT_POST_WITH_PARAMETER = "zt_post";
    public static final String GOTO_HERTZ_POST_WITH_PARAMETER = "hertz_post";
    public static final String GOTO_HERTZ_JAVA_POST_WITH_PARAMETER = "hertz_java_post";
    /**
     * The word order in the value (java_prm_post) differs from the name (JAVA_POST_PRM), so the
     * value cannot be rebuilt from the constant's name.
     */
    public static final String GOTO_HERTZ_JAVA_POST_PRM_WITH_PARAMETER = "hertz_java_prm_post";
    /**
     * The plain value post is also the ending of the four values above. A check such as
     * endsWith("post") would accept all five, while equals keeps them apart.
     */
    public static final String GOTO_POST = "post";
    /**
     * goto_web is the leading part of GOTO_WEB_WITH_MAP_PRM's value, goto_web_with_map_prm.
     * startsWith(GOTO_WEB) would match both, so only whole-string comparison separates them.
     */
    public static final String GOTO_WEB = "goto_web";
    public static final String GOTO_HALF_WEB = "goto_half_web";
    public static final String GOTO_LUA = "goto_lua";
    public static final String GOTO_TOAST = "goto_toast";
    public static final String GOTO_HOME_PROFILE = "goto_home_profile";
    public static final String GOTO_INVITE_USER = "goto_invite";
    public static final String GOTO_CREATE_SUPER_ROOM = "goto_create_room";
    /**
     * The word goto sits at the end of this value rather than the start.
     * GOTO_HANDLE_POTENTIAL_STAR_JOIN's value has goto at both ends.
     */
    public static final String GOTO_ROOM_MODE_EDIT = "room_mode_edit_goto";
    public static final String USER_PROFILE = "goto_user_profile";
    public static final String USER_PROFILE_LITE = "goto_user_profile_lite";
    /**
     * This value is distinct from GOTO_CHAT_SINGLE's goto_chat_single, so the two are not
     * interchangeable where keys are matched.
     */
    public static final String GOTO_MESSAGE = "goto_p2pmsg";//打开单聊


    public static final String GOTO_ABOUT = "goto_about";
    public static final String GOTO_FEEDBACK = "goto_feedback";
    public static final String GOTO_NOTIFY_SETTING = "goto_notify_setting";
    public static final String GOTO_OTHER_SETTING = "goto_other_setting";
    public static final String GOTO_TEENAGER_MODE = "goto_teenager_mode";
    /**
     * goto_appeal and goto_AppealPage differ in both case and suffix. Because string equality is
     * case-sensitive, goto_appealpage would match neither constant.
     */
    public static final String GOTO_APPEAL = "goto_appeal";
    public static final String GOTO_APPEALPAGE = "goto_AppealPage";


    public static final String GOTO_VCHAT_CONTACTS = "goto_vchat_contacts";
    public static final String GOTO_SETTING = "goto_setting";
    /**
     * The value goto_certify_appeal does not follow this constant's name. It also differs from
     * GOTO_CUSTOMER_SERVICE_APPEAL's goto_customer_service_appeal and GOTO_HOST_CERTIFICATION's
     * goto_host_certification.
     */
    public static final String GOTO_CERTIFICATION = "goto_certify_appeal";
    public static final String GOTO_HOST_CERTIFICATION = "goto_host_certification";
    public static final String GOTO_ACCOUNT = "goto_account";
    public static final String WALLET_WITHDRAW = "goto_wallet_withdraw";
    public static final String GOTO_RECHARGE = "goto_recharge";
    public static final String GOTO_RECHARGE_AGREEMENT = "goto_recharge_agreement";
    public static final String GOTO_SOUL_MATCH = "goto_soul_match";
    /**
     * goto_indentify is also the start of GOTO_VOICE_INDENTIFY_RESULT's value,
     * goto_indentify_result. Both must keep this exact spelling, because the value, not the name,
     * is what gets compared.
     */
    public static final String GOTO_VOICE_IDENTITY_RECORD = "goto_indentify";
    /**
     * The name says SPARK, but the value uses sonic_match. The sonic wording is shared with
     * GOTO_SONIC_UPLOAD and GOTO_SONIC_SWIPE_CARD further down.
     */
    public static final String GOTO_VOICE_SPARK = "goto_sonic_match";
    public static final String GOTO_TTQ = "goto_ttq";
    public static final String GOTO_VOICE_INDENTIFY_RESULT = "goto_indentify_result";
    public static final String GOTO_CUSTOMER_SERVICE_APPEAL = "goto_customer_service_appeal";
    public static final String GOTO_VIP_PRIVILEGES_SETTING = "goto_vip_privileges_setting";


    public static final String GOTO_IN_ROOM_PK = "goto_in_room_pk";


    /**
     * goto_home is the leading part of goto_home_profile, goto_home_tab_find_friend_recommend and
     * goto_homepage_companion_list. A prefix test on it would therefore accept all four values.
     */
    public static final String VCHAT_HOME = "goto_home";
    public static final String VCHAT_NEW_HOME = "goto_new_home";
    public static final String GOTO_ALL_RELATION_PAGE = "goto_all_relation_page";


    public static final String GOTO_MAIN_PAGE = "goto_main_page";
    /**
     * goto_room_list_tab is a prefix of the next value, goto_room_list_tab_all_sub. A startsWith
     * check for the first would also accept the second.
     */
    public static final String GOTO_ROOM_LIST_TAB = "goto_room_list_tab";
    public static final String GOTO_ROOM_LIST_TAB_ALL_SUB = "goto_room_list_tab_all_sub";
    public static final String GOTO_ROOM_GAME_TAB = "goto_room_game_tab";

    public static final String GOTO_GIFT_LIST = "goto_gift_list";
    /**
     * Three separate gift-panel keys exist: goto_gift_panel here, goto_common_gift_panel below and
     * goto_im_gift_panel later. Each one matches only itself.
     */
    public static final String GOTO_GIFT_PANEL = "goto_gift_panel";
    public static final String GOTO_COMMON_GIFT_PANEL = "goto_common_gift_panel";
    public static final String GOTO_WELCOME_GIFT_PAGE = "goto_welcome_gift_page"; // 进场礼物
    public static final String GOTO_GOOD_LUCK_GIFT_PAGE = "goto_good_luck_gift_page"; // 幸运礼物
    public static final String GOTO_GOOD_LUCK_GIFT_RANK_PAGE = "goto_good_luck_gift_rank_page"; // 幸运礼物排行榜
    public static final String GOTO_ADVANCED_GIFT_PAGE = "goto_advanced_gift_page"; // 高级礼物
    public static final String GOTO_GIFT_WISH = "goto_gift_wish";
    public static final String GOTO_CREATE_ROOM_SCREEN = "goto_create_room_screen";

    public static final String GOTO_LIKE_MATCH = "goto_like_match";
    public static final String GOTO_LIKE_MATCH_NEW = "goto_like_match_new";
    public static final String GOTO_MATCH_USER_PAGE = "goto_match_user_page";
    public static final String GOTO_LOVE_MATCH_SWITCH = "goto_love_match_switch";
    /**
     * The confirm and cancel values start with user_ rather than goto_ and differ only in their
     * middle word. They are separate from GOTO_LOG_OFF_CAPTCHA's goto_logoff_captcha.
     */
    public static final String GOTO_LOGOFF_CONFIRM = "user_confirm_logoff";
    public static final String GOTO_LOGOFF_CANCEL = "user_cancel_logoff";

    public static final String GOTO_BLACK_LIST = "goto_black_list";
    public static final String GOTO_PRIVACY_SETTING = "goto_privacy_setting";
    /**
     * The value starts with get_, which is another key outside the goto_ pattern despite the goto
     * inside it.
     */
    public static final String GET_GOTO_BY_JAVA_POST = "get_goto_by_java_post";
    public static final String GOTO_CHAT_SINGLE = "goto_chat_single";
    public static final String GOTO_IM_REPORT = "goto_im_report";

    public static final String GOTO_WHO_LIKE_ME = "goto_who_like_me";
    /**
     * The value is worded as seen_me_list, not as the constant name suggests. Look up the value
     * itself when searching for its uses.
     */
    public static final String GOTO_WHO_SAW_ME = "goto_seen_me_list";
    public static final String GOTO_LOG_OFF_CAPTCHA = "goto_logoff_captcha";
    public static final String GOTO_GROUP_CHAT_REPORT = "goto_group_chat_report"; //  群聊里举报
    public static final String GOTO_GROUP_CHAT_CLEAR_MESSAGE = "goto_group_chat_clear_message"; //清除聊天记录
    public static final String GOTO_GROUP_CHAT_JOIN_LIMIT = "goto_group_chat_join_limit";  //群聊入群限制
    public static final String GOTO_GROUP_CHAT_QUIT = "goto_group_chat_quit";   //群聊退群
    /**
     * Values for group chat largely share the goto_group_chat_ prefix, and only the tail tells
     * them apart. For example, goto_group_chat_msg, goto_group_chat_list and goto_group_chat_info
     * differ only after that prefix.
     */
    public static final String GOTO_GROUP_MESSAGE = "goto_group_chat_msg";  //  群 消息 KEY
    public static final String GOTO_GROUP_PERSON_PAGE = "goto_group_chat_list"; // 群成员列表界面 KEY
    public static final String GOTO_GROUP_PROFILE_INFO = "goto_group_chat_info"; // 群资料
    public static final String GOTO_GROUP_INVITE_JOIN = "goto_group_invite_join"; // 邀请入群
    public static final String GOTO_GROUP_SEND_WELCOME_MESSAGE = "goto_group_send_welcome_msg"; // 发送欢迎语 key
    public static final String GOTO_GROUP_SQUARE_PAGE = "goto_group_chat_square"; // 广场
    public static final String GOTO_GROUP_MANAGE_PAGE = "goto_group_apply_manage_page"; // 入群申请管理

    // 世界频道
    public static final String GOTO_ROOM_MSG_BROADCAST = "goto_broadcast_message";   //  广播 KEY
    /**
     * Despite the chat-profile-page name, the stored value is goto_group_user_card.
     */
    public static final String GOTO_SHOW_CHAT_HALF_PROFILE_PAGE = "goto_group_user_card";   //  群聊半屏个人资料页
    public static final String GOTO_HOME_TAB_FIND_FRIEND_RECOMMEND = "goto_home_tab_find_friend_recommend";

    public static final String GOTO_SONIC_UPLOAD = "goto_sonic_upload"; // 上传分享
    public static final String GOTO_SONIC_SWIPE_CARD = "goto_sonic_swipe_card"; // 刷声音
    public static final String GOTO_INVISIBLE_ACCESS_LIST_PAGE = "goto_invisible_access_list"; // 隐身访问页面
    public static final String GOTO_FLUTTER_PAGE = "goto_flutter_page"; //Flutter混合工程页面
    public static final String GOTO_EXCHANGE_PAGE = "goto_exchange_page"; //道具兑换页面
    public static final String GOTO_INTEREST_QUESTION_PAGE = "goto_interest_question_page";
    //家族
    public static final String GOTO_FAMILY_CREATE = "goto_family_create";
    public static final String GOTO_FAMILY_EDIT = "goto_family_edit";
    public static final String GOTO_FAMILY_SUMMON = "goto_family_summon";

    //关注Tab 最近关注
    public static final String GOTO_LATEST_FOLLOW = "goto_latest_follow";
    /**
     * goto_fans_list and goto_following_list are different strings from FOLLOWER_LIST's
     * goto_follower_list and FOLLOWS_LIST's goto_follow_list. These four similar names do not
     * match each other's values.
     */
    public static final String GOTO_FOLLOWER_LIST_PAGE = "goto_fans_list";
    public static final String GOTO_FOLLOW_LIST_PAGE = "goto_following_list";
    public static final String GOTO_FAVORABLE_LIST_PAGE = "goto_favorable_list_page";

    public static final String GOTO_CHARM_LEVEL_MAIN_PAGE = "goto_charm_level_main_page";//魅力值主页
    public static final String GOTO_STAR_OPEN_MAIN_PAGE = "goto_star_open_main_page";//星守护开通页面
    public static final String GOTO_MY_STAR_MAIN_PAGE = "goto_my_star_main_page";//我的星守护主页面
    public static final String GOTO_DEFEND_GROUP_MAIN_PAGE = "goto_defend_group_main_page";//守护群主页面
    public static final String GOTO_DEFEND_GROUP_BOARD_PAGE = "goto_defend_group_board_page";//守护成就榜页面
    public static final String GOTO_ACHIEVEMENT_PAGE = "goto_achievement_page";
    public static final String GOTO_CUSTOMIZED_GIFT_RECEIVE_LIST_PAGE = "goto_customized_gift_receive_list_page";//定制礼物收礼人列表页面
    public static final String GOTO_CUSTOMIZED_GIFT_ALL_LIST_PAGE = "goto_customized_gift_all_list_page";//所有定制中的礼物列表页面
    public static final String GOTO_CUSTOMIZED_GIFT_EDIT_PAGE = "goto_customized_gift_edit_page";//定制礼物编辑页面
    public static final String GOTO_MEMBERSHIP = "goto_membership";
    public static final String GOTO_FANS_GROUP_MAIN_PAGE = "goto_fans_group_main_page";//粉丝群主页面
    public static final String GOTO_FANS_GROUP_JOIN_PAGE = "goto_fans_group_join_page";
    public static final String GOTO_CUSTOM_ROOM = "goto_custom_room";
    /**
     * goto_recharge_giftbag, goto_recharge_judge and goto_recharge_agreement all begin with
     * GOTO_RECHARGE's goto_recharge. A prefix test on goto_recharge would accept all four.
     */
    public static final String GOTO_OPEN_NORMAL_RECHARGE_DIALOG = "goto_recharge_giftbag"; //充值弹窗
    public static final String GOTO_MEMBERSHIP_CENTER = "goto_membership_center";  //会员中心
    public static final String GOTO_OPEN_FIRST_RECHARGE_DIALOG = "goto_recharge_judge"; //首充弹窗
    public static final String GOTO_DECORATE_CENTER = "goto_decorate_center"; // 装扮中心
    public static final String GOTO_MY_DECORATE = "goto_my_decorate"; // 我的装扮
    public static final String GOTO_RELATION_MY_DECORATE_PAGE = "goto_relation_my_decorate_page"; //情侣装扮中的我的装扮
    public static final String GOTO_OPEN_HAT_SETTING_PAGE = "goto_hat_setting_page"; //开启帽子设置
    public static final String GOTO_NOTIFICATION_LIST = "goto_notification_list"; // 通知列表
    public static final String GOTO_LIMIT_RELATIONS_PAGE = "goto_limit_relations_page"; // 关系限制页面
    public static final String GOTO_RELATION_MEMORY_PAGE = "goto_relation_memory_page"; // 我们的恋爱回忆
    public static final String GOTO_RELATION_RECORDS_PAGE = "goto_relation_records_page"; // 关系记录页面
    public static final String GOTO_MARRY_RELATION_PANNEL = "goto_marry_relation_pannel"; // 结婚关系面板
    public static final String GOTO_RELATION_PAGE = "goto_relation_page";//进入情侣空间
    /**
     * RelationsRankPage is one of two values written with capitals, the other being
     * goto_AppealPage. The older rank key below uses the lower-case goto_ form, so the two rank
     * keys have nothing in common.
     */
    public static final String GOTO_RELATION_RANK_PAGE = "RelationsRankPage"; //情侣排行榜
    public static final String GOTO_RELATION_RANK_OLD_PAGE = "goto_relation_rank_page";
    public static final String GOTO_RELATION_PRIVILEGE = "goto_relation_privilege";              // 情侣权益
    public static final String GOTO_RELATIONS_APPLY_NEW_PAGE = "goto_relations_apply_new_page";  // 绑定情侣关系页面

    public static final String GOTO_FEED = "goto_feed";
    public static final String GOTO_FEED_PUBLISH = "goto_feed_publish";
    public static final String GOTO_SAVEIMG_FEED_PUBLISH = "goto_saveimg_feed_publish";
    public static final String GOTO_FEED_LOCATION = "goto_feed_location";
    public static final String GOTO_FEED_NOTIFICATION = "goto_feed_notification";

    /**
     * The value goto_join_group pairs with JOIN_ROOM's goto_join_room in form, not with this
     * constant's name.
     */
    public static final String CHAT_GROUP = "goto_join_group";
    public static final String FEED_PROFILE = "goto_feed_profile";
    public static final String FOLLOWER_LIST = "goto_follower_list";
    public static final String FOLLOWS_LIST = "goto_follow_list";

    public static final String GOTO_IM_GIFT_PANEL = "goto_im_gift_panel";

    public static final String GOTO_JOIN_LINK = "goto_join_link";
    public static final String GOTO_IM_EXAM_UNLOCK = "goto_im_exam";
    public static final String GOTO_MY_INVITE_REWARD_DETAIL = "goto_my_invite_reward_detail";       // 我的邀请收益详情
    public static final String GOTO_INVITE_PAGE = "goto_invite_share";
    public static final String GOTO_WEB_WITH_MAP_PRM = "goto_web_with_map_prm";
    public static final String JOIN_ROOM = "goto_join_room";
    /**
     * The value adds check_ before create_group, so it does not follow the JOIN_ wording of its
     * name.
     */
    public static final String JOIN_CREATE_GROUP = "goto_check_create_group";
    /**
     * The value goto_walkie does not echo the constant name.
     */
    public static final String JOIN_INTERCOM = "goto_walkie";
    public static final String GROUP_LIST = "goto_group_list";

    // 陪玩
    public static final String GOTO_COMPANION_LIST = "goto_companion_list";
    public static final String GOTO_HOMEPAGE_COMPANION_LIST = "goto_homepage_companion_list";

    // 申请上麦
    public static final String GOTO_APPLY_SETTLE_IN_ROOM_USER_LIST = "goto_apply_settle_in_room_user_list"; //申请上麦的用户列表
    public static final String GOTO_SUCCESS_SETTLE_IN_ROOM_USER_LIST = "goto_success_settle_in_room_user_list"; //已经上麦的用户列表
    public static final String GOTO_SOCIAL_CREDIT_PAGE = "goto_social_credit_page";//社交信用

    //房间关闭
    public static final String GOTO_ROOM_CLOSED_PAGE = "goto_room_closed";
    public static final String GOTO_ALIPAY_BIND = "goto_alipay_bind";
    /**
     * goto_aliyun_certify is the leading part of goto_aliyun_certify_for_room on the next line.
     * Only whole-string comparison keeps them apart.
     */
    public static final String GOTO_ALIYUN_CERTIFY = "goto_aliyun_certify";
    public static final String GOTO_ALIYUN_CERTIFY_FOR_CREATE_ROOM = "goto_aliyun_certify_for_room";
    public static final String GOTO_CASH_TASK_MAIN_PAGE = "goto_cash_task_main_page";
    public static final String GOTO_CUSTOMER_SERVICE = "goto_customer_service"; // 在线客服
    public static final String GOTO_BACKYARD_SETTING_PRICE_PAGE = "goto_backyard_setting_price_page";
    public static final String GOTO_BACKYARD_AUCTION_PAGE = "goto_backyard_auction_page";
    /**
     * This value and the next one omit the goto_ prefix entirely.
     */
    public static final String BACKYARD_MYBACKYARD_PAGE = "backyard_mybackyard_page";
    public static final String RELATIONAL_LUCK_BOX_STORE_PAGE = "relational_luck_box_store_page";
    public static final String GOTO_ACCOMPANY_CERTIFICATION_PAGE = "goto_accompany_certification_page";
    public static final String GOTO_ACCOMPANY_HEALER_PAGE = "goto_accompany_healer_page";
    public static final String GOTO_CERTIFY_FOR_GUILD_PAGE = "goto_certify_for_guild_page";
    public static final String GOTO_ROOM_AUCTION_PAGE = "goto_room_auction_page";
    public static final String GOTO_AUCTION_USER_LIST_PAGE = "goto_auction_user_list_page";
    public static final String GOTO_ROOM_TOP1_USER_LITE = "goto_room_top1_user_lite";
    public static final String GOTO_FIRST_RECHARGE_PAGE = "goto_first_recharge_page"; //首充列表页面
    /**
     * The value joins my and host into myhost and names a room, not a list.
     */
    public static final String GOTO_MY_HOST_ROOM_LIST = "goto_myhost_room";
    public static final String GOTO_ACTIVITE_COIN = "goto_activite_coin";
    /**
     * goto_follow_room is the start of goto_follow_room_welcome, which is held by
     * GOTO_WELCOME_ROOM_JOIN. The values share a stem that the constant names do not.
     */
    public static final String GOTO_ACTIVITE_FOLLOW_ROOM = "goto_follow_room";
    public static final String GOTO_WELCOME_ROOM_JOIN = "goto_follow_room_welcome";
    public static final String GOTO_HOSTER_INCOME = "goto_hoster_income"; // 房主收益
    public static final String GOTO_INVITE_ROOM = "goto_invite_room"; //邀请进房
    public static final String GOTO_KTV_INVITE = "goto_ktv_invite"; // K歌邀请
    public static final String GOTO_CUSTOM_TAG = "goto_custom_tag"; // 自定义标签页面
    public static final String GOTO_CUSTOM_TAG_EDIT = "goto_custom_tag_edit"; // 自定义标签编辑页
    public static final String GOTO_RED_PACKET_RESULT = "goto_red_packet_result"; // 抢红包结果页
    public static final String GOTO_PASS_PAGE = "goto_pass_page";
    public static final String GOTO_ROCKET_BOX_PAGE = "goto_rocket_box_page";
    //房间模式改变弹窗
    public static final String GOTO_ROOM_MODE_CHECK_DIALOG = "goto_room_mode_check_dialog";
    //房间背景改变弹窗
    public static final String GOTO_ROOM_BG_CHANGE = "goto_room_bg_change";
    public static final String GOTO_ROOM_GROUP_PARTY = "goto_room_group_party"; //群聊PartyKey
    /**
     * The value goto_roommember_setting runs room and member together and says member where the
     * name says MANAGER.
     */
    public static final String GOTO_ROOM_MANAGER_SETTING = "goto_roommember_setting";


    public static final String GOTO_ROOM_Q_AND_A_CHANGE = "goto_room_q_and_a_change";   //口令红包问题设置
    public static final String GOTO_ALERT = "goto_alert";
    public static final String GOTO_ACCOUNT_REAL_CARD_LIST_PAGE = "goto_account_real_card_list_page";
    public static final String GOTO_ACCOUNT_STATUS_CORE = "goto_account_status_core";
    /**
     * This value drops the goto_ prefix, unlike GOTO_CERTIFY_FOR_GUILD_PAGE's
     * goto_certify_for_guild_page, even though the names are alike.
     */
    public static final String GOTO_CERTIFY_FOR_GUILD_REPORT_AUTH_PAGE = "guild_report_auth";
    public static final String GOTO_RIDE_PREVIEW_PAGE = "goto_ride_preview_page"; //座驾预览
    public static final String GOTO_SETTING_PUSH = "goto_setting_push"; //推送设置


    // 情侣权益
    public static final String CP_UP_RELATIONSHIP_PAGE = "cp_up_relationship_page";
    //热门话题页面
    public static final String GOTO_TOPIC_LIST = "goto_topic_list";

    //任务列表
    public static final String GOTO_MISSION_LIST = "goto_mission_list";

    //KTV 播放列表
    public static final String GOTO_PICK_SONG_PLAY_LIST = "goto_pick_song_play_list";

    //KTV 歌单
    public static final String GOTO_MY_SONG_SHEET = "goto_my_song_sheet";

    //房间设置
    public static final String GOTO_ROOM_SETTING = "goto_room_setting";

    //订阅开播
    public static final String GOTO_ROOM_SUBSCRIBE = "goto_room_subscribe";


    //修改房间 BGM/声音 氛围
    public static final String GOTO_ROOM_BGM_CHANGE = "goto_room_bgm_change";
    /**
     * The value leaves out room, unlike the neighbouring goto_room_ keys, so searching for
     * goto_room_ will not find it.
     */
    public static final String GOTO_ROOM_VOICE_CHANGER = "goto_voice_changer";
    public static final String GOTO_ROOM_ATMOSPHERE_CHANGE = "goto_room_atmosphere_change";
    public static final String GOTO_ROOM_LEVEL_DIALOG = "goto_room_level_dialog";
    public static final String GOTO_ROOM_USER_VIP_DETAILS = "goto_room_user_vip_details";
    /**
     * The teacher and student keys differ only in that one word, and each matches only its own
     * exact string.
     */
    public static final String GOTO_TEACHER_MAIN_PAGE = "goto_teacher_main_page";
    public static final String GOTO_STUDENT_MAIN_PAGE = "goto_student_main_page";



    //新星入房
    public static final String  GOTO_HANDLE_POTENTIAL_STAR_JOIN = "goto_rising_star_join_room_goto";

    //关注引导弹窗
    public static final String  GOTO_ROOM_FOLLOW_GUIDE_DIALOG = "goto_room_follow_guide_dialog";
}
