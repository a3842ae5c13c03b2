/*
 * Defines the string identifiers for room events as constants on one interface, with no methods
 * and no state. Each one is a compile-time String constant, so the Java compiler copies the
 * literal into every class that uses it, and changing a value means recompiling those classes. Any
 * equality check sees the string value, not the constant name, and many values differ in wording,
 * case or style from their names. Constants are grouped by feature, such as mic, music, KTV, PK,
 * auction, cabin and backyard tasks, but nothing enforces that order.
 */
package com.talvetra.vchat.roomlink.room.entity;

/**
 * Used only as a holder of constants, since it has nothing to implement; a class that implements
 * it would only gain unqualified access to the names.
 */
public interface RoomEventType {
    /**
     * String.equals is exact and case-sensitive, so a value like this one must stay exactly as
     * written, even where it reads differently from its constant name.
     */
    String EVENT_JOIN_ROOM_TYPE = "roomJion";                                       //进入房间
    String EVENT_LEAVE_ROOM_TYPE = "roomLeave";                                     //离开房间
    String EVENT_MESSAGE = "message";                                               //聊天消息
    String EVENT_APPLY_MIC_ROOM_TYPE = "micApply";                                  //申请上麦
    String EVENT_INVITE_MIC_ROOM_TYPE = "micInvite";                                //邀请上麦
    String EVENT_KICK_OFF_ROOM_TYPE = "roomKick";                                   //踢出房间
    /**
     * The forced removal here and the user stepping down on their own (next constant) have
     * different values, so the two cases stay distinguishable.
     */
    String EVENT_KICK_OFF_MIC_ROOM_TYPE = "micKick";                                //下麦
    String EVENT_OFF_MIC_ROOM_TYPE = "micOffline";                                  //下麦(用户自己下麦)
    String EVENT_ON_MIC_ROOM_TYPE = "micOnline";                                    //麦上用户上线(麦上的用户)
    String EVENT_ROOM_PERMISSION_ON_TYPE = "permissionOpen";                        //授予权限
    String EVENT_ROOM_PERMISSION_OFF_TYPE = "permissionClose";                      //解除管理权限
    String EVENT_ON_MIC_CHANGE_TYPE = "micNumberChange";                            //麦位数量改变
    String EVENT_TOPIC_CHANGE_TYPE = "topicChange";                                 //话题变化
    String EVENT_REFRESH_PROFILE = "refreshUserProfile";                            //资料卡变化
    String EVENT_TAG_CHANGE_TYPE = "tagChange";                                     //标签变化
    String EVENT_HAT_UPDATE = "hatUpdate";                                            //官方帽，踩子更新
    String EVENT_BADGE_LIGHT = "badgeLight";                                        //勋章点亮
    String EVENT_BACKGROUND_CHANGE = "backgroundChange";                            //背景更换
    String EVENT_MUSIC_CHANGE = "musicChange";                                      //点歌列表变化
    String EVENT_MUSIC_CLOSE = "musicClose";                                        //关闭点唱
    String EVENT_MUSIC_SONG_CHANGE = "songChange";                                  //切换歌曲
    String EVENT_GIFT_SEND = "giftSend";                                            //发送礼物
    String EVENT_WEALTH_UPDATE = "wealthUpdate";                                    //财富值更新

    /**
     * From here on some constants spell out public static final; every field in an interface is
     * implicitly public, static and final, so these behave exactly like the bare declarations.
     * Note that this value writes risingstar with a lower-case s, unlike the risingStar values
     * further down.
     */
    public static final String ROOM_POTENTIAL_STAR_JOIN_CHANNEL = "risingstarWelcomeEvent"; // 想成为新星进入频道
    public static final String ROOM_TOP1_USER_NOTICE = "roomTop1UserNotice"; // top一变新晋榜一
    public static final String ROOM_TOP1_USER_CHANGE = "roomTop1UserChange"; // top一人变化通知

    public static final String EVENT_MIC_LAYOUT_CHANGE = "layoutChange"; //麦位的布局变化
    public static final String EVENT_ROLE_CHANGE = "roleChange"; //角色变化
    public static final String EVENT_BANNER_CHANGE = "bannerChange"; //房间横幅的变化
    public static final String EVENT_ROOM_ACTIVITY_RANK = "roomActivityRank"; //房间活跃榜信息
    public static final String EVENT_ROOM_OWNER_HOUR_RANK = "roomOwnerHourRank"; //房主小时榜信息

