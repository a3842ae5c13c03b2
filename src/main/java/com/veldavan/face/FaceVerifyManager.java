/*
 * Holds the process-wide settings, callbacks and server protocol for one verification session,
 * reached through a lazily created shared instance. Callers configure it through chained setters
 * and setProtocol, which also publishes the protocol token to FaceDataFrameInfo and applies the
 * simple-flags switch. Many getters then read through protocol.protocolContent with a null check
 * at each level. Some derived values, such as liveness mode and OSS expiry, are computed on first
 * use and cached until reset. sendResultAndExit hands the final code to the verify callback on the
 * main thread, and reset clears per-session state while keeping the protocol and context.
 */
package com.veldavan.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.apdid.ApdidTokenProvider;
import com.veldavan.face.async.AsyncRunner;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.Coll;
import com.veldavan.face.config.CustomUIConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.SDKAction;
import com.veldavan.face.config.SceneEnv;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.ui.UiContextHolder;
import com.veldavan.face.ui.UiController;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.CustomUiLoader;
import com.veldavan.face.utils.DeviceIdUtil;
import com.veldavan.face.utils.SdkCleanupUtil;
import com.veldavan.face.utils.StreamUtil;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;
import com.veldavan.face.verify.IVerifyResultCallBack;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceVerifyManager {

    /**
     * Created on the first getInstance call under a class lock; the outer null check skips locking
     * once it exists.
     */
    public static FaceVerifyManager instance;
    /**
     * Frame count bounds default to 20; their setters ignore zero or negative values, so both stay
     * positive.
     */
    public int minFrameNum = 20;
    public int maxFrameNum = 20;
    public boolean autoUpload = true;
    public Context appContext;
    public List<byte[]> frames;
    public String sessionId;
    public String orderNo;
    public IFlowCheck flowCheck;
    public IVerifyResultCallBack verifyCallback;
    public CustomUIConfig customUiConfig;
    public IDTUIListener uiListener;
    public String deviceInfo;
    /**
     * A fresh id per instance; reset generates another, and getDeviceId regenerates one if it was
     * set to null.
     */
    public String deviceId = DeviceIdUtil.newId();
    public String scene;
    public String bizType;
    public String bizToken;
    public String certifyId;
    public IOcrResultCallback ocrCallback;

    public JSONObject extraParams;
    public NetworkEnv networkEnv;
    public Class<? extends IDTFragment> verifyFragmentClass;
    public Class<? extends IDTFragment> resultFragmentClass;
    public Class<? extends IDTFragment> actionFragmentClass;
    public Class<? extends IDTLoadingFragment> loadingFragmentClass;
    public Class activityClass;
    public Protocol protocol;
    public WishConfig wishConfig;
    public UiController uiController = new UiController();
    public WeakReference<Context> weakContext;
    public boolean active;
    public boolean silentMode;
    /**
     * Set the first time getAppContext has to fall back to the UI context, so that fallback's exit
     * call happens at most once.
     */
    public AtomicBoolean initFlag = new AtomicBoolean(false);
    public boolean debugEnabled;
    public boolean localMode = false;
    public boolean simulated = false;
    public String bucketName;
    public OSSConfig ossConfig;
    public Map<String, String> customParams = new HashMap<>();
    public boolean diagnosticMode = false;
    /**
     * -1 means not yet resolved, 1 near-far liveness on and 0 off; isNearFarLiveness fills it and
     * reset returns it to -1.
     */
    public int livenessMode = -1;
    public String statusMessage = "";

    public static FaceVerifyManager getInstance() {
        if (null == instance) {
            synchronized (FaceVerifyManager.class) {
                if (null == instance) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    public FaceVerifyManager setAppContext(Context context) {
        // Only the first non-null context is kept, converted to the application context so no
        // Activity is retained.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return this;
    }

    public Context getAppContext() {
        if (appContext == null) {
            // When nothing was set, the UI holder's context is adopted, and on the first such
            // fallback the session exits with an empty code. The flag is set before
            // sendResultAndExit runs because that call reaches getAppContext again; without it, a
            // still-null context would recurse.
            setAppContext(UiContextHolder.getInstance().getContext());
            if (!initFlag.getAndSet(true)) {
                sendResultAndExit("", null);
            }
        }
        return appContext;
    }

    public FaceVerifyManager setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public String getDeviceInfo() {
        // Refreshes the token first, so the returned JSON may carry an updated apdidToken entry.
        refreshApdidToken();
        return this.deviceInfo;
    }

    public AndroidDocConfig getDocConfig() {
        AndroidDocConfig config = null;
        // Null when the protocol, its content or the doc config is missing.
        if (protocol != null && protocol.protocolContent != null) {
            config = protocol.protocolContent.docConfig;
        }
        return config;
    }

    /**
     * 获取有效的证件配置信息
     *
     * @return 证件采集配置信息
     */
    public AndroidDocConfig getValidDocConfig() {
        // Yields the same value as getDocConfig: the protocol's doc config, or null at any missing
        // level.
        AndroidDocConfig uiConfig = null;
        // 协议中是否有证件配置
        if (protocol != null && protocol.protocolContent != null) {
            if (protocol.protocolContent.docConfig != null) {
                uiConfig = protocol.protocolContent.docConfig;
            }
        }

        return uiConfig;
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public FaceVerifyManager setFlowCheck(IFlowCheck check) {
        flowCheck = check;
        return this;
    }

    public FaceVerifyManager setOcrCallback(IOcrResultCallback callback) {
        this.ocrCallback = callback;
        return this;
    }

    public FaceVerifyManager setVerifyCallback(IVerifyResultCallBack callBack) {
        verifyCallback = callBack;
        return this;
    }

    public int getMinFrameNum() {
        return minFrameNum;
    }

    public int getMaxFrameNum() {
        return maxFrameNum;
    }

    public boolean isNfcFlow() {
        // Matches "NFC" exactly and case-sensitively; any missing level in the chain gives false.
        return protocol != null && protocol.protocolContent != null && protocol.protocolContent.docConfig != null &&
                protocol.protocolContent.docConfig.getColl() != null &&
                "NFC".equals(protocol.protocolContent.docConfig.getColl().opType);
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public List<byte[]> getFrames() {
        return frames;
    }

    public String getErrorDescription(String errCode) {
        // A leading "VerifyError|" is removed, e.g. "VerifyError|ABC" becomes "ABC".
        if (errCode.startsWith("VerifyError|")) {
            errCode = errCode.replace("VerifyError|", "");
        }

        // A custom parameter with the same key overrides the bundled table.
        String errorDesc = FaceVerifyManager.getInstance().getCustomParam(errCode);
        if (!TextUtils.isEmpty(errorDesc)) {
            return errorDesc;
        }

        // Looks the code up in the bundled asset JSON, first as is and then with an "-Android"
        // suffix. If neither key exists, an event is logged and the null or empty custom value
        // from above is returned. The same value comes back when the asset cannot be opened or
        // parsed, since every failure here is swallowed.
        try {
            InputStream configStream = appContext.getResources().getAssets().open("dtf_code_config.json");
            String configStr = StreamUtil.readString(configStream);
            JSONObject errorJsonObject = JSONObject.parseObject(configStr);
            if (errorJsonObject.containsKey(errCode)) {
                errorDesc = errorJsonObject.getString(errCode) + "" + errCode + ")";
            } else if (errorJsonObject.containsKey(errCode + "-Android")) {
                errorDesc = errorJsonObject.getString(errCode + "-Android") + "" + errCode + ")";
            } else {
                RecordService.getInstance().recordEvent(4, "errConfigParseError", "msg", errCode + "'s reason is not exist.");
            }
        } catch (Throwable ignored) {
        }
        return errorDesc;
    }

    public boolean isBizTypeEmpty() {
        // True only for the empty string; a null bizType counts as not empty.
        return "".equals(bizType);
    }

    public String applyCustomUi(int model, String suitableType) {
        // The loaded config replaces the current one only when valid, but its error message is
        // returned either way, so callers learn why a config was rejected.
        CustomUIConfig tempUiConfig = CustomUiLoader.load(model, suitableType);
        if (tempUiConfig.isValid()) {
            this.customUiConfig = tempUiConfig;
        }
        return tempUiConfig.getErrMsg();
    }

    public void setMinFrameNum(int num) {
        if (num > 0) {
            minFrameNum = num;
        }
    }

    public void setMaxFrameNum(int maxFrameNum) {
        if (maxFrameNum > 0) {
            this.maxFrameNum = maxFrameNum;
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String refreshApdidToken() {
        String apdidToken = "";
        // The token is fetched only when bizType is exactly empty; otherwise, including a null
        // bizType, "" is returned and deviceInfo is untouched. When deviceInfo holds JSON, the
        // token is written into it under apdidToken and the object is reserialized.
        if (!isBizTypeEmpty()) {
            return apdidToken;
        }

        apdidToken = ApdidTokenProvider.getApdidToken();
        if (!TextUtils.isEmpty(deviceInfo)) {
            JSONObject object = JSONObject.parseObject(deviceInfo);
            object.put("apdidToken", apdidToken);
            deviceInfo = object.toJSONString();
        }

        return apdidToken;
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public void addExtraParams(JSONObject params) {
        // Merges into one lazily created object; keys already present are overwritten by the new
        // values.
        if (this.extraParams == null) {
            extraParams = new JSONObject();
        }
        extraParams.putAll(params);
    }

    public void setUiListener(IDTUIListener listener) {
        this.uiListener = listener;
    }

    public String getDeviceId() {
        // Covers a prior setDeviceId(null).
        if (deviceId == null) {
            deviceId = DeviceIdUtil.newId();
        }
        return deviceId;
    }

    public void setOssConfig(OSSConfig config) {
        // The bucket name is mirrored into its own field, which getBucketName returns.
        bucketName = config.BucketName;
        this.ossConfig = config;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
        // The client config token wins when non-empty; otherwise the content-level token is
        // published to FaceDataFrameInfo.info_cache. A null protocol or content leaves that cache
        // unchanged.
        if (this.protocol != null && this.protocol.protocolContent != null) {
            AndroidClientConfig clientConfig = this.protocol.protocolContent.androidClientConfig;
            if (clientConfig != null && !TextUtils.isEmpty(clientConfig.token)) {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.androidClientConfig.token;
            } else {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.token;
            }
        }

        // Runs for every protocol, including null, in which case detection is switched on by
        // default.
        applySimpleFlags();
    }

    public void setWishConfig(WishConfig config) {
        // Installing a wish config drops any cached custom UI; passing null keeps that cache.
        if (config != null) {
            CustomUiLoader.clear();
        }

        wishConfig = config;
    }

    public void setNetworkEnv(NetworkEnv networkEnv) {
        this.networkEnv = networkEnv;
    }

    public void setResultFragmentClass(Class<? extends IDTFragment> resultFragmentClass) {
        this.resultFragmentClass = resultFragmentClass;
    }

    public FaceVerifyManager setLoadingFragmentClass(Class<? extends IDTLoadingFragment> loadingFragmentClass) {
        this.loadingFragmentClass = loadingFragmentClass;
        return this;
    }

    public JSONObject getExtraParams() {
        return extraParams;
    }

    public String getSuitableType() {
        // Defaults to "0" when there is no client config, no suitable map or no suitableType
        // entry.
        String suitableType = "0";
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null && clientConfig.suitable != null && clientConfig.suitable.containsKey("suitableType")) {
            suitableType = clientConfig.suitable.get("suitableType");
        }

        return suitableType;
    }

    public void setSuitableType(String suitableType) {
        AndroidClientConfig clientConfig = getClientConfig();
        // Without a client config the value is discarded.
        if (clientConfig != null) {
            clientConfig.suitable.put("suitableType", suitableType);
        }
    }

    public void sendResultAndExit(final String code, final String desc) {
        // An empty code triggers SDK cleanup before the result is reported.
        if ("".equals(code)) {
            SdkCleanupUtil.cleanup(FaceVerifyManager.getInstance().getAppContext());
        }

        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", code);

        // When file logging is off, buffered records are flushed now so they are not lost on exit.
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush();
        }

        // The callback always runs on the main thread: it is posted from other threads and called
        // directly on the main thread. The field is read when the runnable runs, so a reset in
        // between drops the result.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (verifyCallback != null) {
                        verifyCallback.sendResAndExit(code, desc);
                    }
                }
            });
        } else {
            if (verifyCallback != null) {
                verifyCallback.sendResAndExit(code, desc);
            }
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean dispatchFlow(Context context, String from, String to, Map<String, Object> attachment) {
        // Without a flow checker every transition is refused.
        if (flowCheck != null) {
            return flowCheck.gotoNextFlow(context, from, to, attachment);
        }
        return false;
    }

    public boolean checkExpiredCertification(String currentCertifyId, String currentAction, long costTime, String exception) {
        boolean mismatchFlag = false;
        // A mismatch needs a non-empty id that differs, ignoring case, from the session's
        // certifyId; an empty or null id never counts. A mismatch is logged with the action, cost
        // and error text, with "NULL" written when there is no error text.
        if (!TextUtils.isEmpty(currentCertifyId) && !currentCertifyId.equalsIgnoreCase(getCertifyId())) {
            mismatchFlag = true;
            RecordService.getInstance().recordEvent(4,
                    "expiredCertification",
                    "certifyId",
                    currentCertifyId,
                    "actionName",
                    currentAction,
                    "cost",
                    String.valueOf(costTime),
                    "errMsg",
                    TextUtils.isEmpty(exception) ? "NULL" : exception);
        }
        return mismatchFlag;
    }

    public boolean checkExpiredCertification(String currentCertifyId, String currentAction, long costTime) {
        return checkExpiredCertification(currentCertifyId, currentAction, costTime, null);
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public ProtocolContent getProtocolContent() {
        if (protocol != null) {
            return protocol.protocolContent;
        }

        return null;
    }

    public AndroidClientConfig getClientConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.androidClientConfig;
        }

        return null;
    }

    public NavigatePage getNavigatePage() {
        // The solution config's navi is preferred; the client config's navi is used only when that
        // one is absent.
        NavigatePage navi = null;
        if (protocol != null && protocol.protocolContent != null) {
            if (protocol.protocolContent.solutionConfig != null) {
                navi = protocol.protocolContent.solutionConfig.navi;
            }
            if (navi == null && protocol.protocolContent.androidClientConfig != null) {
                navi = protocol.protocolContent.androidClientConfig.getNavi();
            }
        }
        return navi;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public boolean isDiagnosticMode() {
        return diagnosticMode;
    }

    public boolean isSimulated() {
        return simulated;
    }

    public boolean isOfflineMode() {
        // Simulation counts as offline just as local mode does.
        return localMode || isSimulated();
    }

    public int getMaxCaptureFrames() {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            Coll coll = clientConfig.getColl();
            if (coll != null) {
                // A positive configured limit is raised to at least 10, e.g. 6 gives 10 and 40
                // gives 40. A zero, negative or missing limit gives 30.
                int captureFrameLimit = coll.getCaptureFrameLimit();
                if (captureFrameLimit > 0) {
                    return Math.max(captureFrameLimit, 10);
                }
            }
        }
        return 30;
    }

    /**
     * 配置中是否包含指定的 SDK 动作
     */
    public boolean containsSdkAction() {
        // Returns true at the first action whose name equals the compared literal, ignoring case;
        // false without a config, a list or any entries.
        AndroidClientConfig config = getClientConfig();
        if (config == null) {
            return false;
        }
        ArrayList<SDKAction> sdkActionList = config.getSdkActionList();
        if (sdkActionList != null && sdkActionList.size() > 0) {
            for (SDKAction action : sdkActionList) {
                if ("".equalsIgnoreCase(action.actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * -1 marks a value not yet computed; a computed value is cached until reset.
     */
    public long ossExpireTime = -1L;

    public long getOssExpireTime() {
        if (ossExpireTime != -1L) {
            return ossExpireTime;
        }

        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            SceneEnv sceneEnv = clientConfig.getSceneEnv();
            if (sceneEnv != null) {
                try {
                    // sysTime is read as milliseconds, converted to seconds and extended by a
                    // 15-minute window, e.g. "120000" gives 120 + 900 = 1020. A zero or unparsable
                    // value is logged and leaves -1, so the next call tries again.
                    long sysTime = Long.parseLong(sceneEnv.sysTime);
                    if (sysTime != 0L) {
                        ossExpireTime = sysTime / 1000 + 15 * 60;
                    } else {
                        RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", "sysTime is null");
                    }
                } catch (Throwable throwable) {
                    RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", RecordService.getStackTraceString(throwable));
                }
            }
        }
        return ossExpireTime;
    }

    public String getScene() {
        return scene;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void fetchBizToken() {
        // Queries on a background thread, so getBizToken may still return the old value right
        // after this call. Only a non-empty token replaces bizToken, so a failed query keeps the
        // previous one.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                String token = ApdidTokenProvider.queryBizToken();
                if (token != null && !token.isEmpty()) {
                    bizToken = token;
                }
            }
        });
    }

    public Context getWeakContext() {
        return weakContext != null ? weakContext.get() : null;
    }

    public void setWeakContext(Context context) {
        // The previous reference is cleared before being replaced.
        if (weakContext != null) {
            weakContext.clear();
        }
        weakContext = new WeakReference<Context>(context);
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public boolean isActive() {
        return this.active;
    }

    public IDTUIListener getUiListener() {
        return this.uiListener;
    }

    public IDTUIListener getUiController() {
        return uiController;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    /**
     * 自定义参数
     */
    public void putCustomParam(String key, String param) {
        // Null keys are ignored and null values stored; these entries also override error
        // descriptions in getErrorDescription.
        if (key != null) {
            customParams.put(key, param);
        }
    }

    public String getCustomParam(String key) {
        return customParams.get(key);
    }

    public Class<? extends IDTFragment> getResultFragmentClass() {
        return resultFragmentClass;
    }

    public Class<? extends IDTFragment> getVerifyFragmentClass() {
        return verifyFragmentClass;
    }

    public Class<? extends IDTFragment> getActionFragmentClass() {
        return actionFragmentClass;
    }

    public Class<? extends IDTLoadingFragment> getLoadingFragmentClass() {
        return loadingFragmentClass;
    }

    public OSSConfig getOssConfig() {
        return this.ossConfig;
    }

    public boolean isCustomUiMode() {
        AndroidClientConfig config = getClientConfig();
        // True only when the client config's ui value is 993.
        return config != null && config.getUi() == 993;
    }

    public void setVerifyFragmentClass(Class<? extends IDTFragment> verifyFragmentClass) {
        this.verifyFragmentClass = verifyFragmentClass;
    }

    public void setActionFragmentClass(Class<? extends IDTFragment> actionFragmentClass) {
        this.actionFragmentClass = actionFragmentClass;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public void setDebugEnabled(boolean debug) {
        this.debugEnabled = debug;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDiagnosticMode(boolean diagnosticMode) {
        this.diagnosticMode = diagnosticMode;
    }

    public boolean isUseOssIfPossible() {
        return ossConfig != null && ossConfig.useOSSAsPossible;
    }

    public FaceVerifyManager setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public FaceVerifyManager setSimulated(boolean simulated) {
        this.simulated = simulated;
        return this;
    }

    public boolean isNearFarLiveness() {
        // Resolved once from the algorithm config's liveness_combination array and cached as 1 or
        // 0. With no client config or algorithm object the mode stays -1, so a later call after
        // setProtocol can still resolve it.
        if (livenessMode == -1) {
            AndroidClientConfig config = FaceVerifyManager.getInstance().getClientConfig();
            if (config != null) {
                JSONObject algConfig = config.getAlgorithm();
                if (algConfig != null) {
                    JSONArray livenessCombination = algConfig.getJSONArray("liveness_combination");
                    if (livenessCombination != null && livenessCombination.contains("NearFarLiveness")) {
                        livenessMode = 1;
                    } else {
                        livenessMode = 0;
                    }
                }
            }
        }
        return livenessMode == 1;
    }

    public void applySimpleFlags() {
        AndroidClientConfig config = getClientConfig();
        // Detection defaults to on with no client config or no enable key in simpleFlags; only an
        // explicit enable value can turn it off.
        if (config == null) {
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }

        JSONObject simpleFlags = config.getSimpleFlags();
        if (simpleFlags != null && simpleFlags.containsKey("enable")) {
            SgomInfoManager.setSimpleFlagsDetect(simpleFlags.getBooleanValue("enable"));
        } else {
            SgomInfoManager.setSimpleFlagsDetect(true);
        }
    }

    public void reset() {
        // Clears callbacks, listeners, custom UI, extra and custom parameters and cached derived
        // values, and issues a new device id. Among what survives are the protocol, app context,
        // session and order ids, network env, OSS config, bucket, scene, the verify and action
        // fragment classes, the activity class and local mode.
        flowCheck = null;
        ocrCallback = null;
        frames = null;
        verifyCallback = null;
        uiListener = null;
        customUiConfig = null;
        deviceId = DeviceIdUtil.newId();
        extraParams = null;
        loadingFragmentClass = null;
        resultFragmentClass = null;
        wishConfig = null;
        CustomUiLoader.clear();
        customParams.clear();
        try {
            if (weakContext != null) {
                weakContext.clear();
            }
        } catch (Throwable ignored) {
        }
        ClientConfigUtil.reset();
        simulated = false;
        diagnosticMode = false;
        // Set to empty rather than null, so afterwards checkExpiredCertification treats any
        // non-empty id as a mismatch.
        certifyId = "";
        livenessMode = -1;
        ossExpireTime = -1L;
    }

    public OSSConfig getOrResolveOssConfig() {
        // An explicitly set config wins. Otherwise the protocol's dtOSSConfig is returned and its
        // bucket name copied, but it is not stored in ossConfig, so each call resolves it again
        // and isUseOssIfPossible still sees null.
        OSSConfig ossConfig = this.ossConfig;
        if (ossConfig != null) {
            return ossConfig;
        }

        ossConfig = resolveProtocolOssConfig();
        if (ossConfig != null) {
            this.bucketName = ossConfig.BucketName;
        }
        return ossConfig;
    }

    public OSSConfig resolveProtocolOssConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.dtOSSConfig;
        }
        return null;
    }

    public String getBucketName() {
        return bucketName;
    }
}
