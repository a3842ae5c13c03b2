/*
 * Holds one process-wide set of link settings that callers fill through chained setters before a
 * session starts and that the link session reads and updates while it runs. Every setter except
 * setTimeouts returns the same instance, so settings can be written as one chain. Four getters
 * resolve a fallback: pushType can be overridden by pushTypeOverride, and the RTMP, RTC and media
 * URLs fall back to liveId, streamId and channelName when empty. LinkSession writes role back
 * after role changes and clears userData on release and detach, so these two values follow the
 * live session, not only the caller's input.
 */
package com.lanritia.linkcore.config;

import android.text.TextUtils;

/**
 * 链路配置（单例）
 */
public class LinkConfig {
  /**
   * Created eagerly when the class loads; with the private constructor it is the only instance, so
   * every caller reads and writes the same values.
   */
  private static final LinkConfig INSTANCE = new LinkConfig();

  /**
   * When true, LinkSession.onUserOnline does not hand userData to the media pipeline, so no video
   * source is set.
   */
  private boolean audio;
  /**
   * Default 1; getEffectivePushType returns it unless pushTypeOverride is positive.
   */
  private int pushType = 1;
  /**
   * Used as the RTMP address when rtmpUrl is null or empty.
   */
  private String liveId;
  private String rtmpUrl;
  /**
   * Used as the RTC address when rtcUrl is null or empty.
   */
  private String streamId;
  private String rtcUrl;
  private boolean autoPublish;
  /**
   * Used as the media address when mediaUrl is null or empty, and logged under the label channelId
   * by describe.
   */
  private String channelName;
  private String mediaUrl;
  private String userId;
  /**
   * LinkSession.onUserOffline compares this with a departing uid written as a decimal string; when
   * they match, the local side is demoted to role 2.
   */
  private String token;
  /**
   * Starts at 1; LinkSession records 1 after moving the media side into the publishing role and 2
   * after moving it out, and logs the move to 2 as audience.
   */
  private int role = 1;
  /**
   * 512 * 1000 = 512000.
   */
  private int bitrate = 512 * 1000;
  /**
   * The view and preview sizes default to 352 by 640 (width below height), while the frame and
   * encode sizes below default to 640 by 480 (width above height).
   */
  private int width = 352;
  private int height = 640;
  private int previewWidth = 352;
  private int previewHeight = 640;
  private int frameHeight = 480;
  private int frameWidth = 640;
  private int encodeHeight = 480;
  private int encodeWidth = 640;
  private int fpsMode = 1;
  private int orientation = 1;
  private int scaleMode = 1;
  /**
   * Defaults to an empty string, so onUserOnline takes the path without extra config until a
   * non-empty value is set; null counts as empty there too.
   */
  private String extraConfig = "";
  /**
   * Opaque object handed to the media pipeline when a video user goes online; releaseLink and
   * detachMedia reset it to null, so it must be set again before each new media start.
   */
  private Object userData;

  private String customKey;
  private String customValue;
  /**
   * Default 120, a count of seconds going by its setter's parameter name.
   */
  private long reconnectIntervalSec = 120;
  private boolean localMuted;
  private boolean hideLocalVideo = false;
  private String extraParams;
  /**
   * Written together with maxRetry by both setTimeouts and setRetryPolicy.
   */
  private int connectTimeoutMs = 5000;
  private int maxRetry = 6;

  private String channelKey;
  private String streamToken;
  private String signature;
  private String appKey;
  private String deviceId;

  /**
   * Zero or negative leaves pushType in effect; pass 0 to clear an override.
   */
  private int pushTypeOverride;
  private int clientType;
  // The link session's identity and settings as the room sets them before start.
  private String versionCode;
  private String versionName;
  private String appId;
  private String serviceType;
  private int provider;
  private boolean owner;
  private boolean selfPlay;
  private int receiveType;
  private String providerId;
  private String encryptId;
  private String businessId;
  private int businessType;
  private String session;
  private long timeout;
  private boolean publisher;
  private int linkRole = 1;
  private boolean logEnabled;
  private String logPath;
  // The backup (PK) channel the session switches to; pkType 0 means none.
  private String pkChannelKey;
  private String pkProviderId;
  private String pkToken;
  private int pkType;
  // The channel of the local video the room shows.
  private String videoChannel;

