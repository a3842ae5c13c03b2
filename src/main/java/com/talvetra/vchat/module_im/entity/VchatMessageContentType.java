/*
 * Holds the integer codes that tag chat message content, plus static lookups that convert and
 * classify them. getContentTypeByImType and getImType translate between an IM-side type and the
 * local content type. Most listed codes map to themselves, both GIF bubble codes (606, 607) fold
 * into DYNAMIC_IMAGE (11), and everything else becomes NONE (0). Each converter keeps its own
 * allow-list, so a code kept by one can come back as NONE from the other. isSingleImContentType
 * and isSingleImContentTypeWithOutCard are membership tests over hand-kept OR chains, the second a
 * strict subset of the first. isNotEmptyTextMsg rejects null messages and blank TEXT messages; a
 * new type must be added by hand to each list it belongs in.
 */
package com.talvetra.vchat.module_im.entity;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 具体的消息类型
 */
public class VchatMessageContentType {
    /**
     * 1 以下 控制通道的消息走具体的protype类
     */
    public static final int NONE = 0;
    //文字或是enitity
    public static final int TEXT = 1;
    //静态图 和 GIF
    public static final int IMAGE = 2;
    //语音
    public static final int AUDIO = 3;
    //语音邀请对方上麦
    public static final int INVITE = 4;
    //回复快捷语（指比如被召唤的时候的相互对话 type = 8 sub_type = 1）
    public static final int QUICK_REPLY_WITH_VOICE = 5;
    //快捷语的sub_type
    public static final int SUB_TYPE_QUICK_MSG = 1;

    /**
     * SINGLE_NOTICE (6) and GROUP_NOTICE (7) map to themselves in both converters and pass both
     * predicates.
     */
    public static final int SINGLE_NOTICE = 6;
    public static final int GROUP_NOTICE = 7;

    //hi语音
    public static final int HI_VOICE = 8;
    //hi文字
    public static final int HI_TEXT = 9;
    //hi语音加文字
    public static final int HI_VOICE_TEXT = 10;
    //hi消息
    public static final int HI_MSG = 10;
    //可动态图片
    public static final int DYNAMIC_IMAGE = 11;
    //亲密度升级
    public static final int INTIMACY_MSG = 12;
    //资料卡片
    public static final int PROFILE_CARD = 13;
    //hi动态
    public static final int HI_FEED = 14;
    //语音邀请卡片(私聊)
    public static final int VOICE_INVITE_CARD = 15;

    //语音notice(私聊)
    public static final int MSG_VOICE_NOTICE = 16;

    //玩法说(群聊)
    public static final int QA_MESSAGE_CARD = 17;
    /**
     * Unlike its neighbours this is a String, so it cannot be compared with the int content types
     * or used in the int switches below.
     */
    public static final String GIF_DYNAMIC_TYPE = "1";

    /**
     * 18 appears in none of the methods here, so both converters give NONE and both predicates
     * return false for it.
     */
    public static final int CP_INTIMACY_MSG = 18;

    //小红点
    public static final int MSG_VCHAT_RED_POINT_TYPE = 19;

    //饭饭触发的推送
    public static final int MATCH_FEED_MESSAGE = 20;
    //声波触发的推送
    public static final int MATCH_SONIC_MESSAGE = 21;

    /**
     * 2 以上 是自定义消息 使用 VchatCustomMessage
     */
    //自定义文字和卡片
    public static final int MSG_VCHAT_CHAT_TEXT_IMAGE_CARD_TYPE = 22;

    //自定义分享
    public static final int MSG_VCHAT_FEED_SHARE_TYPE = 24;
    /**
     * 97 passes both predicates, but neither converter lists it, so conversion turns it into NONE.
     */
    public static final int MSG_VCHAT_NEW_FEED_SHARE_TYPE = 97;
    /**
     * 98 converts only through getContentTypeByImType; getImType(98) returns NONE, while both
     * predicates accept it.
     */
    public static final int MSG_VCHAT_NEW_FEED_SHARE_GUIDE_TYPE = 98;
    /**
     * The declarations here are not in numeric order: 26 and 25 come after 97 and 98. Both pass
     * the two predicates and are dropped to NONE by both converters.
     */
    public static final int MSG_VCHAT_FEED_SHARE_TYPE_FOR_VOICE = 26;
    public static final int MSG_VCHAT_USER_CARD_SHARE_TYPE = 25;

    /**
     * 27 converts only through getContentTypeByImType and passes both predicates; getImType
     * returns NONE for it.
     */
    public static final int MSG_MEET_AGAIN_PAI_PAI_TYPE = 27;

    /**
     * 28 to 30 are treated alike: getContentTypeByImType keeps them, getImType returns NONE, and
     * both predicates return true.
     */
    public static final int MSG_ONLINE_MATCH_GUIDE_FAKE_VOICE = 28;
    public static final int MSG_ONLINE_MATCH_GUIDE_FAKE_FEED = 29;
    public static final int MSG_ONLINE_MATCH_GUIDE_FAKE_QUESTION = 30;

    /**
     * 31 appears in no method here, unlike 32 on the next line, so it converts to NONE and fails
     * both predicates.
     */
    public static final int MSG_INTEREST_TOPIC_QUESTION = 31;
    public static final int MSG_INTEREST_TOPIC_QUESTION_COMMENT = 32;
    /**
     * 33 is handled the same way as 32: kept by getContentTypeByImType and both predicates, NONE
     * from getImType.
     */
    public static final int MSG_FEED_GUIDE_FROM_FEED_CHAT_IMAGE_TEXT = 33;

    //有人戳你
    public static final int MSG_CHAT_PAI_PAI_TYPE = 34;

    //邀请好友加入相亲
    public static final int MSG_NEW_INVITE_JOIN_GROUP = 35;

    /**
     * 36, 37 and 38 convert only through getContentTypeByImType and pass both predicates.
     */
    public static final int MSG_AUCTION_RELATION_FRIEND_DELETE = 36;
    public static final int MSG_RELATION_APPLY = 37;
    public static final int MSG_RELATION_REMOVE = 38;
    /**
     * 39 falls to NONE in both converters and fails both predicates, unlike 37 and 38 just above
     * it.
     */
    public static final int MSG_RELATION_REPLY = 39;

