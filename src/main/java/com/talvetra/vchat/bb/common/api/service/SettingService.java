/*
 * Retrofit declarations for the user's settings: profile, gift wall, common, room, private, push,
 * companion, incognito access and VIP privilege settings. Calls that take no parameters carry no
 * form annotation and post no fields. Calls with parameters are form-encoded with the fields they
 * send. Every method except checkPhone returns an RxJava Observable of VchatResponse, and
 * checkPhone is a Kotlin suspend function instead.
 */
package com.talvetra.vchat.bb.common.api.service;

public abstract interface SettingService {
    
    /**
     * Posts no fields and decodes into SettingResponse, a type that none of the per-section index
     * calls below use.
     */
    @retrofit2.http.POST(value = "user/profile/setting")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.SettingResponse>> getProfileSetting();
    
    /**
     * The enable flag is an int here and in updateCommonSetting, but a String in the private, push
     * and incognito calls; Retrofit writes either one as its text form.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "setting/common/giftwall")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> setGiftWallEnable(@retrofit2.http.Field(value = "enable")
    int enable);
    
    /**
     * Posts enable together with a type string under the keys enable and type, at a path separate
     * from setGiftWallEnable.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "setting/common/setting")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> updateCommonSetting(@retrofit2.http.Field(value = "enable")
    int enable, @retrofit2.http.Field(value = "type")
    java.lang.String type);
    
    /**
     * Unlike the other setters, the field key is disable; the reply uses the same
     * SettingRoomFettleResponse type that getRoomSettings returns.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "setting/room/fettle")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse>> setRoomFettle(@retrofit2.http.Field(value = "disable")
    java.lang.String disable);
    
    /**
     * Returns a single PushSettingInfo, the element type that getPrivateSettings returns as a
     * list.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "setting/private/setting")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.PushSettingInfo>> updatePrivateSetting(@retrofit2.http.Field(value = "enable")
    java.lang.String enable, @retrofit2.http.Field(value = "type")
    java.lang.String type);
    
    /**
     * Besides enable and type, sends start and end; all four are Strings, so the caller formats
     * the start and end values before calling.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "setting/push/setting")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.PushSettingInfo>> updatePushSetting(@retrofit2.http.Field(value = "enable")
    java.lang.String enable, @retrofit2.http.Field(value = "start")
    java.lang.String start, @retrofit2.http.Field(value = "end")
    java.lang.String end, @retrofit2.http.Field(value = "type")
    java.lang.String type);
    
    /**
     * The trailing Continuation makes this a Kotlin suspend function rather than an Observable
     * call, so the caller receives the VchatResponse of SendMsgResponse when the coroutine
     * resumes; phone, country and type are sent form-encoded.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "account/phone/check")
    public abstract java.lang.Object checkPhone(@retrofit2.http.Field(value = "phone")
    java.lang.String phone, @retrofit2.http.Field(value = "country")
    java.lang.String country, @retrofit2.http.Field(value = "type")
    java.lang.String type, kotlin.coroutines.Continuation<? super com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.SendMsgResponse>> continuation);
    
    /**
     * Sits under the user/homepage path rather than setting, posts no fields, and decodes into
     * SettingSidebarResponse.
     */
    @retrofit2.http.POST(value = "user/homepage/sidebar")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.SettingSidebarResponse>> getSidebar();
    
    /**
     * This companion setter takes an int status; its reply type SetCompanionFettleResponse is not
     * the CompanionFettleResponse that getCompanionSettings returns.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "setting/companion/modify")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse>> update(@retrofit2.http.Field(value = "status")
    int status);
    
    /**
     * The keys are remoteid in lower case and source; server keys must match exactly, and
     * setIncognitoAccess sends remoteId in camel case instead.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "user/profile/fettle")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse>> getUserFettle(@retrofit2.http.Field(value = "remoteid")
    java.lang.String remoteId, @retrofit2.http.Field(value = "source")
    java.lang.String source);
    
    /**
     * Returns a list of PushSettingInfo, while updatePushSetting replies with a single entry of
     * that type.
     */
    @retrofit2.http.POST(value = "setting/push/index")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.util.List<com.talvetra.vchat.app.common.api.response.PushSettingInfo>>> getPushSettings();
    
    /**
     * The form key is remoteId in camel case, and enable is passed as a String.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "user/vip/setIncognitoAccess")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> setIncognitoAccess(@retrofit2.http.Field(value = "remoteId")
    java.lang.String remoteId, @retrofit2.http.Field(value = "enable")
    java.lang.String enable);
    
    @retrofit2.http.POST(value = "setting/private/index")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.util.List<com.talvetra.vchat.app.common.api.response.PushSettingInfo>>> getPrivateSettings();
    
    /**
     * Paging uses offset and count, both sent as Strings, so callers convert numbers before
     * calling.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "user/vip/getIncognitoAccessList")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.HideInterViewBean>> getIncognitoAccessList(@retrofit2.http.Field(value = "offset")
    java.lang.String offset, @retrofit2.http.Field(value = "count")
    java.lang.String count);
    
    @retrofit2.http.POST(value = "setting/room/index")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse>> getRoomSettings();
    
    /**
     * Like the other index reads, this posts without form encoding or fields.
     */
    @retrofit2.http.POST(value = "setting/common/index")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse>> getCommonSettings();
    
    @retrofit2.http.POST(value = "setting/companion/index")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.CompanionFettleResponse>> getCompanionSettings();
    
    /**
     * Reads the VIP privilege settings page under the user/vip path and decodes it into
     * VipPrivilegeSetBean.
     */
    @retrofit2.http.POST(value = "user/vip/setting/page")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.VipPrivilegeSetBean>> getVipPrivilegeSettings();
}