  /**
   * Private so INSTANCE stays the only object; callers use getInstance.
   */
  private LinkConfig() {
  }

  public static LinkConfig getInstance() {
    return INSTANCE;
  }

  public LinkConfig setAudio(boolean audio) {
    this.audio = audio;
    return this;
  }

  public LinkConfig setPushType(int pushType) {
    this.pushType = pushType;
    return this;
  }

  public LinkConfig setLiveId(String liveId) {
    this.liveId = liveId;
    return this;
  }

  public LinkConfig setRtmpUrl(String rtmpUrl) {
    this.rtmpUrl = rtmpUrl;
    return this;
  }

  public LinkConfig setStreamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

  public LinkConfig setRtcUrl(String rtcUrl) {
    this.rtcUrl = rtcUrl;
    return this;
  }

  public LinkConfig setAutoPublish(boolean autoPublish) {
    this.autoPublish = autoPublish;
    return this;
  }

  public LinkConfig setPushTypeOverride(int pushTypeOverride) {
    this.pushTypeOverride = pushTypeOverride;
    return this;
  }

  public LinkConfig setMediaUrl(String mediaUrl) {
    this.mediaUrl = mediaUrl;
    return this;
  }

  public LinkConfig setChannelName(String channelName) {
    this.channelName = channelName;
    return this;
  }

  public LinkConfig setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public LinkConfig setToken(String token) {
    this.token = token;
    return this;
  }

  /**
   * LinkSession calls this only with 1 or 2, after the matching changeRole call returns zero or
   * more, except onOnlineFail, which records 2 whatever the media side returned.
   */
  public LinkConfig setRole(int role) {
    this.role = role;
    return this;
  }

  public LinkConfig setBitrate(int bitrate) {
    this.bitrate = bitrate;
    return this;
  }

  public LinkConfig setWidth(int width) {
    this.width = width;
    return this;
  }

  public LinkConfig setHeight(int height) {
    this.height = height;
    return this;
  }

  public LinkConfig setPreviewWidth(int previewWidth) {
    this.previewWidth = previewWidth;
    return this;
  }

  public LinkConfig setPreviewHeight(int previewHeight) {
    this.previewHeight = previewHeight;
    return this;
  }

  public LinkConfig setFrameHeight(int frameHeight) {
    this.frameHeight = frameHeight;
    return this;
  }

  public LinkConfig setFrameWidth(int frameWidth) {
    this.frameWidth = frameWidth;
    return this;
  }

  public LinkConfig setFpsMode(int fpsMode) {
    this.fpsMode = fpsMode;
    return this;
  }

  public LinkConfig setOrientation(int orientation) {
    this.orientation = orientation;
    return this;
  }

  public LinkConfig setExtraConfig(String extraConfig) {
    this.extraConfig = extraConfig;
    return this;
  }

  public LinkConfig setUserData(Object userData) {
    this.userData = userData;
    return this;
  }

  public LinkConfig setCustomKey(String key) {
    this.customKey = key;
    return this;
  }

  public LinkConfig setCustomValue(String value) {
    this.customValue = value;
    return this;
  }

  public LinkConfig setReconnectIntervalSec(long seconds) {
    this.reconnectIntervalSec = seconds;
    return this;
  }

  public LinkConfig setLocalMuted(boolean localMuted) {
    this.localMuted = localMuted;
    return this;
  }

  public LinkConfig setHideLocalVideo(boolean hide) {
    this.hideLocalVideo = hide;
    return this;
  }