    /**
     * 40 is one of the few codes handled by all four lookups: both converters keep it and both
     * predicates accept it.
     */
    public static final int MSG_OPEN_BOX = 40;

    //APP通知的提示
    public static final int IM_APP_WARNING = 41;

    //小助手机器人推送
    public static final int MSG_GROUP_ASSISTANT_ROBOT = 66;

    //自定义登入返回
    public static final int MSG_FRIEND_LOGIN_BACK_PLACEHOLDER = 84;

    /**
     * 85 converts only through getContentTypeByImType and passes both predicates; 86 on the next
     * line appears in no method.
     */
    public static final int MSG_INVITE_USER_WELCOME_GIFT = 85;
    public static final int MSG_INVITE_USER_WELCOME_PLACEHOLDER = 86;

    //关系图 礼物专属卡片
    public static final int MSG_RELATION_GRAPH_EXCLUSIVE_RECORD = 44;

    //再次点大厅摘佩戴的礼物快速分享房间到动态
    public static final int MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC = 45;

    //充值到了，有可以领取的礼物
    public static final int MSG_RECHARGE_RECEIVE_GIFT_DIALOG = 47;

    //首充礼物，可以点击领取
    public static final int MSG_FIRST_RECHARGE_RECEIVE_GIFT_DIALOG = 602;

    //首充礼物，已领取
    public static final int MSG_FIRST_RECHARGE_GIFT_TIPS = 46;

    //定时相亲礼物文字
    public static final int MSG_SETTLE_ROOM_TEXT_MESSAGE = 48;

    //定时相亲男嘉宾自己照片回填
    public static final int MSG_SETTLE_ROOM_IMAGE_MESSAGE = 49;


    //顶部置顶文字提示
    public static final int MSG_TOP_FLOATING_NOTICE_MESSAGE = 52;

    //情侣告白排行榜时间已到系统消息
    public static final int MSG_SWEET_CONFESSION_TIME_RANK_MESSAGE = 53;

    //情侣告白的排行榜时间已到系统消息
    public static final int MSG_SWEET_CONFESSION_DAY_RANK_MESSAGE = 54;

    /**
     * 60 is kept by both converters and accepted by both predicates.
     */
    public static final int MSG_GUIDER_NOTICE_MESSAGE = 60;

    //帮聊-发私信向用户邀请欢迎礼物
    public static final int MSG_INVITE_WELCOME_NEW_MESSAGE = 61;
    //帮聊-欢迎界面的消息
    public static final int MSG_INVITE_MASTER_NEW_MESSAGE = 62;

    //更新欢迎界面入口的显示状态
    public static final int MSG_UPDATE_WELCOME_ENTER_VIEW = 63;

    //装扮亲密度的消息
    public static final int MSG_SKIN_INTIMACY_UNLOCK_VALUE = 65;

    //更新亲密度的消息
    public static final int MSG_UPDATE_INTIMACY_VALUE = 64;

    //相亲回填的消息
    public static final int MSG_GROUP_NEW_NOTICE_RICH_TEXT = 67;

    //新增邀请我相亲
    public static final int MSG_GROUP_NEW_INVITE = 68;

    //核实相亲的文字消息
    public static final int MSG_GROUP_JOIN_NOTICE_RICH_TEXT = 69;

    //GroupProfile通知状态更新
    public static final int MSG_GROUP_PROFILE_REFRESH = 70;

    //被踢出群回到单聊
    public static final int MSG_GROUP_BE_REMOVED_TO_SINGLE = 71;

    //@群成员的文字消息
    public static final int MSG_GROUP_AT_MEMBER_TEXT = 72;

    //单聊室内家族呼叫提示
    public static final int MSG_FAMLIY_CALL = 73;

    //粉丝团通知消息
    public static final int MSG_JOIN_FANS_GROUP_SUECCESS = 74;

    //刷新成员列表
    public static final int MSG_GROUP_REFRESH_MEMBER_LIST = 75;

    //自定义礼物气泡
    public static final int MSG_GIFT_CUSTOM_EFFECT = 76;

    //跟多主体的群通知消息
    public static final int MSG_GROUP_NOTICE_BROADCAST = 77;

    //隐藏群通知消息
    public static final int MSG_GROUP_HIDE_NOTICE_BROADCAST = 78;

    //加入守护团成功
    public static final int MSG_JOIN_DEFEND_GROUP_SUECCESS = 79;
    //续费守护团成功
    public static final int MSG_JOIN_DEFEND_GROUP_RENEW_SUECCESS = 80;

    //相亲消息业务逻辑
    //新增关注的提示
    public static final int MSG_NEW_RELATION_APPLY = 81;

    //回复关注的消息
    public static final int MSG_GROUP_RELATION_REPLY = 82;

    //错误消息
    public static final int MSG_ERRO_MSG = 83;

    //垂涎明日星
    public static final int MSG_AUCTION_CONTINUE_TIME_TIPS = 87;

    //明日星结束倒计时
    public static final int MSG_AUCTION_OVER_TIME_TIPS = 88;

    //最佳拍档记录
    public static final int MSG_BEST_PARTNER_RECORD = 89;

    //收到新的挑战
    public static final int MSG_NEW_CHALLENGE = 90;

    /**
     * 91 is kept by getContentTypeByImType and both predicates, but getImType returns NONE for it;
     * 92 on the next line is kept by all four.
     */
    public static final int MSG_PUSH_ZODIAC = 91;
    public static final int MSG_EMOTION_EFFECT = 92;

    //底部工具的效果
    public static final int MSG_BOTTOM_TOOLS_EFFECT = 94;

    //点击头像发送表情的效果
    public static final int MSG_EMOJI_EFFECT_EXCHANGE = 96;

    //动态提示
    public static final int NOTIFY_MSG = 100;
    //相亲Feed触发的红点
    public static final int FEED_NEW = 101;

    //用户每日签到
    public static final int MSG_TYPE_4_EVERY_DAY_SIGN_IN = 102;
    //用户23点到7点的登陆
    public static final int MSG_TYPE_4_NIGHT_LOGIN = 103;

    //幸运星活动, 差一颗幸运星的提示
    public static final int MSG_TYPE_4_RECEIVED_GIFT = 10001;

    //幸运星活动, 帽子升级提示
    public static final int MSG_TYPE_4_HAT_UPDATE = 10002;

