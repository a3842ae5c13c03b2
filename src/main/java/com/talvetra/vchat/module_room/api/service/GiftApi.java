/*
 * Declares gift, recharge, wish, roulette, auction and contract-switch endpoints for Retrofit,
 * each a POST whose reply arrives as an RxJava Observable of VchatResponse, and no request goes
 * out until that Observable is subscribed. Seven methods post to the same vgift sendGift path.
 * They share the remote, gift, scene, package, marry and extSource fields and differ only in the
 * extra form fields they add. DefaultImpls holds a static helper that first lets PatchProxy answer
 * the call. Otherwise it fills defaulted arguments from a bitmask and forwards them to
 * getLastRepeatGift.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.firstrecharge.api.response.FirstRechargeTypeResponse;
import com.talvetra.vchat.module.payment.api.response.PayProductResponse;
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse;
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse;
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse;
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse;
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo;
import com.talvetra.vchat.module_room.entity.GiftIntimacyDescInfo;
import com.talvetra.vchat.module_room.entity.TicketPanelBean;
import com.talvetra.vchat.module_room.gift.v2.GiftPanelResponseV2;
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 礼物相关API
 */
@Metadata
public interface GiftApi {
   /**
    * Calls return RxJava streams of this Observable type rather than suspending, unlike the room
    * background and emoji services.
    */
   @POST("account/recharge/firstrecharge")
   io.reactivex.Observable<VchatResponse<FirstRechargeTypeResponse>> getFirstRechargeInfo();

   /**
    * The int giftCouponType is always sent. The path starts with a slash, so Retrofit resolves it
    * from the host root rather than appending it to any path in the base URL.
    */
   @FormUrlEncoded
   @POST("/roulette/ticket/panel")
   io.reactivex.Observable<VchatResponse<TicketPanelBean>> getTicketPanel(
           @Field("giftCouponType") int giftCouponType);

   @FormUrlEncoded
   @POST("gift/wish/save")
   io.reactivex.Observable<VchatResponse<Object>> saveGiftWish(
           @Field("bid") Long bid,
           @Field("num") Integer num,
           @Field("type") Integer type);

   /**
    * The room id is posted under the lowercase key roomid, unlike the roomId key used by
    * preSendGift and chooseReceiveGiftUser.
    */
   @FormUrlEncoded
   @POST("auction/seller/giftpanel")
   io.reactivex.Observable<VchatResponse<AuctionGiftPanel>> getAuctionGiftPanel(
           @Field("roomid") String roomId);

   /**
    * Yields the same PreGiftSendResponse type as preSendGift, and extraData is posted as one
    * opaque form value.
    */
   @FormUrlEncoded
   @POST("user/vip/recharge/coin")
   io.reactivex.Observable<VchatResponse<PreGiftSendResponse>> rechargeCoin(
           @Field("productId") String productId,
           @Field("productNum") int productNum,
           @Field("receiveUserId") String receiveUserId,
           @Field("extraData") String extraData);

   /**
    * Every argument is a String or a boxed Integer, so any null one is simply left out of the
    * form.
    */
   @FormUrlEncoded
   @POST("room/risingstar/click/charge")
   io.reactivex.Observable<VchatResponse<Object>> chargeRisingStarClick(
           @Field("remoteId") String remoteId,
           @Field("role") Integer role,
           @Field("owner") String owner);

   /**
    * productNum is a primitive int and so is always posted, even when zero, while a null String
    * argument drops its key.
    */
   @FormUrlEncoded
   @POST("gift/pre/send")
   io.reactivex.Observable<VchatResponse<PreGiftSendResponse>> preSendGift(
           @Field("category") String category,
           @Field("productId") String productId,
           @Field("productNum") int productNum,
           @Field("receiveUserId") String receiveUserId,
           @Field("roomId") String roomId);

