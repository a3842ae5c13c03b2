/*
 * Models a user profile response that Gson fills from JSON and that Java serialization can also
 * store. The top-level object holds a Profile plus cards, interest tags, guard-group data and a
 * page background, and each nested static class maps one JSON sub-object. Most classes only hold
 * fields, with @SerializedName linking JSON keys to Java names. Profile adds merge logic:
 * updateProfile copies a chosen set of fields from a freshly fetched Profile of the same userid,
 * and updateRouletteLuckyLevel swaps one label under the same userid check. Many methods first
 * call PatchProxy.proxy and return its result when isSupported is set; otherwise they run their
 * own body.
 */
package com.talvetra.vchat.bb.common.entity;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BaseProfileNoCompanionResponse implements Serializable {


    public Profile profile;


    public List<UserRoleItem> userRoles;//用户标签

    /**
     * Filled from guard_group; its status field decides which of its two GuardStarUser fields the
     * entry shows.
     */
    @SerializedName("guard_group")
    public GuardGroupRoomCardResp guardGroupRoomCardResp;

    /**
     * A separate MedalInfo from Profile.medalInfo; the two are filled from different levels of the
     * JSON.
     */
    public MedalInfo medalInfo;

    /**
     * Read from prop_enable and stays 0 when the key is absent.
     */
    @SerializedName("prop_enable")
    public int propEnable;
    /**
     * This field and the five CardTitle fields after it share one shape and differ only in the
     * JSON key that fills them, such as follow_card, giftwall or giftwall_card.
     */
    @SerializedName("follow_card")
    public BaseProfileNoCompanionResponse.CardTitle followCard;
    @SerializedName("follower_card")
    public BaseProfileNoCompanionResponse.CardTitle followerCard;
    @SerializedName("companion_card")
    public BaseProfileNoCompanionResponse.CardTitle companionCard;
    @SerializedName("companionentr_card")
    public BaseProfileNoCompanionResponse.CardTitle companionEntrCard;
    @SerializedName("giftwall")
    public BaseProfileNoCompanionResponse.CardTitle giftWall;
    @SerializedName("giftwall_card")
    public BaseProfileNoCompanionResponse.CardTitle giftWallCard;
    @SerializedName("interesttag")
    public InterestTagInfo interestTag;
    /**
     * Read from interesttag_common_rate as a plain int; an absent key gives 0.
     */
    @SerializedName("interesttag_common_rate")
    public int interestTagCommonRate;
    /**
     * Page background: an image string plus a list of colour stops, both taken as-is from the
     * JSON.
     */
    public Background background;
    //个人主页右上方同款挂件按钮
    public SameDecorateBtnInfo getSame;

    /**
     * Holds one icon string with plain accessors; Profile uses this type for its
     * studentTeacherLabel field.
     */
    public static class RoomNewUserBadge implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * The keys micwave, micwaveid and micwavepag fill the camel-case fields, while expTime is read
     * under its own name.
     */
    public static class MicWave implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("micwave")
        public String micWave;
        @SerializedName("micwaveid")
        public int micWaveId;
        @SerializedName("micwavepag")
        public String micWavePag;
        public long expTime;

        /**
         * Two waves are equal when their micWavePag values match, compared with Objects.equals so
         * two nulls also match; id, wave string and expTime play no part here.
         */
        @Override
        public boolean equals(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 16553, new Class[]{Object.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MicWave micWave = (MicWave) o;
            return Objects.equals(micWavePag, micWave.micWavePag);
        }

        @Override
        public int hashCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16554, new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return Objects.hash(micWaveId, micWave, micWavePag, expTime);
        }
    }

    public static class Profile implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String userid;
        public int age;
        public String birthday;
        public String constellation;
        public String sex;
        public int show_sex; // 展示的性别
        public String name; // 名字
        public String sign; // 签名
        public City city; // 城市和类型
        public String avatar;
        /**
         * The JSON key decorators fills decoratorList, while the field named decorators below is
         * read from avatarframe. When keys change, edit the annotations and not the field names.
         */
        @SerializedName("decorators")
        public List<String> decoratorList; //装扮列表（昵称、展示用，主要是勋章、徽章等）

        @SerializedName("avatarframe")
        public List<String> decorators; //装扮列表（头像，主要是头像框、气泡等）
        /**
         * Read from ignore_photos, so a plain photos key in the JSON does not fill it.
         */
        @SerializedName("ignore_photos")
        public List<String> photos;
        public Binding binding; // 绑定信息
        public int logoff;
        public int regtime;
        public String relation; // 与当前用户的关系
        public String pkPendant;
        public String lordIcon;//流程管理吊牌

        /**
         * 关系链坐标
         */
        public OtherProfileResponse.RelationGraphInfo relationGraphVo;
        public OtherProfileResponse.RelationGraphInfo myRelation;

        /**
         * Gives relation, or the literal "none" when relation is null or empty, so the local path
         * never returns null or an empty string.
         */
        public String getFixRelation() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16556, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return TextUtils.isEmpty(relation) ? "none" : relation;
        }

        public String ps_name; // 备注名字
        public String invite_bind_action;
        public int isBlocked; // 表示当前用户是否屏蔽该用户
        public Charm charm;
        public List<Badge> badge;
        public int offical;
        public int like_manager; // 0 非公会长 1公会长
        public MedalIcon medalIcon;
        public int decorator_id;
        public int hat_num;
        public int avatarframeid;
        /**
         * mysteryMenFlag fills the int isMysteryMen, while this key fills the object;
         * updateProfile copies both together.
         */
        @SerializedName("mysteryMen")
        public MysteryMen mysteryMen;
        @SerializedName("mysteryMenFlag")
        public int isMysteryMen;

        /**
         * Filled from the key isBlock. It is separate from isBlocked above, which Gson fills from
         * a key named isBlocked.
         */
        @SerializedName("isBlock")
        public int isMyBlackUser;
        public RichFamilyInfo lordLabel; //富豪标签
        public RichFamilyInfo rouletteLuckyLabel;
        public MedalInfo medalInfo;
        public Wealth wealth;
        public String group_name;
        public String roomGoto;
        public String match_tips; // 匹配结果页的标签
        public String match_result_tips; // 匹配结果页下方的标签
        public String match_user_tips;
        public SonicInfo sonic;
        public String feedid;
        public int feed_publish; // 通过上面的feedid，来展示动态（）
        public SonicList soniclist; // Name = "音频播放"  icon =  "Icon" goto = "用户系统.音频播放按钮.Goto"
        public Location location; // 距离

        public int is_new; // 是否是新用户
        public int is_spam;
        public int is_spam_doubt; //是否高亮于资料中
        public String spam_type; // 如cheating，pron,ad()
        public int spam_time; //违规后的禁言时间, 单位:小时

        public Honor honor;
        public Wallet wallet;

        public int welcomeStatus;// 0:未读 1:已读 2:不显示欢迎标签 (关闭此功能)
        public int welcomeRelation;//0: 没有关系 被赞 1: 单向关注 2：相互关注 3：公会成员(资料右下角，标签"被X关注")
        public CustomTag customtag;
        public HosterTag hostertag;
        public int is_like_relation;
        public UserColorfulNameInfo colorfulName;
        public FamilyGroupInfo familyInfo;
        public AwardGodRankBadge god;
        public String roomMode;//房间模式
        public String roomModeDesc;//房间模式描述
        public boolean inRoom;
        @Expose(deserialize = false, serialize = false)
        public int micIndex;
        public MicWave micwave;
        public int is_eco;
        public EcoInfo ecoinfo;
        public UserRightEntity userRight;//piggy付费标识
        @SerializedName("user_rights")
        public UserRightEntity userRights;//个人中心piggy付费标识
        public MobileBindInfo mobile; //关联信息
        public int companion_time;//厅主 & 陪玩  共同相伴天数 > 0 显示陪伴属性
        @Expose(deserialize = false, serialize = false)
        public String inRoomDesc;
        public int relationClickable;//是否允许点击与我的关系

        @SerializedName("fans_group")
        public UserFansGroup fansGroup;
        public UserGuardGroup userGuardGroup;

        @Expose(deserialize = false, serialize = false)
        public boolean footerType;

        public VipIconBean vipIcon;

        @SerializedName("room_vip")
        public RoomVipInfo roomVipInfo; //用来记录个人页Vip信息
        public RoomNewUserBadge studentTeacherLabel;//师徒关系
        @Expose(deserialize = false, serialize = false)
        public CardTitle follow_card;
        public String follow_count;
        @Expose(deserialize = false, serialize = false)
        public CardTitle follower_card;
        public String follower_count;

        @Expose(serialize = false, deserialize = false)
        public CardTitle giftwall;
        public int feed_like_count;// 0可以点赞 1取消点赞
        @Expose(deserialize = false, serialize = false)
        public CardTitle companionentr_card;
        @SerializedName("avatar_label")
        public CommonTagBean avatarLabel;
        @Expose(deserialize = false, serialize = false)
        public CardTitle giftwall_card;
        @Expose(deserialize = false, serialize = false)
        public CardTitle companion_card;

        @Expose(deserialize = false, serialize = false)
        public boolean groupMember;

        @Expose(deserialize = false, serialize = false)
        public boolean selected;

        /**
         * Prefers the remark name ps_name and falls back to name when ps_name is null or empty;
         * name itself may still be null.
         */
        public String getPsName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16557, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return TextUtils.isEmpty(ps_name) ? name : ps_name;
        }

        /**
         * True only when offical is exactly 1; 0, 2 or any other value counts as not official.
         */
        public boolean isOffical() {
            return offical == 1;
        }

        public InterestTagInfo interesttag;//(自己)标签

        //共有关系链
        @SerializedName("userRelations")
        public List<UserRelation> userRelations;

        /**
         * 用户唯一的vip账号
         */
        public String vipAccount;

        @Expose(deserialize = false, serialize = false)
        public boolean isGroupMember;

        /**
         * Starts false and is not touched by updateProfile, so it keeps whatever the caller last
         * set.
         */
        public boolean isUserOnline = false;

        /**
         * Merges a fresh copy of the same user into this instance in place, so views that hold
         * this object see the new values.
         */
        public void updateProfile(Profile networkProfile) {
            if (PatchProxy.proxy(new Object[]{networkProfile}, this, changeQuickRedirect, false, 16558, new Class[]{Profile.class}, void.class).isSupported) {
                return;
            }
            // A null argument is a no-op rather than a crash, and the current data is kept.
            if (networkProfile == null) {
                return;
            }
            // Merges only data of the same user. TextUtils.equals treats two null userids as
            // equal, so two profiles that both lack a userid still merge.
            if (!TextUtils.equals(userid, networkProfile.userid)) {
                return;
            }
            // These assignments copy references, so lists such as decorators and badge become
            // shared with networkProfile. Fields not named here, such as city, relation, location
            // and charm, keep their local values.
            age = networkProfile.age;
            sex = networkProfile.sex;
            name = networkProfile.name;
            avatar = networkProfile.avatar;
            sign = networkProfile.sign;
            logoff = networkProfile.logoff;
            regtime = networkProfile.regtime;
            offical = networkProfile.offical;
            like_manager = networkProfile.like_manager;
            decorators = networkProfile.decorators;
            decorator_id = networkProfile.decorator_id;
            avatarframeid = networkProfile.avatarframeid;
            badge = networkProfile.badge;
            god = networkProfile.god;
            userRights = networkProfile.userRights;
            isMysteryMen = networkProfile.isMysteryMen;
            mysteryMen = networkProfile.mysteryMen;
            micwave = networkProfile.micwave;
            wealth = networkProfile.wealth;
            lordLabel = networkProfile.lordLabel;
            colorfulName = networkProfile.colorfulName;
            familyInfo = networkProfile.familyInfo;
            // roomVipInfo, vipIcon and studentTeacherLabel are only replaced by non-null values,
            // so a response that lacks them keeps the earlier data. The fields above are replaced
            // even when the new value is null.
            if (networkProfile.roomVipInfo != null) {
                roomVipInfo = networkProfile.roomVipInfo;
            }
            if (networkProfile.vipIcon != null) {
                vipIcon = networkProfile.vipIcon;
            }

            if (networkProfile.studentTeacherLabel != null) {
                studentTeacherLabel = networkProfile.studentTeacherLabel;
            }

            welcomeStatus = networkProfile.welcomeStatus;
            welcomeRelation = networkProfile.welcomeRelation;

            inviteFriendLabel = networkProfile.inviteFriendLabel;

            oldUserBackFlow = networkProfile.oldUserBackFlow;

            risingStar = networkProfile.risingStar;
            // hotValue starts at -1. An incoming value below zero, such as an untouched -1, leaves
            // the local value alone, while 0 or more, say 35, replaces it.
            if (networkProfile.hotValue >= 0) {
                hotValue = networkProfile.hotValue;
            }
        }

        /**
         * Replaces rouletteLuckyLabel only when the label is non-null and lordId equals this
         * profile's userid, with two nulls counting as equal. Otherwise the call changes nothing.
         */
        public void updateRouletteLuckyLevel(String lordId, RichFamilyInfo rouletteLuckyLabel) {
            if (PatchProxy.proxy(new Object[]{lordId, rouletteLuckyLabel}, this, changeQuickRedirect, false, 16559, new Class[]{String.class, RichFamilyInfo.class}, void.class).isSupported) {
                return;
            }
            if (rouletteLuckyLabel == null) {
                return;
            }
            if (!TextUtils.equals(userid, lordId)) {
                return;
            }
            this.rouletteLuckyLabel = rouletteLuckyLabel;
        }

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16560, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Prints a fixed subset of fields; decorators, badges, labels and most later fields
            // are left out of the text.
            return "Profile{" +
                    "userid='" + userid + '\'' +
                    ", age=" + age +
                    ", birthday='" + birthday + '\'' +
                    ", constellation='" + constellation + '\'' +
                    ", sex='" + sex + '\'' +
                    ", show_sex='" + show_sex + '\'' +
                    ", name='" + name + '\'' +
                    ", sign='" + sign + '\'' +
                    ", city=" + city +
                    ", avatar='" + avatar + '\'' +
                    ", photos=" + photos +
                    ", binding=" + binding +
                    ", regtime=" + regtime +
                    ", relation='" + relation + '\'' +
                    ", companion_time='" + companion_time + '\'' +
                    '}';
        }

        @SerializedName("goto")
        public String gotoAction;
        public InviteFriendLabel inviteFriendLabel;
        public InviteFriendLabel oldUserBackFlow;
        public int nameHighlightColor;
        public String chat_goto;
        public String goto2;

        public InviteFriendLabel risingStar;
        /**
         * -1 marks no hot value; updateProfile copies this field only when the incoming value is 0
         * or more.
         */
        public int hotValue = -1;
        public int hotValueHatRank = 0; //1热值帽子排行榜第一
        public int pkValue = 0;// pk 值
        public String levelUrl;
    }

    public static class UserRelation implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String text;
        public String iconUrl;

        /**
         * Two relations match when text and iconUrl both match under TextUtils.equals. It treats
         * null and null as equal, but null and "" as different.
         */
        @Override
        public boolean equals(Object obj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 16566, new Class[]{Object.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            UserRelation relation = (UserRelation) obj;
            return TextUtils.equals(text, relation.text) && TextUtils.equals(iconUrl, relation.iconUrl);
        }
    }

    /**
     * Its gotoAction is read from the JSON key goto, the same mapping used by the other goto
     * fields in this file.
     */
    public static class SameDecorateBtnInfo implements Serializable {

        public String icon;

        public String name;

        @SerializedName("goto")
        public String gotoAction;

    }

    public static class MobileBindInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * isbind : False    是否绑定手机
         * phone :          手机号
         * country : 中国    国家
         */

        public String isbind;
        public String phone;
        public String country;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16555, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return "MobileBindInfo{" +
                    "isbind='" + isbind + '\'' +
                    ", phone='" + phone + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }
    }

    public static class EcoInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * name     生态号名字
         * sign     签名
         * avatar   头像
         */

        public String name;
        public String sign;
        public String avatar;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16549, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            return "EcoInfo{" +
                    "name='" + name + '\'' +
                    ", sign='" + sign + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }

    /**
     * type and time come straight from the JSON; toString prints both.
     */
    public static class Binding implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String type;
        public int time;

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16547, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "Binding{type='" + this.type + '\'' + ", time=" + this.time + '}';
            }
        }
    }

    public static class City implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String name; // 城市名字
        public int type; // 1 机洗用户 2 非机洗用户

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16548, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            } else {
                return "City{" + "name='" + this.name + '\'' + ", type=" + this.type + '}';
            }
        }
    }

    public static class Badge implements Serializable {
        public String icon;
        public int width;
        public int height;
        public String name;
    }

    public static class Charm implements Serializable {
        /**
         * icon and subIcon start as empty strings and keep that value when the JSON omits them,
         * because Gson builds the object through its no-arg constructor. name and subName start as
         * null.
         */
        public String icon = "";
        public String name; // charm name
        public String subIcon = "";
        public String subName; // charm level
        @SerializedName("goto")
        public String gotoAction;
    }

    public static class RichFamilyInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String icon = "";
        public String subIcon = "";
        public String name;
        public String subName;
        public int level;
        @SerializedName("goto")
        public String gotoAction;
        public int hide;

        /**
         * Equal when level, hide and all five string fields match, with Objects.equals handling
         * nulls. hashCode mixes the same seven fields, so equal labels hash alike in sets and map
         * keys.
         */
        @Override
        public boolean equals(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 16561, new Class[]{Object.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else if (this == o) {
                return true;
            } else {
                if (o != null && getClass() == o.getClass()) {
                    RichFamilyInfo richFamilyInfo = (RichFamilyInfo) o;
                    if (this.level != richFamilyInfo.level || this.hide != richFamilyInfo.hide || !Objects.equals(this.icon, richFamilyInfo.icon) || !Objects.equals(this.subIcon, richFamilyInfo.subIcon) || !Objects.equals(this.name, richFamilyInfo.name) || !Objects.equals(this.subName, richFamilyInfo.subName) || !Objects.equals(this.gotoAction, richFamilyInfo.gotoAction)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        }

        @Override
        public int hashCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16562, new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            } else {
                return Objects.hash(new Object[]{this.icon, this.subIcon, this.name, this.subName, Integer.valueOf(this.level), Integer.valueOf(this.hide), this.gotoAction});
            }
        }
    }

    public static class Wealth implements Serializable {
        public String icon = "";
        public String subIcon = "";
        public String name;
        public String subName;
        @SerializedName("goto")
        public String gotoAction;
        public int diamond_max_count;
        public int diamond_min_count;

    }

    public static class Location implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int distance;
        public long timeesc;

        // 秒级时间戳转换为毫秒
        public long getTimeesc() {
            // Values at or below zero, and values of 10,000,000,000 or more, come back unchanged;
            // the latter are taken as already in milliseconds. For example 1,700,000,000 becomes
            // 1,700,000,000,000. The product stays below 10^13, well inside long.
            if (this.timeesc <= 0 || this.timeesc >= 10000000000L) {
                return this.timeesc;
            }
            return this.timeesc * 1000;
        }

    }

    public static class SonicList implements Serializable {
        /**
         * Starts at -1 and keeps that value when the JSON has no max_upload_count key.
         */
        public int max_upload_count = -1;
        public List<SonicInfo> list;
        @SerializedName("goto")
        public String gotoAction;

    }

    public static class Wallet implements Serializable {
        public String diamond;
        public String coin;
        @SerializedName("goto")
        public String gotoAction;

    }

    public static class Honor implements Serializable {
        public String icon;
        @SerializedName("goto")
        public String gotoAction;

    }

    public static class CustomTag implements Serializable {
        @SerializedName("goto") //点击跳转
                public String gotoAction;
        public String customstatus;//自定义文案

    }

    public static class HosterTag implements Serializable {
        @SerializedName("goto") //点击跳转
                public String gotoAction;
    }

    public static class Background implements Serializable {
        public String img;
        public List<BgColors> colours;
    }

    /**
     * One colour stop; point and value stay raw strings and are not parsed in this class.
     */
    public static class BgColors implements Serializable {
        public String point;
        public String value;
    }

    /**
     * Shared shape of the profile page cards. count is a string, and icons, avatars and background
     * stay null when their keys are absent.
     */
    public static class CardTitle implements Serializable {
        public List<String> icons;
        public String title;
        public String subtitle;
        public String count;
        public List<String> avatars;
        public List<BgColors> background;
        @SerializedName("goto")
        public String gotoAction;

    }

    // 个性化好友标签
    public static class InviteFriendLabel implements Serializable {
        public String name;
        public String icon;
        @SerializedName("goto")
        public String gotoAction;

    }

    public static class InviteAction implements Serializable {
        public String icon;
        @SerializedName("goto")
        public String gotoAction;

    }

    public static class InterestTagInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public List<InterestTag> self;
        public List<InterestTag> like;

        @SerializedName("goto")
        public String gotoAction;

        /**
         * Builds the router bundle from this tag info. Own tags go to self and liked tags go to
         * remote, and list order is kept.
         */
        public RouterBundleValue.ResonanceUserCenter convertToResonace() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16552, new Class[0], RouterBundleValue.ResonanceUserCenter.class);
            if (result.isSupported) {
                return (RouterBundleValue.ResonanceUserCenter) result.result;
            } else {
                RouterBundleValue.ResonanceUserCenter resonanceUserCenter = new RouterBundleValue.ResonanceUserCenter();
                // A null self list leaves resonanceUserCenter.self unassigned, while an empty list
                // gives an empty ArrayList.
                if (this.self != null) {
                    resonanceUserCenter.self = new ArrayList();
                    for (int i = 0; i < this.self.size(); i++) {
                        RouterBundleValue.ResonanceInfo resonanceInfo = new RouterBundleValue.ResonanceInfo();
                        // The int id becomes a string by concatenation, for example id 12 gives
                        // labelid "12"; every own tag is marked selected.
                        resonanceInfo.labelid = this.self.get(i).id + "";
                        resonanceInfo.name = this.self.get(i).name;
                        resonanceInfo.selected = true;
                        resonanceUserCenter.self.add(resonanceInfo);
                    }
                }
                // Liked tags go into remote with selected false, using the same id-to-string step
                // as above.
                if (this.like != null) {
                    resonanceUserCenter.remote = new ArrayList();
                    for (int i2 = 0; i2 < this.like.size(); i2++) {
                        RouterBundleValue.ResonanceInfo resonanceInfo2 = new RouterBundleValue.ResonanceInfo();
                        resonanceInfo2.labelid = this.like.get(i2).id + "";
                        resonanceInfo2.name = this.like.get(i2).name;
                        resonanceInfo2.selected = false;
                        resonanceUserCenter.remote.add(resonanceInfo2);
                    }
                }
                return resonanceUserCenter;
            }
        }
    }

    public static class AwardGodRankBadge implements Serializable {
        public String name;
        public String userId;
        public String seasonName;
        public String avatarUrl;
        public String time;
        public String idCardImg; // 身份卡背景图
        public int medalType;
        public String medalImg; // 头饰图片
        public int soundValue;
        @SerializedName("goto")
        public String gotoAction;
        public List<BgColors> titleColors;
    }

    public static class UserColorfulNameInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public List<String> colorfulNameInfo;
        public boolean nameEffect;

        /**
         * nameEffect must match first. Then two null lists are equal, a null list here never
         * equals a non-null one, and otherwise List.equals compares the strings in order.
         */
        @Override
        public boolean equals(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 16563, new Class[]{Object.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else if (this == o) {
                return true;
            } else {
                if (o != null && getClass() == o.getClass() && this.nameEffect == ((UserColorfulNameInfo) o).nameEffect) {
                    if (this.colorfulNameInfo == null && ((UserColorfulNameInfo) o).colorfulNameInfo == null) {
                        return true;
                    }
                    if (this.colorfulNameInfo == null || !this.colorfulNameInfo.equals(((UserColorfulNameInfo) o).colorfulNameInfo)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        }

        /**
         * Built from the same two fields that equals checks, so equal objects give the same hash.
         */
        @Override
        public int hashCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16564, new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return Objects.hash(new Object[]{this.colorfulNameInfo, Boolean.valueOf(this.nameEffect)});
        }

        /**
         * Returns null, not an empty array, for a null or empty list. Otherwise it returns one int
         * per entry in the same order, each from TextFormatUtils.parseColor, so a two-entry list
         * gives a two-element array.
         */
        public int[] convertToColorValueArray() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16565, new Class[0], int[].class);
            if (result.isSupported) {
                return (int[]) result.result;
            } else if (this.colorfulNameInfo == null || this.colorfulNameInfo.isEmpty()) {
                return null;
            } else {
                int[] iArr = new int[this.colorfulNameInfo.size()];
                for (int i = 0; i < this.colorfulNameInfo.size(); i++) {
                    iArr[i] = TextFormatUtils.parseColor(this.colorfulNameInfo.get(i));
                }
                return iArr;
            }
        }
    }

    /**
     * All four fields are strings read from groupId, groupName, groupLevel and groupRole, so level
     * is not numeric here.
     */
    public static class FamilyGroupInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("groupId")
        public String id;
        @SerializedName("groupName")
        public String name;
        @SerializedName("groupLevel")
        public String level;
        @SerializedName("groupRole")
        public String role;

        /**
         * Builds a new two-colour array from fixed hex strings on each call; the result does not
         * depend on role or any other field.
         */
        public int[] getRoleSoldColorArray() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16550, new Class[0], int[].class);
            if (result.isSupported) {
                return (int[]) result.result;
            } else {
                return new int[]{Color.parseColor("#FE9D0C"), Color.parseColor("#FFC700")};
            }
        }

        /**
         * A fixed colour parsed on each call, independent of the group's fields.
         */
        public int getRoleBorderColor() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16551, new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            } else {
                return Color.parseColor("#FF8A00");
            }
        }
    }

    public static class InterestTag implements Serializable {
        public int id;
        public String name;
    }

    /**
     * 守护和我的房间页
     */

    public static class GuardGroupRoomCardResp implements Serializable {

        public int status; //守护和我的房间入口（0 无需展示，1 守护主播，2 我的房间）
        public String guardStarIcon; //守护 icon
        public String guardGotoUrl; //守护跳转的地址
        public String guardRankGotoUrl; //守护排行榜的跳转地址
        public GuardStarUser star; //如果status 为2，展示主播展示主播的房间
        public GuardStarUser guardStarUser;//如果status 为1，展示服务守护的大哥
        public int count; //守护的个数
    }

    public static class GuardStarUser implements Serializable {
        public String avatar;
        public String userId;
        public String guardGoto;
        public String name;
    }

    /**
     * Uses the same InterestTag type as InterestTagInfo, but names its lists remote and self, the
     * two lists convertToResonace fills.
     */
    public static class EditInterestTagInfo implements Serializable {
        public List<InterestTag> remote;
        public List<InterestTag> self;
    }

    /**
     * Serializable like the other nested types, so a Profile holding one can be Java-serialized.
     */
    public static class CommonTagBean implements Serializable {
        public List<RoomBackgroundColorBean> colours;
        @SerializedName("goto") //点击跳转
                public String gotoAction;
        public String text;
    }

    /**
     * updateProfile copies this object together with the isMysteryMen flag, so the two are
     * refreshed at the same time.
     */
    public static class MysteryMen implements Serializable {
        public String avatar;
        public String nickName;
        public String sign;

    }

}