    //幸运星活动, 自己的帽子和挂件信息更新
    public static final int MSG_TYPE_4_SELF_HAT_AND_PAN_INFO_UPDATE = 10003;

    //捡鸡活动相关
    public static final int MSG_TYPE_4_DYNAMIC_EMOTION = 10004;
    //用户语音鉴定结果
    public static final int MSG_TYPE_4_VOICE_IDENTITY_RESULT = 10005;

    //贵族开通增加跑道提示
    public static final int MSG_LORD_UPGRADE_ANIM_TYPE = 99;

    //镜头交换
    public static final int MSG_PHOTO_EXCHANGE = 93;
    /**
     * 224 is declared next to 93 but appears in no method, so both converters give NONE and both
     * predicates return false.
     */
    public static final int MSG_PHOTO_EXCHANGE_REVIEW = 224;

    //新彩蛋 福神降临 财神入账插队效果
    public static final int MSG_LUCKY_LEVEL_EVENT = 225;

    //刷新用户信息
    public static final int MSG_TYPE_REFRESH_PROFILE = 151;
    //只是刷新状态
    public static final int MSG_TYPE_PROFILE_UPDATE = 150;

    //开启关闭匿名聊天状态更新
    public static final int MSG_TYPE_CHAT_ANONYMOUS_STATUS_UPDATE = 152;

    //即将看到你的消息
    public static final int MSG_WHO_SAW_ME_MSG = 303;

    //即将开启共振
    public static final int MSG_RESONANCE_TYPE = 304;

    //充值引导提示
    public static final int MSG_RECHARGE_TIP_TYPE = 305;

    //incoming图片通知
    public static final int MSG_COMMON_PIC_NOTICE = 306;

    //新增触发私聊建联用的消息
    public static final int MSG_WHO_CHAT_ME_MSG = 307;

    /**
     * 226 is kept by getImType and both predicates but not by getContentTypeByImType; 227 to 230
     * appear in no method here.
     */
    public static final int MSG_GAME_INVITE_CARD = 226;
    public static final int MSG_GAME_INVITE_ACCEPT = 227;
    public static final int MSG_GAME_INVITE_REFUSE = 228;
    public static final int MSG_GAME_INVITE_READY = 229;
    public static final int MSG_GAME_INVITE_DIALOG = 230;

    //聊天礼物消息
    public static final int MSG_VCHAT_CHAT_GIFT_TYPE = 600;
    /**
     * 601 and 600 are kept by getImType and both predicates, while getContentTypeByImType returns
     * NONE for both.
     */
    public static final int MSG_VCHAT_CHAT_GIFT_CARD_TYPE = 601;
    //免费礼物
    public static final int MSG_FREE_GIFT = 604;

    //交友-牵手/牵手消息
    public static final int MSG_RELATION_CHANGE = 400;

    //向上追赶自定义消息
    public static final int MSG_RELATION_RECOMMEND_FREE_GIFT = 603;

    /**
     * 501 to 504 are declared out of order and appear in no method here, so conversion gives NONE.
     */
    public static final int MSG_TYPE_CHAT_TYPING = 502;
    public static final int MSG_TYPE_CHAT_CLEAR_CHAING = 504;
    public static final int MSG_TYPE_CHAT_RECORDING_VOICE = 503;
    public static final int MSG_TYPE_CHAT_VIEWING_PROFILE = 501;

    //新的挑战对话框
    public static final int MSG_NEW_CHALLENGE_DIALOG = 605;

//=======================================兼容stage start=======================================
    public static final int MSG_SMALL_ROOM_CREATE = 221;
    /**
     * 221 to 223 appear in no method here; both converters return NONE for them.
     */
    public static final int MSG_SMALL_ROOM_JOIN = 222;

    public static final int MSG_ACCEPT_ANSWER =  223;


    //消息撤回
    public static final int CHAT_MSG_RECALL =  608;
//=======================================兼容stage end=======================================

// 实验室Gif气泡
    public static final int ROOM_MSG_NORMAL_GIF = 607;
    /**
     * Neither converter ever returns 606 or 607, because both fold them into DYNAMIC_IMAGE (11).
     * Both predicates still accept the raw codes.
     */
    public static final int MSG_SVIP_GIF = 606;

    /**
     * Of the codes 105 to 114 declared in this block, only 109 appears in any method. Both
     * converters and both predicates keep it.
     */
    public static final  int MSG_SVIP_CHANGE_DIALOG_EVENT = 114;

    public static final int MSG_ROOM_SETTLE_CHANGE_EVENT = 113;

    //VIP环境升级
    public static final  int MSG_VIP_CHANGE_DIALOG_EVENT = 112;
    public static final  int MSG_VIP_CHANGE_EVENT = 111;
    public static final int MSG_GROUP_USER_SPAM_EVENT = 110;


    public static final  int MSG_GIFT_USER_ONLINE_TIPS_EVENT = 108;
    public static final  int MSG_TYPE_APP_INNER_TOAST = 107;
    //活动-虎跳年,上报我关闭了位置共享
    public static final  int MSG_TYPE_LOVE_MATCH_CLOSE_LOCATION_SHARE = 106;
    //活动-虎跳年,礼物消息
    public static final int MSG_TYPE_LOVE_MATCH_EVENT = 105;

// 新增陪聊房周流水通知
    public static final int MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT = 109;
    /**
     * 200 to 207, 210 and 211 appear in no method here, so both converters return NONE for each of
     * them.
     */
    public static final int MSG_SOUL_MATCH_CREATE_SUCCESS = 200;
    public static final int MSG_SOUL_MATCH_JOIN_SUCCESS = 201;
    public static final int MSG_SOUL_MATCH_CALL_FROM_SOMEONE = 202;
    public static final int MSG_SOUL_MATCH_LIKE_ENTICE = 203;
    public static final int MSG_SOUL_MATCH_CREATE_CANCEL = 204;
    public static final int MSG_SOUL_MATCH_CREATE_FAIL = 205;
    public static final int MSG_SOUL_MATCH_JOIN_ROOM = 206;
    public static final int MSG_SOUL_MATCH_EXIT_ROOM = 207;

