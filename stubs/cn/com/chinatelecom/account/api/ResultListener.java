package cn.com.chinatelecom.account.api;

/**
 * Stand-in for China Telecom's one-click login SDK (not served by any registry): receives a
 * request's JSON answer.
 */
public interface ResultListener {
    void onResult(String response);
}
