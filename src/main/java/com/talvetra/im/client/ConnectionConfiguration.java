/*
 * Holds the settings a connection reads when it logs in and syncs: host, port, credentials,
 * resource, uid, session and device details, and keep-alive timing. Compression is negotiated
 * inside the class. setClientSupportCompress must be called before setServerSupportCompress,
 * because only the server setter compares the two lists and picks the compression type.
 * clearCommpression undoes that choice. The array getters return the stored arrays themselves, so
 * changing the contents of a returned array changes the configuration.
 */
package com.talvetra.im.client;

import com.meituan.robust.ChangeQuickRedirect;

public class ConnectionConfiguration implements Cloneable {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    private int clientVersion;
    private int compress;
    private String cFlag = "";
    /**
     * Starts empty, so a server list set before any client list finds no match.
     */
    private int[] clientSupportCompress = new int[0];
    private String deviceInfo = "";
    /**
     * Null until setServerSupportCompress or clearCommpression is called; clearCommpression leaves
     * an empty array.
     */
    private int[] serverSupportCompress;
    private String sessionId = "";
    private String uid = "";
    /**
     * Default 5; setKeepAliveInterval turns negative values into 30.
     */
    private int keepAliveInterval = 5;
    /**
     * Default 40, read and written as the keep-alive timeout.
     */
    private int pipoTimeOut = 40;
    private String host;
    private boolean isGuest;
    private boolean isPullHismsg = false;
    private boolean isReconHost = false;
    private String KeyFieldFlag = "";
    private String password;
    private int port;
    private String resource;
    private int roleType;
    private String roomId;
    private String src;
    private String userAgent;
    private int userVersion;
    private String username;
    private boolean usingCompress = false;

    public boolean isReconHost() {
        return this.isReconHost;
    }

    public void setReconHost(boolean isReconHost) {
        this.isReconHost = isReconHost;
    }

    public boolean isGuest() {
        return this.isGuest;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getRoleType() {
        return this.roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getcFlag() {
        return this.cFlag;
    }

    public void setcFlag(String cFlag) {
        this.cFlag = cFlag;
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setDeviceInfo(String deviceString) {
        this.deviceInfo = deviceString;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeyFieldFlag() {
        return this.KeyFieldFlag;
    }

    public int getKeepAliveTimeout() {
        return this.pipoTimeOut;
    }

    public String getUID() {
        return this.uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setKeepAliveTimeout(int pipoTimeOut) {
        this.pipoTimeOut = pipoTimeOut;
    }

    public void setKeyFieldFlag(String keyFieldFlag) {
        this.KeyFieldFlag = keyFieldFlag;
    }

    public String getResource() {
        return this.resource;
    }

    public void setResource(String res) {
        this.resource = res;
    }

    public int getUserVersion() {
        return this.userVersion;
    }

    public void setUserVersion(int userVersion) {
        this.userVersion = userVersion;
    }

    public int getClientVersion() {
        return this.clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getCompress() {
        return this.compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public int[] getClientSupportCompress() {
        return this.clientSupportCompress;
    }

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setClientSupportCompress(int[] clientSupportCompress) {
        this.clientSupportCompress = clientSupportCompress;
    }

    public int[] getServerSupportCompress() {
        return this.serverSupportCompress;
    }

    /**
     * Example: client {1,2} and server {2,1}. At i=0, entry 1 matches and compress becomes 1; at
     * i=1, entry 2 matches and compress becomes 2. So the last client entry with any server match
     * wins. With no match, or with either list null, compress and usingCompress keep their
     * previous values, although the server list is still stored.
     */
    public void setServerSupportCompress(int[] serverSupportCompress) {
        this.serverSupportCompress = serverSupportCompress;
        if (this.clientSupportCompress != null && serverSupportCompress != null) {
            for (int i = 0; i < this.clientSupportCompress.length; i++) {
                for (int i2 = 0; i2 < serverSupportCompress.length; i2++) {
                    if (this.clientSupportCompress[i] == serverSupportCompress[i2]) {
                        this.compress = this.clientSupportCompress[i];
                        this.usingCompress = true;
                    }
                }
            }
        }
    }

    /**
     * Resets to no compression and stores an empty server list rather than null.
     */
    public void clearCommpression() {
        this.compress = 0;
        this.usingCompress = false;
        this.serverSupportCompress = new int[0];
    }

    public boolean isUsingCompression() {
        return this.usingCompress;
    }

    public int getKeepAliveInterval() {
        return this.keepAliveInterval;
    }

    /**
     * Negative input becomes 30, for example -1 becomes 30; zero and positive values are kept as
     * given.
     */
    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
        if (keepAliveInterval < 0) {
            this.keepAliveInterval = 30;
        }
    }

    public boolean isPullHismsg() {
        return this.isPullHismsg;
    }

    public void setPullHismsg(boolean isPullHismsg) {
        this.isPullHismsg = isPullHismsg;
    }
}