    public static final String ROOM_MIC_PK_START = "micPkStart"; //麦位pk开启
    /**
     * These three mic PK values are upper-case and equal to their constant names, unlike the
     * camel-case micPkStart just above; the two styles are different strings.
     */
    public static final String ROOM_MIC_PK_INVITE = "ROOM_MIC_PK_INVITE";       //麦位pk邀请
    public static final String ROOM_MIC_PK_REFUSE = "ROOM_MIC_PK_REFUSE"; //麦位pk拒绝
    /**
     * Result of the same mic PK flow; its value is also upper-case and equal to its name.
     */
    public static final String ROOM_MIC_PK_RESULT = "ROOM_MIC_PK_RESULT";

    public static final String EVENT_GOD_LIST_EFFECT_ACTION = "godListEffectAction"; // 神榜主动触发act
    public static final String ISLANDS_UPDATE_EVENT = "islandUpdateEvent"; // 推送岛屿升级通知

    String EVENT_HOST_LEVEL_CHANGE_TYPE = "hostLevelChange";                        //主持人等级变化
    String EVENT_CHANNEL_NUM = "channelNum";                                        //频道号变化
    String EVENT_MIC_APPLY_NUMBER_CHANGE = "micApplyNumberChange";                  //麦序申请人数变化
    String EVENT_ROOM_SETTING_CHANGE = "settingChange";                             //房间设置变化
    String EVENT_MUSIC_PAUSE = "musicPause";                                        //点唱暂停
    String EVENT_MUSIC_PAUSE_CANCEL = "musicPauseCancel";                           //取消点唱暂停
    String EVENT_CHANNEL_RENAME = "channelRename";                                  //频道被重命名

    public static final String EVENT_MIC_BANNED = "micBanned";                      //麦位禁麦闭麦
    public static final String EVENT_MIC_UNBANNED = "micUnbanned";                  //麦位解除禁麦闭麦
    String EVENT_MUSIC_FAVORITE = "musicFavorite";                                  //音乐收藏变更
    String EVENT_ROOM_REFUSE_MIC = "refuseMic";                                     //主播拒绝收麦
    String EVENT_GROUP_INVITE = "groupInvite";                                              //群组邀请
    String EVENT_REFRESH_ROULETTE_LUCKY_LEVEL = "refreshRouletteLuckyLevel";                // 刷新转盘幸运等级
    /**
     * Pairs with moodClose, declared a few lines below.
     */
    String EVENT_MOOD_CHANGE = "moodChange";

    String RISING_STAR_WELCOMETO = "risingStarWelcomeTo"; // 飞出欢迎

    String EVENT_MOOD_CLOSE = "moodClose";                                          //关闭心情图
    String EVENT_MIC_FREE_CHANGE = "micFreeChange";                                 // 免费麦位数量变化
    /**
     * Constant names here mix the EVENT_ prefix, the ROOM_ prefix and no prefix at all, and this
     * has no effect on the values; by value, topicClose goes with topicChange and topicSelect.
     */
    String TOPIC_CLOSE = "topicClose";                                        //关闭话题
    String EVENT_MOVIE_OPEN = "movieOpen";                                          //开启10女+ 开启
    String EVENT_MOVIE_CLOSE = "movieClose";                                        // 开启10女+ 关闭
    String EVENT_KTV_OPEN = "ktvOpen";                                              // ktv开启
    String EVENT_KTV_CLOSE = "ktvClose";                                            // ktv关闭
    /**
     * The pause and resume values start with an upper-case K, while the other KTV values start
     * with a lower-case k; a lower-case spelling would not match these two.
     */
    String EVENT_KTV_PAUSE = "KtvPause";                                            // ktv暂停
    String EVENT_KTV_RESUME = "KtvResume";                                          // ktv恢复
    String EVENT_KTV_PLAY = "ktvPlay";                                              // ktv播放
    String EVENT_ROOM_CLOSE = "roomClose";                                          // 房间关闭
    String EVENT_KTV_MENU_REFRESH = "ktvMenuRefresh";                               // ktv 点歌列表
    String EVENT_KTV_APPLAUD = "ktvApplaud";                                           // 收到点赞通知
    /**
     * The mute-on constant holds muteMic and the mute-off constant holds openMic, so on and off in
     * the names refer to muting, not to the mic being open.
     */
    String EVENT_ROOM_MIC_MUTE_ON = "muteMic";                                      //收麦
    String EVENT_ROOM_MIC_MUTE_OFF = "openMic";                                     //开麦
    String TOPIC_SELECT = "topicSelect";                                      //选题

