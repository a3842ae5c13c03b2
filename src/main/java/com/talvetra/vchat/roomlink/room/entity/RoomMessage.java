/*
 * Carries one chat-room event as decoded by Gson from a server payload: a wide set of optional
 * fields, most filled only for some event kinds, plus nested types for the titles, gifts, effects,
 * scene tags, notices and level data a message can hold. Each method except isHideAvatar first
 * calls PatchProxy.proxy with the class's static changeQuickRedirect and returns the proxied value
 * when isSupported is set, running its own body only otherwise. The goto helpers share
 * gotoActionStrList: hasGoto and fullGotoString read it raw, getGotoButtonPosition parses its
 * first entry with org.json, and getGotoEntityList parses every entry with Gson once and caches
 * the list.
 */
package com.talvetra.vchat.roomlink.room.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.app.common.api.response.RoomPartyPassportInfoResponse;
import com.talvetra.vchat.app.common.api.response.WelcomeNewAcceptResponse;
import com.talvetra.vchat.bb.common.entity.AccompanyAuctionStartData;
import com.talvetra.vchat.bb.common.entity.BannerBean;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FollowGuideInfoBean;
import com.talvetra.vchat.bb.common.entity.GotoEntity;
import com.talvetra.vchat.bb.common.entity.RoomAllPkProfileResponse;
import com.talvetra.vchat.bb.common.entity.RoomMicBean;
import com.talvetra.vchat.bb.common.entity.RoomMicPKChopKillHistoryRecord;
import com.talvetra.vchat.bb.common.entity.RoomMicPKInviteInfo;
import com.talvetra.vchat.bb.common.entity.RoomMicPKRefuseInfo;
import com.talvetra.vchat.bb.common.entity.RoomMicPKResultInfo;
import com.talvetra.vchat.bb.common.entity.RoomMicPKStarPairAnimInfo;
import com.talvetra.vchat.bb.common.entity.UserFansGroup;
import com.talvetra.vchat.bb.common.entity.UserGuardGroup;
import com.talvetra.vchat.bb.common.entity.gift.GiftSimpleInfo;
import com.talvetra.vchat.bb.common.entity.gift.PickSingJoinInfo;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement;
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2;
import com.talvetra.vchat.roomlink.room.api.response.AuctionV2StartSendGiftInfo;
import com.talvetra.vchat.roomlink.room.api.response.BestPartnerTabInfo;
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse;
import com.talvetra.vchat.roomlink.room.api.response.HostDownData;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.roomlink.room.api.response.MarryV2Response;
import com.talvetra.vchat.roomlink.room.api.response.RelationHostControlResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomAllPkSwitchOtherHostMicMute;
import com.talvetra.vchat.roomlink.room.api.response.RoomHostLabel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serializable so a whole message, including every nested type below and any extraRoomMessage
 * chain, can be passed through Java serialization. No constructor is declared, so Gson uses the
 * implicit no-argument one and field initializers such as micFree = -1 survive keys that the
 * payload omits.
 */
public class RoomMessage implements Serializable {
    /**
     * Static, so Gson skips it by default and Java serialization never writes it; every instance
     * shares the one value, which is the first thing each proxied method hands to
     * PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * isAllNull tests this field with TextUtils.isEmpty, so an empty string counts as absent here,
     * while the other fields it checks count as absent only when null.
     */
    public String eventType;
    /**
     * Gson matches JSON keys case-sensitively, so this field (key "userid") and userId further
     * down (key "userId") are filled independently and may differ.
     */
    public String userid;
    public RoomHostLabel hostLabel;
    @SerializedName("roomid")
    public String roomId;
    public int hideMsg;
    public String avatar;
    /**
     * Only the value 1 hides the avatar through isHideAvatar; 0, 2 or -1 all read as not hidden.
     */
    public int hideAvatar;
    public User user;
    /**
     * isAllNull checks this list but not titles below, so a message carrying only titles is still
     * reported as all-null.
     */
    public List<Title> title;
    public List<List<Title>> titles;
    public List<PAGDynamicEffectElement> elements;//动态节点
    public String effectAction;
    public String dialogTitle;
    @SerializedName("notice_text")
    public String noticeText;
    @SerializedName("commonNotice")
    public CommonNotice commonNotice;
    public String shadow;
    @SerializedName("islandUpdateInfo")
    public IslandUpdateInfo islandUpdateInfo;
    @SerializedName("upgradeAlert")
    public ShowIslandUpdateDialogInfo showIslandUpdateDialogInfo;//岛屿更新弹窗信息

    @SerializedName("rich_text")
    public List<RichTextMessage> richText;
    public RoomMicBean mic;
    public Info info;
    public String topic;
    public SenceTag tag;
    public SenceTagMusic music;
    public SenceTagMood mood;
    public KTVResponse.SongMenu play;
    /**
     * Filled from the plain JSON key "data", typed as focus-topic info whatever the event kind.
     */
    public RoomFocusTopicInfo data;

    public RoomResourceInfo roomData;
    public int count;
    public String toast;
    @SerializedName("border_color")
    public String borderColor;
    public int number;
    public int layout;
    @SerializedName("mic_free")
    public int micFree = -1;
    @SerializedName("box_effect")
    public GiftEffect boxEffect;
    public Gift gift;
    /**
     * Separate from Gift.giftType: this reads the top-level "gift_type" key, while the nested Gift
     * reads its own "gift_type" key.
     */
    public int gift_type;
    public int type;
    @SerializedName("hoster_income_value")
    public float hostIncomeValue;
    public String coinVal;
    @SerializedName("cp_effect")
    public CpEffect cpEffect;
    @SerializedName("comboid")
    public String comboId;
    public int nums;
    public String desc;

