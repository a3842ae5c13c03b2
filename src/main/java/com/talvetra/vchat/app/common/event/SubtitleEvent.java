/*
 * Event whose getSubtitle accessor returns its private subtitle string; the class takes no
 * constructor arguments.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import lombok.Getter;

/*
 * 设置副标题的事件
 * */
public final class SubtitleEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Getter private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }
}
