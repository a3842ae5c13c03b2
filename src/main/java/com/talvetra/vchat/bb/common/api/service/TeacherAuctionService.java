package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.CurrentAuctionResponse;
import com.talvetra.vchat.app.common.api.response.WelcomeEnterResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 教师推荐和竞拍
 */
public interface TeacherAuctionService {

    /**
     * 获取老师推荐位首页
     */
    @FormUrlEncoded
    @POST("student/teacher/index")
    Observable<VchatResponse<WelcomeEnterResponse>> teacherIndex(@Field("userId") String userId);


    /**
     * 获取竞拍状态
     */
    @FormUrlEncoded
    @POST("room/accompany/auction/currentAuction")
    Observable<VchatResponse<CurrentAuctionResponse>> currentAuction(@Field("userId") String userId,
                                                                     @Field("roomId") String roomId,
                                                                     @Field("onlyAuctionStatus") boolean isFirst);
}
