/*
 * Retrofit endpoints for reports, each a POST returning an RxJava Observable of VchatResponse.
 * getReportReasons form-posts a type and gets a list of ReasonEntity. Every other call is
 * multipart, sending data and pics as string parts and, for most targets, a PartMap whose keys
 * become the names of extra RequestBody parts.
 */
package com.talvetra.vchat.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.entity.ReasonEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Description： 举报服务接口
 */
public interface ReportService {

    /**
     * 获取举报文案列表
     */
    @FormUrlEncoded
    @POST("report/reason/lists")
    Observable<VchatResponse<List<ReasonEntity>>> getReportReasons(@Field("type") String type);

    /**
     * 举报聊天
     */
    @Multipart
    @POST("report/action/chat")
    Observable<VchatResponse<Object>> reportChat(@Part("data") String data, @Part("pics") String pics);

    /**
     * 举报用户
     */
    @Multipart
    @POST("report/action/user")
    Observable<VchatResponse<Object>> reportUser(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);

    /**
     * Sends a single part named source even though the Java parameter is called data, with no pics
     * and no PartMap.
     */
    @Multipart
    @POST("like/find/ttq/report")
    Observable<VchatResponse<Object>> reportTtq(@Part("source") String data);

    /**
     * From here on each method takes the same three parameters as reportUser and differs only in
     * the path it posts to. Retrofit rejects a null map, or a null key or value inside it, while
     * building the request.
     */
    @Multipart
    @POST("report/action/room")
    Observable<VchatResponse<Object>> reportRoom(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);

    @Multipart
    @POST("report/action/group")
    Observable<VchatResponse<Object>> reportGroup(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);

    @Multipart
    @POST("report/action/feed")
    Observable<VchatResponse<Object>> reportFeed(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);

    @Multipart
    @POST("report/action/sonic")
    Observable<VchatResponse<Object>> reportSonic(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);

    @Multipart
    @POST("report/action/soul")
    Observable<VchatResponse<Object>> reportSoul(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);

    /**
     * The introduce, head picture, name and chat reports post to subpaths under
     * report/action/group, apart from the plain group report above.
     */
    @Multipart
    @POST("report/action/group/introduce")
    Observable<VchatResponse<Object>> reportGroupIntroduce(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);


    @Multipart
    @POST("report/action/group/headPic")
    Observable<VchatResponse<Object>> reportGroupHeadPic(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);


    @Multipart
    @POST("report/action/group/name")
    Observable<VchatResponse<Object>> reportGroupName(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);


    @Multipart
    @POST("report/action/group/chat")
    Observable<VchatResponse<Object>> reportGroupChat(@Part("data") String data, @Part("pics") String pics, @PartMap Map<String, RequestBody> pics_data);
}
