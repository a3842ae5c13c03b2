package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.PaidUserOnlineCheckInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * There are two ids: id under the key id, and the paid user under the key paidUserId.
 */
@Metadata
public interface PaidUserApi {
    //检查付费用户上线
    @o_2(a = "paid/user/online/notify/check")
    @e_2
    q_2<VchatResponse<PaidUserOnlineCheckInfo>> checkPaidUserOnline(@c_2(a = "id") String id, @c_2(a = "paidUserId") String paidUserId);
}