    public static final int MSG_SOUL_MATCH_OTHER_SHOW_PROFILE = 210;
    public static final int MSG_SOUL_MATCH_INVITE_OTHER_SHOW_PROFILE = 211;


//======================================兼容满月 start=======================================
    public static final int MSG_HOST_ACTIVATE_EVENT = 10016;
    /**
     * 10015 passes both predicates but is kept by neither converter; 10016 appears in no method.
     */
    public static final int MSG_VALENTINE_EVENT = 10015;
//======================================兼容满月 end=======================================

    //以下都是客户端本地插入消息的
    public static final int MSG_COLLECT_MEDIA_LOG = 30000;
    /**
     * 30000 to 30003, 20000, 10000 and 101010 appear in none of the lookups. Both converters give
     * NONE for them and both predicates return false.
     */
    public static final int MSG_RECEIVE_HOTFIX_PATCH = 30001;
    public static final int MSG_UPLOAD_GIF_FILE = 30002;
    public static final int MSG_COLLECT_THIRD_GIF_FILE = 30003;
    public static final int MSG_ROOM_FROM_COSMOS = 20000;
    public static final int ROOM = 10000;
    public static final int MSG_ROOM_PING_PONG = 101010;

    /**
     * Robust patch hook that isNotEmptyTextMsg passes to PatchProxy. The method's own body runs
     * only when the proxy result reports isSupported as false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 不为空，且有内容的消息
     */
    public static boolean isNotEmptyTextMsg(VchatMessage vchatMessage) {
        // When the proxy reports isSupported, its boxed Boolean result is returned in place of the
        // checks below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{vchatMessage}, null, changeQuickRedirect, true, 35270, new Class[]{VchatMessage.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A null message counts as empty.
        if (vchatMessage == null) {
            return false;
        }
        // Only TEXT (1) messages are judged by their content. TextUtils.isEmpty is true for a null
        // or zero-length getRealText, so such a TEXT message gives false.
        if (vchatMessage.getContentType() == VchatMessageContentType.TEXT && TextUtils.isEmpty(vchatMessage.getRealText())) {
            return false;
        }
        // Every non-TEXT type passes regardless of its text; for example, an IMAGE (2) message
        // with no text returns true.
        return true;
    }

