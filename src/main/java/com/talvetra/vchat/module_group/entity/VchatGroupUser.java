package com.talvetra.vchat.module_group.entity;

import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse;

import java.util.Objects;

/**
 * One member of a group as stored locally (table VCHAT_GROUP_USER). Two members are equal when every
 * stored value but the row id matches, so a changed member is written again and an unchanged one
 * is left alone.
 */
public class VchatGroupUser {
    /**
     * dbId is left out of equals and hashCode. A member read back from the table therefore equals
     * a freshly converted one whose id is null.
     */
    public Long dbId;
    public String groupId;
    public String userId;
    public String name;
    public String avatar;
    public String sex;
    public int age;
    public int role;
    public String groupNick;
    public String relation;

    public VchatGroupUser(Long dbId, String groupId, String userId, String name, String avatar, String sex, int age, int role, String groupNick, String relation) {
        this.dbId = dbId;
        this.groupId = groupId;
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.sex = sex;
        this.age = age;
        this.role = role;
        this.groupNick = groupNick;
        this.relation = relation;
    }

    public VchatGroupUser() {
    }

    /** A member from the group member list; null when it has no user. */
    public static VchatGroupUser convert(String groupId, ChatGroupMemberResponse member) {
        if (member == null || member.user == null) {
            return null;
        }
        return new VchatGroupUser(null, groupId, member.user.userid, member.user.name, member.user.avatar,
                member.user.sex, member.user.age, member.role, member.group_name, member.user.relation);
    }

    /** A member from the group profile: id, name, avatar and role (a number in text; 0 when it is not one). */
    public static VchatGroupUser convert(String groupId, GroupProfileMemberInfo member) {
        if (member == null) {
            return null;
        }
        int role = 0;
        try {
            // For example, "2" gives 2, and "abc" throws NumberFormatException, which leaves role
            // at 0.
            role = member.getRole() == null ? 0 : Integer.parseInt(member.getRole());
        } catch (NumberFormatException ignored) {
        }
        // The profile has no sex, age, group nick or relation, so they stay null or 0. Such a
        // member is unequal to one converted from the member list with those values set.
        return new VchatGroupUser(null, groupId, member.getUserId(), member.getUserName(), member.getAvatar(),
                null, 0, role, null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VchatGroupUser)) {
            return false;
        }
        VchatGroupUser other = (VchatGroupUser) o;
        // Every stored value except dbId takes part. When a field is added, add it here and in
        // hashCode together.
        return age == other.age && role == other.role && Objects.equals(groupId, other.groupId)
                && Objects.equals(userId, other.userId) && Objects.equals(name, other.name)
                && Objects.equals(avatar, other.avatar) && Objects.equals(sex, other.sex)
                && Objects.equals(groupNick, other.groupNick) && Objects.equals(relation, other.relation);
    }

    @Override
    public int hashCode() {
        // These are the same fields as in equals, so equal members hash alike in sets and maps.
        return Objects.hash(groupId, userId, name, avatar, sex, age, role, groupNick, relation);
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getRole() {
        return this.role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getGroupNick() {
        return this.groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    public String getRelation() {
        return this.relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