   /**
    * The three string fields are optional in the same way: a null one is not posted.
    */
   @FormUrlEncoded
   @POST("roulette/chooseReceiveGiftUser")
   io.reactivex.Observable<VchatResponse<ReceiveUserIdResponse>> chooseReceiveGiftUser(
           @Field("source") String source,
           @Field("roomId") String roomId,
           @Field("groupId") String groupId);

   /**
    * price is boxed while intimacyRatio travels as a string, so the caller formats the ratio
    * itself before the call.
    */
   @FormUrlEncoded
   @POST("relation/graph/click/query")
   io.reactivex.Observable<VchatResponse<GiftIntimacyDescInfo>> queryIntimacyGraphClick(
           @Field("remoteId") String remoteId,
           @Field("bid") String bid,
           @Field("intimacyRatio") String intimacyRatio,
           @Field("price") Integer price);

   /**
    * Posts to gift/v1/sendGift, a different path from the vgift send methods below, and packs all
    * remote ids into one string field. The reply is wrapped in two VchatResponse layers, so
    * callers unwrap the outer envelope and then the inner one.
    */
   @FormUrlEncoded
   @POST("gift/v1/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendDiamondGift(
           @Field("remoteIdList") String remoteIdList,
           @Field("category") String category,
           @Field("giftId") String giftId,
           @Field("sceneId") String sceneId,
           @Field("num") int num,
           @Field("isPackage") int isPackage,
           @Field("isMulti") int isMulti,
           @Field("giftSendGroupId") String giftSendGroupId);

   /**
    * Adds guardAutoRenew to the shared send fields, and as a boxed Integer it is dropped from the
    * form when null.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendVgiftWithGuard(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("num") int num,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("extSource") String extSource,
           @Field("guardAutoRenew") Integer guardAutoRenew);

   /**
    * Adds only giftSendGroupId to the shared send fields.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendVgiftWithGroup(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("num") int num,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("extSource") String extSource,
           @Field("giftSendGroupId") String giftSendGroupId);

   /**
    * Adds relation_type and a primitive canRecordWish, which is always posted.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendVgiftWithRelation(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("num") int num,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("extSource") String extSource,
           @Field("relation_type") String relationType,
           @Field("canRecordWish") int canRecordWish);

   /**
    * Adds luid and ruid to the shared send fields.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendVgiftWithUsers(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("num") int num,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("luid") String luid,
           @Field("ruid") String ruid,
           @Field("extSource") String extSource);

   /**
    * Adds the backYard relation and round ids plus giftSendGroupId to the shared send fields.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendVgiftBackYard(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("num") int num,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("extSource") String extSource,
           @Field("backYardRelationId") String backYardRelationId,
           @Field("backYardRoundId") String backYardRoundId,
           @Field("giftSendGroupId") String giftSendGroupId);

   /**
    * Takes the shared send fields without num, plus giftSendGroupId and canRecordWish, and posts
    * to getLastRepeat instead of sendGift. DefaultImpls.sendOverDiamondGift forwards here.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/getLastRepeat")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> getLastRepeatGift(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("extSource") String extSource,
           @Field("giftSendGroupId") String giftSendGroupId,
           @Field("canRecordWish") int canRecordWish);

   @POST("/v1/vgift/my/getAccountInfo")
   io.reactivex.Observable<VchatResponse<VchatResponse<AccountDiamondResponse>>> getDiamondAccountInfo();

   /**
    * type is a String here, unlike the boxed Integer type of saveGiftWish.
    */
   @FormUrlEncoded
   @POST("account/recharge/lists")
   io.reactivex.Observable<VchatResponse<PayProductResponse>> getRechargeProducts(
           @Field("type") String type);

