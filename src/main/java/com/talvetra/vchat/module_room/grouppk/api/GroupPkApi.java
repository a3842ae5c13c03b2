/*
 * Declares the Retrofit endpoints for room PK control and the gift panel, each sent as a
 * form-encoded POST where every @Field becomes one form parameter. Eight calls take a Continuation
 * and return Object, so a coroutine receives the decoded VchatResponse. The two diamond-gift calls
 * return RxJava Observables instead. For those two, DefaultImpls fills the optional trailing
 * arguments from a bit mask and then calls the interface method.
 */
package com.talvetra.vchat.module_room.grouppk.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomPkDataItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observable;

import kotlin.Metadata;

import kotlin.coroutines.Continuation;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

/**
 * 房间PK及礼物相关Api
 */
@Metadata
public interface GroupPkApi {

    /**
     * The response is wrapped twice, so callers unwrap the outer VchatResponse before reaching
     * GiftPanelZtResponse. ext_type and tab_type_template are boxed, and Retrofit leaves a null
     * one out of the form.
     */
    @POST("gift/v1/getGiftTabList")
    @FormUrlEncoded
    public abstract Object getGiftTabList(
            @Field("category") int i,
            @Field("ext_type") Integer num,
            @Field("tab_type_template") Integer num2,
            Continuation<? super VchatResponse<VchatResponse<GiftPanelZtResponse>>> continuation);

