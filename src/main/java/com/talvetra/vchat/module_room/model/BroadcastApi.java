package com.talvetra.vchat.module_room.model;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;
import com.talvetra.vchat.bb.common.entity.CheckStatus;
import com.talvetra.vchat.bb.common.entity.FollowGuideInfoBean;
import com.talvetra.vchat.bb.common.entity.SelfBroadcastInfo;

import io.reactivex.q_2;

import java.util.List;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface BroadcastApi {
    /**
     * This call takes no fields, unlike every other endpoint here.
     */
    @o_2(a = "/broadcast/message/check")
    q_2<VchatResponse<CheckStatus>> checkBroadcast();

    @o_2(a = "/room/welcome/notice")
    @e_2
    q_2<VchatResponse<FollowGuideInfoBean>> getWelcomeNotice(@c_2(a = "id") String str);

    @o_2(a = "/broadcast/message/publish")
    @e_2
    q_2<VchatResponse<CheckStatus>> publishBroadcast(@c_2(a = "roomId") String str, @c_2(a = "message") String str2);

    /**
     * The lookup id comes third, after roomId and remoteUserId, and it must stay in that order.
     */
    @o_2(a = "/room/welcome/sendFreeGift")
    @e_2
    q_2<VchatResponse<FollowGuideInfoBean>> sendFreeGift(@c_2(a = "roomId") String str, @c_2(a = "remoteUserId") String str2, @c_2(a = "id") String str3);

    @o_2(a = "/broadcast/message/querySelf")
    @e_2
    q_2<VchatResponse<SelfBroadcastInfo>> querySelfBroadcast(@c_2(a = "roomId") String str);

    /**
     * The count is sent as a string, so callers format the number themselves.
     */
    @o_2(a = "/broadcast/message/query")
    @e_2
    q_2<VchatResponse<List<BroadcastInfo>>> queryBroadcasts(@c_2(a = "count") String str);
}
