package cn.com.chinatelecom.account.api;

/**
 * Stand-in for China Telecom's one-click login SDK (not served by any registry): where the SDK
 * writes its log lines.
 */
public interface TraceLogger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg, Throwable e);
}
