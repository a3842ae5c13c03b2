/*
 * Starts a device report. report checks its input, initialises the shared context and flags, hands
 * the work to a background thread and returns a fixed string at once. On that thread a
 * DeviceParams is filled from the caller's values and from MMDevice identifiers. buildPayload then
 * turns it into a request body, a request address is built from Coded.doCommand output with the
 * current time appended, and TextRequest sends the body. The optional callback receives a trace
 * before and after collection and is also passed on to the request.
 */
package com.talvetra.utils.device;

import android.content.Context;
import android.util.Base64;

import com.talvetra.codec.CodedTextDecoder;
import com.talvetra.hdata.android.Coded;
import com.talvetra.obvavio.MMDevice;
import com.talvetra.utils.network.TextRequest;
import com.talvetra.utils.tools.ConfigFlags;
import com.talvetra.utils.tools.DeviceInfoCollector;
import com.talvetra.utils.tools.ErrorSilencer;
import com.talvetra.utils.tools.JsonPayload;
import com.talvetra.utils.tools.StringPairCallback;
import com.talvetra.utils.tools.StringUtils2;
import com.talvetra.utils.tools.ThreadPoolHelper;
import com.talvetra.utils.tools.TraceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备上报的工具类。
 */
public class DeviceReporter {
    private static final String defaultValue = CodedTextDecoder.decode(new byte[]{});

    /**
     * Returned by report immediately, so the caller learns the outcome only through the callback.
     */
    private static final String reportResult = CodedTextDecoder.decode(new byte[]{});

    private static final String extraValue = CodedTextDecoder.decode(new byte[]{});

    private static final String reservedValue = CodedTextDecoder.decode(new byte[]{});

    private static final String otherReservedValue = CodedTextDecoder.decode(new byte[]{});