    /**
     * 将IM消息类型转换为内容类型
     */
    public static int getContentTypeByImType(int imType) {
        // Identity mapping over an allow-list that is not the same as getImType's. Example:
        // INTIMACY_MSG (12) goes through getImType unchanged but falls to default here and becomes
        // NONE. MSG_PUSH_ZODIAC (91) is kept here, yet getImType returns NONE for it.
        switch (imType) {

            case VchatMessageContentType.TEXT:
                return VchatMessageContentType.TEXT;

            case VchatMessageContentType.IMAGE:
                return VchatMessageContentType.IMAGE;

            case VchatMessageContentType.AUDIO:
                return VchatMessageContentType.AUDIO;

            case VchatMessageContentType.INVITE:
                return VchatMessageContentType.INVITE;

            case VchatMessageContentType.QUICK_REPLY_WITH_VOICE:
                return VchatMessageContentType.QUICK_REPLY_WITH_VOICE;

            case VchatMessageContentType.SINGLE_NOTICE:
                return VchatMessageContentType.SINGLE_NOTICE;

            case VchatMessageContentType.GROUP_NOTICE:
                return VchatMessageContentType.GROUP_NOTICE;

            // HI_MSG shares the value 10 with HI_VOICE_TEXT, so an IM type of 10 passes here
            // whichever name produced it. getImType has no case for 10 and returns NONE.
            case VchatMessageContentType.HI_VOICE_TEXT:
                return VchatMessageContentType.HI_VOICE_TEXT;

            case VchatMessageContentType.DYNAMIC_IMAGE:
                return VchatMessageContentType.DYNAMIC_IMAGE;

            // Gif气泡按可动态图片处理
            case VchatMessageContentType.MSG_SVIP_GIF:
            case VchatMessageContentType.ROOM_MSG_NORMAL_GIF:
                // Both GIF bubble codes lose their own identity here: 606 and 607 each return 11,
                // so after conversion they cannot be told apart from a plain DYNAMIC_IMAGE.
                return VchatMessageContentType.DYNAMIC_IMAGE;

            // 20 and 21 are kept here and by isSingleImContentType, but getImType returns NONE for
            // both and isSingleImContentTypeWithOutCard rejects both.
            case VchatMessageContentType.MATCH_FEED_MESSAGE:
                return VchatMessageContentType.MATCH_FEED_MESSAGE;

            case VchatMessageContentType.MATCH_SONIC_MESSAGE:
                return VchatMessageContentType.MATCH_SONIC_MESSAGE;

            case VchatMessageContentType.MSG_MEET_AGAIN_PAI_PAI_TYPE:
                return VchatMessageContentType.MSG_MEET_AGAIN_PAI_PAI_TYPE;

            case VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_VOICE:
                return VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_VOICE;

            case VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_FEED:
                return VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_FEED;

            case VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_QUESTION:
                return VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_QUESTION;

            case VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION_COMMENT:
                return VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION_COMMENT;

            case VchatMessageContentType.MSG_FEED_GUIDE_FROM_FEED_CHAT_IMAGE_TEXT:
                return VchatMessageContentType.MSG_FEED_GUIDE_FROM_FEED_CHAT_IMAGE_TEXT;

            case VchatMessageContentType.MSG_CHAT_PAI_PAI_TYPE:
                return VchatMessageContentType.MSG_CHAT_PAI_PAI_TYPE;

            case VchatMessageContentType.MSG_NEW_INVITE_JOIN_GROUP:
                return VchatMessageContentType.MSG_NEW_INVITE_JOIN_GROUP;

            case VchatMessageContentType.MSG_AUCTION_RELATION_FRIEND_DELETE:
                return VchatMessageContentType.MSG_AUCTION_RELATION_FRIEND_DELETE;

            case VchatMessageContentType.MSG_RELATION_APPLY:
                return VchatMessageContentType.MSG_RELATION_APPLY;

            case VchatMessageContentType.MSG_RELATION_REMOVE:
                return VchatMessageContentType.MSG_RELATION_REMOVE;

            case VchatMessageContentType.MSG_OPEN_BOX:
                return VchatMessageContentType.MSG_OPEN_BOX;

            case VchatMessageContentType.MSG_RELATION_GRAPH_EXCLUSIVE_RECORD:
                return VchatMessageContentType.MSG_RELATION_GRAPH_EXCLUSIVE_RECORD;

            case VchatMessageContentType.MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC:
                return VchatMessageContentType.MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC;

            case VchatMessageContentType.MSG_FIRST_RECHARGE_GIFT_TIPS:
                return VchatMessageContentType.MSG_FIRST_RECHARGE_GIFT_TIPS;

            case VchatMessageContentType.MSG_SETTLE_ROOM_TEXT_MESSAGE:
                return VchatMessageContentType.MSG_SETTLE_ROOM_TEXT_MESSAGE;

            case VchatMessageContentType.MSG_SETTLE_ROOM_IMAGE_MESSAGE:
                return VchatMessageContentType.MSG_SETTLE_ROOM_IMAGE_MESSAGE;

            case VchatMessageContentType.MSG_SWEET_CONFESSION_TIME_RANK_MESSAGE:
                return VchatMessageContentType.MSG_SWEET_CONFESSION_TIME_RANK_MESSAGE;

            case VchatMessageContentType.MSG_SWEET_CONFESSION_DAY_RANK_MESSAGE:
                return VchatMessageContentType.MSG_SWEET_CONFESSION_DAY_RANK_MESSAGE;

            case VchatMessageContentType.MSG_GUIDER_NOTICE_MESSAGE:
                return VchatMessageContentType.MSG_GUIDER_NOTICE_MESSAGE;

            case VchatMessageContentType.MSG_INVITE_WELCOME_NEW_MESSAGE:
                return VchatMessageContentType.MSG_INVITE_WELCOME_NEW_MESSAGE;

            case VchatMessageContentType.MSG_INVITE_MASTER_NEW_MESSAGE:
                return VchatMessageContentType.MSG_INVITE_MASTER_NEW_MESSAGE;

            case VchatMessageContentType.MSG_SKIN_INTIMACY_UNLOCK_VALUE:
                return VchatMessageContentType.MSG_SKIN_INTIMACY_UNLOCK_VALUE;

            // 66 is kept here and by both predicates but is not listed in getImType.
            case VchatMessageContentType.MSG_GROUP_ASSISTANT_ROBOT:
                return VchatMessageContentType.MSG_GROUP_ASSISTANT_ROBOT;

            case VchatMessageContentType.MSG_GROUP_NEW_NOTICE_RICH_TEXT:
                return VchatMessageContentType.MSG_GROUP_NEW_NOTICE_RICH_TEXT;

            case VchatMessageContentType.MSG_GROUP_NEW_INVITE:
                return VchatMessageContentType.MSG_GROUP_NEW_INVITE;

            case VchatMessageContentType.MSG_GROUP_JOIN_NOTICE_RICH_TEXT:
                return VchatMessageContentType.MSG_GROUP_JOIN_NOTICE_RICH_TEXT;

            case VchatMessageContentType.MSG_GROUP_BE_REMOVED_TO_SINGLE:
                return VchatMessageContentType.MSG_GROUP_BE_REMOVED_TO_SINGLE;

            case VchatMessageContentType.MSG_GROUP_AT_MEMBER_TEXT:
                return VchatMessageContentType.MSG_GROUP_AT_MEMBER_TEXT;

            case VchatMessageContentType.MSG_FAMLIY_CALL:
                return VchatMessageContentType.MSG_FAMLIY_CALL;

            case VchatMessageContentType.MSG_GROUP_NOTICE_BROADCAST:
                return VchatMessageContentType.MSG_GROUP_NOTICE_BROADCAST;

            case VchatMessageContentType.MSG_NEW_RELATION_APPLY:
                return VchatMessageContentType.MSG_NEW_RELATION_APPLY;

            case VchatMessageContentType.MSG_INVITE_USER_WELCOME_GIFT:
                return VchatMessageContentType.MSG_INVITE_USER_WELCOME_GIFT;

            // 87, 88 and 89 are kept here and by both predicates; getImType returns NONE for each.
            case VchatMessageContentType.MSG_AUCTION_CONTINUE_TIME_TIPS:
                return VchatMessageContentType.MSG_AUCTION_CONTINUE_TIME_TIPS;

            case VchatMessageContentType.MSG_AUCTION_OVER_TIME_TIPS:
                return VchatMessageContentType.MSG_AUCTION_OVER_TIME_TIPS;

            case VchatMessageContentType.MSG_BEST_PARTNER_RECORD:
                return VchatMessageContentType.MSG_BEST_PARTNER_RECORD;

            case VchatMessageContentType.MSG_NEW_CHALLENGE:
                return VchatMessageContentType.MSG_NEW_CHALLENGE;

            case VchatMessageContentType.MSG_PUSH_ZODIAC:
                return VchatMessageContentType.MSG_PUSH_ZODIAC;

            case VchatMessageContentType.MSG_EMOTION_EFFECT:
                return VchatMessageContentType.MSG_EMOTION_EFFECT;

            case VchatMessageContentType.MSG_PHOTO_EXCHANGE:
                return VchatMessageContentType.MSG_PHOTO_EXCHANGE;

            case VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT:
                return VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT;

            case VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE:
                return VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE;

            // 98 is listed only in this converter, so a round trip through getImType turns it into
            // NONE.
            case VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_GUIDE_TYPE:
                return VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_GUIDE_TYPE;

            // 109 is listed in both converters and both predicates, so it survives a round trip
            // unchanged.
            case VchatMessageContentType.MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT:
                return VchatMessageContentType.MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT;

            // Any unlisted value returns NONE (0), including 0 itself, negative values, and every
            // code from 10000 up.
            default:
                return VchatMessageContentType.NONE;
        }
    }