    String ROOM_EVENT_USER_SETTLE_IN_ROOM_EVENT = "userSettleInRoomEvent";            //其他用户入驻通知
    String ROOM_EVENT_BECOME_VIP = "becomeRoomVipEvent";   //成为贵宾的通知

    String BEST_PARTNER_POP_BANNER_EFFECT = "inRoomBestPartnerNotice";                // best partner 的特效 弹出横幅的广播

    String ROOM_FOLLOW_GUIDE = "roomWelcomeNotice";// 关注引导气泡通知

    /**
     * Both all-PK values start with micPkChange, and the second one only extends it; under exact
     * comparison they are still separate events.
     */
    String ROOM_ALL_PK_MIC_CHANGE = "micPkChange";
    String ROOM_ALL_PK_MUTE_OTHER_HOST_MIC = "micPkChangeHostMic";

    String RECEIVE_BACK_YARD_CHANGE = "backyardChange";

    String SHOW_ISLANDS_UPDATE_DIALOG_EVENT = "islandUpgradeAlert"; // 岛屿升级弹窗事件

    String RECIEVE_GUARD_GROUP_CHANGE = "guardGroupChange";
    String RECIEVE_FANS_GROUP_CHANGE = "fansGroupChange";


    String HOST_DOWN_DATA_EVENT = "hostDownDataEvent";



    String ENTRY_ANIMATION_V2 = "entryAnimationV2";

    String AWARD_GOD_RANK_RED_BAG = "godRedBag";

    String ROOM_COMMON_RED_BAG_REFRESH = "roomRedPacket"; //通用红包事件监听
    String CLICK_CHARGE_TO_RUNOTICE_EVENT = "rsClickChargeToRuNoticeEvent";

    String ROOM_HAT_GRAB_PLAY_STATUS_CHANGE = "roomHatGrabPlayStatusChange";

    public static final String NEW_CREATE_ROOM = "newCreateRoom"; // 创建房间结果状态

    String ROOM_PROFILE_REFRESH = "roomProfleRefresh";//刷新接收用户的房间资料卡信息

    // ---------------- 派对通行证 ----------------
    String ROOM_PARTY_PASSPORT_REFRESH = "userPassValueChangeEvent";//刷新用户通行证进度
    /**
     * The value ROOM_SHOW_TAG has no relation to this constant's name, and neither does
     * RECEIVE_REWARDS on the next line; code that compares raw strings must use these values.
     */
    String ROOM_PARTY_PASSPORT_TASK_PROGRESS_REFRESH = "ROOM_SHOW_TAG"; // 刷新通行证任务进度
    String ROOM_PARTY_PASSPORT_TASK_RECEIVE_REWARDS = "RECEIVE_REWARDS"; // 领取通行证任务奖励
    // 直播间 pag 动效
    public static final String ROOM_PAG_EFFECT = "roomPagDynamiceffect";
    /**
     * Counterpart of the PAG effect constant above; the two values differ only in the animation
     * format word.
     */
    public static final String ROOM_SVGA_EFFECT = "roomSvgaDynamiceffect";

    public static final String ROOM_PICK_SONG_BASICS_INFO_UPDATE = "roomPickSongBasicsInfoUpdate";

    public static final String ROOM_QUICK_SEND_GIFT_UPDATE = "quickSendGiftInfoUpdate";
    public static final String ROOM_1vs1_PK_START = "inRoom1v1pkStageStart"; //1v1的PK场次开始
    public static final String ROOM_1vs1_PK_END = "inRoom1v1pkStageEnd"; //1v1的PK场次结束
    public static final String ROOM_1vs1_PK_CHANGE = "inRoom1v1pkChange"; //1v1的PK排名变化

    String EVENT_ROOM_MIC_APPLY_REFUSE = "roomMicApplyRefuse"; // 拒绝上麦申请事件