    /**
     * 在后台线程采集并上报设备信息。
     *
     * @param appId             接入方的 id
     * @param appVersion        接入方的应用的版本
     * @param channel           接入方的应用的渠道号
     * @param brand             接入方的用户的设备的品牌，这个获取不到可写 null
     * @param model             接入方的用户的设备的型号，这个获取不到可写 null
     * @param osVersion         接入方的用户的设备的系统版本，不能为空
     * @param stringPairCallback 对应的回调
     */
    public static String report(final Context context, final String appId, final String appVersion, final String channel, final String brand, final String model, final String osVersion, final StringPairCallback stringPairCallback) {
        // osVersion is the one required argument; an empty value is rejected on the calling thread
        // before any work is queued.
        if (StringUtils2.isEmpty(osVersion)) {
            throw new IllegalArgumentException(CodedTextDecoder.decode(new byte[]{}));
        }
        // Both are set up before the task is queued because the task and buildPayload read
        // AppContext.getAppContext.
        AppContext.init(context);
        ConfigFlags.init(context);
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread from the final parameters captured by the anonymous
                // Runnable.
                DeviceParams deviceParams = new DeviceParams(appId, appVersion, channel, brand, model, osVersion);
                if (stringPairCallback != null) {
                    stringPairCallback.onResult(AppContext.getValueE(), TraceData.build(TraceData.LogNode.START_COLLECTION_DATA, deviceParams, ""));
                }
                // Each MMDevice getter is called twice, once for the emptiness check and once for
                // the value. An empty result is stored as "" rather than the DeviceParams
                // fallback.
                deviceParams.setDeviceId(StringUtils2.isEmpty(MMDevice.getDeviceID(AppContext.getAppContext())) ? "" : MMDevice.getDeviceID(AppContext.getAppContext()));
                deviceParams.setMacInfo(StringUtils2.isEmpty(MMDevice.getMacinfo()) ? "" : MMDevice.getMacinfo());
                deviceParams.setOaid(StringUtils2.isEmpty(MMDevice.getOAID()) ? "" : MMDevice.getOAID());
                deviceParams.setAndroidId(StringUtils2.isEmpty(MMDevice.getAndroid_id()) ? "" : MMDevice.getAndroid_id());
                final String payload = buildPayload(deviceParams);
                if (stringPairCallback != null) {
                    stringPairCallback.onResult(AppContext.getValueE(), TraceData.build(TraceData.LogNode.DATA_COLLECTION_COMPLETED, deviceParams, ""));
                }
                // A JSON command with one integer entry is passed to Coded.doCommand with code
                // 104, and the returned bytes, read as text, form the base of the request address.
                // If the put fails, the error is ignored and an empty object is sent.
                final JSONObject commandJson = new JSONObject();
                try {
                    commandJson.put(CodedTextDecoder.decode(new byte[]{}), 22);
                } catch (JSONException jsonBranchException) {
                    ErrorSilencer.ignoreError(jsonBranchException);
                }
                byte[] byteArraybytes = Coded.doCommand(commandJson.toString().getBytes(), 104);
                // The clock value is appended with no separator; for example, base text B at 42 ms
                // gives B42.
                String strRequestUrl = new String(byteArraybytes) + System.currentTimeMillis();
                new TextRequest(strRequestUrl, payload).fetch(deviceParams, stringPairCallback);

            }
        });
        return reportResult;
    }

    /**
     * Builds the request body in two forms. payloadJson holds the app fields, a value from
     * AppContext and the collected report, and is passed to Coded.doCommand with code 102; when
     * that returns non-empty text, its Base64 encoding is returned. Otherwise, or on an exception,
     * resultJson is returned as plain JSON, carrying the same fields plus extraValue and any error
     * text.
     */
    public static String buildPayload(DeviceParams deviceParams) {
        JSONObject payloadJson = new JSONObject();
        JSONObject resultJson = new JSONObject();
        try {
            payloadJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.appVersion);
            payloadJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.channel);
            payloadJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.brand);
            payloadJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.appId);
            payloadJson.put(CodedTextDecoder.decode(new byte[]{}), AppContext.getValueB());

            resultJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.appVersion);
            resultJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.channel);
            resultJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.brand);
            resultJson.put(CodedTextDecoder.decode(new byte[]{}), deviceParams.appId);
            resultJson.put(CodedTextDecoder.decode(new byte[]{}), AppContext.getValueB());
            resultJson.put(CodedTextDecoder.decode(new byte[]{}), extraValue);
        } catch (JSONException ex) {
            // If a put fails partway, up to three missing keys are filled with defaultValue so
            // payloadJson still carries them; keys already present are left unchanged.
            try {
                if (!payloadJson.has(CodedTextDecoder.decode(new byte[]{}))) {
                    payloadJson.put(CodedTextDecoder.decode(new byte[]{}), defaultValue);
                }
                if (!payloadJson.has(CodedTextDecoder.decode(new byte[]{}))) {
                    payloadJson.put(CodedTextDecoder.decode(new byte[]{}), defaultValue);
                }
                if (!payloadJson.has(CodedTextDecoder.decode(new byte[]{}))) {
                    payloadJson.put(CodedTextDecoder.decode(new byte[]{}), defaultValue);
                }
            } catch (Exception inner) {
                ErrorSilencer.ignoreError(inner);
            }
        }
        try {
            // The collected report goes into both objects. If collection throws, only resultJson
            // records the exception text after a decoded prefix, and payloadJson continues without
            // a report.
            String strReport = collectReport(AppContext.getAppContext(), deviceParams);
            payloadJson.put(CodedTextDecoder.decode(new byte[]{}), strReport);
            resultJson.put(CodedTextDecoder.decode(new byte[]{}), strReport);
        } catch (Exception e) {
            try {
                resultJson.put(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}) + e.toString());
            } catch (JSONException ex) {
                ErrorSilencer.ignoreError(ex);
            }
        }
        try {
            JSONObject object = new JSONObject();
            object.put(CodedTextDecoder.decode(new byte[]{}), payloadJson.toString());
            byte[] commandBytes = Coded.doCommand(object.toString().getBytes(), 102);
            String commandResult = StringUtils2.bytesToString(commandBytes);
            // Base64.DEFAULT breaks long output into lines, so the returned string may contain
            // newline characters.
            if (!StringUtils2.isEmpty(commandResult)) {
                return new String(Base64.encode(commandResult.getBytes(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            try {
                resultJson.put(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}) + e.toString());
            } catch (JSONException ex) {
                ErrorSilencer.ignoreError(ex);
            }
        }
        // Reached when the command result is empty or building the command threw.
        return resultJson.toString();
    }

    /**
     * DeviceInfoCollector writes into a fresh JsonPayload through collectAll, and that payload's
     * text is returned; any exception is left for buildPayload to handle.
     */
    private static String collectReport(Context context, DeviceParams params) {
        JsonPayload payload = new JsonPayload();
        DeviceInfoCollector collector = new DeviceInfoCollector(context, payload, params);
        collector.collectAll();
        return payload.toString();
    }

}
