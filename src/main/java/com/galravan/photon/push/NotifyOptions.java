package com.galravan.photon.push;

/**
 * Display settings for one notification. The times are in milliseconds, judging by the names.
 */
public class NotifyOptions {
    //唯一标记
    public String tag;
    public String action;
    //是否响铃
    public boolean sound;
    //是否震动
    public boolean vibrate;
    //超时时间
    public long expireTime;
    //是否自动清除
    public boolean autoClear;
    //是否能被清除
    public boolean ongoing;
    //是否显示消息数量
    public boolean showBadge;
    //延迟发送
    public long delayMillis;
}
