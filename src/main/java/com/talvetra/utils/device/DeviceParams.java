/*
 * Holds the identifying values for one device report: six app and device fields passed to the
 * constructor, where each empty value is replaced by a shared fallback string, plus four device
 * identifiers filled in later through setters. The payload builder reads the public fields
 * directly, so the setters and the fields are two routes to the same state.
 */
package com.talvetra.utils.device;

import com.talvetra.codec.CodedTextDecoder;
import com.talvetra.utils.tools.StringUtils2;

public class DeviceParams {
    /**
     * Decoded once per object by the field initializer, which runs before the constructor body, so
     * it is ready when valueOrDefault is first called.
     */
    private final String fallbackValue = CodedTextDecoder.decode(new byte[]{});
    public String appId = null;
    public String appVersion = null;
    public String channel = null;
    public String brand = null;
    public String model = null;
    public String osVersion = null;
    /**
     * This and the next three identifiers stay null until their setters are called; the
     * constructor never touches them.
     */
    public String oaid = null;
    public String macInfo = null;
    public String deviceId = null;
    public String androidId = null;

    public DeviceParams(String appId, String appVersion, String channel, String brand, String model, String osVersion) {
        setAppId(valueOrDefault(appId));
        setAppVersion(valueOrDefault(appVersion));
        setChannel(valueOrDefault(channel));
        setBrand(valueOrDefault(brand));
        setModel(valueOrDefault(model));
        setOsVersion(valueOrDefault(osVersion));
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setMacInfo(String macInfo) {
        this.macInfo = macInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Returns a non-empty value unchanged; input that StringUtils2.isEmpty reports as empty yields
     * fallbackValue instead.
     */
    private String valueOrDefault(String value) {
        return StringUtils2.isEmpty(value) ? fallbackValue : value;
    }
}
