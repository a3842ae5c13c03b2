/*
 * Declares Retrofit form-encoded POST endpoints for identity certification in three flows:
 * ordinary certify, appeal and guild report. Each flow has a start call and a finish call that
 * takes a bizid. There is also a homepage profile lookup and a guild certify-change query. Start
 * calls send number, name and a metaInfo field and receive CertificationStartResponse, while
 * finish calls receive CertificationEndResponse. Some endpoints are declared twice, once returning
 * an RxJava Observable and once as a Kotlin suspend method taking a Continuation.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse;
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse;
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse;
import com.talvetra.vchat.module.payment.api.response.CertificationStatusResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface CertificationApi {
    @POST(
            "aliyun/certifyv2/start"
    )
    @FormUrlEncoded
    Observable<VchatResponse<CertificationStartResponse>> startCertify(@Field("number") String number, @Field("name") String name, @Field("source") String source, @Field("metaInfo") String metaInfo);

    /**
     * The appeal flow also sends country, phone and userid, and finishAppeal sends them again with
     * the bizid. finishCertify, by contrast, sends only bizid and source.
     */
    @POST(
            "aliyun/certifyv2/appealstart"
    )
    @FormUrlEncoded
    Observable<VchatResponse<CertificationStartResponse>> startAppeal(@Field("number") String number, @Field("name") String name, @Field("country") String country, @Field("phone") String phone, @Field("userid") String userid, @Field("metaInfo") String metaInfo);

    @POST(
            "aliyun/certifyv2/appealfinish"
    )
    @FormUrlEncoded
    Observable<VchatResponse<CertificationEndResponse>> finishAppeal(@Field("bizid") String bizid, @Field("country") String country, @Field("phone") String phone, @Field("name") String name, @Field("number") String number, @Field("userid") String userid, @Field("metaInfo") String metaInfo);

    @POST(
            "aliyun/certifyv2/finish"
    )
    @FormUrlEncoded
    Observable<VchatResponse<CertificationEndResponse>> finishCertify(@Field("bizid") String bizid, @Field("source") String source);

    @POST(
            "aliyun/certifyv2/guildReportStart"
    )
    @FormUrlEncoded
    Observable<VchatResponse<CertificationStartResponse>> startGuildReport(@Field("number") String number, @Field("name") String name, @Field("source") String source, @Field("metaInfo") String metaInfo);

    @POST(
            "aliyun/certifyv2/guildReportFinish"
    )
    @FormUrlEncoded
    Observable<VchatResponse<CertificationEndResponse>> finishGuildReport(@Field("bizid") String bizid, @Field("source") String source);

    /**
     * Returns CertificationStatusResponse from the profile endpoint. visit is sent as a plain form
     * integer.
     */
    @POST(
            "user/homepage/profile"
    )
    @FormUrlEncoded
    Observable<VchatResponse<CertificationStatusResponse>> getHomepageProfile(@Field("remoteid") String remoteid, @Field("source") String source, @Field("visit") int visit);

    /**
     * Same endpoint and fields as startCertify. The trailing Continuation makes Retrofit treat it
     * as a suspend function that yields the response directly instead of an Observable.
     */
    @FormUrlEncoded
    @POST(
            "aliyun/certifyv2/start"
    )
    Object startCertifyCoroutine(@Field("number") String number, @Field("name") String name, @Field("source") String source, @Field("metaInfo") String metaInfo, Continuation<? super VchatResponse<CertificationStartResponse>> cont);

    @FormUrlEncoded
    @POST(
            "aliyun/certifyv2/finish"
    )
    Object finishCertifyCoroutine(@Field("bizid") String bizid, @Field("source") String source, Continuation<? super VchatResponse<CertificationEndResponse>> cont);

    @POST(
            "room/guild/certifyChange"
    )
    Object guildCertifyChangeCoroutine(Continuation<? super VchatResponse<CertificationGuildBindResponse>> cont);

    @POST(
            "room/guild/certifyChange"
    )
    Observable<VchatResponse<CertificationGuildBindResponse>> getGuildCertifyChange();
}
