package com.talvetra.vchat.module_room.dialog.funticon_entrance.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.dialog.funticon_entrance.entity.FunctionEntranceRes;

import kotlin.coroutines.Continuation;
import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 功能入口接口
 */
@Metadata
public interface FunctionEntranceApi {

    /**
     * 直播间内获取更多功能入口
     */
    @FormUrlEncoded
    @POST("room/board/more")
    Object loadFunctionEntrance(@Field("micNumber") Integer micNumber,
                                @Field("roomid") String remoteId,
                                @Field("userId") String userId,
                                Continuation<? super VchatResponse<FunctionEntranceRes>> continuation);
}
