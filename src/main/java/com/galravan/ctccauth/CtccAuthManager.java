/*
 * Adapts the CtAuth SDK to the IAuthAbstract contract. init sets up the SDK once, and offerNumber
 * runs a pre-login request whose JSON reply fills the cached accessCode and authCode fields and is
 * sent to the number listener. loginAuth and getRequestBodyMap make no SDK call; they only read
 * those cached fields, so they return nulls until a pre-login has succeeded. Call init before
 * offerNumber, and offerNumber before the other two. Each pre-login outcome is also posted through
 * HttpUtils with the time elapsed since the request started.
 */
package com.galravan.ctccauth;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.galravan.authbase.AuthManagerConfig;
import com.galravan.authbase.IAuthAbstract;
import com.galravan.authbase.IOfferNumberListener;
import com.galravan.authbase.ITokenListener;
import com.galravan.authbase.LogHelper;
import com.galravan.authbase.LoginResult;
import com.galravan.authbase.OffNumberResult;
import com.galravan.authbase.netutils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CtccAuthManager extends IAuthAbstract {
    /**
     * Sent both in the request body map and in every posted result.
     */
    private static final String SOURCE = "10000";
    private static final String TAG = "CtccAuthManager";
    /**
     * Filled from the pre-login data and cleared at the start of each offerNumber, so after a
     * failed attempt it reads null.
     */
    private String accessCode;
    private String appId, cosmosAppId;

    private Context context;
    private String authCode;
    private static final int RESULT_SUCCESS = 0;
    private static final String RESULT_LOGIN_SWITCH_ACCOUNT = "80201";
    /**
     * Set only by offerNumber; postResult subtracts it to report elapsed milliseconds.
     */
    private long startTime;

    @Override
    public Map<String, String> getRequestBodyMap() {
        // Values are whatever the last offerNumber left behind, so access_code and auth_code are
        // null before a successful pre-login or after a failed one.
        Map map = new HashMap<String, String>();
        map.put("appid", cosmosAppId);
        map.put("access_code", accessCode);
        map.put("auth_code", authCode);
        map.put("source", SOURCE);
        return map;
    }

    /**
     * Guards the private init so the SDK is set up once; later configs reach only super.init.
     */
    private boolean init = false;

    @Override
    public int init(AuthManagerConfig authManagerConfig) {
        // The base init runs first; the no-timeout overloads later read authManagerConfig from the
        // base class.
        super.init(authManagerConfig);
        this.init(authManagerConfig.getContext(), authManagerConfig.getAppId(),
                authManagerConfig.getCtccAppId(), authManagerConfig.getCtccAppKey(),
                authManagerConfig.isLogOpen());
        // Returns the fixed value from getISPType even when the guarded setup was skipped.
        return getISPType();
    }

    private void init(Context context, String cosmosAppId, String appId, String appKey, boolean isOpenLog) {
        if (init) {
            return;
        }
        init = true;
        // Keeps the application context rather than the caller's context, which may be
        // shorter-lived.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.cosmosAppId = cosmosAppId;
        if (isOpenLog) {
            // With logging on, SDK warn, info and debug messages are all forwarded to LogHelper.i
            // as "tag:msg"; otherwise no logger is passed.
            CtAuth.getInstance().init(this.context, appId, appKey, new TraceLogger() {

                @Override
                public void warn(String tag, String msg, Throwable e) {
                    LogHelper.i(TAG, String.format("%s:%s,%s", tag, msg, e.fillInStackTrace()));
                }

                @Override
                public void info(String tag, String msg) {
                    LogHelper.i(TAG, String.format("%s:%s", tag, msg));
                }

                @Override
                public void debug(String tag, String msg) {
                    LogHelper.i(TAG, String.format("%s:%s", tag, msg));
                }
            });
        } else {
            CtAuth.getInstance().init(this.context, appId, appKey, null);
        }

    }

    /**
     * 获取号码
     *
     * @param offNumberResultListener
     * @param timeOut                 超时时间
     */
    @Override
    public void offerNumber(IOfferNumberListener offNumberResultListener, long timeOut) {
        super.offerNumber(offNumberResultListener, timeOut);
        CtSetting ctSetting = new CtSetting();
        // The same int value serves as the connect, read and total timeout, and a long above
        // Integer.MAX_VALUE wraps when cast.
        int timeoutI = (int) timeOut;
        ctSetting.setConnTimeout(timeoutI);
        ctSetting.setReadTimeout(timeoutI);
        ctSetting.setTotalTimeout(timeoutI);
        startTime = System.currentTimeMillis();
        // Clears the cache so that a failed or pending pre-login leaves no codes from an earlier
        // call for loginAuth to report.
        accessCode = null;
        authCode = null;
        // Each branch of the callback notifies the listener once and then posts action 1 with the
        // outcome.
        CtAuth.getInstance().requestPreLogin(ctSetting, new ResultListener() {
            @Override
            public void onResult(String response) {
                LogHelper.i(TAG, String.format("login:%s", response));
                OffNumberResult offNumberResult = new OffNumberResult();
                // An empty reply posts the description text instead of the raw response.
                if (TextUtils.isEmpty(response)) {
                    offNumberResult.success = false;
                    offNumberResult.desc = "未知错误";
                    callOffNumberResultListener(offNumberResult);
                    postResult(1, false, offNumberResult.desc);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when "result" is missing, so a reply like {} takes the
                    // success branch and then fails on the missing data object.
                    int result = jsonObject.optInt("result");
                    offNumberResult.resultCode = String.valueOf(result);
                    if (result == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            offNumberResult.success = false;
                            offNumberResult.desc = "获取失败";
                            callOffNumberResultListener(offNumberResult);
                            postResult(1, false, response);
                            return;
                        }
                        offNumberResult.success = true;
                        // optString gives "" for missing keys, so a success can cache empty codes,
                        // which loginAuth then reports as failure.
                        accessCode = data.optString("accessCode");
                        authCode = data.optString("gwAuth");
                        offNumberResult.securityphone = data.optString("number");
                        callOffNumberResultListener(offNumberResult);
                        postResult(1, true, response);
                    } else {
                        offNumberResult.success = false;
                        offNumberResult.desc = jsonObject.optString("msg");
                        callOffNumberResultListener(offNumberResult);
                        postResult(1, false, response);
                    }
                } catch (JSONException e) {
                    offNumberResult.success = false;
                    offNumberResult.desc = "json格式错误";
                    callOffNumberResultListener(offNumberResult);
                    postResult(1, false, response);
                }
            }
        });
    }

    @Override
    public void offerNumber(IOfferNumberListener offNumberResultListener) {
        super.offerNumber(offNumberResultListener);
        offerNumber(offNumberResultListener, authManagerConfig.getTimeOut());
    }

    private void postResult(int action, boolean isSuccess, String response) {
        // The elapsed time is counted from the start of the most recent offerNumber.
        HttpUtils.getInstance().postResult(action, cosmosAppId, SOURCE, isSuccess, response, (System.currentTimeMillis() - startTime));
    }

    /**
     * 获取token
     *
     * @param loginResultListener
     * @param timeOut             超时时间
     */
    @Override
    public void loginAuth(ITokenListener loginResultListener, long timeOut) {
        super.loginAuth(loginResultListener, timeOut);
        // No SDK call here. It reports whatever the last pre-login cached, and success only
        // when the latest offerNumber succeeded with both values present.
        LoginResult result = new LoginResult();
        // The token is the gwAuth value. With authCode "x" and accessCode "" the token is "x" but
        // success is false.
        result.token = authCode;
        result.success = !TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(accessCode);
        result.accessCode = accessCode;
        callTokenResultListener(result);
    }

    @Override
    public void loginAuth(ITokenListener loginResultListener) {
        super.loginAuth(loginResultListener);
        loginAuth(loginResultListener, authManagerConfig.getTimeOut());
    }

    /**
     * 获取运营商类型
     */
    public String getNetWorkType() {
        // Passes the SDK's operator type through unchanged.
        return CtAuth.getInstance().getOperatorType();
    }

    @Override
    public int getISPType() {
        // The fixed value that init returns to its caller.
        return 2;
    }
}
