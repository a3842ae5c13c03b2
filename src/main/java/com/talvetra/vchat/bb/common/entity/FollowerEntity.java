/*
 * Extends the base profile with room, role and display fields for one follower, and converts it
 * between related shapes. generateSimpleBean builds a trimmed copy holding only a chosen set of
 * fields. simpleBeanToJSONObject turns a bean into a JSON object that leaves out each flat field
 * equal to the same field of a reference bean, while nested objects and the welcome fields are
 * written whenever present. The static helpers apply these per element over lists, and
 * convertFromBaseProfile lifts a plain base profile into this type. The role checks read
 * userRoles, which neither the conversions nor the trimmed copy ever fill.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础用户资料
 */
public class FollowerEntity extends BaseProfileNoCompanionResponse.Profile implements Serializable {

    /**
     * 普通状态
     */
    public static final int NORMAL_TYPE = 66;

    /**
     * 弹窗状态
     */
    public static final int POP_TYPE = 67;

    /**
     * 推荐加入 状态
     */
    public static final int INVITE_MEMBER_ON_MIC_TYPE = 68;

    /**
     * 本地状态值
     */
    public int itemType = NORMAL_TYPE;
    /**
     * The fields from count through intimacy exist only on this subclass. generateSimpleBean
     * carries over just onMicState, copyHideState, fakeHideState and scenePosition among them, and
     * convertFromBaseProfile sets none of them.
     */
    public int count;
    public boolean online;
    public String scenePosition; //场景位置
    public String onMicState;
    public int memberStatus;
    public String wealthIcon;
    public RoomMemberVipInfo vipInfo;
    public boolean isVipIncognitoAccess;
    public boolean copyHideState;
    public boolean fakeHideState;
    /**
     * Read only by getAccompanyPic and isAccompanyHealer, where a null list and an empty list both
     * mean no matching role.
     */
    public List<UserRoleItem> userRoles; //角色
    public int diamond; //钻石
    public String callbookType;   //呼叫类型
    public String callbookDesc;
    public String inRoomGoto;
    public String buttonType;
    public String gameIntimacy;
    public String intimacy;

    /**
     * 陪玩等级图标，不是陪玩时返回空串
     */
    public String getAccompanyPic() {
        // A null or empty role list yields the empty string rather than null, so the result can
        // always be tested with isEmpty.
        if (userRoles == null || userRoles.isEmpty()) {
            return "";
        }
        // Scans in list order and returns the level URL of the first entry whose role is "4" and
        // whose approve state is "1". Later matches are ignored, and when nothing matches the
        // empty string below is returned.
        for (UserRoleItem item : userRoles) {
            // Putting the constant first in the approve-state comparison lets a null approve state
            // simply fail the test.
            if (item.getRole().equals("4") && "1".equals(item.getApproveState())) {
                //1 通过
                return item.getLevelUrl();
            }
        }
        return "";
    }

