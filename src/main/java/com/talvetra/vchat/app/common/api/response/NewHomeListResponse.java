/*
 * Carries a list of home users beside a limitCount int. Each user can hold one Feed. A Feed nests
 * pictures, labels, audio, location, video, vote and mentioned-user types, and the video, vote and
 * mention types come from the shared feed entity package. User.city borrows LoginProfile.City
 * instead of declaring its own.
 */
package com.talvetra.vchat.app.common.api.response;

import com.talvetra.vchat.bb.common.entity.feed.FeedAtFriendInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedVideoInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedVoteInfo;

import java.io.Serializable;
import java.util.List;

public class NewHomeListResponse implements Serializable {
    public int limitCount;
    public List<User> users;

    public static class User implements Serializable {

        public String userId;
        public String sex;
        public String name;
        public String brand;
        public String avatar;
        public String avatarGoto;
        public String sameCityIcon;
        public boolean online;
        /**
         * Borrowed from LoginProfile, so it has the same name and type fields.
         */
        public LoginProfile.City city;
        public boolean inRoom;
        public Feed feed;
        public String constellation;
        public String play;// 显示哪个tab
        public String sign;
        public String userGoto;
        /**
         * Declared as a String here, while LoginProfile.age is an int; parse it before doing
         * arithmetic.
         */
        public String age;
        public List<InterestTag> interestTags;
        public List<String> icons;
        /**
         * 身份
         */
        public String identity;
        /**
         * 是否和用户同城
         */
        public boolean sameCity;
    }

    public static class InterestTag implements Serializable {
        /**
         * Needed because declaring the two-argument constructor removes the implicit no-argument
         * one, which reflective deserializers such as Gson look for.
         */
        public InterestTag() {
        }

        public InterestTag(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int id;
        public String name;
    }

    public static class Feed implements Serializable {
        public List<Pic> pics;
        public List<Label> labels;
        public Audio audio;
        public String content;
        public String card;
        public String feedid;
        public Location location;
        public int hidden;
        public int createtime;
        public int type;
        public int status;
        public int like_count;
        public int contentType;
        public String sex;
        public FeedVideoInfo feedVideo;

        public List<FeedAtFriendInfo> aiteUsers;

        public FeedVoteInfo vote;

        public String feedGoto;
    }

    public static class Location implements Serializable {
        public String id;
        public String city;
    }

    public static class Audio implements Serializable {
        public int duration;
        public String guid;

        public String sticker_type;//字粒类型
        public String sonic_id;//字粒id

        public int type;//音频类型
    }

    public static class Label implements Serializable {
        public String name;
        public String colour;
        public String labelid;
    }

    public static class Pic implements Serializable {
        /**
         * height is a String while width is an int, so height must be converted before the two are
         * compared or combined.
         */
        public String height;
        public int width;
        public String guid;
        public int index;
        public double ratio;
    }

    public static class Geoloc implements Serializable {
        public double lat;
        public double lng;
    }
}
