package com.talvetra.vchat.bb.common.appconfigv2.api;

import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfigV2Response;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public interface AppConfigV2Api {
    /**
     * Form-encoded POST; the marks value travels as the "marks" form field.
     */
    @e_2
    @o_2(a = "app/config/indexv2")
    q_2<VchatResponse<AppConfigV2Response>> fetchAppConfig(@c_2(a = "marks") String str);
}
