/*
 * Retrofit calls that add, list and remove blocked users. Add and remove post a form field named
 * remoteid, while the list call sends an empty body.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BlockListApi {

    /**
     * The reply is typed as AddBlackListResponse, whereas removeBlock returns an untyped Object.
     */
    @POST("relation/block/add")
    @FormUrlEncoded
    Observable<VchatResponse<AddBlackListResponse>> addBlock(@Field("remoteid") String remoteid);

    //拉黑列表
    @POST("relation/block/lists")
    Observable<VchatResponse<BlackListResponse>> getBlockList();

    //取消拉黑
    @POST("relation/block/remove")
    @FormUrlEncoded
    Observable<VchatResponse<Object>> removeBlock(@Field("remoteid") String remoteid);

}