    /**
     * This value is snake_case, unlike the camel-case values around it, and it must be matched
     * exactly as written.
     */
    String RECIEVE_CALL_REWARD = "recieve_call_reward";                     //领取新星礼包奖励

    String ROOM_ENTRANCE_CHANGE = "roomEntranceChange"; // 房间门口车库变更

    public static final String ROOM_GIFT_COLLECTION_HALL_NOTICE = "giftCollectionHallNotice";// 礼物墙抽奖通告

    public static final String ROOM_AUCTION_END = "roomAuctionEnd"; // 竞标房间结束

    // ---------------- 竞拍 ----------------
    String AUCTION_BUYER_LISTS = "auctionBuyerLists";
    /**
     * The auction constants are sorted alphabetically by name. AUCTION_UP_CLOSE and
     * AUCTION_UP_OPEN hold auctionClose and auctionOpen, without the Up word, so go by the value.
     */
    String AUCTION_CONTENT_SET_UP_OK = "auctionContentSetUpOk";
    String AUCTION_COUNT_DOWN = "auctionCountDown";
    String AUCTION_CUSTOM = "auctionCustom";
    String AUCTION_END_ANIMATION = "auctionEndAnimation";
    String AUCTION_HOST_LEAVE_MIC = "auctionHostLeaveMic";
    String AUCTION_HOST_LEVEL = "auctionHostLevel";
    String AUCTION_HOST_UP_MIC = "auctionHostUpMic";
    String AUCTION_LEAVE_MIC = "auctionLeaveMic";
    String AUCTION_RELATION = "auctionRelation";
    String AUCTION_RELATION_SCORE = "auctionRelationScore";
    String AUCTION_SET_UP_AFTER = "auctionSetUpAfter";
    String AUCTION_STATUS = "auctionStatus";
    String AUCTION_UP_CLOSE = "auctionClose";
    String AUCTION_UP_MIC = "auctionUpMic";
    String AUCTION_UP_OPEN = "auctionOpen";
    /**
     * Here the value auctionV2UpMic puts V2 straight after auction, while the constant name puts
     * it after UP.
     */
    String AUCTION_UP_V2_MIC = "auctionV2UpMic";
    String AUCTION_V2_CHANGE = "auctionV2Change";
    String AUCTION_V2_FAIL_FINISH = "auctionV2FailFinish";
    String AUCTION_V2_HIT_LIMITED_RELATION = "auctionV2HitLimitedRelation";
    String AUCTION_V2_START = "auctionV2Start";
    String AUCTION_V2_SUCCESS_FINISH = "auctionV2SuccessFinish";
    String AUCTION_V2_UPGRADE_RELATION = "auctionV2UpgradeRelation";

    /**
     * The in-progress value inRoomTeamPk is also the start of both the start and end values, so
     * the three differ only by their suffix.
     */
    String ROOM_TEAM_PK_START_EVENT = "inRoomTeamPkStart";
    String ROOM_TEAM_PK_ING_RESULT = "inRoomTeamPk";
    String ROOM_TEAM_PK_CLOSE_EVENT = "inRoomTeamPkEnd";

    String INTIMACY_ACHIEVE_GUILD_POP = "intimacyGuildPop";
    String INTIMACY_REJECT_ROOM_EVENT = "intimacyRejectRoomEvent";

    /**
     * The value hornMessage does not follow from the constant name; search by the value when
     * tracing where it is used.
     */
    String ROOM_BROADCAST = "hornMessage"; // 房间全屏广播

    String ROOM_NOTICE = "roomNotice"; // 房间通知

    /**
     * The name speaks of a hot value while the value speaks of fire power; the value is what any
     * comparison sees.
     */
    String ROOM_ON_MIC_HOT_VALUE_REFRESH = "micUserFirePowerChange"; // 麦上用户热度值刷新

    public static final String INTIMACY_ROOM_SEND_GIFT_POP = "intimacyRoomSendGiftPop"; // 亲密房间收礼物后立即出上坐推送

    String RELATION_APPLY_DIALOG = "intimacyPopup";                        // 亲密关系的相关邀请

    String TOPIC_MENU_REFRESH = "topicMenuRefresh";  // 房话题刷新

