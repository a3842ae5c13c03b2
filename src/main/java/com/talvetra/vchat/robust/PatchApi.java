/*
 * Retrofit service whose single form-encoded POST sends the app version and emits the patch info
 * wrapped in a VchatResponse.
 */
package com.talvetra.vchat.robust;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface PatchApi {

    @FormUrlEncoded
    @POST("user/app/getpatch")
    Observable<VchatResponse<PatchInfoBean>> getPatchInfo(@Field("version") String version);

}
