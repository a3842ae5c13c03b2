/*
 * Builds and inspects a profile model that extends BaseProfileNoCompanionResponse.Profile with
 * many more response sections, such as relation graphs, gift collections, guard cards and user
 * roles. The static convert overloads turn a Profile or a FollowerEntity into a new bean.
 * convertList maps follower lists through the FollowerEntity overload, and convertToProfile maps a
 * bean back to a plain Profile, so data can cross between code that expects either type. The role
 * helpers scan userRoles by role and approval codes, and generateSimpleBean makes a shallow copy
 * of the flags and base fields without the extra sections. Every method first lets a Robust
 * PatchProxy patch answer in its place.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OtherUserProfileBean extends BaseProfileNoCompanionResponse.Profile implements Serializable {
    /**
     * Shared static Robust slot passed to every PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public OtherProfileResponse.RelationPriceInfo auctionV2Relation;
    public OtherProfileResponse.BackyardInfo backyard;
    public int charmValue;
    public OtherProfileResponse.Companion companion;
    public boolean copyHideState;
    public boolean fakeHideState;
    public List<OtherProfileResponse.FriendShip> friendShip;
    public BaseProfileNoCompanionResponse.SameDecorateBtnInfo getSame;
    public OtherProfileResponse.GiftAchievement giftAchievement;
    public OtherProfileResponse.GiftCollection giftCollection;
    public OtherProfileResponse.GiftCollectionHall giftCollectionHall;
    public BaseProfileNoCompanionResponse.CardTitle giftWallInfo;
    /**
     * Gson reads and writes this field under the JSON key group_info rather than groupInfo.
     */
    @SerializedName("group_info")
    public OtherProfileGroupInfoEntity groupInfo;
    public BaseProfileNoCompanionResponse.GuardGroupRoomCardResp guardGroupRoomCardResp;
    public BaseProfileNoCompanionResponse.GuardGroupRoomCardResp guardStarResp;
    public boolean hasMyRelation;
    /**
     * Boolean view of the inherited int isMyBlackUser: both converters set it from isMyBlackUser
     * == 1, and convertToProfile writes it back as 1 or 0.
     */
    public boolean isMySelfBlackUser = false;
    /**
     * Starts true on every new instance, including those built by convert and convertList;
     * generateSimpleBean copies the current value instead.
     */
    public boolean isNeedLoadProfile = true;
    public boolean isNeedRefresh = false;
    public boolean isRefreshProfile = false;
    public int interesttag_common_rate;
    /**
     * Gson maps this field to the JSON key micpk_room_goto.
     */
    @SerializedName("micpk_room_goto")
    public String micpkRoomGoto;
    public String myPrice;
    public OtherProfileResponse.RelationGraphInfo myRelationGraph;
    public String onMicState;
    public OtherProfileResponse.RelationGraph relationGraph;
    public List<OtherProfileResponse.RelationGraph> relationGraphList;
    public OtherProfileResponse.RelationGraphRelationPrivilege relationPrivilege;
    public List<OtherProfileResponse.RelationVoBean> relationVoV2s;
    public UserGiftHallLevelSkinMini userGiftHallLevelSkinVo;
    /**
     * Both convert overloads set this to the same object as the inherited userRights.
     * convertToProfile reads only this field, so a bean with userRights set but userRightEntity
     * null yields a Profile with null userRights.
     */
    public UserRightEntity userRightEntity;
    /**
     * The role helpers below scan this in list order; a null or empty list makes each of them
     * report no match.
     */
    public List<UserRoleItem> userRoles;

    /**
     * Returns true as soon as any entry has role "3", whatever its approval state;
     * roleContainsSingerRule adds the approveState "1" condition.
     */
    public boolean roleContainsSinger() {
        boolean containsSinger = false;
        // A loaded Robust patch for this method skips the scan, and its boxed Boolean is returned
        // instead.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16766, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        List<UserRoleItem> list = this.userRoles;
        if (list == null) {
            return false;
        }
        if (!list.isEmpty()) {
            Iterator<UserRoleItem> it = this.userRoles.iterator();
            while (true) {
                if (it.hasNext()) {
                    // Calling equals on the constant means a null role is treated as no match
                    // instead of throwing.
                    if ("3".equals(it.next().getRole())) {
                        containsSinger = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return containsSinger;
    }

    /**
     * Returns the first entry whose role is "3" and whose approveState is "1", or null. For
     * example, entries [role 3/state 0, role 3/state 1] yield the second one.
     */
    public UserRoleItem roleContainsSingerRule() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16767, new Class[0], UserRoleItem.class);
        if (proxy.isSupported) {
            return (UserRoleItem) proxy.result;
        }
        List<UserRoleItem> list = this.userRoles;
        if (list == null) {
            return null;
        }
        if (!list.isEmpty()) {
            for (UserRoleItem userRoleItem : this.userRoles) {
                if ("3".equals(userRoleItem.getRole())) {
                    if ("1".equals(userRoleItem.getApproveState())) {
                        return userRoleItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scan as roleContainsSingerRule but for role "4": the first entry with both role "4" and
     * approveState "1" is returned, otherwise null.
     */
    public UserRoleItem roleAccompanyRule() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16768, new Class[0], UserRoleItem.class);
        if (proxy.isSupported) {
            return (UserRoleItem) proxy.result;
        }
        List<UserRoleItem> list = this.userRoles;
        if (list == null) {
            return null;
        }
        if (!list.isEmpty()) {
            for (UserRoleItem userRoleItem : this.userRoles) {
                if ("4".equals(userRoleItem.getRole())) {
                    if ("1".equals(userRoleItem.getApproveState())) {
                        return userRoleItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry with role "2" whatever its approveState, or null when there is none
     * or userRoles is null or empty.
     */
    public UserRoleItem roleContainsHostAuthRule() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16769, new Class[0], UserRoleItem.class);
        if (proxy.isSupported) {
            return (UserRoleItem) proxy.result;
        }
        List<UserRoleItem> list = this.userRoles;
        if (list == null) {
            return null;
        }
        if (!list.isEmpty()) {
            for (UserRoleItem userRoleItem : this.userRoles) {
                if ("2".equals(userRoleItem.getRole())) {
                    return userRoleItem;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new bean that holds this one's flags and most base profile fields; object fields
     * are shared by reference, not cloned. No section added by this class is copied, nor are
     * ps_name, userRights, charm or the mystery fields. The copy's userRoles is therefore null,
     * and its role helpers return false or null.
     */
    public OtherUserProfileBean generateSimpleBean() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16770, new Class[0], OtherUserProfileBean.class);
        if (proxy.isSupported) {
            return (OtherUserProfileBean) proxy.result;
        }
        OtherUserProfileBean otherUserProfileBean = new OtherUserProfileBean();
        otherUserProfileBean.copyHideState = this.copyHideState;
        otherUserProfileBean.fakeHideState = this.fakeHideState;
        otherUserProfileBean.interesttag_common_rate = this.interesttag_common_rate;
        otherUserProfileBean.isMySelfBlackUser = this.isMySelfBlackUser;
        // These flags are copied as they stand, so the copy does not fall back to the field
        // defaults (isNeedLoadProfile true, the others false).
        otherUserProfileBean.isNeedLoadProfile = this.isNeedLoadProfile;
        otherUserProfileBean.isRefreshProfile = this.isRefreshProfile;
        otherUserProfileBean.isNeedRefresh = this.isNeedRefresh;
        otherUserProfileBean.onMicState = this.onMicState;
        otherUserProfileBean.age = this.age;
        otherUserProfileBean.avatar = this.avatar;
        otherUserProfileBean.avatarframeid = this.avatarframeid;
        otherUserProfileBean.binding = this.binding;
        otherUserProfileBean.birthday = this.birthday;
        otherUserProfileBean.chat_goto = this.chat_goto;
        otherUserProfileBean.city = this.city;
        otherUserProfileBean.companion_time = this.companion_time;
        otherUserProfileBean.constellation = this.constellation;
        otherUserProfileBean.customtag = this.customtag;
        otherUserProfileBean.decorator_id = this.decorator_id;
        otherUserProfileBean.feed_like_count = this.feed_like_count;
        otherUserProfileBean.feedid = this.feedid;
        otherUserProfileBean.follow_count = this.follow_count;
        otherUserProfileBean.follower_count = this.follower_count;
        otherUserProfileBean.gotoAction = this.gotoAction;
        otherUserProfileBean.inRoomDesc = this.inRoomDesc;
        otherUserProfileBean.is_eco = this.is_eco;
        otherUserProfileBean.is_like_relation = this.is_like_relation;
        otherUserProfileBean.is_new = this.is_new;
        otherUserProfileBean.is_spam = this.is_spam;
        otherUserProfileBean.isBlocked = this.isBlocked;
        // The int isMyBlackUser and the boolean isMySelfBlackUser are each copied directly; unlike
        // in the converters, neither is derived from the other here.
        otherUserProfileBean.isMyBlackUser = this.isMyBlackUser;
        otherUserProfileBean.location = this.location;
        otherUserProfileBean.logoff = this.logoff;
        otherUserProfileBean.micIndex = this.micIndex;
        otherUserProfileBean.mobile = this.mobile;
        otherUserProfileBean.name = this.name;
        otherUserProfileBean.offical = this.offical;
        otherUserProfileBean.regtime = this.regtime;
        otherUserProfileBean.relation = this.relation;
        otherUserProfileBean.sex = this.sex;
        otherUserProfileBean.show_sex = this.show_sex;
        otherUserProfileBean.sign = this.sign;
        otherUserProfileBean.userid = this.userid;
        otherUserProfileBean.spam_time = this.spam_time;
        otherUserProfileBean.spam_type = this.spam_type;
        otherUserProfileBean.wealth = this.wealth;
        otherUserProfileBean.lordLabel = this.lordLabel;
        otherUserProfileBean.colorfulName = this.colorfulName;
        otherUserProfileBean.familyInfo = this.familyInfo;
        otherUserProfileBean.micwave = this.micwave;
        otherUserProfileBean.medalInfo = this.medalInfo;
        otherUserProfileBean.medalIcon = this.medalIcon;
        return otherUserProfileBean;
    }

    /**
     * Copies a fixed subset of Profile fields into a new bean, or returns null for a null profile.
     * Every other field keeps its default, including every field this class adds except
     * isMySelfBlackUser and userRightEntity.
     */
    public static OtherUserProfileBean convert(BaseProfileNoCompanionResponse.Profile profile) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{profile}, null, changeQuickRedirect, true, 16771, new Class[]{BaseProfileNoCompanionResponse.Profile.class}, OtherUserProfileBean.class);
        if (proxy.isSupported) {
            return (OtherUserProfileBean) proxy.result;
        }
        if (profile == null) {
            return null;
        }
        OtherUserProfileBean otherUserProfileBean = new OtherUserProfileBean();
        otherUserProfileBean.userid = profile.userid;
        otherUserProfileBean.age = profile.age;
        otherUserProfileBean.birthday = profile.birthday;
        otherUserProfileBean.constellation = profile.constellation;
        otherUserProfileBean.name = profile.name;
        otherUserProfileBean.ps_name = profile.ps_name;
        otherUserProfileBean.sex = profile.sex;
        otherUserProfileBean.city = profile.city;
        otherUserProfileBean.avatar = profile.avatar;
        otherUserProfileBean.sign = profile.sign;
        otherUserProfileBean.relation = profile.relation;
        otherUserProfileBean.offical = profile.offical;
        // Only the exact value 1 counts: isMyBlackUser 1 gives true, while 0 or 2 give false.
        otherUserProfileBean.isMySelfBlackUser = profile.isMyBlackUser == 1;
        // Only a positive companion_time is copied; 0 or a negative value leaves the new bean's
        // default in place. The FollowerEntity overload tests >= 0 instead.
        if (profile.companion_time > 0) {
            otherUserProfileBean.companion_time = profile.companion_time;
        }
        // After these two lines, userRightEntity and the inherited userRights point at the same
        // object.
        otherUserProfileBean.userRightEntity = profile.userRights;
        otherUserProfileBean.userRights = profile.userRights;
        otherUserProfileBean.familyInfo = profile.familyInfo;
        otherUserProfileBean.isMysteryMen = profile.isMysteryMen;
        otherUserProfileBean.mysteryMen = profile.mysteryMen;
        otherUserProfileBean.charm = profile.charm;
        otherUserProfileBean.is_spam = profile.is_spam;
        otherUserProfileBean.medalInfo = profile.medalInfo;
        otherUserProfileBean.medalIcon = profile.medalIcon;
        return otherUserProfileBean;
    }

    /**
     * Like the Profile overload, but from a follower entry, and it also copies onMicState, the
     * hide states, decorators, badge, god, micIndex and the welcome and teacher label fields.
     * Returns null for a null entry.
     */
    public static OtherUserProfileBean convert(FollowerEntity followerEntity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{followerEntity}, null, changeQuickRedirect, true, 16772, new Class[]{FollowerEntity.class}, OtherUserProfileBean.class);
        if (proxy.isSupported) {
            return (OtherUserProfileBean) proxy.result;
        }
        if (followerEntity == null) {
            return null;
        }
        OtherUserProfileBean otherUserProfileBean = new OtherUserProfileBean();
        otherUserProfileBean.userRightEntity = followerEntity.userRights;
        otherUserProfileBean.charm = followerEntity.charm;
        otherUserProfileBean.userRights = followerEntity.userRights;
        otherUserProfileBean.isMysteryMen = followerEntity.isMysteryMen;
        otherUserProfileBean.mysteryMen = followerEntity.mysteryMen;
        otherUserProfileBean.userid = followerEntity.userid;
        otherUserProfileBean.studentTeacherLabel = followerEntity.studentTeacherLabel;
        otherUserProfileBean.welcomeStatus = followerEntity.welcomeStatus;
        otherUserProfileBean.welcomeRelation = followerEntity.welcomeRelation;
        otherUserProfileBean.age = followerEntity.age;
        otherUserProfileBean.birthday = followerEntity.birthday;
        otherUserProfileBean.constellation = followerEntity.constellation;
        otherUserProfileBean.name = followerEntity.name;
        otherUserProfileBean.ps_name = followerEntity.ps_name;
        otherUserProfileBean.sex = followerEntity.sex;
        otherUserProfileBean.city = followerEntity.city;
        otherUserProfileBean.avatar = followerEntity.avatar;
        otherUserProfileBean.onMicState = followerEntity.onMicState;
        otherUserProfileBean.sign = followerEntity.sign;
        otherUserProfileBean.relation = followerEntity.relation;
        otherUserProfileBean.offical = followerEntity.offical;
        otherUserProfileBean.fakeHideState = followerEntity.fakeHideState;
        otherUserProfileBean.copyHideState = followerEntity.copyHideState;
        otherUserProfileBean.decorators = followerEntity.decorators;
        // Non-negative values are copied, so companion_time 0 overwrites the default here, while
        // -1 is skipped.
        if (followerEntity.companion_time >= 0) {
            otherUserProfileBean.companion_time = followerEntity.companion_time;
        }
        otherUserProfileBean.wealth = followerEntity.wealth;
        otherUserProfileBean.lordLabel = followerEntity.lordLabel;
        otherUserProfileBean.colorfulName = followerEntity.colorfulName;
        otherUserProfileBean.familyInfo = followerEntity.familyInfo;
        otherUserProfileBean.micwave = followerEntity.micwave;
        otherUserProfileBean.badge = followerEntity.badge;
        otherUserProfileBean.god = followerEntity.god;
        otherUserProfileBean.micIndex = followerEntity.micIndex;
        // Same rule as the Profile overload: only isMyBlackUser == 1 sets the boolean to true.
        otherUserProfileBean.isMySelfBlackUser = followerEntity.isMyBlackUser == 1;
        otherUserProfileBean.is_spam = followerEntity.is_spam;
        otherUserProfileBean.medalIcon = followerEntity.medalIcon;
        otherUserProfileBean.medalInfo = followerEntity.medalInfo;
        return otherUserProfileBean;
    }

    /**
     * Returns a new ArrayList that the caller may modify. It is empty for a null or empty input;
     * otherwise it holds one bean per entry, in input order.
     */
    public static List<OtherUserProfileBean> convertList(List<FollowerEntity> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 16773, new Class[]{List.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList<OtherUserProfileBean> arrayList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return arrayList;
        }
        for (FollowerEntity entity : list) {
            // A null entry goes through convert and comes back as null, so the result keeps the
            // input's size. For example, three followers with one null give three items, one of
            // them null.
            arrayList.add(convert(entity));
        }
        return arrayList;
    }

    /**
     * Reverse of convert(Profile): copies the same core fields into a fresh Profile, returns null
     * for a null bean, and leaves everything else at Profile defaults.
     */
    public static BaseProfileNoCompanionResponse.Profile convertToProfile(OtherUserProfileBean otherUserProfileBean) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{otherUserProfileBean}, null, changeQuickRedirect, true, 16774, new Class[]{OtherUserProfileBean.class}, BaseProfileNoCompanionResponse.Profile.class);
        if (proxy.isSupported) {
            return (BaseProfileNoCompanionResponse.Profile) proxy.result;
        }
        if (otherUserProfileBean == null) {
            return null;
        }
        BaseProfileNoCompanionResponse.Profile profile = new BaseProfileNoCompanionResponse.Profile();
        profile.userid = otherUserProfileBean.userid;
        profile.age = otherUserProfileBean.age;
        profile.birthday = otherUserProfileBean.birthday;
        profile.constellation = otherUserProfileBean.constellation;
        profile.sex = otherUserProfileBean.sex;
        profile.name = otherUserProfileBean.name;
        profile.ps_name = otherUserProfileBean.ps_name;
        profile.sign = otherUserProfileBean.sign;
        profile.city = otherUserProfileBean.city;
        profile.avatar = otherUserProfileBean.avatar;
        profile.offical = otherUserProfileBean.offical;
        profile.relation = otherUserProfileBean.relation;
        // Copied with no condition here, unlike the > 0 guard in convert(Profile), so a zero or
        // negative value does carry over.
        profile.companion_time = otherUserProfileBean.companion_time;
        // Encodes the boolean back as 1 or 0. A Profile whose isMyBlackUser was 2 comes back as 0
        // after convert and this method.
        profile.isMyBlackUser = !otherUserProfileBean.isMySelfBlackUser ? 0 : 1;
        profile.userRights = otherUserProfileBean.userRightEntity;
        profile.familyInfo = otherUserProfileBean.familyInfo;
        profile.isMysteryMen = otherUserProfileBean.isMysteryMen;
        profile.mysteryMen = otherUserProfileBean.mysteryMen;
        profile.charm = otherUserProfileBean.charm;
        profile.is_spam = otherUserProfileBean.is_spam;
        profile.medalInfo = otherUserProfileBean.medalInfo;
        profile.medalIcon = otherUserProfileBean.medalIcon;
        return profile;
    }
}
