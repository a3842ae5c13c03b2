package cn.com.chinatelecom.account.api;

/**
 * Stand-in for China Telecom's one-click login SDK (not served by any registry): request
 * timeouts in milliseconds.
 */
public class CtSetting {
    private int connTimeout;
    private int readTimeout;
    private int totalTimeout;

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setTotalTimeout(int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }
}