    /**
     * 将内容类型转换为IM消息类型
     */
    public static int getImType(int contentType) {
        // Mirror of getContentTypeByImType with its own allow-list. It adds gift, free-gift,
        // intimacy, profile card, voice card, red point and game-invite codes, and drops many
        // relation, group and auction codes. Example: MSG_RELATION_APPLY (37) maps to itself in
        // the other converter but returns NONE here.
        switch (contentType) {

            case VchatMessageContentType.TEXT:
                return VchatMessageContentType.TEXT;

            case VchatMessageContentType.IMAGE:
                return VchatMessageContentType.IMAGE;

            case VchatMessageContentType.AUDIO:
                return VchatMessageContentType.AUDIO;

            case VchatMessageContentType.INVITE:
                return VchatMessageContentType.INVITE;

            // 604 and 603 join 600 and 601 as the 600-range codes kept here.
            // getContentTypeByImType keeps none of 600 to 604.
            case VchatMessageContentType.MSG_FREE_GIFT: // 免费礼物消息
                return VchatMessageContentType.MSG_FREE_GIFT;

            case VchatMessageContentType.MSG_RELATION_RECOMMEND_FREE_GIFT: // 向上追赶
                return VchatMessageContentType.MSG_RELATION_RECOMMEND_FREE_GIFT;

            case VchatMessageContentType.QUICK_REPLY_WITH_VOICE:
                return VchatMessageContentType.QUICK_REPLY_WITH_VOICE;

            case VchatMessageContentType.SINGLE_NOTICE:
                return VchatMessageContentType.SINGLE_NOTICE;

            case VchatMessageContentType.GROUP_NOTICE:
                return VchatMessageContentType.GROUP_NOTICE;

            case VchatMessageContentType.DYNAMIC_IMAGE:
                return VchatMessageContentType.DYNAMIC_IMAGE;

            // 12 is kept only here; getContentTypeByImType returns NONE for it, and neither
            // predicate accepts it.
            case VchatMessageContentType.INTIMACY_MSG:
                return VchatMessageContentType.INTIMACY_MSG;

            // 13 is kept here and by isSingleImContentType, but getContentTypeByImType returns
            // NONE for it and isSingleImContentTypeWithOutCard rejects it.
            case VchatMessageContentType.PROFILE_CARD:
                return VchatMessageContentType.PROFILE_CARD;

            case VchatMessageContentType.VOICE_INVITE_CARD:
                return VchatMessageContentType.VOICE_INVITE_CARD;

            case VchatMessageContentType.MSG_VOICE_NOTICE:
                return VchatMessageContentType.MSG_VOICE_NOTICE;

            case VchatMessageContentType.MSG_VCHAT_RED_POINT_TYPE:
                return VchatMessageContentType.MSG_VCHAT_RED_POINT_TYPE;

            // 22 is kept here and by both predicates, but getContentTypeByImType returns NONE for
            // it.
            case VchatMessageContentType.MSG_VCHAT_CHAT_TEXT_IMAGE_CARD_TYPE:
                return VchatMessageContentType.MSG_VCHAT_CHAT_TEXT_IMAGE_CARD_TYPE;

            case VchatMessageContentType.MSG_OPEN_BOX:
                return VchatMessageContentType.MSG_OPEN_BOX;

            case VchatMessageContentType.MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC:
                return VchatMessageContentType.MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC;

            case VchatMessageContentType.MSG_GUIDER_NOTICE_MESSAGE:
                return VchatMessageContentType.MSG_GUIDER_NOTICE_MESSAGE;

            case VchatMessageContentType.MSG_INVITE_WELCOME_NEW_MESSAGE:
                return VchatMessageContentType.MSG_INVITE_WELCOME_NEW_MESSAGE;

            case VchatMessageContentType.MSG_INVITE_MASTER_NEW_MESSAGE:
                return VchatMessageContentType.MSG_INVITE_MASTER_NEW_MESSAGE;

            case VchatMessageContentType.MSG_SKIN_INTIMACY_UNLOCK_VALUE:
                return VchatMessageContentType.MSG_SKIN_INTIMACY_UNLOCK_VALUE;

            case VchatMessageContentType.MSG_FAMLIY_CALL:
                return VchatMessageContentType.MSG_FAMLIY_CALL;

            case VchatMessageContentType.MSG_EMOTION_EFFECT:
                return VchatMessageContentType.MSG_EMOTION_EFFECT;

            case VchatMessageContentType.MSG_PHOTO_EXCHANGE:
                return VchatMessageContentType.MSG_PHOTO_EXCHANGE;

            case VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE:
                return VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE;

            case VchatMessageContentType.MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT:
                return VchatMessageContentType.MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT;

            // 306, 304 and 305 are kept here and accepted by isSingleImContentType.
            // getContentTypeByImType and isSingleImContentTypeWithOutCard reject all three.
            case VchatMessageContentType.MSG_COMMON_PIC_NOTICE:
                return VchatMessageContentType.MSG_COMMON_PIC_NOTICE;

            case VchatMessageContentType.MSG_RESONANCE_TYPE:
                return VchatMessageContentType.MSG_RESONANCE_TYPE;

            case VchatMessageContentType.MSG_RECHARGE_TIP_TYPE:
                return VchatMessageContentType.MSG_RECHARGE_TIP_TYPE;

            // 226 is kept here, while getContentTypeByImType returns NONE for it.
            case VchatMessageContentType.MSG_GAME_INVITE_CARD:
                return VchatMessageContentType.MSG_GAME_INVITE_CARD;

            // 10004 is the only code above 10000 that this converter keeps.
            case VchatMessageContentType.MSG_TYPE_4_DYNAMIC_EMOTION:
                return VchatMessageContentType.MSG_TYPE_4_DYNAMIC_EMOTION;

            case VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_TYPE:
                return VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_TYPE;

            case VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_CARD_TYPE:
                return VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_CARD_TYPE;

            // Gif气泡按可动态图片处理
            case ROOM_MSG_NORMAL_GIF:
            case MSG_SVIP_GIF:
                // GIF bubbles fold to DYNAMIC_IMAGE (11) exactly as in getContentTypeByImType, so
                // getImType(607) and getContentTypeByImType(607) both give 11.
                return VchatMessageContentType.DYNAMIC_IMAGE;

        }
        // Reached by any value not matched above, because the switch has no default. For example,
        // HI_VOICE_TEXT (10), which the other converter keeps, returns NONE here.
        return VchatMessageContentType.NONE;
    }


