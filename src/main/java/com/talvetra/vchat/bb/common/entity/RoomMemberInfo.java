/*
 * Holds one room member's state, such as role, mic slot, singing flag and PK values, on top of the
 * inherited profile, and moves that data between instances and into FollowerEntity. copyMemberInfo
 * builds a new instance, updateMemberInfo overwrites a subset of fields in place, and
 * updateMemberInfoFull overwrites nearly all of them or clears them through resetMemberInfo when
 * given null. Copy and full update write mic values into a RoomMicBean owned by the target, while
 * updateMemberInfo shares the source's bean. roomVipInfo, studentTeacherLabel and hotValue are
 * carried over only when the source holds a non-null or non-negative value, so earlier values
 * survive.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

/**
 * Room member entity. compareTo accepts a RoomMicBean or another RoomMemberInfo and orders by
 * mic time.
 */
public class RoomMemberInfo extends BaseProfileNoCompanionResponse.Profile implements Serializable, Comparable {
    /**
     * Role string that isRoomManager tests for; roles are compared with equals and are not parsed
     * as numbers.
     */
    public static final String MANAGER_ROLE = "2";
    public static final String HOSTER_ROLE = "4";

    public String uid;
    /**
     * May be null; createFollowerEntity appends the owner suffix only for "1".
     */
    public String role; //在房间中的角色  '1'为主播

    /**
     * Can be null: updateMemberInfo copies the source reference as is, while copyMemberInfo with a
     * non-null src and updateMemberInfoFull with a non-null info leave a non-null bean.
     */
    public RoomMicBean mic; //处于打开状态的类型和mute状态
    /**
     * "1" means singing for isSinging; setSinging writes "1" or "0", and null reads as not
     * singing.
     */
    public String is_singing;   //用于记录成员所处状态是否是正在唱歌
    public int is_inroom;   //判断是否在房间中
    public boolean fakeHideState;
    public FollowerEntity followerEntity;
    public boolean isRequestedColorfulName;
    public boolean isRequestedRichFamily;
    public boolean isRequestedWealth;
    public boolean isRequestedFamily;
    public boolean giftMemberSelected;
    public int soundValue;

    /**
     * 分室PK在成员列表数据中添加的字段
     */
    public int starValue;
    public String pkUid;
    public int teamId;
    /**
     * -1 marks no value: getUserPkWorthStr shows any negative as "0", and updateMemberInfoFull
     * copies only non-negative values. resetMemberInfo sets 0, not -1.
     */
    public int userPkWorth = -1; //分室pk中该用户贡献的额外加成的映票

    public boolean isSinging() {
        return "1".equals(is_singing);
    }

    public void setSinging(boolean is) {
        is_singing = is ? "1" : "0";
    }

    public boolean isRoomManager() {
        return MANAGER_ROLE.equals(role);
    }

    //超过一万时以w为单位显示
    public String getUserPkWorthStr() {
        // Above 10000 it prints whole ten-thousands and the next two digits, truncated: 123456
        // gives 12, then 3456/1000=3 and 456/100=4, so "12.34w"; 15000 gives "1.50w". Exactly
        // 10000 is not above the limit and prints "10000".
        if (userPkWorth > 10000) {
            return userPkWorth / 10000 + "." + userPkWorth % 10000 / 1000 + userPkWorth % 1000 / 100 + "w";
        }
        // Negative values, including the unset -1, display as "0".
        return String.valueOf(userPkWorth >= 0 ? userPkWorth : 0);
    }

