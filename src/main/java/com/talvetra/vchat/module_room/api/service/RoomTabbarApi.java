/*
 * Endpoints for room home navigation: bottom bar config, two top bar variants, bubble info, a
 * behavior check and custom tags. Each is a POST returning an RxJava Observable of VchatResponse.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.HomeSubTabBean;
import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity;
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean;
import com.talvetra.vchat.module_room.entity.HomeRoomTabbar;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface RoomTabbarApi {
    @POST("app/config/bottombarsecond")
    Observable<VchatResponse<HomeSubTabBean>> getBottomBarConfig();

    /**
     * getTopBar and getMfTopBar share the HomeRoomTabbar result and the roomAbExt field, and
     * differ only in path.
     */
    @FormUrlEncoded
    @POST("room/home/topbar")
    Observable<VchatResponse<HomeRoomTabbar>> getTopBar(@Field("roomAbExt") String roomAbExt);

    @POST("like/find/bubble")
    Observable<VchatResponse<HomeTabInfoEntity>> getBubble();

    /**
     * The result type is untyped Object, so callers can rely only on the wrapper's own fields.
     */
    @POST("room/behave/check")
    Observable<VchatResponse<Object>> checkRoomBehavior();


    @FormUrlEncoded
    @POST("room/home/mf/topbar")
    Observable<VchatResponse<HomeRoomTabbar>> getMfTopBar(@Field("roomAbExt") String roomAbExt);

    @POST("room/custom/index")
    Observable<VchatResponse<CustomRoomTagListBean>> getCustomTags();
}