    public String role;
    public String num;
    public String name;
    public String text;

    public RoomSettingInfo setting;

    public List<String> decorators;


    public List<Colour> colours;

    /**
     * Each entry is a raw JSON string rather than an object; hasGoto, both fullGotoString
     * overloads, getGotoButtonPosition and getGotoEntityList all read from this list.
     */
    @SerializedName("goto")
    public List<String> gotoActionStrList;

    /**
     * Cache filled by getGotoEntityList; being neither static nor transient, Gson and Java
     * serialization still read and write it, so a value already present is returned as is and
     * never rebuilt.
     */
    private List<RoomGotoEntity> gotoEntityList;


    /**
     * Returns the goto strings parsed into RoomGotoEntity objects, building the list on the first
     * call that finds gotoActionStrList non-null and the cache empty; with no goto strings it
     * returns null.
     */
    public List<RoomGotoEntity> getGotoEntityList() {
        // When PatchProxy reports isSupported its result replaces the whole method body, so
        // nothing below runs in that case; every proxied method in this file follows the same
        // shape.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60535, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        try {
            // The cache is built only once: once non-null it is returned even if gotoActionStrList
            // is later replaced, so a caller swapping the strings must clear gotoEntityList
            // itself.
            if (gotoEntityList == null && gotoActionStrList != null) {
                gotoEntityList = new ArrayList<>();
                for (String item : gotoActionStrList) {
                    // A fresh Gson per entry; a null string in the list yields a null element,
                    // which is added as is, so callers must check elements for null.
                    RoomGotoEntity entity = new Gson().fromJson(item, RoomGotoEntity.class);
                    gotoEntityList.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when gotoActionStrList is null and nothing was cached before.
        return gotoEntityList;
    }


    public boolean isUserMessage;
    /**
     * Checked by isAllNull alongside the decoded fields, so a message carrying only this object is
     * not reported as all-null.
     */
    public AbstractRoomVchatMessage vchatMessage;

    public boolean isClicked = false;

    public boolean isFromAppIM = false;

    public List<BannerBean> banners;

    @SerializedName("dynamiceffect_infos")
    public List<RoomOnMicAnimMessage> onMicAnimMessageList;
    public BaseProfileNoCompanionResponse.Profile profile;
    public AuctionGiftPanel giftPanel;
    public AuctionItemEntity auction;
    public AuctionItemEntityV2 auctionInfo;
    public String failPagUrl;
    public String successPagUrl;
    public String resultPagUrl;
    public boolean needResult;
    public String pagUrl;
    public AuctionV2StartSendGiftInfo sendGift;
    @SerializedName("marry")
    public BlindDateResponse blindDate;
    public RoomProfileBean roomProfile;
    /**
     * ktv and movie share the CreatRoomKTVInfo type and are read from separate keys.
     */
    public CreatRoomKTVInfo ktv;
    public CreatRoomKTVInfo movie;
    @SerializedName("inroom_msg_border")
    public List<Colour> messageBorderColorList;
    @SerializedName("inroom_msg_icon")
    public String enterRoomIconUrl;
    @SerializedName("animation_infos")
    public GiftEffect inRoomEffect;
    @SerializedName("inroom_scroll_icon")
    public String inRoomScrollIcon;
    @SerializedName("inroom_user_level_icon")
    public String inRoomUserLevelIcon;
    @SerializedName("inroom_scroll_border")
    public String inRoomScrollBorder;
    @SerializedName("svgas")
    public List<SvgaDynamicEffect> svgaList;
    @SerializedName("wealth")
    public WealthUpdateInfo wealthUpdateInfo;
    public String scrollMsg;
    public int mysteryMenFlag;
    public String avatarframe;
    public String nameAvatar;
    public String namedDesc;
    public int avatarframeid;
    public String islandsIcon;
    public MySteryMen mysteryMen;
    public BaseProfileNoCompanionResponse.Badge badge;
    @SerializedName("inroom_bubble_info")
    public MessageBubble inRoomMsgBorderInfo;
    public String redTextBoxImg;
    public String redBackImg;
    public String redText;
    public String redOpen;
    public int redBgStatus;
    public RoomPowerInfoBean roomPower;
    public String pag;
    public List<RoomPowerPagAnimTextInfo> seqMsgs;
    public RoomIntimacyGiftInviteSendPop eventDTO;
    public RoomRelationApplyDialogInfo intimacyPopupMap;
    public boolean isSelfOldHostBeforeMicOff = false;
    public RoomRedBagDataInfo redEnvelopeInfo;
    public GiftSimpleInfo quickSendGiftInfo;
    public RoomPkDataItem stageInfo;
    public RoomPkApplyChangeTeamMessage pkUserChangeTeamPopupMap;
    public RoomPkApplyJoinTeamMessage pkApplyJoinTeamPopupMap;
    public RoomPkApplyJoinTeamMessage pkApplyJoinMicTeamToHost;//申请连麦pk弹窗信息
    /**
     * Expose only takes effect with a Gson built by excludeFieldsWithoutExposeAnnotation; there
     * the flag is never written or read from JSON and stays client-side state defaulting to false.
     * With a default Gson the annotation is ignored.
     */
    @Expose(serialize = false, deserialize = false)
    public boolean isHandleNotShowApplyMicBtn = false;
    public RoomTeamPkEventInfo eventTeamPkDTO;
    public PickSingJoinInfo singJoinInfo;
    public int status;
    public int settleInStatus;


    public RocketBoxGuideMapBean rocketBoxGuideMap;
    public BoxBean boxInfo;
    public HostDownData hostDownData;
    public RoomTop1UserBean top1User;

    public long now;
    public RoomLevelInfo roomLevel;
    public List<RoomLevelRight> newRights;//新版特权权益
    public RoomPartyPassportInfoResponse userPassLevel;
    public RouletteInfo rouletteInfo;
    public LuckGiftInfo luckGiftInfo;
    public List<RoomMemberHotValueInfo> firePowers;
    public FollowGuideInfoBean roomWelcomeNotice;
    public BaseProfileNoCompanionResponse.RichFamilyInfo rouletteLuckyLabel;
    public String taskId;
    public int currProgress;
    public RoomSwitchChannelInfo joinRtcChannelInfo;
    public RoomMicPKResultInfo roomMicPKResultInfo;
    public RoomMicPKInviteInfo roomMicPKInviteInfo;
    public RoomMicPKRefuseInfo roomMicPKRefuseInfo;//拒绝pk通知
    public RoomAllPkSwitchOtherHostMicMute micPKHostMicSwitch;//pk开麦通知
    public RoomAllPkProfileResponse micPkInfoResp;
    public List<RoomMicPKChopKillHistoryRecord> chopKillHistoryRecord; //砍杀历史记录
    public BestPartnerTabInfo bestPartnerTab;
    public List<BestPartnerPagNotice> bestPartnerPagEvents;
    public RoomMicPKResultInfo otherRoomMicPKResultInfo;
    /**
     * Keyed by string; a HashMap rather than a List, so Gson decodes a JSON object here, not an
     * array.
     */
    public HashMap<String, UserFansGroup> fansGroup;
    public HashMap<String, UserGuardGroup> guardGroup;
    public String hitWidgetId;
    public ClickChargeToRuNotice rsToRuInfo;
    public RoomPotentialStarInfo risingStarInfo;
    public RisingStarWelcome welcomeStarBody;
    public RisingStarWelcome starFollowBody;
    public boolean msgFromCosmosImServer;
    public SweetConfessionChangeBean sweetConfessionProfile;
    public String gotoUrl;
    public List<RoomBlindDateCpInfoMessage> cpInfos;
    public AuctionItemEntityV2 backYardInfo;
    public RoomRewardReceiveInfo gameRewardIssueInfo;
    public RoomRewardChangeInfo gameRewardChangeInfo;
    public boolean popup;
    public AuctionRelationData auctionRelationData;
    public WelcomeNewAcceptResponse welcomeNewMessage;
    public String auctionId;
    public AccompanyAuctionStartData accompanyAuctionStartData;
    public boolean hit;
    public String eventName;
    public String pairingTime;
    public RoomMicPKStarPairAnimInfo animalInfo;
    public String param;
    public String bgAnimation;
    public String bgAnimationV2;
    public String bgAnimationIcon;
    @SerializedName("panelVOV2")
    public RelationHostControlResponse relationInfo;
    public List<SvgaDynamicEffect> afterGiftEffects;
    public String resultImgUrl;
    public String resultCenterImgUrl;
    public String userId;
    public String giveUserId;
    public String orderId;
    public long triggerTime;
    public MarryV2Response resp;
    public String giftName;
    public long timestamp;
    public String kickUserName;
    public int roomEntranceType;
    public String targetRoomId;
    public int value;

    public String roomName;
    public String rewardName;

    public String rewardPag;
    public String rewardImg;
    public String senderName;
    public String senderAvatar;
    public String diamond;

    public String effectDate;
    /**
     * A nested message of the same type, so payloads can chain messages; toString does not print
     * it, which keeps logging from walking the chain.
     */
    public RoomMessage extraRoomMessage;
    @SerializedName("tip_info")
    public String guildAccountPopupResponse;
    public RoomMarryFriendUserInfo hostUser;
    public RoomMarryFriendUserInfo leftUser;
    public RoomMarryFriendUserInfo rightUser;
    public String micNumber;
    public String miniGameId;
    public MiracleEntity miracle;
    public String msg;
    public boolean notShow;
    public boolean openNewPkResultUI;
    public Room1vs1PkDataInfo pkInfo;
    public String resource;
    public StarParty starParty;
    /**
     * Distinct from svgaList entries' own elements: this list sits directly on the message.
     */
    public List<SvgaDynamicEffectElement> svgaElements;


    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60536, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return "RoomMessage{" +
                    "msgFromCosmosImServer=" + msgFromCosmosImServer +
                    ", eventType='" + eventType + '\'' +
                    ", userid='" + userid + '\'' +
                    ", hostLabel=" + hostLabel +
                    ", roomId='" + roomId + '\'' +
                    ", hideMsg=" + hideMsg +
                    ", avatar='" + avatar + '\'' +
                    ", hideAvatar=" + hideAvatar +
                    ", user=" + user +
                    ", title=" + title +
                    ", titles=" + titles +
                    ", elements=" + elements +
                    ", effectAction='" + effectAction + '\'' +
                    ", dialogTitle='" + dialogTitle + '\'' +
                    ", noticeText='" + noticeText + '\'' +
                    ", commonNotice=" + commonNotice +
                    ", islandUpdateInfo=" + islandUpdateInfo +
                    ", showIslandUpdateDialogInfo=" + showIslandUpdateDialogInfo +
                    ", richText=" + richText +
                    ", mic=" + mic +
                    ", info=" + info +
                    ", topic='" + topic + '\'' +
                    ", tag=" + tag +
                    ", music=" + music +
                    ", mood=" + mood +
                    ", shadow='" + shadow + '\'' +
                    ", play=" + play +
                    ", data=" + data +
                    ", roomData=" + roomData +
                    ", count=" + count +
                    ", toast='" + toast + '\'' +
                    ", borderColor='" + borderColor + '\'' +
                    ", number=" + number +
                    ", layout=" + layout +
                    ", micFree=" + micFree +
                    ", boxEffect=" + boxEffect +
                    ", gift=" + gift +
                    ", gift_type=" + gift_type +
                    ", type=" + type +
                    ", hostIncomeValue=" + hostIncomeValue +
                    ", coinVal='" + coinVal + '\'' +
                    ", cpEffect=" + cpEffect +
                    ", comboId='" + comboId + '\'' +
                    ", nums=" + nums +
                    ", desc='" + desc + '\'' +
                    ", role='" + role + '\'' +
                    ", num='" + num + '\'' +
                    ", name='" + name + '\'' +
                    ", text='" + text + '\'' +
                    ", setting=" + setting +
                    ", decorators=" + decorators +
                    ", colours=" + colours +
                    ", gotoActionStrList=" + gotoActionStrList +
                    ", gotoEntityList=" + gotoEntityList +
                    ", isUserMessage=" + isUserMessage +
                    ", vchatMessage=" + vchatMessage +
                    ", isClicked=" + isClicked +
                    ", isFromAppIM=" + isFromAppIM +
                    ", banners=" + banners +
                    ", onMicAnimMessageList=" + onMicAnimMessageList +
                    ", profile=" + profile +
                    ", giftPanel=" + giftPanel +
                    ", auction=" + auction +
                    ", auctionInfo=" + auctionInfo +
                    ", failPagUrl='" + failPagUrl + '\'' +
                    ", successPagUrl='" + successPagUrl + '\'' +
                    ", resultPagUrl='" + resultPagUrl + '\'' +
                    ", needResult=" + needResult +
                    ", pagUrl='" + pagUrl + '\'' +
                    ", sendGift=" + sendGift +
                    ", blindDate=" + blindDate +
                    ", roomProfile=" + roomProfile +
                    ", ktv=" + ktv +
                    ", movie=" + movie +
                    ", messageBorderColorList=" + messageBorderColorList +
                    ", enterRoomIconUrl='" + enterRoomIconUrl + '\'' +
                    ", inRoomEffect=" + inRoomEffect +
                    ", inRoomScrollIcon='" + inRoomScrollIcon + '\'' +
                    ", inRoomUserLevelIcon='" + inRoomUserLevelIcon + '\'' +
                    ", inRoomScrollBorder='" + inRoomScrollBorder + '\'' +
                    ", svgaList=" + svgaList +
                    ", wealthUpdateInfo=" + wealthUpdateInfo +
                    ", scrollMsg='" + scrollMsg + '\'' +
                    ", mysteryMenFlag=" + mysteryMenFlag +
                    ", avatarframe='" + avatarframe + '\'' +
                    ", nameAvatar='" + nameAvatar + '\'' +
                    ", namedDesc='" + namedDesc + '\'' +
                    ", avatarframeid=" + avatarframeid +
                    ", islandsIcon='" + islandsIcon + '\'' +
                    ", mysteryMen=" + mysteryMen +
                    ", badge=" + badge +
                    ", inRoomMsgBorderInfo=" + inRoomMsgBorderInfo +
                    ", redTextBoxImg='" + redTextBoxImg + '\'' +
                    ", redBackImg='" + redBackImg + '\'' +
                    ", redText='" + redText + '\'' +
                    ", redOpen='" + redOpen + '\'' +
                    ", redBgStatus=" + redBgStatus +
                    ", roomPower=" + roomPower +
                    ", pag='" + pag + '\'' +
                    ", seqMsgs=" + seqMsgs +
                    ", intimacyPopupMap=" + intimacyPopupMap +
                    ", isSelfOldHostBeforeMicOff=" + isSelfOldHostBeforeMicOff +
                    ", redEnvelopeInfo=" + redEnvelopeInfo +
                    ", quickSendGiftInfo=" + quickSendGiftInfo +
                    ", stageInfo=" + stageInfo +
                    ", pkUserChangeTeamPopupMap=" + pkUserChangeTeamPopupMap +
                    ", pkApplyJoinTeamPopupMap=" + pkApplyJoinTeamPopupMap +
                    ", pkApplyJoinMicTeamToHost=" + pkApplyJoinMicTeamToHost +
                    ", isHandleNotShowApplyMicBtn=" + isHandleNotShowApplyMicBtn +
                    ", singJoinInfo=" + singJoinInfo +
                    ", status=" + status +
                    ", settleInStatus=" + settleInStatus +
                    ", rocketBoxGuideMap=" + rocketBoxGuideMap +
                    ", boxInfo=" + boxInfo +
                    ", top1User=" + top1User +
                    ", now=" + now +
                    ", roomLevel=" + roomLevel +
                    ", newRights=" + newRights +
                    ", userPassLevel=" + userPassLevel +
                    ", rouletteInfo=" + rouletteInfo +
                    ", luckGiftInfo=" + luckGiftInfo +
                    ", firePowers=" + firePowers +
                    ", taskId='" + taskId + '\'' +
                    ", currProgress=" + currProgress +
                    ", joinRtcChannelInfo=" + joinRtcChannelInfo +
                    ", roomMicPKResultInfo=" + roomMicPKResultInfo +
                    ", roomMicPKInviteInfo=" + roomMicPKInviteInfo +
                    ", roomMicPKRefuseInfo=" + roomMicPKRefuseInfo +
                    ", micPKHostMicSwitch=" + micPKHostMicSwitch +
                    ", micPkInfoResp=" + micPkInfoResp +
                    ", sweetConfessionProfile=" + sweetConfessionProfile +
                    ", welcomeNewMessage=" + welcomeNewMessage +
                    ", eventName='" + eventName + '\'' +
                    ", param='" + param + '\'' +
                    ", hitWidgetId='" + hitWidgetId + '\'' +
                    ", popup=" + popup +
                    ", hit=" + hit +
                    ", resultImgUrl='" + resultImgUrl + '\'' +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    /**
     * Shortcut for the first goto string; null when the list is null or empty.
     */
    public String fullGotoString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60537, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return fullGotoString(0);
        }
    }