    /**
     * The names say set and receive while the values say Change and Issue; only the values matter
     * at runtime.
     */
    String GAME_REWARD_SET_EVENT = "gameRewardChangeEvent"; // 房间游戏奖池变更
    String GAME_REWARD_RECEIVE_EVENT = "gameRewardIssueEvent"; // 房间游戏奖池派发

    /**
     * Another snake_case value; it must be matched exactly as written.
     */
    String STAR_FOLLOW = "star_follow";                     // 全站关注状态改变

    String CABIN_INVITE_EVENT =  "cabinInviteEvent";    // 包厢邀请通知
    String CABIN_JOIN_EVENT =  "cabinJoinEvent";    // 包厢接受卡片邀请
    String CABIN_PROFILE_REFRESH_EVENT =  "cabinProfileRefreshEvent";    // 包厢数据刷新
    String CABIN_CONFIRM_SUCCESS_EVENT =  "cabinConfirmSuccessEvent";    // 包厢接受后对方会收到消息

    String RELATION_MIC_REFRESH = "intimacyRefresh";                        // 卡片引发的表数据变更

    String ROOM_AUCTION_TASK_START = "accompanyAuctionStartEvent";                        //竞标房间的物品tab竞标开始

    String GAME_SUB_GAME_CHANGE_EVENT = "subGameChange";

    public static final String ROOM_SUBSCRIPTION_EVENT =  "roomSubscriptionEvent";    // 预约房间

    /**
     * The four master and apprentice values are upper-case and identical to their constant names.
     */
    public static final String MASTER_INVITE_APPRENTICE =  "MASTER_INVITE_APPRENTICE";    // 师傅邀请徒弟

    public static final String MASTER_ACCEPT_APPRENTICE_INVITE =  "MASTER_ACCEPT_APPRENTICE_INVITE";    // 师傅收到徒弟【接受】师徒邀请

    public static final String APPRENTICE_INVITE_MASTER =  "APPRENTICE_INVITE_MASTER";    // 徒弟邀请师傅

    public static final String APPRENTICE_ACCEPT_MASTER_INVITE =  "APPRENTICE_ACCEPT_MASTER_INVITE";    // 徒弟收到师傅【接受】师徒邀请


    /**
     * Per-user counterpart of intimacyRefresh, which RELATION_MIC_REFRESH holds; the names say
     * relation while the values say intimacy.
     */
    String MY_RELATION_REFRESH = "myIntimacyRefresh";

    public static final String  ROOM_POWER_PAG_ANIM = "roomPowerPag";

    public static final String  ROOM_POWER_CHANGE = "roomPowerChange";

    public static final String  ROOM_TOAST = "roomToast";

    public static final String  ROOM_MARRY_PROFILE = "roomMarryProfile"; // 婚姻关系变化通知

    public static final String  ROOM_SETTLE_IN_POP_EVENT = "roomSettleInPop"; // 入驻弹窗

    public static final String ROOM_MARRY_V2_USER_PAIR_UP_SUCCESS_NOTICE = "marryV2UserPairUpSuccessNotice"; // 新婚登场通知

    public static final String ROOM_ACCOMPANY_PROFILE_REFRESH_EVENT = "roomAccompanyProfileRefreshEvent"; // 房间陪玩关系刷新

    public static final String ROOM_SWITCH_CHANNEL = "switchChannel";

    public static final String  ROOM_AUCTION_SALE_CP = "auctionSaleCP";

    public static final String MARRY_V2_PUBLISH_RESULT = "marryV2PublishResult"; // 恋爱发布结果

    public static final String  RECEIVE_MARRY_V2_CHANGE = "marryV2Change";

    /**
     * The value guild_auth is snake_case and does not repeat the constant name.
     */
    public static final String RECIEVE_GUILD_ACCOUNT_REPORT = "guild_auth"; // 公会和总账户相关的失败/成功/提示气泡

    public static final String ROOM_CHOP_KILL_PAG_EFFECT = "roomChopKillPagDynamicEffect";

    public static final String ADVANCE_GIFT_LEVEL_REFRESH = "giftAdvanceEvent";

    /**
     * 直播间广播通知
     */
    String WEB_GLOBAL_EVENT = "webGlobalEvent";

    /**
     * Alert counterpart of wealthUpdate, the value of EVENT_WEALTH_UPDATE; the alert value only
     * appends Alert to it.
     */
    String ROOM_WEALTH_UPDATE_DIALOG = "wealthUpdateAlert";

