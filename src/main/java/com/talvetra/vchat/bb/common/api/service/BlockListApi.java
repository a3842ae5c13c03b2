package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * The key remoteid is all lowercase here. It differs from the remoteId key used in other
 * interfaces, so the two must not be mixed up.
 */
public interface BlockListApi {

    /**
     * Adding and removing a block use the same remoteid key. Only the list call takes no fields.
     */
    @o_2(a = "relation/block/add")
    @e_2
    q_2<VchatResponse<AddBlackListResponse>> addBlock(@c_2(a = "remoteid") String remoteid);

    //拉黑列表
    @o_2(a = "relation/block/lists")
    q_2<VchatResponse<BlackListResponse>> getBlockList();

    //取消拉黑
    @o_2(a = "relation/block/remove")
    @e_2
    q_2<VchatResponse<Object>> removeBlock(@c_2(a = "remoteid") String remoteid);

}
