// Stand-in for the QQ Open SDK (com.tencent.tauth): the app id and the access token of a QQ session.
package com.tencent.tauth;

public class QQToken {
    private final String appId;
    private String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
