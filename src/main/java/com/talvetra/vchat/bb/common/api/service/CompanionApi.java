package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;

import io.reactivex.g_2;
import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * getFriendList pages with string index and count, while getCompanionRank uses int values.
 */
public interface CompanionApi {

    @o_2(a = "relation/friend/lists")
    @e_2
    q_2<VchatResponse<FriendListResponse>> getFriendList(@c_2(a = "index") String index, @c_2(a = "count") String count);

    /**
     * count is a boxed Integer, unlike the other int paging fields, so it can be null.
     */
    @o_2(a = "relation/companion/rank")
    @e_2
    g_2<VchatResponse<RankResponse>> getCompanionRank(@c_2(a = "index") int index
            , @c_2(a = "count") Integer count
            ,@c_2(a = "position") int position
            , @c_2(a = "remoteid") String remoteid
            , @c_2(a = "source") String source);

    /**
     * Several ids are joined into one string under the key remoteids.
     */
    @o_2(a = "relation/companion/remove")
    @e_2
    g_2<VchatResponse<CompanionRemoveResponse>> removeCompanions(@c_2(a = "remoteids") String ids);

    /**
     * This call sends no fields and clears all companions at once.
     */
    @o_2(a = "relation/companion/clear")
    g_2<VchatResponse<CompanionRemoveResponse>> clearCompanions();

}
