/*
 * Payload of one feed, with the owner, media, labels and counters. It also holds state used by the
 * client. extractFeedShareInfo flattens owner into the ownerUser fields. getCreateDateTime lazily
 * splits createtime and caches the result. initPicInfo fills each picture's preloadUrl only once,
 * guarded by the transient init flag. FeedInfoResourceUser is the nested owner type, with
 * fallbacks for its name and relation and a converter from a profile.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FeedRoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.MedalIcon;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.bb.common.entity.SonicInfo;
import com.talvetra.vchat.bb.common.entity.VipIconBean;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.util.DateUtil;

import java.io.Serializable;
import java.util.List;

public class FeedInfoResourceBean implements Serializable {
    public String feedid;
    public int comment_count;
    public int is_like;
    public int like_count;
    public long createtime;
    public String content;
    public List<FeedInfoResourceUser> users;
    public List<FeedPicInfo> pics;
    public List<FeedLabelInfo> labels;
    public FeedLocationInfo location;
    /**
     * A cache for getCreateDateTime, null until the first call.
     */
    private String[] createDateTime;
    public int ecoStatus;

    public int is_crack;
    /**
     * These four fields stay null until extractFeedShareInfo copies them from owner.
     */
    public String ownerUserid;
    public String ownerUserName;
    public String ownerUserAvatar;
    public String ownerPortraitGoto;

    public FeedInfoResourceUser owner;

    public RoomResourceBean room;

    public String outsideShareUrl;
    public int hide_mode;
    public List<RoomLabelsInfo> room_labels;

    public String traceid;
    // 打卡样式
    @SerializedName("lists")
    public List<FeedPunchCardInfo> punchCardInfos;
    public int type;
    public int position;
    public String footer;
    public String ext;
    public String clicklog;

    public FeedGuideInfo feedGuideInfo;
    @SerializedName("goto")
    public String gotoAction;
    public boolean isPinFeed;

    public FeedAudioInfo audio;

    public FeedInterestInfo interest;

    public int view_count;

    public boolean inRoom;

    public String roomMode;
    public String roomModeDesc;

    public String goto2;

    public int contentType;

    public String card;

    public String button;

    public List<FeedTopicLocationInfo> followTopicLocationLabels;

    public FeedRoomRecommendBean recommendRoom;

    public FeedRelevantInfo relevant;

    public FeedVideoInfo feedVideo;

    public List<FeedAtFriendInfo> aiteUsers;

    public FeedVoteInfo vote;
    public int funcVersion;
    /**
     * Copies owner's id, name, avatar and gotoAction into the flat fields. When owner is null it
     * does nothing, and values set earlier remain.
     */
    public void extractFeedShareInfo() {
        if (this.owner != null) {
            this.ownerUserid = owner.userid;
            this.ownerUserName = owner.name;
            this.ownerUserAvatar = owner.avatar;
            this.ownerPortraitGoto = owner.gotoAction;
        }
    }

    //播放点赞动画标记，transient不做序列化
    public transient boolean needPlayLikeAnim;

    /**
     * Computed from createtime on the first call and then reused. If createtime changes later, the
     * cached parts are not recomputed.
     */
    public String[] getCreateDateTime() {
        if (createDateTime == null) {
            createDateTime = DateUtil.splitDateParts(createtime);
        }
        return createDateTime;
    }

    public static class FeedInfoResourceUser implements Serializable {
        public String userid;
        public String name;
        public String ps_name;

        /**
         * Returns ps_name when it is non-empty. For a null or empty value it falls back to name,
         * which may itself be null.
         */
        public String getPsName() {
            if (TextUtils.isEmpty(ps_name)) {
                return name;
            }
            return ps_name;
        }

        public int age;
        public String avatar;
        public String sex;
        public String relation;
        public String birthday;
        public int offical;
        public String constellation;
        public int logoff;
        public String sign;
        public SonicInfo sonic;
        public BaseProfileNoCompanionResponse.Location location;
        public BaseProfileNoCompanionResponse.City city;
        @SerializedName("goto")
        public String gotoAction;
        /**
         * Returns "none" for a null or empty relation, so callers always get a non-null string.
         */
        public String getFixRelation() {
            if (TextUtils.isEmpty(relation)) {
                return "none";
            }
            return relation;
        }

        public List<String> photos;//头像墙
        @SerializedName("avatarframe")
        public List<String> decorators;

        public BaseProfileNoCompanionResponse.InterestTagInfo interesttag;
        public MedalIcon medalIcon;

        public String roomMode;
        public String roomModeDesc;

        public String goto2;

        public boolean inRoom;
        public VipIconBean vipIcon;
        /**
         * A null profile yields a blank user rather than null. photos, medalIcon and vipIcon are
         * never copied and stay null. Lists and nested objects are shared with the profile, not
         * cloned.
         */
        public static FeedInfoResourceUser convertProfileToFeedInfoResourceUser(BaseProfileNoCompanionResponse.Profile profile) {
            FeedInfoResourceUser feedInfoResourceUser = new FeedInfoResourceUser();
            if (profile == null){
                return feedInfoResourceUser;
            }
            feedInfoResourceUser.userid = profile.userid;
            feedInfoResourceUser.age = profile.age;
            feedInfoResourceUser.sex = profile.sex;
            feedInfoResourceUser.name = profile.name;
            feedInfoResourceUser.ps_name = profile.ps_name;
            feedInfoResourceUser.avatar = profile.avatar;
            feedInfoResourceUser.offical = profile.offical;
            feedInfoResourceUser.birthday = profile.birthday;
            feedInfoResourceUser.constellation = profile.constellation;
            feedInfoResourceUser.sign = profile.sign;
            feedInfoResourceUser.logoff = profile.logoff;
            feedInfoResourceUser.location = profile.location;
            feedInfoResourceUser.city = profile.city;
            feedInfoResourceUser.gotoAction = profile.gotoAction;
            feedInfoResourceUser.relation = profile.relation;
            feedInfoResourceUser.decorators = profile.decorators;
            feedInfoResourceUser.interesttag = profile.interesttag;
            feedInfoResourceUser.sonic = profile.sonic;
            feedInfoResourceUser.roomMode = profile.roomMode;
            feedInfoResourceUser.roomModeDesc = profile.roomModeDesc;
            feedInfoResourceUser.goto2 = profile.goto2;
            feedInfoResourceUser.inRoom = profile.inRoom;
            return feedInfoResourceUser;
        }

    }


    /**
     * Does nothing for a null or empty pics list, and leaves init false so a later call can still
     * run. On the first call with pictures, it sets each picture's preloadUrl to the medium-size
     * URL built from that picture's guid. Later calls return at once.
     */
    public void initPicInfo() {
        if (pics != null && !pics.isEmpty()) {
            if (init) return;
            init = true;
            for (int i = 0; i < pics.size(); i++) {
                pics.get(i).preloadUrl = UrlUtil.getFeedImageUrl(pics.get(i).guid, UrlUtil.ImageSizeType.MEDIUM);
            }
        }
    }

    /**
     * Transient, so it is not kept across Java serialization, and Gson skips it by default. A
     * restored object therefore recomputes the preload URLs.
     */
    transient boolean init = false;

}
