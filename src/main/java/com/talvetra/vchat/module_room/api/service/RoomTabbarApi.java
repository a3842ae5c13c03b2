package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.HomeSubTabBean;
import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity;
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean;
import com.talvetra.vchat.module_room.entity.HomeRoomTabbar;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface RoomTabbarApi {
    /**
     * Bottom bar config is read with a call that sends no fields.
     */
    @o_2(a = "app/config/bottombarsecond")
    q_2<VchatResponse<HomeSubTabBean>> getBottomBarConfig();

    /**
     * getTopBar and getMfTopBar share a field and a response type; only the path differs.
     */
    @e_2
    @o_2(a = "room/home/topbar")
    q_2<VchatResponse<HomeRoomTabbar>> getTopBar(@c_2(a = "roomAbExt") String roomAbExt);

    @o_2(a = "like/find/bubble")
    q_2<VchatResponse<HomeTabInfoEntity>> getBubble();

    /**
     * Returns an untyped body, so only the status matters to callers.
     */
    @o_2(a = "room/behave/check")
    q_2<VchatResponse<Object>> checkRoomBehavior();


    @e_2
    @o_2(a = "room/home/mf/topbar")
    q_2<VchatResponse<HomeRoomTabbar>> getMfTopBar(@c_2(a = "roomAbExt") String roomAbExt);

    /**
     * Custom room tags are fetched with no parameters.
     */
    @o_2(a = "room/custom/index")
    q_2<VchatResponse<CustomRoomTagListBean>> getCustomTags();
}
