/*
 * Declares room background calls as Kotlin suspend functions with a trailing Continuation, all
 * keyed by the lowercase roomid field: set or upload an image, change, list and reset.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundResponse;
import com.talvetra.vchat.module_room.api.response.RoomChangeBackgroundResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomBackgroundResponse;

import okhttp3.RequestBody;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 房间背景相关API
 */
@Metadata
public interface RoomBackgroundApi {
   /**
    * type is boxed, so a null type is omitted from the form rather than sent.
    */
   @FormUrlEncoded
   @POST("room/background/image")
   Object setBackgroundImage(
           @Field("roomid") String roomId,
           @Field("type") Integer type,
           @Field("imageId") String imageId,
           Continuation<? super VchatResponse<CustomRoomBackgroundResponse>> continuation);

   /**
    * The multipart twin of setBackgroundImage, sending the same roomid, type and imageId as parts.
    * The part name embeds the filename avatar.jpg so the image part carries a filename.
    */
   @Multipart
   @POST("room/background/image/upload")
   Object uploadBackgroundImage(
           @Part("roomid") String roomId,
           @Part("type") Integer type,
           @Part("imageId") String imageId,
           @Part("avatar\"; filename=\"avatar.jpg") RequestBody requestBody,
           Continuation<? super VchatResponse<CustomRoomBackgroundResponse>> continuation);

   /**
    * Sends both a url and a backgroundid, and if either is null Retrofit leaves that field out.
    */
   @FormUrlEncoded
   @POST("room/background/change")
   Object changeBackground(
           @Field("roomid") String roomId,
           @Field("url") String url,
           @Field("backgroundid") String backgroundId,
           Continuation<? super VchatResponse<RoomChangeBackgroundResponse>> continuation);

   @FormUrlEncoded
   @POST("room/background/lists")
   Object getBackgroundList(
           @Field("roomid") String roomId,
           Continuation<? super VchatResponse<RoomBackgroundResponse>> continuation);

   /**
    * Posts only the room id, and the reply body is untyped.
    */
   @FormUrlEncoded
   @POST("room/background/reset")
   Object resetBackground(
           @Field("roomid") String roomId,
           Continuation<? super VchatResponse<Object>> continuation);
}