    /**
     * Builds a new member from src; a null src yields a default instance whose mic is still null.
     * Of this class's own fields only pkUid, uid, role, mic, singing, in-room and hide state are
     * taken; followerEntity, the isRequested flags, giftMemberSelected, soundValue and the PK
     * star, team and worth values keep their defaults. Object fields such as photos, decorators
     * and familyInfo are assigned by reference, so the copy shares those objects with src.
     */
    public static RoomMemberInfo copyMemberInfo(RoomMemberInfo src) {
        RoomMemberInfo dest = new RoomMemberInfo();
        if (src == null) {
            return dest;
        }
        dest.userid = src.userid;
        dest.pkUid = src.pkUid;
        dest.uid = src.uid;
        dest.role = src.role;
        // A fresh bean so later mic edits on the copy do not reach src's bean.
        dest.mic = new RoomMicBean();
        if (src.mic != null) {
            dest.mic.is_on = src.mic.is_on;
            dest.mic.mute = src.mic.mute;
            // setTime(-1L) clears the cached parsed time so getTime re-parses the copied string;
            // the "-1" it writes into time is replaced on the next line.
            dest.mic.setTime(-1L);//时间也设置为string拿出来
            dest.mic.time = src.mic.time;
            dest.mic.number = src.mic.number;
        } else {
            // Without a source mic the bean reads as mic off and not muted, and its getTime
            // returns 0 because parsing a null time fails.
            dest.mic.is_on = null;
            dest.mic.mute = null;
            dest.mic.setTime(-1L);//时间也设置为string拿出来
            dest.mic.time = null;
            dest.mic.number = 0;
        }
        dest.isMysteryMen = src.isMysteryMen;
        dest.mysteryMen = src.mysteryMen;
        dest.is_singing = src.is_singing;
        dest.is_inroom = src.is_inroom;
        dest.fakeHideState = src.fakeHideState;

        //拷贝自己的字段
        dest.userid = src.userid;
        dest.pkUid = src.pkUid;
        dest.sex = src.sex;
        dest.age = src.age;
        dest.birthday = src.birthday;
        dest.constellation = src.constellation;
        dest.name = src.name;
        dest.sign = src.sign;
        dest.city = src.city;
        dest.avatar = src.avatar;
        dest.offical = src.offical;
        dest.photos = src.photos;
        dest.binding = src.binding;
        dest.regtime = src.regtime;
        dest.relation = src.relation;
        dest.companion_time = src.companion_time;
        dest.follow_count = src.follow_count;
        dest.follower_count = src.follower_count;
        dest.feed_like_count = src.feed_like_count;
        dest.group_name = src.group_name;
        dest.location = src.location;
        dest.selected = src.selected;
        dest.footerType = src.footerType;
        dest.inRoomDesc = src.inRoomDesc;
        dest.groupMember = src.groupMember;
        dest.decorators = src.decorators;
        dest.hat_num = src.hat_num;
        dest.wealth = src.wealth;
        dest.lordLabel = src.lordLabel;
        dest.colorfulName = src.colorfulName;
        dest.familyInfo = src.familyInfo;

        // 粉丝团
        dest.fansGroup = src.fansGroup;

        // 守护团
        dest.userGuardGroup = src.userGuardGroup;

        dest.micwave = src.micwave;
        dest.badge = src.badge;
        dest.god = src.god;
        dest.gotoAction = src.gotoAction;
        dest.userRights = src.userRights;
        if(src.roomVipInfo != null){
            dest.roomVipInfo = src.roomVipInfo;
        }
        if(src.vipIcon != null){
            dest.vipIcon = src.vipIcon;
        }
        if(src.studentTeacherLabel != null){
            dest.studentTeacherLabel = src.studentTeacherLabel;
        }
        dest.welcomeRelation = src.welcomeRelation;
        dest.welcomeStatus = src.welcomeStatus;
        // A negative hotValue is treated as absent and leaves dest's default.
        if (src.hotValue >= 0) {
            dest.hotValue = src.hotValue;
        }
        return dest;
    }

