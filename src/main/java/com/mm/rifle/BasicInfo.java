package com.mm.rifle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facts of one crash (device, app, user, page, memory), kept as JSON: toString gives the text
 * saved as basic.json, and the String constructor reads it back.
 */
public class BasicInfo {
    private final JSONObject json;

    public BasicInfo() {
        json = new JSONObject();
    }

    /**
     * Null, empty or malformed text gives an empty object, so a damaged basic.json yields default
     * values instead of throwing.
     */
    public BasicInfo(String text) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(text == null || text.isEmpty() ? "{}" : text);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    /**
     * A JSONException, for example from a NaN or infinite number, is logged and the value dropped.
     * A null value removes the key.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
    }

    public void setUserId(String v) { put("userId", v); }
    /**
     * String getters return null when the key is missing. Number getters return 0 and isRoot
     * returns false.
     */
    public String getUserId() { return json.optString("userId", null); }
    public void setStartTimeMillis(long v) { put("startTimeMillis", v); }
    public long getStartTimeMillis() { return json.optLong("startTimeMillis"); }
    public void setUserAttributes(JSONObject v) { put("userAttributes", v); }
    /**
     * Null when the key is missing or does not hold an object.
     */
    public JSONObject getUserAttributes() { return json.optJSONObject("userAttributes"); }
    public void setPackageName(String v) { put("packageName", v); }
    public String getPackageName() { return json.optString("packageName", null); }
    public void setProcess(String v) { put("process", v); }
    public String getProcess() { return json.optString("process", null); }
    public void setVersionName(String v) { put("versionName", v); }
    public String getVersionName() { return json.optString("versionName", null); }
    public void setVersionCode(String v) { put("versionCode", v); }
    public String getVersionCode() { return json.optString("versionCode", null); }
    public void setSystemVersionName(String v) { put("systemVersionName", v); }
    public String getSystemVersionName() { return json.optString("systemVersionName", null); }
    public void setSystemVersionCode(int v) { put("systemVersionCode", v); }
    public int getSystemVersionCode() { return json.optInt("systemVersionCode"); }
    public void setArchitecture(String v) { put("architecture", v); }
    public String getArchitecture() { return json.optString("architecture", null); }
    public void setModel(String v) { put("model", v); }
    public String getModel() { return json.optString("model", null); }
    public void setManufacturer(String v) { put("manufacturer", v); }
    public String getManufacturer() { return json.optString("manufacturer", null); }
    public void setChannel(String v) { put("channel", v); }
    public String getChannel() { return json.optString("channel", null); }
    public void setDeviceId(String v) { put("deviceId", v); }
    public String getDeviceId() { return json.optString("deviceId", null); }
    public void setRoot(boolean v) { put("root", v); }
    public boolean isRoot() { return json.optBoolean("root"); }
    public void setMappingMD5(String v) { put("mappingMD5", v); }
    public String getMappingMD5() { return json.optString("mappingMD5", null); }
    public void setSDKVersionNumber(int v) { put("sdkVersionNumber", v); }
    public int getSDKVersionNumber() { return json.optInt("sdkVersionNumber"); }
    public void setNativeSDKVersionNumber(int v) { put("nativeSdkVersionNumber", v); }
    public int getNativeSDKVersionNumber() { return json.optInt("nativeSdkVersionNumber"); }
    public void setRom(String v) { put("rom", v); }
    public String getRom() { return json.optString("rom", null); }
    public void setFilter(String v) { put("filter", v); }
    public String getFilter() { return json.optString("filter", null); }
    /**
     * The fields from here on can only be set; they are read back only through toString.
     */
    public void setRamLeft(int v) { put("ramLeft", v); }
    public void setDiskLeft(int v) { put("diskLeft", v); }
    public void setSDCardLeft(int v) { put("sdcardLeft", v); }
    public void setDeviceOrientation(int v) { put("deviceOrientation", v); }
    /**
     * Stored as the enum's string form.
     */
    public void setCrashType(CrashType v) { put("crashType", v.toString()); }
    public void setRifleType(int v) { put("rifleType", v); }
    public void setForeground(int v) { put("foreground", v); }
    public void setThreadName(String v) { put("threadName", v); }
    public void setCrashTimeMillis(long v) { put("crashTimeMillis", v); }
    public void setAbsolutePageName(String v) { put("absolutePageName", v); }
    public void setCrashPage(String v) { put("crashPage", v); }
    public void setSubCrashPage(String v) { put("subCrashPage", v); }
    public void setAbortMessage(String v) { put("abortMessage", v); }

    /** The reported exception, as its category, name and reason. */
    public void setRifleException(com.mm.rifle.exception.RifleException v) {
        // A null exception writes nothing and leaves any earlier value in place.
        if (v == null) {
            return;
        }
        JSONObject e = new JSONObject();
        try {
            // String.valueOf turns a null category into the text "null".
            e.put("category", String.valueOf(v.getCategory()));
            e.put("name", v.getName());
            e.put("reason", v.getReason());
        } catch (JSONException ex) {
            // After a failed put the partly filled object is still stored.
            CrashLog.printErrStackTrace(ex);
        }
        put("rifleException", e);
    }

    @Override
    public String toString() {
        // Compact JSON without indentation; this text is what the String constructor reads back.
        return json.toString();
    }
}