   /**
    * Adds the lowercase welcomeid key to the shared send fields.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendVgiftWelcome(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("num") int num,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("extSource") String extSource,
           @Field("welcomeid") String welcomeId);

   /**
    * Combines relation_type from sendVgiftWithRelation with giftSendGroupId from
    * sendVgiftWithGroup, and does not send canRecordWish.
    */
   @FormUrlEncoded
   @POST("/v1/vgift/service/sendGift")
   io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendVgiftRelationGroup(
           @Field("remote_id") String remoteId,
           @Field("category") String category,
           @Field("gift_id") String giftId,
           @Field("scene_id") String sceneId,
           @Field("num") int num,
           @Field("is_package") int isPackage,
           @Field("is_marry_cp") int isMarryCp,
           @Field("marryId") String marryId,
           @Field("cp_ids") String cpIds,
           @Field("extSource") String extSource,
           @Field("relation_type") String relationType,
           @Field("giftSendGroupId") String giftSendGroupId);

   /**
    * A bodyless POST, left unannotated for the same reason as getDiamondAccountInfo.
    */
   @POST("gift/wish/panel")
   io.reactivex.Observable<VchatResponse<GiftPanelResponseV2>> getGiftWishPanel();

   /**
    * Also a bodyless POST, with no form annotation.
    */
   @POST("user/signV2/contract/switchStatus")
   io.reactivex.Observable<VchatResponse<CheckSwitchStatusInfo>> getSignContractSwitchStatus();

   /**
    * The helper is static, so callers pass the GiftApi instance explicitly as the first argument.
    */
   @Metadata
   final class DefaultImpls {
      /**
       * Static and shared by every call of the helper below, it is handed to PatchProxy.proxy,
       * which decides from it whether to answer the call itself.
       */
      public static ChangeQuickRedirect changeQuickRedirect;

      // Default-argument bridge: bits 0x200 and 0x400 of mask select defaults for giftSendGroupId and canRecordWish
      public static io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendOverDiamondGift(
              GiftApi giftApi,
              String remoteId,
              String category,
              String giftId,
              String sceneId,
              int isPackage,
              int isMarryCp,
              String marryId,
              String cpIds,
              String extSource,
              String giftSendGroupId,
              int canRecordWish,
              int mask,
              Object handler) {
         // Packs every argument, with ints boxed, together with the matching parameter classes and
         // the Observable return type so the proxy can match this exact signature. It passes null
         // where an instance would go, since the method is static.
         PatchProxyResult result = PatchProxy.proxy(
                 new Object[]{giftApi, remoteId, category, giftId, sceneId,
                         Integer.valueOf(isPackage), Integer.valueOf(isMarryCp),
                         marryId, cpIds, extSource, giftSendGroupId,
                         Integer.valueOf(canRecordWish), Integer.valueOf(mask), handler},
                 null,
                 changeQuickRedirect,
                 true,
                 45274,
                 new Class[]{
                         GiftApi.class,
                         String.class,
                         String.class,
                         String.class,
                         String.class,
                         Integer.TYPE,
                         Integer.TYPE,
                         String.class,
                         String.class,
                         String.class,
                         String.class,
                         Integer.TYPE,
                         Integer.TYPE,
                         Object.class
                 },
                 io.reactivex.Observable.class
         );

         // When the proxy handled the call, its result is cast and returned directly, and the
         // default filling below is skipped.
         if (result.isSupported) {
            return (io.reactivex.Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>>) result.result;
         }

         // A non-null handler requests a super call with defaults, which this helper refuses, so
         // ordinary callers pass null.
         if (handler != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: sendOverDiamondGift");
         }

         // Worked masks: 512 alone sends giftSendGroupId as null, which Retrofit then drops from
         // the form, and keeps canRecordWish. 1536 (512|1024) also forces canRecordWish to 0. 0
         // passes both through as given. All other arguments are forwarded unchanged.
         return giftApi.getLastRepeatGift(remoteId, category, giftId, sceneId,
                 isPackage, isMarryCp, marryId, cpIds, extSource,
                 (mask & 512) != 0 ? null : giftSendGroupId,
                 (mask & 1024) != 0 ? 0 : canRecordWish);
      }
   }
}
