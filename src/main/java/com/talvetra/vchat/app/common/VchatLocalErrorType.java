/*
 * Names local error and log event types, each with a numeric code kept as a string. convert maps
 * an int back to a constant by comparing its decimal text with each code in declaration order. It
 * returns the first match, or ERROR_UNKNOW when nothing matches. Declaration order therefore
 * decides the result only when two constants share a code.
 */
package com.talvetra.vchat.app.common;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public enum VchatLocalErrorType {
    /**
     * String.valueOf never yields "00000", so convert cannot match this code directly; convert(0)
     * produces "0" and reaches this constant only through the fallback.
     */
    ERROR_UNKNOW("00000"),
    ERROR_PIC_TOPIC("20000"),
    ERROR_PIC_SONG("20001"),
    ERROR_NULL_ROOM_ID("20002"),
    ERROR_ROOM_OWNER_NOT_EXIST("20003"),
    ERROR_ROOM_SELF_NOT_EXIST("20004"),
    ERROR_ROOM_KICK_FROM_OWNER("20005"),
    ERROR_ROOM_CLOSE("20006"),
    ERROR_ROOM_DESTROY_CHANNEL("20007"),
    ERROR_ROOM_RETRY_LINK_EXIT("20008"),
    ERROR_ROOM_EXIT_FROM_BROADCAST("20009"),
    ERROR_ROOM_REFRESH_PROFILE_CLOSE("20010"),
    ERROR_ROOM_LINK_ERROR_CLOSE("20011"),

    /**
     * Declared out of numeric order; convert compares strings, so position in the list matters
     * only for duplicate codes.
     */
    ERROR_ROOM_LINK_ERROR_DESTROY("20111"),
    ERROR_ROOM_LINK_TIME_OUT_EXIT("20012"),
    ERROR_ROOM_LINK_JOIN_FAIL_EXIT("20013"),
    ERROR_ROOM_LINK_CHANNEL_REMOVE("20014"),
    ERROR_QQ_LOGIN_FAILED("20015"),
    ERROR_WX_LOGIN_FAILED("20016"),
    ERROR_EVENT_TOPIC_CLOSED("20017"),
    ERROR_EVENT_TOPIC_PICK("20018"),
    ERROR_EVENT_KTV_CLOSED("20019"),
    ERROR_EVENT_MIC_ON_LINE("20020"),
    /**
     * 手机号登录失败
     */
    ERROR_PHONE_LOGIN("20021"),
    ERROR_ROOM_BY_ROOM_OWNER_SELF("20022"),

    ERROR_EVENT_ONLINE_MIC_FAIL("20023"),
    FEED_PUBLISH_FAIL("20024"),
    REQUEST_TIME_OUT("20025"),
    DOWNLOAD_TIME("20026"),
    ERROR_BIND_ACCOUNT_WITH_NO_PHONE("20027"),
    ERROR_CREAT_ROOM("20028"),
    /**
     * Codes from here on have six digits: convert(200029) finds this constant, while
     * convert(20029) matches nothing and returns ERROR_UNKNOW.
     */
    CLICKED_FLOAT_WINDOW("200029"),
    ERROR_API("200030"),
    ERROR_INIT_DB_FIX("200031"),
    ERROR_RECEVIE_DB_FIX("200032"),
    /**
     * Shares "200032" with the constant above; convert(200032) returns ERROR_RECEVIE_DB_FIX
     * because values() lists it first.
     */
    ERROR_SEND_DB_FIX("200032"),
    ERROR_MSG_LOSE("200035"),

    /**
     * 播放失败
     */
    ERROR_AUDIO_PLAY("200036"),
    GIFT_IN_ROOM_TYPE_IS_NULL("200037"),


    /**
     * IM未读消息数错误类型
     */
    ERROR_MSG_UNREAD("200038"),
    /**
     * 换肤失败时
     */
    ERROR_SKIN_FAIL("200039"),
    ERROR_SESSION_REMOVE("200040"),
    ERROR_ORIGIN_RESPONSE("30000"),

    /**
     * (房间)退出房间流程
     */
    EXIT_ROOM_FLOW("30002"),

    ROOM_DURATION("30003"),
    MIC_DURATION("30004"),

    IM_STATE_CHANGE("30001"),
    WEB_MK_GIFT_API_ERROR("40001"),
    LINK_REPORT_LOG_ERROR("50001"),
    INVITE_GROUP_TIME_ERROR("60001"),
    WEB_SHARE_TYPE("70001"),
    SAVE_IMAGE_ALBUM("80001"),
    PHOTO_IM_ERROR("80002"),

    /**
     * MK发送的Log相关
     */
    MK_SEND_LOG("90001"),

    /**
     * 网络请求未知的Error
     */
    NET_UNKNOW_ERROR("90002"),
    COS_AUTH_ERROR("90003"),

    COS_KICK_OUT_ERROR("90004"),
    BD_LOCATION_ERROR_DESC("90005"),
    GIO_LOG_CHECK("90006"),
    /**
     * h5的错误描述
     */
    WEB_ERROR_DESC("90007"),
    SESSION_BATCH_DELETE("90008"),
    SESSION_SINGLE_DELETE("90009"),

    COS_RECALL_MSG_ERROR_CODE("90010"),
    COS_SEND_MSG_ERROR_CODE("90011"),

    GIFT_SEND_LOG("100001"),

    /**
     * 图片检测过程中
     */
    JUSTICE_IMAGE_SPAM("110001"),
    ROOM_CHANGE_MEDIA_PING_PONG_TIMEOUT("120001"),
    ROOM_CHANGE_MEDIA_PING_PONG_RECOVER("120002"),

    /**
     * COSMOS Im回调耗时时间
     */
    COSMOS_IM_CALLBACK_TIME("120003"),

    /**
     * COSMOS Im发送Ping Pong失败
     */
    COSMOS_IM_SEND_PING_PONG_FAIL("120004"),

    /**
     *  httpdns线上日志
     */
    HTTP_DNS_LOG("120005"),

    /**
     *  热更新日志
     */
    ROBUST_HOTFIX_ERROR("120006"),

    /**
     *  OOM日志
     */
    KOOM_LOG("120007"),

    /**
     * SVGA日志
     */
    SVGA_LOG("120008"),

    /**
     * sud 游戏
     */
    SUD_GAME_LOG("120009"),

    /**
     * Session主播错误日志
     */
    SESSION_ANCHOR_ERROR_LOG("120010"),

    /**
     * 游戏机器人展示打点
     */
    GAME_ROBOT_DISPLAY_LOG("120011");

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The code string from each constant's declaration; only the constructor assigns it.
     */
    private String value;

    VchatLocalErrorType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * A negative argument gives text starting with "-", which matches no code and falls through to
     * ERROR_UNKNOW.
     */
    public static VchatLocalErrorType convert(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 14801, new Class[]{Integer.TYPE}, VchatLocalErrorType.class);
        if (result.isSupported) {
            return (VchatLocalErrorType) result.result;
        }
        // For example, convert(20002) gives dest "20002", which equals ERROR_NULL_ROOM_ID's code,
        // the fourth constant, so the scan stops there.
        String dest = String.valueOf(value);
        for (VchatLocalErrorType vchatLocalErrorType : values()) {
            if (vchatLocalErrorType.getValue().equals(dest)) {
                return vchatLocalErrorType;
            }
        }
        return ERROR_UNKNOW;
    }
}