    /**
     * 更新用户私有信息
     */
    public void updateMemberInfo(RoomMemberInfo info) {
        this.userid = info.userid;
        this.pkUid = info.pkUid;
        this.sex = info.sex;
        this.name = info.name;
        this.uid = info.uid;
        this.relation = info.relation;
        this.role = info.role;
        this.is_singing = info.is_singing;
        this.avatar = info.avatar;
        this.age = info.age;
        // Assigns the reference, so both members share one RoomMicBean afterwards and this mic can
        // become null.
        this.mic = info.mic;
        this.followerEntity = info.followerEntity;
        this.fakeHideState = info.fakeHideState;
        this.userRights = info.userRights;
        this.isMysteryMen = info.isMysteryMen;
        this.mysteryMen = info.mysteryMen;
        this.welcomeRelation = info.welcomeRelation;
        this.welcomeStatus = info.welcomeStatus;
        if (info.roomVipInfo != null) {
            this.roomVipInfo = info.roomVipInfo;
        }
        if (info.studentTeacherLabel != null) {
            this.studentTeacherLabel = info.studentTeacherLabel;
        }
        if (info.hotValue >= 0) {
            this.hotValue = info.hotValue;
        }
    }

    /**
     * 整体更新成员信息，info为空时重置
     */
    public void updateMemberInfoFull(RoomMemberInfo info) {
        if (info == null) {
            resetMemberInfo();
        } else {
            this.uid = info.uid;
            this.role = info.role;
            // The existing bean is reused and filled in place, so anything holding this member's
            // mic sees the new values.
            if (mic == null) {
                mic = new RoomMicBean();
            }
            if (info.mic != null) {
                mic.is_on = info.mic.is_on;
                mic.mute = info.mic.mute;
                mic.setTime(-1L);//时间也设置为string拿出来
                mic.time = info.mic.time;
                mic.number = info.mic.number;
            } else {
                mic.is_on = null;
                mic.mute = null;
                mic.setTime(-1L);//时间也设置为string拿出来
                mic.time = null;
                mic.number = 0;
            }
            this.is_singing = info.is_singing;
            this.is_inroom = info.is_inroom;
            this.fakeHideState = info.fakeHideState;
            //拷贝自己的字段
            this.userid = info.userid;
            this.pkUid = info.pkUid;
            this.sex = info.sex;
            this.age = info.age;
            this.birthday = info.birthday;
            this.constellation = info.constellation;
            this.name = info.name;
            this.sign = info.sign;
            this.city = info.city;
            this.avatar = info.avatar;
            this.offical = info.offical;
            this.photos = info.photos;
            this.binding = info.binding;
            this.regtime = info.regtime;
            this.relation = info.relation;
            this.companion_time = info.companion_time;
            this.follow_count = info.follow_count;
            this.follower_count = info.follower_count;
            this.feed_like_count = info.feed_like_count;
            this.group_name = info.group_name;
            this.location = info.location;
            this.selected = info.selected;
            this.footerType = info.footerType;
            this.inRoomDesc = info.inRoomDesc;
            this.groupMember = info.groupMember;
            this.decorators = info.decorators;
            this.hat_num = info.hat_num;
            this.gotoAction = info.gotoAction;
            this.userRights = info.userRights;
            this.isMysteryMen = info.isMysteryMen;
            this.mysteryMen = info.mysteryMen;
            this.wealth = info.wealth;
            this.lordLabel = info.lordLabel;
            this.colorfulName = info.colorfulName;
            this.rouletteLuckyLabel = info.rouletteLuckyLabel;
            this.familyInfo = info.familyInfo;

            // 粉丝团
            this.fansGroup = info.fansGroup;

            // 守护团
            this.userGuardGroup = info.userGuardGroup;

            this.micwave = info.micwave;

            this.welcomeRelation = info.welcomeRelation;
            this.welcomeStatus = info.welcomeStatus;
            // A source with the unset -1 keeps this member's current PK worth.
            if (info.userPkWorth >= 0) {
                this.userPkWorth = info.userPkWorth;
            }

            if (info.roomVipInfo != null) {
                this.roomVipInfo = info.roomVipInfo;
            }
            if (info.studentTeacherLabel != null) {
                this.studentTeacherLabel = info.studentTeacherLabel;
            }

            if (info.hotValue >= 0) {
                this.hotValue = info.hotValue;
            }

            // Copied without any guard, unlike hotValue above.
            this.hotValueHatRank = info.hotValueHatRank;
        }
    }

