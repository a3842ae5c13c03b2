/*
 * Retrofit calls around one code-protected setting: fetch a YoungModeTotalResponse, open it with a
 * code, close it for a day or fully, replace the code, and check a code. Only the fetch has a
 * typed response. The others return a raw VchatResponse, so their data is untyped.
 */
package com.talvetra.vchat.api.service;

import com.talvetra.vchat.app.common.api.response.YoungModeTotalResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

public interface YoungModeService {

    /**
     * The only call here with no form fields.
     */
    @retrofit2.http.POST("setting/younth/premsg")
    Observable<VchatResponse<YoungModeTotalResponse>> getYoungModePrompt();

    /**
     * The parameter passwd is sent under the form field name code, as in the close calls.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("setting/younth/open")
    Observable<VchatResponse> openYoungMode(@retrofit2.http.Field("code") String passwd);

    /**
     * Adds an int type field alongside the code.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("setting/younth/dayclose")
    Observable<VchatResponse> closeYoungModeForDay(@retrofit2.http.Field("code") String passwd, @retrofit2.http.Field("type") int type);

    /**
     * Sends the current code as oldcode and the replacement as newcode in one request.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("setting/younth/update")
    Observable<VchatResponse> updateYoungModeCode(@retrofit2.http.Field("oldcode") String oldCode, @retrofit2.http.Field("newcode") String newCode);

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("setting/younth/close")
    Observable<VchatResponse> closeYoungMode(@retrofit2.http.Field("code") String passwd);

    /**
     * Sends the code under the same field name as open and close.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("setting/younth/check")
    Observable<VchatResponse> checkYoungModeCode(@retrofit2.http.Field("code") String code);

}
