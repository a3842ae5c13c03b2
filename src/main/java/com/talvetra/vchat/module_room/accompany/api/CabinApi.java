/*
 * Declares the Retrofit endpoints for cabin orders and for the companion room index. It covers
 * listing, refusing and accepting orders. The order calls return RxJava Observables, while
 * fetchRoomIndex is a Kotlin suspend call. Refuse sends the giver's user id and accept sends the
 * room id, each together with orderId.
 */
package com.talvetra.vchat.module_room.accompany.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.accompany.response.AccompanyRoomResopnse;
import com.talvetra.vchat.module_room.accompany.response.CabinListResponse;

import io.reactivex.Observable;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

@Metadata
public interface CabinApi {

    /*查询小屋接客列表*/
    @POST("accompany/cabin/list")
    Observable<VchatResponse<CabinListResponse>> fetchCabinList();

    /*拒绝进入小屋*/
    @FormUrlEncoded
    @POST("accompany/cabin/refuse")
    Observable<VchatResponse<Object>> refuseCabinOrder(@Field("giveUserId") String giveUserId, @Field("orderId") String orderId);

    /**
     * The trailing Continuation makes Retrofit treat this as a suspend function. The Object return
     * carries either the response or the coroutine suspension marker. index and count page the
     * list, and subTag filters it.
     */
    @FormUrlEncoded
    @POST("room/accompany/index")
    Object fetchRoomIndex(@Field("index")int index,
                          @Field("count")int count,
                          @Field("subTag")String subTag,
                          Continuation<? super VchatResponse<AccompanyRoomResopnse>> cont);

    /*接受小屋订单*/
    @FormUrlEncoded
    @POST("accompany/cabin/accept")
    Observable<VchatResponse<Object>> acceptCabinOrder(@Field("roomId") String roomId, @Field("orderId") String orderId);

}