    /**
     * 是否是陪玩
     */
    public boolean isAccompanyHealer() {
        if (userRoles == null || userRoles.isEmpty()) {
            return false;
        }
        // Applies exactly the test of getAccompanyPic, so this is true whenever that method finds
        // a matching entry, even one whose level URL is empty.
        for (UserRoleItem item : userRoles) {
            if (item.getRole().equals("4") && "1".equals(item.getApproveState())) {
                //1 通过
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new bean and copies only the listed fields by plain assignment, so object and list
     * fields such as decorators, city or mysteryMen are shared with this bean, not duplicated.
     * Fields left out, for example userRoles, count, online, diamond, photos, badge and god, keep
     * their defaults, and itemType is back at NORMAL_TYPE.
     */
    public FollowerEntity generateSimpleBean() {
        FollowerEntity followerEntity = new FollowerEntity();
        followerEntity.userid = this.userid;
        followerEntity.name = this.name;
        followerEntity.copyHideState = this.copyHideState;
        followerEntity.fakeHideState = this.fakeHideState;
        followerEntity.studentTeacherLabel = this.studentTeacherLabel;
        followerEntity.welcomeStatus = this.welcomeStatus;
        followerEntity.welcomeRelation = this.welcomeRelation;
        followerEntity.onMicState = this.onMicState;
        followerEntity.age = this.age;
        followerEntity.avatar = this.avatar;
        followerEntity.avatarframeid = this.avatarframeid;
        followerEntity.binding = this.binding;
        followerEntity.birthday = this.birthday;
        followerEntity.chat_goto = this.chat_goto;
        followerEntity.city = this.city;
        followerEntity.companion_time = this.companion_time;
        followerEntity.constellation = this.constellation;
        followerEntity.customtag = this.customtag;
        followerEntity.decorator_id = this.decorator_id;
        followerEntity.feed_like_count = this.feed_like_count;
        followerEntity.feedid = this.feedid;
        followerEntity.follow_count = this.follow_count;
        followerEntity.follower_count = this.follower_count;
        followerEntity.gotoAction = this.gotoAction;
        followerEntity.inRoomDesc = this.inRoomDesc;
        followerEntity.is_eco = this.is_eco;
        followerEntity.is_like_relation = this.is_like_relation;
        followerEntity.is_new = this.is_new;
        followerEntity.is_spam = this.is_spam;
        followerEntity.isBlocked = this.isBlocked;
        followerEntity.isMyBlackUser = this.isMyBlackUser;
        followerEntity.decorators = this.decorators;
        followerEntity.location = this.location;
        followerEntity.logoff = this.logoff;
        followerEntity.micIndex = this.micIndex;
        followerEntity.mobile = this.mobile;
        followerEntity.offical = this.offical;
        followerEntity.regtime = this.regtime;
        followerEntity.relation = this.relation;
        followerEntity.sex = this.sex;
        followerEntity.show_sex = this.show_sex;
        followerEntity.sign = this.sign;
        followerEntity.spam_time = this.spam_time;
        followerEntity.spam_type = this.spam_type;
        followerEntity.wealth = this.wealth;
        followerEntity.lordLabel = this.lordLabel;
        followerEntity.colorfulName = this.colorfulName;
        followerEntity.familyInfo = this.familyInfo;
        followerEntity.micwave = this.micwave;
        followerEntity.scenePosition = this.scenePosition;
        followerEntity.mysteryMen = this.mysteryMen;
        followerEntity.isMysteryMen = this.isMysteryMen;

        return followerEntity;
    }

    /**
     * Returns a JSON object describing this bean relative to oldBean, writing each flat field only
     * when it differs from oldBean's value. For example, if both names are "A" no name key is
     * written, but if oldBean.name is null then "name":"A" is. Any exception, including the one a
     * null oldBean raises on its first field access, is printed and turns the result into null.
     */
    public JSONObject simpleBeanToJSONObject(FollowerEntity oldBean) {

        try {

            JSONObject json = new JSONObject();
            // Objects.equals counts two nulls as equal, so a field null in both beans is skipped.
            // A field that is null here but set in oldBean reaches put with null, which org.json
            // treats as removing the key, so no entry appears.
            if (!Objects.equals(this.userid, oldBean.userid))
                json.put("userid", this.userid);
            if (!Objects.equals(this.name, oldBean.name))
                json.put("name", this.name);
            if (!Objects.equals(this.copyHideState, oldBean.copyHideState))
                json.put("copyHideState", this.copyHideState);
            if (!Objects.equals(this.fakeHideState, oldBean.fakeHideState))
                json.put("fakeHideState", this.fakeHideState);
            if (!Objects.equals(this.onMicState, oldBean.onMicState))
                json.put("onMicState", this.onMicState);
            if (!Objects.equals(this.age, oldBean.age))
                json.put("age", this.age);
            if (!Objects.equals(this.avatar, oldBean.avatar))
                json.put("avatar", this.avatar);
            // welcomeStatus and welcomeRelation are written on every call, with no comparison
            // against oldBean.
            json.put("welcomeStatus", this.welcomeStatus);
            json.put("welcomeRelation", this.welcomeRelation);
            if (!Objects.equals(this.avatarframeid, oldBean.avatarframeid))
                json.put("avatarframeid", this.avatarframeid);
            // From binding onward, nested objects are not compared with oldBean. Each is rebuilt
            // and written whenever it is non-null, and an absent one is simply left out rather
            // than written as null.
            if (this.binding != null) {
                JSONObject jsonBinding = new JSONObject();
                jsonBinding.put("time", this.binding.time);
                if (this.binding.type != null) {
                    jsonBinding.put("type", this.binding.type);
                }
                json.put("binding", jsonBinding);
            }
            if (!Objects.equals(this.birthday, oldBean.birthday))
                json.put("birthday", this.birthday);
            if (!Objects.equals(this.chat_goto, oldBean.chat_goto))
                json.put("chat_goto", this.chat_goto);
            if (this.city != null) {
                JSONObject jsonCity = new JSONObject();
                // The city type is written unconditionally, while the name is added only when
                // present.
                jsonCity.put("type", this.city.type);
                if (this.city.name != null) {
                    jsonCity.put("name", this.city.name);
                }
                json.put("city", jsonCity);
            }
            if (this.studentTeacherLabel != null) {
                JSONObject jsonstudentTeacherLabel = new JSONObject();
                jsonstudentTeacherLabel.put("icon", this.studentTeacherLabel.icon);
                json.put("studentTeacherLabel", jsonstudentTeacherLabel);
            }
            if (!Objects.equals(this.companion_time, oldBean.companion_time))
                json.put("companion_time", this.companion_time);
            if (!Objects.equals(this.constellation, oldBean.constellation))
                json.put("constellation", this.constellation);
            if (this.customtag != null) {
                JSONObject jsonCustomtag = new JSONObject();
                if (this.customtag.customstatus != null) {
                    jsonCustomtag.put("customstatus", this.customtag.customstatus);
                }
                if (this.customtag.gotoAction != null) {
                    jsonCustomtag.put("goto", this.customtag.gotoAction);
                }
                json.put("customtag", jsonCustomtag);
            }
            if (!Objects.equals(this.decorator_id, oldBean.decorator_id))
                json.put("decorator_id", this.decorator_id);
            if (!Objects.equals(this.feed_like_count, oldBean.feed_like_count))
                json.put("feed_like_count", this.feed_like_count);
            if (!Objects.equals(this.feedid, oldBean.feedid))
                json.put("feedid", this.feedid);
            if (!Objects.equals(this.follow_count, oldBean.follow_count))
                json.put("follow_count", this.follow_count);
            if (!Objects.equals(this.follower_count, oldBean.follower_count))
                json.put("follower_count", this.follower_count);
            // gotoAction goes out under the key "goto", as do the nested gotoAction fields of
            // customtag, wealth and lordLabel.
            if (!Objects.equals(this.gotoAction, oldBean.gotoAction))
                json.put("goto", this.gotoAction);
            if (!Objects.equals(this.inRoomDesc, oldBean.inRoomDesc))
                json.put("inRoomDesc", this.inRoomDesc);
            if (!Objects.equals(this.is_eco, oldBean.is_eco))
                json.put("is_eco", this.is_eco);
            if (!Objects.equals(this.is_like_relation, oldBean.is_like_relation))
                json.put("is_like_relation", this.is_like_relation);
            if (!Objects.equals(this.is_new, oldBean.is_new))
                json.put("is_new", this.is_new);
            if (!Objects.equals(this.is_spam, oldBean.is_spam))
                json.put("is_spam", this.is_spam);
            if (!Objects.equals(this.isBlocked, oldBean.isBlocked))
                json.put("isBlocked", this.isBlocked);
            // isMyBlackUser is written under the key "isBlock", distinct from the "isBlocked" key
            // just above.
            if (!Objects.equals(this.isMyBlackUser, oldBean.isMyBlackUser))
                json.put("isBlock", this.isMyBlackUser);
            if (this.location != null) {
                JSONObject jsonLocation = new JSONObject();
                // Both location values are written unconditionally whenever location itself is
                // non-null.
                jsonLocation.put("distance", this.location.distance);
                jsonLocation.put("timeesc", this.location.timeesc);
                json.put("location", jsonLocation);
            }
            if (!Objects.equals(this.logoff, oldBean.logoff))
                json.put("logoff", this.logoff);
            if (!Objects.equals(this.micIndex, oldBean.micIndex))
                json.put("micIndex", this.micIndex);
            if (this.mobile != null) {
                JSONObject jsonMobile = new JSONObject();
                if (this.mobile.country != null) {
                    jsonMobile.put("country", this.mobile.country);
                }
                if (this.mobile.country != null) {
                    jsonMobile.put("phone", this.mobile.phone);
                }
                if (this.mobile.country != null) {
                    jsonMobile.put("isbind", this.mobile.isbind);
                }
                json.put("mobile", jsonMobile);
            }
            if (!Objects.equals(this.offical, oldBean.offical))
                json.put("offical", this.offical);
            if (!Objects.equals(this.regtime, oldBean.regtime))
                json.put("regtime", this.regtime);
            if (!Objects.equals(this.relation, oldBean.relation))
                json.put("relation", this.relation);
            if (!Objects.equals(this.sex, oldBean.sex))
                json.put("sex", this.sex);
            if (!Objects.equals(this.show_sex, oldBean.show_sex))
                json.put("show_sex", this.show_sex);
            if (!Objects.equals(this.sign, oldBean.sign))
                json.put("sign", this.sign);
            if (!Objects.equals(this.spam_time, oldBean.spam_time))
                json.put("spam_time", this.spam_time);
            if (!Objects.equals(this.spam_type, oldBean.spam_type))
                json.put("spam_type", this.spam_type);
            if (this.wealth != null) {
                JSONObject jsonWealth = new JSONObject();
                if (this.wealth.icon != null) {
                    jsonWealth.put("icon", this.wealth.icon);
                }
                if (this.wealth.name != null) {
                    jsonWealth.put("name", this.wealth.name);
                }
                if (this.wealth.gotoAction != null) {
                    jsonWealth.put("goto", this.wealth.gotoAction);
                }
                // The two diamond bounds are always written, while the string fields of wealth are
                // added only when non-null.
                jsonWealth.put("diamond_min_count", this.wealth.diamond_min_count);
                jsonWealth.put("diamond_max_count", this.wealth.diamond_max_count);
                json.put("wealth", jsonWealth);
            }
            if (this.lordLabel != null) {
                JSONObject jsonLordLabel = new JSONObject();
                if (this.lordLabel.icon != null) {
                    jsonLordLabel.put("icon", this.lordLabel.icon);
                }
                if (this.lordLabel.subIcon != null) {
                    jsonLordLabel.put("subIcon", this.lordLabel.subIcon);
                }
                if (this.lordLabel.name != null) {
                    jsonLordLabel.put("name", this.lordLabel.name);
                }
                if (this.lordLabel.gotoAction != null) {
                    jsonLordLabel.put("goto", this.lordLabel.gotoAction);
                }
                json.put("lordLabel", jsonLordLabel);
            }
            if (this.familyInfo != null) {
                JSONObject jsonFamilyInfo = new JSONObject();
                if (this.familyInfo.name != null) {
                    jsonFamilyInfo.put("name", this.familyInfo.name);
                }
                jsonFamilyInfo.put("level", this.familyInfo.level);
                if (this.familyInfo.role != null) {
                    jsonFamilyInfo.put("role", this.familyInfo.role);
                }
                // familyInfo is written under the key "familyGroup" rather than under its field
                // name.
                json.put("familyGroup", jsonFamilyInfo);
            }
            if (this.micwave != null) {
                JSONObject jsonMicwave = new JSONObject();
                jsonMicwave.put("micwaveid", this.micwave.micWaveId);
                if (this.micwave.micWave != null) {
                    jsonMicwave.put("micwave", this.micwave.micWave);
                }
                if (this.micwave.micWavePag != null) {
                    jsonMicwave.put("micwavepag", this.micwave.micWavePag);
                }
                jsonMicwave.put("expTime", this.micwave.expTime);
                json.put("micwave", jsonMicwave);
            }
            // decorators goes out as an "avatarframe" array of its strings in list order, and only
            // when the list has at least one element.
            if (this.decorators != null && !this.decorators.isEmpty()) {
                JSONArray jsonDecorators = new JSONArray();
                for (String str : this.decorators) {
                    jsonDecorators.put(str);
                }
                json.put("avatarframe", jsonDecorators);
            }
            if (!Objects.equals(this.scenePosition, oldBean.scenePosition))
                json.put("scenePosition", this.scenePosition);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints only identity and basic profile fields, including photos, which generateSimpleBean
     * does not copy. city and photos appear through their own string forms.
     */
    @Override
    public String toString() {
        return "FollowerEntity{" +
                "userid='" + userid + '\'' +
                ", age='" + age + '\'' +
                ", birthday='" + birthday + '\'' +
                ", constellation='" + constellation + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", city=" + city +
                ", avatar='" + avatar + '\'' +
                ", sign='" + sign + '\'' +
                ", photos=" + photos +
                ", relation='" + relation + '\'' +
                ", companion_time='" + companion_time + '\'' +
                ", offical='" + offical + '\'' +
                '}';
    }


    /**
     * Serialises each non-null follower against the same oldBean and joins the results into one
     * JSON array string. A null or empty list gives "" instead of "[]". A follower whose
     * conversion returns null is left out, so three followers with one null and one failing give
     * an array of one object. With a null oldBean every element fails and the result is "[]".
     */
    public static String simpleBeanListTOJSONString(List<FollowerEntity> followers, FollowerEntity oldBean) {

        if (followers == null || followers.isEmpty()) return "";
        try {
            JSONArray dataJsonArray = new JSONArray();
            for (FollowerEntity member : followers) {
                if (member == null) continue;
                JSONObject json = member.simpleBeanToJSONObject(oldBean);
                if (json != null) {
                    dataJsonArray.put(json);
                }
            }
            return dataJsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null or empty list is returned as the same reference, not copied. Otherwise each element
     * is replaced by its trimmed copy in a new list of equal length and order.
     */
    public static List<FollowerEntity> generateSimpleBeanList(List<FollowerEntity> followers) {
        if (followers == null || followers.isEmpty()) return followers;
        List<FollowerEntity> entityList = new ArrayList<>();
        for (FollowerEntity followerEntity : followers) {
            entityList.add(followerEntity.generateSimpleBean());
        }
        return entityList;
    }

    /**
     * Null input gives null, but an empty list gives a new empty list. A null profile inside the
     * list becomes a null entry, because convertFromBaseProfile returns null for it, so the output
     * keeps the input's length and order.
     */
    public static List<FollowerEntity> convertFromBaseProfileList(List<BaseProfileNoCompanionResponse.Profile> profiles) {
        if (profiles == null) return null;
        List<FollowerEntity> result = new ArrayList<>();
        for (BaseProfileNoCompanionResponse.Profile profile : profiles) {
            result.add(convertFromBaseProfile(profile));
        }
        return result;
    }

    /**
     * Creates a follower from a plain profile. city and mysteryMen are rebuilt as new objects with
     * their fields copied one by one, whereas fields such as photos, wealth, familyInfo and badge
     * are assigned directly, so any objects among them are shared with profile. Fields specific to
     * this class, and parent fields not listed here, keep their defaults.
     */
    public static FollowerEntity convertFromBaseProfile(BaseProfileNoCompanionResponse.Profile profile) {
        if (profile == null) return null;
        FollowerEntity user = new FollowerEntity();
        if (profile.city != null) {
            user.city = new BaseProfileNoCompanionResponse.City();
            user.city.name = profile.city.name;
            user.city.type = profile.city.type;
        }
        user.userid = profile.userid;
        user.age = profile.age;
        user.birthday = profile.birthday;
        user.constellation = profile.constellation;
        user.name = profile.name;
        user.sex = profile.sex;
        user.avatar = profile.avatar;
        user.sign = profile.sign;
        user.photos = profile.photos;
        user.relation = profile.relation;
        user.offical = profile.offical;
        user.companion_time = profile.companion_time;

        user.wealth = profile.wealth;
        user.lordLabel = profile.lordLabel;
        user.colorfulName = profile.colorfulName;
        user.familyInfo = profile.familyInfo;
        user.micwave = profile.micwave;
        user.badge = profile.badge;

        user.god = profile.god;
        user.userRights = profile.userRights;
        user.isMysteryMen = profile.isMysteryMen;

        if (profile.mysteryMen != null) {
            user.mysteryMen = new BaseProfileNoCompanionResponse.MysteryMen();
            user.mysteryMen.nickName = profile.mysteryMen.nickName;
            user.mysteryMen.avatar = profile.mysteryMen.avatar;
            user.mysteryMen.sign = profile.mysteryMen.sign;
        }
        return user;
    }
}
