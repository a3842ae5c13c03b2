/*
 * Declares the payment and gift-exchange HTTP endpoints as a Retrofit service interface, each one
 * a POST whose reply arrives on an RxJava Observable. Methods that send parameters use
 * @FormUrlEncoded, so their @Field values travel as a form body. Methods without parameters post
 * an empty body. Every reply is wrapped in VchatResponse, and the vgift endpoints wrap it twice,
 * so callers must unwrap two envelopes to reach the payload.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module.payment.api.response.ExchangeProductResponse;
import com.talvetra.vchat.module.payment.api.response.PayProductResponse;
import com.talvetra.vchat.module.payment.api.response.VchatAliAuthResponse;
import com.talvetra.vchat.module.payment.api.response.VchatAliBindResponse;
import com.talvetra.vchat.module.payment.api.response.VchatCheckRechargeResponse;
import com.talvetra.vchat.module.payment.api.response.VchatCommonPayResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Metadata
public interface PaymentApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under any
     * path in the base URL; the four fields are sent as form pairs.
     */
    @POST("/user/vip/recharge/alipay")
    @FormUrlEncoded
    Observable<VchatResponse<VchatCommonPayResponse>> rechargeByAlipay(@Field("productId") String productId, @Field("receiveUserId") String receiveUserId, @Field("paySource") int paySource, @Field("extraData") String extraData);

    /**
     * Looks up a recharge by the orderId that an earlier recharge call produced.
     */
    @POST("/user/vip/recharge/checkOrder")
    @FormUrlEncoded
    Observable<VchatResponse<VchatCheckRechargeResponse>> checkRechargeOrder(@Field("orderId") String orderId);

    @POST("account/recharge/signAfter")
    Observable<VchatResponse<Object>> getSignAfter();

    /**
     * With no leading slash, this path is resolved relative to the base URL's path.
     */
    @POST("user/vip/recharge/wechat")
    @FormUrlEncoded
    Observable<VchatResponse<VchatCommonPayResponse>> rechargeByWechat(@Field("productId") String productId, @Field("receiveUserId") String receiveUserId, @Field("paySource") int paySource, @Field("extraData") String extraData);

    /**
     * The outer VchatResponse wraps another VchatResponse, so the pay data sits two levels deep.
     */
    @POST("v1/vgift/my/doExchange")
    @FormUrlEncoded
    Observable<VchatResponse<VchatResponse<VchatCommonPayResponse>>> doExchange(@Field("product_id") String productId, @Field("num") int num, @Field("useList") int useList);

    @POST("/v1/vgift/my/getExchangeProductList")
    Observable<VchatResponse<VchatResponse<ExchangeProductResponse>>> getExchangeProductList();

    @POST("account/recharge/lists")
    @FormUrlEncoded
    Observable<VchatResponse<PayProductResponse>> getRechargeProducts(@Field("type") String type);

    /**
     * pay_type is an int code chosen by the caller; nothing here restricts its range.
     */
    @POST("/v1/vgift/service/doRecharge")
    @FormUrlEncoded
    Observable<VchatResponse<VchatResponse<VchatCommonPayResponse>>> doRecharge(@Field("product_id") String productId, @Field("pay_type") int payType);

    @POST("/v1/vgift/service/getAliAuth")
    Observable<VchatResponse<VchatResponse<VchatAliAuthResponse>>> getAliAuth();

    /**
     * Sends the auth_code obtained after the getAliAuth step, wrapped in a double envelope like
     * the other vgift calls.
     */
    @POST("/v1/vgift/service/bindAli")
    @FormUrlEncoded
    Observable<VchatResponse<VchatResponse<VchatAliBindResponse>>> bindAli(@Field("auth_code") String authCode);
}
