/*
 * Reports feed-city events as parameterless event names through EventTracker.INSTANCE.onEvent,
 * each method first offering the call to PatchProxy and reporting only when no patch claims it.
 * The logger is a stateless singleton reached through INSTANCE.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

/**
 * @Description 同城板块事件
 */
@Metadata
public final class FeedCityLogger {

    /**
     * Static hook passed to each PatchProxy.proxy call here; this class never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FeedCityLogger INSTANCE = new FeedCityLogger();

    private FeedCityLogger(){}

    /** 点击同城页*/
    public final void logFeedCityClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61304, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("feed_city_click");
        }
    }

    /** 主题同城流加载成功*/
    public final void logFeedThemeCity() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61305, new Class[0], Void.TYPE).isSupported) {
            // Each event name is a fixed string literal, so renaming a method leaves the reported
            // name unchanged.
            EventTracker.INSTANCE.onEvent("feed_theme_city");
        }
    }

    /** 主题同城流刷新后加载成功*/
    public final void logFeedThemeCityRefresh() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61306, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("feed_theme_city_refresh");
        }
    }

    /** 更新后主题同城流刷新后加载成功*/
    public final void logFeedThemeNewRefresh() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61308, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("feed_theme_new_refresh");
        }
    }

}
