package com.talvetra.vchat.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.entity.DefendGroupInfo;
import com.talvetra.vchat.entity.FansGroupInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 提供群相关信息的接口
 */
public interface GroupInfoService {

    /**
     * 粉丝团信息
     *
     * @param remoteId remoteId
     * @return 粉丝团信息
     */
    @FormUrlEncoded
    @POST("fans/group/query/group")
    Observable<VchatResponse<FansGroupInfo>> getFansGroupInfo(@Field("remoteId") String remoteId);


    /**
     * 守护粉丝团信息
     *
     * @param remoteId remoteId
     * @return 守护粉丝团信息
     */
    @FormUrlEncoded
    @POST("guard/group/pay/page")
    Observable<VchatResponse<DefendGroupInfo>> getDefendGroupInfo(@Field("remoteId") String remoteId);
}
