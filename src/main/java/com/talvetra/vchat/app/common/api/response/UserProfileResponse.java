/*
 * Extends BaseProfileResponse with a relation list and a method that builds a reduced copy of the
 * instance. generateSimpleBean first defers to PatchProxy. Otherwise it creates a new
 * UserProfileResponse, copies a fixed set of section references, and rebuilds profile as a fresh
 * BaseProfileNoCompanionResponse.Profile filled field by field. Inherited fields not named in the
 * method keep whatever the new instance's constructors give them.
 */
package com.talvetra.vchat.app.common.api.response;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class UserProfileResponse extends BaseProfileResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public List<Relation> relation;

    /**
     * Each entry's goto key is read into gotoprofile, and desc and count are both Strings.
     */
    public static class Relation implements Serializable {
        public String desc;
        public String count;

        @SerializedName("goto")
        public String gotoprofile;
    }

    /**
     * Returns the redirect's result when changeQuickRedirect supports this method. Otherwise it
     * returns a shallow copy: lists and nested objects such as relation, companion and interestTag
     * are shared by reference, so a change made through either instance is seen by both.
     */
    public UserProfileResponse generateSimpleBean() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15286, new Class[0],
                UserProfileResponse.class);
        if (result.isSupported) {
            return (UserProfileResponse) result.result;
        }
        // A new instance starts from constructor defaults, so every field not assigned below keeps
        // that default in the result.
        UserProfileResponse simpleResponse = new UserProfileResponse();
        // Only the reference is copied, so afterwards simpleResponse.relation and this.relation
        // are the same List.
        simpleResponse.relation = relation;
        simpleResponse.companion = companion;
        simpleResponse.invite_action = invite_action;
        simpleResponse.safe = safe;
        simpleResponse.background = background;
        simpleResponse.interestTag = interestTag;
        simpleResponse.interestTagCommonRate = interestTagCommonRate;
        simpleResponse.followCard = followCard;
        simpleResponse.followerCard = followerCard;
        simpleResponse.giftWallCard = giftWallCard;
        simpleResponse.giftWall = giftWall;
        simpleResponse.companionCard = companionCard;
        simpleResponse.companionEntrCard = companionEntrCard;
        simpleResponse.propEnable = propEnable;

        // When profile is null the whole block is skipped, and the copy keeps the constructor's
        // value for profile instead of failing.
        if (this.profile != null) {
            // A new Profile is made, so assigning a primitive or String field on the copy's
            // profile leaves this.profile untouched; mutable objects referenced by its fields are
            // still shared.
            simpleResponse.profile = new BaseProfileNoCompanionResponse.Profile();
            simpleResponse.profile.userid = this.profile.userid;
            simpleResponse.profile.name = this.profile.name;
            simpleResponse.profile.age = this.profile.age;
            simpleResponse.profile.avatar = this.profile.avatar;
            simpleResponse.profile.avatarframeid = this.profile.avatarframeid;
            simpleResponse.profile.binding = this.profile.binding;
            simpleResponse.profile.birthday = this.profile.birthday;
            simpleResponse.profile.chat_goto = this.profile.chat_goto;
            simpleResponse.profile.city = this.profile.city;
            simpleResponse.profile.companion_time = this.profile.companion_time;
            simpleResponse.profile.constellation = this.profile.constellation;
            simpleResponse.profile.customtag = this.profile.customtag;
            simpleResponse.profile.decorator_id = this.profile.decorator_id;
            simpleResponse.profile.feed_like_count = this.profile.feed_like_count;
            simpleResponse.profile.feedid = this.profile.feedid;
            simpleResponse.profile.follow_count = this.profile.follow_count;
            simpleResponse.profile.follower_count = this.profile.follower_count;
            simpleResponse.profile.gotoAction = this.profile.gotoAction;
            simpleResponse.profile.inRoomDesc = this.profile.inRoomDesc;
            simpleResponse.profile.is_eco = this.profile.is_eco;
            simpleResponse.profile.is_like_relation = this.profile.is_like_relation;
            simpleResponse.profile.is_new = this.profile.is_new;
            simpleResponse.profile.is_spam = this.profile.is_spam;
            simpleResponse.profile.isBlocked = this.profile.isBlocked;
            simpleResponse.profile.isMyBlackUser = this.profile.isMyBlackUser;
            simpleResponse.profile.location = this.profile.location;
            simpleResponse.profile.logoff = this.profile.logoff;
            simpleResponse.profile.micIndex = this.profile.micIndex;
            simpleResponse.profile.mobile = this.profile.mobile;
            simpleResponse.profile.offical = this.profile.offical;
            simpleResponse.profile.regtime = this.profile.regtime;
            simpleResponse.profile.relation = this.profile.relation;
            simpleResponse.profile.sex = this.profile.sex;
            simpleResponse.profile.show_sex = this.profile.show_sex;
            simpleResponse.profile.sign = this.profile.sign;
            simpleResponse.profile.spam_time = this.profile.spam_time;
            simpleResponse.profile.spam_type = this.profile.spam_type;
            simpleResponse.profile.wealth = this.profile.wealth;
            simpleResponse.profile.lordLabel = this.profile.lordLabel;
            simpleResponse.profile.colorfulName = this.profile.colorfulName;
            simpleResponse.profile.familyInfo = this.profile.familyInfo;
            simpleResponse.profile.micwave = this.profile.micwave;
            // Any Profile field not listed above stays at its default in the copy, so a field
            // added to Profile needs its own line here to carry over.
            simpleResponse.profile.rouletteLuckyLabel = this.profile.rouletteLuckyLabel;
        }
        return simpleResponse;
    }
}
