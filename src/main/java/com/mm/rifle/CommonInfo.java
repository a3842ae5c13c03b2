package com.mm.rifle;

/**
 * What every crash report of this process shares: start time, user id and attributes, and the
 * device and app facts, read once from Global's context and strategy.
 */
public class CommonInfo {
    private long startTimeMillis;
    /**
     * Stays "unknown" until setUserId is called.
     */
    private String userId = "unknown";
    private String deviceId;
    private final UserAttributes userAttributes = new UserAttributes();
    private BasicInfo basicInfo;

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void putUserKeyValue(String key, String value) {
        userAttributes.putUserKeyValue(key, value);
    }

    public void putUserKeyValue(String key, Number value) {
        userAttributes.putUserKeyValue(key, value);
    }

    /** The shared facts as a BasicInfo; the device facts are read on the first call. */
    public synchronized BasicInfo getBasicInfo() {
        // The device and app facts are read once and cached. If Global.context or Global.strategy
        // is unset at the first call, those gaps stay in the cache.
        if (basicInfo == null) {
            basicInfo = new BasicInfo();
            basicInfo.setPackageName(Global.context == null ? "" : Global.context.getPackageName());
            basicInfo.setProcess(Global.curProcessName);
            basicInfo.setVersionName(CrashUtil.getVersionName(Global.context, Global.strategy));
            basicInfo.setVersionCode(CrashUtil.getVersionCode(Global.context, Global.strategy));
            basicInfo.setSystemVersionName(CrashUtil.getSdkVersionName());
            basicInfo.setSystemVersionCode(CrashUtil.getSdkVersionInt());
            // The first supported ABI is the primary one; the value is "" when the list is empty.
            basicInfo.setArchitecture(android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "");
            basicInfo.setModel(CrashUtil.getModle());
            basicInfo.setManufacturer(CrashUtil.getManufacturer());
            basicInfo.setChannel(Global.strategy == null ? null : Global.strategy.getChannel());
            basicInfo.setRoot(RootUtils.isDeviceRooted());
            basicInfo.setMappingMD5(Global.context == null ? null : CrashUtil.getMappingMD5(Global.context));
            basicInfo.setRom(android.os.Build.DISPLAY);
        }
        // Rewritten on every call, so a later setUserId or attribute change shows up in the next
        // report.
        basicInfo.setUserId(userId);
        basicInfo.setStartTimeMillis(startTimeMillis);
        basicInfo.setDeviceId(deviceId);
        basicInfo.setUserAttributes(userAttributes.getUserAttributes());
        return basicInfo;
    }
}
