package com.talvetra.vchat.util

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The guild request of the type-coded goto 53: apply to join the guild a code names.
 */
interface IGuildService {
    /**
     * This is a form-encoded POST. Retrofit leaves a null targetId out of the body.
     */
    @FormUrlEncoded
    @POST("room/guild/apply/join")
    fun requestApplyJoinGuildByTargetId(@Field("targetId") targetId: String?): Call<VchatResponse<VchatGuildItem>>
}
