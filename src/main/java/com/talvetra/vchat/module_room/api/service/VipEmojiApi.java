/*
 * Declares VIP emoji management, horn messaging and GIF search calls as Kotlin suspend functions.
 * Each ends in a Continuation and returns Object to allow for the suspension marker.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomGifImageBean;
import com.talvetra.vchat.bb.common.entity.SVIPEmojiData;
import com.talvetra.vchat.module_room.api.response.RoomBroadcastRemainCountResponse;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface VipEmojiApi {
   /**
    * width, height and animated are primitive ints and always sent, with animated carried as an
    * int rather than a boolean.
    */
   @FormUrlEncoded
   @POST("user/vip/rights/emoji/add")
   Object addEmoji(
           @Field("main") String main,
           @Field("id") String id,
           @Field("w") int width,
           @Field("h") int height,
           @Field("animated") int animated,
           Continuation<? super VchatResponse<Object>> continuation);

   /**
    * The leading slash makes Retrofit resolve this path from the host root instead of under the
    * base URL's path, as getHornCount does too.
    */
   @FormUrlEncoded
   @POST("/room/hornMsg")
   Object sendHornMessage(
           @Field("msg") String msg,
           @Field("roomId") String roomId,
           Continuation<? super VchatResponse<Object>> continuation);

   @FormUrlEncoded
   @POST("user/vip/rights/emoji/delete")
   Object deleteEmoji(
           @Field("id") String id,
           Continuation<? super VchatResponse<Object>> continuation);

   @POST("/user/horn/count")
   Object getHornCount(Continuation<? super VchatResponse<RoomBroadcastRemainCountResponse>> continuation);

   @FormUrlEncoded
   @POST("user/vip/rights/emoji/pin")
   Object pinEmoji(
           @Field("id") String id,
           Continuation<? super VchatResponse<Object>> continuation);

   @POST("user/vip/rights/emoji/list")
   Object getEmojiList(Continuation<? super VchatResponse<SVIPEmojiData>> continuation);

   /**
    * The keyword goes out as a form field, and a null keyword is left out.
    */
   @FormUrlEncoded
   @POST("im/dynamic/list")
   Object getDynamicGifList(
           @Field("keyword") String keyword,
           Continuation<? super VchatResponse<RoomGifImageBean>> continuation);

   @POST("user/vip/rights/emoji/check")
   Object checkEmojiRights(Continuation<? super VchatResponse<Object>> continuation);
}