    /**
     * Clears member data while keeping the same mic instance, emptied. hotValue becomes -1, the
     * value the >= 0 guards treat as absent, and userPkWorth becomes 0. wealth, lordLabel,
     * colorfulName, micwave, badge, god, the welcome fields, followerEntity and the PK star and
     * team values are not touched here.
     */
    private void resetMemberInfo() {
        uid = null;
        role = null;
        if (mic != null) {
            mic.is_on = null;
            mic.mute = null;
            mic.setTime(-1L);//时间也设置为string拿出来
            mic.time = null;
            mic.number = 0;
        }
        is_singing = null;
        is_inroom = 0;
        fakeHideState = false;

        userid = null;
        pkUid = null;
        sex = null;
        age = 0;
        birthday = null;
        constellation = null;
        name = null;
        sign = null;
        city = null;
        avatar = null;
        offical = 0;
        photos = null;
        binding = null;
        regtime = 0;
        relation = null;
        companion_time = 0;
        // Counts are strings here and are reset to "0" rather than null.
        follow_count = "0";
        follower_count = "0";
        feed_like_count = 0;
        gotoAction = null;
        group_name = null;
        location = null;
        selected = false;
        footerType = false;
        inRoomDesc = null;
        groupMember = false;
        decorators = null;
        hat_num = 0;
        userRights = null;
        familyInfo = null;

        // 粉丝团
        fansGroup = null;
        // 守护团
        userGuardGroup = null;

        rouletteLuckyLabel = null;
        isMysteryMen = 0;
        mysteryMen = null;
        roomVipInfo = null;
        studentTeacherLabel = null;
        hotValue = -1;
        userPkWorth = 0;
    }

    /**
     * 将成员信息同步到followerEntity
     */
    public void updateFollowerEntity() {
        if (followerEntity == null) {
            followerEntity = new FollowerEntity();
        }
        followerEntity.age = age;
        followerEntity.avatar = avatar;
        followerEntity.name = name;
        followerEntity.sex = sex;
        followerEntity.decorators = decorators;
        // Without a mic the state is "0"; with one it is the raw is_on string, which may be null.
        if (mic != null) {
            followerEntity.onMicState = mic.is_on;
        } else {
            followerEntity.onMicState = "0";
        }
        followerEntity.userid = userid;
        followerEntity.wealth = wealth;
        followerEntity.lordLabel = lordLabel;
        followerEntity.colorfulName = colorfulName;
        followerEntity.familyInfo = familyInfo;
        followerEntity.micwave = micwave;
        followerEntity.badge = badge;
        followerEntity.god = god;
        // micIndex is the seat number only while the mic is on; otherwise 0.
        if (mic != null && mic.isMicOn()) {
            followerEntity.micIndex = mic.number;
        } else {
            followerEntity.micIndex = 0;
        }
        followerEntity.gotoAction = gotoAction;
        followerEntity.userRights = userRights;
        followerEntity.familyInfo = familyInfo;

        // 粉丝团
        followerEntity.fansGroup = fansGroup;
        // 守护团
        followerEntity.userGuardGroup = userGuardGroup;

        followerEntity.isMysteryMen = isMysteryMen;
        followerEntity.mysteryMen = mysteryMen;

        followerEntity.welcomeRelation = welcomeRelation;
        followerEntity.welcomeStatus = welcomeStatus;
        // Unset values leave whatever followerEntity held before.
        if (roomVipInfo != null) {
            followerEntity.roomVipInfo = roomVipInfo;
        }
        if (studentTeacherLabel != null) {
            followerEntity.studentTeacherLabel = studentTeacherLabel;
        }
        if (hotValue >= 0) {
            followerEntity.hotValue = hotValue;
        }
    }


