/*
 * Stores a feed's comment list as one row: Gson turns the list into a JSON string, and the row is
 * keyed by the feedid of the first comment. The static convert methods work in pairs.
 * convertCommentList2Json builds an entity from either a full FeedCommentListResponse or a bare
 * list. The two convertCommentListJson2Data methods parse the stored JSON back into the matching
 * shape. The response form and the list form give different JSON, so a reader must use the method
 * that matches how the row was written. Null input, empty JSON, an empty list or a blank first
 * feedid give null.
 */
package com.talvetra.vchat.feed.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Type;
import java.util.List;

public class FeedCommentListDbEntity {
    /**
     * Robust hook passed to PatchProxy by each convert method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Row id. It stays null when the no-argument constructor or either convertCommentList2Json
     * builds the entity.
     */
    public Long dbId;
    public String feedid;
    public String commentListForJson;

    public FeedCommentListDbEntity(Long dbId, String feedId, String commentListForJson) {
        this.dbId = dbId;
        this.feedid = feedId;
        this.commentListForJson = commentListForJson;
    }

    public FeedCommentListDbEntity() {

    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    /**
     * Parses the stored JSON as a whole response object. This only fits JSON written by the
     * response overload of convertCommentList2Json.
     */
    public static synchronized FeedCommentListResponse convertCommentListJson2Data(
            FeedCommentListDbEntity entity) {
        // When a Robust patch covers this method, its result is returned and the body below is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, null, changeQuickRedirect, true, 22875,
                new Class[]{FeedCommentListDbEntity.class}, FeedCommentListResponse.class);
        if (result.isSupported) {
            return (FeedCommentListResponse) result.result;
        }
        if (entity != null) {
            String commentJsonStr = entity.commentListForJson;
            if (TextUtils.isEmpty(commentJsonStr)) {
                return null;
            }

            // Malformed JSON is not caught here, so a Gson parse exception reaches the caller.
            return new Gson().fromJson(commentJsonStr, FeedCommentListResponse.class);
        }

        return null;
    }

    /**
     * List counterpart that reads JSON written by the list overload of convertCommentList2Json. It
     * returns null for a null entity or empty JSON.
     */
    public static synchronized List<FeedCommentListInfo> convertCommentListJson2DataList(
            FeedCommentListDbEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, null, changeQuickRedirect, true, 22876,
                new Class[]{FeedCommentListDbEntity.class}, List.class);
        if (result.isSupported) {
            return (List<FeedCommentListInfo>) result.result;
        }
        if (entity != null) {
            String commentJsonStr = entity.commentListForJson;
            if (TextUtils.isEmpty(commentJsonStr)) {
                return null;
            }
            // The TypeToken keeps FeedCommentListInfo as the element type at runtime. With a raw
            // List, Gson would fill the list with generic maps.
            Type type = new TypeToken<List<FeedCommentListInfo>>() {}.getType();
            return new Gson().fromJson(commentJsonStr, type);
        }

        return null;
    }

    /**
     * Static synchronized methods lock on the class, so the four conversions never overlap. For
     * example, if the first comment has feedid "12", the result is an entity for feed "12" that
     * holds the whole response as JSON.
     */
    public static synchronized FeedCommentListDbEntity convertCommentList2Json(FeedCommentListResponse data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 22877,
                new Class[]{FeedCommentListResponse.class}, FeedCommentListDbEntity.class);
        if (result.isSupported) {
            return (FeedCommentListDbEntity) result.result;
        }
        if (data != null) {
            List<FeedCommentListInfo> comment_lists = data.lists;
            if (comment_lists != null && !comment_lists.isEmpty()) {
                // Only the first comment's feedid is checked. If it is blank, the result is null
                // even when later items carry an id.
                FeedCommentListInfo commentInfo = comment_lists.get(0);
                if (!TextUtils.isEmpty(commentInfo.feedid)) {
                    FeedCommentListDbEntity entity = new FeedCommentListDbEntity();
                    entity.feedid = commentInfo.feedid;
                    // The whole response is serialized, not only its lists, so it must be read
                    // back with convertCommentListJson2Data.
                    entity.commentListForJson = new Gson().toJson(data);
                    return entity;
                }
            }
        }

        return null;
    }

    /**
     * Same keying as the response overload, but only the list is serialized, so it is read back
     * with convertCommentListJson2DataList.
     */
    public static synchronized FeedCommentListDbEntity convertCommentList2Json(List<FeedCommentListInfo> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 22878,
                new Class[]{List.class}, FeedCommentListDbEntity.class);
        if (result.isSupported) {
            return (FeedCommentListDbEntity) result.result;
        }
        if (data != null && !data.isEmpty()) {
            FeedCommentListInfo commentInfo = data.get(0);
            if (!TextUtils.isEmpty(commentInfo.feedid)) {
                FeedCommentListDbEntity entity = new FeedCommentListDbEntity();
                entity.feedid = commentInfo.feedid;
                entity.commentListForJson = new Gson().toJson(data);
                return entity;
            }
        }

        return null;
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getCommentListForJson() {
        return this.commentListForJson;
    }

    public void setCommentListForJson(String commentListForJson) {
        this.commentListForJson = commentListForJson;
    }

}