    /**
     * The index must lie within gotoActionStrList; the emptiness guard only protects the
     * no-entries case.
     */
    public String fullGotoString(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 60538, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // With ["a","b"], index 1 gives "b"; an empty or null list gives null; index 2 on that
            // list throws IndexOutOfBoundsException from List.get.
            return (gotoActionStrList != null && !gotoActionStrList.isEmpty()) ? gotoActionStrList.get(index) : null;
        }
    }

    /**
     * Reads the "p" string from the "m" object of the first goto string, working on the raw string
     * and not on the getGotoEntityList cache.
     */
    public String getGotoButtonPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60539, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // With no goto strings fullGotoString() returns null and this constructor throws; that
            // exception, like malformed JSON, ends in the catch below.
            JSONObject jsonObject = new JSONObject(fullGotoString());
            // optJSONObject gives null when "m" is missing or not an object, and the method then
            // falls through to the empty-string result.
            JSONObject mObject = jsonObject.optJSONObject("m");
            if (mObject != null) {
                return mObject.optString("p");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when "m" is absent, so an empty result does not tell a missing key apart
        // from unparsable input.
        return "";
    }

    /**
     * Same test as the guard in fullGotoString, so when this is true, fullGotoString() does not
     * fail on bounds; its entry may still be null.
     */
    public boolean hasGoto() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60540, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            return gotoActionStrList != null && !gotoActionStrList.isEmpty();
        }
    }

    /**
     * True when info is present and any of its four values is set: a non-empty text or a non-zero
     * count or time.
     */
    public boolean hasMeetInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60541, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // Example: info with cTime 0, cNum 0, cTimeText null and cNumText "3" gives true; all
            // counts 0 with both texts empty or null gives false, as does a null info.
            return info != null
                    && (!TextUtils.isEmpty(info.cTimeText)
                    || !TextUtils.isEmpty(info.cNumText)
                    || info.cNum != 0
                    || info.cTime != 0);
        }
    }

    /**
     * Called without the PatchProxy step; it is a plain comparison with the value 1.
     */
    public boolean isHideAvatar() {
        return hideAvatar == 1;
    }

    /**
     * Tests only a fixed group of fields, so a message holding data in any other field, such as
     * richText or gift, can still return true.
     */
    public boolean isAllNull() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60542, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // The tests short-circuit in order, so the first set field decides the result;
            // gotoEntityList counts only once it is cached or decoded.
            return TextUtils.isEmpty(eventType)
                    && vchatMessage == null
                    && userid == null
                    && roomId == null
                    && avatar == null
                    && user == null
                    && title == null
                    && info == null
                    && topic == null
                    && tag == null
                    && music == null
                    && mood == null
                    && shadow == null
                    && play == null
                    && gotoActionStrList == null
                    && gotoEntityList == null;
        }
    }

    /**
     * One segment of a styled title line: text with colour, size, font and weight, an optional
     * emotion image, or an image with a design size converted to pixels on demand.
     */
    public static class Title implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String text;
        public String color;

        public int size;
        public String font;

        public String emotionImageUrl;
        public int emotionImageWidth;
        public int emotionImageHeight;
        public String emotionImageText;
        /**
         * Defaults to bold; because Gson keeps initializers when the key is missing, only an
         * explicit false in the payload turns bolding off.
         */
        public boolean textBold = true;
        public float sizePercent;//文字大小比例

        public String url;
        public int width;
        public int height;
        /**
         * Pixel sizes cached by the getters below; a value of 0 or less means not yet computed.
         */
        public int realWidth;
        public int realHeight;
        /**
         * Returns the pixel width, converting width via DeviceInfo's dpToPx on first use and
         * storing it in realWidth.
         */
        public int getRealWidth() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60566, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            } else {
                // A positive realWidth, whether cached or sent in the payload, is returned as is
                // and width is ignored; with width 0 the conversion reruns on every call.
                if (realWidth <= 0) {
                    realWidth = DeviceInfo.INSTANCE.dpToPx(width * 1f);
                }
                return realWidth;
            }
        }

        /**
         * Mirrors getRealWidth for height: height 40 with realHeight 0 stores dpToPx(40f) in
         * realHeight and later calls return that stored value without converting again.
         */
        public int getRealHeight() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60567, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            } else {
                if (realHeight <= 0) {
                    realHeight = DeviceInfo.INSTANCE.dpToPx(height * 1f);
                }
                return realHeight;
            }
        }

        public int shape;
        /**
         * Single goto string under the "goto" key, unlike the list-valued key of the same name on
         * RoomMessage.
         */
        @SerializedName(value = "goto")
        public String gotoAction;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60568, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                // textBold is printed last, after gotoAction, rather than next to the other
                // text-style fields.
                return "Title{" +
                        "text='" + text + '\'' +
                        ", color='" + color + '\'' +
                        ", size=" + size +
                        ", font='" + font + '\'' +
                        ", emotionImageUrl='" + emotionImageUrl + '\'' +
                        ", emotionImageWidth=" + emotionImageWidth +
                        ", emotionImageHeight=" + emotionImageHeight +
                        ", emotionImageText='" + emotionImageText + '\'' +
                        ", sizePercent=" + sizePercent +
                        ", url='" + url + '\'' +
                        ", width=" + width +
                        ", height=" + height +
                        ", realWidth=" + realWidth +
                        ", realHeight=" + realHeight +
                        ", shape=" + shape +
                        ", gotoAction='" + gotoAction + '\'' +
                        ", textBold=" + textBold +
                        '}';
            }
        }
    }

    /**
     * Time and count values, each with a display text; hasMeetInfo treats the object as meaningful
     * when any one of the four is set.
     */
    public static class Info implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Long, so large time values from the payload are kept without int overflow.
         */
        public long cTime;
        public String cTimeText;
        public long cNum;
        public String cNumText;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60550, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "Info{" +
                        "cTime=" + cTime +
                        ", cTimeText='" + cTimeText + '\'' +
                        ", cNum=" + cNum +
                        ", cNumText='" + cNumText + '\'' +
                        '}';
            }
        }
    }

    /**
     * Target type for each goto string parsed by getGotoEntityList; its "m" object is the same one
     * getGotoButtonPosition reads through org.json.
     */
    public static class RoomGotoEntity implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public GotoEntity m;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60557, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "RoomGotoEntity{" +
                        "m=" + m +
                        '}';
            }
        }
    }

    /**
     * Adds role, uid and mic state to the inherited profile fields; toString prints only these
     * three, not the inherited ones.
     */
    public static class User extends BaseProfileNoCompanionResponse.Profile {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * An int, while the top-level RoomMessage.role is a String; the two come from different
         * JSON levels.
         */
        public int role;
        public String uid;
        /**
         * A MicState, distinct from RoomMessage.mic, which is a RoomMicBean.
         */
        public MicState mic;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60569, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "User{" +
                        "role=" + role +
                        ", uid='" + uid + '\'' +
                        ", mic=" + mic +
                        '}';
            }
        }
    }

    /**
     * Two int flags named after their JSON keys; the shown code compares neither, so their meaning
     * is set by the payload.
     */
    public static class MicState implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int is_on;
        public int mute;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60554, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "MicState{" +
                        "is_on=" + is_on +
                        ", mute=" + mute +
                        '}';
            }
        }
    }

    /**
     * Scene tag read into the top-level tag field and checked by isAllNull.
     */
    public static class SenceTag implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String tagid;
        public String name;
        public String shadow;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60560, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "SenceTag{" +
                        "tagid='" + tagid + '\'' +
                        ", name='" + name + '\'' +
                        ", shadow='" + shadow + '\'' +
                        '}';
            }
        }
    }

    /**
     * Music scene: cover, repeat and name strings plus a play list of CreatroomPlayInfo;
     * SenceTagMood has the same layout but a MediaPlayInfo list.
     */
    public static class SenceTagMusic implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String albumid;
        public String cover;
        public String repeat;
        public String name;
        public List<CreatroomPlayInfo> play_list;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60562, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "SenceTagMusic{" +
                        "albumid='" + albumid + '\'' +
                        ", cover='" + cover + '\'' +
                        ", repeat='" + repeat + '\'' +
                        ", name='" + name + '\'' +
                        ", play_list=" + play_list +
                        '}';
            }
        }
    }

    /**
     * Mood scene with the same shape as SenceTagMusic, differing only in moodid and the element
     * type of play_list.
     */
    public static class SenceTagMood implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String moodid;
        public String cover;
        public String repeat;
        public String name;
        public List<MediaPlayInfo> play_list;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60561, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "SenceTagMood{" +
                        "moodid='" + moodid + '\'' +
                        ", cover='" + cover + '\'' +
                        ", repeat='" + repeat + '\'' +
                        ", name='" + name + '\'' +
                        ", play_list=" + play_list +
                        '}';
            }
        }
    }

    /**
     * Every field is a String, including is_favorite and status, so callers compare text rather
     * than numbers.
     */
    public static class MediaPlayInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String name;
        public String author;
        public String songid;
        public String is_favorite;
        public String status;
        public String media;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60552, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "MediaPlayInfo{" +
                        "name='" + name + '\'' +
                        ", author='" + author + '\'' +
                        ", songid='" + songid + '\'' +
                        ", is_favorite='" + is_favorite + '\'' +
                        ", status='" + status + '\'' +
                        ", media='" + media + '\'' +
                        '}';
            }
        }
    }

    /**
     * A gift with its display data, owning user, effect, buttons and repeat-effect levels.
     */
    public static class Gift implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String giftid;
        public String name;
        public String desc;
        public String type;
        public String resource;
        public String pic;
        public String price;
        public GiftLabel label;
        public String status;
        /**
         * The owner is a full User, so a gift carries its own nested profile and mic state.
         */
        public User owner;
        public int level;
        public GiftEffect gift_effect;
        public String repeatId;

        public List<GiftButton> buttonList;
        public boolean isGiftCollectionHallNameGift;
        public String image;
        /**
         * Maps "repeat_effect"; RepeatEffect holds its own effect_level next to this class's
         * effectLevel.
         */
        @SerializedName(value = "repeat_effect")
        public RepeatEffect repeatEffect;
        @SerializedName(value = "effect_level")
        public int effectLevel;
        /**
         * Maps "gift_type" inside the gift object, independent of the top-level
         * RoomMessage.gift_type.
         */
        @SerializedName(value = "gift_type")
        public int giftType;
        public boolean floorPrice;


        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60546, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                // Prints fields only up to gift_effect; buttonList, image, repeatEffect,
                // effectLevel, giftType and floorPrice are left out.
                return "Gift{" +
                        "giftid='" + giftid + '\'' +
                        ", name='" + name + '\'' +
                        ", desc='" + desc + '\'' +
                        ", type='" + type + '\'' +
                        ", resource='" + resource + '\'' +
                        ", pic='" + pic + '\'' +
                        ", price='" + price + '\'' +
                        ", label=" + label +
                        ", status='" + status + '\'' +
                        ", owner=" + owner +
                        ", level=" + level +
                        ", gift_effect=" + gift_effect +
                        '}';
            }
        }
    }

    /**
     * Resource descriptor shared by boxEffect, inRoomEffect, Gift.gift_effect and
     * GiftLevel.giftEffect.
     */
    public static class GiftEffect implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int resourceType;
        public String resourceId;
        public String resourceUrl;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60548, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "GiftEffect{" +
                        "resourceType=" + resourceType +
                        ", resourceId='" + resourceId + '\'' +
                        ", resourceUrl='" + resourceUrl + '\'' +
                        '}';
            }
        }
    }

    /**
     * Text with a colour string, decoded from the gift's label object.
     */
    public static class GiftLabel implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String text;
        public String colour;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60549, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "GiftLabel{" +
                        "text='" + text + '\'' +
                        ", colour='" + colour + '\'' +
                        '}';
            }
        }
    }

    /**
     * A point/value pair of strings, used in lists for colours, messageBorderColorList and
     * MessageBubble.inRoomMsgBorder.
     */
    public static class Colour implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String point;
        public String value;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60543, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "Colour{" +
                        "point='" + point + '\'' +
                        ", value='" + value + '\'' +
                        '}';
            }
        }
    }

    /**
     * Same three resource fields as GiftEffect plus cpId and cpLevel, kept as a separate type
     * rather than reusing GiftEffect.
     */
    public static class CpEffect implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String cpId;
        public int cpLevel;
        public int resourceType;
        public String resourceId;
        public String resourceUrl;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60545, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "CpEffect{" +
                        "cpId='" + cpId + '\'' +
                        ", cpLevel=" + cpLevel +
                        ", resourceType=" + resourceType +
                        ", resourceId='" + resourceId + '\'' +
                        ", resourceUrl='" + resourceUrl + '\'' +
                        '}';
            }
        }
    }

    /**
     * Notice content, goto string, button text, background and resource link, read from the
     * "commonNotice" key.
     */
    public static class CommonNotice implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String noticeContent;//通知内容
        public String noticeGoto;//通知跳转
        public String noticeGotoButtonDesc;//通知跳转按钮
        public String noticeBackground;//通知背景图
        public String noticeResourceUrl;//资源链接

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60544, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "CommonNotice{" +
                        "noticeContent='" + noticeContent + '\'' +
                        ", noticeGoto='" + noticeGoto + '\'' +
                        ", noticeGotoButtonDesc='" + noticeGotoButtonDesc + '\'' +
                        ", noticeBackground='" + noticeBackground + '\'' +
                        ", noticeResourceUrl='" + noticeResourceUrl + '\'' +
                        '}';
            }
        }
    }

    /**
     * Island progress arrives as two ints; nothing here clamps currentProgress to maxProgress or
     * guards maxProgress against 0, so callers computing a ratio must handle those cases.
     */
    public static class IslandUpdateInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String islandName;//岛屿名称
        public String islandIconUrl;//岛屿iconUrl
        public String islandUpdateDesc;//岛屿更新信息
        public int maxProgress;//岛屿进度的最大值
        public int currentProgress;//岛屿进度的当前值
        public String gotoDesc;//岛屿跳转描述
        public String gotoAction;//岛屿跳转地址

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60551, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "IslandUpdateInfo{" +
                        "islandName='" + islandName + '\'' +
                        ", islandIconUrl='" + islandIconUrl + '\'' +
                        ", islandUpdateDesc='" + islandUpdateDesc + '\'' +
                        ", maxProgress=" + maxProgress +
                        ", currentProgress=" + currentProgress +
                        ", gotoDesc='" + gotoDesc + '\'' +
                        ", gotoAction='" + gotoAction + '\'' +
                        '}';
            }
        }
    }

    /**
     * Filled from the "upgradeAlert" key into the top-level showIslandUpdateDialogInfo field.
     */
    public static class ShowIslandUpdateDialogInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String welcomeLoginIslandPic;//欢迎用户进退岛屿动图
        public String islandCitizenNumDesc; //岛屿人数
        public String islandIcon;//岛屿Icon
        public String backgroundImage;//弹窗底图
        public String islandPrivilegeTitle;//岛屿特权标题
        public List<PrivilegeBean> islandPrivilegeList;//岛屿特权列表
        public String islandPrivilegeBottomDesc; //岛屿推荐文案
        public String dialogButtonDesc; //岛屿按钮信息

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60563, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "ShowIslandUpdateDialogInfo{" +
                        "welcomeLoginIslandPic='" + welcomeLoginIslandPic + '\'' +
                        ", islandCitizenNumDesc='" + islandCitizenNumDesc + '\'' +
                        ", islandIcon='" + islandIcon + '\'' +
                        ", backgroundImage='" + backgroundImage + '\'' +
                        ", islandPrivilegeTitle='" + islandPrivilegeTitle + '\'' +
                        ", islandPrivilegeList=" + islandPrivilegeList +
                        ", islandPrivilegeBottomDesc='" + islandPrivilegeBottomDesc + '\'' +
                        ", dialogButtonDesc='" + dialogButtonDesc + '\'' +
                        '}';
            }
        }
    }

    /**
     * One entry of islandPrivilegeList, each with its own goto string.
     */
    public static class PrivilegeBean implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String privilegeIcon;//岛屿特权Icon
        public String privilegeName;//岛屿特权名称
        public String privilegeGoto;//岛屿特权跳转

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60556, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "PrivilegeBean{" +
                        "privilegeIcon='" + privilegeIcon + '\'' +
                        ", privilegeName='" + privilegeName + '\'' +
                        ", privilegeGoto='" + privilegeGoto + '\'' +
                        '}';
            }
        }
    }

    /**
     * Four corner images plus a Colour list under "inroom_msg_border", read from inside the
     * "inroom_bubble_info" object.
     */
    public static class MessageBubble implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String leftUpImage;
        public String leftDownImage;
        public String rightUpImage;
        public String rightDownImage;
        @SerializedName(value = "inroom_msg_border")
        public List<Colour> inRoomMsgBorder;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60553, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "MessageBubble{" +
                        "leftUpImage='" + leftUpImage + '\'' +
                        ", leftDownImage='" + leftDownImage + '\'' +
                        ", rightUpImage='" + rightUpImage + '\'' +
                        ", rightDownImage='" + rightDownImage + '\'' +
                        ", inRoomMsgBorder=" + inRoomMsgBorder +
                        '}';
            }
        }
    }

    /**
     * Two int flags and a text with goto string; toString prints showButton in quotes and omits
     * buttonClickHide.
     */
    public static class GiftButton implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int showButton;
        public String buttonText;
        public String buttonGoto;
        public int buttonClickHide;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60547, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "GiftButton{" +
                        "showButton='" + showButton + '\'' +
                        ", buttonText='" + buttonText + '\'' +
                        ", buttonGoto='" + buttonGoto + '\'' +
                        '}';
            }
        }
    }

    /**
     * An effect resource with type and ids plus the elements to fill into it.
     */
    public static class SvgaDynamicEffect implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String type;
        public String resource;
        public String resourceId;
        public List<SvgaDynamicEffectElement> elements;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60564, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "SvgaDynamicEffect{" +
                        "type='" + type + '\'' +
                        ", resource='" + resource + '\'' +
                        ", resourceId='" + resourceId + '\'' +
                        ", elements=" + elements +
                        '}';
            }
        }
    }

    /**
     * Key/value slot of an effect with text styling; reused by svgaElements,
     * SvgaDynamicEffect.elements and BestPartnerPagNotice.elements.
     */
    public static class SvgaDynamicEffectElement implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String key;
        public String value;
        public int type;
        public float textSize;
        public String textColor;
        public boolean noCircleImg;
        public int textAlignType;


        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60565, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                // Leaves out noCircleImg and textAlignType.
                return "SvgaDynamicEffectElement{" +
                        "key='" + key + '\'' +
                        ", value='" + value + '\'' +
                        ", type=" + type +
                        ", textSize=" + textSize +
                        ", textColor='" + textColor + '\'' +
                        '}';
            }
        }
    }

    /**
     * Wealth level data with snake_case keys mapped to camelCase fields, including the diamond min
     * and max counts as ints.
     */
    public static class WealthUpdateInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName(value = "class_icon")
        public String classIcon;
        public String icon;
        public String name;
        public int level;
        @SerializedName(value = "diamond_min_count")
        public int diamondMinCount;
        @SerializedName(value = "diamond_max_count")
        public int diamondMaxCount;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60570, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "WealthUpdateInfo{" +
                        "classIcon='" + classIcon + '\'' +
                        ", icon='" + icon + '\'' +
                        ", name='" + name + '\'' +
                        ", level=" + level +
                        ", diamondMinCount=" + diamondMinCount +
                        ", diamondMaxCount=" + diamondMaxCount +
                        '}';
            }
        }
    }

    /**
     * Nickname and avatar pair read into the mysteryMen field.
     */
    public static class MySteryMen implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String nickName;
        public String avatar;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60555, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "MySteryMen{" +
                        "nickName='" + nickName + '\'' +
                        ", avatar='" + avatar + '\'' +
                        '}';
            }
        }
    }

    /**
     * Room level, score, badge and a single goto string.
     */
    public static class RoomLevelInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int level;
        public int score;
        public String roomId;
        public String badgeIcon;
        /**
         * One string under "goto", not a list as on RoomMessage.
         */
        @SerializedName("goto")
        public String gotoStr;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60558, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "RoomLevelInfo{" +
                        "level=" + level +
                        ", score=" + score +
                        ", roomId='" + roomId + '\'' +
                        ", badgeIcon='" + badgeIcon + '\'' +
                        ", gotoStr='" + gotoStr + '\'' +
                        '}';
            }
        }
    }

    /**
     * One privilege entry of newRights, with a level and texts.
     */
    public static class RoomLevelRight implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int level;
        public String type;
        public String title;
        public String desc;
        public String icon;
        public String detailDesc;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60559, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "RoomLevelRight{" +
                        "level=" + level +
                        ", type='" + type + '\'' +
                        ", title='" + title + '\'' +
                        ", desc='" + desc + '\'' +
                        ", icon='" + icon + '\'' +
                        ", detailDesc='" + detailDesc + '\'' +
                        '}';
            }
        }
    }


    /**
     * Has no PatchProxy hook and no toString override, so logging shows Object's default identity
     * string.
     */
    public static class BestPartnerPagNotice implements Serializable {
        public List<SvgaDynamicEffectElement> elements;
        public String pag;
    }

    /**
     * One repeat-effect tier: image, event count and a GiftEffect under "gift_effect".
     */
    public static class GiftLevel implements Serializable {
        public String img;
        public int eventNum;
        @SerializedName(value = "gift_effect")
        public GiftEffect giftEffect;
    }

    /**
     * Holds only the level2 and level3 tiers, each read from the key of the same name, plus its
     * own "effect_level".
     */
    public static class RepeatEffect implements Serializable {
        @SerializedName(value = "effect_level")
        public int effectLevel;
        public GiftLevel level3;
        public GiftLevel level2;
    }
}