    @Override
    public int compareTo(Object o) {
        // o must be a RoomMemberInfo or RoomMicBean, or the cast throws ClassCastException; a null
        // o gives a null info and so 0.
        RoomMicBean info = o instanceof RoomMemberInfo ? ((RoomMemberInfo) o).mic : (RoomMicBean) o;
        if (mic != null && info != null) {
            // Ascending by parsed mic time: times 1000 and 1500 give -500, so this member sorts
            // first. A missing mic on either side compares equal, and unparseable times count as
            // 0.
            long value = mic.getTime() - info.getTime();
            return (int) value;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "RoomMemberInfo{" +
                "uid='" + uid + '\'' +
                ", userid='" + userid + '\'' +
                ", pkUid='" + pkUid + '\'' +
                ", age='" + age + '\'' +
                ", sex='" + sex + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", role='" + role + '\'' +
                ", relation='" + relation + '\'' +
                ", sign='" + sign + '\'' +
                ", city=" + city +
                ", constellation='" + constellation + '\'' +
                ", mic=" + mic +
                ", is_singing='" + is_singing + '\'' +
                ", fakeHideState=" + fakeHideState +
                ", followerEntity=" + followerEntity +
                ", userGuardGroup=" + userGuardGroup +
                ", fansGroup=" + fansGroup +
                '}';
    }

    /**
     * 根据成员信息创建FollowerEntity
     */
    public FollowerEntity createFollowerEntity(RoomMemberInfo info, int itemType) {
        if (info == null) {
            return null;
        }
        FollowerEntity entity = new FollowerEntity();
        entity.userid = info.userid;
        entity.age = info.age;
        entity.avatar = info.avatar;
        entity.name = info.name;
        entity.companion_time = info.companion_time;
        entity.relation = info.relation;
        entity.city = info.city;
        entity.itemType = itemType;

        entity.sex = info.sex;
        entity.decorators = info.decorators;
        entity.onMicState = info.mic == null ? "0" : info.mic.is_on;
        // For age 20, companion_time 35 and role "1", sign becomes "20岁 · 陪伴35分钟 · 房主"; other
        // roles get no suffix.
        String suffix = "1".equals(info.role) ? " · 房主" : "";

        entity.sign = info.age + "岁 · 陪伴" + info.companion_time + "分钟" + suffix;

        entity.wealth = info.wealth;
        if (info.wealth != null) {
            entity.wealthIcon = info.wealth.icon;
        }
        // vipInfo is a new RoomMemberVipInfo built from the level, name, icon background and score
        // getters, while roomVipInfo below keeps the original object.
        if (info.roomVipInfo != null) {
            entity.vipInfo = new RoomMemberVipInfo(info.roomVipInfo.getLevel(), info.roomVipInfo.getVipName(), info.roomVipInfo.getIconBg(), info.roomVipInfo.getScore());
        }
        entity.lordLabel = info.lordLabel;
        entity.colorfulName = info.colorfulName;
        entity.familyInfo = info.familyInfo;
        entity.micwave = info.micwave;
        entity.badge = info.badge;
        entity.god = info.god;
        if (info.mic != null && info.mic.isMicOn()) {
            entity.micIndex = info.mic.number;
        } else {
            entity.micIndex = 0;
        }
        entity.gotoAction = info.gotoAction;
        entity.userRights = info.userRights;
        entity.familyInfo = info.familyInfo;

        // 粉丝团
        entity.fansGroup = info.fansGroup;

        // 守护团
        entity.userGuardGroup = info.userGuardGroup;

        entity.mysteryMen = info.mysteryMen;
        entity.isMysteryMen = info.isMysteryMen;

        entity.welcomeRelation = info.welcomeRelation;
        entity.welcomeStatus = info.welcomeStatus;
        if (info.roomVipInfo != null) {
            entity.roomVipInfo = info.roomVipInfo;
        }
        if (info.studentTeacherLabel != null) {
            entity.studentTeacherLabel = info.studentTeacherLabel;
        }
        if (info.hotValue >= 0) {
            entity.hotValue = info.hotValue;
        }
        return entity;
    }
}
