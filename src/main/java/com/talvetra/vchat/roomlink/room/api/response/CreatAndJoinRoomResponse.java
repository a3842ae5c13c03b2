/*
 * Carries the room state returned when a room or cabin profile is loaded: connection data (channel
 * key, session, provider id, token and timeouts), the room's content sections, its member lists
 * and many display flags. Gson fills each public field by its name, except where @SerializedName
 * gives the JSON key. The class is Serializable, so the whole object can be passed on as one
 * value, but its two static fields belong to neither form. toString goes through the Robust patch
 * proxy first and otherwise prints only the connection fields.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.BannerBean;
import com.talvetra.vchat.bb.common.entity.RoomLevelBean;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.UserFansGroup;
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomKTVInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomActivityRankInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomAlertInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomAwardGodRankRedBagInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomBulletinInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomFocusTopicInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomGiftVersion;
import com.talvetra.vchat.roomlink.room.entity.RoomLinkBean;
import com.talvetra.vchat.roomlink.room.entity.RoomMicConfig;
import com.talvetra.vchat.roomlink.room.entity.RoomMissionInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean;
import com.talvetra.vchat.roomlink.room.entity.RoomSettingInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomShareBean;
import com.talvetra.vchat.roomlink.room.entity.StuckFeedbackOptionBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class CreatAndJoinRoomResponse implements Serializable {

    public int roomSettleCount; // 房间开通人数
    public int sweetVal;//消费甜蜜值

    public String businessid; // 房间业务细分id
    public String originRoomId; //原房间的id
    public String originRoomOwner; //原房主id
    public String romanticOriginRoomSource; // 围观房间来源

    /**
     * Both arrive as plain ints, so a missing key leaves 0.
     */
    public int socket_timeout;
    public int expireSeconds;

    public String roomid;

    public String channelkey;
    public String session;
    public String providerid;  // # --- rtc供应商ID --- #

    public String token;

    public CreatRoomMusicInfo music;
    public CreatRoomMoodInfo mood;
    public CreatRoomKTVInfo movie;
    public CreatRoomKTVInfo ktv;
    public RoomProfileBean profile;
    public RoomBulletinInfo bulletin;
    public RoomLinkBean link;
    public RoomShareBean share;
    public RoomFocusTopicInfo focus;
    public RoomAlertInfo alert;
    public RoomSettingInfo setting;
    public RoomAwardGodRankRedBagInfo redBgInfo;
    public RoomAllPkMicProfile micPk;// pk信息
    public RoomActivityRankInfo act_rank_info;
    public UserFansGroup fansGroup;
    public AuctionItemEntity auction;
    @SerializedName("room_level")
    public RoomLevelBean roomLevel;//房间的等级信息
    public RoomInComeInfo pkRankInRoom; // 本房间用户的pk信息
    public RoomInComeInfo auctionV2RankInRoom; // 本房间用户的主播专场信息
    @SerializedName("marry")
    public BlindDateResponse blindDate;
    public RoomGiftVersion gift;
    public RoomMemberInfo owner;
    public List<RoomMemberInfo> members;
    public List<RoomMemberInfo> managers;
    public List<RoomMemberInfo> hosters;
    public List<RoomInComeInfo> income_info;
    public List<BannerBean> banners;
    public List<StuckFeedbackOptionBean> feedback;
    public HatGrabRuleConfig hatGrabRuleConfig;
    public String source;
    public List<RoomMicConfig> mic_config;
    public int is_auto_mic;
    public int followStatus;//主持人的关注状态
    public boolean fansGroupEnable;
    @SerializedName("audio_profile")
    public int audioProfile;
    @SerializedName("close_alert")
    public String closeAlert;
    /**
     * The initial values on this field and those below hold when Gson builds the object through
     * its no-argument constructor and the JSON lacks the key. For example, an absent
     * settleInStatus stays -1, which means not settled.
     */
    public boolean isEnableAudioMediaHeadset = true; // 是否开启听筒播放
    public int showGiftPanel = 0; // 是否展示了礼物板 （针对于要求展示礼物板的场景）
    public RoomHostLabel hostLabel;//主播标签
    public int taskCountdownSecond; // 房间内任务倒计时时间，取值0代表不在房间内，取值-1代表任务已过期
    public String taskCountdownClickGoto;//任务倒计时点击跳转
    public int settleInStatus = -1;  // 入驻状态 0：入驻中，-1 未入驻
    public int pkStatus = -1;
    public int auction_is_seller_apply = 0;
    public String sameCity;
    public RoomMissionInfo mission;

    public boolean fromOnlinePage;

    /**
     * Being static, this is one reference shared across the whole process rather than one per
     * response, and neither Gson nor Java serialization includes it.
     */
    public static CreatAndJoinRoomResponse mInstance;

    /**
     * This is the Robust patch hook that toString checks; because it is static, serialization also
     * leaves it out.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String toString() {
        // If a patch is installed and supports this method, its result replaces the default string
        // built below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60022, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // It prints only the seven connection fields and wraps string values in single quotes, so
        // a null string prints as 'null'.
        return "CreatAndJoinRoomResponse{" +
                "businessid='" + businessid + '\'' +
                ", socket_timeout=" + socket_timeout +
                ", roomid='" + roomid + '\'' +
                ", channelkey='" + channelkey + '\'' +
                ", session='" + session + '\'' +
                ", providerid='" + providerid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

}