  public LinkConfig setExtraParams(String extraParams) {
    this.extraParams = extraParams;
    return this;
  }

  /**
   * Writes the same two fields as setRetryPolicy but returns nothing, so it cannot sit inside a
   * setter chain.
   */
  public void setTimeouts(int connectTimeoutMs, int maxRetry) {
    this.connectTimeoutMs = connectTimeoutMs;
    this.maxRetry = maxRetry;
  }

  public boolean isAudio() {
    return audio;
  }

  public int getPushType() {
    return pushType;
  }

  /**
   * Example: pushType 1 with override 0 gives 1; with override 3 gives 3; with override -1 gives
   * 1.
   */
  public int getEffectivePushType() {
    return pushTypeOverride > 0 ? pushTypeOverride : pushType;
  }

  public String getLiveId() {
    return liveId;
  }

  /**
   * Example: rtmpUrl "" and liveId "abc" give "abc"; any non-empty rtmpUrl wins, and if both are
   * empty liveId is returned as it is, null included.
   */
  public String getEffectiveRtmpUrl() {
    return TextUtils.isEmpty(rtmpUrl) ? liveId : rtmpUrl;
  }

  public String getStreamId() {
    return streamId;
  }

  /**
   * Same rule as getEffectiveRtmpUrl, with rtcUrl preferred over streamId.
   */
  public String getEffectiveRtcUrl() {
    return TextUtils.isEmpty(rtcUrl) ? streamId : rtcUrl;
  }

  public boolean isAutoPublish() {
    return autoPublish;
  }

  public String getChannelName() {
    return channelName;
  }

  /**
   * mediaUrl wins when non-empty; otherwise channelName is returned, even when it is null.
   */
  public String getEffectiveMediaUrl() {
    return TextUtils.isEmpty(mediaUrl) ? channelName : mediaUrl;
  }

  public String getUserId() {
    return userId;
  }

  public String getToken() {
    return token;
  }

  /**
   * LinkSession reads this to decide whether a step down to 2 must come before publishing again,
   * and whether a stopped recording should close the link.
   */
  public int getRole() {
    return role;
  }

