/*
 * Parsed detail of one feed. creatFeedInfoByDetail turns it into a FeedInfo wrapper with a
 * FeedInfoResourceBean, the same shape used for list items, so the detail can be shown through the
 * same model. The conversion copies field by field and shares references to lists and nested
 * objects rather than cloning them.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedDetailResponse implements Serializable {

    public List<FeedAtFriendInfo> aiteUsers;
    public int comment_count;
    public int like_count;
    public String content;
    public long createtime;
    public String feedid;
    public int is_like;
    public FeedInfoResourceBean.FeedInfoResourceUser owner;
    public List<FeedLabelInfo> labels;
    public List<FeedPicInfo> pics;
    public int isPin;
    public FeedLocationInfo location;
    @SerializedName("goto")
    public String gotoAction;
    public List<RoomLabelsInfo> room_labels;
    /**
     * Parsed from key hide_mode, but the conversion below takes hide_mode from its own argument
     * instead.
     */
    @SerializedName("hide_mode")
    public int hideMode;
    public FeedGeolocInfo geoloc;
    public int type;
    public FeedAudioInfo audio;
    public FeedInterestInfo interest;

    public int view_count;

    public boolean inRoom;

    public String roomMode;
    public String roomModeDesc;

    public String goto2;

    public int contentType;

    public String card;

    public FeedVideoInfo feedVideo;
    public int funcVersion;

    /**
     * Private, yet the static method below can read it because it is in the same class.
     */
    private int ecoStatus;

    public FeedVoteInfo vote;

    /**
     * Returns null for a null response. Otherwise theme is 12 when interest has a non-empty self
     * list or a non-empty other list, and 10 when both are null or empty. Example: an empty self
     * list with one other entry gives 12. The new resource's lists and nested objects are the same
     * instances as the response's, so a change made through either one shows in both.
     */
    public static FeedInfo creatFeedInfoByDetail(FeedDetailResponse detailResponse, String outsideShareUrl, int hideMode) {
        if (detailResponse != null) {
            FeedInfo feedInfo = new FeedInfo();
            if (detailResponse.interest != null && ((detailResponse.interest.getSelfInterest() != null && !detailResponse.interest.getSelfInterest().isEmpty()) || (detailResponse.interest.getOtherInterest() != null && !detailResponse.interest.getOtherInterest().isEmpty()))) {
                feedInfo.theme = 12;
            } else {
                feedInfo.theme = 10;
            }
            FeedInfoResourceBean resourceBean = new FeedInfoResourceBean();
            resourceBean.outsideShareUrl = outsideShareUrl;
            resourceBean.content = detailResponse.content;
            resourceBean.ecoStatus = detailResponse.ecoStatus;
            resourceBean.comment_count = detailResponse.comment_count;
            resourceBean.createtime = detailResponse.createtime;
            resourceBean.feedid = detailResponse.feedid;
            resourceBean.is_like = detailResponse.is_like;
            resourceBean.like_count = detailResponse.like_count;
            // Comes from the parameter, not from detailResponse.hideMode.
            resourceBean.hide_mode = hideMode;
            resourceBean.labels = detailResponse.labels;
            resourceBean.pics = detailResponse.pics;
            resourceBean.owner = detailResponse.owner;
            resourceBean.room_labels = detailResponse.room_labels;
            resourceBean.location = detailResponse.location;
            resourceBean.gotoAction = detailResponse.gotoAction;
            resourceBean.type = detailResponse.type;
            resourceBean.audio = detailResponse.audio;
            resourceBean.interest = detailResponse.interest;
            resourceBean.view_count = detailResponse.view_count;
            resourceBean.inRoom = detailResponse.inRoom;
            resourceBean.roomMode = detailResponse.roomMode;
            resourceBean.roomModeDesc = detailResponse.roomModeDesc;
            resourceBean.goto2 = detailResponse.goto2;
            resourceBean.contentType = detailResponse.contentType;
            resourceBean.card = detailResponse.card;
            resourceBean.feedVideo = detailResponse.feedVideo;
            resourceBean.vote = detailResponse.vote;
            resourceBean.aiteUsers = detailResponse.aiteUsers;
            resourceBean.funcVersion =detailResponse.funcVersion;
            feedInfo.resource = resourceBean;
            return feedInfo;
        }
        return null;
    }

}
