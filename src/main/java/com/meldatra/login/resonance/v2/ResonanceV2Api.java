package com.meldatra.login.resonance.v2;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.meldatra.login.bean.ResonanceEditResponse;

import io.reactivex.Observable;

import java.util.Map;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 共鸣 v2 版本的 API 接口：
 * - {@link #createTag}：创建共鸣标签（RxJava）
 * - {@link #fetchConfig}：获取共鸣页面配置
 * - {@link #editTag}：编辑共鸣标签
 * - {@link #finishTag}：完成标签配置
 *
 * 除 createTag 外均为 Kotlin 协程挂起函数。
 */
@Metadata
public interface ResonanceV2Api {

    /** 按名称创建共鸣标签 */
    @FormUrlEncoded
    @POST("user/interesttag/create")
    Observable<VchatResponse<ResonanceV2TabLabelInfo>> createTag(@Field("name") String name);

    /** 获取共鸣页面配置接口（v3 版本路径） */
    @POST("user/interesttag/configv3")
    Object fetchConfig(Continuation<? super VchatResponse<ResonanceV2LiveData>> continuation);

    /** 编辑共鸣标签 */
    @FormUrlEncoded
    @POST("user/interesttag/edit")
    Object editTag(@FieldMap Map<String, String> map, Continuation<? super VchatResponse<ResonanceEditResponse>> continuation);

    /** 标记共鸣标签配置完成 */
    @POST("user/interesttag/finish")
    Object finishTag(Continuation<? super VchatResponse<VchatResponse<Object>>> continuation);
}
