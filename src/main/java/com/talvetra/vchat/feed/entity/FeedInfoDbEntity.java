/*
 * Flattens a feed item (a FeedInfo with its resource, owner and owner city) into one flat record
 * of scalar columns, and rebuilds it again. The location, picture list and label list are stored
 * as Gson JSON strings. convertFeedInfo2DbEntity walks the nested objects and copies each value
 * across, serializing the location only when present and the lists only when non-empty.
 * convertDbEntity2FeedInfo reverses this, parsing a JSON column only when its string is non-empty.
 * Both converters first offer the call to the patch proxy, and both return null for null input.
 * Neither converter touches dbId or userPhotosForJson, so those fields change only through the
 * constructor and setters.
 */
package com.talvetra.vchat.feed.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedLocationInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * Plain data holder with public fields and matching accessors; the converters below read and write
 * the fields directly rather than through the getters and setters.
 */
public class FeedInfoDbEntity {
    /**
     * Static hook passed to PatchProxy.proxy in both converters; when the proxy reports a call as
     * supported, its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Boxed Long, so it can be null; convertFeedInfo2DbEntity leaves it null because it uses the
     * no-argument constructor, and convertDbEntity2FeedInfo never reads it.
     */
    public Long dbId;//id

    public int theme;
    public String feedid;//动态id
    public String content;//动态文案
    /**
     * Gson JSON of a List<FeedPicInfo>; null when the source list was null or empty.
     */
    public String picsForJson;//动态图片，json格式
    /**
     * Gson JSON of a List<FeedLabelInfo>, with the same null rule as the picture column.
     */
    public String labelsForJson;//标签，json格式
    /**
     * Gson JSON of a FeedLocationInfo object, not plain text; null when the source had no
     * location.
     */
    public String feedPublishLoction;//动态发布时的位置

    public String userid;//用户id
    public int age;//用户年龄
    public String birthday;//用户出身日期
    public String constellation;//用户星座名称
    public String sex ;//用户性别
    public String name;//用户昵称
    public String avatar;//用户头像
    /**
     * Decimal text of the owner's offical value, for example "1", as written by
     * convertFeedInfo2DbEntity.
     */
    public String offical;//用户是否是官方用户
    public String sign;//用户个性签名
    public String relation;//用户关注关系
    public String cityName;//用户城市名
    /**
     * Stays 0 when the source owner had no city; reading still builds a City from this value and
     * cityName.
     */
    public int cityType;//用户城市类型
    /**
     * Neither converter fills or reads this column.
     */
    public String userPhotosForJson;//包含多张用户照片，json格式

    public long createtime;//动态发布时间
    public int comment_count;//动态评论数
    public int like_count;//动态喜欢数
    public int is_like;//我是否喜欢这个动态
    public int type ;

    /**
     * Takes every column in declaration order, dbId first and type last; because many neighbouring
     * parameters share the type String or int, a swapped argument still compiles and silently
     * lands in the wrong column.
     */
    public FeedInfoDbEntity(Long dbId, int theme, String feedid, String content, String picsForJson, String labelsForJson, String feedPublishLoction, String userid, int age, String birthday, String constellation, String sex, String name, String avatar, String offical, String sign, String relation, String cityName, int cityType, String userPhotosForJson, long createtime, int comment_count, int like_count, int is_like, int type) {
        this.dbId = dbId;
        this.theme = theme;
        this.feedid = feedid;
        this.content = content;
        this.picsForJson = picsForJson;
        this.labelsForJson = labelsForJson;
        this.feedPublishLoction = feedPublishLoction;
        this.userid = userid;
        this.age = age;
        this.birthday = birthday;
        this.constellation = constellation;
        this.sex = sex;
        this.name = name;
        this.avatar = avatar;
        this.offical = offical;
        this.sign = sign;
        this.relation = relation;
        this.cityName = cityName;
        this.cityType = cityType;
        this.userPhotosForJson = userPhotosForJson;
        this.createtime = createtime;
        this.comment_count = comment_count;
        this.like_count = like_count;
        this.is_like = is_like;
        this.type = type;
    }