    /**
     * teamId and micNumber may be null, and Retrofit omits null fields, so the form then carries
     * only the remaining parameters.
     */
    @POST("room/pk/exchange/team")
    @FormUrlEncoded
    public abstract Object exchangePkTeam(
            @Field("pkId") String str,
            @Field("roomId") String str2,
            @Field("teamId") Integer num,
            @Field("micNumber") Integer num2,
            @Field("remoteUid") String str3,
            Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Uses the same pkId and roomId pair as the other PK calls, plus teamId, which is left out of
     * the form when null.
     */
    @POST("room/pk/set/punish")
    @FormUrlEncoded
    public abstract Object setPkPunish(
            @Field("pkId") String str,
            @Field("roomId") String str2,
            @Field("teamId") Integer num,
            Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Only pkId and roomId are sent; no target stage is passed, so the client does not choose
     * which stage comes next.
     */
    @POST("room/pk/change/stage")
    @FormUrlEncoded
    public abstract Object changePkStage(
            @Field("pkId") String str,
            @Field("roomId") String str2,
            Continuation<? super VchatResponse<Object>> continuation);

    /**
     * Among the room/pk calls, this is the only one keyed by roomId alone and the only one whose
     * body decodes to data, a RoomPkDataItem.
     */
    @POST("room/pk/stage/info")
    @FormUrlEncoded
    public abstract Object getPkStageInfo(
            @Field("roomId") String str,
            Continuation<? super VchatResponse<RoomPkDataItem>> continuation);

    /**
     * restartPk, endPk and extendPkTime share this shape: pkId plus roomId, answered with an
     * untyped Object body.
     */
    @POST("room/pk/restart")
    @FormUrlEncoded
    public abstract Object restartPk(
            @Field("pkId") String str,
            @Field("roomId") String str2,
            Continuation<? super VchatResponse<Object>> continuation);

    @POST("room/pk/end")
    @FormUrlEncoded
    public abstract Object endPk(
            @Field("pkId") String str,
            @Field("roomId") String str2,
            Continuation<? super VchatResponse<Object>> continuation);

    @POST("room/pk/extend/time")
    @FormUrlEncoded
    public abstract Object extendPkTime(
            @Field("pkId") String str,
            @Field("roomId") String str2,
            Continuation<? super VchatResponse<Object>> continuation);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not from the base
     * URL's path. The request is made only when the Observable is subscribed.
     * DefaultImpls.sendDiamondGift lets giftSendGroupId default to null.
     */
    @POST("/v1/vgift/service/sendGift")
    @FormUrlEncoded
    public abstract Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendDiamondGift(
            @Field("remote_id") String str,
            @Field("category") String str2,
            @Field("gift_id") String str3,
            @Field("scene_id") String str4,
            @Field("num") int i,
            @Field("is_package") int i2,
            @Field("is_marry_cp") int i3,
            @Field("marryId") String str5,
            @Field("cp_ids") String str6,
            @Field("extSource") String str7,
            @Field("giftSendGroupId") String str8);

    /**
     * Unlike sendDiamondGift, this has no num field and adds canRecordWish.
     * DefaultImpls.sendOverDiamondGift can default its last two fields.
     */
    @POST("/v1/vgift/service/getLastRepeat")
    @FormUrlEncoded
    public abstract Observable<VchatResponse<VchatResponse<DiamondGiftSendResponse>>> sendOverDiamondGift(
            @Field("remote_id") String str,
            @Field("category") String str2,
            @Field("gift_id") String str3,
            @Field("scene_id") String str4,
            @Field("is_package") int i,
            @Field("is_marry_cp") int i2,
            @Field("marryId") String str5,
            @Field("cp_ids") String str6,
            @Field("extSource") String str7,
            @Field("giftSendGroupId") String str8,
            @Field("canRecordWish") int i3);

    /**
     * These static bridges take the interface instance first, then the call's arguments, an int
     * mask and a marker object. Each one asks the Robust patch proxy first; if no patch handles
     * the call, it applies the masked defaults and calls the interface.
     */
    @Metadata
    final class DefaultImpls {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static Observable sendDiamondGift(GroupPkApi groupPkApi, String str, String str2, String str3, String str4, int i, int i2, int i3, String str5, String str6, String str7, String str8, int i4, Object obj) {
            // If a Robust patch claims this method, its result is returned and the body below is
            // skipped.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{groupPkApi, str, str2, str3, str4, new Integer(i), new Integer(i2), new Integer(i3), str5, str6, str7, str8, new Integer(i4), obj}, null, changeQuickRedirect, true, 49552, new Class[]{GroupPkApi.class, String.class, String.class, String.class, String.class, int.class, int.class, int.class, String.class, String.class, String.class, String.class, int.class, Object.class}, Observable.class);
            if (result.isSupported) {
                return (Observable) result.result;
            }
            // Any non-null marker object is refused with UnsupportedOperationException, so callers
            // must pass null.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendDiamondGift");

            }
            // Only bit 1024 of the mask is read. With i4 = 1024, giftSendGroupId is sent as null
            // and Retrofit drops it from the form; with i4 = 0, str8 passes through unchanged.
            return groupPkApi.sendDiamondGift(str, str2, str3, str4, i, i2, i3, str5, str6, str7, (i4 & 1024) != 0 ? null : str8);
        }

        public static Observable sendOverDiamondGift(GroupPkApi groupPkApi, String str, String str2, String str3, String str4, int i, int i2, String str5, String str6, String str7, String str8, int i3, int i4, Object obj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{groupPkApi, str, str2, str3, str4, new Integer(i), new Integer(i2), str5, str6, str7, str8, new Integer(i3), new Integer(i4), obj}, null, changeQuickRedirect, true, 49553, new Class[]{GroupPkApi.class, String.class, String.class, String.class, String.class, int.class, int.class, String.class, String.class, String.class, String.class, int.class, int.class, Object.class}, Observable.class);
            if (result.isSupported) {
                return (Observable) result.result;
            }
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendOverDiamondGift");
            }

            // Two mask bits apply: 512 replaces giftSendGroupId with null, and 1024 replaces
            // canRecordWish with 0. So i4 = 1536 defaults both, while i4 = 512 keeps i3.
            return groupPkApi.sendOverDiamondGift(str, str2, str3, str4, i, i2, str5, str6, str7, (i4 & 512) != 0 ? null : str8, (i4 & 1024) != 0 ? 0 : i3);
        }
    }
}
