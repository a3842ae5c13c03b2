/*
 * Retrofit calls that fetch user profiles for the home page, profile cards, room cards, VIP
 * account lookup and batch lists. Each call is form-encoded and returns an RxJava Observable of
 * VchatResponse. Three methods post to the same user/profile/index path with matching fields but
 * decode the reply into different types. The method a caller picks therefore decides which model
 * it receives.
 */
package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.NewHomeUserProfile;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.AdditionalProperties;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserProfileService {

    /**
     * visit is an int flag sent with remoteid and source, and the reply decodes into
     * NewHomeUserProfile.
     */
    @FormUrlEncoded
    @POST("user/homepage/profile")
    Observable<VchatResponse<NewHomeUserProfile>> getNewHomeUserProfile(@Field("remoteid") String remoteid,
                                                                        @Field("source") String source,
                                                                        @Field("visit") int visit);

    /**
     * Same path and fields as getUserProfile; only the decoded type differs, with
     * OtherProfileResponse here.
     */
    @FormUrlEncoded
    @POST("user/profile/index")
    Observable<VchatResponse<OtherProfileResponse>> getUserProfileSimple(@Field("remoteid") String remoteid,
                                                                         @Field("groupid") String groupid,
                                                                         @Field("source") String source,
                                                                         @Field("isvisitor") int isVisitor);

    /**
     * 字典是 key：value  key 是用户的id
     */
    @FormUrlEncoded
    @POST("user/queryVipAccount")
    Observable<VchatResponse<Map<String, AdditionalProperties>>> getUserListProfile(@Field("userIds") String ids);

    /**
     * isVisitor is an int sent under the key isvisitor, and every key in this call is lower case.
     */
    @FormUrlEncoded
    @POST("user/profile/index")
    Observable<VchatResponse<UserProfileResponse>> getUserProfile(@Field("remoteid") String remoteid,
                                                                  @Field("groupid") String groupid,
                                                                  @Field("source") String source,
                                                                  @Field("isvisitor") int isVisitor);

    /**
     * Sends the same four fields as the profile index calls, but to a separate roomcard path.
     */
    @FormUrlEncoded
    @POST("user/profile/roomcard")
    Observable<VchatResponse<OtherProfileResponse>> getRoomCardProfile(@Field("remoteid") String remoteid,
                                                                       @Field("groupid") String groupid,
                                                                       @Field("source") String source,
                                                                       @Field("isvisitor") int isVisitor);

    /**
     * Adds a camel-case roomId field to the index call, while the other keys stay lower case.
     */
    @FormUrlEncoded
    @POST("user/profile/index")
    Observable<VchatResponse<OtherProfileResponse>> getUserProfileSimpleNewFullInfo(@Field("remoteid") String remoteid,
                                                                                    @Field("groupid") String groupid,
                                                                                    @Field("source") String source,
                                                                                    @Field("isvisitor") int isVisitor,
                                                                                    @Field("roomId") String roomId);

    /**
     * 批量获取用户信息
     */
    @FormUrlEncoded
    @POST("user/profile/batch")
    Observable<VchatResponse<List<BaseProfileNoCompanionResponse.Profile>>> getBatchUserProfile(@Field("remoteids") String remoteids);

}
