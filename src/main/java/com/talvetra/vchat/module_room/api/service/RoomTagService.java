/*
 * Retrofit API for custom room tags, the host's rooms and super room applications. Tag reads and
 * writes return RxJava Observables, while getHosterRooms is a Kotlin suspend function.
 * getCustomTags and queryCustomTags both post to room/tag/custom, and the latter adds form fields
 * chosen by the caller.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.ApplySuperRoomResponse;
import com.talvetra.vchat.module_room.api.response.CustomTag;
import com.talvetra.vchat.module_room.api.response.CustomTagResponse;
import com.talvetra.vchat.module_room.api.response.MyHosterRoomResponse;

import java.util.Map;

import io.reactivex.Observable;
import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomTagService {

    @POST("room/tag/custom")
    Observable<VchatResponse<CustomTagResponse>> getCustomTags();

    @FormUrlEncoded
    @POST("room/tag/create")
    Observable<VchatResponse<CustomTag>> createCustomTag(@Field("name")String name);

    @FormUrlEncoded
    @POST("room/tag/edit")
    Observable<VchatResponse<CustomTag>> editCustomTag(@Field("tagid")String tagId , @Field("name")String name);

    /**
     * Each map entry becomes one form field. Retrofit throws on a null key or value.
     */
    @FormUrlEncoded
    @POST("room/tag/custom")
    Observable<VchatResponse<CustomTagResponse>> queryCustomTags(@FieldMap Map<String,String> map);

    //我的房间
    @POST("room/hoster/rooms")
    Object getHosterRooms(Continuation<? super VchatResponse<MyHosterRoomResponse>> continuation);

    //申请超级厅
    @POST("room/tag/apply")
    Observable<VchatResponse<ApplySuperRoomResponse>> applySuperRoom();

}
