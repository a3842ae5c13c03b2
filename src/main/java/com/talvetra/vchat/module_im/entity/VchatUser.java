/*
 * Stores one user's cached profile for the chat module and implements UserProfile through plain
 * getters and setters. Two merge methods keep it current. The static isNeedRefreshBaseProfile
 * copies changed fields from a newer VchatUser into an older one, and updateByProfile copies them
 * from a server Profile. Both change their target in place and return true only when at least one
 * stored field changed. getPsName and getFriendRoomTag build display values from the stored
 * fields, and each of these four methods first asks PatchProxy whether a hot patch supplies the
 * result, returning that result when it does.
 */
package com.talvetra.vchat.module_im.entity;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.user.UserProfile;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class VchatUser implements UserProfile {

    /**
     * Hot-patch hook passed to every PatchProxy.proxy call in this class; through it the patch
     * runtime decides whether a method body is replaced.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Boxed, so it may be null; only the constructors and setDbId assign it, and neither merge
     * method touches it.
     */
    protected Long dbId;

    protected String userId;
    protected String name;
    protected String avatar;
    protected String sex;
    /**
     * distance and timeesc are reset to 0 by updateByProfile when the profile has no location, and
     * isNeedRefreshBaseProfile copies them only for remote updates.
     */
    protected int distance;
    protected long timeesc;
    protected String relation;
    /**
     * Read as a flag by isCommunicated, where any value above 0 counts; updateByProfile sets it to
     * 2 for official profiles, and isNeedRefreshBaseProfile only ever raises it.
     */
    protected int isCommunicated;
    protected String sign;
    protected int age;
    /**
     * Semicolon-joined string built by updateByProfile, so a list [a, b] is stored as "a;b", and
     * an empty string when the profile has none.
     */
    protected String decorators;
    protected int offical;
    protected int is_spam;

    // 名称高亮
    protected int nameHighlightColor;


    /**
     * Filled by updateByProfile with the profile's spam_type.
     */
    protected String ext_str1;
    /**
     * Holds the profile's wealth icon; updateByProfile turns a missing value into an empty string
     * instead of null.
     */
    protected String ext_str2;
    /**
     * Holds the profile's ps_name, which getPsName prefers over name whenever it is non-empty.
     */
    protected String ext_str3;
    /**
     * Holds the profile's spam_time.
     */
    protected int ext_int1;
    protected int ext_int2;
    protected int ext_int3;
    /**
     * isNeedRefreshBaseProfile compares and copies these three flags as a group, and the shorter
     * constructor leaves them at 0.
     */
    protected int showVipIcon;
    protected int vipMember;
    protected int isSVip;


    /**
     * Supplies the gradient colours for getFriendRoomTag. Both merge methods compare it by
     * reference, so a new object with equal content still counts as a change.
     */
    protected BaseProfileNoCompanionResponse.CommonTagBean avatarLabel;
    /**
     * Like studentTeacherLabel and myRelationGraph, this is only assigned through its setter;
     * neither merge method copies it.
     */
    protected List<BaseProfileNoCompanionResponse.UserRelation> userRelationList;
    /**
     * isNeedRefreshBaseProfile merges these three labels only when one side is null and the other
     * is not.
     */
    protected BaseProfileNoCompanionResponse.InviteFriendLabel inviteFriendLabel;
    protected BaseProfileNoCompanionResponse.InviteFriendLabel oldUserBackFlow;
    protected BaseProfileNoCompanionResponse.InviteFriendLabel risingStar;

    protected BaseProfileNoCompanionResponse.RoomNewUserBadge studentTeacherLabel;
    public BaseProfileNoCompanionResponse.RoomNewUserBadge getStudentTeacherLabel() {
        return studentTeacherLabel;
    }

    public void setStudentTeacherLabel(BaseProfileNoCompanionResponse.RoomNewUserBadge studentTeacherLabel) {
        this.studentTeacherLabel = studentTeacherLabel;
    }

    public BaseProfileNoCompanionResponse.InviteFriendLabel getInviteFriendLabel() {
        return inviteFriendLabel;
    }

    public void setInviteFriendLabel(BaseProfileNoCompanionResponse.InviteFriendLabel inviteFriendLabel) {
        this.inviteFriendLabel = inviteFriendLabel;
    }

    public BaseProfileNoCompanionResponse.InviteFriendLabel getOldUserBackFlow() {
        return oldUserBackFlow;
    }

    public void setOldUserBackFlow(BaseProfileNoCompanionResponse.InviteFriendLabel inviteFriendLabel) {
        this.oldUserBackFlow = inviteFriendLabel;
    }

    public BaseProfileNoCompanionResponse.InviteFriendLabel getRisingStar() {
        return risingStar;
    }
    public void setRisingStar(BaseProfileNoCompanionResponse.InviteFriendLabel inviteFriendLabel) {
        this.risingStar = inviteFriendLabel;
    }

    private OtherProfileResponse.RelationGraphInfo myRelationGraph;

    /**
     * Takes every stored value except nameHighlightColor and the three VIP flags, which stay 0.
     */
    public VchatUser(Long dbId, String userId, String name, String avatar, String sex, int distance,
                     long timeesc, String relation, int isCommunicated, String sign, int age, String decorators, int offical, int is_spam,
                     String ext_str1, String ext_str2, String ext_str3, int ext_int1, int ext_int2, int ext_int3) {
        this.dbId = dbId;
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.sex = sex;
        this.distance = distance;
        this.timeesc = timeesc;
        this.relation = relation;
        this.isCommunicated = isCommunicated;
        this.sign = sign;
        this.age = age;
        this.decorators = decorators;
        this.offical = offical;
        this.is_spam = is_spam;
        this.ext_str1 = ext_str1;
        this.ext_str2 = ext_str2;
        this.ext_str3 = ext_str3;
        this.ext_int1 = ext_int1;
        this.ext_int2 = ext_int2;
        this.ext_int3 = ext_int3;
    }


    /**
     * Leaves every field at its Java default, so dbId and all strings start as null.
     */
    public VchatUser() {

    }

    /**
     * Full form of the constructor, which adds nameHighlightColor and the three VIP flags.
     */
    public VchatUser(Long dbId, String userId, String name, String avatar, String sex, int distance,
                     long timeesc, String relation, int isCommunicated, String sign, int age, String decorators, int offical, int is_spam,
                     int nameHighlightColor, String ext_str1, String ext_str2, String ext_str3, int ext_int1, int ext_int2,
                     int ext_int3, int showVipIcon, int vipMember, int isSVip) {
        this.dbId = dbId;
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.sex = sex;
        this.distance = distance;
        this.timeesc = timeesc;
        this.relation = relation;
        this.isCommunicated = isCommunicated;
        this.sign = sign;
        this.age = age;
        this.decorators = decorators;
        this.offical = offical;
        this.is_spam = is_spam;
        this.nameHighlightColor = nameHighlightColor;
        this.ext_str1 = ext_str1;
        this.ext_str2 = ext_str2;
        this.ext_str3 = ext_str3;
        this.ext_int1 = ext_int1;
        this.ext_int2 = ext_int2;
        this.ext_int3 = ext_int3;
        this.showVipIcon = showVipIcon;
        this.vipMember = vipMember;
        this.isSVip = isSVip;
    }


    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getSex() {
        return sex;
    }

    @Override
    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getTimeesc() {
        return timeesc;
    }

    @Override
    public void setTimeesc(long timeesc) {
        this.timeesc = timeesc;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getIsCommunicated() {
        return isCommunicated;
    }

    @Override
    public void setIsCommunicated(int isCommunicated) {
        this.isCommunicated = isCommunicated;
    }

    /**
     * Any positive code counts, so the value 2 that updateByProfile sets for official profiles
     * reads as true.
     */
    public boolean isCommunicated() {
        return isCommunicated > 0;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String getDecorators() {
        return decorators;
    }


    public void setDecorators(String decorators) {
        this.decorators = decorators;
    }

    public int getOffical() {
        return offical;
    }

    public void setOffical(int offical) {
        this.offical = offical;
    }

    public int getIs_spam() {
        return is_spam;
    }

    public void setIs_spam(int is_spam) {
        this.is_spam = is_spam;
    }

    public String getExt_str1() {
        return ext_str1;
    }

    public void setExt_str1(String ext_str1) {
        this.ext_str1 = ext_str1;
    }

    public String getExt_str2() {
        return ext_str2;
    }

    public void setExt_str2(String ext_str2) {
        this.ext_str2 = ext_str2;
    }

    public int getShowVipIcon() {
        return showVipIcon;
    }

    public void setShowVipIcon(int showVipIcon) {
        this.showVipIcon = showVipIcon;
    }

    public int getVipMember() {
        return vipMember;
    }

    public void setVipMember(int vipMember) {
        this.vipMember = vipMember;
    }

    public String getExt_str3() {
        return ext_str3;
    }

    public void setExt_str3(String ext_str3) {
        this.ext_str3 = ext_str3;
    }

    public int getExt_int1() {
        return ext_int1;
    }

    public void setExt_int1(int ext_int1) {
        this.ext_int1 = ext_int1;
    }

    public int getExt_int2() {
        return ext_int2;
    }

    public void setExt_int2(int ext_int2) {
        this.ext_int2 = ext_int2;
    }

    public int getExt_int3() {
        return ext_int3;
    }

    public void setExt_int3(int ext_int3) {
        this.ext_int3 = ext_int3;
    }

    public int getNameHighlightColor() {
        return nameHighlightColor;
    }

    public void setNameHighlightColor(int nameHighlightColor) {
        this.nameHighlightColor = nameHighlightColor;
    }

    public BaseProfileNoCompanionResponse.CommonTagBean getAvatarLabel() {
        return avatarLabel;
    }

    public void setAvatarLabel(BaseProfileNoCompanionResponse.CommonTagBean avatarLabel) {
        this.avatarLabel = avatarLabel;
    }

    public List<BaseProfileNoCompanionResponse.UserRelation> getUserRelationList() {
        return userRelationList;
    }

    public void setUserRelationList(List<BaseProfileNoCompanionResponse.UserRelation> userRelationList) {
        this.userRelationList = userRelationList;
    }

    public OtherProfileResponse.RelationGraphInfo getMyRelationGraph() {
        return myRelationGraph;
    }

    public void setMyRelationGraph(OtherProfileResponse.RelationGraphInfo myRelationGraph) {
        this.myRelationGraph = myRelationGraph;
    }

    // 获取伴聊房间的tag
    public GradientDrawable getFriendRoomTag(int radius) {
        // If a hot patch covers this method, its drawable is returned and the logic below is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(radius)}, this, changeQuickRedirect, false,
                35419, new Class[]{int.class}, GradientDrawable.class);
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }
        GradientDrawable gradientDrawable = null;
        // Needs at least two colour entries and uses only the first two, each as a (point, value)
        // pair, so a label with a single colour falls through to the default.
        if (avatarLabel != null && avatarLabel.colours.size() > 1) {
            gradientDrawable = TextFormatUtils.createGradientDrawable(
                    new Pair<String, String>(avatarLabel.colours.get(0).point, avatarLabel.colours.get(0).value),
                    new Pair<String, String>(avatarLabel.colours.get(1).point, avatarLabel.colours.get(1).value));
        }
        // Also catches a null result from createGradientDrawable and replaces it with a fixed
        // two-stop gradient running from top-left to bottom-right.
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{TextFormatUtils.parseColor("243,244,245"), TextFormatUtils.parseColor("127,219,254")});
        }
        // radius is given in dp and converted to pixels for the screen density before it is
        // applied to whichever drawable was chosen.
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(radius));
        return  gradientDrawable;
    }

    /**
     * Merges newUser into oldUser in place and reports whether oldUser changed; newUser is only
     * read. isUpdateFromRemote adds five more fields to the comparison.
     */
    public static boolean isNeedRefreshBaseProfile(VchatUser oldUser, VchatUser newUser,boolean isUpdateFromRemote) {
        // The boolean is boxed as a Byte of 1 or 0 for the patch call's argument array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldUser, newUser, new Byte(isUpdateFromRemote ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true, 35420,
                new Class[]{VchatUser.class, VchatUser.class, boolean.class}, boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Nothing is copied when either side is missing.
        if (null == oldUser || null == newUser) {
            return false;
        }
        // Each check runs on its own, so every differing field is copied, and the flag only
        // records that at least one was.
        boolean shouldUpdate = false;
        if (TextFormatUtils.notEqual(oldUser.getName(), newUser.getName())) {
            oldUser.setName(newUser.getName());
            shouldUpdate = true;
        }
        if (TextFormatUtils.notEqual(oldUser.getAvatar(), newUser.getAvatar())) {
            oldUser.setAvatar(newUser.getAvatar());
            shouldUpdate = true;
        }
        if (TextFormatUtils.notEqual(oldUser.getSex(), newUser.getSex())) {
            oldUser.setSex(newUser.getSex());
            shouldUpdate = true;
        }
        if (newUser.getOffical() !=  oldUser.getOffical()) {
            oldUser.setOffical(newUser.getOffical());
            shouldUpdate = true;
        }
        if (newUser.getIs_spam() != oldUser.getIs_spam()){
            oldUser.setIs_spam(newUser.getIs_spam());
            shouldUpdate = true;
        }
        if (newUser.getNameHighlightColor() != oldUser.getNameHighlightColor()) {
            oldUser.setNameHighlightColor(newUser.getNameHighlightColor());
            shouldUpdate = true;
        }
        // If any one of the three flags differs, all three are copied together.
        if (newUser.getShowVipIcon() != oldUser.getShowVipIcon() ||
                newUser.getVipMember() != oldUser.getVipMember() ||
                newUser.getIsSVip() != oldUser.getIsSVip()) {
            oldUser.setShowVipIcon(newUser.getShowVipIcon());
            oldUser.setVipMember(newUser.getVipMember());
            oldUser.setIsSVip(newUser.getIsSVip());
            shouldUpdate = true;
        }
        // Reference comparison, the same as in updateByProfile.
        if (newUser.getAvatarLabel() != oldUser.getAvatarLabel()) {
            oldUser.setAvatarLabel(newUser.getAvatarLabel());
            shouldUpdate = true;
        }
        // RelationType decides equality, and an empty new relation is stored as "none".
        if (!RelationType.isEqualRelationType(oldUser.relation, newUser.relation)) {
            oldUser.setRelation(TextUtils.isEmpty(newUser.relation) ? "none" : newUser.relation);
            shouldUpdate = true;
        }
        // One-way: a newer copy that is not communicated never resets a user already marked as
        // communicated.
        if (newUser.isCommunicated() && !oldUser.isCommunicated()) {
            oldUser.setIsCommunicated(newUser.getIsCommunicated());
            shouldUpdate = true;
        }
        // Only a switch between null and non-null copies the label, so an old label A and a new
        // label B leave A in place.
        if (newUser.inviteFriendLabel != null && oldUser.inviteFriendLabel == null ||
                newUser.inviteFriendLabel == null && oldUser.inviteFriendLabel != null) {
            oldUser.inviteFriendLabel = newUser.inviteFriendLabel;
            shouldUpdate = true;
        }

        if (newUser.oldUserBackFlow != null && oldUser.oldUserBackFlow == null ||
                newUser.oldUserBackFlow== null && oldUser.oldUserBackFlow != null) {
            oldUser.oldUserBackFlow = newUser.oldUserBackFlow;
            shouldUpdate = true;
        }

        if (newUser.risingStar != null && oldUser.risingStar == null ||
                newUser.risingStar == null && oldUser.risingStar != null) {
            oldUser.risingStar = newUser.risingStar;
            shouldUpdate = true;
        }
        if (newUser.nameHighlightColor != oldUser.nameHighlightColor) {
            oldUser.nameHighlightColor = newUser.nameHighlightColor;
            shouldUpdate = true;
        }

        // 是否从远端2者都更新
        if (isUpdateFromRemote){
            // Example: with isUpdateFromRemote false, a newer distance of 300 against a stored 0
            // leaves oldUser's distance at 0, and if nothing else differs the method returns
            // false.
            if (TextFormatUtils.notEqual(newUser.getExt_str1(), oldUser.getExt_str1())) {
                oldUser.setExt_str1(newUser.getExt_str1());
                shouldUpdate = true;
            }
            if (newUser.getExt_int1() != oldUser.getExt_int1()) {
                oldUser.setExt_int1(newUser.getExt_int1());
                shouldUpdate = true;
            }
            if (TextFormatUtils.notEqual(newUser.getExt_str2(), oldUser.getExt_str2())) {
                oldUser.setExt_str2(newUser.getExt_str2());
                shouldUpdate = true;
            }
            if (newUser.getDistance() != oldUser.getDistance()) {
                oldUser.setDistance(newUser.getDistance());
                shouldUpdate = true;
            }
            if (newUser.getTimeesc() != oldUser.getTimeesc()) {
                oldUser.setTimeesc(newUser.getTimeesc());
                shouldUpdate = true;
            }
        }

        return shouldUpdate;
    }

    /**
     * Example: ext_str3 "" with name "abc" gives "abc", while a non-empty ext_str3 always wins
     * over name.
     */
    public String getPsName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35421, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return TextUtils.isEmpty(ext_str3) ? name : ext_str3;
    }

    /**
     * Overwrites this user's fields from a server Profile and returns whether any changed; a null
     * profile changes nothing and returns false.
     */
    public boolean updateByProfile(BaseProfileNoCompanionResponse.Profile profile) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 35422,
                new Class[]{BaseProfileNoCompanionResponse.Profile.class}, boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        if (null == profile) {
            return false;
        }

        boolean shouldUpdate = false;

        // Unlike sign below, these string copies carry no null guard of their own.
        if (TextFormatUtils.notEqual(this.name, profile.name)) {
            this.name = profile.name;
            shouldUpdate = true;
        }
        if (TextFormatUtils.notEqual(this.ext_str3, profile.ps_name)) {
            this.ext_str3 = profile.ps_name;
            shouldUpdate = true;
        }
        if (TextFormatUtils.notEqual(this.avatar, profile.avatar)) {
            this.avatar = profile.avatar;
            shouldUpdate = true;
        }
        if (TextFormatUtils.notEqual(this.sex, profile.sex)) {
            this.sex = profile.sex;
            shouldUpdate = true;
        }
        // Even userId is taken from the profile, so this object takes on the profile's identity.
        if (TextFormatUtils.notEqual(this.userId, profile.userid)) {
            this.userId = profile.userid;
            shouldUpdate = true;
        }
        // A null sign in the profile never clears the stored one.
        if (TextFormatUtils.notEqual(this.sign, profile.sign) && profile.sign != null) {
            this.sign = profile.sign;
            shouldUpdate = true;
        }
        if (this.age != profile.age) {
            this.age = profile.age;
            shouldUpdate = true;
        }
        if (this.avatarLabel != profile.avatarLabel) {
            this.avatarLabel = profile.avatarLabel;
            shouldUpdate = true;
        }
        // Joins the entries with ";" and drops the trailing separator, so ["a", "b"] gives "a;b"
        // and an empty list gives "".
        if (profile.decorators != null) {
            StringBuilder decoratorBuilder = new StringBuilder();
            for (String s : profile.decorators) {
                decoratorBuilder.append(s).append(";");
            }
            if (decoratorBuilder.length() > 0) {
                decoratorBuilder.deleteCharAt(decoratorBuilder.length() - 1);
            }
            String decratorstr = decoratorBuilder.toString();
            if (TextFormatUtils.notEqual(this.decorators, decratorstr)) {
                this.decorators = decratorstr;
                shouldUpdate = true;
            }
        } else if (!TextUtils.isEmpty(this.decorators)) {
            this.decorators = "";
            shouldUpdate = true;
        }
        // Without a location, both distance and timeesc fall back to 0.
        if (profile.location != null) {
            if (this.distance != profile.location.distance) {
                this.distance = profile.location.distance;
                shouldUpdate = true;
            }
            if (this.timeesc != profile.location.getTimeesc()) {
                this.timeesc = profile.location.getTimeesc();
                shouldUpdate = true;
            }
        } else {
            if (this.distance != 0) {
                this.distance = 0;
                shouldUpdate = true;
            }
            if (this.timeesc != 0) {
                this.timeesc = 0;
                shouldUpdate = true;
            }
        }


        // Only raises isCommunicated; it stays 2 even if a later profile has offical 0.
        if (profile.offical > 0 && this.isCommunicated != 2) {
            //官方直接认为是意向好友
            this.isCommunicated = 2;
            shouldUpdate = true;
        }


        // Same relation rule as isNeedRefreshBaseProfile: RelationType decides equality, and an
        // empty value is stored as "none".
        if (!RelationType.isEqualRelationType(this.relation, profile.relation)) {
            this.relation = TextUtils.isEmpty(profile.relation) ? "none" : profile.relation;
            shouldUpdate = true;
        }

        if (profile.offical != this.offical) {
            this.offical = profile.offical;
            shouldUpdate = true;
        }

        if (profile.is_spam != this.is_spam) {
            this.is_spam = profile.is_spam;
            shouldUpdate = true;
        }

        // Spam details are kept in the generic ext_str1 and ext_int1 fields.
        if (TextFormatUtils.notEqual(profile.spam_type, this.ext_str1)) {
            this.ext_str1 = profile.spam_type;
            shouldUpdate = true;
        }

        if (profile.spam_time != this.ext_int1) {
            this.ext_int1 = profile.spam_time;
            shouldUpdate = true;
        }

        // As the last step, this decides the return value directly: each of the first three
        // branches changes ext_str2 and returns true, and only the final else returns the flag
        // collected so far. Example: wealth null with ext_str2 null skips the first branch,
        // because null counts as empty, and the third branch stores "".
        if (profile.wealth == null && !TextUtils.isEmpty(this.ext_str2)) {
            this.ext_str2 = "";
        } else if (profile.wealth != null && TextFormatUtils.notEqual(profile.wealth.icon, this.ext_str2)) {
            this.ext_str2 = profile.wealth.icon;
        } else if (this.ext_str2 == null) {
            this.ext_str2 = "";
        } else {
            // Reached when ext_str2 needs no change, such as a non-null value equal to the wealth
            // icon, or wealth null with ext_str2 already "".
            return shouldUpdate;
        }
        return true;
    }

    public int getIsSVip() {
        return isSVip;
    }

    public void setIsSVip(int isSVip) {
        this.isSVip = isSVip;
    }
}
