package com.galravan.mmenc;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for the MMEnc library's key store (the vendor's, not served): the current key info, the
// client key and versions sent with requests, the per-host tokens, and the client's map id, kept
// in memory for the process.
public final class APIKeyholder {
    private static final APIKeyholder INSTANCE = new APIKeyholder();

    public static final class APIKeyInfo {
        public String localPublicKey;
        public String localPublicKeyHash;
        public int serverPublicKeyVersion;
        public String shareSecret;
        public String aesKey;
        public int LuaVersion;
        public boolean hasChangeKey;
    }

    private APIKeyInfo current;
    private final Map<String, String> tokens = new HashMap<>();
    private String clientKey = "";
    private String codeVersion = "";
    private String keyVersion = "";
    private String mapId;

    public static APIKeyholder getInstance() {
        return INSTANCE;
    }

    public synchronized APIKeyInfo getCurrentKeyInfo() {
        return current;
    }

    public void saveKeyInfo(APIKeyInfo info) {
        saveKeyInfo(info, true);
    }

    /** Makes info the current key; with updateKeyVersion its local key hash becomes the key version. */
    public synchronized void saveKeyInfo(APIKeyInfo info, boolean updateKeyVersion) {
        current = info;
        if (updateKeyVersion && info != null && info.localPublicKeyHash != null) {
            keyVersion = info.localPublicKeyHash;
        }
    }

    public synchronized void clear() {
        current = null;
        tokens.clear();
        clientKey = "";
        codeVersion = "";
        keyVersion = "";
    }

    public synchronized String getToken(String host) {
        String token = tokens.get(host);
        return token == null ? "" : token;
    }

    public synchronized void setToken(String host, String token) {
        tokens.put(host, token);
    }

    public synchronized String getClientKey() {
        return clientKey;
    }

    public synchronized void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public synchronized String getCodeVerson() {
        return codeVersion;
    }

    public synchronized void setCodeVerson(String codeVersion) {
        this.codeVersion = codeVersion;
    }

    public synchronized String getKeyVersion() {
        return keyVersion;
    }

    public synchronized void setKeyVersion(String keyVersion) {
        this.keyVersion = keyVersion;
    }

    public synchronized void generateMapIdIfNotExists() {
        if (mapId == null) {
            mapId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public synchronized String getMapId() {
        return mapId == null ? "" : mapId;
    }
}