    /**
     * 是否是导致列表刷新的view
     */
    public static boolean isSingleImContentType(int contentType) {
        // Membership test over a fixed OR chain kept apart from both converters' lists. A type can
        // pass here without being convertible: MSG_VCHAT_FEED_SHARE_TYPE (24) returns true here,
        // yet both converters map it to NONE. HI_MSG matches through its shared value 10.
        // MSG_INTEREST_TOPIC_QUESTION (31) is absent, while its neighbour 32 is present.
        if (contentType == VchatMessageContentType.TEXT
                || contentType == VchatMessageContentType.IMAGE
                || contentType == VchatMessageContentType.AUDIO
                || contentType == VchatMessageContentType.MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT
                || contentType == VchatMessageContentType.INVITE
                || contentType == VchatMessageContentType.QUICK_REPLY_WITH_VOICE
                || contentType == VchatMessageContentType.SINGLE_NOTICE
                || contentType == VchatMessageContentType.GROUP_NOTICE
                || contentType == VchatMessageContentType.HI_VOICE
                || contentType == VchatMessageContentType.HI_TEXT
                || contentType == VchatMessageContentType.HI_VOICE_TEXT
                || contentType == VchatMessageContentType.DYNAMIC_IMAGE
                || contentType == VchatMessageContentType.MSG_SVIP_GIF
                || contentType == ROOM_MSG_NORMAL_GIF
                || contentType == VchatMessageContentType.PROFILE_CARD
                || contentType == VchatMessageContentType.HI_FEED
                || contentType == VchatMessageContentType.VOICE_INVITE_CARD
                || contentType == VchatMessageContentType.MSG_GAME_INVITE_CARD
                || contentType == VchatMessageContentType.MSG_VOICE_NOTICE
                || contentType == VchatMessageContentType.QA_MESSAGE_CARD
                || contentType == VchatMessageContentType.MSG_VCHAT_RED_POINT_TYPE
                || contentType == VchatMessageContentType.MATCH_FEED_MESSAGE
                || contentType == VchatMessageContentType.MATCH_SONIC_MESSAGE
                || contentType == VchatMessageContentType.MSG_VCHAT_CHAT_TEXT_IMAGE_CARD_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_FEED_SHARE_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_USER_CARD_SHARE_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_FEED_SHARE_TYPE_FOR_VOICE
                || contentType == VchatMessageContentType.MSG_MEET_AGAIN_PAI_PAI_TYPE
                || contentType == VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_VOICE
                || contentType == VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_FEED
                || contentType == VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_QUESTION
                || contentType == VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION_COMMENT
                || contentType == VchatMessageContentType.MSG_FEED_GUIDE_FROM_FEED_CHAT_IMAGE_TEXT
                || contentType == VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_GUIDE_TYPE
                || contentType == VchatMessageContentType.MSG_CHAT_PAI_PAI_TYPE
                || contentType == VchatMessageContentType.MSG_NEW_INVITE_JOIN_GROUP
                || contentType == VchatMessageContentType.MSG_GROUP_ASSISTANT_ROBOT
                || contentType == VchatMessageContentType.MSG_GROUP_AT_MEMBER_TEXT
                || contentType == VchatMessageContentType.MSG_GROUP_NEW_NOTICE_RICH_TEXT
                || contentType == VchatMessageContentType.MSG_GROUP_JOIN_NOTICE_RICH_TEXT
                || contentType == VchatMessageContentType.MSG_GROUP_NOTICE_BROADCAST
                || contentType == VchatMessageContentType.MSG_GROUP_BE_REMOVED_TO_SINGLE
                || contentType == VchatMessageContentType.MSG_GROUP_NEW_INVITE
                || contentType == VchatMessageContentType.MSG_AUCTION_RELATION_FRIEND_DELETE
                || contentType == VchatMessageContentType.MSG_RELATION_APPLY
                || contentType == VchatMessageContentType.MSG_NEW_RELATION_APPLY
                || contentType == VchatMessageContentType.MSG_RELATION_REMOVE
                || contentType == VchatMessageContentType.MSG_OPEN_BOX
                || contentType == VchatMessageContentType.MSG_RELATION_GRAPH_EXCLUSIVE_RECORD
                || contentType == VchatMessageContentType.MSG_INVITE_USER_WELCOME_GIFT
                || contentType == VchatMessageContentType.MSG_AUCTION_CONTINUE_TIME_TIPS
                || contentType == VchatMessageContentType.MSG_AUCTION_OVER_TIME_TIPS
                || contentType == VchatMessageContentType.MSG_BEST_PARTNER_RECORD
                || contentType == VchatMessageContentType.MSG_SWEET_CONFESSION_TIME_RANK_MESSAGE
                || contentType == VchatMessageContentType.MSG_SWEET_CONFESSION_DAY_RANK_MESSAGE
                || contentType == VchatMessageContentType.MSG_INVITE_WELCOME_NEW_MESSAGE
                || contentType == VchatMessageContentType.MSG_INVITE_MASTER_NEW_MESSAGE
                || contentType == VchatMessageContentType.MSG_SKIN_INTIMACY_UNLOCK_VALUE
                || contentType == VchatMessageContentType.MSG_FIRST_RECHARGE_GIFT_TIPS
                || contentType == VchatMessageContentType.MSG_RESONANCE_TYPE
                || contentType == VchatMessageContentType.MSG_RECHARGE_TIP_TYPE
                || contentType == VchatMessageContentType.MSG_COMMON_PIC_NOTICE
                || contentType == VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_CARD_TYPE
                || contentType == VchatMessageContentType.MSG_VALENTINE_EVENT
                || contentType == VchatMessageContentType.MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC
                || contentType == VchatMessageContentType.MSG_SETTLE_ROOM_TEXT_MESSAGE
                || contentType == VchatMessageContentType.MSG_SETTLE_ROOM_IMAGE_MESSAGE
                || contentType == VchatMessageContentType.MSG_GUIDER_NOTICE_MESSAGE
                || contentType == VchatMessageContentType.MSG_FAMLIY_CALL
                || contentType == VchatMessageContentType.MSG_RELATION_RECOMMEND_FREE_GIFT
                || contentType == VchatMessageContentType.MSG_FREE_GIFT
                || contentType == VchatMessageContentType.MSG_NEW_CHALLENGE
                || contentType == VchatMessageContentType.MSG_PUSH_ZODIAC
                || contentType == VchatMessageContentType.MSG_EMOTION_EFFECT
                || contentType == VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE
                || contentType == VchatMessageContentType.MSG_PHOTO_EXCHANGE
                || contentType == VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT) {
            return true;
        }
        // Everything else returns false, including NONE (0) and every code from 20000 up.
        return false;
    }

