package com.talvetra.vchat.match.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCardResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCheckResponse;
import com.talvetra.vchat.match.model.response.SoulMatchCreateResponse;
import com.talvetra.vchat.match.model.response.SoulMatchEnticeResponse;
import com.talvetra.vchat.match.model.response.SoulMatchFeedbackResponse;
import com.talvetra.vchat.match.model.response.SoulMatchHoldonResponse;
import com.talvetra.vchat.match.model.response.SoulMatchJoinClientResponse;
import com.talvetra.vchat.match.model.response.SoulMatchRejectResponse;
import com.talvetra.vchat.match.model.response.SoulMatchResonanceResponse;
import com.talvetra.vchat.match.model.response.SoulMatchStartResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for soul matching and its behaviour reports, each returned as an Observable stream.
 */
@Metadata
public interface SoulMatchApi {
    /**
     * 查询灵魂匹配卡
     */
    @POST("soul/match/card/query")
    Observable<VchatResponse<SoulMatchCardResponse>> queryMatchCard();

    /**
     * 使用匹配卡
     */
    @FormUrlEncoded
    @POST("soul/match/card/use")
    Observable<VchatResponse<Object>> useMatchCard(@Field("usedAccelerate") boolean usedAccelerate, @Field("usedQuantity") boolean usedQuantity);

    /**
     * 开始匹配
     */
    @FormUrlEncoded
    @POST("soul/match/start")
    Observable<VchatResponse<SoulMatchStartResponse>> startMatch(
            @Field("is_retry") int isRetry, @Field("source") String source,
            @Field("traceid") String traceid, @Field("min_age") int minAge,
            @Field("max_age") int maxAge, @Field("sex") String sex,
            @Field("location") String location);

    /**
     * 检查匹配
     */
    @FormUrlEncoded
    @POST("soul/match/check")
    Observable<VchatResponse<SoulMatchCheckResponse>> checkMatch(@Field("source") String traceid);

    /**
     * 上报客户端加入
     */
    @FormUrlEncoded
    @POST("soul/behave/joinclient")
    Observable<VchatResponse<SoulMatchJoinClientResponse>> joinClient(@Field("soulid") String soulid);


    /**
     * 发送灵魂匹配反馈
     */
    @FormUrlEncoded
    @POST("/soul/match/feedback")
    Observable<VchatResponse<SoulMatchFeedbackResponse>> sendFeedback(@Field("soulid") String soulid, @Field("stuckids") String stuckIds);

    /**
     * 取消灵魂匹配
     */
    @FormUrlEncoded
    @POST("/soul/match/cancel")
    Observable<VchatResponse<SoulMatchCancelResponse>> cancelMatch(@Field("traceid") String traceId, @Field("latency") String latency, @Field("cancel_reason") String cancelReason);

    /**
     * 上报诱导时长
     */
    @FormUrlEncoded
    @POST("soul/behave/entice")
    Observable<VchatResponse<SoulMatchEnticeResponse>> enticeSoul(@Field("soulid") String soulId, @Field("remoteid") String reason, @Field("duration") String duration, @Field("traceid") String traceId);

    /**
     * 切换关注状态
     */
    @FormUrlEncoded
    @POST("relation/follow/toggle")
    Observable<VchatResponse<FollowToggleResponse>> toggleFollow(@Field("remoteid") String remoteId, @Field("roomid") String roomId, @Field("source") String source,
                                                          @Field("traceid") String traceId, @Field("scene") String scene);


    //********************** 行为上报 ***************************

    /**
     * 灵魂行为创建
     */
    @FormUrlEncoded
    @POST("soul/behave/create")
    Observable<VchatResponse<SoulMatchCreateResponse>> createBehave(@Field("latency") String latency, @Field("traceid") String traceid);

    /**
     * 上报行为关闭
     */
    @FormUrlEncoded
    @POST("soul/behave/close")
    Observable<VchatResponse<SoulBehaveCloseResponse>> closeBehave(@Field("soulid") String soulid, @Field("duration") String closereason, @Field("traceid") String traceid);

    /**
     * 上报行为加入
     */
    @FormUrlEncoded
    @POST("/soul/behave/join")
    Observable<VchatResponse<SoulMatchCreateResponse>> joinBehave(@Field("soulid") String soulid, @Field("latency") String latency, @Field("traceid") String traceid, @Field("soul_type") String isGoodsoul);

    /**
     * 加入离场上报
     */
    @FormUrlEncoded
    @POST("soul/behave/quit")
    Observable<VchatResponse<SoulBehaveCloseResponse>> quitBehave(@Field("soulid") String soulid, @Field("duration") String closereason, @Field("traceid") String traceid);

    /**
     * 上报保持等待
     */
    @FormUrlEncoded
    @POST("soul/behave/holdon")
    Observable<VchatResponse<SoulMatchHoldonResponse>> holdOnSoul(@Field("soulid") String soulid, @Field("traceid") String traceid);

    /**
     * 拒绝上报
     */
    @FormUrlEncoded
    @POST("soul/behave/reject")
    Observable<VchatResponse<SoulMatchRejectResponse>> rejectMatch(@Field("traceid") String traceid, @Field("soulid") String soulid, @Field("is_ignore") String isIgnore);

    /**
     * 上报请求行为
     */
    @FormUrlEncoded
    @POST("soul/behave/request")
    Observable<VchatResponse<Object>> requestBehave(@Field("remoteid") String remoteid, @Field("soulid") String soulid);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("soul/match/thumbup")
    Observable<VchatResponse<Object>> thumbUpSoul(@Field("remoteid") String remoteid, @Field("soulid") String soulid);

    /**
     * 上报 overt 行为
     */
    @FormUrlEncoded
    @POST("soul/behave/overt")
    Observable<VchatResponse<Object>> overtBehave(@Field("remoteid") String remoteid, @Field("soulid") String soulid);

    /**
     * 请求共鸣兴趣标签
     */
    @FormUrlEncoded
    @POST("im/message/interesttag")
    Observable<VchatResponse<SoulMatchResonanceResponse>> sendInterestTag(@Field("remoteid") String remoteid, @Field("soulid") String soulid, @Field("source") String source, @Field("traceid") String traceId);


}