    /**
     * 房间访客入场场景
     */
    String JOIN_ROOM_SEAT = "joinRoomSeat"; // 上坐动效

    /**
     * Scroll-in entry effect, listed beside the seat effect under the same visitor-entry heading.
     */
    String JOIN_ROOM_SCROLL = "joinRoomScroll"; // 入场动效（继承状态）

    public static final String ROOM_MARRY_LIMIT_RELATION_SYNC = "marryLimitRelationSync"; // 刷新我的限定关系

    public static final String ROOM_MARRY_LIMIT_RELATION_REWARD = "roomMarryLimitRelationReward"; // 房间内发 marry v3 限定奖励

    /**
     * The first three PK invitation values end in ToHost or ToUser, so the receiving side is
     * written into the value itself.
     */
    String ROOM_PK_APPLY_JOIN_TEAM = "pkApplyJoinTeamToHost";                // 收到加入邀请PK
    public static final String ROOM_PK_APPLY_JOIN_MIC_TEAM = "pkApplyJoinMicTeamToHost";                // 收到跨房PK邀请（加入公屏PK,取决于公屏PK者是否同意）
    public static final String ROOM_PK_APPLY_CHANGE_TEAM = "pkApplyChangeTeamToUser";                // 收到更换队伍邀请PK
    public static final String ROOM_PK_STAGE_CHANGE = "pkStageChangeInfo";                // 更新PK变化信息 发起PK/接受PK/替换PK
    public static final String ROOM_MIRACLE_LUCK_TIME = "miracleLuckTime";                // 逆转幸运时刻

    public static final String ROOM_ROULETTE_LUCK_TIME = "rouletteLuckTime";                // 转盘幸运时刻

    /**
     * Counterpart of risingStarWelcomeTo, declared earlier; the two values differ only in their
     * last two letters.
     */
    String RISING_STAR_WELCOMEFR = "risingStarWelcomeFr"; // 飞入欢迎

    public static final String  ROOM_ROCKET_BOX_CHANGE = "rocketBoxChange";

    public static final String  ROOM_ROCKET_BOX_GUIDE_TO_USER = "rocketBoxGuideToUser";

    public static final String ROOM_SWEET_CONFESSION_NOTICE_USER_CHANGE = "sweetConfessionChange";

    /**
     * Version-2 counterpart of roomEntranceChange; the two are separate strings and can both be
     * used side by side.
     */
    public static final String ROOM_ENTRANCE_CHANGE_V2 = "roomEntranceChangeV2";

    public static final String ROOM_SWEET_CONFESSION_DAY_RANK_NOTICE = "sweetConfessionDayRankNotice";

    /**
     * The level change value and the level refresh value on the next constant are distinct events
     * with no shared prefix beyond roomLevel.
     */
    public static final String ROOM_LEVEL_CHANGE_EVENT = "roomLevelChange";

    public static final String ROOM_LEVEL_REFRESH_EVENT = "roomLevelRefresh";

    public static final String INTIMACY_ACHIEVE_ROOM_CARD = "intimacyAchieveRoomCard";

    /**
     * The backyard task values mostly begin with lower-case backyard, but the up-mic value is
     * backYardUpMic with a capital Y, and the start value is backyardStage2Start.
     */
    String BACKYARD_FAIL_FINISH = "backyardFailFinish";                         //后院任务 top5战报失败通知
    String BACKYARD_LEAVE_MIC = "backyardLeaveMic";                   //  后院任务 top5撤离
    String BACKYARD_SYNC_LIMITED_RELATION = "backyardSyncLimitedRelation";         //  后院任务 下发同步限制关系
    String BACKYARD_UPGRADE_RELATION = "backyardUpgradeRelation";   //后院任务 限定关系升级
    String BACKYARD_UP_MIC = "backYardUpMic";                             //后院任务上麦
    String BACKYARD_TOP_ONE_MSG_CHANGE = "backyardTop1MsgChange";                 // 后院任务榜一消息变化
    String BACKYARD_SUCCESS_FINISH = "backyardSuccessFinish"; // 后院任务成功
    String BACKYARD_START = "backyardStage2Start";     // 后院任务开始
    String BACKYARD_BEGIN_SEND_GIFT = "backyardBeginSendGift";     // 后院任务提示送礼物
}
