/*
 * Adapts the UiOauthManager/SDKManager SDK to the IAuthAbstract contract. Both offerNumber and
 * loginAuth go through getAccessCodeInner, which turns each SDK callback into a JSON string with
 * toJson. processAccessToken parses that string, caches token, and passes the outcome to
 * callOffNumberResultListener, which sends it to the number listener or the token listener
 * depending on the offerNumber flag. The first loginAuth reuses a token cached by an earlier
 * offerNumber; every later call asks the SDK again. Each outcome is also posted through HttpUtils
 * with the time elapsed since startTime.
 */
package com.galravan.cuccauth;

import android.content.Context;
import android.text.TextUtils;

import com.galravan.authbase.AuthManagerConfig;
import com.galravan.authbase.IAuthAbstract;
import com.galravan.authbase.IOfferNumberListener;
import com.galravan.authbase.ITokenListener;
import com.galravan.authbase.LogHelper;
import com.galravan.authbase.LoginResult;
import com.galravan.authbase.OffNumberResult;
import com.galravan.authbase.netutils.HttpUtils;
import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CuccAuthManager extends IAuthAbstract {
    /**
     * Set from the accessCode field of a successful response and never cleared, so a later failure
     * leaves the old value in place.
     */
    private String token;
    private static final String SOURCE = "10011";
    private static final String TAG = "CuccAuthManager";
    private static final String RESULT_SUCCESS = "0";
    private String appId, cosmosAppId;
    private Context context;
    /**
     * Only offerNumber sets it, so results posted from the login path count from the last
     * offerNumber.
     */
    private long startTime;

    @Override
    public Map<String, String> getRequestBodyMap() {
        Map map = new HashMap<String, String>();
        map.put("appid", cosmosAppId);
        map.put("token", token);
        map.put("source", SOURCE);
        return map;
    }

    /**
     * Guards the private init so SDKManager.init runs once.
     */
    private boolean init = false;

    @Override
    public int init(AuthManagerConfig authManagerConfig) {
        super.init(authManagerConfig);
        this.init(authManagerConfig.getContext(), authManagerConfig.getAppId(),
                authManagerConfig.getCuccAppId(), authManagerConfig.getCuccAppKey(),
                authManagerConfig.isLogOpen(), authManagerConfig.getTimeOut());
        // Runs on every public init call, even when the guard skipped setup.
        SDKManager.setUseCache(false);
        return getISPType();
    }

    private void init(Context context, String cosmosAppId, String appId, String appKey, boolean isOpenLog, int timeout) {
        if (init) {
            return;
        }
        init = true;
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.cosmosAppId = cosmosAppId;
        SDKManager.init(this.context, appId, appKey);
    }

    /**
     * 获取号码
     *
     * @param offNumberResultListener
     */
    @Override
    public void offerNumber(IOfferNumberListener offNumberResultListener) {
        super.offerNumber(offNumberResultListener);
        this.offerNumber(offNumberResultListener, authManagerConfig.getTimeOut());
    }

    @Override
    public void offerNumber(IOfferNumberListener offNumberResultListener, long timeOut) {
        super.offerNumber(offNumberResultListener, timeOut);
        startTime = System.currentTimeMillis();
        // true sends the outcome to the number listener rather than the token listener.
        getAccessCodeInner(true, timeOut);

    }

    private void getAccessCodeInner(final boolean offerNumber, final long timeOut) {
        // The flag is final so the callback can capture it. Both callbacks end in
        // processAccessToken, and failure passes no data.
        UiOauthManager.getInstance(context).login(8, new CallBack<Object>() {
            @Override
            public void onSuccess(int resultCode, String resultMsg, int status, Object data, String value3) {
                processAccessToken(offerNumber, toJson(resultCode, resultMsg, status, data));
            }

            @Override
            public void onFailed(int resultCode, int status, String resultMsg, String value2) {
                processAccessToken(offerNumber, toJson(resultCode, resultMsg, status, null));
            }
        });
    }

    /**
     * data is parsed from its toString. Text such as "abc" throws, returns null, and
     * processAccessToken then reports it as an empty response.
     */
    private String toJson(int resultCode, String resultMsg, int status, Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("resultMsg", resultMsg);
            jsonObject.put("status", status);
            // Without resultData a success code still fails later, on the data == null check.
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                jsonObject.put("resultData", new JSONObject(data.toString()));
            }
        } catch (JSONException e) {
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * When offerNumber is false, the token listener is told success with the cached token, or
     * failure when this response failed.
     */
    private void processAccessToken(final boolean offerNumber, String response) {
        LogHelper.i(TAG, String.format("login:%s", response));
        OffNumberResult offNumberResult = new OffNumberResult();
        if (TextUtils.isEmpty(response)) {
            offNumberResult.success = false;
            offNumberResult.desc = "未知错误";
            callOffNumberResultListener(offNumberResult, offerNumber);
            postResult(1, false, response);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The int code is read back as a string, so 0 becomes "0" and matches RESULT_SUCCESS.
            offNumberResult.resultCode = jsonObject.optString(JsonLoginResult.RESULT_CODE);
            if (RESULT_SUCCESS.equals(offNumberResult.resultCode)) {
                JSONObject data = jsonObject.optJSONObject(JsonLoginResult.RESULT_DATA);
                if (data == null) {
                    offNumberResult.success = false;
                    offNumberResult.desc = "获取失败";
                    callOffNumberResultListener(offNumberResult, offerNumber);
                    postResult(1, false, response);
                    return;
                }
                offNumberResult.success = true;
                // A missing field caches "", which makes the first loginAuth ask the SDK instead
                // of using the cache.
                token = data.optString(JsonLoginResult.RESULT_DATA_SCCESS_TOKEN);
                offNumberResult.securityphone = data.optString(JsonLoginResult.RESULT_DATA_MOBILE);
                callOffNumberResultListener(offNumberResult, offerNumber);
                postResult(1, true, response);
            } else {
                offNumberResult.success = false;
                offNumberResult.desc = jsonObject.optString(JsonLoginResult.RESULT_MSG);
                callOffNumberResultListener(offNumberResult, offerNumber);
                postResult(1, false, response);
            }
        } catch (JSONException e) {
            offNumberResult.success = false;
            offNumberResult.desc = "json格式错误";
            callOffNumberResultListener(offNumberResult, offerNumber);
            postResult(1, false, response);
        }
    }

    /**
     * In the login path, the OffNumberResult is dropped and only the cached token or a failure is
     * reported.
     */
    private void callOffNumberResultListener(OffNumberResult offNumberResult, boolean offerNumber) {
        // The number path forwards the full result. The login path reports only the token, or a
        // bare failure with no description.
        if (offerNumber) {
            callOffNumberResultListener(offNumberResult);
        } else if (offNumberResult.success) {
            // Reads the token that processAccessToken has just cached.
            loginAuthCallback();
        } else {
            LoginResult result = new LoginResult();
            result.success = false;
            callTokenResultListener(result);
        }
    }

    private void postResult(int action, boolean isSuccess, String response) {
        HttpUtils.getInstance().postResult(action, cosmosAppId, SOURCE, isSuccess, response, (System.currentTimeMillis() - startTime));
    }

    /**
     * 获取token
     *
     * @param loginResultListener
     */
    @Override
    public void loginAuth(ITokenListener loginResultListener) {
        super.loginAuth(loginResultListener);
        loginAuth(loginResultListener, authManagerConfig.getTimeOut());
    }

    /**
     * Only the first loginAuth may use the cached token.
     */
    private boolean firstLoginAuth = true;

    /**
     * 获取token
     *
     * @param loginResultListener
     * @param timeOut             超时时间
     */
    @Override
    public void loginAuth(ITokenListener loginResultListener, long timeOut) {
        super.loginAuth(loginResultListener, timeOut);
        // The cached path is taken only when offerNumber already produced a token. Otherwise the
        // SDK is asked.
        if (firstLoginAuth && !TextUtils.isEmpty(token)) {
            loginAuthCallback();
        } else {
            getAccessCodeInner(false, timeOut);
        }
        // Cleared on both branches, so a second loginAuth always calls the SDK even when a token
        // is cached.
        firstLoginAuth = false;
    }

    private void loginAuthCallback() {
        LoginResult result = new LoginResult();
        // Success is reported without checking the token; callers reach this only after a success
        // response or with a non-empty token.
        result.token = token;
        result.success = true;
        callTokenResultListener(result);
    }

    @Override
    public int getISPType() {
        // The fixed value that init returns to its caller.
        return 3;
    }
}