    /**
     * Used by convertFeedInfo2DbEntity, which then fills fields one by one; anything it skips
     * keeps 0 for ints and null for Strings and dbId.
     */
    public FeedInfoDbEntity() {
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicsForJson() {
        return picsForJson;
    }

    public void setPicsForJson(String picsForJson) {
        this.picsForJson = picsForJson;
    }

    public String getLabelsForJson() {
        return labelsForJson;
    }

    public void setLabelsForJson(String labelsForJson) {
        this.labelsForJson = labelsForJson;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOffical() {
        return offical;
    }

    public void setOffical(String offical) {
        this.offical = offical;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityType() {
        return cityType;
    }

    public void setCityType(int cityType) {
        this.cityType = cityType;
    }

    public String getUserPhotosForJson() {
        return userPhotosForJson;
    }

    public void setUserPhotosForJson(String userPhotosForJson) {
        this.userPhotosForJson = userPhotosForJson;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Rebuilds a FeedInfo from a stored row, returning null for a null row. Scalar columns go
     * straight into a new FeedInfoResourceBean and owner, while the three JSON columns are parsed
     * only when non-empty. A row stored from an empty picture list therefore comes back with pics
     * unset rather than as an empty list.
     */
    public static FeedInfo convertDbEntity2FeedInfo(FeedInfoDbEntity feedInfoDbEntity){
        // If the patch proxy reports the call as supported, its result is returned and nothing
        // below runs; the same check opens convertFeedInfo2DbEntity.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{feedInfoDbEntity}, null, changeQuickRedirect, true, 22885, new Class[]{FeedInfoDbEntity.class}, FeedInfo.class);
        if (proxy.isSupported) {
            return (FeedInfo) proxy.result;
        }
        if (null != feedInfoDbEntity){
            FeedInfo feedInfo = new FeedInfo();
            feedInfo.theme = feedInfoDbEntity.theme;
            FeedInfoResourceBean feedInfoResourceBean = new FeedInfoResourceBean();
            feedInfoResourceBean.feedid = feedInfoDbEntity.feedid;
            feedInfoResourceBean.createtime = feedInfoDbEntity.createtime;
            feedInfoResourceBean.like_count = feedInfoDbEntity.like_count;
            feedInfoResourceBean.is_like = feedInfoDbEntity.is_like;
            feedInfoResourceBean.comment_count = feedInfoDbEntity.comment_count;
            feedInfoResourceBean.type = feedInfoDbEntity.type;
            feedInfoResourceBean.content = feedInfoDbEntity.content;
            if (!TextUtils.isEmpty(feedInfoDbEntity.feedPublishLoction)){
                // Parses the JSON that convertFeedInfo2DbEntity wrote for the location; malformed
                // text makes Gson throw here instead of returning a partial FeedInfo.
                feedInfoResourceBean.location = new Gson().fromJson(feedInfoDbEntity.feedPublishLoction,FeedLocationInfo.class);
            }
            FeedInfoResourceBean.FeedInfoResourceUser feedInfoResourceUser = new FeedInfoResourceBean.FeedInfoResourceUser();
            feedInfoResourceUser.userid = feedInfoDbEntity.userid;
            feedInfoResourceUser.age = feedInfoDbEntity.age;
            feedInfoResourceUser.birthday = feedInfoDbEntity.birthday;
            feedInfoResourceUser.constellation = feedInfoDbEntity.constellation;
            feedInfoResourceUser.sex = feedInfoDbEntity.sex;
            feedInfoResourceUser.name = feedInfoDbEntity.name;
            feedInfoResourceUser.avatar = feedInfoDbEntity.avatar;
            // Left unset if offical is null or empty; otherwise throws NumberFormatException if
            // it is not an integer string. For example, "1" gives 1 but "null" fails, so rows
            // must be written by convertFeedInfo2DbEntity.
            if (!TextUtils.isEmpty(feedInfoDbEntity.offical)){
                feedInfoResourceUser.offical = Integer.valueOf(feedInfoDbEntity.offical);
            }
            feedInfoResourceUser.sign = feedInfoDbEntity.sign;
            feedInfoResourceUser.relation = feedInfoDbEntity.relation;
            // Created unconditionally, so a row written without a city reads back as a City with
            // null name and type 0.
            BaseProfileNoCompanionResponse.City city = new BaseProfileNoCompanionResponse.City();
            city.name = feedInfoDbEntity.cityName;
            city.type = feedInfoDbEntity.cityType;
            feedInfoResourceUser.city = city;
            feedInfoResourceBean.owner = feedInfoResourceUser;
            if (!TextUtils.isEmpty(feedInfoDbEntity.picsForJson)){
                // The anonymous TypeToken subclass keeps the element type List<FeedPicInfo> at
                // runtime; with plain List.class Gson would not know to build FeedPicInfo
                // elements.
                feedInfoResourceBean.pics = new Gson().fromJson(feedInfoDbEntity.picsForJson,new TypeToken<List<FeedPicInfo>>(){}.getType());
            }
            if (!TextUtils.isEmpty(feedInfoDbEntity.labelsForJson)){
                feedInfoResourceBean.labels = new Gson().fromJson(feedInfoDbEntity.labelsForJson,new TypeToken<List<FeedLabelInfo>>(){}.getType());
            }
            feedInfo.resource = feedInfoResourceBean;
            return feedInfo;
        }
        return null;
    }

    /**
     * Flattens a FeedInfo into a new entity, or returns null for null input. Each nested level is
     * null-checked: without a resource only theme is set, and without an owner the user, city and
     * counter columns stay at their defaults. Location is serialized when present, and the picture
     * and label lists only when non-empty.
     */
    public static FeedInfoDbEntity convertFeedInfo2DbEntity(FeedInfo feedInfo){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{feedInfo}, null, changeQuickRedirect, true, 22886, new Class[]{FeedInfo.class}, FeedInfoDbEntity.class);
        if (proxy.isSupported) {
            return (FeedInfoDbEntity) proxy.result;
        }
        if (null != feedInfo){
            FeedInfoDbEntity feedInfoDbEntity = new FeedInfoDbEntity();
            feedInfoDbEntity.theme = feedInfo.theme;
            if (null != feedInfo.resource){
                feedInfoDbEntity.feedid = feedInfo.resource.feedid;
                feedInfoDbEntity.content = feedInfo.resource.content;
                feedInfoDbEntity.createtime = feedInfo.resource.createtime;
                if (null != feedInfo.resource.location){
                    feedInfoDbEntity.feedPublishLoction = new Gson().toJson(feedInfo.resource.location);
                }
                // An empty list is skipped, so picsForJson stays null and the reader treats it the
                // same as a missing list.
                if (null != feedInfo.resource.pics && !feedInfo.resource.pics.isEmpty()){
                    feedInfoDbEntity.picsForJson = new Gson().toJson(feedInfo.resource.pics);
                }
                if (null != feedInfo.resource.labels && !feedInfo.resource.labels.isEmpty()){
                    feedInfoDbEntity.labelsForJson = new Gson().toJson(feedInfo.resource.labels);
                }
                if (null != feedInfo.resource.owner){
                    feedInfoDbEntity.userid = feedInfo.resource.owner.userid;
                    feedInfoDbEntity.age = feedInfo.resource.owner.age;
                    feedInfoDbEntity.birthday = feedInfo.resource.owner.birthday;
                    feedInfoDbEntity.constellation = feedInfo.resource.owner.constellation;
                    feedInfoDbEntity.sex = feedInfo.resource.owner.sex;
                    feedInfoDbEntity.name = feedInfo.resource.owner.name;
                    feedInfoDbEntity.avatar = feedInfo.resource.owner.avatar;
                    // Appending "" stores the value as text, e.g. 1 becomes "1"; when owner is
                    // null this column stays null and the reader leaves offical unset.
                    feedInfoDbEntity.offical = feedInfo.resource.owner.offical + "";
                    feedInfoDbEntity.sign = feedInfo.resource.owner.sign;
                    feedInfoDbEntity.relation = feedInfo.resource.owner.relation;
                    if (null != feedInfo.resource.owner.city){
                        feedInfoDbEntity.cityName = feedInfo.resource.owner.city.name;
                        feedInfoDbEntity.cityType = feedInfo.resource.owner.city.type ;
                    }
                    // These four counters sit inside the owner check, so for a resource without an
                    // owner they keep the default 0 even when the resource carries values.
                    feedInfoDbEntity.is_like = feedInfo.resource.is_like;
                    feedInfoDbEntity.like_count = feedInfo.resource.like_count;
                    feedInfoDbEntity.type = feedInfo.resource.type;
                    feedInfoDbEntity.comment_count = feedInfo.resource.comment_count;
                }
            }
            return feedInfoDbEntity;
        }
        return null;
    }

    /**
     * Returns the raw location JSON string, not a parsed FeedLocationInfo; callers must parse it
     * themselves.
     */
    public String getFeedPublishLoction() {
        return feedPublishLoction;
    }

    public void setFeedPublishLoction(String feedPublishLoction) {
        this.feedPublishLoction = feedPublishLoction;
    }
}