    // 不包含卡片的消息
    public static boolean isSingleImContentTypeWithOutCard(int contentType) {
        // Same chain as isSingleImContentType minus exactly these codes: PROFILE_CARD,
        // MSG_VOICE_NOTICE, MATCH_FEED_MESSAGE, MATCH_SONIC_MESSAGE, MSG_SETTLE_ROOM_TEXT_MESSAGE,
        // MSG_SETTLE_ROOM_IMAGE_MESSAGE, MSG_RESONANCE_TYPE, MSG_RECHARGE_TIP_TYPE and
        // MSG_COMMON_PIC_NOTICE. Every code that is true here is also true there. Several card
        // codes, such as VOICE_INVITE_CARD, MSG_GAME_INVITE_CARD and
        // MSG_VCHAT_CHAT_GIFT_CARD_TYPE, still return true.
        if (contentType == VchatMessageContentType.TEXT
                || contentType == VchatMessageContentType.IMAGE
                || contentType == VchatMessageContentType.AUDIO
                || contentType == VchatMessageContentType.MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT
                || contentType == VchatMessageContentType.INVITE
                || contentType == VchatMessageContentType.QUICK_REPLY_WITH_VOICE
                || contentType == VchatMessageContentType.SINGLE_NOTICE
                || contentType == VchatMessageContentType.GROUP_NOTICE
                || contentType == VchatMessageContentType.HI_VOICE
                || contentType == VchatMessageContentType.HI_TEXT
                || contentType == VchatMessageContentType.HI_VOICE_TEXT
                || contentType == VchatMessageContentType.DYNAMIC_IMAGE
                || contentType == VchatMessageContentType.MSG_SVIP_GIF
                || contentType == ROOM_MSG_NORMAL_GIF
                || contentType == VchatMessageContentType.HI_FEED
                || contentType == VchatMessageContentType.VOICE_INVITE_CARD
                || contentType == VchatMessageContentType.MSG_GAME_INVITE_CARD
                || contentType == VchatMessageContentType.QA_MESSAGE_CARD
                || contentType == VchatMessageContentType.MSG_VCHAT_RED_POINT_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_CHAT_TEXT_IMAGE_CARD_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_FEED_SHARE_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_USER_CARD_SHARE_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_FEED_SHARE_TYPE_FOR_VOICE
                || contentType == VchatMessageContentType.MSG_MEET_AGAIN_PAI_PAI_TYPE
                || contentType == VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_VOICE
                || contentType == VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_FEED
                || contentType == VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_QUESTION
                || contentType == VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION_COMMENT
                || contentType == VchatMessageContentType.MSG_FEED_GUIDE_FROM_FEED_CHAT_IMAGE_TEXT
                || contentType == VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_GUIDE_TYPE
                || contentType == VchatMessageContentType.MSG_CHAT_PAI_PAI_TYPE
                || contentType == VchatMessageContentType.MSG_NEW_INVITE_JOIN_GROUP
                || contentType == VchatMessageContentType.MSG_GROUP_ASSISTANT_ROBOT
                || contentType == VchatMessageContentType.MSG_GROUP_AT_MEMBER_TEXT
                || contentType == VchatMessageContentType.MSG_GROUP_NEW_NOTICE_RICH_TEXT
                || contentType == VchatMessageContentType.MSG_GROUP_JOIN_NOTICE_RICH_TEXT
                || contentType == VchatMessageContentType.MSG_GROUP_NOTICE_BROADCAST
                || contentType == VchatMessageContentType.MSG_GROUP_BE_REMOVED_TO_SINGLE
                || contentType == VchatMessageContentType.MSG_GROUP_NEW_INVITE
                || contentType == VchatMessageContentType.MSG_AUCTION_RELATION_FRIEND_DELETE
                || contentType == VchatMessageContentType.MSG_RELATION_APPLY
                || contentType == VchatMessageContentType.MSG_NEW_RELATION_APPLY
                || contentType == VchatMessageContentType.MSG_RELATION_REMOVE
                || contentType == VchatMessageContentType.MSG_OPEN_BOX
                || contentType == VchatMessageContentType.MSG_RELATION_GRAPH_EXCLUSIVE_RECORD
                || contentType == VchatMessageContentType.MSG_INVITE_USER_WELCOME_GIFT
                || contentType == VchatMessageContentType.MSG_AUCTION_CONTINUE_TIME_TIPS
                || contentType == VchatMessageContentType.MSG_AUCTION_OVER_TIME_TIPS
                || contentType == VchatMessageContentType.MSG_BEST_PARTNER_RECORD
                || contentType == VchatMessageContentType.MSG_NEW_CHALLENGE
                || contentType == VchatMessageContentType.MSG_PUSH_ZODIAC
                || contentType == VchatMessageContentType.MSG_SWEET_CONFESSION_TIME_RANK_MESSAGE
                || contentType == VchatMessageContentType.MSG_SWEET_CONFESSION_DAY_RANK_MESSAGE
                || contentType == VchatMessageContentType.MSG_INVITE_WELCOME_NEW_MESSAGE
                || contentType == VchatMessageContentType.MSG_INVITE_MASTER_NEW_MESSAGE
                || contentType == VchatMessageContentType.MSG_SKIN_INTIMACY_UNLOCK_VALUE
                || contentType == VchatMessageContentType.MSG_FIRST_RECHARGE_GIFT_TIPS
                || contentType == VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_TYPE
                || contentType == VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_CARD_TYPE
                || contentType == VchatMessageContentType.MSG_VALENTINE_EVENT
                || contentType == VchatMessageContentType.MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC
                || contentType == VchatMessageContentType.MSG_GUIDER_NOTICE_MESSAGE
                || contentType == VchatMessageContentType.MSG_FAMLIY_CALL
                || contentType == VchatMessageContentType.MSG_RELATION_RECOMMEND_FREE_GIFT
                || contentType == VchatMessageContentType.MSG_FREE_GIFT
                || contentType == VchatMessageContentType.MSG_EMOTION_EFFECT
                || contentType == VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE
                || contentType == VchatMessageContentType.MSG_PHOTO_EXCHANGE
                || contentType == VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT) {
            return true;
        }
        // Example: PROFILE_CARD (13) returns false here but true from isSingleImContentType.
        return false;
    }
}