  public int getBitrate() {
    return bitrate;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getPreviewWidth() {
    return previewWidth;
  }

  public int getPreviewHeight() {
    return previewHeight;
  }

  public int getFrameHeight() {
    return frameHeight;
  }

  public int getFrameWidth() {
    return frameWidth;
  }

  public int getEncodeHeight() {
    return encodeHeight;
  }

  public int getEncodeWidth() {
    return encodeWidth;
  }

  public int getFpsMode() {
    return fpsMode;
  }

  public int getOrientation() {
    return orientation;
  }

  public String getExtraConfig() {
    return extraConfig;
  }

  public Object getUserData() {
    return userData;
  }

  public String getCustomKey() {
    return customKey;
  }

  public String getCustomValue() {
    return customValue;
  }

  public long getReconnectIntervalSec() {
    return reconnectIntervalSec;
  }

  public boolean isLocalMuted() {
    return localMuted;
  }

  public boolean isHideLocalVideo() {
    return hideLocalVideo;
  }

  public String getExtraParams() {
    return extraParams;
  }

  public int getConnectTimeoutMs() {
    return connectTimeoutMs;
  }

  public int getMaxRetry() {
    return maxRetry;
  }

  public LinkConfig setChannelKey(String channelKey) {
    this.channelKey = channelKey;
    return this;
  }

  public String getChannelKey() {
    return channelKey;
  }

  public LinkConfig setStreamToken(String streamToken) {
    this.streamToken = streamToken;
    return this;
  }

  public String getStreamToken() {
    return streamToken;
  }

  public LinkConfig setSignature(String signature) {
    this.signature = signature;
    return this;
  }

  public String getSignature() {
    return signature;
  }

  public LinkConfig setAppKey(String appKey) {
    this.appKey = appKey;
    return this;
  }

  public String getAppKey() {
    return appKey;
  }

  public LinkConfig setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public LinkConfig setClientType(int clientType) {
    this.clientType = clientType;
    return this;
  }

  public int getClientType() {
    return clientType;
  }

  public LinkConfig setVersionCode(String versionCode) {
    this.versionCode = versionCode;
    return this;
  }

  public LinkConfig setVersionName(String versionName) {
    this.versionName = versionName;
    return this;
  }

  public LinkConfig setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public LinkConfig setServiceType(String serviceType) {
    this.serviceType = serviceType;
    return this;
  }

  public LinkConfig setProvider(int provider) {
    this.provider = provider;
    return this;
  }

  public LinkConfig setOwner(boolean owner) {
    this.owner = owner;
    return this;
  }

  public LinkConfig setSelfPlay(boolean selfPlay) {
    this.selfPlay = selfPlay;
    return this;
  }

  public LinkConfig setReceiveType(int receiveType) {
    this.receiveType = receiveType;
    return this;
  }

  public LinkConfig setProviderId(String providerId) {
    this.providerId = providerId;
    return this;
  }

  public LinkConfig setEncryptId(String encryptId) {
    this.encryptId = encryptId;
    return this;
  }

  public LinkConfig setBusinessId(String businessId) {
    this.businessId = businessId;
    return this;
  }

  public LinkConfig setBusinessType(int businessType) {
    this.businessType = businessType;
    return this;
  }

  public LinkConfig setSession(String session) {
    this.session = session;
    return this;
  }

  public LinkConfig setTimeout(long timeout) {
    this.timeout = timeout;
    return this;
  }

  public LinkConfig setPublisher(boolean publisher) {
    this.publisher = publisher;
    return this;
  }

  public LinkConfig setLinkRole(int linkRole) {
    this.linkRole = linkRole;
    return this;
  }

  public LinkConfig setLogEnabled(boolean logEnabled) {
    this.logEnabled = logEnabled;
    return this;
  }

  public LinkConfig setLogPath(String logPath) {
    this.logPath = logPath;
    return this;
  }

  public LinkConfig setPkChannelKey(String pkChannelKey) {
    this.pkChannelKey = pkChannelKey;
    return this;
  }

  public LinkConfig setPkProviderId(String pkProviderId) {
    this.pkProviderId = pkProviderId;
    return this;
  }

  public LinkConfig setPkToken(String pkToken) {
    this.pkToken = pkToken;
    return this;
  }

  public LinkConfig setPkType(int pkType) {
    this.pkType = pkType;
    return this;
  }

  public LinkConfig setEncodeWidth(int encodeWidth) {
    this.encodeWidth = encodeWidth;
    return this;
  }

  public LinkConfig setEncodeHeight(int encodeHeight) {
    this.encodeHeight = encodeHeight;
    return this;
  }

  public LinkConfig setVideoChannel(String videoChannel) {
    this.videoChannel = videoChannel;
    return this;
  }

  /**
   * Chainable form of setTimeouts; both overwrite connectTimeoutMs and maxRetry together.
   */
  public LinkConfig setRetryPolicy(int connectTimeoutMs, int maxRetry) {
    this.connectTimeoutMs = connectTimeoutMs;
    this.maxRetry = maxRetry;
    return this;
  }

  public int getLinkRole() {
    return linkRole;
  }

  public String getPkChannelKey() {
    return pkChannelKey;
  }

  public String getPkProviderId() {
    return pkProviderId;
  }

  public String getPkToken() {
    return pkToken;
  }

  public int getPkType() {
    return pkType;
  }

  /**
   * Reports only audio, pushType, channelName (labelled channelId), userId and role;
   * LinkManager.startSession and the LinkSession constructor log it when a session starts.
   */
  public String describe() {
    return "isAudio=" + audio + ", pushType=" + pushType
        + ", channelId='" + channelName + '\''
        + ", userId='" + userId + '\'' + ", role=" + role;
  }
}
